package interf;

import dataStorage.DoubleArrayFunctions;
import edu.uci.ics.jung.graph.util.Pair;

import graph.ArchetypeEdge;
import graph.ArchetypeVertex;
import interf.DataModel.DataType;
import java.awt.Color;
import java.awt.Point;
import java.awt.event.ActionListener;
import java.awt.event.ComponentListener;
import java.awt.event.MouseListener;
import java.util.Vector;
import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.event.ChangeListener;

import org.math.array.DoubleArray;

/**
 * A frame generic over the graph's vertex and edge types. It handles action, component, change and
 * mouse events itself.
 */
public class MainFrame<V extends ArchetypeVertex, E extends ArchetypeEdge>
		extends JFrame implements ActionListener, ComponentListener, ChangeListener, MouseListener {

	public DataModel<V, E> dMod;

	// frame icon
	private ImageIcon iconFrame;
	/* color to state value min/ max color scale viewers */
	protected ColorScaleViewer vertexColSViewer;

	// line plot for fluxes
	private LinkedUncertainLinePlotViewer fluxLPViewer;
	// line plot for metabol. comp. states
	private LinkedUncertainLinePlotViewer stateLPViewer;
	// line plot with dots (outputs)
	private LinkedUncertaintyLineDotPlotViewer outputLPViewer;


	/**
	 * Shows the line plot for all data for selected exp
	 */
	private void handleShowLinePlotAllDataForExp(DataType type) {
		// expId is expNr-1, so expId+1 in the checks below equals expNr.
		int expNr = getExpNr();
		int expId = expNr-1;
		String expS = DataModel.getExpNameForExpNr(expNr);
		
		Vector<String> currentVisibleLines = null;
		Point currentLocation = null;

		// && binds tighter than ||, so this is true when the open viewer of the requested type
		// shows another experiment. That viewer is closed, and its location and visible lines are
		// kept. The line names are rewritten for the new experiment.
		if ((type == DataType.FLUX) && (fluxLPViewer != null) && (fluxLPViewer.getExpNr() != expNr) ||
			(type == DataType.STATE) && (stateLPViewer != null) && (stateLPViewer.getExpNr() != expNr)) {
			
			Vector<String> visLines = new Vector<String>();
			if (type == DataType.FLUX) {
				visLines = fluxLPViewer.getVisibleLines();
				currentLocation = fluxLPViewer.getLocation();
				fluxLPViewer.setVisible(false);
				fluxLPViewer = null;
			}
			else if (type == DataType.STATE) {
				visLines = stateLPViewer.getVisibleLines();
				currentLocation = stateLPViewer.getLocation();
				stateLPViewer.setVisible(false);
				stateLPViewer = null;
			}
			
			currentVisibleLines = new Vector<String>();
			for (String name : visLines) {
				name = DataModel.getAbsoluteAttrName(name);		// attr name of variable
				name = DataModel.getAttrNameForExpNr(name, expNr);
				currentVisibleLines.add(name);
			}
		}
		
		if ((type == DataType.FLUX) && (fluxLPViewer == null) && 
			dMod.containsExp(DataType.FLUX, expId+1) ||
			(type == DataType.STATE) && (stateLPViewer == null) && 
			dMod.containsExp(DataType.STATE, expId+1)) {
			// set time points
			double[] tPoints = new double[dMod.timepointsFaC.get(expNr).size()];
			// Time points are narrowed to float precision before being stored as doubles.
			for (int i=0; i < dMod.timepointsFaC.get(expNr).size(); i++)
				tPoints[i] = dMod.timepointsFaC.get(expNr).get(i).floatValue();

			
			int numVars = 0;
			String title = null;
			Pair<String> axisLabels = null;
			if (type == DataType.FLUX) {
				numVars = dMod.listOfLoadedRctFluxes.get(expNr).size();
				title = "Fluxes for selected experiment";
				axisLabels = new Pair<String>("time, t", "fluxes, V");
			}
			else if (type == DataType.STATE) {
				numVars = dMod.listOfLoadedMCompStates.get(expNr).size();
				title = "States for selected experiment";
				axisLabels = new Pair<String>("time, t", "states, X");
			}

			// set up names for lines
			String[] lineNames = new String[numVars];

			// [nrLines][nrTimepoints] mean vector data
			double[][] averValDataInv = (double[][])null;		
			// [numbOfLines*2][nrTimepoints] line vector data for the uncertainty interval curves, 
			// lower bound, upper bound, lower bound, upper bound, ...
			double[][] uncertaintyValDataInv = (double[][])null;

			// mean for column (corresponds to one line)
			double[] columnM = (double[])null;
			// The first mean line is held here until a second one arrives, so that the two can be
			// merged into the initial matrix. A later line is appended to that matrix instead.
			// Each stored line is a copy of the mean column.
			double[] lastColM = (double[])null;
			// contains numeric lines for lower/upper uncertainty interval
			double[] columnLowerUncBorder = (double[])null;
			double[] columnUpperUncBorder = (double[])null;

			String id = null;
			String name;
			
			for (int i=0; i < numVars; i++) {
				if (type == DataType.FLUX) {
					id = dMod.listOfLoadedRctFluxes.get(expNr).get(i);

					// get uncertainty borders and mean for current variable
					columnLowerUncBorder = dMod.fluxMeanSTDValues.get(id)[2];
					columnUpperUncBorder = dMod.fluxMeanSTDValues.get(id)[3];

					// Index 2 holds the lower border, 3 the upper border and 4 the mean of a
					// variable.
					columnM = dMod.fluxMeanSTDValues.get(id)[4];

					// set up names of lines correctly
					name = DataModel.getAbsoluteAttrName(id);
					name = dMod.listOfReactions.get(name);
					lineNames[i] = DataModel.getAttrNameForExpNr(name, expNr);
				}
				else if (type == DataType.STATE) {
					id = dMod.listOfLoadedMCompStates.get(expNr).get(i);
					
					// get uncertainty borders and mean for current variable
					columnLowerUncBorder = dMod.stateMeanSTDValues.get(id)[2];
					columnUpperUncBorder = dMod.stateMeanSTDValues.get(id)[3];

					columnM = dMod.stateMeanSTDValues.get(id)[4];

					// set up names of lines correctly
					name = DataModel.getAbsoluteAttrName(id);
					name = dMod.listOfSpecies.get(name);
					lineNames[i] = DataModel.getAttrNameForExpNr(name, expNr);
				}
				
				// skip lines for which not all data is available
				if (columnM == null || columnLowerUncBorder == null || columnUpperUncBorder == null)
					continue;
				
				// The uncertainty matrix gets two rows per plotted line, lower then upper.
				// Example: 3 complete variables give 6 rows, in the order lower1, upper1, lower2,
				// upper2, lower3, upper3.
				if (uncertaintyValDataInv == null) {
					// build initial data matrix with lower and upper border for uncertainty data
					uncertaintyValDataInv = 
						DoubleArrayFunctions.mergeRows(columnLowerUncBorder, columnUpperUncBorder);
				}
				else {
					// attach lower and upper lines from uncertainty intervall
					uncertaintyValDataInv = DoubleArrayFunctions.insertRows(uncertaintyValDataInv,
							uncertaintyValDataInv.length, new double[][] {columnLowerUncBorder});
					uncertaintyValDataInv = DoubleArrayFunctions.insertRows(uncertaintyValDataInv,
							uncertaintyValDataInv.length, new double[][] {columnUpperUncBorder});
				}

				if (averValDataInv == null) {
					if (lastColM != null) {
						// build initial data matrix from the first two mean lines
						averValDataInv = DoubleArrayFunctions.mergeRows(lastColM, columnM);
					}
				}
				else {
					// attach new line
					averValDataInv = DoubleArrayFunctions.insertRows(averValDataInv,
							averValDataInv.length, new double[][] {columnM});
				}
				lastColM = DoubleArray.copy(columnM);
			}

			// build new mean matrix with single line, if averDataInv is empty now
			if (averValDataInv == null && lastColM != null) {
				averValDataInv = new double[1][];
				averValDataInv[0] = lastColM;
			}
			
			if (averValDataInv != null && uncertaintyValDataInv != null) {
				
				if (type == DataType.FLUX) {
					fluxLPViewer = new LinkedUncertainLinePlotViewer(title,
							iconFrame, tPoints, averValDataInv, uncertaintyValDataInv, lineNames, this, expNr, DataType.FLUX);
					fluxLPViewer.setAxisLabels(axisLabels);
					double lPercentile = dMod.fluxLPerc.get(expS);
					double uPercentile = dMod.fluxUPerc.get(expS);
					fluxLPViewer.setPercentiles(lPercentile, uPercentile);

					if (currentLocation == null) {
						fluxLPViewer.setLocationRelativeTo(this);
					}
					else {
						fluxLPViewer.setLocation(currentLocation);
					}
					if (currentVisibleLines != null)
						fluxLPViewer.setVisibleLines(currentVisibleLines);
					fluxLPViewer.updateTimeLine();
				}
				else if (type == DataType.STATE) {
					stateLPViewer = new LinkedUncertainLinePlotViewer(title,
							iconFrame, tPoints, averValDataInv, uncertaintyValDataInv, lineNames, this, expNr, DataType.STATE);
					stateLPViewer.setAxisLabels(axisLabels);
					double lPercentile = dMod.stateLPerc.get(expS);
					double uPercentile = dMod.stateUPerc.get(expS);
					stateLPViewer.setPercentiles(lPercentile, uPercentile);

					if (currentLocation == null) {
						stateLPViewer.setLocationRelativeTo(this);
					}
					else {
						stateLPViewer.setLocation(currentLocation);
					}
					if (currentVisibleLines != null)
						stateLPViewer.setVisibleLines(currentVisibleLines);
					stateLPViewer.updateTimeLine();
				}
			}
		}

		// This shows the viewer only if the experiment has data of this type. A viewer built just
		// above is refreshed here as well.
		if ((fluxLPViewer != null) && (type == DataType.FLUX) && dMod.containsExp(DataType.FLUX, expNr)) {
			// update the line plot
			fluxLPViewer.updatePlot();
			if (!fluxLPViewer.isVisible())
				fluxLPViewer.setVisible(true);
		}
		else if ((type == DataType.STATE) && (stateLPViewer != null) && dMod.containsExp(DataType.STATE, expNr)) {
			// update the line plot
			stateLPViewer.updatePlot();
			if (!stateLPViewer.isVisible())
				stateLPViewer.setVisible(true);
		}
		
		// Here no viewer is shown. Any viewer for another experiment was already closed above.
		if ((type == DataType.FLUX) && (!dMod.containsExp(DataType.FLUX, expNr))) {
			JOptionPane.showMessageDialog(this,
					"<html>No fluxes have been imported for experiment "+
					expS+".<br>No lineplot available for currently selected experiment.</html>",
					"Warning", JOptionPane.INFORMATION_MESSAGE);
		}
		if ((type == DataType.STATE) && (!dMod.containsExp(DataType.STATE, expNr))) {
			JOptionPane.showMessageDialog(this,
					"<html>No states have been imported for experiment "+
					expS+".<br>No lineplot available for currently selected experiment.</html>",
					"Warning", JOptionPane.INFORMATION_MESSAGE);
		}

		// update selection in external windows
		if ((fluxLPViewer != null) || (stateLPViewer != null)) {
			// This is skipped when neither viewer exists.
			updateSelectionInExternalWindows();
		}
	}


	/**
	 * Shows simulated outputs with uncertainty bands, plus measured points, for the selected
	 * experiment. Like the flux and state plot, a viewer for another experiment is replaced, and
	 * its location and visible lines are kept.
	 */
	private void handleShowLinePlotAllOutputsForExp() {
		int expNr = getExpNr();
		
		Vector<String> currentVisibleLines = null;
		Point currentLocation = null;

		if ((outputLPViewer != null) && (outputLPViewer.getExpNr() != expNr)) {
			
			Vector<String> visLines = new Vector<String>();
			visLines = outputLPViewer.getVisibleLines();
			currentLocation = outputLPViewer.getLocation();

			currentVisibleLines = new Vector<String>();
			for (String name : visLines) {
				name = DataModel.getAbsoluteAttrName(name);		// attr name of variable
				name = DataModel.getAttrNameForExpNr(name, expNr);
				// Unlike fluxes and states, carried-over output names are mapped to their
				// descriptions.
				name = dMod.getOutputDesc(name);
				currentVisibleLines.add(name);
			}
			outputLPViewer.setVisible(false);
			outputLPViewer = null;
		}
			
		if ((outputLPViewer == null) && dMod.containsExp(DataType.OUTPUT, expNr)) {
			// set time points
			double[] tPointsMeas = new double[dMod.timepointsOutputs.get(expNr).getFirst().size()];
			for (int i=0; i < dMod.timepointsOutputs.get(expNr).getFirst().size(); i++)
				tPointsMeas[i] = dMod.timepointsOutputs.get(expNr).getFirst().get(i).floatValue();
			
			double[] tPointsSim = new double[dMod.timepointsOutputs.get(expNr).getSecond().size()];
			for (int i=0; i < dMod.timepointsOutputs.get(expNr).getSecond().size(); i++)
				tPointsSim[i] = dMod.timepointsOutputs.get(expNr).getSecond().get(i).floatValue();

			int numVars = dMod.getNumberOfOutputsForExp(expNr);
			
			String title = null;
			Pair<String> axisLabels = null;
			// set up names for lines
			String[] lineNames = new String[numVars];
			title = "Outputs for selected experiment";
			axisLabels = new Pair<String>("time, t", "outputs, Y");

			// [nrLines][nrTimepoints] mean vector data
			double[][] averValDataInv = (double[][])null;		
			// [numbOfLines*2][nrTimepoints] line vector data for the uncertainty interval curves, 
			// lower bound, upper bound, lower bound, upper bound, ...
			double[][] uncertaintyValDataInv = (double[][])null;

			/* array containing datapoints for each curve. Index of curve in curveDescr 
			 * determines position in this array. */
			double[][][] measuremData = null;

			// mean for column (corresponds to one line)
			double[] columnM = (double[])null;
			double[] lastColM = (double[])null;
			// contains numeric lines for lower/upper uncertainty interval
			double[] columnLowerUncBorder = (double[])null;
			double[] columnUpperUncBorder = (double[])null;
			
			measuremData = new double[numVars][][];

			// idx counts only the keys that belong to this experiment, and it indexes lineNames
			// and measuremData. Both are sized by getNumberOfOutputsForExp, so that count must not
			// be lower than the number of matching keys.
			int idx = 0;
			for (String key : dMod.listOfOutputKeys) {
				if (DataModel.isNameRelatedToExp(key, expNr)) {
					
					// set up name for line
					lineNames[idx] = dMod.getOutputDesc(key);

					columnLowerUncBorder = dMod.outputSimMeanSTDValues.get(key)[2];
					columnUpperUncBorder = dMod.outputSimMeanSTDValues.get(key)[3];

					columnM = dMod.outputSimMeanSTDValues.get(key)[4];

					// only draw lines for which all data is available
					if (columnM != null && columnLowerUncBorder != null && columnUpperUncBorder != null) {
					
						if (uncertaintyValDataInv == null) {
							// build initial data matrix with lower and upper border for uncertainty data
							uncertaintyValDataInv = 
								DoubleArray.buildXY(columnLowerUncBorder, columnUpperUncBorder);

							uncertaintyValDataInv = DoubleArray.transpose(uncertaintyValDataInv);
						}
						else {
							// attach lower and upper lines from uncertainty intervall
							uncertaintyValDataInv = DoubleArrayFunctions.insertRows(uncertaintyValDataInv,
									uncertaintyValDataInv.length, new double[][] {columnLowerUncBorder});
							uncertaintyValDataInv = DoubleArrayFunctions.insertRows(uncertaintyValDataInv,
									uncertaintyValDataInv.length, new double[][] {columnUpperUncBorder});
						}

						if (averValDataInv == null) {
							if (lastColM != null) {
								// build initial data matrix from the first two mean lines
								averValDataInv = DoubleArrayFunctions.mergeRows(lastColM, columnM);
							}
							else if (numVars == 1) {
								averValDataInv = new double[1][];
								averValDataInv[0] = columnM;
							}
						}
						else {
							// attach new line
							averValDataInv = DoubleArrayFunctions.insertRows(averValDataInv,
									averValDataInv.length, new double[][] {columnM});
						}
						lastColM = DoubleArray.copy(columnM);
					}

					// Measurements are stored for every matching key, even when its simulated line
					// was not drawn.
					double[][] measuredValues = dMod.outputMeasuremValues.get(key);
					measuredValues = DoubleArray.transpose(measuredValues);
					measuremData[idx] = measuredValues;
					idx++;
				}
			}
			
			// build new mean matrix with single line, if averDataInv is empty now
			if (averValDataInv == null && lastColM != null) {
				averValDataInv = new double[1][];
				averValDataInv[0] = lastColM;
			}
			
			if (averValDataInv != null && uncertaintyValDataInv != null) {
				outputLPViewer = new LinkedUncertaintyLineDotPlotViewer(title,
						tPointsSim, averValDataInv, uncertaintyValDataInv, tPointsMeas, measuremData, lineNames,
						this, expNr, iconFrame);

				outputLPViewer.setAxisLabels(axisLabels);

				String expS = DataModel.getExpNameForExpNr(expNr);
				double lPercentile = dMod.outputLPerc.get(expS);
				double uPercentile = dMod.outputUPerc.get(expS);
				outputLPViewer.setPercentiles(lPercentile, uPercentile);

				outputLPViewer.setLocationRelativeTo(this);
				if (currentLocation == null) {
					outputLPViewer.setLocationRelativeTo(this);
				}
				else {
					outputLPViewer.setLocation(currentLocation);
				}
				if (currentVisibleLines != null)
					outputLPViewer.setVisibleLines(currentVisibleLines);
			}
		}

		if ((outputLPViewer != null) && dMod.containsExp(DataType.OUTPUT, expNr)) {
			// update the line plot
			outputLPViewer.updatePlot();
			// The output viewer is made visible on every call that has data.
			outputLPViewer.setVisible(true);
		}
		
		if (!dMod.containsExp(DataType.OUTPUT, expNr)) {
			JOptionPane.showMessageDialog(this,
					"<html>No outputs have been imported for experiment "+
					expNr+".<br>No lineplot available for currently selected experiment.</html>",
					"Warning", JOptionPane.INFORMATION_MESSAGE);
		}

		// update selection in external windows
		updateSelectionInExternalWindows();
	}
	

	/**
	 * returns array of colors for the mean and sd color mapping scales.
	 * color [0][0] corresponds to mean 0.0 and std=0.0. The first d
	 * dimension determines std, the second one mean.
	 */
	private Color[][] getColorsForColorScaleM(String meanColorScale, String sdColorScale) {
		float mean=0.0f;
		float sd=0.0f;		// std
		if (meanColorScale != null) {
			if (sdColorScale != null) {
				// This gives 6 sd rows (0.0 to 1.0 in steps of 0.2) by 11 mean columns (0.0 to 1.0
				// in steps of 0.1).
				Color[][] colors = new Color[6][11];
				for (int i=0; i < colors.length; i++) {
					mean = 0.0f;
					for (int m=0; m < colors[0].length; m++) {
						colors[i][m] = GraphApplet.getColorForMeanSTDValues(mean, sd, false,
								meanColorScale, sdColorScale);
						mean += 0.1f;
						// Rounding to two decimals keeps repeated float steps on the grid. Ten
						// steps of 0.1 then end at exactly 1.0.
						mean = Math.round(mean*100.0f)/100.0f;
					}
					sd += 0.2f;
					sd = Math.round(sd*100.0f)/100.0f;
				}
				return colors;
			}
			// sd not mapped to color
			else {
				Color[][] colors = new Color[1][11];
				for (int i=0; i < colors[0].length; i++) {
					colors[0][i] = GraphApplet.getColorForMeanSTDValues(mean, sd, false,
							meanColorScale, sdColorScale);
					mean += 0.1f;
					mean = Math.round(mean*100.0f)/100.0f;
				}
				return colors;
			}
		}
		// mean not mapped to color
		else {
			if (sdColorScale != null) {
				// With only sd mapped, there is a single row of 11 sd values from 0.0 to 1.0, with
				// mean fixed at 0.0.
				Color[][] colors = new Color[1][11];
				for (int i=0; i < colors[0].length; i++) {
					colors[0][i] = GraphApplet.getColorForMeanSTDValues(mean, sd, false,
							meanColorScale, sdColorScale);
					sd += 0.1f;
					sd = Math.round(sd*100.0f)/100.0f;
				}
				return colors;
			}
			// sd not mapped to color
			else {
				// Returns null when neither mean nor sd is mapped. initColorScale checks this case
				// before calling.
				return null;
			}
		}
	}

	/**
	 * @param meanColorScale mapping type for mean values to color.<br>
	 * sdColorScale mapping type for sd values to color.
	 */
	private ColorScaleViewer initColorScale(double minMean, double maxMean, double maxSTD,
					String meanColorScale, String sdColorScale, boolean forEdge) {

		// both mapping types are NULL
		if (meanColorScale == null && sdColorScale == null) {
			// Shows a message and returns null when there is no mapping, so callers get no viewer.
			JOptionPane.showMessageDialog(this,
					"<html>Neither mean, nor sd values are currently mapped to color.</html>",
					"Warning", JOptionPane.INFORMATION_MESSAGE);
			return null;
		}

		// get the appropriate colors for the current parameters of the mean and sd-> color mapping
		Color[][] colors = getColorsForColorScaleM(meanColorScale, sdColorScale);

		String title = "Color scale for edges";
		if (!forEdge) title = "Color scale for vertices";

		ColorScaleViewer colScaleV =
			new ColorScaleViewer(title, colors);
		// iconFrame must be set before any color scale is built.
		colScaleV.setIconImage(iconFrame.getImage());
		colScaleV.setLocationRelativeTo(this);

		return colScaleV;
	}

	/* handles showing the vertex color scale */
	private void handleShowVertexColorScale(boolean setVisible) {
		int expId = getExpID();

		// expId is 0-based here, hence the +1 for containsExp. Without state data, an open color
		// scale is hidden and dropped.
		if (dMod.minMaxMeanStateValues == null ||
			!dMod.containsExp(DataType.STATE, expId+1)) {
			if (vertexColSViewer != null) {
				vertexColSViewer.setVisible(false);
				vertexColSViewer = null;
			}
			return;
		}

		// Two entries are stored per experiment, the min at 2*expId and the max at 2*expId+1.
		// Example: expId 2 reads indices 4 and 5. Only the max is taken from the std list.
		double minMean = dMod.minMaxMeanStateValues.get(2*expId);
		double maxMean = dMod.minMaxMeanStateValues.get(1+2*expId);
		double maxSTD = dMod.minMaxSTDStateValues.get(1+2*expId);
		// A new color scale is only built when showing is requested. An existing one is always
		// refreshed, but is only made visible when setVisible is true.
		if (vertexColSViewer == null && setVisible) {
			vertexColSViewer =
				initColorScale(minMean, maxMean, maxSTD,
						GraphApplet.meanColorScaleVertices, GraphApplet.sdColorScaleVertices, false);

			// update parameters determining sd and mean to color mapping
			// and also update the descriptions of the color scale
			updateColSViewer(minMean, maxMean, maxSTD, 
				GraphApplet.meanColorScaleVertices, GraphApplet.sdColorScaleVertices,
				vertexColSViewer, getAttrValDescrip(DataType.STATE, "max(X,perc_5(X))"));
		}
		else if (vertexColSViewer != null) {
			// update parameters determining sd and mean to color mapping
			// and also update the descriptions of the color scale
			updateColSViewer(minMean, maxMean, maxSTD, 
				GraphApplet.meanColorScaleVertices, GraphApplet.sdColorScaleVertices,
				vertexColSViewer, getAttrValDescrip(DataType.STATE, "max(X,perc_5(X))"));
			if (setVisible)
				vertexColSViewer.setVisible(true);
		}
	}

}
