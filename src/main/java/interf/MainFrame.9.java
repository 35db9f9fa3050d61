package interf;

import algorithms.statistics.CorrelationMatrix;

import dataStorage.DoubleArrayFunctions;
import edu.uci.ics.jung.graph.util.Pair;

import graph.ArchetypeEdge;
import graph.ArchetypeVertex;
import graph.bioNetwork.CompoundVertex;
import interf.DataModel.DataType;
import java.awt.Point;
import java.awt.event.ActionListener;
import java.awt.event.ComponentListener;
import java.awt.event.MouseListener;
import java.util.HashMap;
import java.util.Vector;
import javax.swing.ImageIcon;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JSlider;
import javax.swing.event.ChangeListener;

import org.math.array.DoubleArray;

public class MainFrame<V extends ArchetypeVertex, E extends ArchetypeEdge> extends JFrame implements
	ChangeListener, ActionListener, ComponentListener, MouseListener {

	/**
	 * MEAN and STD use entries 0 and 1 of an item's stored series. SAMPLE reads the raw samples at
	 * one timepoint instead.
	 */
	public enum DynCorrType {MEAN, STD, SAMPLE}; //use for FLUX and STATE

	public DataModel<V, E> dMod;

	public GraphApplet<V, E> graphApp;

	private ImageIcon iconFrame;

	private JComboBox experCB;
	private JSlider timeSliderFaC;

	protected CorrMatrixViewer fluxMeanCorrMViewer;
	protected CorrMatrixViewer fluxSTDCorrMViewer;
	protected CorrMatrixViewer stateMeanCorrMViewer;
	protected CorrMatrixViewer stateSTDCorrMViewer;

	private UncertainLineplotViewerOrgMath fluxCompareLPViewer;
	private UncertainLineplotViewerOrgMath stateCompareLPViewer;
	private UncertainLineDotPlotViewerOrgMath outputCompareLPViewer;

	/**
	 * Sample matrices are keyed by timepoint. Opening a sample matrix again at the same timepoint
	 * replaces the stored viewer.
	 */
	private HashMap<Float, CorrMatrixViewer> fluxCorrMatrices = new HashMap<Float, CorrMatrixViewer>();
	private HashMap<Float, CorrMatrixViewer> stateCorrMatrices = new HashMap<Float, CorrMatrixViewer>();

	//########### Show time series ############################

	/**
	 * Plot the correlations of the loaded time series in a matrix plot.
	 */
	private void handleShowCorrelationMatrix(DataType dType, DynCorrType type) {				
		// Mean and STD viewers are built once and then only shown again. SAMPLE always builds a
		// new matrix, because it depends on the timepoint the slider currently selects.
		if ((dType == DataType.FLUX && (
				(type == DynCorrType.MEAN && fluxMeanCorrMViewer == null) ||
				(type == DynCorrType.STD && fluxSTDCorrMViewer == null) ||
				(type == DynCorrType.SAMPLE))) 
				||
				(dType == DataType.STATE && (
				(type == DynCorrType.MEAN && stateMeanCorrMViewer == null) ||
				(type == DynCorrType.STD && stateSTDCorrMViewer == null) ||
				(type == DynCorrType.SAMPLE)))) {

			this.startWaitCursor(this.getRootPane());

			double[][] values = null;
			double lastCol[] = null;

			int tIdx = timeSliderFaC.getValue();
			int expNr = getExpNr();
			// The slider index is mapped to the actual time value of the chosen experiment. This
			// value is used both for reading samples and as the key for the stored sample viewer.
			float t = dMod.timepointsFaC.get(expNr).get(tIdx);

			Vector<String> listOfLoadedItems = new Vector<String>();
			if (dType == DataType.FLUX) 
				listOfLoadedItems = dMod.listOfLoadedRctFluxes.get(expNr);
			else if (dType == DataType.STATE)
				listOfLoadedItems = dMod.listOfLoadedMCompStates.get(expNr);

			Vector <String> listOfNames = new Vector<String>();
			for (String id : listOfLoadedItems) {
				double col[] = null;
				String name = dMod.getAbsoluteAttrName(id);
				if (dType == DataType.FLUX && 
						dMod.fluxMeanSTDValues.containsKey(id)) {
					name = dMod.listOfReactions.get(name);
					// Entry 0 holds the mean series and entry 1 the STD series. The line plots use
					// entries 2 to 4 of the same array.
					if (type == DynCorrType.MEAN) col = dMod.fluxMeanSTDValues.get(id)[0];
					else if (type == DynCorrType.STD) col = dMod.fluxMeanSTDValues.get(id)[1];
					else if (type == DynCorrType.SAMPLE) col = dMod.readSampleForTimepoint(DataType.FLUX, id, t, expNr);
				}
				else if (dType == DataType.STATE && 
						dMod.stateMeanSTDValues.containsKey(id)) {
					name = dMod.listOfSpecies.get(name); 
					if (type == DynCorrType.MEAN) col = dMod.stateMeanSTDValues.get(id)[0];	
					else if (type == DynCorrType.STD) col = dMod.stateMeanSTDValues.get(id)[1];	
					else if (type == DynCorrType.SAMPLE) col = dMod.readSampleForTimepoint(DataType.STATE, id, t, expNr);
				}
				if (col != null) {
					// The matrix is built lazily: the first column waits in lastCol and the matrix
					// is created only when a second column arrives. After that, each column is
					// appended on the right, so values stays null until two items have produced
					// data.
					if (values == null) {
						if (lastCol != null) {
							values = DoubleArray.buildXY(lastCol, col);
						}
					} else
						values = DoubleArray.insertColumns(values, values[0].length, new double[][] {col});
					// The column is copied, so the next iteration can compare against and merge
					// its own copy.
					lastCol = DoubleArray.copy(col);
				}
				// The name gets its experiment suffix, so that labels from different experiments
				// stay distinct in the matrix.
				name = dMod.getAttrNameForExpNr(name, expNr);
				listOfNames.add(name);				
			}
			
			CorrelationMatrix corrM = new CorrelationMatrix(values);
			String dtypeDesc = dType.name().toLowerCase();
			String ctypeDesc = type.name().toLowerCase();
			double corrResults[][] = corrM.getCorrelationMatrix(CorrelationMatrix.CorrelationType.PEARSON);						

			String title = "Pearsons Correlation Matrix (" + experCB.getSelectedItem().toString() + "): " + dtypeDesc
					+ " time series (" + ctypeDesc + "-values)";
			if (type == DynCorrType.SAMPLE)
				title = "Pearsons Correlation Matrix (" + experCB.getSelectedItem().toString() + "): " + dtypeDesc
					+ " samples of timepoint " + t;			

			CorrMatrixViewer corrMViewer = new CorrMatrixViewer(title, corrResults, listOfNames, listOfNames, this, dType);
			corrMViewer.setIconImage(iconFrame.getImage());	
			corrMViewer.setLocationRelativeTo(this);

			if (dType == DataType.FLUX) {
				if (type == DynCorrType.MEAN) fluxMeanCorrMViewer = corrMViewer;
				else if (type == DynCorrType.STD) fluxSTDCorrMViewer = corrMViewer;
				else if (type == DynCorrType.SAMPLE) fluxCorrMatrices.put(t, corrMViewer);
			}
			else if (dType == DataType.STATE) {
				if (type == DynCorrType.MEAN) stateMeanCorrMViewer = corrMViewer;
				else if (type == DynCorrType.STD) stateSTDCorrMViewer = corrMViewer;
				else if (type == DynCorrType.SAMPLE) stateCorrMatrices.put(t, corrMViewer);
			}

			this.stopWaitCursor(this.getRootPane());

			return;
		}

		if (dType == DataType.FLUX && type == DynCorrType.MEAN)
			fluxMeanCorrMViewer.setVisible(true);
		else if (dType == DataType.FLUX && type == DynCorrType.STD)
			fluxSTDCorrMViewer.setVisible(true);
		else if (dType == DataType.STATE && type == DynCorrType.MEAN)
			stateMeanCorrMViewer.setVisible(true);
		else if (dType == DataType.STATE && type == DynCorrType.STD)
			stateSTDCorrMViewer.setVisible(true);		
	}

	/**
	 * Plot the selected time series in a line plot.
	 * 
	 * @param type 
	 */
	private void handleShowLinePlotSelData(DataType type) {
		Point currentLocation = null;

		Vector<String> ids = getIDs4SelectedItems(type);

		if (ids.size() > 0 && ((type == DataType.FLUX && fluxCompareLPViewer != null) || 
				(type == DataType.STATE && stateCompareLPViewer != null))) 
		{
			// An open comparison plot is hidden and dropped, and its position is kept. The rebuilt
			// plot then appears where the old one was.
			if (type == DataType.FLUX) {
				currentLocation = fluxCompareLPViewer.getLocation();
				fluxCompareLPViewer.setVisible(false);
				fluxCompareLPViewer = null;
			}
			else if (type == DataType.STATE) {
				currentLocation = stateCompareLPViewer.getLocation();
				stateCompareLPViewer.setVisible(false);
				stateCompareLPViewer = null;
			}
		}
		// create plot if it does not exist already
		if ((ids.size() > 0) && 
				(type == DataType.FLUX && fluxCompareLPViewer == null && dMod.getNumberOfImportedExp(DataType.FLUX) > 1) ||
				(type == DataType.STATE && stateCompareLPViewer == null && dMod.getNumberOfImportedExp(DataType.STATE) > 1) 
				) {
			Vector <String> lineNamesV = new Vector <String>();

			double timeSeriesDataInv[][] = null;
			double averValDataInv[][] = null;
			double uncertaintyValDataInv[][] = null;

			double columnM[] = null;
			double lastColM[] = null;
			double columnTime[] = null;
			double lastColTime[] = null;
			double columnLowerUncBorder[] = null;
			double columnUpperUncBorder[] = null;

			// These start values are sentinels, so the first contributing experiment sets both
			// bounds. Across experiments the widest band wins: lower percentiles of 5 and 2.5 give
			// 2.5.
			double lPercentile = 10000000.0;
			double uPercentile = -10000000.0;

			//go over selected items and imported experiments
			for (String id : ids) {
				id = dMod.getAbsoluteAttrName(id);

				// Combo box indices start at 0 and experiment numbers start at 1, hence every
				// lookup uses expId+1.
				for (int expId = 0; expId < experCB.getItemCount(); expId++) { //experiment numbers start with 1
					// Experiments that hold neither flux nor state data are skipped before their
					// timepoints are read.
					if (!dMod.containsExp(DataType.FLUX, expId+1) && !dMod.containsExp(DataType.STATE, expId+1))
						continue;
					String idExp = dMod.getAttrNameForExpNr(id, expId+1);
					String expS = dMod.getExpNameForExpNr(expId+1);
										
					columnTime = new double[dMod.timepointsFaC.get(expId+1).size()];
					for (int i = 0; i < dMod.timepointsFaC.get(expId+1).size(); i++) 
						columnTime[i] = dMod.timepointsFaC.get(expId+1).get(i);

					//collect data from DataModel
					if (type == DataType.FLUX && 
							dMod.containsExp(DataType.FLUX, expId+1) && dMod.listOfLoadedRctFluxes.get(expId+1).contains(idExp)) {
						String name = dMod.listOfReactions.get(id);
						name = dMod.getAttrNameForExpNr(name, expId+1);
						lineNamesV.add(name);

						// Entries 2, 3 and 4 are the lower uncertainty border, the upper border
						// and the series drawn as the line.
						columnLowerUncBorder = dMod.fluxMeanSTDValues.get(idExp)[2];
						columnUpperUncBorder = dMod.fluxMeanSTDValues.get(idExp)[3];
						columnM = dMod.fluxMeanSTDValues.get(idExp)[4];	

						lPercentile = Math.min(lPercentile, dMod.fluxLPerc.get(expS));
						uPercentile = Math.max(uPercentile, dMod.fluxUPerc.get(expS));
					}
					if (type == DataType.STATE && 
							dMod.containsExp(DataType.STATE, expId+1) && dMod.listOfLoadedMCompStates.get(expId+1).contains(idExp)) {
						String name = dMod.listOfSpecies.get(id); 
						name = dMod.getAttrNameForExpNr(name, expId+1);
						lineNamesV.add(name);

						columnLowerUncBorder = dMod.stateMeanSTDValues.get(idExp)[2];
						columnUpperUncBorder = dMod.stateMeanSTDValues.get(idExp)[3];
						columnM = dMod.stateMeanSTDValues.get(idExp)[4];	

						lPercentile = Math.min(lPercentile, dMod.stateLPerc.get(expS));
						uPercentile = Math.max(uPercentile, dMod.stateUPerc.get(expS));
					}

					if (columnM != null && columnLowerUncBorder != null && columnUpperUncBorder != null && columnTime != null) {
						//append uncertainty borders, mean values and time points as rows
						if (uncertaintyValDataInv == null) {
							// Each line contributes two rows, lower then upper. With three lines
							// this gives six rows, and rows 2k and 2k+1 belong to line k.
							uncertaintyValDataInv = DoubleArrayFunctions.mergeRows(columnLowerUncBorder, columnUpperUncBorder);
						}
						else {
							uncertaintyValDataInv = DoubleArrayFunctions.insertRows(uncertaintyValDataInv, uncertaintyValDataInv.length, new double[][] {columnLowerUncBorder});
							uncertaintyValDataInv = DoubleArrayFunctions.insertRows(uncertaintyValDataInv, uncertaintyValDataInv.length, new double[][] {columnUpperUncBorder});
						}

						// The mean rows use the same lazy pattern as the correlation matrix: the
						// matrix only exists once a second line has been read.
						if (averValDataInv == null) {
							if (lastColM != null) {								
								averValDataInv = DoubleArrayFunctions.mergeRows(lastColM, columnM);
							}
						}
						else 
							averValDataInv = DoubleArrayFunctions.insertRows(averValDataInv, averValDataInv.length, new double[][] {columnM});

						lastColM = DoubleArray.copy(columnM);

						// There is one time row per line, built lazily like the mean rows. It uses
						// the timepoints of the experiment the line came from, since experiments
						// may differ in length.
						if (timeSeriesDataInv == null) {
							if (lastColTime != null) {								
								timeSeriesDataInv = DoubleArrayFunctions.mergeRows(lastColTime, columnTime);
							}
						}
						else 
							timeSeriesDataInv = DoubleArrayFunctions.insertRows(timeSeriesDataInv, timeSeriesDataInv.length, new double[][] {columnTime});

						lastColTime = DoubleArray.copy(columnTime);
					}
				}
			}
			// With exactly one contributing line, the lazy merge never ran. The single mean row is
			// wrapped here instead.
			if (averValDataInv == null && lastColM != null) {				
				averValDataInv = new double[1][];
				averValDataInv[0] = lastColM;				
			}
			// All three matrices must exist before a viewer is created. Otherwise the viewer stays
			// null and the warning below is shown.
			if (averValDataInv != null && uncertaintyValDataInv != null && timeSeriesDataInv != null) {
				// build line names
				String[] lineNames = new String[lineNamesV.size()];
				lineNamesV.toArray(lineNames);
				// Create lineplot
				String title = null;
				Pair<String> axisLabels = null;
				if (type == DataType.FLUX) {
					title = "Fluxes";
					axisLabels = new Pair<String>("time, t",
							"fluxes, V");
					fluxCompareLPViewer = 
							new UncertainLineplotViewerOrgMath(title, timeSeriesDataInv, averValDataInv, uncertaintyValDataInv, lineNames);				
					fluxCompareLPViewer.setAxisLabels(axisLabels);
					fluxCompareLPViewer.setPercentiles(lPercentile, uPercentile);
					if (currentLocation == null)
						fluxCompareLPViewer.setLocationRelativeTo(this);
					else
						fluxCompareLPViewer.setLocation(currentLocation);
				}
				else if (type == DataType.STATE) {
					title = "States";
					axisLabels = new Pair<String>("time, t",
							"states, X");
					stateCompareLPViewer = 
							new UncertainLineplotViewerOrgMath(title, timeSeriesDataInv, averValDataInv, uncertaintyValDataInv, lineNames);
					stateCompareLPViewer.setAxisLabels(axisLabels);
					stateCompareLPViewer.setPercentiles(lPercentile, uPercentile);
					if (currentLocation == null)
						stateCompareLPViewer.setLocationRelativeTo(this);
					else
						stateCompareLPViewer.setLocation(currentLocation);
				}
			}
		}

		// This warning is shown whenever no viewer exists after the attempt. That covers an empty
		// selection, too few imported experiments and items without data.
		if (type == DataType.FLUX && fluxCompareLPViewer == null) {
			JOptionPane.showMessageDialog(this, 
					"<html>No time series available for selected reactions.</html>", 
					"Warning", JOptionPane.INFORMATION_MESSAGE);
		}
		if (type == DataType.STATE && stateCompareLPViewer == null) {
			JOptionPane.showMessageDialog(this, 
					"<html>No time series available for selected species.</html>", 
					"Warning", JOptionPane.INFORMATION_MESSAGE);
		}
	}

	/**
	 * Plot the outputs that include the selected species in a line plot.
	 */
	private void handleShowLinePlotSelOutputs() {
		Vector<String> names = new Vector<String>();
		// Each picked vertex is treated as a CompoundVertex. An output is listed when its
		// annotated species contain the vertex's species id, and each output is listed only once.
		if (graphApp.pickedV_state.getPicked().size() > 0 && dMod.outputSpeciesAnnot != null) {	
			for (V v :  graphApp.pickedV_state.getPicked()) {
				CompoundVertex cv = (CompoundVertex) v;					
				if (cv.getSpecies() != null) {
					String id = cv.getSpecies().getId();
					for (String output : dMod.outputSpeciesAnnot.keySet()) {
						if (dMod.outputSpeciesAnnot.get(output).contains(id) && !names.contains(output))
							names.add(output);
					}
				}
			}
		}

		Point currentLocation = null;
		if (names.size() > 0 && outputCompareLPViewer != null) {
			currentLocation = outputCompareLPViewer.getLocation();
			outputCompareLPViewer.setVisible(false);
			outputCompareLPViewer = null;
		}
		// create plot if it does not exist already
		if (names.size() > 0 && outputCompareLPViewer == null && dMod.getNumberOfImportedExp(DataType.OUTPUT) > 1) {			
			double timeSeriesSimInv[][] = null;
			double timeSeriesMeasInv[][] = null;
			double averValDataInv[][] = null;
			double uncertaintyValDataInv[][] = null;

			double columnM[] = null;
			double lastColM[] = null;
			double columnTimeMeas[] = null;
			double lastColTimeMeas[] = null;
			double columnTimeSim[] = null;
			double lastColTimeSim[] = null;
			double measuremData[][][] = new double[names.size()][][];

			double lPercentile = 10000000.0;
			double uPercentile = -10000000.0;

			//go over selected outputs
			int idx = 0;
			for (String name : names) {
				// Output names carry their experiment, so the experiment number and name are
				// recovered from the name itself.
				int expNr = dMod.getExpNrFromAttrName(name);
				String expS = dMod.getExpNameForExpNr(expNr);

				// The first entry of the pair holds the measurement timepoints and the second the
				// simulation timepoints. They get separate time rows.
				columnTimeMeas = new double[dMod.timepointsOutputs.get(expNr).getFirst().size()];
				for (int i = 0; i < dMod.timepointsOutputs.get(expNr).getFirst().size(); i++)
					columnTimeMeas[i] = dMod.timepointsOutputs.get(expNr).getFirst().get(i);

				columnTimeSim = new double[dMod.timepointsOutputs.get(expNr).getSecond().size()];
				for (int i = 0; i < dMod.timepointsOutputs.get(expNr).getSecond().size(); i++)
					columnTimeSim[i] = dMod.timepointsOutputs.get(expNr).getSecond().get(i);

				lPercentile = Math.min(lPercentile, dMod.outputLPerc.get(expS));
				uPercentile = Math.max(uPercentile, dMod.outputUPerc.get(expS));

				double columnLowerUncBorder[] = dMod.outputSimMeanSTDValues.get(name)[2];
				double columnUpperUncBorder[] = dMod.outputSimMeanSTDValues.get(name)[3];
				columnM = dMod.outputSimMeanSTDValues.get(name)[4];	

				if (columnM != null && columnLowerUncBorder != null && columnUpperUncBorder != null) {
					//append uncertainty borders, mean values and time points as rows
					if (uncertaintyValDataInv == null) {
						uncertaintyValDataInv = DoubleArrayFunctions.mergeRows(columnLowerUncBorder, columnUpperUncBorder);
					}
					else {
						uncertaintyValDataInv = DoubleArrayFunctions.insertRows(uncertaintyValDataInv, uncertaintyValDataInv.length, new double[][] {columnLowerUncBorder});
						uncertaintyValDataInv = DoubleArrayFunctions.insertRows(uncertaintyValDataInv, uncertaintyValDataInv.length, new double[][] {columnUpperUncBorder});
					}

					if (averValDataInv == null) {
						if (lastColM != null) {								
							averValDataInv = DoubleArrayFunctions.mergeRows(lastColM, columnM);
						}
						else if (names.size() == 1) {								
							averValDataInv = new double[1][];
							averValDataInv[0] = columnM;
						}
					}
					else 
						averValDataInv = DoubleArrayFunctions.insertRows(averValDataInv, averValDataInv.length, new double[][] {columnM});

					lastColM = DoubleArray.copy(columnM);

					if (timeSeriesMeasInv == null) {
						if (lastColTimeMeas != null) {								
							timeSeriesMeasInv = DoubleArrayFunctions.mergeRows(lastColTimeMeas, columnTimeMeas);
						}
					}
					else 
						timeSeriesMeasInv = DoubleArrayFunctions.insertRows(timeSeriesMeasInv, timeSeriesMeasInv.length, new double[][] {columnTimeMeas});

					lastColTimeMeas = DoubleArray.copy(columnTimeMeas);

					if (timeSeriesSimInv == null) {
						if (lastColTimeSim != null) {								
							timeSeriesSimInv = DoubleArrayFunctions.mergeRows(lastColTimeSim, columnTimeSim);
						}
					}
					else 
						timeSeriesSimInv = DoubleArrayFunctions.insertRows(timeSeriesSimInv, timeSeriesSimInv.length, new double[][] {columnTimeSim});

					lastColTimeSim = DoubleArray.copy(columnTimeSim);
				}
				// There is one measurement matrix per output, indexed in the same order as names.
				// It is transposed before being handed to the viewer.
				measuremData[idx] = DoubleArray.transpose(dMod.outputMeasuremValues.get(name));
				idx ++;
			}
			if (averValDataInv == null && lastColM != null) {				
				averValDataInv = new double[1][];
				averValDataInv[0] = lastColM;				
			}
			// Both time matrices are required. Because they are built lazily, each only exists
			// after two outputs have contributed.
			if (averValDataInv != null && uncertaintyValDataInv != null && 
					timeSeriesMeasInv != null && timeSeriesSimInv != null) {
				// build line names
				String[] lineNames = new String[names.size()];
				names.toArray(lineNames);
				// Create lineplot
				String title = "Outputs";
				Pair<String> axisLabels = new Pair<String>("time, t",
						"output, Y");
				outputCompareLPViewer = 
						new UncertainLineDotPlotViewerOrgMath(title, timeSeriesSimInv, averValDataInv, uncertaintyValDataInv, 
								timeSeriesMeasInv, measuremData, lineNames);				
				outputCompareLPViewer.setAxisLabels(axisLabels);
				outputCompareLPViewer.setPercentiles(lPercentile, uPercentile);
				if (currentLocation == null)
					outputCompareLPViewer.setLocationRelativeTo(this);
				else
					outputCompareLPViewer.setLocation(currentLocation);
			}
		}

		// A missing viewer here also covers the case where no output matched the selection or
		// fewer than two output experiments are imported.
		if (outputCompareLPViewer == null) {
			JOptionPane.showMessageDialog(this, 
					"<html>None of the imported outputs includes<br>any of the currently selected species.</html>", 
					"Warning", JOptionPane.INFORMATION_MESSAGE);
		}
	}

}
