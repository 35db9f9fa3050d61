package interf;
import edu.uci.ics.jung.visualization.picking.PickedState;

import graph.ArchetypeEdge;
import graph.ArchetypeVertex;
import graph.bioNetwork.CompoundVertex;
import graph.bioNetwork.ReactionEdge;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.event.ActionListener;
import java.awt.event.ComponentListener;
import java.awt.event.MouseListener;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Vector;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JRadioButton;
import javax.swing.JSlider;
import javax.swing.RootPaneContainer;
import javax.swing.event.ChangeListener;

public class MainFrame<V extends ArchetypeVertex, E extends ArchetypeEdge> extends JFrame implements ActionListener,
		ComponentListener, ChangeListener, MouseListener {

	/** Data model of the main frame. */
	public DataModel<V, E> dMod;

	/** Link to the network graph visualization container. */
	public GraphApplet<V, E> graphApp;

	/** Contains data base classes that should not be altered when the GUI status is updated */
	HashSet<Class<?>> disregardedTypes;

	// pop-up menu items/lists that require extra handling
	protected JMenuItem pmShowParamScatPlot, pmShowFluxScatPlot, pmShowStateScatPlot, pmShowParamCorrM, pmShowPCAResultsM;
	protected JMenuItem pmShowParamHist, pmShowParamSingleHists, pmShowEdgeColorScale, pmShowVertexColorScale;
	protected JMenu pmShowFluxCorrM, pmShowStateCorrM;
	protected JMenuItem pmShowFluxAtTCorrM, pmShowStateAtTCorrM;
	protected JMenu pmShowFluxLineP, pmShowStateLineP;
	protected JMenu pmShowOutputLineDotPlot;
	protected JMenuItem pmShowCurrExpFluxLineP, pmShowCurrExpStateLineP;
	protected JMenuItem pmShowCurrExpOutputLineDotPlot;
	protected JMenuItem pmShowCompExpFluxLineP, pmShowCompExpStateLineP;
	protected JMenuItem pmShowCompExpOutputLineDotPlot;
	protected JMenuItem pmShowParamTable;

	// GUI components
	private Vector<String> experimentLabels4CB; // list of labels for experiment selection combo box
	private JComboBox layoutsCB, experCB, colS4EdgeMeanCM, colS4EdgeSTDCM, colS4VertexMeanCM, colS4VertexSTDCM;
	private JButton refreshLayoutB, addExpB, deleteExpB, showImportInfoB;
	private JRadioButton showParamStatRB, showFluxStatRB;
	private JCheckBox showMeanValOnEdgeCB, showSTDvalOnEdgeCB, showPLabelCB, showRLabelCB, showStateStatCB,
			showMeanValOnVertexCB, showSTDvalOnVertexCB, localFluxNorm, localStateNorm;
	private JSlider timeSliderFaC;
	private JButton forwardB, backwardB;

	/** Type of last selection. */
	private DataModel.DataType typeOfLastSelection;

	/**
	 * Maps the currently picked edges or vertices to data IDs of the given type, without
	 * duplicates. Parameter IDs are returned as stored; flux and state IDs are turned into their
	 * names for the current experiment. Any other type, or an empty pick, yields an empty vector.
	 * Picked edges must be ReactionEdge and picked vertices CompoundVertex, or the casts throw.
	 */
	private Vector<String> getIDs4SelectedItems(DataModel.DataType type) {
		Vector<String> IDs = new Vector<>();

		if (type == DataModel.DataType.PARAMETER) {
			for (E e : graphApp.pickedE_state.getPicked()) {

				Vector<String> pIDs = dMod.getParameterIDs((ReactionEdge) e);

				for (String pID : pIDs) {
					if ((pID.length() > 0)
							&& (((ReactionEdge) e).getReaction() != null)
							&& dMod.paramMeanSTDValues.containsKey(pID)
							&& (!IDs.contains(pID))) {
						IDs.add(pID);
					}
				}
			}
			return IDs;
		} else if (type == DataModel.DataType.FLUX) {
			int expNr = getExpNr();

			for (E e : graphApp.pickedE_state.getPicked()) {
				if (((ReactionEdge) e).getReaction() != null) {
					String rID = ((ReactionEdge) e).getReaction().getId();

					rID = DataModel.getAttrNameForExpNr(rID, expNr);
					if ((rID != null) &&
							(rID.length() > 0) &&
							dMod.containsExp(DataModel.DataType.FLUX, expNr) &&
							dMod.listOfLoadedRctFluxes.get(expNr).contains(rID) &&
							(!IDs.contains(rID))) {
						IDs.add(rID);
					}
				}
			}
			return IDs;
		} else if (type == DataModel.DataType.STATE) {
			int expNr = getExpNr();

			for (V v : graphApp.pickedV_state.getPicked()) {
				if (((CompoundVertex) v).getSpecies() != null) {
					String cID = ((CompoundVertex) v).getSpecies().getId();

					// State IDs are experiment-specific like flux IDs, and only main compounds
					// count, not other compound types.
					cID = DataModel.getAttrNameForExpNr(cID, expNr);
					if ((cID != null) &&
							((CompoundVertex) v).compType == CompoundVertex.CompoundType.MAINCOMPOUND &&
							dMod.containsExp(DataModel.DataType.STATE, expNr) &&
							dMod.listOfLoadedMCompStates.get(expNr).contains(cID) &&
							(!IDs.contains(cID))) {
						IDs.add(cID);
					}
				}
			}
			return IDs;
		}

		return IDs;
	}

	/**
	 * The component must already sit inside a top-level window that is a RootPaneContainer. Making
	 * the glass pane visible shows the wait cursor over the whole window.
	 */
	public static void startWaitCursor(JComponent component) {
		RootPaneContainer root = ((RootPaneContainer) component.getTopLevelAncestor());
		root.getGlassPane().setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
		root.getGlassPane().setVisible(true);
	}

	/**
	 * Counterpart of startWaitCursor; hides the glass pane again and restores the default cursor.
	 */
	public static void stopWaitCursor(JComponent component) {
		RootPaneContainer root = ((RootPaneContainer) component.getTopLevelAncestor());
		root.getGlassPane().setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
		root.getGlassPane().setVisible(false);
	}

	/**
	 * Removes the unadjusted measured output selected by a user given its name as identifier.
	 */
	public void deselectOutput(String output) {
		// Only names known as annotated outputs are removed; others leave the selection and
		// display unchanged.
		if (dMod.outputSpeciesAnnot.containsKey(output)) {
			graphApp.pickedOutputs.remove(output);
			graphApp.vv.repaint();
			graphApp.svv.repaint();

			// update selected items in imported data table...
			updateSelectionInExternalWindows();
			// update graphics of selection items
			graphApp.updatePlottedInfo4SelectedItems();
		}
	}

	/**
	 * Deselect an element selected by a user and redraws the layout containing the graph with selected elements by calling repaint(). For a
	 * given data type and the corresponding experiment selected by the user idx denotes the selected data element by its position in the
	 * list of IDs of elements loaded for the given data type and experiment.
	 */
	public void deselectElement(DataModel.DataType type, int idx) {

		if (type == DataModel.DataType.FLUX) {

			// idx is a position in the flux list loaded for the currently selected experiment, so
			// it must be read with the same experiment number the table shows.
			String name = dMod.listOfLoadedRctFluxes.get(getExpNr()).get(idx);

			if ((dMod.fluxMeanSTDValues != null) &&
					dMod.fluxMeanSTDValues.containsKey(name)) {

				// The experiment-specific name is reduced to the plain reaction ID because the
				// edge map is keyed by plain IDs.
				String rID = DataModel.getAbsoluteAttrName(name);

				E e = (E) dMod.rctIDsEdgeHM.get(rID);

				graphApp.pickedE_state.pick(e, false);
			}
		} else if (type == DataModel.DataType.STATE) {
			String name = dMod.listOfLoadedMCompStates.get(getExpNr()).get(idx);

			if ((dMod.stateMeanSTDValues != null) &&
					dMod.stateMeanSTDValues.containsKey(name)) {
				String cID = DataModel.getAbsoluteAttrName(name);

				V v = (V) dMod.compIDsVertexHM.get(cID);

				graphApp.pickedV_state.pick(v, false);
			}
		}

		// Parameter and output types fall through to here and only trigger a redraw and resync.
		graphApp.vv.repaint();
		graphApp.svv.repaint();

		// update selected items in imported data table...
		updateSelectionInExternalWindows();
		// update graphics of selection items
		graphApp.updatePlottedInfo4SelectedItems();
	}

	/**
	 * Select those edges, nodes or outputs in the network layout which are associated with those data elements of the given type and
	 * experiment selected in the imported data table. The variable replaceOldSel indicates whether the previously selected elements are
	 * reset before the new selection is applied.
	 */
	private void updateSelectedItems(Vector<String> selIDs, boolean replaceOldSel) {
		// reset all previous selected elements
		if (replaceOldSel) {
			if ((typeOfLastSelection == DataModel.DataType.FLUX) ||
					(typeOfLastSelection == DataModel.DataType.PARAMETER)) {
				graphApp.resetPickedEState();
			}
			if ((typeOfLastSelection == DataModel.DataType.STATE) ||
					(typeOfLastSelection == DataModel.DataType.OUTPUT)) {
				graphApp.resetPickedVState();
				graphApp.resetPickedOutputs();
			}
		}

		if ((dMod.paramMeanSTDValues != null) || (dMod.fluxMeanSTDValues != null)) {
			if (dMod.paramMeanSTDValues != null) {
				if (dMod.pIDsEdgeHM == null) {
					// initialize hashmap of param IDs to edges
					dMod.initParamEdgeHashMap();
				}
				// Which value table the IDs belong to is decided by the first ID only, so every
				// entry in selIDs must be of the same data type as selIDs[0].
				if ((selIDs.size() > 0) && dMod.paramMeanSTDValues.containsKey(selIDs.get(0))) {
					if (replaceOldSel) {
						graphApp.resetPickedEState();
					}
					for (String pID : selIDs) {
						if (dMod.paramMeanSTDValues.containsKey(pID)) {
							Vector<E> edges = dMod.pIDsEdgeHM.get(pID);
							if (edges != null) {
								for (E e : edges) {
									graphApp.pickedE_state.pick(e, true);
								}
							}
						}
					}
				}
			}
			if (dMod.fluxMeanSTDValues != null) {
				if (dMod.rctIDsEdgeHM == null) {
					// initialize hashmap of reaction IDs to edges
					dMod.initRctEdgeHashMap();
				}
				if ((selIDs.size() > 0) && dMod.fluxMeanSTDValues.containsKey(selIDs.get(0))) {
					if (replaceOldSel) {
						graphApp.resetPickedEState();
					}
					for (String rID : selIDs) {
						if (dMod.fluxMeanSTDValues.containsKey(rID)) {
							rID = DataModel.getAbsoluteAttrName(rID);
							E e = (E) dMod.rctIDsEdgeHM.get(rID);
							graphApp.pickedE_state.pick(e, true);
						}
					}
				}
			}
		}

		if (dMod.stateMeanSTDValues != null) {

			// For outputs, the IDs are output names, and the vertices of every species annotated
			// to each output are picked.
			if (typeOfLastSelection == DataModel.DataType.OUTPUT) {
				if (dMod.outputSpeciesAnnot != null) {
					for (String selId : selIDs) {
						// Each selected output name is looked up directly in outputSpeciesAnnot,
						// so it must be a key there.
						for (String sID : dMod.outputSpeciesAnnot.get(selId)) {

							sID = DataModel.getAbsoluteAttrName(sID);
							V v = (V) dMod.compIDsVertexHM.get(sID);
							graphApp.pickedV_state.pick(v, true);
						}
					}
				}
			} else {
				if (dMod.compIDsVertexHM == null) {
					// initialize hashmap of species IDs to vertices
					dMod.initCompVertexHashMap();
				}
				if ((selIDs.size() > 0) && dMod.stateMeanSTDValues.containsKey(selIDs.get(0))) {
					if (replaceOldSel) {
						graphApp.resetPickedVState();
					}

					for (String sID : selIDs) {
						if (dMod.stateMeanSTDValues.containsKey(sID)) {
							sID = DataModel.getAbsoluteAttrName(sID);

							V v = (V) dMod.compIDsVertexHM.get(sID);
							graphApp.pickedV_state.pick(v, true);
						}
					}
				}
			}
		}

		// Outputs are tracked separately from vertices; for other selection types the selected
		// outputs are re-derived from the current pick.
		if (dMod.outputSimMeanSTDValues != null && dMod.outputMeasuremValues != null) {
			if (typeOfLastSelection == DataModel.DataType.OUTPUT) {
				if (selIDs.size() > 0) {
					for (String selId : selIDs) {
						if (dMod.outputSpeciesAnnot.containsKey(selId)) {
							graphApp.pickedOutputs.add(selId);
						}
					}
				}
			} else {
				graphApp.updateSelectedOutputs();
			}
		}

		// Repaint and sync the external windows only after all picks are applied, so they see the
		// final selection.
		graphApp.vv.repaint();
		graphApp.svv.repaint();

		// update selected items in imported data table...
		updateSelectionInExternalWindows();
		// update graphics of selection items
		graphApp.updatePlottedInfo4SelectedItems();
	}

	/**
	 * Enabled state follows whether an SBML model is loaded; data-dependent items are further
	 * restricted inside each helper.
	 */
	private void updateGUIStatus() {

		setAccessibility(updateMenuBarAccessibility((dMod.loadedSBMLFile != null)), true, getJMenuBar(), disregardedTypes);
		setAccessibility(updateMenuButtonAccessibility((dMod.loadedSBMLFile != null)), true, null, disregardedTypes);
		setAccessibility(updateMenuItemsAccessibility((dMod.loadedSBMLFile != null)), true, null, disregardedTypes);
		// Null picked states mean no selection is taken into account, so only the output plot
		// items can end up enabled here.
		setAccessibility(updatePopupMenuAccessibility(null, null), true, null, disregardedTypes);
	}

	private Map<Component, Boolean> updatePopupMenuAccessibility(PickedState<E> pickedEState, PickedState<V> pickedVState) {
		// Every item starts disabled and is switched on only when its data, and where needed a
		// selection, exist.
		HashMap<Component, Boolean> map = new HashMap<>();

		// set minimum constraints
		map.put(pmShowEdgeColorScale, false);
		map.put(pmShowVertexColorScale, false);
		map.put(pmShowParamScatPlot, false);
		map.put(pmShowPCAResultsM, false);
		map.put(pmShowParamCorrM, false);
		map.put(pmShowParamHist, false);
		map.put(pmShowParamSingleHists, false);
		map.put(pmShowParamTable, false);
		map.put(pmShowFluxCorrM, false);
		map.put(pmShowFluxLineP, false);
		map.put(pmShowCurrExpFluxLineP, false);
		map.put(pmShowCompExpFluxLineP, false);
		map.put(pmShowFluxScatPlot, false);
		map.put(pmShowStateCorrM, false);
		map.put(pmShowStateLineP, false);
		map.put(pmShowCurrExpStateLineP, false);
		map.put(pmShowCompExpStateLineP, false);
		map.put(pmShowStateScatPlot, false);
		map.put(pmShowOutputLineDotPlot, false);
		map.put(pmShowCurrExpOutputLineDotPlot, false);
		map.put(pmShowCompExpOutputLineDotPlot, false);

		if (dMod.outputSimMeanSTDValues != null) {
			map.put(pmShowOutputLineDotPlot, true);
			map.put(pmShowCurrExpOutputLineDotPlot, true);

			// Comparing experiments needs at least two imported experiments of that type.
			if (dMod.getNumberOfImportedExp(DataModel.DataType.OUTPUT) > 1) {
				map.put(pmShowCompExpOutputLineDotPlot, true);
			}
		}

		// set popup menu item for mean and STD value colorscales
		if ((dMod.paramMeanSTDValues != null || dMod.fluxMeanSTDValues != null) &&
				(pickedEState != null) &&
				(pickedEState.getPicked().size() > 0) &&
				(((showMeanValOnEdgeCB.isSelected() || showSTDvalOnEdgeCB.isSelected()) && showParamStatRB.isSelected()) || (!localFluxNorm.isSelected()))) {
			map.put(pmShowEdgeColorScale, true);
		}

		if (dMod.paramMeanSTDValues != null && (pickedEState != null) && (pickedEState.getPicked().size() > 0)) {
			map.put(pmShowParamCorrM, true);
			map.put(pmShowPCAResultsM, true);
			map.put(pmShowParamTable, true);

			Vector<String> pIDs = getIDs4SelectedItems(DataModel.DataType.PARAMETER);

			Vector<String> pNames = new Vector<>();
			for (String id : pIDs) {
				pNames.add(dMod.listOfParameters.get(id));
			}

			if (pNames.size() > 0) {

				// One name goes into the menu text; two or more get a generic text and also allow
				// separate histograms.
				if (pNames.size() == 1) {
					pmShowParamHist.setText(String.format("Show histogram: parameter %s", pNames.get(0)));
				} else {
					pmShowParamHist.setText("Show histogram: all selected parameters");
					map.put(pmShowParamSingleHists, true);
				}
				map.put(pmShowParamHist, true);
			}

			// A scatter plot needs exactly two parameters.
			if (pNames.size() == 2) {
				pmShowParamScatPlot.setText(String.format("Show scatter plot: parameters (%s,%s)",
						pNames.get(0), pNames.get(1)));
				map.put(pmShowParamScatPlot, true);
			}
		}

		int expNr = getExpNr();

		if (dMod.fluxMeanSTDValues != null) {

			if (pickedEState != null && pickedEState.getPicked().size() > 0) {
				map.put(pmShowFluxCorrM, true);
				map.put(pmShowFluxLineP, true);
				map.put(pmShowCurrExpFluxLineP, true);

				if (dMod.getNumberOfImportedExp(DataModel.DataType.FLUX) > 1) {
					map.put(pmShowCompExpFluxLineP, true);
				}

				Vector<String> rIDs = getIDs4SelectedItems(DataModel.DataType.FLUX);

				Vector<String> rNames = new Vector<>();
				for (String id : rIDs) {
					id = DataModel.getAbsoluteAttrName(id);
					rNames.add(dMod.listOfReactions.get(id));
				}

				// Both conditions are needed: two picked edges can resolve to fewer than two names
				// when one has no flux loaded for this experiment.
				if (pickedEState.getPicked().size() == 2 && (rNames.size() == 2)) {
					pmShowFluxScatPlot.setText(String.format("Show scatter plot: fluxes (%s,%s) at t=%s",
							rNames.get(0), rNames.get(1),
							String.valueOf(dMod.timepointsFaC.get(expNr).get(timeSliderFaC.getValue()))));
					map.put(pmShowFluxScatPlot, true);
				}

				// The timepoint label is only updated when the current experiment holds flux data,
				// since the timepoint list is indexed by that experiment.
				if (dMod.containsExp(DataModel.DataType.FLUX, expNr)) {
					pmShowFluxAtTCorrM.setText(String.format("Sample for timepoint %s",
							String.valueOf(dMod.timepointsFaC.get(expNr).get(timeSliderFaC.getValue()))));
				}
			}
		}

		if (dMod.stateMeanSTDValues != null && (pickedVState != null) && (pickedVState.getPicked().size() > 0)) {

			// A vertex color scale only makes sense with state statistics shown and global, not
			// local, normalisation.
			if (showStateStatCB.isSelected() && (!localStateNorm.isSelected())) {
				map.put(pmShowVertexColorScale, true);
			}

			map.put(pmShowStateCorrM, true);
			map.put(pmShowStateLineP, true);
			map.put(pmShowCurrExpStateLineP, true);

			if (dMod.getNumberOfImportedExp(DataModel.DataType.STATE) > 1) {
				map.put(pmShowCompExpStateLineP, true);
			}

			Vector<String> cIDs = getIDs4SelectedItems(DataModel.DataType.STATE);

			Vector<String> cNames = new Vector<>();
			for (String id : cIDs) {
				id = DataModel.getAbsoluteAttrName(id);
				cNames.add(dMod.listOfSpecies.get(id));
			}

			if (pickedVState.getPicked().size() == 2 && (cNames.size() == 2)) {
				pmShowStateScatPlot.setText(String.format("Show scatter plot: states (%s,%s) at t=%s",
						cNames.get(0), cNames.get(1),
						String.valueOf(dMod.timepointsFaC.get(expNr).get(timeSliderFaC.getValue()))));
				map.put(pmShowStateScatPlot, true);
			}

			if (dMod.containsExp(DataModel.DataType.STATE, expNr)) {
				pmShowStateAtTCorrM.setText(String.format("Sample for timepoint %s",
						String.valueOf(dMod.timepointsFaC.get(expNr).get(timeSliderFaC.getValue()))));
			}
		}

		return map;
	}

	private Map<Component, Boolean> updateMenuItemsAccessibility(boolean hasMod) {

		HashMap<Component, Boolean> map = new HashMap<>();
		// define base set of features
		map.put(layoutsCB, hasMod);
		map.put(refreshLayoutB, hasMod);
		map.put(experCB, false);

		map.put(addExpB, hasMod);
		map.put(deleteExpB, hasMod);
		map.put(showImportInfoB, hasMod);

		map.put(showParamStatRB, false);
		map.put(showFluxStatRB, false);

		map.put(showMeanValOnEdgeCB, false);
		map.put(showSTDvalOnEdgeCB, false);
		map.put(localFluxNorm, false);

		map.put(showPLabelCB, hasMod);
		map.put(showRLabelCB, hasMod);

		map.put(colS4EdgeMeanCM, false);
		map.put(colS4EdgeSTDCM, false);

		map.put(timeSliderFaC, false);
		map.put(backwardB, false);
		map.put(forwardB, false);
		map.put(showStateStatCB, false);
		map.put(showMeanValOnVertexCB, false);
		map.put(showSTDvalOnVertexCB, false);
		map.put(localStateNorm, false);
		map.put(colS4VertexMeanCM, false);
		map.put(colS4VertexSTDCM, false);

		if (dMod.paramMeanSTDValues != null) {
			map.put(showParamStatRB, hasMod);
		}

		if (dMod.fluxMeanSTDValues != null) {
			map.put(showFluxStatRB, hasMod);
			if (showFluxStatRB.isSelected()) {
				map.put(localFluxNorm, hasMod);
			}
		}

		if (dMod.paramMeanSTDValues != null || dMod.fluxMeanSTDValues != null) {
			map.put(showMeanValOnEdgeCB, hasMod);
			map.put(showSTDvalOnEdgeCB, hasMod);

			if (showMeanValOnEdgeCB.isSelected()) {
				map.put(colS4EdgeMeanCM, hasMod);
			}
			// The STD color map is only offered when mean display is off, because the mean color
			// map takes precedence.
			if (showSTDvalOnEdgeCB.isSelected() && (!showMeanValOnEdgeCB.isSelected())) {
				map.put(colS4EdgeSTDCM, hasMod);
			}
		}

		// The experiment selector is only useful with more than one experiment label.
		if (experimentLabels4CB.size() > 1) {
			map.put(experCB, hasMod);
		}

		// The time slider and step buttons apply to both flux and state time courses.
		if (dMod.stateMeanSTDValues != null || dMod.fluxMeanSTDValues != null) {
			map.put(timeSliderFaC, hasMod);
			map.put(backwardB, hasMod);
			map.put(forwardB, hasMod);
		}

		if (dMod.stateMeanSTDValues != null) {
			map.put(showStateStatCB, hasMod);
			if (showStateStatCB.isSelected()) {
				map.put(showMeanValOnVertexCB, hasMod);
				map.put(showSTDvalOnVertexCB, hasMod);

				if (showMeanValOnVertexCB.isSelected()) {
					map.put(colS4VertexMeanCM, hasMod);
				}
				if (showSTDvalOnVertexCB.isSelected() && (!showMeanValOnVertexCB.isSelected())) {
					map.put(colS4VertexSTDCM, hasMod);
				}
				map.put(localStateNorm, hasMod);
			}
		}

		return map;
	}
}
