package interf;
import dataStorage.ToString;

import edu.uci.ics.jung.algorithms.layout.CircleLayout;
import edu.uci.ics.jung.algorithms.layout.FRLayout;
import edu.uci.ics.jung.algorithms.layout.KKLayout;
import edu.uci.ics.jung.algorithms.layout.Layout;
import edu.uci.ics.jung.algorithms.layout.SpringLayout;
import edu.uci.ics.jung.algorithms.layout.StaticLayout;
import edu.uci.ics.jung.visualization.picking.PickedState;

import graph.ArchetypeEdge;
import graph.ArchetypeVertex;
import java.awt.event.ActionListener;
import java.awt.event.ComponentListener;
import java.awt.event.MouseListener;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Vector;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JRadioButton;
import javax.swing.JToggleButton;
import javax.swing.JToolBar;
import javax.swing.event.ChangeListener;

import layouts.BioNetLayout;
import layouts.CompartmentLayout;

@SuppressWarnings("serial")
public class MainFrame<V extends ArchetypeVertex, E extends ArchetypeEdge> extends JFrame
implements 	ActionListener,
ComponentListener,
ChangeListener,
MouseListener {
	
	/**
	 * ALL refreshes both the edge-driven and the vertex-driven linked views.
	 */
	public enum PickedElementType {
		EDGE,
		VERTEX,
		ALL
	}
	
	// Data model/handler
	public DataModel<V,E> dMod;
	
	public GraphApplet<V,E> graphApp;
	public JToolBar toolBar;
	
	// All internal appearance/functioning properties/variables
	private JComboBox colS4EdgeMeanCM;
	private JComboBox colS4EdgeSTDCM;
	private JComboBox colS4VertexMeanCM;
	private JComboBox colS4VertexSTDCM;
	private JRadioButton showParamStatRB;
	private JRadioButton showFluxStatRB;
	private JCheckBox showMeanValOnEdgeCB;
	private JCheckBox showSTDvalOnEdgeCB;
	private JCheckBox showMeanValOnVertexCB;
	private JCheckBox showSTDvalOnVertexCB;
	private JCheckBox localFluxNorm;
	private JCheckBox localStateNorm;
	private JLabel minVertexAttrL;
	private JLabel maxVertexAttrL;
	private JLabel vertexColorScaleImgL;
	private JLabel minEdgeAttrL;
	private JLabel maxEdgeAttrL;
	private JLabel edgeColorScaleImgL;
	
	private ImageIcon[][] colorScaleIconsMeanBig; // used for network viewer
	private ImageIcon[] colorScaleIconsSTDBig; // used for network viewer
	
	// All external windows (reacting to linked picking and eventually including different viewings for different variables)
	protected CorrMatrixViewer paramCorrMViewer;
	protected CorrMatrixViewer paramPCAMViewer;
	protected TableMatrixViewer paramTableMViewer;
	protected CorrMatrixViewer fluxMeanCorrMViewer;
	protected CorrMatrixViewer fluxSTDCorrMViewer;
	protected CorrMatrixViewer stateMeanCorrMViewer;
	protected CorrMatrixViewer stateSTDCorrMViewer;
	private LinkedUncertainLinePlotViewer fluxLPViewer;
	private LinkedUncertainLinePlotViewer stateLPViewer;
	private LinkedUncertaintyLineDotPlotViewer outputLPViewer; // outputs, shown as a dot plot
	
	/**
	 * Extra correlation matrices are keyed by a Float and kept until removed, so each takes part
	 * in linked selection.
	 */
	private HashMap<Float,CorrMatrixViewer> fluxCorrMatrices = new HashMap<Float,CorrMatrixViewer>();
	private HashMap<Float,CorrMatrixViewer> stateCorrMatrices = new HashMap<Float,CorrMatrixViewer>();
	
	private PickedElementType lastPickedType;
	
	/**
	 * The viewer named here keeps its own highlight; every other linked viewer is cleared and
	 * refilled from the current pick.
	 */
	private String sourceOfSel = ""; // identifies the viewer the current selection came from, e.g. "PARAMETER:Pearsons", "PARAMETER:PCA" or "PARAMETER:Table"
	
	/**
	 * With a null menu the item is created and wired to this frame but not attached anywhere.
	 */
	private JMenuItem makeMenuItem(String label, Icon icon, JMenu menu) {
		JMenuItem newItem = new JMenuItem(label, icon);
		newItem.addActionListener(this);
		if (menu != null) menu.add(newItem);
		return newItem;
	}
	
	private JMenuItem makePopupMenuItem(String label) {
		JMenuItem newItem = new JMenuItem(label);
		newItem.addActionListener(this);
		return newItem;
	}
	
	/**
	 * toolBar must already exist; the button is added to it at once.
	 */
	private JButton makeToolBarButton(ImageIcon icon, String toolTipText) {
		JButton newButton = new JButton(icon);
		newButton.setFocusPainted(false);
		newButton.setToolTipText(toolTipText);
		newButton.addActionListener(this);
		toolBar.add(newButton);
		return newButton;
	}
	
	/**
	 * The button is added to the toolbar even when invisible, so it keeps its place when shown
	 * later.
	 */
	private JToggleButton makeToolBarToggleButton(ImageIcon icon, String toolTipText, boolean selected, boolean enabled, boolean visible) {
		JToggleButton newButton = new JToggleButton(icon, selected);
		newButton.setFocusPainted(false);
		newButton.setToolTipText(toolTipText);
		newButton.addActionListener(this);
		newButton.setVisible(visible);
		newButton.setEnabled(enabled);
		newButton.setSelected(selected);
		toolBar.add(newButton);
		return newButton;
	}
	
	/**
	 * Lists the layout classes offered in the layout pull down menu.
	 * @return the layout classes
	 */
	private static Class<? extends Layout>[] getCombos() {
		List<Class<? extends Layout>> layouts = new ArrayList<Class<? extends Layout>>();
		layouts.add(BioNetLayout.class);
		layouts.add(CompartmentLayout.class);
		layouts.add(StaticLayout.class);
		layouts.add(KKLayout.class);
		layouts.add(FRLayout.class);
		layouts.add(CircleLayout.class);
		layouts.add(SpringLayout.class);
		// The array keeps the order of the list above.
		return layouts.toArray(new Class[0]);
	}
	
	/**
	 * Updates the edge colour-scale legend and its min/max labels.
	 */
	private void updateEColorMapDescription() {
		int expId = getExpID();
		// The global edge range is shown only when one exists: flux ranges count only without
		// local flux normalisation, parameter ranges always. Otherwise the labels fall back to
		// "min"/"max".
		if ((dMod.minMaxMeanFluxValues != null && !localFluxNorm.isSelected()) || dMod.minMaxMeanParamValues != null) {
			// Both labels read "NaN" when the chosen statistic has no data for the current
			// experiment.
			String minS = String.valueOf(Double.NaN);
			String maxS = String.valueOf(Double.NaN);
			
			if (showMeanValOnEdgeCB.isSelected()) {
				// The first index is the colour map picked in the combo box; the second selects
				// the variant with STD shown as saturation (1) or mean only (0).
				if (showSTDvalOnEdgeCB.isSelected())
					edgeColorScaleImgL.setIcon(colorScaleIconsMeanBig[colS4EdgeMeanCM.getSelectedIndex()][1]);
				else
					edgeColorScaleImgL.setIcon(colorScaleIconsMeanBig[colS4EdgeMeanCM.getSelectedIndex()][0]);
				
				if (showParamStatRB.isSelected()) {
					minS = ToString.getPrintableDouble((Double) dMod.minMaxMeanParamValues.getFirst());
					maxS = ToString.getPrintableDouble((Double) dMod.minMaxMeanParamValues.getSecond());
				} else if (showFluxStatRB.isSelected() && dMod.containsExp(DataModel.DataType.FLUX, expId+1)) {
					// The flux min/max list holds two entries per experiment, min at 2*expId and
					// max at 2*expId+1; for expId 2 that is indices 4 and 5. The presence check is
					// given expId+1 while the lists are indexed from expId.
					minS = ToString.getPrintableDouble(dMod.minMaxMeanFluxValues.get(2*expId));
					maxS = ToString.getPrintableDouble(dMod.minMaxMeanFluxValues.get(1+2*expId));
				}
				minEdgeAttrL.setText("M: "+minS);
				if (showSTDvalOnEdgeCB.isSelected())
					maxEdgeAttrL.setText(maxS+" STD->sat");
				else
					maxEdgeAttrL.setText(maxS);
				
			} else if (showSTDvalOnEdgeCB.isSelected()) {
				if (showParamStatRB.isSelected()) {
					minS = ToString.getPrintableDouble((Double) dMod.minMaxSTDParamValues.getFirst());
					maxS = ToString.getPrintableDouble((Double) dMod.minMaxSTDParamValues.getSecond());
				} else if (showFluxStatRB.isSelected() && dMod.containsExp(DataModel.DataType.FLUX, expId+1)) {
					minS = ToString.getPrintableDouble(dMod.minMaxSTDFluxValues.get(2*expId));
					maxS = ToString.getPrintableDouble(dMod.minMaxSTDFluxValues.get(1+2*expId));
				}
				minEdgeAttrL.setText("STD: "+minS);
				edgeColorScaleImgL.setIcon(colorScaleIconsSTDBig[colS4EdgeSTDCM.getSelectedIndex()]);
				maxEdgeAttrL.setText(maxS);
			}
		} else {
			minEdgeAttrL.setText("min");
			maxEdgeAttrL.setText("max");
		}
			
	}
		
	/**
	 * Updates the vertex colour-scale legend and its min/max labels.
	 */
	private void updateVColorMapDescription() {
		int expId = getExpID();
		// With local state normalisation there is no single global range to show, so the
		// placeholders are used.
		if ((dMod.minMaxMeanStateValues != null && !localStateNorm.isSelected())) {
			String minS = String.valueOf(Double.NaN);
			String maxS = String.valueOf(Double.NaN);
			
			if (showMeanValOnVertexCB.isSelected()) {
				if (showSTDvalOnVertexCB.isSelected())
					vertexColorScaleImgL.setIcon(colorScaleIconsMeanBig[colS4VertexMeanCM.getSelectedIndex()][1]);
				else
					vertexColorScaleImgL.setIcon(colorScaleIconsMeanBig[colS4VertexMeanCM.getSelectedIndex()][0]);

				if (dMod.containsExp(DataModel.DataType.STATE, expId+1)) {
					minS = ToString.getPrintableDouble(dMod.minMaxMeanStateValues.get(2*expId));
					maxS = ToString.getPrintableDouble(dMod.minMaxMeanStateValues.get(1+2*expId));
					// Vertex legend numbers are cut to five characters to keep the labels short,
					// e.g. "0.123456" becomes "0.123". Edge labels are not cut.
					if (minS.length()>5)				
						minS = minS.substring(0,5);
					if (maxS.length()>5)
						maxS = maxS.substring(0,5);
				}
				minVertexAttrL.setText("M: "+minS);
				if (showSTDvalOnVertexCB.isSelected())
					maxVertexAttrL.setText(maxS+" STD->sat");
				else
					maxVertexAttrL.setText(maxS);
				
			} else if (showSTDvalOnVertexCB.isSelected()) {
				if (dMod.containsExp(DataModel.DataType.STATE, expId+1)) {
					minS = ToString.getPrintableDouble(dMod.minMaxSTDStateValues.get(2*expId));
					maxS = ToString.getPrintableDouble(dMod.minMaxSTDStateValues.get(1+2*expId));
					if (minS.length()>5)
						minS = minS.substring(0,5);
					minS = "0.0";
					if (maxS.length()>5)
						maxS = maxS.substring(0,5);
				}
				minVertexAttrL.setText("STD: "+minS);
				vertexColorScaleImgL.setIcon(colorScaleIconsSTDBig[colS4VertexSTDCM.getSelectedIndex()]);
				maxVertexAttrL.setText(maxS);
			}
		} else {
			minVertexAttrL.setText("min");
			maxVertexAttrL.setText("max");
		}
			
	}
	
	/**
	 * Summarises the eventually picked states&flux entities
	 * and highlights the according entries in all linked additional windows (plots & maps).
	 * 
	 * @param pickedE_state required only when updating flux/param views
	 * @param pickedV_state required only when updating state views
	 */
	private void updateSelectionInExternalWindows(PickedState<E> pickedE_state, PickedState<V> pickedV_state) {
		
		// expNr selects the per-experiment name lists used below.
		int expNr = getExpNr();
		Vector<Integer> IDs;
		// Parameter views follow edge picks only; vertex picks never change them.
		if ((lastPickedType==PickedElementType.EDGE || lastPickedType==PickedElementType.ALL) && (paramCorrMViewer!=null || paramPCAMViewer!=null || paramTableMViewer!=null)) {
			// Clear highlights everywhere except in the viewer the selection started from, so its
			// own pick is not lost before it is mirrored.
			if (paramCorrMViewer!=null && !sourceOfSel.equals("PARAMETER:Pearsons"))
				paramCorrMViewer.selectedCells = null; // delete any highlighted, eventually a new cell gets added in next step
			if (paramPCAMViewer!=null && !sourceOfSel.equals("PARAMETER:PCA"))
				paramPCAMViewer.selectedCells = null; // delete any highlighted, eventually a new cell gets added in next step
			if (paramTableMViewer!=null && !sourceOfSel.equals("PARAMETER:Table"))
				paramTableMViewer.selectedColumns = null;
			if (pickedE_state!=null && pickedE_state.getPicked().size()>0) {
				Vector<String> pNames = getIDs4SelectedItems(DataModel.DataType.PARAMETER);
				if (pNames.size()>0 && paramTableMViewer!=null && !sourceOfSel.equals("PARAMETER:Table"))
					for (int j=0;j<pNames.size();j++) {
						// Column indices come from the position of each parameter name in the
						// loaded parameter list.
						int colID = dMod.listOfLoadedRctParam.indexOf(pNames.get(j));
						if (paramTableMViewer!=null && !sourceOfSel.equals("PARAMETER:Table"))
							paramTableMViewer.addSelectedColumn(colID);
					}
				// When the pick came from one parameter matrix, the other matrix copies that cell
				// directly. This reads selectedCells.get(0) and get(1) of the source, so the
				// source must hold a row and a column.
				if (sourceOfSel.equals("PARAMETER:PCA") || sourceOfSel.equals("PARAMETER:Pearsons")) { // selection coming from one of the parameter matrices
					if (paramCorrMViewer!=null && sourceOfSel.equals("PARAMETER:PCA")) // pearsons gui selection from somewhere else
						paramCorrMViewer.addSelectedCell(paramPCAMViewer.selectedCells.get(0), paramPCAMViewer.selectedCells.get(1));
					if (paramPCAMViewer!=null && sourceOfSel.equals("PARAMETER:Pearsons")) // PCA gui selection from somewhere else
						paramPCAMViewer.addSelectedCell(paramCorrMViewer.selectedCells.get(0), paramCorrMViewer.selectedCells.get(1));
				} else if (pNames.size()>=2)
					for (int i=0;i<pNames.size()-1;i++)
						for (int j=i+1;j<pNames.size();j++) {
							int rowID = dMod.listOfLoadedRctParam.indexOf(pNames.get(i));
							int colID = dMod.listOfLoadedRctParam.indexOf(pNames.get(j));
							if (paramCorrMViewer!=null && !sourceOfSel.equals("PARAMETER:Pearsons"))
								paramCorrMViewer.addSelectedCell(rowID, colID);
							if (paramPCAMViewer!=null && !sourceOfSel.equals("PARAMETER:PCA"))
								paramPCAMViewer.addSelectedCell(rowID, colID);
						}
			}
			if (paramCorrMViewer!=null)
				paramCorrMViewer.repaint();
			if (paramPCAMViewer!=null)
				paramPCAMViewer.repaint();
			if (paramTableMViewer!=null)
				paramTableMViewer.repaint();
		}
		if ((lastPickedType==PickedElementType.EDGE || lastPickedType==PickedElementType.ALL) && (fluxMeanCorrMViewer!=null || fluxSTDCorrMViewer!=null || fluxLPViewer!=null)) {
			if (fluxMeanCorrMViewer!=null && !sourceOfSel.equals(DataModel.DataType.FLUX.toString()+":mean"))
				fluxMeanCorrMViewer.selectedCells = null; // delete any highlighted, eventually a new cell gets added in next step
			if (fluxSTDCorrMViewer!=null && !sourceOfSel.equals(DataModel.DataType.FLUX.toString()+":sd"))
				fluxSTDCorrMViewer.selectedCells = null; // delete any highlighted, eventually a new cell gets added in next step
			// Extra flux matrices are told apart by viewDesc; the one matching the selection
			// source keeps its cells.
			for (Float f : fluxCorrMatrices.keySet())
				if (!fluxCorrMatrices.get(f).viewDesc.equals(sourceOfSel))
					fluxCorrMatrices.get(f).selectedCells = null; // delete any highlighted, eventually a new cell gets added in next step
			if (fluxLPViewer!=null) {
				fluxLPViewer.resetRenderingOptions();
				// A fresh empty list drops old highlights even when nothing is picked now.
				fluxLPViewer.highlightedLines = new Vector<Integer>();
			}
			if (pickedE_state!=null && pickedE_state.getPicked().size()>0) {
				Vector<String> rNames = getIDs4SelectedItems(DataModel.DataType.FLUX);
				if (rNames.size()>0 && fluxLPViewer!=null) {
					IDs = new Vector<Integer>();
					for (String rN : rNames)
						IDs.add(dMod.listOfLoadedRctFluxes.get(expNr).indexOf(rN));
					fluxLPViewer.highlightLines(IDs);
				}
				// Unlike parameters, a flux correlation cell is marked only when exactly two
				// reactions are picked.
				if (rNames.size()==2) {
					int rowID = dMod.listOfLoadedRctFluxes.get(expNr).indexOf(rNames.get(0));
					int colID = dMod.listOfLoadedRctFluxes.get(expNr).indexOf(rNames.get(1));
					if (fluxMeanCorrMViewer!=null && !sourceOfSel.equals(DataModel.DataType.FLUX.toString()+":mean"))
						fluxMeanCorrMViewer.addSelectedCell(rowID, colID);
					if (fluxSTDCorrMViewer!=null && !sourceOfSel.equals(DataModel.DataType.FLUX.toString()+":sd"))
						fluxSTDCorrMViewer.addSelectedCell(rowID, colID);
					for (Float f : fluxCorrMatrices.keySet())
						if (!fluxCorrMatrices.get(f).viewDesc.equals(sourceOfSel))
							fluxCorrMatrices.get(f).addSelectedCell(rowID, colID);
				}
			}
			if (fluxMeanCorrMViewer!=null)
				fluxMeanCorrMViewer.repaint();
			if (fluxSTDCorrMViewer!=null)
				fluxSTDCorrMViewer.repaint();
			for (Float f : fluxCorrMatrices.keySet())
				fluxCorrMatrices.get(f).repaint(); // repainting of not changed selections might bother...
		}
		if ((lastPickedType==PickedElementType.VERTEX || lastPickedType==PickedElementType.ALL) && (stateMeanCorrMViewer!=null || stateSTDCorrMViewer!=null || stateLPViewer!=null)) {
			// The state mean and STD matrices are cleared and refilled whatever the selection
			// source, unlike the flux ones.
			if (stateMeanCorrMViewer!=null)
				stateMeanCorrMViewer.selectedCells = null; // delete any highlighted, eventually a new cell gets added in next step
			if (stateSTDCorrMViewer!=null)
				stateSTDCorrMViewer.selectedCells = null; // delete any highlighted, eventually a new cell gets added in next step
			for (Float f : stateCorrMatrices.keySet())
				if (!stateCorrMatrices.get(f).viewDesc.equals(sourceOfSel))
					stateCorrMatrices.get(f).selectedCells = null; // delete any highlighted, eventually a new cell gets added in next step
			if (stateLPViewer!=null) {
				stateLPViewer.resetRenderingOptions();
				stateLPViewer.highlightedLines = new Vector<Integer>(); 
			}
			if (pickedV_state!=null && pickedV_state.getPicked().size()>0) {
				Vector<String> cNames = getIDs4SelectedItems(DataModel.DataType.STATE);
				if (cNames.size()>0 && stateLPViewer!=null) {
					IDs = new Vector<Integer>();
					for (String cN : cNames)
						IDs.add(dMod.listOfLoadedMCompStates.get(expNr).indexOf(cN));
					stateLPViewer.highlightLines(IDs);
				}
				if (cNames.size()==2) {
					int rowID = dMod.listOfLoadedMCompStates.get(expNr).indexOf(cNames.get(0));
					int colID = dMod.listOfLoadedMCompStates.get(expNr).indexOf(cNames.get(1));
					if (stateMeanCorrMViewer!=null)
						stateMeanCorrMViewer.addSelectedCell(rowID, colID);
					if (stateSTDCorrMViewer!=null)
						stateSTDCorrMViewer.addSelectedCell(rowID, colID);
					for (Float f : stateCorrMatrices.keySet())
						if (!stateCorrMatrices.get(f).viewDesc.equals(sourceOfSel))
							stateCorrMatrices.get(f).addSelectedCell(rowID, colID);
				}
			}
			if (stateMeanCorrMViewer!=null)
				stateMeanCorrMViewer.repaint();
			if (stateSTDCorrMViewer!=null)
				stateSTDCorrMViewer.repaint();
			for (Float f : stateCorrMatrices.keySet())
				stateCorrMatrices.get(f).repaint(); // repainting of not changed selections might bother...
		}
		if ((lastPickedType==PickedElementType.VERTEX || lastPickedType==PickedElementType.ALL) && outputLPViewer!=null) {
			if (outputLPViewer!=null) {
				outputLPViewer.resetRenderingOptions();
				outputLPViewer.highlightedLines = new Vector<Integer>(); 
			}
			// Outputs are taken from the graph view's picked outputs, not from the picked vertex
			// state.
			if (graphApp.pickedOutputs.size()>0 ) {
				IDs = new Vector<Integer>();
				for (String output : graphApp.pickedOutputs) {
					int id = dMod.getIdxOfOutput(output, expNr);
					// Outputs with no index in this experiment are skipped.
					if (id>=0)
						IDs.add(id);
				}
				outputLPViewer.highlightLines(IDs);
			}
		}
	}
}
