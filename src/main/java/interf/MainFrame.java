package interf;
import edu.uci.ics.jung.graph.util.Pair;

import graph.ArchetypeEdge;
import graph.ArchetypeVertex;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.GridLayout;
import java.awt.event.ActionListener;
import java.awt.event.ComponentListener;
import java.awt.event.MouseListener;
import java.io.File;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JSlider;
import javax.swing.JToolBar;
import javax.swing.ScrollPaneConstants;
import javax.swing.event.ChangeListener;

import layouts.BioNetLayout;

/**
 * Main window of the viewer. It registers itself as action, component, change and mouse listener
 * for its own controls. V and E are the vertex and edge types of the displayed network.
 */
public class MainFrame<V extends ArchetypeVertex, E extends ArchetypeEdge> extends JFrame implements ActionListener, ComponentListener, ChangeListener, MouseListener {

	private static final long 																	serialVersionUID 					= 1L;
	private static final boolean																includeExpOptions					= true;

	/**
	 * Picks the statistic for dynamic correlations: the mean, the standard deviation, or the
	 * sample at one time point.
	 */
	public static enum DynCorrType {MEAN, STD, SAMPLE};
	public enum PickedElementType {EDGE, VERTEX, ALL};

	private static final Class<?> 																defaultLayout 						= BioNetLayout.class;

	//Labels for popup menu items:
	protected final String 																		LABEL_SHOW_SCATP_PARAM 				= "Show scatter plot: parameters (%s,%s)";
	/**
	 * Takes three arguments: two flux names and the time point.
	 */
	protected final String 																		LABEL_SHOW_SCATP_FLUX 				= "Show scatter plot: fluxes (%s,%s) at t=%s";
	/**
	 * Takes three arguments: two state names and the time point.
	 */
	protected final String 																		LABEL_SHOW_SCATP_STATE 				= "Show scatter plot: states (%s,%s) at t=%s";
	protected final String 																		LABEL_SHOW_PARAM_CORR_MATRIX 		= "Show correlation matrix: parameters";
	protected final String 																		LABEL_SHOW_PARAM_PCA_MATRIX 		= "Show PCA-results matrix: parameters";
	protected final String 																		LABEL_SHOW_FLUX_CORR_MATRIX 		= "Show correlation matrix: fluxes";
	/**
	 * The %s is filled with the time point of the sample.
	 */
	protected final String 																		LABEL_SHOW_FLUXS_CORR_MATRIX 		= "Sample for timepoint %s";
	protected final String 																		LABEL_SHOW_STATE_CORR_MATRIX 		= "Show correlation matrix: states";
	protected final String 																		LABEL_SHOW_STATES_CORR_MATRIX 		= "Sample for timepoint %s";
	protected final String 																		LABEL_SHOW_FLUX_LINE_PLOT 			= "Show line plot: fluxes";
	protected final String 																		LABEL_SHOW_STATE_LINE_PLOT 			= "Show line plot: states";
	protected final String 																		LABEL_SHOW_MEAS_LINE_PLOT 			= "Show line/dot plot: outputs";
	protected static final String 																LABEL_SHOW_COLORSC_E 				= "Show color scale: edges";
	protected static final String 																LABEL_SHOW_COLORSC_V 				= "Show color scale: vertices";
	/**
	 * The %s is filled with the parameter name.
	 */
	protected final String 																		LABEL_SHOW_HIST 					= "Show histogram: parameter %s";
	protected final String 																		LABEL_SHOW_ALL_HIST 				= "Show histogram: all selected parameters";
	protected final String 																		LABEL_SHOW_TABLE_OF_PARAM 			= "Show table (Mean, STD): parameters";

	private static final String 																LABEL_SHOW_SBML 					= "Show SBML structure as tree";
	private static final String 																LABEL_SHOW_IMPORT 					= "Show overview about imports";
	private static final String 																LABEL_ZOOM_IN 						= "Zoom in";
	private static final String 																LABEL_ZOOM_OUT 						= "Zoom out";

	//Descriptions for menue items
	protected static final String																OPEN_SBML_DESCRIPTION				= "<html><p>Import a SBML model of a biochemical</p><p>reaction network from a xml-file.</p></html>";
	protected static final String																OPEN_LAYOUT_DESCRIPTION				= "<html><p>Import a previously exported layout</p><p>for the biochemical reaction network.</p></html>";
	protected static final String																OPEN_PARAM_DESCRIPTION				= "<html><p>Import a set of parameter samples</p><p>from a file.</p></html>";
	protected static final String																OPEN_FLUX_DESCRIPTION				= "<html><p>Import a set of dynamic flux samples</p><p>for the currently selected experiment</p><p>(each flux from a separate file).</p></html>";
	protected static final String																OPEN_STATE_DESCRIPTION				= "<html><p>Import a set of dynamic state samples</p><p>for the currently selected experiment</p><p>(each state from a separate file).</p></html>";
	protected static final String																OPEN_OUTPUT_DESCRIPTION				= "<html><p>Import a set of outputs</p><p>for the currently selected experiment</p><p>(each output from a separate file).</p></html>";
	protected static final String																OPEN_EXP_DESCRIPTION				= "<html><p>Import all fluxes, states and outputs</p><p>that are available for the currently selected experiment</p><p>(by selecting a folder for the experiment).</p></html>";
	protected static final String																SAVE_LAYOUT_DESCRIPTION				= "<html><p>Save the current layout of the node-link</p><p>diagram of the BRN for eventual reuse</p><p>(later analysis of the same model).</p></html>";
	protected static final String																SAVE_IMG_DESCRIPTION				= "<html><p>Save the current view of </p><p>the BRN as image</p></html>";
	protected static final String																LINEPLOT_DESCRIPTION				= "<html><p>Lineplot:</p><p>Mean over time = line</p><p>Standard deviation over time = semi-transparent area around line</p><p>Data Points (only for outputs) = crosses</p></html>";
	protected static final String																LINEPLOT_DESCRIPTION_OPT1			= "<html><p>Includes all available timeseries</p><p>of the currently selected experiment!</p></html>";
	protected static final String																LINEPLOT_DESCRIPTION_OPT2			= "<html><p>Includes all available timeseries</p><p>of the currently selected element(s)</p><p>for all available experiments!</p></html>";
	protected static final String																CORRM_P_DESCRIPTION					= "<html><p>Correlation-Matrix:</p><p>Contains all pairwise Pearson-correlations.</p></html>";
	protected static final String																CORRM_EVR_DESCRIPTION				= "<html><p>Eigenvalueratio-Matrix:</p><p>Based on the principal component analysis (PCA).</p></html>";
	protected static final String 																EDGE_LABEL_CB_DESCRIPTION			= "<html><p>Show/hide from</p><p>edge label</p></html>";
	protected static final String 																EDGE_COL_VALUE_DESCRIPTION			= "<html><p>Map parameter or flux values</p><p>to the color of edges.</p></html>";
	protected static final String 																COL_VALUE_DESCRIPTION				= "<html><p>Map mean values and/or</p><p>standard deviations to color.</p></html>";
	protected static final String 																COL_NORM_DESCRIPTION				= "<html><p>Use local MIN and MAX of each</p><p>time series for normalization.</p></html>";
	protected static final String 																COL_MAP_MEAN_DESCRIPTION			= "<html><p>Select a color map</p><p>for mean values.</p></html>";
	protected static final String 																COL_MAP_STD_DESCRIPTION				= "<html><p>Select a color map</p><p>for standard deviations.</p></html>";

	private static final int controlsPanelHeight = 150;
	private static final int numColors = 11;
	private static final float incrVal = 0.1f;
	private static final float incrBrightn = 0.2f;
	private static final String fluxValTransfDescrip = "max(V,perc_5(V))";
	private static final String stateValTransfDescrip = "max(X,perc_5(X))";
	private static final String paramValTransfDescrip = "Theta";
	/**
	 * Alpha 30 of 255 keeps each point faint, so dense regions show up darker where points
	 * overlap.
	 */
	private static final Color scatPlotCol = new Color(238, 0, 0, 30);

	private JComponent contPane;
	public DataModel<V,E> dMod;

	public GraphApplet<V,E> graphApp;
	protected Container rightP;

	public JToolBar toolBar;
	public Box controls;

	private ImageIcon iconFrame;
	HashSet<Class<?>> disregardedTypes;
	private HashMap<JPopupMenu, JMenu> popupMenu2Parent;

	private JButton tbbZoomIn;
	private JButton tbbZoomOut;
	private JButton tbbShowImportInfo;
	private JButton tbtbShowSBML;

	private JMenuItem mmOpenSBML;
	private JMenuItem mmOpenLayout;
	private JMenuItem mmOpenParam;
	private JMenuItem mmOpenFlux;
	private JMenuItem mmOpenState;
	private JMenuItem mmOpenOutput;
	private JMenuItem mmOpenExperiment;
	private JMenuItem mmSaveLayout;
	private JMenuItem mmSaveImg;
	private JMenuItem mmInfo;

	protected JMenuItem pmShowParamScatPlot;
	protected JMenuItem pmShowFluxScatPlot;
	protected JMenuItem pmShowStateScatPlot;
	protected JMenuItem pmShowParamCorrM;
	protected JMenuItem pmShowPCAResultsM;
	protected JMenuItem pmShowParamHist;
	protected JMenuItem pmShowParamSingleHists;
	protected JMenuItem pmShowEdgeColorScale;
	protected JMenuItem pmShowVertexColorScale;
	protected JMenu pmShowFluxCorrM;
	protected JMenu pmShowStateCorrM;
	protected JMenuItem pmShowMeanFluxCorrM;
	protected JMenuItem pmShowSTDFluxCorrM;
	protected JMenuItem pmShowFluxAtTCorrM;
	protected JMenuItem pmShowMeanStateCorrM;
	protected JMenuItem pmShowSTDStateCorrM;
	protected JMenuItem pmShowStateAtTCorrM;
	protected JMenu pmShowFluxLineP;
	protected JMenu pmShowStateLineP;
	protected JMenu pmShowOutputLineDotPlot;
	protected JMenuItem pmShowCurrExpFluxLineP;
	protected JMenuItem pmShowCurrExpStateLineP;
	protected JMenuItem pmShowCurrExpOutputLineDotPlot;
	protected JMenuItem pmShowCompExpFluxLineP;
	protected JMenuItem pmShowCompExpStateLineP;
	protected JMenuItem pmShowCompExpOutputLineDotPlot;
	protected JMenuItem pmShowParamTable;

	private String[] colorScalesMean;
	private String[] colorScalesSTD;

	private Vector<String> experimentLabels4CB;
	private JComboBox layoutsCB;
	private JComboBox experCB;

	private JComboBox colS4EdgeMeanCM;
	private JComboBox colS4EdgeSTDCM;

	private JComboBox colS4VertexMeanCM;
	private JComboBox colS4VertexSTDCM;

	private JButton refreshLayoutB;
	private JButton addExpB;
	private JButton deleteExpB;
	private JButton showImportInfoB;

	private JRadioButton showParamStatRB;
	private JRadioButton showFluxStatRB;
	private JCheckBox showMeanValOnEdgeCB;
	private JCheckBox showSTDvalOnEdgeCB;
	private JCheckBox showPLabelCB;
	private JCheckBox showRLabelCB;

	private JCheckBox showStateStatCB;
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

	private ImageIcon[][] colorScaleIconsMeanBig;
	private ImageIcon[] colorScaleIconsSTDBig;

	private LayoutChooser<V,E> layoutChooser;
	private JSlider timeSliderFaC;
	/**
	 * Kept separate from the slider so the last chosen time point is known.
	 */
	private int timeSliderValue = 0;
	private final int timeSliderTickSize = 1;
	private JLabel selectedTPoint;
	private JButton forwardB;
	private JButton backwardB;
	private Timer timerTimeAnim;
	private Timer timerHighlAnim;
	private Timer timerHighlExtAnim;

	private JLabel infoPanelL;

	private JFrame sbmlTreeF;
	protected CorrMatrixViewer paramCorrMViewer;
	protected CorrMatrixViewer paramPCAMViewer;
	protected TableMatrixViewer paramTableMViewer;
	protected double[][] paramTableEntries;

	protected CorrMatrixViewer fluxMeanCorrMViewer;
	protected CorrMatrixViewer fluxSTDCorrMViewer;
	protected CorrMatrixViewer stateMeanCorrMViewer;
	protected CorrMatrixViewer stateSTDCorrMViewer;

	protected ColorScaleViewer vertexColSViewer;
	protected ColorScaleViewer edgeColSViewer;

	private LinkedUncertainLinePlotViewer fluxLPViewer;
	private LinkedUncertainLinePlotViewer stateLPViewer;
	private LinkedUncertaintyLineDotPlotViewer outputLPViewer;

	private UncertainLineplotViewerOrgMath fluxCompareLPViewer;
	private UncertainLineplotViewerOrgMath stateCompareLPViewer;
	private UncertainLineDotPlotViewerOrgMath outputCompareLPViewer;

	/**
	 * One scatter plot viewer is kept per pair of element names.
	 */
	private HashMap<Pair<String>, LinkedPCA2D> fluxScatterplots = new HashMap<Pair<String>, LinkedPCA2D>();
	private HashMap<Pair<String>, LinkedPCA2D> stateScatterplots = new HashMap<Pair<String>, LinkedPCA2D>();

	/**
	 * One correlation matrix viewer is kept per time point. Lookups need the exact same Float
	 * value.
	 */
	private HashMap<Float, CorrMatrixViewer> fluxCorrMatrices = new HashMap<Float, CorrMatrixViewer>();
	private HashMap<Float, CorrMatrixViewer> stateCorrMatrices = new HashMap<Float, CorrMatrixViewer>();

	protected File layoutFile = null;

	//Flags
	private boolean percThresChosen = false;

	//Last selection
	private DataModel.DataType typeOfLastSelection;
	private PickedElementType lastPickedType;

	private String sourceOfSel = "";

	/**
	 * Order matters here. The data model must exist before the popup items and the GraphApplet,
	 * which receives it. GraphApplet must exist before initGUI, because ContentPane reads its svv
	 * and gzsp views.
	 */
	public MainFrame(String title) {
		super(title);
		this.setFocusable(true);
		this.setPreferredSize(new Dimension(Start.INITIAL_SCREEN_WIDTH, Start.INITIAL_SCREEN_HEIGHT));
		// Smallest size at which the controls still fit.
		this.setMinimumSize(new Dimension(970, 700));

		//Prepare some of the data structures
		dMod = new DataModel<V,E>();

		//Initialize popup menu items
		initPopupMenuItems();

		//Enclose the network visualization in the graph-applet
		graphApp = new GraphApplet<V,E>(this, dMod);

		initGUI();

		//Set some default values
		LinkedPCA2D.scatPlotCol = scatPlotCol;

		// toFront is queued on the event thread, so it runs after the work currently being handled
		// there, not inside this constructor.
		final JFrame parent = this;
		java.awt.EventQueue.invokeLater(new Runnable(){ @Override public void run(){ parent.toFront(); } });
	}

	/**
	 * Blinks the given names in the graph view by selecting and deselecting them on each timer
	 * tick.
	 */
	public class HighlightAnimation extends TimerTask{

		int maxStep = 6;
		int step = 0;
		Vector<String> selNames;

		public HighlightAnimation(Vector<String> selNames) {
			this.selNames = selNames;
		}

		@Override
		public void run() {
			// Steps 0..6 make seven ticks. Even steps show the selection and odd steps clear it,
			// so the blinking always ends on step 6 with the selection visible.
			if(step<=maxStep)
			{
				if(step % 2 ==0)
					updateSelectedItems(selNames, true);
				else updateSelectedItems(new Vector<String>(), true);
				step++;
			}
			else {
				// Cancelling from inside the task stops any further runs. Clearing the field and
				// sourceOfSel marks the highlight as finished.
				timerHighlAnim.cancel();
				timerHighlAnim = null;
				sourceOfSel = "";
			}
		}

	}
	
	/**
	 * Blinks the current graph selection in the external plot windows.
	 */
	public class HighlightExternalAnimation extends TimerTask{

		int maxStep = 6;
		int step = 0;

		@Override
		public void run() {
			if(step<=maxStep)
			{
				// Even steps push the current picked state to the external windows, and odd steps
				// clear it with nulls. Seven ticks end with the selection shown.
				if(step % 2 ==0)
					updateSelectionInExternalWindows(graphApp.pickedE_state,graphApp.pickedV_state);
				else updateSelectionInExternalWindows(null,null);
				step++;
			}
			else if(timerHighlExtAnim!=null)
			{
				timerHighlExtAnim.cancel();
				timerHighlExtAnim = null;
			}
		}

	}

	/**
	 * Steps the time slider from currTime toward minT or maxT on each timer tick.
	 */
	public class TimeAnimation extends TimerTask{

		int maxT = 0;
		int minT = 0;
		int time = 0;
		int step = 0;

		public TimeAnimation(int currTime, int min, int max, int step) {
			time = currTime;
			minT = min;
			maxT = max;
			this.step = step;
		}

		@Override
		public void run() {
			// Step's sign sets the direction: a negative step runs toward minT, a positive one
			// toward maxT. Each tick moves the slider by one step until the bound is reached.
			if((step<0 && time>minT) || (step>0 && time<maxT)){
				time += step;
				timeSliderFaC.setValue(time);
			}
			else {
				// Reaching a bound takes two more ticks. First the warning background is shown and
				// time is pushed one step past the bound, so it no longer equals minT or maxT. On
				// the next tick the background is reset and the timer stops. Example: maxT=10,
				// step=1, time=9 gives 10, then the warning with time 11, then the reset and
				// cancel.
				if(time==minT || time==maxT){
					graphApp.vv.setBackground(GraphApplet.WARNING_BACKGROUND_COLOR);
					time += step;
				}
				else{
					graphApp.vv.setBackground(GraphApplet.DEF_BACKGROUND_COLOR);
					timerTimeAnim.cancel();
					timerTimeAnim = null;
					// The interesting edges and vertices are dropped only once the animation has
					// ended at a bound.
					graphApp.interestingEdges = null;
					graphApp.interestingVertices = null;
				}
			}
		}

	}

	//Content pane holding the graph view, the satellite view and the info panel
	public class ContentPane extends JPanel{

		private static final long serialVersionUID = 1L;

		private MainFrame<V,E> mFrame;

		/**
		 * Graph view on the left, and on the right a column holding the satellite view above the
		 * info panel.
		 */
		public ContentPane(final MainFrame<V,E> frame) {
			super(new BorderLayout());

			mFrame = frame;

			this.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));

			//Info about currently selected items
			JPanel infoP = new JPanel();
			infoP.setBorder(BorderFactory.createTitledBorder(BorderFactory.createRaisedBevelBorder(), "Information about selected item(s):"));
			infoP.setLayout(new GridLayout(1,1));
			// The height of 3000 leaves the panel free to grow vertically, while its width stays
			// capped at the satellite width.
			infoP.setMaximumSize(new Dimension(Start.INITIAL_SCREEN_WIDTH_SAT,3000));
			infoP.setMinimumSize(new Dimension(200,150));
			// Written through the given frame, so that frame's info label is the one that gets
			// updated.
			mFrame.infoPanelL = new JLabel("no item selected");
			JScrollPane infoPSP = new JScrollPane(infoPanelL, ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED, ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);
			infoPSP.setViewportBorder(BorderFactory.createLineBorder(Color.black,1));

			infoP.add(infoPSP);

			//Containing both the surface-view and info
			rightP = new JPanel();
			rightP.setLayout(new BoxLayout(rightP, BoxLayout.PAGE_AXIS));
			// A width within ±2 of the satellite width lets the box layout give all leftover width
			// to the graph view.
			rightP.setPreferredSize(new Dimension(Start.INITIAL_SCREEN_WIDTH_SAT-2,Start.INITIAL_SCREEN_HEIGHT));
			rightP.setMaximumSize(new Dimension(Start.INITIAL_SCREEN_WIDTH_SAT+2,3000));
			rightP.add(mFrame.graphApp.svv);
			rightP.add(infoP);

			Container panel = new JPanel(new BorderLayout());
			// The line-axis BoxLayout replaces the BorderLayout passed above. It has to be built
			// with the panel it lays out.
			panel.setLayout(new BoxLayout(panel, BoxLayout.LINE_AXIS));

			panel.add(mFrame.graphApp.gzsp);
			panel.add(rightP);

			this.add(panel);
		}

	}
	
}
