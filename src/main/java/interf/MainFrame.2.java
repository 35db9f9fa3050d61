package interf;
import edu.uci.ics.jung.algorithms.layout.Layout;
import edu.uci.ics.jung.algorithms.layout.StaticLayout;
import edu.uci.ics.jung.graph.Graph;
import edu.uci.ics.jung.visualization.layout.LayoutTransition;
import edu.uci.ics.jung.visualization.util.Animator;

import graph.ArchetypeEdge;
import graph.ArchetypeVertex;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentListener;
import java.awt.event.MouseListener;
import java.lang.reflect.Constructor;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.event.ChangeListener;

import layouts.BioNetLayout;
import layouts.CompartmentLayout;

public class MainFrame<V extends ArchetypeVertex,E extends ArchetypeEdge> extends JFrame implements ActionListener, ComponentListener, ChangeListener, MouseListener {

	/**
	 * This layout is the initial selection, and it replaces StaticLayout whenever refreshLayouts
	 * finds that entry selected.
	 */
	private static final Class<?> defaultLayout = BioNetLayout.class;
	public GraphApplet<V,E> graphApp;

	/**
	 * This class keeps the combo box selection, the per-entry layout cache and the viewer in step.
	 */
	private static final class LayoutChooser<V extends ArchetypeVertex,E extends ArchetypeEdge> implements ActionListener {
		private MainFrame<V,E> mFrame;
		private final JComboBox jcb;
		private final GraphApplet<V,E> gApp;
		/**
		 * There is one slot per combo entry, indexed like the combo box. A null slot means that
		 * entry has to be rebuilt.
		 */
		private Object[] layouts = null;
		private int lastSelLayoutIdx;
		private LayoutChooser(JComboBox jcb, GraphApplet<V,E> graphApp, MainFrame<V,E> mFrame) {
			this.mFrame = mFrame;
			this.jcb = jcb;
	        this.gApp = graphApp;
	        layouts = new Object[getCombos().length];
	        //initialize selected layout index with specific default layout
			int defIdx = 0;
			// This relies on defaultLayout appearing in getCombos(). If it is absent, defIdx ends
			// at getCombos().length, one past the last slot of layouts.
			for (Class<?> c: getCombos()) {
				if (c.equals(defaultLayout)) {
					break;
				}
				defIdx++;
			}
			lastSelLayoutIdx = defIdx;
		}

		public void refreshLayouts(Graph<V,E> graph) {
			Class<? extends Layout<V,E>> layoutC = (Class<? extends Layout<V,E>>)jcb.getSelectedItem();
			//if the static layout is selected, fall back to the default layout
			if (layoutC.equals(StaticLayout.class)) {
				layoutC = (Class<? extends Layout<V,E>>) defaultLayout;
				int defIdx = 0;
				for (Class<?> c: getCombos()) {
					if (c.equals(layoutC)) {
						break;
					}
					defIdx++;
				}
				lastSelLayoutIdx = defIdx;
				//Layout for selected item has already changed, so apply changes made to layouts array via actionPerformed()
				jcb.setSelectedIndex(lastSelLayoutIdx);
			}

			// This runs after any reselection above, so every cached slot is dropped and each
			// combo entry is rebuilt from the new graph on its next selection.
			resetLayouts();
			Object[] constructorArgs;
			// BioNetLayout and CompartmentLayout are built through a public (Graph, GraphApplet)
			// constructor. Every other combo entry needs a public (Graph) constructor, because
			// getConstructor finds only public ones.
			if (layoutC.equals(BioNetLayout.class) || layoutC.equals(CompartmentLayout.class)) {
				constructorArgs = new Object[] {graph, gApp};
			} else {
				constructorArgs = new Object[] {graph};
			}
			try {
				Constructor<? extends Layout<V,E>> constructor;

				if(layoutC.equals(BioNetLayout.class) || layoutC.equals(CompartmentLayout.class)) {
					constructor = layoutC.getConstructor(new Class[] {Graph.class, GraphApplet.class});
				}
				else {
					constructor = layoutC.getConstructor(new Class[] {Graph.class});
				}

				Object instance = constructor.newInstance(constructorArgs);
				Layout<V,E> newLayout = (Layout<V,E>) instance;
    			// The new layout starts from the vertex positions currently shown, not from fresh
    			// ones.
    			newLayout.setInitializer(gApp.vv.getGraphLayout());
    			newLayout.setSize(gApp.vv.getSize());
    			int idx = jcb.getSelectedIndex();
    			//set static layout to graph and apply the changed coordinates to the layout, so changes can be saved
    			StaticLayout<V,E> staticL = new StaticLayout<V,E>(graph, newLayout);
    			gApp.setGraph(graph, staticL);
    			//copy the layout also into the staticL. Transformations applied to the currently
    			//used layout are automatically also available from the staticL since it wraps
    			//the current layout
    			layouts[idx++] = staticL;
			} catch (Exception e) {
				e.printStackTrace();
			}
    	}

		//call this if node labels changed
		public void refreshLayout() {
			int idx = jcb.getSelectedIndex();
			resetLayout(idx);
			//necessary to force updateLayout to build a new layout
			lastSelLayoutIdx = -1;
			updateLayout();
		}

    	private void resetLayouts() {
    		layouts = new Object[getCombos().length];
    	}

    	public void resetLayout(int idx) {
    		layouts[idx] = null;
    	}

		@Override
        public void actionPerformed(ActionEvent arg0) {
			updateLayout();
        }

		private void updateLayout() {
    		Class<? extends Layout<V,E>> layoutC = (Class<? extends Layout<V,E>>)jcb.getSelectedItem();
    		Graph<V,E>[] graphHolder = (Graph<V,E>[]) new Graph<?, ?>[1];
    		graphHolder[0] = (Graph<V, E>) gApp.getGraph();

    		Object[] constructorArgs;
			if (layoutC.equals(BioNetLayout.class) || layoutC.equals(CompartmentLayout.class)) {
				constructorArgs = new Object[] {graphHolder[0], gApp};
			} else {
				constructorArgs = new Object[] {graphHolder[0]};
			}

	        int idx = jcb.getSelectedIndex();
	        //cannot modify layouts of imported graphs
	        if (gApp.layout != null) {
	        	try {

	        		Layout<V,E> newLayout = null;
	        		if(layouts[idx] != null) {
	        			//refer to predefined layout elements
	        			newLayout = (Layout<V,E>)layouts[idx];
	        		} else if (layoutC.equals(StaticLayout.class)) {
	        			// The static entry can only be built from loaded coordinates. Otherwise
	        			// the user is warned, the previous entry is reselected and newLayout stays
	        			// null.
	        			if (gApp.staticLayoutCoord != null && gApp.staticLayoutCoord.size() != 0) {
	        				//load coordinates
	        				Constructor<? extends Layout<V,E>> constructor = layoutC.getConstructor(new Class[] {Graph.class});
	        				Object[] constructorArgsSL = new Object[] {graphHolder[0]};
	        				Object instance = constructor.newInstance(constructorArgsSL);
	        				newLayout = (Layout<V,E>) instance;

	        				// Positions come from the loaded coordinates, not from the current
	        				// layout.
	        				newLayout.setInitializer(gApp.staticLayoutTransf);
	        				newLayout.setSize(gApp.vv.getSize());
	        			} else {
	        				JOptionPane.showMessageDialog(mFrame,
	        						"No predefined layout loaded yet!", "Warning",
	        						JOptionPane.INFORMATION_MESSAGE);
	        				//reset selection
	        				jcb.setSelectedIndex(lastSelLayoutIdx);
	        			}
	        		} else {
	        			// If the same entry is chosen again and nothing is cached, no transition
	        			// is started.
	        			if (lastSelLayoutIdx == idx) {
	        				//nothing to be done
	        				newLayout = null;
        				} else {
        					Constructor<? extends Layout<V,E>> constructor = layoutC.getConstructor(new Class[] {Graph.class});

	        				if(layoutC.equals(BioNetLayout.class) || layoutC.equals(CompartmentLayout.class)) {
	        					constructor = layoutC.getConstructor(new Class[] {Graph.class, GraphApplet.class});
	        				}

	        				Object instance = constructor.newInstance(constructorArgs);
	        				newLayout = (Layout<V,E>) instance;
		        			newLayout.setInitializer(gApp.vv.getGraphLayout());
		        			newLayout.setSize(gApp.vv.getSize());
        				}
	        		}

	        		// This saves the outgoing layout into its own slot while the viewer still
	        		// shows it, before the transition below replaces it. Switching back to that
	        		// entry then reuses it from layouts. It is skipped when the index is -1.
	        		if (lastSelLayoutIdx >= 0) {
	        			//saves layout of last selected layout
	        			layouts[lastSelLayoutIdx] = gApp.vv.getGraphLayout();
	        		}

	        		if (newLayout != null) {
	        			LayoutTransition<V,E> lt =
	        				new LayoutTransition<V,E>(gApp.vv, gApp.vv.getGraphLayout(), newLayout);
	        			Animator animator = new Animator(lt);
	        			animator.start();
	        			// Pan and zoom are reset so the new layout is not shown under the previous
	        			// view transform.
	        			gApp.vv.getRenderContext().getMultiLayerTransformer().setToIdentity();

	        			gApp.vv.repaint();

	        			// Only a freshly built layout is wrapped and cached. A cached one is
	        			// reused as is.
	        			if (layouts[idx] == null) {
	        				StaticLayout<V,E> staticL = new StaticLayout<V,E>(gApp.getGraph(), newLayout);
	        				gApp.setLayout(staticL);
							layouts[idx] = staticL;
	        			}
	        			// The second viewer is repainted only when a new layout was applied.
	        			gApp.svv.repaint();
	        		}

	        	} catch (Exception e) {
					e.printStackTrace();
				}
	        }

	        //make sure to handle reset correctly
	        lastSelLayoutIdx = idx;
		}
	}

	protected JMenuItem pmShowEdgeColorScale;
	protected JMenuItem pmShowVertexColorScale;
	protected JMenuItem pmShowParamTable;
	protected JMenuItem pmShowParamHist;
	protected JMenuItem pmShowParamScatPlot;
	protected JMenuItem pmShowPCAResultsM;
	protected JMenuItem pmShowParamCorrM;
	protected JMenu pmShowFluxLineP;
	protected JMenuItem pmShowCurrExpFluxLineP;
	protected JMenuItem pmShowCompExpFluxLineP;
	protected JMenuItem pmShowFluxScatPlot;
	protected JMenu pmShowFluxCorrM;
	protected JMenuItem pmShowMeanFluxCorrM;
	protected JMenuItem pmShowSTDFluxCorrM;
	protected JMenuItem pmShowFluxAtTCorrM;
	protected JMenu pmShowStateLineP;
	protected JMenuItem pmShowCurrExpStateLineP;
	protected JMenuItem pmShowCompExpStateLineP;
	protected JMenuItem pmShowStateScatPlot;
	protected JMenu pmShowStateCorrM;
	protected JMenuItem pmShowMeanStateCorrM;
	protected JMenuItem pmShowSTDStateCorrM;
	protected JMenuItem pmShowStateAtTCorrM;
	protected JMenu pmShowOutputLineDotPlot;
	protected JMenuItem pmShowCurrExpOutputLineDotPlot;
	protected JMenuItem pmShowCompExpOutputLineDotPlot;

	/**
	 * All popup items and submenus are created only here, so these fields stay null until this
	 * method runs. The %s markers are left unfilled in this method.
	 */
	private void initPopupMenuItems() {
		pmShowEdgeColorScale = makePopupMenuItem("Show color scale: edges");
		pmShowVertexColorScale = makePopupMenuItem("Show color scale: vertices");
		pmShowParamTable = makePopupMenuItem("Show table (Mean, STD): parameters");
		pmShowParamHist = makePopupMenuItem("Show histogram: parameter %s");
		pmShowParamScatPlot = makePopupMenuItem("Show scatter plot: parameters (%s,%s)");

		pmShowPCAResultsM = makePopupMenuItem("Show PCA-results matrix: parameters");
		pmShowPCAResultsM.setToolTipText("<html><p>Eigenvalueratio-Matrix:</p><p>Based on the principal component analysis (PCA).</p></html>");
		pmShowParamCorrM = makePopupMenuItem("Show correlation matrix: parameters");
		pmShowParamCorrM.setToolTipText("<html><p>Correlation-Matrix:</p><p>Contains all pairwise Pearson-correlations.</p></html>");

		pmShowFluxLineP = new JMenu("Show line plot: fluxes");
		pmShowFluxLineP.setToolTipText("<html><p>Lineplot:</p><p>Mean over time = line</p><p>Standard deviation over time = semi-transparent area around line</p><p>Data Points (only for outputs) = crosses</p></html>");
		pmShowCurrExpFluxLineP = makeMenuItem("time series of current exp.", null, pmShowFluxLineP);
		pmShowCurrExpFluxLineP.setToolTipText("<html><p>Includes all available timeseries</p><p>of the currently selected experiment!</p></html>");
		pmShowCompExpFluxLineP = makeMenuItem("compare time series of experiments", null, pmShowFluxLineP);
		pmShowCompExpFluxLineP.setToolTipText("<html><p>Includes all available timeseries</p><p>of the currently selected element(s)</p><p>for all available experiments!</p></html>");

		pmShowFluxScatPlot = makePopupMenuItem("Show scatter plot: fluxes (%s,%s) at t=%s");

		pmShowFluxCorrM = new JMenu("Show correlation matrix: fluxes");
		pmShowFluxCorrM.setToolTipText("<html><p>Correlation-Matrix:</p><p>Contains all pairwise Pearson-correlations.</p></html>");
		pmShowMeanFluxCorrM = makeMenuItem("Time series: Mean", null, pmShowFluxCorrM);
		pmShowSTDFluxCorrM = makeMenuItem("Time series: STD", null, pmShowFluxCorrM);
		pmShowFluxAtTCorrM = makeMenuItem("Sample for timepoint %s", null, pmShowFluxCorrM);

		pmShowStateLineP = new JMenu("Show line plot: states");
		pmShowStateLineP.setToolTipText("<html><p>Lineplot:</p><p>Mean over time = line</p><p>Standard deviation over time = semi-transparent area around line</p><p>Data Points (only for outputs) = crosses</p></html>");
		pmShowCurrExpStateLineP = makeMenuItem("time series of current exp.", null, pmShowStateLineP);
		pmShowCurrExpStateLineP.setToolTipText("<html><p>Includes all available timeseries</p><p>of the currently selected experiment!</p></html>");
		pmShowCompExpStateLineP = makeMenuItem("compare time series of experiments", null, pmShowStateLineP);
		pmShowCompExpStateLineP.setToolTipText("<html><p>Includes all available timeseries</p><p>of the currently selected element(s)</p><p>for all available experiments!</p></html>");

		pmShowStateScatPlot = makePopupMenuItem("Show scatter plot: states (%s,%s) at t=%s");

		pmShowStateCorrM = new JMenu("Show correlation matrix: states");
		pmShowStateCorrM.setToolTipText("<html><p>Correlation-Matrix:</p><p>Contains all pairwise Pearson-correlations.</p></html>");
		pmShowMeanStateCorrM = makeMenuItem("Mean", null, pmShowStateCorrM);
		pmShowSTDStateCorrM = makeMenuItem("STD", null, pmShowStateCorrM);
		pmShowStateAtTCorrM = makeMenuItem("Sample for timepoint %s", null, pmShowStateCorrM);

		pmShowOutputLineDotPlot = new JMenu("Show line/dot plot: outputs");
		pmShowOutputLineDotPlot.setToolTipText("<html><p>Lineplot:</p><p>Mean over time = line</p><p>Standard deviation over time = semi-transparent area around line</p><p>Data Points (only for outputs) = crosses</p></html>");
		pmShowCurrExpOutputLineDotPlot = makeMenuItem("time series of current exp.", null, pmShowOutputLineDotPlot);
		pmShowCurrExpOutputLineDotPlot.setToolTipText("<html><p>Includes all available timeseries</p><p>of the currently selected experiment!</p></html>");
		pmShowCompExpOutputLineDotPlot = makeMenuItem("compare time series of experiments", null, pmShowOutputLineDotPlot);
		pmShowCompExpOutputLineDotPlot.setToolTipText("<html><p>Includes all available timeseries</p><p>of the currently selected element(s)</p><p>for all available experiments!</p></html>");
	}

}
