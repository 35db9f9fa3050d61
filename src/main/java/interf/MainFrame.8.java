package interf;

import algorithms.statistics.CorrelationMatrix;
import algorithms.statistics.CorrelationMatrix.CorrelationType;
import algorithms.statistics.PCApairwise;
import dataStorage.ToString;
import edu.uci.ics.jung.graph.util.Pair;

import graph.ArchetypeEdge;
import graph.ArchetypeVertex;
import interf.DataModel.DataType;
import java.awt.event.ActionListener;
import java.awt.event.ComponentListener;
import java.awt.event.MouseListener;
import java.io.File;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Vector;
import javax.swing.ImageIcon;
import javax.swing.JCheckBox;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JRadioButton;
import javax.swing.JSlider;
import javax.swing.event.ChangeListener;
import javax.swing.filechooser.FileFilter;
import javax.swing.filechooser.FileNameExtensionFilter;

import org.math.array.DoubleArray;

@SuppressWarnings("unused")
public class MainFrame<V extends ArchetypeVertex, E extends ArchetypeEdge> extends JFrame implements ActionListener,
		ComponentListener, ChangeListener, MouseListener {
	public DataModel<V, E> dMod;
	public GraphApplet<V, E> graphApp;

	private ImageIcon iconFrame;
	private JRadioButton showFluxStatRB;
	private JCheckBox showStateStatCB;
	private JSlider timeSliderFaC;

	private int timeSliderValue = 0;
	private JLabel selectedTPoint;

	/**
	 * These viewers are null until first shown and are reused afterwards.
	 */
	protected CorrMatrixViewer paramCorrMViewer, paramPCAMViewer;
	/**
	 * Open scatterplot windows for each data type, keyed by the pair of plotted element ids.
	 */
	private HashMap<Pair<String>, LinkedPCA2D> fluxScatterplots = new HashMap<Pair<String>, LinkedPCA2D>();
	private HashMap<Pair<String>, LinkedPCA2D> stateScatterplots = new HashMap<Pair<String>, LinkedPCA2D>();
	/**
	 * Correlation matrix windows for each data type, keyed by timepoint.
	 */
	private HashMap<Float, CorrMatrixViewer> fluxCorrMatrices = new HashMap<Float, CorrMatrixViewer>();
	private HashMap<Float, CorrMatrixViewer> stateCorrMatrices = new HashMap<Float, CorrMatrixViewer>();
	/**
	 * Must be true after the percentile threshold prompt for an import to run.
	 */
	private boolean percThresChosen = false;

	/**
	 * Returns true when the graph is empty or the user cancels a dialog. It returns false only
	 * when the overwrite check fails, no output annotation file is chosen, or the import fails.
	 */
	private boolean handleLoadDynamicData(DataType type) {
		if (dMod == null || dMod.graph_2.getVertices().size() == 0) {
			JOptionPane.showMessageDialog(this, "Graph is empty!", "Warning", JOptionPane.INFORMATION_MESSAGE);
			return true;
		} else if (!overwriteExistingExperiment(type)) {
			JOptionPane.showMessageDialog(this, "<html>Import not successful.</html>", "Warning", JOptionPane.INFORMATION_MESSAGE);
			return false;
		}
		File file = null;
		String path = "";
		// The chooser opens in the loaded SBML file's directory if there is one, otherwise in the
		// default directory.
		if (dMod.loadedSBMLFile != null) {
			path = dMod.loadedSBMLFile.getParent();
		}
		JFileChooser jfc = new JFileChooser(path);
		jfc.setDialogTitle("Choose (a) file(s) containing " + type.name().toLowerCase() + " time-series data for the network");
		// Output import first needs a single annotation file. The data chooser is then recreated
		// in that file's directory. For flux and state data, file stays null.
		if (type == DataType.OUTPUT) {
			file = getMeasFile();
			if (file == null) {
				JOptionPane
						.showMessageDialog(
								this,
								"You have to select a file containing output annotations for the network!\nImport of outputs will be canceled.",
								"Warning", JOptionPane.INFORMATION_MESSAGE);
				return false;
			}
			path = file.getParent();
			jfc = new JFileChooser(path);
			jfc.setDialogTitle("Choose (a) file(s) containing trajectories and "
					+ "data points for (an) output(s) of the network");
		}

		jfc.setDialogType(JFileChooser.OPEN_DIALOG);
		jfc.setFileSelectionMode(JFileChooser.FILES_ONLY);
		jfc.setMultiSelectionEnabled(true);
		FileFilter filter = new FileNameExtensionFilter("CSV file (*.csv,*.txt)", "csv", "txt");
		jfc.setFileFilter(filter);
		jfc.setVisible(true);
		int returnVal = jfc.showOpenDialog(this);
		if (returnVal == JFileChooser.APPROVE_OPTION) {
			File files[] = jfc.getSelectedFiles();
			int expNr = getExpNr();
			askForDataTransfType(type);
			// Import continues only if a transformation type for this data type is recorded after
			// the prompt, and percThresChosen is true after the threshold prompt.
			if (dMod.dataTransfTypes.containsKey(type)) {
				askForPercentileThreshold();
				if (percThresChosen) {
					startWaitCursor(getRootPane());
					boolean success = importDynamicData(type, files, file, expNr);
					stopWaitCursor(getRootPane());
					if (success) {
						updateLinkedViews(type);
					}
					return success;
				}
			}
		}
		return true;
	}

	private boolean importDynamicData(DataType type, File files[], File file, int expNr) {
		boolean success = false;
		if (type == DataType.FLUX) {
			success = dMod.importFluxData(files, expNr);
		} else if (type == DataType.STATE) {
			success = dMod.importStateData(files, expNr);
		} else if (type == DataType.OUTPUT) {
			success = dMod.importMeasurementSimData(file, files, expNr);
		}
		if (success) {
			if (type == DataType.FLUX) {
				showFluxStatRB.setSelected(true);
				graphApp.setShowParamInsteadFlux(false);
			} else if (type == DataType.STATE) {
				showStateStatCB.setSelected(true);
			}
			// Output data does not change the time slider or the colour map descriptions.
			if (type != DataType.OUTPUT) {
				// Passing -1 as lastT selects index 0 unless -1 falls inside the experiment's time
				// range.
				updateTimeSlider(expNr, -1);
				updateEColorMapDescription();
				updateVColorMapDescription();
			}
			graphApp.vv.repaint();
			graphApp.svv.repaint();
			updateGUIStatus();
		} else {
			JOptionPane.showMessageDialog(this, type.toString() + "-import not successful.\n"
					+ "Species/Reaction-Names do not match these of the loaded network or\n"
					+ "time points do not match these of earlier imported files!", "Warning", JOptionPane.INFORMATION_MESSAGE);
		}
		return success;
	}

	private File getMeasFile() {
		String path = "";
		if (dMod.loadedSBMLFile != null) {
			path = dMod.loadedSBMLFile.getParent();
		}
		JFileChooser jfc = new JFileChooser(path);
		jfc.setDialogTitle("Choose a file containing the" + "output annotations for the network");
		jfc.setDialogType(JFileChooser.OPEN_DIALOG);
		jfc.setFileSelectionMode(JFileChooser.FILES_ONLY);
		jfc.setMultiSelectionEnabled(false);
		FileFilter filter = new FileNameExtensionFilter("CSV file (*.csv,*.txt)", "csv", "txt");
		jfc.setFileFilter(filter);
		jfc.setVisible(true);
		int returnVal = jfc.showOpenDialog(this);
		if (returnVal == JFileChooser.APPROVE_OPTION) {
			return jfc.getSelectedFile();
		}
		return null;
	}

	private void updateTimeSlider(int expNr, float lastT) {
		if (dMod.timepointsFaC == null || !dMod.timepointsFaC.containsKey(expNr)) {
			return;
		}
		int min = 0;
		int max = dMod.timepointsFaC.get(expNr).size() - 1;
		int visibleTick = 1;
		// Doubles the minor tick spacing until the range has at most 10 intervals. For example,
		// max=49 gives 49, 24, 12, then 6 intervals, so the spacing is 8.
		while ((max - min) / visibleTick > 10) {
			visibleTick = visibleTick * 2;
		}
		int id = min;
		// The previously shown time is kept only if it lies within this experiment's time range;
		// otherwise the slider goes to index 0.
		if (dMod.timepointsFaC.get(expNr).firstElement() <= lastT && lastT <= dMod.timepointsFaC.get(expNr).lastElement()) {
			if (!dMod.timepointsFaC.get(expNr).contains(lastT)) {
				while (lastT < dMod.timepointsFaC.get(expNr).get(id)) {
					id++;
				}
			} else {
				id = dMod.timepointsFaC.get(expNr).indexOf(lastT);
			}
		}
		updateTimeSlider(id, min, max, visibleTick, expNr);
		graphApp.setCurrentTimeIdx(id);
	}

	private void updateTimeSlider(int id, int min, int max, int tick, int expNr) {
		timeSliderFaC.setValue(id);
		timeSliderFaC.setMinimum(min);
		timeSliderFaC.setMaximum(max);
		// Major tick spacing equals max, so major ticks fall only on the two ends. Those ends are
		// also the only labelled positions, showing the first and last time values.
		timeSliderFaC.setMajorTickSpacing(max);
		timeSliderFaC.setMinorTickSpacing(tick);
		timeSliderValue = id;
		Hashtable<Integer, JLabel> labelTable = new Hashtable<Integer, JLabel>();
		labelTable.put(new Integer(min), new JLabel(String.valueOf(dMod.timepointsFaC.get(expNr).get(0))));
		labelTable.put(new Integer(max), new JLabel(String.valueOf(dMod.timepointsFaC.get(expNr).get(max))));
		timeSliderFaC.setLabelTable(labelTable);
		timeSliderFaC.revalidate();
		timeSliderFaC.repaint();
		// The label is read back from the slider, so it shows the value the slider actually holds.
		String tS = ToString.getPrintableDouble(dMod.timepointsFaC.get(expNr).get(timeSliderFaC.getValue()));
		selectedTPoint.setText(" " + tS);
	}

	private void handleUpdateScatterplot(DataType type) {
		int expNr = getExpNr();
		if (!(type == DataType.FLUX && fluxScatterplots.keySet().size() > 0)
				&& !(type == DataType.STATE && stateScatterplots.keySet().size() > 0)) {
			return;
		}
		// The key set is copied into a Vector so entries can be removed from the map while looping
		// without a ConcurrentModificationException.
		Vector<Pair<String>> keySet = null;
		if (type == DataType.FLUX) {
			keySet = new Vector<Pair<String>>(fluxScatterplots.keySet());
		}
		if (type == DataType.STATE) {
			keySet = new Vector<Pair<String>>(stateScatterplots.keySet());
		}
		// This returns as soon as one open plot already belongs to the current experiment, so all
		// open plots are expected to share one experiment.
		for (Pair<String> key : keySet) {
			int lastExpNr = DataModel.getExpNrFromAttrName(key.getFirst());
			if (expNr == lastExpNr) {
				return;
			}
			if ((type == DataType.FLUX && fluxScatterplots.get(key).isVisible())
					|| (type == DataType.STATE && stateScatterplots.get(key).isVisible())) {
				if (type == DataType.FLUX) {
					fluxScatterplots.get(key).close();
					fluxScatterplots.remove(key);
				}
				if (type == DataType.STATE) {
					stateScatterplots.get(key).close();
					stateScatterplots.remove(key);
				}
				Vector<String> ids = new Vector<String>();
				// Rebuilds the same two attribute names for the newly selected experiment. The
				// plot is reopened only if that experiment and both elements exist; otherwise it
				// stays closed.
				ids.add(DataModel.getAttrNameForExpNr(DataModel.getAbsoluteAttrName(key.getFirst()), expNr));
				ids.add(DataModel.getAttrNameForExpNr(DataModel.getAbsoluteAttrName(key.getSecond()), expNr));
				if (dMod.containsExp(type, expNr) && dMod.containsElement(type, ids.get(0)) && dMod.containsElement(type, ids.get(1))) {
					handleShowScatterplot(ids, type);
				}
			}
		}
	}

	protected void handleShowScatterplot(DataType type) {
		Vector<String> idsV = getIDs4SelectedItems(type);
		handleShowScatterplot(idsV, type);
	}

	@SuppressWarnings("unchecked")
	private void handleShowScatterplot(Vector<String> idsV, DataType type) {
		// Nothing happens unless exactly two items are selected.
		if (idsV.size() != 2) {
			return;
		}
		int expNr = getExpNr();
		// Maps each id to its reaction or species name and adds the current experiment number.
		// This gives the names used in window titles and for the existing-window lookup.
		Vector<String> namesV = new Vector<String>();
		for (String id : idsV) {
			id = DataModel.getAbsoluteAttrName(id);
			if (type == DataType.FLUX) {
				id = dMod.listOfReactions.get(id);
			} else if (type == DataType.STATE) {
				id = dMod.listOfSpecies.get(id);
			}
			id = DataModel.getAttrNameForExpNr(id, expNr);
			namesV.add(id);
		}
		Pair<String> names = new Pair<String>(namesV.get(0), namesV.get(1));
		namesV.clear();
		if (type == DataType.FLUX && fluxScatterplots.containsKey(names)) {
			updateScatterplotView(names, type);
			return;
		} else if (type == DataType.STATE && stateScatterplots.containsKey(names)) {
			updateScatterplotView(names, type);
			return;
		}
		startWaitCursor(getRootPane());

		// Samples are read at the time currently selected on the slider, for the current
		// experiment.
		int tIdx = timeSliderFaC.getValue();
		float t = dMod.timepointsFaC.get(expNr).get(tIdx);

		double samples1[] = dMod.readSampleForTimepoint(type, idsV.get(0), t, expNr);
		double samples2[] = dMod.readSampleForTimepoint(type, idsV.get(1), t, expNr);

		// Pairs the two sample arrays into one two-column matrix, one row per sample.
		double subparamValues[][] = DoubleArray.buildXY(samples1, samples2);
		String typeDesc = type.name().toLowerCase();
		LinkedPCA2D pca = new LinkedPCA2D(subparamValues, this, type);
		pca.setParamNames(names);
		System.out.println("PCA results for " + typeDesc + "s: " + names.getFirst() + " and " + names.getSecond());
		pca.print();
		String title = "Scatter plot of " + typeDesc + " samples for " + names.getFirst() + " and " + names.getSecond()
				+ " at t=" + t;
		pca.viewResults(title, null);
		pca.setIcon(iconFrame);
		pca.setLocationRelativeTo(this);
		// The window listener is attached before the plot is stored in the map.
		pca.addWindowListener();
		if (type == DataType.FLUX) {
			fluxScatterplots.put(new Pair<String>(idsV.get(0), idsV.get(1)), pca);
		} else if (type == DataType.STATE) {
			stateScatterplots.put(new Pair<String>(idsV.get(0), idsV.get(1)), pca);
		}
		stopWaitCursor(getRootPane());
	}

	/**
	 * Does nothing if the pair is not stored or the type is neither flux nor state.
	 */
	protected void removeScatterplotView(Pair<String> names, DataType type) {
		if (type == DataType.FLUX && fluxScatterplots.containsKey(names)) {
			fluxScatterplots.remove(names);
		} else if (type == DataType.STATE && stateScatterplots.containsKey(names)) {
			stateScatterplots.remove(names);
		}
	}

	/**
	 * Does nothing if the timepoint is not stored or the type is neither flux nor state.
	 */
	protected void removeCorrMatrix(float timepoint, DataType type) {
		if (type == DataType.FLUX && fluxCorrMatrices.containsKey(timepoint)) {
			fluxCorrMatrices.remove(timepoint);
		} else if (type == DataType.STATE && stateCorrMatrices.containsKey(timepoint)) {
			stateCorrMatrices.remove(timepoint);
		}
	}

	/**
	 * If either element is no longer loaded for the current experiment, the window is closed,
	 * removed from the map, and false is returned. Types other than flux and state leave pca null
	 * and also return false.
	 */
	private boolean updateScatterplotView(Pair<String> names, DataType type) {
		int expNr = getExpNr();
		LinkedPCA2D pca = null;
		if (type == DataType.FLUX) {
			pca = fluxScatterplots.get(names);
			if (!dMod.listOfLoadedRctFluxes.get(expNr).contains(names.getFirst())
					|| !dMod.listOfLoadedRctFluxes.get(expNr).contains(names.getSecond())) {
				pca.close();
				fluxScatterplots.remove(names);
				return false;
			}
		} else if (type == DataType.STATE) {
			pca = stateScatterplots.get(names);
			if (!dMod.listOfLoadedMCompStates.get(expNr).contains(names.getFirst())
					|| !dMod.listOfLoadedMCompStates.get(expNr).contains(names.getSecond())) {
				pca.close();
				stateScatterplots.remove(names);
				return false;
			}
		}
		if (pca != null) {
			startWaitCursor(getRootPane());
			int tIdx = timeSliderFaC.getValue();
			float t = dMod.timepointsFaC.get(expNr).get(tIdx);
			double samples1[] = dMod.readSampleForTimepoint(type, names.getFirst(), t, expNr);
			double samples2[] = dMod.readSampleForTimepoint(type, names.getSecond(), t, expNr);
			double subparamValues[][] = DoubleArray.buildXY(samples1, samples2);
			pca.setSamples(subparamValues);
			pca.print();
			pca.setVisible();
			pca.setIcon(iconFrame);
			String typeDesc = type.name().toLowerCase();
			String title = "Scatterplot of " + typeDesc + " samples for " + names.getFirst() + " and " + names.getSecond()
					+ " at t=" + t;
			pca.setTitle(title);
			stopWaitCursor(getRootPane());
			return true;
		}
		return false;
	}

	/**
	 * rowID and colID index listOfLoadedRctParam. This is the order used for the matrix viewers'
	 * row and column names.
	 */
	protected void handleShowParamScatterplot(int rowID, int colID) {
		Vector<String> pIDs = new Vector<String>();
		pIDs.add(dMod.listOfLoadedRctParam.get(rowID));
		pIDs.add(dMod.listOfLoadedRctParam.get(colID));
		handleShowParamScatterplot(pIDs);
	}

	private void handleShowParamScatterplot() {
		Vector<String> pIDs = getIDs4SelectedItems(DataType.PARAMETER);
		handleShowParamScatterplot(pIDs);
	}

	private void handleShowParamScatterplot(Vector<String> pIDs) {
		if (pIDs.size() != 2) {
			return;
		}
		// Positions in listOfLoadedRctParam are used as column indices into paramValues, so both
		// must keep the same parameter order.
		int idx1 = dMod.listOfLoadedRctParam.indexOf(pIDs.get(0));
		int idx2 = dMod.listOfLoadedRctParam.indexOf(pIDs.get(1));
		Pair<String> paramNames = new Pair<String>(dMod.listOfParameters.get(pIDs.get(0)), dMod.listOfParameters.get(pIDs.get(1)));
		double subparamValues[][] = DoubleArray.getColumnsCopy(dMod.paramValues, new int[] { idx1, idx2 });
		// A null type marks a parameter plot. These plots are not cached, so every call opens a
		// new window.
		LinkedPCA2D pca = new LinkedPCA2D(subparamValues, this, null);
		pca.setParamNames(paramNames);
		System.out.println("PCA results for parameters: " + paramNames.getFirst() + " and " + paramNames.getSecond());
		pca.print();
		pca.viewResults("Scatter plot of parameter samples for " + paramNames.getFirst() + " and " + paramNames.getSecond(),
				null);
		pca.setIcon(iconFrame);
		pca.setLocationRelativeTo(this);
	}

	private void handleShowPCAResultsMatrix() {
		// The viewer is computed once and cached. Later calls only show it again and do not
		// recompute from paramValues.
		if (paramPCAMViewer == null) {
			startWaitCursor(getRootPane());
			PCApairwise pairwisePCA = new PCApairwise(dMod.paramValues);
			Vector<String> names = new Vector<String>();
			for (String id : dMod.listOfLoadedRctParam) {
				names.add(dMod.listOfParameters.get(id));
			}
			double corrResults[][] = pairwisePCA.getEValueRatioM();
			// clone() copies only the outer array; the row arrays stay shared with corrResults.
			paramPCAMViewer = new CorrMatrixViewer(
					"Parameters: PCA-results matrix of pairwise eigenvalue-ratios (eigVal1/eigVal2)", corrResults.clone(),
					names, names, this, DataType.PARAMETER);

			paramPCAMViewer.setIconImage(iconFrame.getImage());
			paramPCAMViewer.setLocationRelativeTo(this);
			stopWaitCursor(getRootPane());
		} else {
			paramPCAMViewer.setVisible(true);
		}
		if (paramPCAMViewer != null) {
			updateSelectionInExternalWindows();
		}
	}

	private void handleShowParamCorrelationMatrix() {
		if (paramCorrMViewer == null) {
			startWaitCursor(getRootPane());
			CorrelationMatrix corrM = new CorrelationMatrix(dMod.paramValues);
			Vector<String> names = new Vector<String>();
			for (String id : dMod.listOfLoadedRctParam) {
				names.add(dMod.listOfParameters.get(id));
			}
			double corrResults[][] = corrM.getCorrelationMatrix(CorrelationType.PEARSON);
			paramCorrMViewer = new CorrMatrixViewer("Parameters: Pearsons Correlation Matrix", corrResults, names, names,
					this, DataType.PARAMETER);
			paramCorrMViewer.setIconImage(iconFrame.getImage());
			paramCorrMViewer.setLocationRelativeTo(this);
			stopWaitCursor(getRootPane());
		} else {
			paramCorrMViewer.setVisible(true);
		}
		if (paramCorrMViewer != null) {
			updateSelectionInExternalWindows();
		}
	}

}
