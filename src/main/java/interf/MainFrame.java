package interf;
import edu.uci.ics.jung.algorithms.layout.CircleLayout;
import edu.uci.ics.jung.algorithms.layout.FRLayout;
import edu.uci.ics.jung.algorithms.layout.KKLayout;
import edu.uci.ics.jung.algorithms.layout.Layout;
import edu.uci.ics.jung.algorithms.layout.SpringLayout;
import edu.uci.ics.jung.algorithms.layout.StaticLayout;
import edu.uci.ics.jung.graph.Graph;
import edu.uci.ics.jung.graph.util.Pair;
import edu.uci.ics.jung.visualization.layout.LayoutTransition;
import edu.uci.ics.jung.visualization.picking.PickedState;
import edu.uci.ics.jung.visualization.util.Animator;

import graph.ArchetypeEdge;
import graph.ArchetypeVertex;
import graph.bioNetwork.CompoundVertex;
import graph.bioNetwork.ReactionEdge;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.FlowLayout;
import java.awt.Graphics2D;
import java.awt.GridLayout;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;

import javax.imageio.ImageIO;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.DefaultListCellRenderer;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JSlider;
import javax.swing.JTextField;
import javax.swing.JToggleButton;
import javax.swing.JToolBar;
import javax.swing.JTree;
import javax.swing.RootPaneContainer;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.filechooser.FileFilter;
import javax.swing.filechooser.FileNameExtensionFilter;

import algorithms.statistics.CorrelationMatrix.CorrelationType;
import algorithms.statistics.CorrelationMatrix;
import algorithms.statistics.PCApairwise;
import dataStorage.DoubleArrayFunctions;
import dataStorage.ToString;
import interf.DataModel.DataType;
import io.IO;
import layouts.BioNetLayout;
import layouts.CompartmentLayout;
import org.math.array.DoubleArray;

public class MainFrame<V extends ArchetypeVertex, E extends ArchetypeEdge> extends JFrame implements ActionListener, ComponentListener, ChangeListener, MouseListener {

	private static final long 																	serialVersionUID 					= 1L;
	private static final boolean																includeExpOptions					= true;


	/**
	 * MEAN and STD pick column 0 or 1 of the per-item mean/STD arrays in
	 * handleShowCorrelationMatrix. SAMPLE reads the raw samples at the slider's current time
	 * point, and its matrices are kept per time point in fluxCorrMatrices or stateCorrMatrices.
	 */
	public enum DynCorrType {MEAN, STD, SAMPLE}; //use for FLUX and STATE
    /*** ENUM DEFINITIONS **********************************************************/
    public enum PickedElementType{
        /**
         * EDGE makes updateSelectionInExternalWindows refresh the parameter and flux viewers,
         * VERTEX the state and output viewers, and ALL refreshes every group. setSelectedItems
         * maps parameter and flux selections to EDGE and every other data type to VERTEX.
         */
        EDGE,VERTEX,ALL
    }


	/**
	 * The entry selected at start-up. LayoutChooser looks up its index in getCombos, and
	 * refreshLayouts falls back to it when the combo shows StaticLayout, because a freshly
	 * imported graph has no stored coordinates.
	 */
	private static final Class<?> defaultLayout = BioNetLayout.class;

	//Labels for popup menu items:
	protected final String 																		LABEL_SHOW_SCATP_PARAM 				= "Show scatter plot: parameters (%s,%s)";
	/**
	 * The %s slots are filled with String.format in updatePopupMenuAccessibility: two reaction or
	 * species names, then the time value at the slider's current index, so the label always names
	 * the pair and the time the plot would use.
	 */
	protected final String 																		LABEL_SHOW_SCATP_FLUX 				= "Show scatter plot: fluxes (%s,%s) at t=%s";
	protected final String 																		LABEL_SHOW_SCATP_STATE 				= "Show scatter plot: states (%s,%s) at t=%s";
	protected final String 																		LABEL_SHOW_PARAM_CORR_MATRIX 		= "Show correlation matrix: parameters";
	protected final String 																		LABEL_SHOW_PARAM_PCA_MATRIX 		= "Show PCA-results matrix: parameters";
	protected final String 																		LABEL_SHOW_FLUX_CORR_MATRIX 		= "Show correlation matrix: fluxes";
	/**
	 * The single %s is replaced with the current slider time whenever the popup state is
	 * recomputed and the current experiment holds data of this type.
	 */
	protected final String 																		LABEL_SHOW_FLUXS_CORR_MATRIX 		= "Sample for timepoint %s";
	protected final String 																		LABEL_SHOW_STATE_CORR_MATRIX 		= "Show correlation matrix: states";
	protected final String 																		LABEL_SHOW_STATES_CORR_MATRIX 		= "Sample for timepoint %s";
	protected final String 																		LABEL_SHOW_FLUX_LINE_PLOT 			= "Show line plot: fluxes";
	protected final String 																		LABEL_SHOW_STATE_LINE_PLOT 			= "Show line plot: states";
	protected final String 																		LABEL_SHOW_MEAS_LINE_PLOT 			= "Show line/dot plot: outputs";
	/**
	 * Static, unlike most labels, and used only as item text for the two colour-scale popup items
	 * built in initPopupMenuItems.
	 */
	protected static final String 																LABEL_SHOW_COLORSC_E 				= "Show color scale: edges";
	protected static final String 																LABEL_SHOW_COLORSC_V 				= "Show color scale: vertices";
	protected final String 																		LABEL_SHOW_HIST 					= "Show histogram: parameter %s";
	protected final String 																		LABEL_SHOW_ALL_HIST 				= "Show histogram: all selected parameters";
	protected final String 																		LABEL_SHOW_TABLE_OF_PARAM 			= "Show table (Mean, STD): parameters";

	private static final String 																LABEL_SHOW_SBML 					= "Show SBML structure as tree";
	private static final String 																LABEL_SHOW_IMPORT 					= "Show overview about imports";
	private static final String 																LABEL_ZOOM_IN 						= "Zoom in";
	private static final String 																LABEL_ZOOM_OUT 						= "Zoom out";

	//Descriptions for menue items
	protected static final String																OPEN_SBML_DESCRIPTION				= "<html><p>Import a SBML model of a biochemical</p><p>reaction network from a xml-file.</p></html>";
	/**
	 * Text starting with <html> is rendered as HTML by Swing, so each <p> becomes one line of the
	 * tool tip set on the matching menu item or control.
	 */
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

	/**
	 * Shared preferred and maximum height of the four panels in the bottom control box, so they
	 * stay one row high.
	 */
	private static final int controlsPanelHeight = 150;
	/**
	 * Swatches per row in getColorsForColorScaleM; with the step incrVal of 0.1 the normalised
	 * value runs from 0.0 to 1.0 in eleven steps.
	 */
	private static final int numColors = 11;
	/**
	 * Step of the normalised mean along one colour-scale row, and of the STD when only the STD is
	 * mapped.
	 */
	private static final float incrVal = 0.1f;
	/**
	 * Step of the normalised STD between the rows of the combined scale: six rows at 0.0, 0.2,
	 * 0.4, 0.6, 0.8 and 1.0. updateColSViewer uses the same step to label the rows.
	 */
	private static final float incrBrightn = 0.2f;
	/**
	 * Printable descriptions of the plotted quantity. getAttrValDescrip wraps them as log10(...)
	 * when log scaling is set for the data type, and the result labels the colour-scale viewer.
	 */
	private static final String fluxValTransfDescrip = "max(V,perc_5(V))";
	private static final String stateValTransfDescrip = "max(X,perc_5(X))";
	private static final String paramValTransfDescrip = "Theta";
	/**
	 * Red with alpha 30 of 255, so overlapping scatter points build up darker areas; the
	 * constructor copies it into the static LinkedPCA2D.scatPlotCol.
	 */
	private static final Color scatPlotCol = new Color(238, 0, 0, 30);

	/**
	 * The ContentPane placed in the CENTER region: graph view on the left, satellite view and info
	 * panel on the right.
	 */
	private JComponent contPane;
    /*** core elements ****************************************************************/    
    // data model
    public DataModel<V, E> dMod;
	/**
	 * Holds the main view vv, the satellite view svv, the scroll pane gzsp and the pick states of
	 * edges, vertices and outputs that most methods here read or reset.
	 */
	public GraphApplet<V,E> graphApp;
	/**
	 * Column to the right of the graph with the satellite view over the info panel. It is created
	 * inside ContentPane, and componentResized caps its width at one fifth of the frame.
	 */
	protected Container rightP;

	//menus & menuIcons
	public JToolBar toolBar;
	/**
	 * Horizontal box in the SOUTH region holding the layout/experiment, edge, time and vertex
	 * panels in that order.
	 */
	public Box controls;

    private ImageIcon iconFrame; //icon for this frame
    
    /**
     * Classes skipped by setAccessibility when it checks whether every child of a popup menu is
     * disabled; initGUI fills it with the two separator classes.
     */
    HashSet<Class<?>> disregardedTypes; //for I/O of the frame, menuitems of these classes won't be disabled

	/**
	 * assigns a parent jMenu to jPopupMenu
	 */
	private HashMap<JPopupMenu, JMenu> popupMenu2Parent;

  /* Toolbar */
  private JButton tbbZoomIn;
	/**
	 * Toolbar buttons are made by makeToolBarButton with this frame as listener; actionPerformed
	 * tells them apart by object identity.
	 */
	private JButton tbbZoomOut;
	private JButton tbbShowImportInfo;
	private JButton tbtbShowSBML;
   
    /* menu items for menu buttons */
    // open
    private JMenuItem mmOpenSBML;
	/**
	 * File-menu items; their enabled state comes from updateMenuBarAccessibility, where only Open
	 * SBML and About stay enabled without a model.
	 */
	private JMenuItem mmOpenLayout;
	private JMenuItem mmOpenParam;
	private JMenuItem mmOpenFlux;
	private JMenuItem mmOpenState;
	private JMenuItem mmOpenOutput;
	private JMenuItem mmOpenExperiment;
    
    // save
    private JMenuItem mmSaveLayout;
	/**
	 * Saves the current main view as a PNG via handleSaveToPng.
	 */
	private JMenuItem mmSaveImg;
    // info
    private JMenuItem mmInfo;

	// pop-up menu items/lists that require extra handling
	protected JMenuItem pmShowParamScatPlot, pmShowFluxScatPlot, pmShowStateScatPlot, pmShowParamCorrM, pmShowPCAResultsM;
	/**
	 * Its text is rewritten by updatePopupMenuAccessibility: the parameter name for one selected
	 * parameter, a generic label for several.
	 */
	protected JMenuItem pmShowParamHist;
	protected JMenuItem pmShowParamSingleHists;
	protected JMenuItem pmShowEdgeColorScale;
	protected JMenuItem pmShowVertexColorScale;
	/**
	 * Submenus rather than items; their three children pick mean, STD or single-time-point
	 * correlation matrices.
	 */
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
	/**
	 * Opens the Mean/STD table of all loaded parameters via handleShowParamTable.
	 */
	protected JMenuItem pmShowParamTable;

	/**
	 * Names of the offered colour scales; the combo items are indices into these arrays, and each
	 * name also forms the icon file names loaded in initGUI.
	 */
	private String[] colorScalesMean;
	private String[] colorScalesSTD;

	/**
	 * Experiment names in combo order. Its size above one enables experCB, its last element yields
	 * the next experiment number, and the import overview table has one column per entry.
	 */
	private Vector<String> experimentLabels4CB;


	//left combi-panel:
	private JComboBox layoutsCB;

    //specific GUI components for MainFrame for this application

	//parameter
    private JComboBox experCB;
	
	// All internal appearance/functioning properties/variables
	private JComboBox colS4EdgeMeanCM;
	/**
	 * Selects the STD colour scale for edges; updateMenuItemsAccessibility enables it only when
	 * STD is shown without the mean.
	 */
	private JComboBox colS4EdgeSTDCM;

	//vertex rendering
	private JComboBox colS4VertexMeanCM;
	private JComboBox colS4VertexSTDCM;


	//bottom panel:

	private JButton refreshLayoutB;
	private JButton addExpB;
	private JButton deleteExpB;
	private JButton showImportInfoB;
    /* edge  settings */
    // en- or disable flux statistics mode
    private JRadioButton showParamStatRB;
	/**
	 * The two radio buttons share a ButtonGroup, so once one is chosen exactly one of parameter or
	 * flux values colours the edges.
	 */
	private JRadioButton showFluxStatRB;
    // determine color scale, specify whether mean etc. shall be displayed or not
    private JCheckBox showMeanValOnEdgeCB;
	/**
	 * Toggles mapping the STD to edge colour; selected by default, which matches the STD scale set
	 * on the applet at the end of the edge panel setup.
	 */
	private JCheckBox showSTDvalOnEdgeCB;
    // reaction labels
    private JCheckBox showPLabelCB;
	private JCheckBox showRLabelCB;
    /* vertex settings */
    private JCheckBox showStateStatCB;	        

  /* rendering options for vertices */
  private JCheckBox showMeanValOnVertexCB;
	/**
	 * Vertex counterparts of the edge mean/STD check boxes; they take effect only while
	 * showStateStatCB is selected.
	 */
	private JCheckBox showSTDvalOnVertexCB;
    // flux normalization
    private JCheckBox localFluxNorm;   
    // state normalization
    private JCheckBox localStateNorm;  

	/**
	 * Legend labels under each rendering panel: min and max texts around a colour-scale image,
	 * refreshed by updateEColorMapDescription and updateVColorMapDescription.
	 */
	private JLabel minVertexAttrL;
	private JLabel maxVertexAttrL;
	private JLabel vertexColorScaleImgL;
	private JLabel minEdgeAttrL;
	private JLabel maxEdgeAttrL;
	private JLabel edgeColorScaleImgL;

	/**
	 * Legend icons per mean scale: index 0 is the mean-only image, index 1 the image used when the
	 * STD is mapped as well.
	 */
	private ImageIcon[][] colorScaleIconsMeanBig;
	/**
	 * Legend icons per STD scale, indexed like colorScalesSTD; entry 0 is also the starting legend
	 * image of both panels.
	 */
	private ImageIcon[] colorScaleIconsSTDBig;

	/**
	 * Listener on layoutsCB that builds, caches and animates between layouts.
	 */
	private LayoutChooser<V,E> layoutChooser;
    
    /* select current x-axis value, i.e. time point */
    /* settings for time slider */
    private JSlider timeSliderFaC;
  /**
   * Slider index shown before the latest change; stateChanged passes it with the new index to the
   * search for interesting edges and vertices during an animation.
   */
  private int timeSliderValue = 0;
	/**
	 * Minor tick spacing of the slider until updateTimeSlider replaces it.
	 */
	private final int timeSliderTickSize = 1;
    /**
     * Its text, a leading space plus the printable time, is parsed back by getCurrentTimePoint.
     */
    private JLabel selectedTPoint;       // JLabel showing the currently set time point
	private JButton forwardB;
	private JButton backwardB;
	/**
	 * Non-null while a step button is held. mousePressed creates it, and mouseReleased, a manual
	 * step or TimeAnimation reaching past a boundary cancels and clears it.
	 */
	private Timer timerTimeAnim;
    
    private Timer timerHighlAnim;      // timer for highlight animation
    private Timer timerHighlExtAnim;   // timer for external highlight animation
    
    /*
     * Attributes
     */
    /* concerning main frame layout  */
    private JLabel infoPanelL;

	/**
	 * Tree window of the loaded SBML document, built on first request and disposed when another
	 * model is imported.
	 */
	private JFrame sbmlTreeF;

	/**
	 * Null until first opened; a parameter reimport hides and clears all three so they are rebuilt
	 * from the new samples.
	 */
	protected CorrMatrixViewer paramCorrMViewer, paramPCAMViewer;
	protected TableMatrixViewer paramTableMViewer;
    /**
     * Mean and STD rows of the parameter table, kept so that recolouring the table does not
     * rebuild its values.
     */
    protected double[][] paramTableEntries; //used to avoid recalculations
    //fluxes
    protected CorrMatrixViewer fluxMeanCorrMViewer;
	/**
	 * Built once per data set; updateLinkedViews, resetFluxViewers or resetStateViewers close them
	 * and set them back to null after the data changes.
	 */
	protected CorrMatrixViewer fluxSTDCorrMViewer;
    //states
    protected CorrMatrixViewer stateMeanCorrMViewer;
	protected CorrMatrixViewer stateSTDCorrMViewer;
	/* color to state value min/ max color scale viewers */
	protected ColorScaleViewer vertexColSViewer;
    //both (parameter and flux)
    protected ColorScaleViewer edgeColSViewer; //color scale legend for the mean and sd values mapped to edges

	// line plot for fluxes
	private LinkedUncertainLinePlotViewer fluxLPViewer;
	// line plot for metabol. comp. states
	private LinkedUncertainLinePlotViewer stateLPViewer;
	// line plot with dots (outputs)
	private LinkedUncertaintyLineDotPlotViewer outputLPViewer;
    // LP for all fluxes/states/outputs within one org math
    private UncertainLineplotViewerOrgMath fluxCompareLPViewer;
	/**
	 * Comparison plots across experiments; they are rebuilt rather than updated whenever the
	 * selection or data changes.
	 */
	private UncertainLineplotViewerOrgMath stateCompareLPViewer;
    private UncertainLineDotPlotViewerOrgMath outputCompareLPViewer; //compare individuals
	/**
	 * Open flux scatter plots keyed by the pair of experiment-suffixed flux ids, so a request for
	 * an open pair refreshes that window instead of opening another.
	 */
	private HashMap<Pair<String>, LinkedPCA2D> fluxScatterplots = new HashMap<Pair<String>, LinkedPCA2D>();
	private HashMap<Pair<String>, LinkedPCA2D> stateScatterplots = new HashMap<Pair<String>, LinkedPCA2D>();
    /**
     * Open single-time-point correlation matrices keyed by their time value; updateLinkedViews
     * closes and removes all of them on data changes.
     */
    private HashMap<Float, CorrMatrixViewer> fluxCorrMatrices= new HashMap<Float, CorrMatrixViewer>();
	private HashMap<Float, CorrMatrixViewer> stateCorrMatrices = new HashMap<Float, CorrMatrixViewer>();

	/**
	 * Set after a successful layout import.
	 */
	protected File layoutFile = null;
	/**
	 * Becomes true once the percentile dialog accepted valid values; after that
	 * askForPercentileThreshold never asks again in this session.
	 */
	private boolean percThresChosen = false;

	/** Type of last selection. */
	private DataModel.DataType typeOfLastSelection;
	/**
	 * Decides which viewer groups updateSelectionInExternalWindows and updateComparisonLPs touch.
	 */
	private PickedElementType lastPickedType;
	
	/**
	 * Cleared by highlightSelectionInExternalWindows and at the end of a HighlightAnimation, so
	 * later updates reach every viewer again.
	 */
	private String sourceOfSel = ""; // identifies the viewer the current selection came from, e.g. "PARAMETER:Pearsons", "PARAMETER:PCA" or "PARAMETER:Table"

	/**
	 * Creates the data model, the popup items and the graph applet before initGUI lays out the
	 * window, then asks for the frame to be brought to the front.
	 */
	public MainFrame(String title) {
		super(title);
		this.setFocusable(true);
		// Starts at the size configured in Start; the minimum below keeps the bottom control
		// panels from being squeezed.
		this.setPreferredSize(new Dimension(Start.INITIAL_SCREEN_WIDTH, Start.INITIAL_SCREEN_HEIGHT));
		this.setMinimumSize(new Dimension(970, 700));

		//Prepare some of the data structures
		dMod = new DataModel<V,E>();

		//Initialize popup menu items
		initPopupMenuItems();

		//Enclose the network visualization in the graph-applet
		graphApp = new GraphApplet<V,E>(this, dMod);

		// initGUI reads graphApp's views and sets its colour scales, so it must run after the
		// applet exists; it ends by packing and showing the frame.
		initGUI();

		//Set some default values
		LinkedPCA2D.scatPlotCol = scatPlotCol;

		// Deferred with invokeLater so toFront runs after the constructor returns and the pending
		// events of showing the window have been processed.
		final JFrame parent = this;
		java.awt.EventQueue.invokeLater(new Runnable(){ @Override public void run(){ parent.toFront(); } });
	}
    
    /**********************************************************************************
     * inner classes
     **********************************************************************************/
    
    /**
     * Animation class; this section implements a custum TimerTask.
     * This animation serves to highlight one (or multiple equal) item(s) in the 
     * heat map, i.e. in the main-window, at the reaction- or state-charts, etc.
     */
    public class HighlightAnimation extends TimerTask {
        /**
         * Ticks 0 to 6 alternate highlight (even steps) and no highlight (odd steps), giving four
         * flashes and three gaps; the eighth tick cancels the timer. At the 170 ms period used by
         * setSelectedItems that is about 1.2 s of blinking.
         */
        int maxStep = 6;
        int step = 0;
        /**
         * setSelectedItems stores the new Timer in timerHighlAnim before creating this task, so
         * the captured value identifies the timer that runs it.
         */
        final Timer timer = timerHighlAnim; // the timer this task is scheduled on
        
        /**
         * Ids to pick on each highlight step; an empty vector is passed on the off steps to clear
         * the picks.
         */
        Vector<String> selNames;
        
        public HighlightAnimation(Vector<String> selNames){
            this.selNames = selNames;
        }
    
        /** Hands the tick to the event thread; a tick of a cancelled or replaced animation does nothing. */
        @Override
        public void run() {
            // Runs on the Timer thread, so the Swing work is posted to the event thread, where
            // comparing fields is free of races with the code that replaces or cancels timers.
            SwingUtilities.invokeLater(new Runnable(){ @Override public void run(){ if( timer == timerHighlAnim ) tick(); } });
        }

        /**
         * Each even step re-picks the ids with replaceOldSel true; each odd step passes an empty
         * list, which only clears the picks of the last selection type.
         */
        private void tick() {            
           if(step <= maxStep){
               if( step%2 == 0 )
                   // display highlighting
                   updateSelectedItems(selNames, true );
               else            
                   // display not highlighting
                   updateSelectedItems(new Vector<String>(), true );
               step++;
           }
           else{                          
                // Cancelling stops later runs; clearing the field lets a new animation start and
                // makes any already queued tick of this task a no-op.
                timerHighlAnim.cancel();          
                timerHighlAnim = null;
                sourceOfSel="";
           }
        }       
    }
    
    /**
     * Animation class; this section implements a custom TimerTask.
     * This animation serves to highlight an edge and/or an vertex in
     * an external window.
     */
    public class HighlightExternalAnimation extends TimerTask {
        /**
         * Same seven-step blink as HighlightAnimation, but it flashes the selection in the linked
         * viewers rather than in the graph.
         */
        int maxStep = 6;
        int step = 0;
        /**
         * Captured at construction, after highlightSelectionInExternalWindows stored the new timer
         * in the field.
         */
        final Timer timer = timerHighlExtAnim; // the timer this task is scheduled on
    
        /** Hands the tick to the event thread; a tick of a cancelled animation does nothing. */
        @Override
        public void run() {
            SwingUtilities.invokeLater(new Runnable(){ @Override public void run(){ if( timer == timerHighlExtAnim ) tick(); } });
        }

        private void tick() {
           if(step <= maxStep){
               // Passing the live pick states re-adds the highlights; passing null on odd steps
               // leaves every viewer cleared, because updateSelectionInExternalWindows clears
               // first and adds only for non-null states.
               if( step%2 == 0 )
                   // display highlighting
                   updateSelectionInExternalWindows(graphApp.pickedE_state, graphApp.pickedV_state);
               else            
                   // display not highlighting
                   updateSelectionInExternalWindows(null, null);
               step++;
           }
           else{           
               // The null check guards against the field having been cleared already by the time
               // this queued tick runs.
               if( timerHighlExtAnim != null ) {
                   timerHighlExtAnim.cancel();
                   timerHighlExtAnim = null;
               }
           }
        }       
    }

	/**
	 * Moves the time slider by step on each tick while a step button is held, from the current
	 * index toward minT or maxT.
	 */
	public class TimeAnimation extends TimerTask{

		int maxT = 0;
		int minT = 0;
		int time = 0;
		int step = 0;
		/**
		 * Captured at construction; mousePressed stores the new Timer in the field before creating
		 * the task.
		 */
		final Timer timer = timerTimeAnim; // the timer this task is scheduled on

		/**
		 * step is +1 for the forward button and -1 for the backward button; min and max are the
		 * slider bounds at the moment of the press.
		 */
		public TimeAnimation(int currTime, int min, int max, int step) {
			time = currTime;
			minT = min;
			maxT = max;
			this.step = step;
		}

		/** Hands the tick to the event thread; a tick of a cancelled or replaced animation stops its timer. */
		@Override
		public void run() {
			// When the field holds another timer (a new press) or null, this stale task cancels
			// its own timer, so two animations never step the slider together.
			SwingUtilities.invokeLater(new Runnable(){ @Override public void run(){ if( timer == timerTimeAnim ) tick(); else timer.cancel(); } });
		}

		private void tick() {
			// Steps while the next index stays inside the range; setValue fires stateChanged,
			// which redraws the graph at the new time.
			if((step<0 && time>minT) || (step>0 && time<maxT)){
				time += step;
				timeSliderFaC.setValue(time);
			}
			else {
				// Reaching a bound flashes the warning background and pushes time past the bound,
				// so the next tick lands in the else branch. With min 0, max 10, step 1 and time
				// 9: tick one moves to 10, tick two shows the warning and sets 11, tick three
				// restores the background and stops.
				if(time==minT || time==maxT){
					graphApp.vv.setBackground(GraphApplet.WARNING_BACKGROUND_COLOR);
					time += step;
				}
				else{
					graphApp.vv.setBackground(GraphApplet.DEF_BACKGROUND_COLOR);
					// Cancels and clears the shared timer and drops the interesting-element lists
					// that only apply during an animation.
					timerTimeAnim.cancel();
					timerTimeAnim = null;
					graphApp.interestingEdges = null;
					graphApp.interestingVertices = null;
				}
			}
		}

	}

	//Content pane holding the graph view, the satellite view and the info panel
	public class ContentPane extends JPanel{

		private static final long serialVersionUID = 1L;

		/**
		 * Frame whose graph applet supplies the views placed in this pane.
		 */
		private MainFrame<V,E> mFrame;

		/**
		 * Builds the centre of the window: the zoomable graph scroll pane on the left and, on the
		 * right, a column of the satellite view above a scrollable info label.
		 */
		public ContentPane(final MainFrame<V,E> frame) {
			super(new BorderLayout());

			mFrame = frame;

			this.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));

			//Info about currently selected items
			JPanel infoP = new JPanel();
			infoP.setBorder(BorderFactory.createTitledBorder(BorderFactory.createRaisedBevelBorder(), "Information about selected item(s):"));
			infoP.setLayout(new GridLayout(1,1));
			infoP.setMaximumSize(new Dimension(Start.INITIAL_SCREEN_WIDTH_SAT,3000));
			infoP.setMinimumSize(new Dimension(200,150));
			// The info label is stored on the frame so updateInfoPanelText can change it later.
			mFrame.infoPanelL = new JLabel("no item selected");
			JScrollPane infoPSP = new JScrollPane(infoPanelL, ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED, ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);
			infoPSP.setViewportBorder(BorderFactory.createLineBorder(Color.black,1));

			infoP.add(infoPSP);

			//Containing both the surface-view and info
			rightP = new JPanel();
			rightP.setLayout(new BoxLayout(rightP, BoxLayout.PAGE_AXIS));
			rightP.setPreferredSize(new Dimension(Start.INITIAL_SCREEN_WIDTH_SAT-2,Start.INITIAL_SCREEN_HEIGHT));
			rightP.setMaximumSize(new Dimension(Start.INITIAL_SCREEN_WIDTH_SAT+2,3000));
			rightP.add(mFrame.graphApp.svv);
			rightP.add(infoP);

			Container panel = new JPanel(new BorderLayout());
			// The BorderLayout given to the constructor is replaced at once by a horizontal
			// BoxLayout.
			panel.setLayout(new BoxLayout(panel, BoxLayout.LINE_AXIS));

			panel.add(mFrame.graphApp.gzsp);
			panel.add(rightP);

			this.add(panel);
		}

	}

	/**
	 * Caches one Layout object per combo entry in layouts, indexed like getCombos.
	 * lastSelLayoutIdx remembers the previously shown entry so that updateLayout can save the
	 * outgoing layout, skip rebuilding an unchanged one, and restore the selection when the static
	 * entry cannot be used.
	 */
	private static final class LayoutChooser<V extends ArchetypeVertex,E extends ArchetypeEdge> implements ActionListener {
		private MainFrame<V,E> mFrame;
		private final JComboBox jcb;
		private final GraphApplet<V,E> gApp;
		/**
		 * Cache of layouts per combo index; an entry may hold a StaticLayout wrapper or the live
		 * layout saved when the user switched away.
		 */
		private Object[] layouts = null;
		private int lastSelLayoutIdx;
		/**
		 * Finds the index of defaultLayout in getCombos; if the class were absent the loop would
		 * end with the array length.
		 */
		private LayoutChooser(JComboBox jcb, GraphApplet<V,E> graphApp, MainFrame<V,E> mFrame) {
			this.mFrame = mFrame;
			this.jcb = jcb;
	        this.gApp = graphApp;
	        layouts = new Object[getCombos().length];
	        //initialize selected layout index with specific default layout
			int defIdx = 0;
			for (Class<?> c: getCombos()) {
				if (c.equals(defaultLayout)) {
					break;
				}
				defIdx++;
			}
			lastSelLayoutIdx = defIdx;
		}

		/**
		 * Called after a new SBML import: clears every cached layout, builds a fresh layout of the
		 * selected class for the new graph, wraps it in a StaticLayout and hands both graph and
		 * layout to the applet.
		 */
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

			resetLayouts();
			Object[] constructorArgs;
			// Only BioNetLayout and CompartmentLayout take the applet as a second constructor
			// argument; every other class is built through its one-argument Graph constructor.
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

				// Built by reflection from the chosen class. A missing constructor or a failing
				// call ends in the catch below, which only prints the stack trace.
				Layout<V,E> newLayout = constructor.newInstance(constructorArgs);
    			// Starts from the positions of the current layout and fills the viewer's current
    			// size.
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
			// Without this the cached layout would be reused and no new positions computed.
			resetLayout(idx);
			//necessary to force updateLayout to build a new layout
			lastSelLayoutIdx = -1;
			updateLayout();
		}

    	/**
    	 * Replaces the cache with an empty array of the same size, one slot per combo entry.
    	 */
    	private void resetLayouts() {
    		layouts = new Object[getCombos().length];
    	}

    	/**
    	 * Clears one cache slot; handleLoadLayout clears slot 2, the StaticLayout entry in
    	 * getCombos, before selecting it.
    	 */
    	public void resetLayout(int idx) {
    		layouts[idx] = null;
    	}

		@Override
        public void actionPerformed(ActionEvent arg0) {
			updateLayout();
        }

		/**
		 * Switches the view to the selected layout: reuses a cached one, builds a static one from
		 * imported coordinates, or builds a new instance; then saves the outgoing layout under the
		 * previous index and animates to the new one.
		 */
		private void updateLayout() {
    		Class<? extends Layout<V,E>> layoutC = (Class<? extends Layout<V,E>>)jcb.getSelectedItem();
    		Graph<V,E> graph = gApp.getGraph();

    		Object[] constructorArgs;
			if (layoutC.equals(BioNetLayout.class) || layoutC.equals(CompartmentLayout.class)) {
				constructorArgs = new Object[] {graph, gApp};
			} else {
				constructorArgs = new Object[] {graph};
			}

	        int idx = jcb.getSelectedIndex();
	        //cannot modify layouts of imported graphs
	        if (gApp.layout != null) {
	        	try {

	        		Layout<V,E> newLayout = null;
	        		// A cached layout is reused unchanged, so switching back to an entry restores
	        		// the positions it had when the user left it.
	        		if(layouts[idx] != null) {
	        			//refer to predefined layout elements
	        			newLayout = (Layout<V,E>)layouts[idx];
	        		} else if (layoutC.equals(StaticLayout.class)) {
	        			// The static entry can only be built from loaded coordinates. Otherwise
	        			// the user is warned and the previous entry is reselected, which handles
	        			// that entry; the static entry is then neither cached nor kept as selected.
	        			if (gApp.staticLayoutCoord != null && gApp.staticLayoutCoord.size() != 0) {
	        				//load coordinates
	        				Constructor<? extends Layout<V,E>> constructor = layoutC.getConstructor(new Class[] {Graph.class});
	        				Object[] constructorArgsSL = new Object[] {graph};
	        				newLayout = constructor.newInstance(constructorArgsSL);

	        				newLayout.setInitializer(gApp.staticLayoutTransf);
	        				newLayout.setSize(gApp.vv.getSize());
	        			} else {
	        				JOptionPane.showMessageDialog(mFrame,
	        						"No predefined layout loaded yet!", "Warning",
	        						JOptionPane.INFORMATION_MESSAGE);
	        				//reset selection
	        				jcb.setSelectedIndex(lastSelLayoutIdx);
	        				return;
	        			}
	        		} else {
	        			// Selecting the entry already shown builds nothing, so an unchanged
	        			// selection never discards the current positions.
	        			if (lastSelLayoutIdx == idx) {
	        				//nothing to be done
	        				newLayout = null;
        				} else {
        					// The one-argument constructor is looked up first and replaced for the
        					// two classes that also need the applet.
        					Constructor<? extends Layout<V,E>> constructor = layoutC.getConstructor(new Class[] {Graph.class});

	        				if(layoutC.equals(BioNetLayout.class) || layoutC.equals(CompartmentLayout.class)) {
	        					constructor = layoutC.getConstructor(new Class[] {Graph.class, GraphApplet.class});
	        				}

	        				newLayout = constructor.newInstance(constructorArgs);
		        			newLayout.setInitializer(gApp.vv.getGraphLayout());
		        			newLayout.setSize(gApp.vv.getSize());
        				}
	        		}

	        		// Skipped when refreshLayout set the index to -1, so the layout being rebuilt
	        		// is not saved under its own slot.
	        		if (lastSelLayoutIdx >= 0) {
	        			//saves layout of last selected layout
	        			layouts[lastSelLayoutIdx] = gApp.vv.getGraphLayout();
	        		}

	        		if (newLayout != null) {
	        			LayoutTransition<V,E> lt =
	        				new LayoutTransition<V,E>(gApp.vv, gApp.vv.getGraphLayout(), newLayout);
	        			// LayoutTransition interpolates vertex positions from the current to the
	        			// new layout, and the Animator runs it step by step.
	        			Animator animator = new Animator(lt);
	        			animator.start();
	        			// Resets zoom and pan so the whole new layout is visible.
	        			gApp.vv.getRenderContext().getMultiLayerTransformer().setToIdentity();

	        			gApp.vv.repaint();

	        			// Only newly built layouts are wrapped and cached; a layout taken from the
	        			// cache keeps its own object.
	        			if (layouts[idx] == null) {
	        				StaticLayout<V,E> staticL = new StaticLayout<V,E>(gApp.getGraph(), newLayout);
	        				gApp.setLayout(staticL);
							layouts[idx] = staticL;
	        			}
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

	/**
	 * Creates the popup menu items and submenus with this frame as listener. Plain items are not
	 * added to any menu here; submenu children are attached to their submenus by makeMenuItem.
	 */
	private void initPopupMenuItems() {
		pmShowEdgeColorScale = makePopupMenuItem(LABEL_SHOW_COLORSC_E);
		pmShowVertexColorScale = makePopupMenuItem(LABEL_SHOW_COLORSC_V);
		pmShowParamTable = makePopupMenuItem(LABEL_SHOW_TABLE_OF_PARAM);
		// Starts with an unformatted %s in its text; updatePopupMenuAccessibility replaces the
		// text before the item is enabled.
		pmShowParamHist = makePopupMenuItem(LABEL_SHOW_HIST);
		pmShowParamScatPlot = makePopupMenuItem(LABEL_SHOW_SCATP_PARAM);

		pmShowPCAResultsM = makePopupMenuItem(LABEL_SHOW_PARAM_PCA_MATRIX);
		pmShowPCAResultsM.setToolTipText(CORRM_EVR_DESCRIPTION);
		pmShowParamCorrM = makePopupMenuItem(LABEL_SHOW_PARAM_CORR_MATRIX);
		pmShowParamCorrM.setToolTipText(CORRM_P_DESCRIPTION);

		pmShowFluxLineP = new JMenu(LABEL_SHOW_FLUX_LINE_PLOT);
		pmShowFluxLineP.setToolTipText(LINEPLOT_DESCRIPTION);
		// makeMenuItem both creates the item and appends it to the submenu, so the order of these
		// calls is the order shown in the menu.
		pmShowCurrExpFluxLineP = makeMenuItem("time series of current exp.", null, pmShowFluxLineP);
		pmShowCurrExpFluxLineP.setToolTipText(LINEPLOT_DESCRIPTION_OPT1);
		pmShowCompExpFluxLineP = makeMenuItem("compare time series of experiments", null, pmShowFluxLineP);
		pmShowCompExpFluxLineP.setToolTipText(LINEPLOT_DESCRIPTION_OPT2);

		pmShowFluxScatPlot = makePopupMenuItem(LABEL_SHOW_SCATP_FLUX);

		pmShowFluxCorrM = new JMenu(LABEL_SHOW_FLUX_CORR_MATRIX);
		pmShowFluxCorrM.setToolTipText(CORRM_P_DESCRIPTION);
		pmShowMeanFluxCorrM = makeMenuItem("Time series: Mean", null, pmShowFluxCorrM);
		pmShowSTDFluxCorrM = makeMenuItem("Time series: STD", null, pmShowFluxCorrM);
		// The label contains %s until updatePopupMenuAccessibility fills in the current time
		// point.
		pmShowFluxAtTCorrM = makeMenuItem(LABEL_SHOW_FLUXS_CORR_MATRIX, null, pmShowFluxCorrM);

		pmShowStateLineP = new JMenu(LABEL_SHOW_STATE_LINE_PLOT);
		pmShowStateLineP.setToolTipText(LINEPLOT_DESCRIPTION);
		pmShowCurrExpStateLineP = makeMenuItem("time series of current exp.", null, pmShowStateLineP);
		pmShowCurrExpStateLineP.setToolTipText(LINEPLOT_DESCRIPTION_OPT1);
		pmShowCompExpStateLineP = makeMenuItem("compare time series of experiments", null, pmShowStateLineP);
		pmShowCompExpStateLineP.setToolTipText(LINEPLOT_DESCRIPTION_OPT2);

		pmShowStateScatPlot = makePopupMenuItem(LABEL_SHOW_SCATP_STATE);

		pmShowStateCorrM = new JMenu(LABEL_SHOW_STATE_CORR_MATRIX);
		pmShowStateCorrM.setToolTipText(CORRM_P_DESCRIPTION);
		pmShowMeanStateCorrM = makeMenuItem("Mean", null, pmShowStateCorrM);
		pmShowSTDStateCorrM = makeMenuItem("STD", null, pmShowStateCorrM);
		pmShowStateAtTCorrM = makeMenuItem(LABEL_SHOW_STATES_CORR_MATRIX, null, pmShowStateCorrM);

		pmShowOutputLineDotPlot = new JMenu(LABEL_SHOW_MEAS_LINE_PLOT);
		pmShowOutputLineDotPlot.setToolTipText(LINEPLOT_DESCRIPTION);
		pmShowCurrExpOutputLineDotPlot = makeMenuItem("time series of current exp.", null, pmShowOutputLineDotPlot);
		pmShowCurrExpOutputLineDotPlot.setToolTipText(LINEPLOT_DESCRIPTION_OPT1);
		pmShowCompExpOutputLineDotPlot = makeMenuItem("compare time series of experiments", null, pmShowOutputLineDotPlot);
		pmShowCompExpOutputLineDotPlot.setToolTipText(LINEPLOT_DESCRIPTION_OPT2);
	}


	/**
	 * helper method that separates out the GUI initialization for convenience purposes.
	 */
	private void initGUI() {

		//MainFrame GUI construction
		setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		// Places the window at the top-left corner of the screen.
		setLocation(0,0);
		// Lets componentResized rebalance the widths of the graph and the right column.
		addComponentListener(this);

		//		Toolbar, Icons
		ImageIcon icon_zoom_in = new ImageIcon(getClass().getResource("/resources/icons/ZoomIn.png"));
		// Icons are loaded from the classpath under /resources/icons.
		ImageIcon icon_zoom_out = new ImageIcon(getClass().getResource("/resources/icons/ZoomOut.png"));
		ImageIcon icon_show_sbml = new ImageIcon(getClass().getResource("/resources/icons/Tree.png"));
		ImageIcon icon_show_import_overview = new ImageIcon(getClass().getResource("/resources/icons/List.png"));
		ImageIcon icon_forward = new ImageIcon(getClass().getResource("/resources/icons/forward.png"));
		ImageIcon icon_backward = new ImageIcon(getClass().getResource("/resources/icons/backward.png"));
		ImageIcon icon_plus = new ImageIcon(getClass().getResource("/resources/icons/plus.png"));
		ImageIcon icon_minus = new ImageIcon(getClass().getResource("/resources/icons/minus.png"));

		// Frame Icon
		iconFrame = new ImageIcon( this.getClass().getResource( "/resources/icons/FrameIcon.png" ) );
		// Also reused as window icon of every viewer opened from this frame.
		setIconImage(iconFrame.getImage());

		toolBar = new JToolBar();
		toolBar.setVisible(true);

		// The toolbar has not been laid out yet, so its height is 0 and only the width of 10
		// shapes the separator.
		Dimension separatorDim = new Dimension(10, toolBar.getHeight());
		// Buttons are appended to the toolbar in creation order: zoom in, zoom out, separator,
		// SBML tree, import overview.
		tbbZoomIn = makeToolBarButton(icon_zoom_in, LABEL_ZOOM_IN);
		tbbZoomOut = makeToolBarButton(icon_zoom_out, LABEL_ZOOM_OUT);
		toolBar.addSeparator(separatorDim);
		tbtbShowSBML = makeToolBarButton(icon_show_sbml, LABEL_SHOW_SBML);
		tbbShowImportInfo = makeToolBarButton(icon_show_import_overview, LABEL_SHOW_IMPORT);

		// Maps a popup menu to its owning JMenu; setAccessibility follows it to disable the owner
		// when all items of a popup are disabled.
		popupMenu2Parent = new HashMap<JPopupMenu, JMenu>();


		//		 Menubar
		JMenuBar menuBar= new JMenuBar();
		setJMenuBar(menuBar);

		// Menu
		JMenu menu;
		JMenu submenu;

		// File Menu
		menu = new JMenu( "File" );
		// Alt+F opens the File menu.
		menu.setMnemonic( KeyEvent.VK_F );

		submenu = new JMenu("Open");
		mmOpenSBML = makeMenuItem("Network (SBML)", null, submenu);
		mmOpenSBML.setToolTipText(OPEN_SBML_DESCRIPTION);

		mmOpenLayout = makeMenuItem("Layout",null, submenu);
		mmOpenLayout.setToolTipText(OPEN_LAYOUT_DESCRIPTION);

		mmOpenParam = makeMenuItem("Parameters",null, submenu);
		mmOpenParam.setToolTipText(OPEN_PARAM_DESCRIPTION);

		mmOpenOutput = makeMenuItem("Outputs", null, submenu);
		mmOpenOutput.setToolTipText(OPEN_OUTPUT_DESCRIPTION);

		mmOpenFlux = makeMenuItem("Fluxes", null, submenu);
		mmOpenFlux.setToolTipText(OPEN_FLUX_DESCRIPTION);

		mmOpenState = makeMenuItem("States", null, submenu);
		mmOpenState.setToolTipText(OPEN_STATE_DESCRIPTION);

		// Imports outputs, fluxes and states of one experiment from a chosen folder in one step.
		mmOpenExperiment = makeMenuItem("Complete Exp.(Y,V,X)", null, submenu);
		mmOpenExperiment.setToolTipText(OPEN_EXP_DESCRIPTION);
		menu.add(submenu);

		submenu = new JMenu("Save");
		mmSaveLayout = makeMenuItem("Layout", null, submenu);
		mmSaveLayout.setToolTipText(SAVE_LAYOUT_DESCRIPTION);

		mmSaveImg=makeMenuItem("Network as image (*.png)", null, submenu);
		mmSaveImg.setToolTipText(SAVE_IMG_DESCRIPTION);
		menu.add(submenu);

		// Add menu
		getJMenuBar().add( menu );

		// Help Menu
		menu = new JMenu( "Help" );
		menu.setMnemonic( KeyEvent.VK_H );
		// Shows the about dialog.
		mmInfo = makeMenuItem("About iVUN",null,menu);
		getJMenuBar().add( menu );


		/* add all controls to the pane, on the corresponding position
		 * NORTH: menu and toolbar
		 * SOUTH: combination of pull-down-menu for layout options combined the parameter and flux slider and some buttons
		 * CENTER: the contentPane
		 */
		add(toolBar,BorderLayout.NORTH);

        
		// One FlowLayout instance is shared by several small panels; it only holds alignment and
		// gaps, so each container is laid out independently.
		FlowLayout flowLayoutLeft = new FlowLayout(FlowLayout.LEFT);
        
        
		Class[] combos = getCombos();
		// The combo items are Class objects, which LayoutChooser reads back with getSelectedItem.
		layoutsCB = new JComboBox(combos);
		//set Renderer for layoutsCB (layout names are shown without namespaces!):
		layoutsCB.setRenderer(new DefaultListCellRenderer(){
            
            private static final long serialVersionUID = 1L;

            @Override
			public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
				// Class.toString gives "class" plus the full name, so cutting after the last dot
				// leaves the simple name: "class edu.uci.ics.jung.algorithms.layout.KKLayout"
				// shows as "KKLayout".
				String valueString = value.toString();
				valueString = valueString.substring(valueString.lastIndexOf('.') + 1);
				return super.getListCellRendererComponent(list, valueString, index, isSelected, cellHasFocus);
			}
		});

		// Created before it is registered as listener, so the selection made next already reaches
		// updateLayout.
		layoutChooser = new LayoutChooser(layoutsCB, graphApp, this);
		layoutsCB.addActionListener(layoutChooser);
		layoutsCB.setSelectedItem(defaultLayout);
		layoutsCB.setToolTipText("Select a layout algorithm to use.");

		// Rebuilds the current layout from scratch through LayoutChooser.refreshLayout.
		refreshLayoutB = new JButton("Refresh Layout");
		refreshLayoutB.addActionListener(new ActionListener(){
			@Override
			public void actionPerformed(ActionEvent e){
				//recreate graph
				layoutChooser.refreshLayout();
			}
		});


		JPanel layoutPanel = new JPanel();
		layoutPanel.setLayout(new BoxLayout(layoutPanel, BoxLayout.PAGE_AXIS));

		// Replaces the BoxLayout set just before: a 2x1 grid with 5 px gaps for the combo and the
		// refresh button.
		layoutPanel.setLayout(new GridLayout(2,1,5,5));
		layoutPanel.setBorder(BorderFactory.createTitledBorder("Layout"));
		layoutPanel.add(layoutsCB);
		layoutPanel.add(refreshLayoutB);

		JPanel experPanel = new JPanel(new GridLayout(2,1));
		experPanel.setBorder(BorderFactory.createTitledBorder("Experiment"));
		// The combo starts with the name of experiment 1 only; addExperimentToCB appends more.
		String firstExpName = DataModel.getExpNameForExpNr(1);
		String[] expNames = { firstExpName };
		experimentLabels4CB = new Vector<String>();
		experimentLabels4CB.add(firstExpName);

		experCB = new JComboBox(expNames);
		experCB.setToolTipText("Select one of the imported experiments!");
		experCB.setSelectedIndex(0);
		experCB.addActionListener(this);
		// Stays disabled until a second experiment exists; addExperimentToCB enables it.
		experCB.setEnabled(false);


		addExpB = new JButton(icon_plus);
		addExpB.setToolTipText("Add new experiment!");
		addExpB.addActionListener(this);
		// Sized to the icon plus 2 px so the button is barely larger than its image.
		addExpB.setPreferredSize(new Dimension(icon_plus.getIconWidth()+2,icon_plus.getIconHeight()+2));



		deleteExpB = new JButton(icon_minus);
		deleteExpB.setToolTipText("Delete currently selected experiment!");
		deleteExpB.addActionListener(this);
		deleteExpB.setPreferredSize(new Dimension(icon_minus.getIconWidth()+2,icon_minus.getIconHeight()+2));


		showImportInfoB = new JButton(icon_show_import_overview);
		showImportInfoB.setToolTipText(LABEL_SHOW_IMPORT);
		showImportInfoB.addActionListener(this);
		showImportInfoB.setPreferredSize(new Dimension(icon_show_import_overview.getIconWidth()+2,icon_show_import_overview.getIconHeight()+2));



		experPanel.add(experCB);
		JPanel panel = new JPanel();
		panel.setLayout(flowLayoutLeft);
		panel.add(addExpB);
		panel.add(deleteExpB);
		panel.add(showImportInfoB);
		experPanel.add(panel);
		
		// combine experiment and layout Panel:
		
		JPanel combiPanel = new JPanel(new GridLayout(2,1));
		// Narrow column of fixed height: layout panel on top, experiment panel below.
		combiPanel.setPreferredSize(new Dimension(140,controlsPanelHeight));
		combiPanel.setMaximumSize(new Dimension(160,controlsPanelHeight));
		combiPanel.add(layoutPanel);
		combiPanel.add(experPanel);
		
		
		

		showParamStatRB = new JRadioButton("Param. Values");
		showFluxStatRB = new JRadioButton("Flux Values  ");

        showParamStatRB.setToolTipText(EDGE_COL_VALUE_DESCRIPTION);
		showFluxStatRB.setToolTipText(EDGE_COL_VALUE_DESCRIPTION);

		showParamStatRB.addActionListener(this);
		showFluxStatRB.addActionListener(this);

		// A ButtonGroup starts with no button selected; loading parameters or fluxes selects one.
		ButtonGroup edgeValueTypeBG = new ButtonGroup();
		edgeValueTypeBG.add(showParamStatRB);
		edgeValueTypeBG.add(showFluxStatRB);


		showMeanValOnEdgeCB = new JCheckBox("Show Mean");
		showSTDvalOnEdgeCB = new JCheckBox("Show STD ");

        showMeanValOnEdgeCB.setToolTipText(COL_VALUE_DESCRIPTION);
		showSTDvalOnEdgeCB.setToolTipText(COL_VALUE_DESCRIPTION);

		showMeanValOnEdgeCB.addActionListener(this);
		showSTDvalOnEdgeCB.addActionListener(this);
		// STD mapping is on by default, matching the STD scale given to the applet below while the
		// mean scale stays null.
		showSTDvalOnEdgeCB.setSelected(true);

		//edge labels
		showPLabelCB = new JCheckBox("Param. Names");
		showRLabelCB = new JCheckBox("Reac. Names");

        showPLabelCB.setToolTipText(EDGE_LABEL_CB_DESCRIPTION);
		showRLabelCB.setToolTipText(EDGE_LABEL_CB_DESCRIPTION);

		showPLabelCB.addActionListener(this);
		showRLabelCB.addActionListener(this);
		showPLabelCB.setSelected(true);
		// Both label kinds are shown at start; each change passes both states to the applet's edge
		// label options.
		showRLabelCB.setSelected(true);


		// Local normalisation is off by default; its handler sets the model's global flag to the
		// opposite.
		localFluxNorm = new JCheckBox ("local Norm.", false);
		localFluxNorm.setToolTipText(COL_NORM_DESCRIPTION);
		localFluxNorm.addActionListener(this);


		// Five mean scales taken by fixed index from ColorScale.LIST_OF_COLOR_SCALES. Each name
		// also forms three icon names: name_ColS.png for the combo, name_ColS2.png and
		// name_ColS3.png for the legend without and with STD.
		colorScalesMean = new String[] { 
				ColorScale.LIST_OF_COLOR_SCALES.get(2),
				ColorScale.LIST_OF_COLOR_SCALES.get(1) ,
				ColorScale.LIST_OF_COLOR_SCALES.get(9) ,
				ColorScale.LIST_OF_COLOR_SCALES.get(10) , ColorScale.LIST_OF_COLOR_SCALES.get(17)};

		Integer[] colorScaleIndicesMean = new Integer[colorScalesMean.length];
		ImageIcon[] colorScaleIconsMean = new ImageIcon[colorScalesMean.length];
		colorScaleIconsMeanBig = new ImageIcon[colorScalesMean.length][2];
		for (int i = 0; i < colorScalesMean.length; i++) {
			// Combo items are plain indices; the renderer shows the icon and name at that index.
			colorScaleIndicesMean[i] = new Integer(i);
			colorScaleIconsMean[i] =  new ImageIcon(getClass().getResource("/resources/icons/"+colorScalesMean[i]+"_ColS.png"));
			colorScaleIconsMeanBig[i][0] = new ImageIcon(getClass().getResource("/resources/icons/"+colorScalesMean[i]+"_ColS2.png"));
			colorScaleIconsMeanBig[i][1] = new ImageIcon(getClass().getResource("/resources/icons/"+colorScalesMean[i]+"_ColS3.png"));
			if (colorScaleIconsMean[i] != null) {
				colorScaleIconsMean[i].setDescription (colorScalesMean[i]);
			}
		}


		colS4EdgeMeanCM = new JComboBox(colorScaleIndicesMean);
		ComboBoxRenderer cbRendererCSMean = new ComboBoxRenderer(colorScaleIconsMean,colorScalesMean);
		colS4EdgeMeanCM.setRenderer(cbRendererCSMean);

		// Shows every scale without a scroll bar.
		colS4EdgeMeanCM.setMaximumRowCount(colorScalesMean.length);

		// The third mean scale is the default for edges; the vertex combo below uses the same
		// index.
		colS4EdgeMeanCM.setSelectedIndex(2);
		colS4EdgeMeanCM.addActionListener(this);
		colS4EdgeMeanCM.setToolTipText(COL_MAP_MEAN_DESCRIPTION);

		// Four STD scales, again by fixed index; actionPerformed swaps a scale whose name contains
		// "Traffic" for index 0 when the mean is mapped as well.
		colorScalesSTD = new String[] { 
				ColorScale.LIST_OF_COLOR_SCALES.get(12),
				ColorScale.LIST_OF_COLOR_SCALES.get(13) ,
				ColorScale.LIST_OF_COLOR_SCALES.get(14) ,ColorScale.LIST_OF_COLOR_SCALES.get(7) };

		Integer[] colorScaleIndicesSTD = new Integer[colorScalesSTD.length];
		ImageIcon[] colorScaleIconsSTD = new ImageIcon[colorScalesSTD.length];
		colorScaleIconsSTDBig = new ImageIcon[colorScalesSTD.length];
		for (int i = 0; i < colorScalesSTD.length; i++) {
			colorScaleIndicesSTD[i] = new Integer(i);
			colorScaleIconsSTD[i] =  new ImageIcon(getClass().getResource("/resources/icons/"+colorScalesSTD[i]+"_ColS.png"));
			colorScaleIconsSTDBig[i] = new ImageIcon(getClass().getResource("/resources/icons/"+colorScalesSTD[i]+"_ColS2.png"));
			if (colorScaleIconsSTD[i] != null) {
				colorScaleIconsSTD[i].setDescription (colorScalesSTD[i]);
			}

		}

		colS4EdgeSTDCM = new JComboBox(colorScaleIndicesSTD);
		ComboBoxRenderer cbRendererCSSTD = new ComboBoxRenderer(colorScaleIconsSTD,colorScalesSTD);
		colS4EdgeSTDCM.setRenderer(cbRendererCSSTD);
		colS4EdgeSTDCM.setMaximumRowCount(colorScalesSTD.length);

		// The first STD scale is the default, matching the legend image and the scale passed to
		// the applet below.
		colS4EdgeSTDCM.setSelectedIndex(0);
		colS4EdgeSTDCM.addActionListener(this);
		colS4EdgeSTDCM.setToolTipText(COL_MAP_STD_DESCRIPTION);


		// Four rows: parameter options, flux options, the two scale combos, then normalisation
		// with the legend.
		JPanel edgeRendPanel = new JPanel(new GridLayout(4,1));
		edgeRendPanel.setBorder(BorderFactory.createTitledBorder("Edge Rendering"));
		edgeRendPanel.setPreferredSize(new Dimension(400,controlsPanelHeight));
		edgeRendPanel.setMaximumSize(new Dimension(420,controlsPanelHeight));


		panel = new JPanel();
		panel.setLayout(flowLayoutLeft);
		panel.add(showParamStatRB);
		panel.add(showMeanValOnEdgeCB);
		panel.add(showPLabelCB);
		edgeRendPanel.add(panel);


		panel = new JPanel();
		panel.setLayout(flowLayoutLeft);
		panel.add(showFluxStatRB);
		panel.add(showSTDvalOnEdgeCB);
		panel.add(showRLabelCB);
		edgeRendPanel.add(panel);


		//selection of colorscale for mean and SD:

		panel = new JPanel();
		panel.setLayout(flowLayoutLeft);
		panel.add(colS4EdgeMeanCM);
		panel.add(colS4EdgeSTDCM);

		edgeRendPanel.add(panel);

		minEdgeAttrL = new JLabel("min");
		// The legend starts with the image of the default STD scale, since only STD is mapped at
		// start.
		edgeColorScaleImgL = new JLabel(colorScaleIconsSTDBig[0]);
		maxEdgeAttrL = new JLabel("max");

		panel = new JPanel();
		panel.setLayout(flowLayoutLeft);
		panel.add(localFluxNorm);
		panel.add(minEdgeAttrL);
		panel.add(edgeColorScaleImgL);
		panel.add(maxEdgeAttrL);

		edgeRendPanel.add(panel);

		// Pushes the start-up choices to the applet: STD scale from the combo, no mean scale.
		graphApp.setSdColorScaleEdges(this.colorScalesSTD[colS4EdgeSTDCM.getSelectedIndex()]);
		graphApp.setMeanColorScaleEdges(null);


		// Creation of the time-slider
		JPanel timeSliderPanel = new JPanel(new GridLayout(1,1));
		timeSliderPanel.setBorder(BorderFactory.createTitledBorder("Time"));


		timeSliderPanel.setPreferredSize(new Dimension(80,controlsPanelHeight));
		timeSliderPanel.setMaximumSize(new Dimension(90,controlsPanelHeight));

		JPanel tPanel = new JPanel();
		tPanel.setLayout(new BoxLayout(tPanel, BoxLayout.PAGE_AXIS));

		// Vertical slider with placeholder range 0 to 10 until updateTimeSlider sets it from the
		// imported time points of an experiment.
		timeSliderFaC = new JSlider(JSlider.VERTICAL,0,10,0);

		timeSliderFaC.setMajorTickSpacing(10);
		timeSliderFaC.setMinorTickSpacing(timeSliderTickSize);
		timeSliderFaC.setPaintTicks(true);
		// Labels only the two ends; updateTimeSlider later replaces them with the first and last
		// time values.
		Hashtable<Integer,JLabel> labelTable = new Hashtable();
		labelTable.put(new Integer( 0 ), new JLabel("0") );
		labelTable.put(new Integer( 10 ), new JLabel("10") );
		timeSliderFaC.setLabelTable(labelTable);
		timeSliderFaC.setPaintLabels(true);


		timeSliderFaC.setPreferredSize(new Dimension(70,110));
		timeSliderFaC.setMaximumSize(new Dimension(70,110));

		timeSliderFaC.addChangeListener(this);
		timeSliderValue = 0;

		selectedTPoint = new JLabel("0.00");

		forwardB = new JButton(icon_forward);
		backwardB = new JButton(icon_backward);
		// Each step button gets two listeners: the action listener steps once per click, and the
		// mouse listener starts a repeating TimeAnimation on press and stops it on release.
		forwardB.addActionListener(this);
		backwardB.addActionListener(this);
		forwardB.addMouseListener(this);
		backwardB.addMouseListener(this);
		
		forwardB.setPreferredSize(new Dimension(icon_forward.getIconWidth()+2, icon_forward.getIconHeight()+2));
		backwardB.setPreferredSize(new Dimension(icon_backward.getIconWidth()+2, icon_backward.getIconHeight()+2));


		selectedTPoint.setPreferredSize(new Dimension(55,12));

		JPanel subTPanel = new JPanel();
		subTPanel.setLayout(new BoxLayout(subTPanel, BoxLayout.LINE_AXIS));

		subTPanel.add(backwardB);
		subTPanel.add(selectedTPoint);
		subTPanel.add(forwardB);

		// BoxLayout ignores the constraint, so the slider simply sits above the row of step
		// buttons and time label.
		tPanel.add(timeSliderFaC,BorderLayout.CENTER);
		tPanel.add(subTPanel);

		timeSliderPanel.add(tPanel);




		//second part of state means and DSs

		showStateStatCB = new JCheckBox("State Values");
		// Vertex mean and STD boxes mirror the edge ones; their handlers set the applet's vertex
		// colour scales.
		showMeanValOnVertexCB = new JCheckBox("Show Mean");
		showSTDvalOnVertexCB = new JCheckBox("Show STD");

        showMeanValOnVertexCB.setToolTipText(COL_VALUE_DESCRIPTION);
		showSTDvalOnVertexCB.setToolTipText(COL_VALUE_DESCRIPTION);

		showStateStatCB.addActionListener(this);
		showMeanValOnVertexCB.addActionListener(this);
		showSTDvalOnVertexCB.addActionListener(this);
		// STD mapping for vertices is on by default, matching the STD scale passed to the applet
		// below.
		showSTDvalOnVertexCB.setSelected(true);

		localStateNorm = new JCheckBox ("local Norm.", false);
		localStateNorm.setToolTipText(COL_NORM_DESCRIPTION);
		localStateNorm.addActionListener(this);

		//show the selected "state Mean" colour Scale

		colS4VertexMeanCM = new JComboBox(colorScaleIndicesMean);
		// Separate renderer instance for the vertex combo, sharing the same icons and names as the
		// edge combo.
		ComboBoxRenderer cbRendererCSMean2 = new ComboBoxRenderer(colorScaleIconsMean,colorScalesMean);
		colS4VertexMeanCM.setRenderer(cbRendererCSMean2);
		colS4VertexMeanCM.setMaximumRowCount(colorScalesMean.length);


		colS4VertexMeanCM.setSelectedIndex(2);
		colS4VertexMeanCM.addActionListener(this);
		colS4VertexMeanCM.setToolTipText(COL_MAP_MEAN_DESCRIPTION);

		colS4VertexSTDCM = new JComboBox(colorScaleIndicesSTD);
		ComboBoxRenderer cbRendererCSSTD2 = new ComboBoxRenderer(colorScaleIconsSTD,colorScalesSTD);
		colS4VertexSTDCM.setRenderer(cbRendererCSSTD2);
		colS4VertexSTDCM.setMaximumRowCount(colorScalesSTD.length);

		colS4VertexSTDCM.setSelectedIndex(0);
		colS4VertexSTDCM.addActionListener(this);
		colS4VertexSTDCM.setToolTipText(COL_MAP_STD_DESCRIPTION);


		JPanel vertexRendPanel = new JPanel(new GridLayout(4,1));
		vertexRendPanel.setBorder(BorderFactory.createTitledBorder("Vertex Rendering"));
		vertexRendPanel.setPreferredSize(new Dimension(350,controlsPanelHeight));
		vertexRendPanel.setMaximumSize(new Dimension(370,controlsPanelHeight));

		panel = new JPanel();
		panel.setLayout(flowLayoutLeft);
		panel.add(showStateStatCB);
		panel.add(showMeanValOnVertexCB);
		vertexRendPanel.add(panel);

		panel = new JPanel();
		panel.setLayout(flowLayoutLeft);
		// A disabled check box with a blank label and no border only takes up space, pushing the
		// STD box to the right in its row.
		JCheckBox pseudoCB = new JCheckBox("            ");
		pseudoCB.setEnabled(false);
		panel.add(pseudoCB);
		pseudoCB.setBorderPainted(false);
		panel.add(showSTDvalOnVertexCB);
		vertexRendPanel.add(panel);

		panel = new JPanel();
		panel.setLayout(flowLayoutLeft);
		panel.add(colS4VertexMeanCM);
		panel.add(colS4VertexSTDCM);
		vertexRendPanel.add(panel);

		minVertexAttrL = new JLabel("min");
		vertexColorScaleImgL = new JLabel(colorScaleIconsSTDBig[0]);
		maxVertexAttrL = new JLabel("max");

		panel = new JPanel();
		panel.setLayout(flowLayoutLeft);
		panel.add(localStateNorm);
		panel.add(minVertexAttrL);
		panel.add(vertexColorScaleImgL);
		panel.add(maxVertexAttrL);

		vertexRendPanel.add(panel);

		// Start-up vertex colouring: the default STD scale and no mean scale.
		graphApp.setSdColorScaleVertices(this.colorScalesSTD[colS4VertexSTDCM.getSelectedIndex()]);
		graphApp.setMeanColorScaleVertices(null);

		controls = Box.createHorizontalBox();
		// Caps the control box height so extra window height goes to the graph area.
		controls.setMaximumSize(new Dimension(2000,160));

		controls.add(combiPanel);
		controls.add(edgeRendPanel);
		controls.add(timeSliderPanel);
		controls.add(vertexRendPanel);

		controls.setBorder(BorderFactory.createRaisedBevelBorder());

		contPane = new ContentPane(this); 

		getContentPane().add(controls, BorderLayout.SOUTH);

		getContentPane().add(contPane,BorderLayout.CENTER);

		//deactivate visibility of some of the setVisible methods
		disregardedTypes = new HashSet<Class<?>>();
		// Separators are not menu entries, so they must not keep a popup's owner enabled when
		// every real item is disabled.
		disregardedTypes.add(JPopupMenu.Separator.class);
		disregardedTypes.add(JToolBar.Separator.class);
		// Applies the start-up state with no parent propagation: only Open SBML and About are
		// enabled, every toolbar button and control is disabled. Components whose parent is the
		// menu bar, such as the menus themselves, keep their status.
		setAccessibility(initMenuBarAccessibility(), false, getJMenuBar(), disregardedTypes);
		setAccessibility(initMenuButtonAccessibility(), false, getJMenuBar(), disregardedTypes);
		setAccessibility(initMenuItemsAccessibility(), false, getJMenuBar(), disregardedTypes);

		// pack sizes the frame from the preferred sizes before it is shown.
		pack();
		setVisible(true);
	}
	
	/**
	 * Creates an item with this frame as listener and appends it to menu when one is given.
	 */
	private JMenuItem makeMenuItem(String label, Icon icon, JMenu menu) {
		JMenuItem newItem = new JMenuItem(label, icon);
		newItem.addActionListener(this);
		if (menu != null) menu.add(newItem);
		return newItem;
	}
	
	/**
	 * Creates an item with this frame as listener but attaches it nowhere.
	 */
	private JMenuItem makePopupMenuItem(String label) {
		JMenuItem newItem = new JMenuItem(label);
		newItem.addActionListener(this);
		return newItem;
	}
	
	/**
	 * The button is appended to the toolbar at once, so creation order is toolbar order.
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
	 * Toggle variant of makeToolBarButton that also sets the initial selection, enabled and
	 * visible state.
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
		// The order fixes the combo indices: 0 BioNetLayout, 1 CompartmentLayout, 2 StaticLayout
		// (the index handleLoadLayout selects), then KK, FR, Circle and Spring layouts.
		List<Class<? extends Layout>> layouts = new ArrayList<Class<? extends Layout>>();
		layouts.add(BioNetLayout.class);
		layouts.add(CompartmentLayout.class);
		layouts.add(StaticLayout.class);
		layouts.add(KKLayout.class);
		layouts.add(FRLayout.class);
		layouts.add(CircleLayout.class);
		layouts.add(SpringLayout.class);
		return layouts.toArray(new Class[0]);
	}
	
	/**
	 * Updates the edge colour-scale legend and its min/max labels.
	 */
	private void updateEColorMapDescription() {
		// The min/max lists hold two entries per experiment: index 2*expId is the minimum,
		// 2*expId+1 the maximum. The second experiment (expId 1) therefore reads entries 2 and 3.
		int expId = getExpID();
		// Global flux ranges apply only when local normalisation is off; with local normalisation
		// each series has its own range, so without parameter values the labels fall back to "min"
		// and "max".
		if ((dMod.minMaxMeanFluxValues != null && !localFluxNorm.isSelected()) || dMod.minMaxMeanParamValues != null) {
			// NaN is shown when the chosen value type has no data for the current experiment.
			String minS = String.valueOf(Double.NaN);
			String maxS = String.valueOf(Double.NaN);
			
			// The combined legend image is used when STD is mapped together with the mean.
			if (showMeanValOnEdgeCB.isSelected()) {
				if (showSTDvalOnEdgeCB.isSelected())
					edgeColorScaleImgL.setIcon(colorScaleIconsMeanBig[colS4EdgeMeanCM.getSelectedIndex()][1]);
				else
					edgeColorScaleImgL.setIcon(colorScaleIconsMeanBig[colS4EdgeMeanCM.getSelectedIndex()][0]);
				
				if (showParamStatRB.isSelected()) {
					minS = ToString.getPrintableDouble(dMod.minMaxMeanParamValues.getFirst());
					maxS = ToString.getPrintableDouble(dMod.minMaxMeanParamValues.getSecond());
				} else if (showFluxStatRB.isSelected() && dMod.containsExp(DataModel.DataType.FLUX, expId+1)) {
					minS = ToString.getPrintableDouble(dMod.minMaxMeanFluxValues.get(2*expId));
					maxS = ToString.getPrintableDouble(dMod.minMaxMeanFluxValues.get(1+2*expId));
				}
				minEdgeAttrL.setText("M: "+minS);
				// The suffix tells that the STD is shown through saturation on the combined scale.
				if (showSTDvalOnEdgeCB.isSelected())
					maxEdgeAttrL.setText(maxS+" STD->sat");
				else
					maxEdgeAttrL.setText(maxS);
				
			} else if (showSTDvalOnEdgeCB.isSelected()) {
				if (showParamStatRB.isSelected()) {
					minS = ToString.getPrintableDouble(dMod.minMaxSTDParamValues.getFirst());
					maxS = ToString.getPrintableDouble(dMod.minMaxSTDParamValues.getSecond());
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
		// Vertex counterpart of updateEColorMapDescription, reading state ranges stored two per
		// experiment the same way.
		int expId = getExpID();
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
					// Shortens long numbers for the narrow legend by cutting, not rounding:
					// "123.456" becomes "123.4".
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
		
		// Experiment number whose loaded flux and state lists map ids to the row and column
		// indices used by the viewers.
		int expNr = getExpNr();
		Vector<Integer> IDs;
		// Parameter viewers: each one except the source of the current selection is cleared, then
		// the selected parameters are added back, so the viewer the user clicked keeps its own
		// cell.
		if ((lastPickedType==PickedElementType.EDGE || lastPickedType==PickedElementType.ALL) && (paramCorrMViewer!=null || paramPCAMViewer!=null || paramTableMViewer!=null)) {
			if (paramCorrMViewer!=null && !sourceOfSel.equals("PARAMETER:Pearsons"))
				paramCorrMViewer.selectedCells = null; // delete any highlighted, eventually a new cell gets added in next step
			if (paramPCAMViewer!=null && !sourceOfSel.equals("PARAMETER:PCA"))
				paramPCAMViewer.selectedCells = null; // delete any highlighted, eventually a new cell gets added in next step
			if (paramTableMViewer!=null && !sourceOfSel.equals("PARAMETER:Table"))
				paramTableMViewer.selectedColumns = null;
			// Without picked edges the viewers stay cleared, which is how the off steps of the
			// external blink remove the highlight.
			if (pickedE_state!=null && pickedE_state.getPicked().size()>0) {
				Vector<String> pNames = getIDs4SelectedItems(DataModel.DataType.PARAMETER);
				// Table columns use the position of the parameter in listOfLoadedRctParam.
				if (pNames.size()>0 && paramTableMViewer!=null && !sourceOfSel.equals("PARAMETER:Table"))
					for (int j=0;j<pNames.size();j++) {
						int colID = dMod.listOfLoadedRctParam.indexOf(pNames.get(j));
						if (paramTableMViewer!=null && !sourceOfSel.equals("PARAMETER:Table"))
							paramTableMViewer.addSelectedColumn(colID);
					}
				// A selection from one matrix is copied to the other by reading its selected cell,
				// stored as row then column.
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
		// Flux viewers: matrices get a cell only when exactly two reactions are selected, while
		// the line plot highlights every selected reaction.
		if ((lastPickedType==PickedElementType.EDGE || lastPickedType==PickedElementType.ALL) && (fluxMeanCorrMViewer!=null || fluxSTDCorrMViewer!=null || fluxLPViewer!=null)) {
			if (fluxMeanCorrMViewer!=null && !sourceOfSel.equals(DataModel.DataType.FLUX.toString()+":mean"))
				fluxMeanCorrMViewer.selectedCells = null; // delete any highlighted, eventually a new cell gets added in next step
			if (fluxSTDCorrMViewer!=null && !sourceOfSel.equals(DataModel.DataType.FLUX.toString()+":sd"))
				fluxSTDCorrMViewer.selectedCells = null; // delete any highlighted, eventually a new cell gets added in next step
			// Single-time-point matrices are compared by their view description, so the one that
			// produced the selection keeps its cell.
			for (Float f : fluxCorrMatrices.keySet())
				if (!fluxCorrMatrices.get(f).viewDesc.equals(sourceOfSel))
					fluxCorrMatrices.get(f).selectedCells = null; // delete any highlighted, eventually a new cell gets added in next step
			if (fluxLPViewer!=null) {
				// The line plot drops its previous highlight before the current one is applied.
				fluxLPViewer.resetRenderingOptions();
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
		// State viewers work like the flux ones, except that the mean and STD matrices are always
		// cleared regardless of the selection source.
		if ((lastPickedType==PickedElementType.VERTEX || lastPickedType==PickedElementType.ALL) && (stateMeanCorrMViewer!=null || stateSTDCorrMViewer!=null || stateLPViewer!=null)) {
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
		// Output line plot: highlights the outputs picked in the applet, looked up by name within
		// the current experiment.
		if ((lastPickedType==PickedElementType.VERTEX || lastPickedType==PickedElementType.ALL) && outputLPViewer!=null) {
			if (outputLPViewer!=null) {
				outputLPViewer.resetRenderingOptions();
				outputLPViewer.highlightedLines = new Vector<Integer>(); 
			}
			if (graphApp.pickedOutputs.size()>0 ) {
				IDs = new Vector<Integer>();
				for (String output : graphApp.pickedOutputs) {
					int id = dMod.getIdxOfOutput(output, expNr);
					// A negative index means the output does not belong to the current experiment,
					// so it is skipped.
					if (id>=0)
						IDs.add(id);
				}
				outputLPViewer.highlightLines(IDs);
			}
		}
	}

	/**
	 * Turns the current picks into data ids of the given type, without duplicates and in pick
	 * iteration order. Edges are cast to ReactionEdge and vertices to CompoundVertex. Other types,
	 * such as outputs, return an empty vector.
	 */
	private Vector<String> getIDs4SelectedItems(DataModel.DataType type) {
		Vector<String> IDs = new Vector<>();

		if (type == DataModel.DataType.PARAMETER) {
			for (E e : graphApp.pickedE_state.getPicked()) {

				Vector<String> pIDs = dMod.getParameterIDs((ReactionEdge) e);

				for (String pID : pIDs) {
					// A parameter counts only if its id is non-empty, its edge has a reaction and
					// mean/STD values exist for it.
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

					// The reaction id is turned into its name for the current experiment, which is
					// the form used in the loaded flux lists.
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

					cID = DataModel.getAttrNameForExpNr(cID, expNr);
					// Only main compound vertices carry state data; other vertex kinds are
					// skipped.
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
	 * Shows a wait cursor over the whole window by making the glass pane visible with that cursor.
	 * The component must sit in a top-level window that is a RootPaneContainer, such as a JFrame.
	 */
	public static void startWaitCursor(JComponent component) {
		RootPaneContainer root = ((RootPaneContainer) component.getTopLevelAncestor());
		root.getGlassPane().setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
		root.getGlassPane().setVisible(true);
	}

	/**
	 * Restores the default cursor and hides the glass pane again; calls are paired with
	 * startWaitCursor around long imports and computations.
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
		// Only outputs with a species annotation are handled; any other name changes nothing.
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

		// idx is a position in the current experiment's loaded flux list; the experiment suffix is
		// removed from the name to find the edge of the reaction.
		if (type == DataModel.DataType.FLUX) {

			String name = dMod.listOfLoadedRctFluxes.get(getExpNr()).get(idx);

			// The edge is unpicked only if mean/STD values exist for that flux name.
			if ((dMod.fluxMeanSTDValues != null) &&
					dMod.fluxMeanSTDValues.containsKey(name)) {

				String rID = DataModel.getAbsoluteAttrName(name);

				E e = dMod.rctIDsEdgeHM.get(rID);

				graphApp.pickedE_state.pick(e, false);
			}
		} else if (type == DataModel.DataType.STATE) {
			String name = dMod.listOfLoadedMCompStates.get(getExpNr()).get(idx);

			if ((dMod.stateMeanSTDValues != null) &&
					dMod.stateMeanSTDValues.containsKey(name)) {
				String cID = DataModel.getAbsoluteAttrName(name);

				V v = dMod.compIDsVertexHM.get(cID);

				graphApp.pickedV_state.pick(v, false);
			}
		}

		// Both views are repainted and the viewers updated whatever the type, even when nothing
		// was unpicked.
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
			// Only the picks of the kind last selected are cleared: edges for parameters and
			// fluxes, vertices and outputs for states and outputs.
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
				// The id-to-edge map is built lazily on the first parameter selection.
				if (dMod.pIDsEdgeHM == null) {
					// initialize hashmap of param IDs to edges
					dMod.initParamEdgeHashMap();
				}
				// The first id decides whether this is a parameter selection; flux or state ids
				// fail this test, so this block changes nothing for them.
				if ((selIDs.size() > 0) && dMod.paramMeanSTDValues.containsKey(selIDs.get(0))) {
					if (replaceOldSel) {
						graphApp.resetPickedEState();
					}
					for (String pID : selIDs) {
						if (dMod.paramMeanSTDValues.containsKey(pID)) {
							Vector<E> edges = dMod.pIDsEdgeHM.get(pID);
							if (edges != null) {
								for (E e : edges) {
									// One parameter may belong to several reactions, so every edge
									// listed for it is picked.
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
							// Flux ids carry an experiment suffix; the absolute name is the key of
							// the reaction-to-edge map.
							rID = DataModel.getAbsoluteAttrName(rID);
							E e = dMod.rctIDsEdgeHM.get(rID);
							graphApp.pickedE_state.pick(e, true);
						}
					}
				}
			}
		}

		if (dMod.stateMeanSTDValues != null) {

			// An output selection picks the vertex of every species annotated to each selected
			// output.
			if (typeOfLastSelection == DataModel.DataType.OUTPUT) {
				if (dMod.outputSpeciesAnnot != null) {
					for (String selId : selIDs) {
						for (String sID : dMod.outputSpeciesAnnot.get(selId)) {

							sID = DataModel.getAbsoluteAttrName(sID);
							V v = dMod.compIDsVertexHM.get(sID);
							graphApp.pickedV_state.pick(v, true);
						}
					}
				}
			} else {
				if (dMod.compIDsVertexHM == null) {
					// initialize hashmap of species IDs to vertices
					dMod.initCompVertexHashMap();
				}
				// As for parameters, the first id decides whether these are state ids.
				if ((selIDs.size() > 0) && dMod.stateMeanSTDValues.containsKey(selIDs.get(0))) {
					if (replaceOldSel) {
						graphApp.resetPickedVState();
					}

					for (String sID : selIDs) {
						if (dMod.stateMeanSTDValues.containsKey(sID)) {
							sID = DataModel.getAbsoluteAttrName(sID);

							V v = dMod.compIDsVertexHM.get(sID);
							graphApp.pickedV_state.pick(v, true);
						}
					}
				}
			}
		}

		// Output selections are added to the picked outputs directly; any other selection lets the
		// applet derive picked outputs from the picked vertices.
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

		graphApp.vv.repaint();
		graphApp.svv.repaint();

		// update selected items in imported data table...
		updateSelectionInExternalWindows();
		// update graphics of selection items
		graphApp.updatePlottedInfo4SelectedItems();
	}

	/**
	 * Recomputes all four accessibility maps from the current data and applies them with parent
	 * propagation. The popup map is built without pick states, so only the output plot items can
	 * end up enabled.
	 */
	private void updateGUIStatus() {

		setAccessibility(updateMenuBarAccessibility((dMod.loadedSBMLFile != null)), true, getJMenuBar(), disregardedTypes);
		setAccessibility(updateMenuButtonAccessibility((dMod.loadedSBMLFile != null)), true, null, disregardedTypes);
		setAccessibility(updateMenuItemsAccessibility((dMod.loadedSBMLFile != null)), true, null, disregardedTypes);
		setAccessibility(updatePopupMenuAccessibility(null, null), true, null, disregardedTypes);
	}

	/**
	 * Starts with every popup item disabled and enables those the loaded data and current picks
	 * support, rewriting item texts on the way. The caller applies the returned map.
	 */
	private Map<Component, Boolean> updatePopupMenuAccessibility(PickedState<E> pickedEState, PickedState<V> pickedVState) {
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

			// Comparing experiments needs outputs imported for more than one experiment.
			if (dMod.getNumberOfImportedExp(DataModel.DataType.OUTPUT) > 1) {
				map.put(pmShowCompExpOutputLineDotPlot, true);
			}
		}

		// set popup menu item for mean and STD value colorscales
		if ((dMod.paramMeanSTDValues != null || dMod.fluxMeanSTDValues != null) &&
				(pickedEState != null) &&
				(pickedEState.getPicked().size() > 0) &&
				(showMeanValOnEdgeCB.isSelected() || showSTDvalOnEdgeCB.isSelected()) && (showParamStatRB.isSelected() || !localFluxNorm.isSelected())) {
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

				// One parameter names it in the histogram label; several switch to the combined
				// label and also enable single histograms.
				if (pNames.size() == 1) {
					pmShowParamHist.setText(String.format(LABEL_SHOW_HIST, pNames.get(0)));
				} else {
					pmShowParamHist.setText(LABEL_SHOW_ALL_HIST);
					map.put(pmShowParamSingleHists, true);
				}
				map.put(pmShowParamHist, true);
			}

			// A scatter plot is offered only for exactly two parameters.
			if (pNames.size() == 2) {
				pmShowParamScatPlot.setText(String.format(LABEL_SHOW_SCATP_PARAM,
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

				// Needs exactly two picked edges that both map to loaded fluxes; the label shows
				// their reaction names and the time at the slider index.
				if (pickedEState.getPicked().size() == 2 && (rNames.size() == 2)) {
					pmShowFluxScatPlot.setText(String.format(LABEL_SHOW_SCATP_FLUX,
							rNames.get(0), rNames.get(1),
							String.valueOf(dMod.timepointsFaC.get(expNr).get(timeSliderFaC.getValue()))));
					map.put(pmShowFluxScatPlot, true);
				}

				if (dMod.containsExp(DataModel.DataType.FLUX, expNr)) {
					pmShowFluxAtTCorrM.setText(String.format(LABEL_SHOW_FLUXS_CORR_MATRIX,
							String.valueOf(dMod.timepointsFaC.get(expNr).get(timeSliderFaC.getValue()))));
				}
			}
		}

		if (dMod.stateMeanSTDValues != null && (pickedVState != null) && (pickedVState.getPicked().size() > 0)) {

			// The vertex colour scale item needs state colouring on and global normalisation.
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

			// Same rule as for fluxes: exactly two picked vertices that both map to loaded states.
			if (pickedVState.getPicked().size() == 2 && (cNames.size() == 2)) {
				pmShowStateScatPlot.setText(String.format(LABEL_SHOW_SCATP_STATE,
						cNames.get(0), cNames.get(1),
						String.valueOf(dMod.timepointsFaC.get(expNr).get(timeSliderFaC.getValue()))));
				map.put(pmShowStateScatPlot, true);
			}

			if (dMod.containsExp(DataModel.DataType.STATE, expNr)) {
				pmShowStateAtTCorrM.setText(String.format(LABEL_SHOW_STATES_CORR_MATRIX,
						String.valueOf(dMod.timepointsFaC.get(expNr).get(timeSliderFaC.getValue()))));
			}
		}

		return map;
	}

	/**
	 * hasMod is true once an SBML file is loaded. Controls not needing data follow hasMod;
	 * data-dependent ones start disabled and are enabled below only when their data exists.
	 */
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

			// The mean scale combo is enabled while the mean is mapped; the STD combo only while
			// the STD is mapped alone.
			if (showMeanValOnEdgeCB.isSelected()) {
				map.put(colS4EdgeMeanCM, hasMod);
			}
			if (showSTDvalOnEdgeCB.isSelected() && (!showMeanValOnEdgeCB.isSelected())) {
				map.put(colS4EdgeSTDCM, hasMod);
			}
		}

		// The experiment combo is usable only with more than one experiment.
		if (experimentLabels4CB.size() > 1) {
			map.put(experCB, hasMod);
		}

		// Time controls need flux or state time series.
		if (dMod.stateMeanSTDValues != null || dMod.fluxMeanSTDValues != null) {
			map.put(timeSliderFaC, hasMod);
			map.put(backwardB, hasMod);
			map.put(forwardB, hasMod);
		}

		if (dMod.stateMeanSTDValues != null) {
			map.put(showStateStatCB, hasMod);
			// The vertex options depend on state colouring being switched on.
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
    
    /**
     * Collects all necessary information to update
     * the accessibility of menu items. 
     */
    private Map<Component,Boolean> initMenuItemsAccessibility(){
        // Start-up map: every control in the bottom panels is disabled.
        HashMap<Component,Boolean> map = new HashMap<Component,Boolean>();
        map.put(layoutsCB, false);
        map.put(refreshLayoutB, false);
        map.put(experCB, false);
        map.put(addExpB, false);
        map.put(deleteExpB, false);
        map.put(showImportInfoB, false);
        // edge options
        map.put(showParamStatRB, false);
        map.put(showFluxStatRB, false);       
        map.put(showMeanValOnEdgeCB, false); 
        map.put(showSTDvalOnEdgeCB, false); 
        map.put(localFluxNorm, false);
        map.put(showPLabelCB, false);
        map.put(showRLabelCB, false);
        map.put(colS4EdgeMeanCM, false);
        map.put(colS4EdgeSTDCM, false);
        // vertex options
        map.put(showStateStatCB, false);
        map.put(showMeanValOnVertexCB, false);
        map.put(showSTDvalOnVertexCB, false);
        map.put(colS4VertexMeanCM, false);
        map.put(colS4VertexSTDCM, false);
        map.put(localStateNorm, false);
        map.put(timeSliderFaC, false);
        map.put(backwardB, false);
        map.put(forwardB, false);
        return map;
    }
    
    /**
     * Initialize menu bar accessibility, i.e. 
     * disable compounds and enable 'open sbml' and 'info'.
     */
    private Map<Component,Boolean> initMenuBarAccessibility(){
        // Same as the update with no model: only Open SBML and About enabled.
        return updateMenuBarAccessibility(false);
    }
    
    /**
     * Query the accessibility of the menu bar denpending on whether data was already loaded.
     * @param hasMod  true if a model has been loaded
     * @return the map of all menu elements and their status
     */
    private Map<Component,Boolean> updateMenuBarAccessibility(boolean hasMod){
        // Open SBML and About are always enabled; every other file item needs a loaded model.
        HashMap<Component,Boolean> map = new HashMap<Component,Boolean>();
       // open all
        map.put(mmOpenSBML, true);
        map.put(mmOpenLayout, hasMod);
        map.put(mmOpenParam, hasMod);
        map.put(mmOpenFlux, hasMod);
        map.put(mmOpenState, hasMod);
        map.put(mmOpenOutput, hasMod);
        map.put(mmOpenExperiment, hasMod);
        // save all
        map.put(mmSaveLayout, hasMod);
        map.put(mmSaveImg, hasMod);
        // helpful information
        map.put(mmInfo, true);
        return map;
    }
    
    /**
     * Every toolbar button needs a loaded model.
     */
    private Map<Component,Boolean> updateMenuButtonAccessibility(boolean hasMod){
        HashMap<Component,Boolean> map = new HashMap<Component,Boolean>();        
        map.put(tbbZoomIn, hasMod);
        map.put(tbbZoomOut, hasMod);
        map.put(tbtbShowSBML, hasMod);
        map.put(tbbShowImportInfo, hasMod);
        return map;
    }
    
    /**
     * Initialize button accessibility, i.e. disable all toolbar buttons.
     */
    private Map<Component,Boolean> initMenuButtonAccessibility(){        
        return updateMenuButtonAccessibility(false);
    }
    
    /**
     * Set the text of the info panel.
     * @param infoText  the text to display
     */
    public void updateInfoPanelText( String infoText ){
        // The text may be HTML, which the JLabel renders.
        infoPanelL.setText(infoText);
    }
    
    /**
     * Opens simple modal window that shows the given message.
     */
    public void showMessage( String message ){
        // Modal, so the call returns only after the user closes the message.
        JOptionPane.showMessageDialog( this, message, "Warning", JOptionPane.INFORMATION_MESSAGE);
    }
    
    /**
     * Get the current time point shown in the time point label.
     */
    public float getCurrentTimePoint(){
        // Reads the label back rather than the model; the start text "0.00" gives 0.0.
        String lastTS = selectedTPoint.getText();
        lastTS = lastTS.trim();
        float lastT = Float.valueOf(lastTS);
        return lastT;
    }
    
    /**
     * Highlights the current picked edges and vertices and updates 
     * all linked windows and charts.
     * @param anim
     * @param piType  the current type of selection
     */
    public void highlightSelectionInExternalWindows( boolean anim, PickedElementType piType){
        // Cleared so that no viewer is treated as the source and all get the current selection.
        sourceOfSel="";
        lastPickedType = piType;
        
        if( anim ) {
            // start new timer
            if( timerHighlExtAnim == null ){                
                timerHighlExtAnim = new java.util.Timer();
                // 17*10 gives a 170 ms blink period after a 10 ms start delay; the task hands
                // each tick to the event thread.
                timerHighlExtAnim.schedule(new HighlightExternalAnimation(), 10, 17*10);
            }
        }
        else 
            updateSelectionInExternalWindows();
    }
    
    /**
     * Updates the selection in external windows.
     */
    public void updateSelectionInExternalWindows() {
        // Uses the applet's live pick states.
        updateSelectionInExternalWindows(graphApp.pickedE_state, graphApp.pickedV_state);        
    }
    
    /**
     * Update comparison windows: 
     * LP for flux (if visible and given selection), state (if visible and given selection), 
     * or output (if visible and given selection)
     * c.f. updateSelectionInExternalWindows()
     */
    public void updateComparisonLPs(){
        // Rebuilds only the comparison plots that are visible and that match the kind of the last
        // pick.
        if( lastPickedType == PickedElementType.EDGE || lastPickedType == PickedElementType.ALL)
            if(fluxCompareLPViewer != null && fluxCompareLPViewer.isVisible() )
                handleShowLinePlotSelData(DataModel.DataType.FLUX);
        if( lastPickedType == PickedElementType.VERTEX || lastPickedType == PickedElementType.ALL){
            if(stateCompareLPViewer != null && stateCompareLPViewer.isVisible() )
                handleShowLinePlotSelData(DataModel.DataType.STATE);
            if(outputCompareLPViewer != null && outputCompareLPViewer.isVisible() )
                handleShowLinePlotSelOutputs();        
        }
    }
    
    /**
     * Set search column field.
     * @param rowID
     * @param colID
     */
    public void setSelectedCell(int rowID, int colID, boolean anim, DataModel.DataType type, String viewDesc){
        // Maps the matrix row and column to the two ids of the loaded list for the type (flux and
        // state lists of the current experiment). Any other type leaves the list empty.
        sourceOfSel = viewDesc;
        
        Vector<String >selItems = new Vector<String>();
        
        // Parameter
        if( type == DataModel.DataType.PARAMETER ){
            selItems.add(dMod.listOfLoadedRctParam.get(rowID));
            selItems.add(dMod.listOfLoadedRctParam.get(colID));
        }
        // Input ( Flux )
        else if( type == DataModel.DataType.FLUX ){
            selItems.add(dMod.listOfLoadedRctFluxes.get(getExpNr()).get(rowID));
            selItems.add(dMod.listOfLoadedRctFluxes.get(getExpNr()).get(colID));
        }
        // State
        else if( type == DataModel.DataType.STATE ){
            selItems.add(dMod.listOfLoadedMCompStates.get(getExpNr()).get(rowID));
            selItems.add(dMod.listOfLoadedMCompStates.get(getExpNr()).get(colID));
        }               
        setSelectedItems(selItems, anim, type);
    }
    
    /**
     * Set search item.
     * Updates compound selection.
     * @param colID
     */
    public void setSelectedColumn(int colID, boolean anim, DataModel.DataType type, String viewDesc){
        // Only parameter columns map to ids; other types give an empty selection.
        sourceOfSel = viewDesc;
                
        Vector<String >selItems = new Vector<String>();
        
        // Parameter
        if( type == DataModel.DataType.PARAMETER )
            selItems.add(dMod.listOfLoadedRctParam.get(colID));
        
        setSelectedItems(selItems, anim, type);
    }
    
    /**
     * Set search item.
     * Updates compound selection.
     * @param colIDs 
     */
    public void setSelectedColumns(Vector<Integer> colIDs, boolean anim, DataModel.DataType type, String viewDesc){
        // Each column index maps to a parameter id in listOfLoadedRctParam; other types give an
        // empty selection.
        sourceOfSel = viewDesc;
        
        Vector<String >selItems = new Vector<String>();
        
        // Parameter
        if( type == DataModel.DataType.PARAMETER ){
            for( int colID: colIDs )
                selItems.add(dMod.listOfLoadedRctParam.get(colID));
        }
        setSelectedItems(selItems, anim, type);
    }
    
    /**
     * Update UI selected items.
     * c.f. updateSelectedItems( Vector<String> selIDs, boolean replaceOldSel )
     * @param selIDs
     */
    public void setSelectedItems(Vector<String> selIDs, DataModel.DataType type){
        // Non-animated form, which replaces the old selection at once.
        setSelectedItems(selIDs, false, type);
    }
    
    /**
     * Update UI selected items.
     * c.f. updateSelectedItems( Vector<String> selIDs, boolean replaceOldSel )
     * @param selIDs
     */
    public void setSelectedItems(Vector<String> selIDs, boolean anim, DataModel.DataType type){
        // Records the type so updateSelectedItems knows which picks to clear and how to read the
        // ids.
        typeOfLastSelection = type;
        
        if( typeOfLastSelection == DataModel.DataType.PARAMETER )
            lastPickedType = PickedElementType.EDGE;
        else if( typeOfLastSelection == DataModel.DataType.FLUX )
            lastPickedType = PickedElementType.EDGE;
        else 
            lastPickedType = PickedElementType.VERTEX;   
        
        if( anim ){
            // A running blink is cancelled so the new selection starts a fresh one; the cancelled
            // task's queued ticks see a different timer and do nothing.
            if( timerHighlAnim != null ){
                timerHighlAnim.cancel();
                timerHighlAnim = null;            
            }        
            
            if( timerHighlAnim == null ){   
                // start new timer                
                timerHighlAnim = new java.util.Timer();
                // First tick after 10 ms, then one every 170 ms.
                timerHighlAnim.schedule(new HighlightAnimation(selIDs), 10, 17*10);
            }
        }
        else
            updateSelectedItems(selIDs, true );
    }
        
    /**
     * For a given name and its data type converts it into an ID
     * of the current experiment.
     * @param name
     * @param type
     */
    public String getID4Name( String name, DataModel.DataType type){
        // Removes any experiment suffix, maps the name to its id, then adds the suffix of the
        // current experiment.
        name = DataModel.getAbsoluteAttrName(name);                
        String id = dMod.getAbsID4AbsName(name, type);
        id = DataModel.getAttrNameForExpNr(id,getExpNr());
        return id;
    }
    
    /**
     * Set the accessibility status of all mapped menu items; accessibility within a Popupmenu is also 
     * propagated to the top most parent menu. I.e. if all children of a menu are disabled, the menu itself is disabled.
     * 
     * @param components
     * @param parentCheck  determines whether parents that have been enabled/disabled have to be handled
     * @param topLevelComponent  the top level component of the menu-tree b which the parent menu shall be denoted
     * @param notOfInterest  the list of classes that do not have to be considered when interpreting the state of a popupmenu with several sub-components
     */
    public void setAccessibility( Map<Component,Boolean> components, boolean parentCheck, Component topLevelComponent, Collection<Class<?>> notOfInterest){
        // Null keys are skipped; a map may hold items that were never created.
        for( Component c: components.keySet() )
            if( c != null )
                setAccessibility( c, components.get(c), parentCheck, topLevelComponent, notOfInterest);
    }   
    
    /**
     * Sets the accessibility of a given component and, if requested, propagates it to its parents
     * in a menu bar, toolbar or popupmenu.
     * @param visible   the accessibility status of the given component 
     * @param comp
     * @param parentCheck  determines whether the parent shall be enabled/disabled if necessary
     * @param topLevelComponent  the top level component of the menu-tree b which the parent menu shall be denoted
     * @param notOfInterest  the list of classes that do not have to be considered when interpreting the state of a popupmenu with several sub-components
     */
    public void setAccessibility( Component comp, boolean visible, boolean parentCheck, Component topLevelComponent, Collection<Class<?>> notOfInterest){
        // stop at the top level component
        if( comp == topLevelComponent )
            return;
               
        // Children of the top-level component keep their status, which leaves the menus in the
        // menu bar untouched.
        Component parent = comp.getParent();
        
        // direct children of the top level component keep their status
        if( parent != topLevelComponent )
            comp.setEnabled(visible);                
        
        // propagate accessibility to the parent only if requested and there is one
        if( !parentCheck || parent == null )
            return;
        
        // parent could not correspond to a menu component (i.e. for top level parents)
        // thus, its accessibility does not have to be treated
        if( popupMenu2Parent != null ) {
            // Propagation continues only for parents registered in popupMenu2Parent; any other
            // parent ends the call here.
            JMenu menu = popupMenu2Parent.get(parent);
    
            if( parent == null || menu == null )
                return;
        }
        
        // a component of the item's children's menu has been disabled and if all other items of the sub-menu are disabled, 
        // disable the parent menu entry as well
        if( !visible && parent.isEnabled() ){
            // Only a JPopupMenu or a plain Container is checked for all children disabled; any
            // other parent type is reported on the error stream.
            if( parent.getClass() == JPopupMenu.class || parent.getClass() == Container.class ){
                 Component tempChildren[] = ((Container) parent).getComponents();
     
                 // Separators and other classes in notOfInterest are ignored, so a popup holding
                 // only disabled items and separators counts as fully disabled.
                 boolean allChildrenDisabled = true;
                 for( Component c: tempChildren ){
                     // the menu item is known not to be of any interest
                     // there for, we do not need to take it into account and can simply skip it
                     if( notOfInterest.contains(c.getClass()) )
                         continue;
                     
                     // a child of interest has been found which is still enabled
                     if( c.isEnabled() ) {
                         allChildrenDisabled = false;
                         break;
                     }
                 }
                 
                 // disable parent if this hasn't been done yet
                 if( allChildrenDisabled ){
                     // For a popup menu the owning JMenu is disabled rather than the popup itself,
                     // and the call recurses upward from there.
                     if( parent.getClass() == JPopupMenu.class && popupMenu2Parent != null )
                         setAccessibility( popupMenu2Parent.get(parent), false, true, topLevelComponent, notOfInterest);
                     else
                         setAccessibility( parent, false, true, topLevelComponent, notOfInterest);
                     return;
                 }
            }
            else
                System.err.println("Cannot handle component type: "+parent.getClass());     
        }
        // re-enable the parent since the subcomponent is enabled for sure
        else if( visible )
            setAccessibility( parent, true, true, topLevelComponent, notOfInterest);           
    }
    
    /**
     * Concerning the current selection this menu updates the status
     * of possible interactions, e.g. showing labels or statistics.
     */   
    public void updatePopupMenuGUIStatus(PickedState<E> pickedE_state, PickedState<V> pickedV_state ){      
        // Called with the current picks, so unlike updateGUIStatus it can enable the
        // selection-dependent items.
        setAccessibility(updatePopupMenuAccessibility(pickedE_state, pickedV_state), true, null, disregardedTypes);
    }
    
    /**
     * Is called when a data type is deployed whose transformation type is not set yet. 
     * Sets linear scaling for this data type.
     * @param dt
     */
    private void askForDataTransfType( DataModel.DataType dt ){
        // Despite its name it does not ask: a data type with no stored choice gets linear scaling
        // (log off), and an existing choice is kept.
        if( !dMod.dataTransfTypes.containsKey(dt) ) {
            dMod.setUseLogScaling(dt, false);
        }
    }
       
    /*
     * Class that implements multiple input windows
     */
    public class MultipleInputDialog extends JDialog {
        /**
         * Percentile input shown as a confirm dialog from the constructor; the JDialog itself only
         * serves as the dialog's parent.
         */
        private static final long serialVersionUID = 1L;
        private JTextField lowerPercTF;
        private JTextField upperPercTF;
        /**
         * Defaults shown in the fields: 5 and 95.
         */
        private int lowerPerc = 5;
        private int upperPerc = 95;
     
        /**
         * Everything happens in the constructor; the dialog is modal, so creating the object
         * blocks until the user answers.
         */
        public MultipleInputDialog(){         
            lowerPercTF = new JTextField(3);
            upperPercTF = new JTextField(3);
            lowerPercTF.setText( String.valueOf(lowerPerc));
            upperPercTF.setText( String.valueOf(upperPerc));

            JPanel mainP = new JPanel();
                mainP.add( new JLabel("Percentiles [0:100]:  "));
                mainP.add( new JLabel("lower percentile="));
                mainP.add( lowerPercTF);
                mainP.add( new JLabel("upper percentile="));
                mainP.add( upperPercTF );
                
             // Pop a JOptionPane that uses the provided panel as the options.
            int result = JOptionPane.showConfirmDialog(this, mainP,
                                               "Please enter percentiles for fluxes, states and outputs:", JOptionPane.OK_CANCEL_OPTION);

            // If user presses OK button the result will be 0.
            if (result == JOptionPane.OK_OPTION ) { 
                String lPString = lowerPercTF.getText();
                String uPString = upperPercTF.getText();
                
                // An empty field cancels with a message; percThresChosen stays false.
                if (lPString == null || lPString.length() <= 0 || uPString == null || uPString.length() <= 0 ){                    
                        String msg = "You did not enter both percentile thresholds!\nThe data import will be canceled!";
                        JOptionPane.showMessageDialog(this, msg, "Warning", JOptionPane.INFORMATION_MESSAGE);                  
                }
                else{                
                    try{
                        int lP = Integer.valueOf(lPString);
                        int uP = Integer.valueOf(uPString);
                        
                        // Accepted only when 0 <= lower <= upper <= 100. Entering 5 and 95 stores
                        // the fractions 0.05 and 0.95.
                        if( (lP < 0) || (lP > uP) || (uP > 100) ){
                            String msg = "The entered numbers do not lie in the expected range [0:100]!\nThe data import will be canceled!";
                            JOptionPane.showMessageDialog(this, msg, "Warning", JOptionPane.INFORMATION_MESSAGE);
                        }
                        else{
                            dMod.setCustomizedLPercThres( lP/100.0);
                            dMod.setCustomizedUPercThres( uP/100.0);
                            // Only a valid entry sets the flag; cancel or invalid input leaves it
                            // false, so the imports that need it are skipped and the dialog comes
                            // back on the next import.
                            percThresChosen = true;
                        }
                    }
                    catch( NumberFormatException e ){
                        String msg = "The entered strings are not convertable into an integer!\nThe data import will be canceled!";
                        JOptionPane.showMessageDialog(this, msg, "Warning", JOptionPane.INFORMATION_MESSAGE);
                    }
                }
            }
        }
    } 
    
    /**
     * Asks at most until a valid pair has been entered once.
     */
    private void askForPercentileThreshold(){
        if( percThresChosen == false )
            new MultipleInputDialog();
    }
    
    /**
     * Asks for a new SBML file, opens it and updates the experiment list.
     */
    @SuppressWarnings("all")
    private void handleLoadSBML(){      
        // The chooser opens in the first of two fixed folders that exists, otherwise in a third
        // fixed folder.
        String path = "C:/Users/someuser/workspace/Data";
        if( !(new File(path)).exists() )        
        	path = "//fileserver.example/homes/someuser/Documents/Data/SBML/SystemBio/";
  
        // show dialog to import data
        JFileChooser jfc;
        if( (new File(path)).exists() )
        	jfc = new JFileChooser(path);
        else	
        	jfc = new JFileChooser("D:/Workspaces/Eclipse/Data/SBML/SystemBio");
        
        jfc.setDialogTitle("Choose a SBML file (.xml)");           
        // open dialog type
        jfc.setDialogType(0);           
        // Flags the file chooser so the user can choose only files
        jfc.setFileSelectionMode(JFileChooser.FILES_ONLY); 
        // Flags the file chooser so the user cannot choose multiple files
        jfc.setMultiSelectionEnabled(false); 
        // Set the file extension filter for locating XML files
        FileFilter filter = new FileNameExtensionFilter("XML file", "xml");
        jfc.setFileFilter(filter);
        
        // show dialog
        jfc.setVisible(true);            
        // Modal; returns APPROVE_OPTION only when a file was chosen.
        int returnVal = jfc.showOpenDialog(this);      
        
        if (returnVal == JFileChooser.APPROVE_OPTION) {
            startWaitCursor(this.getRootPane());
            
            File firstFile = jfc.getSelectedFile();
            System.out.println(firstFile.getPath()+"  :  "+firstFile.getName());
            
            // The model is imported with the current experiment number.
            dMod.importSBML( firstFile, getExpNr());
            System.out.println("SBML-import finished");
            
            // the tree window of the model loaded before is dropped
            if( sbmlTreeF != null ){
                sbmlTreeF.dispose();
                sbmlTreeF = null;
            }
            
            // New graph, so every cached layout is discarded and the selected one rebuilt.
            layoutChooser.refreshLayouts( dMod.graph);
            
            setTitle("iVUN 1.1   "+firstFile.getName());
                                    
            // update enabled status
            updateGUIStatus();                        
            
            stopWaitCursor(this.getRootPane());
        }
        
        validate();
        
        return;
    }
    
    /**
     * Show a tree structure of the SBML file's data structure.
     */
    private void handleShowSBMLstructure() {           
        // With no parsed SBML document there is nothing to show, so only a warning appears.
        if( dMod == null || dMod.sbmlDoc == null ) {
            String msg = "Graph is empty!"; 
            JOptionPane.showMessageDialog(this, msg, "Warning", JOptionPane.INFORMATION_MESSAGE);                  
        }
        else {   
            // The tree frame is built on the first request for a loaded model and afterwards only shown again.
            if( sbmlTreeF == null ){
                sbmlTreeF = new JFrame( dMod.loadedSBMLFile.getName() );
                sbmlTreeF.getContentPane().add(new JScrollPane(new JTree(dMod.sbmlDoc)));
                sbmlTreeF.pack();
            }
            
            sbmlTreeF.setVisible(true);
        }
    }
    
    private void handleShowImportOverview() {
    	// Builds an HTML table with one column per experiment label and rows for model,
    	// parameters, outputs, fluxes and states, marked X where data exist, and shows it in a new
    	// window.
    	String hexColorS= Integer.toHexString(Color.white.getRGB());
    	String tableContent= "<html>\n";
    	tableContent+= "<body>\n<table border=\"1\" bgcolor=#"+hexColorS+">\n";
    	tableContent+= "<tr>\n";
    	tableContent+= "<th> </th>\n";
    	for (String expName: experimentLabels4CB)
    		tableContent+= "<th><b>" +expName +"</b></th>\n";
    	tableContent+= "</tr>\n";
    	// model
    	tableContent+= "<tr>\n";
    	tableContent+= "<td><b>SBML model</b></td>\n";
    	// The model and the parameters are not tied to an experiment, so every column gets the
    	// same mark.
    	for (int i=0;i<experimentLabels4CB.size();i++) {
    		if (dMod.sbmlDoc!=null)
    			tableContent+= "<td>X</td>\n";
    		else
    			tableContent+= "<td></td>\n";
    	}
    	tableContent+= "</tr>\n";
    	// param
    	tableContent+= "<tr>\n";
    	tableContent+= "<td><b>Parameter</b></td>\n";
    	for (int i=0;i<experimentLabels4CB.size();i++) {
    		if (dMod.paramMeanSTDValues!=null)
    			tableContent+= "<td>X</td>\n";
    		else
    			tableContent+= "<td></td>\n";
    	}
    	tableContent+= "</tr>\n";
    	// output
    	tableContent+= "<tr>\n";
    	tableContent+= "<td><b>Output</b></td>\n";
    	for (String expName: experimentLabels4CB) {
    		// Per-experiment rows read the experiment number back from the label.
    		int expNr= DataModel.getExpNrFromAttrName(expName);
    		if (dMod.containsExp(DataModel.DataType.OUTPUT, expNr))
    			tableContent+= "<td>X</td>\n";
    		else
    			tableContent+= "<td></td>\n";
    	}
    	tableContent+= "</tr>\n";
    	// flux
    	tableContent+= "<tr>\n";
    	tableContent+= "<td><b>Flux</b></td>\n";
    	for (String expName: experimentLabels4CB) {
    		int expNr= DataModel.getExpNrFromAttrName(expName);
    		if (dMod.containsExp(DataModel.DataType.FLUX, expNr))
    			tableContent+= "<td>X</td>\n";
    		else
    			tableContent+= "<td></td>\n";
    	}
    	tableContent+= "</tr>\n";
    	// state
    	tableContent+= "<tr>\n";
    	tableContent+= "<td><b>State</b></td>\n";
    	for (String expName: experimentLabels4CB) {
    		int expNr= DataModel.getExpNrFromAttrName(expName);
    		if (dMod.containsExp(DataModel.DataType.STATE, expNr))
    			tableContent+= "<td>X</td>\n";
    		else
    			tableContent+= "<td></td>\n";
    	}
    	tableContent+= "</tr>\n";
    	
    	tableContent+= "</table>\n</body>\n</html>\n";
    	JLabel table= new JLabel(tableContent);
    	JFrame tableF= new JFrame();
    	tableF.add(table);
    	tableF.pack();
    	tableF.setVisible(true);
    } // end of handleShowImportOverview()
    
    
    private void handleSaveToPng() {
    	// Needs a parsed model; otherwise a warning appears.
    	if (dMod!=null && dMod.sbmlDoc!=null) {
			String path= "";
			if (dMod.loadedSBMLFile != null) {
				path= dMod.loadedSBMLFile.getAbsolutePath();
				// The SBML path with its last three characters swapped for "png": "model.xml"
				// becomes "model.png".
				path= path.substring(0, path.length()-3);
				path+= "png";
			}
    		JFileChooser fileChooser = new JFileChooser(path);
    		javax.swing.filechooser.FileFilter filter = new FileNameExtensionFilter("PNG file", "png");
    		fileChooser.setFileFilter(filter);
    		fileChooser.setSelectedFile(new File(path));
    		int ret = fileChooser.showSaveDialog(this);
    		if (ret == JFileChooser.APPROVE_OPTION) {
    			File chosenFile = fileChooser.getSelectedFile();
    			if (IO.confirmOverwrite(this, chosenFile)){
    				// The image has the main view's current size; update paints the view into it,
    				// without the satellite view or the info panel.
    				BufferedImage bufferedImage = new BufferedImage(graphApp.vv.getWidth(), graphApp.vv.getHeight(), BufferedImage.TYPE_INT_RGB);
    				Graphics2D g2d = bufferedImage.createGraphics();
    				graphApp.vv.update(g2d);
    				g2d.dispose();
    				try {
						// A write failure is reported on the error stream and in a dialog; no file
						// state is kept.
						ImageIO.write(bufferedImage, "png", chosenFile);
						System.out.println("File "+chosenFile.getPath()+" saved.");
					} catch (IOException e) {
						System.err.println("Error while trying to write to PNG file "+ chosenFile.getPath());
						JOptionPane.showMessageDialog(this, "Error while trying to write to PNG file "+ chosenFile.getPath(), "Error", JOptionPane.ERROR_MESSAGE);
					}
    			}
    		}
    	}
    	else
    		JOptionPane.showMessageDialog(this, "Graph is empty!", "Warning", JOptionPane.WARNING_MESSAGE);
    } // end of handleSaveToPng
    
    
    private void handleSaveLayout() {
    	// dMod is checked first so graph is only read when a model exists. An empty graph gets a
    	// warning instead.
    	if (dMod!= null && dMod.graph.getVertices().size()!=0) {
			// The default name records the graph options: "model.xml" with modifiers and loops
			// included becomes "model_inclM_inclL_layout.layout".
			String path= "";
			if (dMod.loadedSBMLFile != null) {
				path= dMod.loadedSBMLFile.getAbsolutePath();
				path= path.substring(0, path.length()-4);	// remove ".xml"
				if (dMod.includeModifiers)
					path+= "_inclM";
				if (dMod.duplModifCB)
					path+= "_duplM";
				if (dMod.includeLoops)
					path+= "_inclL";
				path+= "_layout.layout";
			}
    		JFileChooser fileChooser = new JFileChooser(path);
    		javax.swing.filechooser.FileFilter filter = new FileNameExtensionFilter("LAYOUT file", "layout");
    		fileChooser.setFileFilter(filter);
    		fileChooser.setSelectedFile(new File(path));
    		int ret = fileChooser.showSaveDialog(this);
    		if (ret == JFileChooser.APPROVE_OPTION) {
    			File chosenFile = fileChooser.getSelectedFile();
    			// Nothing is written unless overwriting an existing file is confirmed.
    			if (IO.confirmOverwrite(this, chosenFile))
    				graphApp.exportLayout(chosenFile);    				
    		}
    	}
    	else
    		JOptionPane.showMessageDialog(this, "Graph is empty!", "Warning", JOptionPane.WARNING_MESSAGE);
    } // end of handleSaveLayout
    
    
    private void handleShowInfo() {
    	String text= "<html><p></p>"
    			+"<p>iVUN 1.1</p>"
    			+"<p></p>"
    			+"<p>(C) 2011 Example Lab</p>"
    			+"<p>Example University</p>"
    			+"<p>Example City, Exampleland</p>"
    			+"<p></p>"
    			+"</html>";
    	JOptionPane.showMessageDialog(this,text, "About iVUN",JOptionPane.PLAIN_MESSAGE);
    }
    
    
    private void handleLoadLayout() {
    	// Needs a graph with vertices; the chooser opens in the SBML file's folder.
    	if (dMod!= null && dMod.graph.getVertices().size()!=0) {
			String path= "";
			if (dMod.loadedSBMLFile != null)
				path= dMod.loadedSBMLFile.getParent();
			JFileChooser jfc= new JFileChooser(path);
			jfc.setDialogTitle("Choose a file containing layout coordinates for the network (.layout)");
			jfc.setDialogType(JFileChooser.OPEN_DIALOG);
			jfc.setFileSelectionMode(JFileChooser.FILES_ONLY);
			jfc.setMultiSelectionEnabled(false);
			javax.swing.filechooser.FileFilter filter = new FileNameExtensionFilter("LAYOUT file", "layout");
			jfc.setFileFilter(filter);
			jfc.setVisible(true);
			int returnVal= jfc.showOpenDialog(this);
			if (returnVal==JFileChooser.APPROVE_OPTION) {
				File firstFile= jfc.getSelectedFile();
				// The applet checks the file against the graph's vertices and returns false on a
				// mismatch.
				boolean sucess= graphApp.importLayout(firstFile);
				if (sucess) {
					layoutFile= firstFile;
					// Clearing cache slot 2 (StaticLayout) and selecting it makes updateLayout
					// build a static layout from the just imported coordinates.
					layoutChooser.resetLayout(2);
					layoutsCB.setSelectedIndex(2);
				}
				else
					JOptionPane.showMessageDialog(this, "<html>Layout does not match to the loaded graph.<br>Number and/or names of vertices do not fit in with the graphs vertices.</html>", "Warning", JOptionPane.WARNING_MESSAGE);
			}
    	}
    	else
    		JOptionPane.showMessageDialog(this, "Graph is empty!", "Warning", JOptionPane.WARNING_MESSAGE);
    } // end of handleLoadLayout

    
    /**
     * Returns true only after a successful import; a cancelled dialog or a refused overwrite
     * returns false.
     */
    private boolean handleLoadSimParam() {
    	if (dMod!= null && dMod.graph.getVertices().size()!=0) {
			// Existing parameter samples are replaced only after confirmation.
			if (!overwriteExistingExperiment(DataModel.DataType.PARAMETER)){
				JOptionPane.showMessageDialog(this, "<html>Import not successful.</html>", "Warning", JOptionPane.WARNING_MESSAGE);
				return false;
			}
			String path= "";
			if (dMod.loadedSBMLFile != null)
				path= dMod.loadedSBMLFile.getParent();
			JFileChooser jfc= new JFileChooser(path);
			jfc.setDialogTitle("Choose a file containing parameter simulation data for the network");
			jfc.setDialogType(JFileChooser.OPEN_DIALOG);
			jfc.setFileSelectionMode(JFileChooser.FILES_ONLY);
			jfc.setMultiSelectionEnabled(false);
			javax.swing.filechooser.FileFilter filter = new FileNameExtensionFilter("CSV file (*.csv,*.txt)", "csv", "txt");
			jfc.setFileFilter(filter);
			jfc.setVisible(true);
			int returnVal= jfc.showOpenDialog(this);
			if (returnVal==JFileChooser.APPROVE_OPTION) {
				// data transformation type
				askForDataTransfType(DataModel.DataType.PARAMETER);
				if (dMod.dataTransfTypes.containsKey(DataModel.DataType.PARAMETER)) {
					startWaitCursor(getRootPane());
					File firstFile= jfc.getSelectedFile();
					System.out.println(firstFile.getPath() +"  :  "+ firstFile.getName());
					boolean sucess= dMod.importParamSimData(firstFile);
					stopWaitCursor(getRootPane());
					if (sucess) {
						// closing all existing views
						if (paramCorrMViewer!= null) {
							paramCorrMViewer.setVisible(false);
							paramCorrMViewer=null;
						}
						if (paramPCAMViewer!=null) {
							paramPCAMViewer.setVisible(false);
							paramPCAMViewer=null;
						}
						if (paramTableMViewer!=null) {
							paramTableMViewer.setVisible(false);
							paramTableMViewer=null;
						}
	            		// New parameter data switches edge colouring to parameter values.
	            		showParamStatRB.setSelected(true);
	            		graphApp.setShowParamInsteadFlux(true);
	            		paramPCAMViewer= null;
	    				graphApp.vv.repaint();
	    				graphApp.svv.repaint();
	    				updateEColorMapDescription();
						updateGUIStatus();
						return true;
					}
					else {
						JOptionPane.showMessageDialog(this, "<html>Parameter-Names do not match these of the loaded network.</html>", "Warning", JOptionPane.WARNING_MESSAGE);
						return false;
					}
				}
				else
					return false;
			}
    	}
    	else
    		JOptionPane.showMessageDialog(this, "Graph is empty!", "Warning", JOptionPane.WARNING_MESSAGE);
    	return false;
    } // end of handleLoadSimParam
    
    
    /**
     * Closes the flux viewers of the current experiment; a visible comparison plot is rebuilt
     * instead, since it spans all experiments.
     */
    private void resetFluxViewers() {
    	// close flux viewers
    	if (fluxLPViewer!=null) {
			fluxLPViewer.setVisible(false);
			fluxLPViewer= null;
    	}
    	
    	if (fluxCompareLPViewer!=null && fluxCompareLPViewer.isVisible()) {
    		handleShowLinePlotSelData(DataModel.DataType.FLUX);
    	}
    	if (fluxMeanCorrMViewer!=null) {
    		fluxMeanCorrMViewer.setVisible(false);
    		fluxMeanCorrMViewer= null;
    	}
    	if (fluxSTDCorrMViewer!=null) {
    		fluxSTDCorrMViewer.setVisible(false);
    		fluxSTDCorrMViewer= null;
    	}
    	// Every single-time-point matrix is hidden, then the map is emptied.
    	for (CorrMatrixViewer viewer: fluxCorrMatrices.values())
    		viewer.setVisible(false);
    	fluxCorrMatrices.clear();
    } // end of resetFluxViewers()
    
    
    /**
     * State counterpart of resetFluxViewers.
     */
    private void resetStateViewers() {
    	// close state viewers
    	if (stateLPViewer!=null) {
			stateLPViewer.setVisible(false);
			stateLPViewer= null;
    	}
    	
    	if (stateCompareLPViewer!=null && stateCompareLPViewer.isVisible()) {
    		handleShowLinePlotSelData(DataModel.DataType.STATE);
    	}
    	if (stateMeanCorrMViewer!=null) {
    		stateMeanCorrMViewer.setVisible(false);
    		stateMeanCorrMViewer= null;
    	}
    	if (stateSTDCorrMViewer!=null) {
    		stateSTDCorrMViewer.setVisible(false);
    		stateSTDCorrMViewer= null;
    	}
    	for (CorrMatrixViewer viewer: stateCorrMatrices.values())
    		viewer.setVisible(false);
    	stateCorrMatrices.clear();
    } // end of resetStateViewers()
    
    
    /**
     * Closes the output plot of the current experiment and rebuilds a visible comparison plot.
     */
    private void resetOutputViewers() {
    	// close output viewers
    	if (outputLPViewer!=null) {
    		outputLPViewer.setVisible(false);
    		outputLPViewer= null;
    	}
    	if (outputCompareLPViewer!=null && outputCompareLPViewer.isVisible()) {
    		handleShowLinePlotSelOutputs();
    	}
    } // end of resetOutputViewers
    
    
    /**
     * Returns true when no data of this type exist yet or the user agrees to overwrite. Parameters
     * are shared by all experiments, so the message names "ALL" instead of the experiment.
     */
    private boolean overwriteExistingExperiment(DataModel.DataType type) {
    	boolean exists= false;
    	int expNr= getExpNr();
    	String expS= experCB.getSelectedItem().toString();
    	// check whether new entry of data already exists
    	if (type==DataModel.DataType.PARAMETER) {
    		expS= "ALL";
    		if (dMod.paramValues!=null)
    			exists= true;
    	}
    	else
    		exists= dMod.containsExp(type, expNr);
    	if (exists) {
    		int n= JOptionPane.showConfirmDialog(
        		    this,
        		    "You have already imported "+type.toString().toLowerCase()+"\n"
        		    +"samples for experiment: "+ expS+"!\n"
        		    +"Do you want to overwrite them?",
        		    "Confirm Overwrite",
        		    JOptionPane.YES_NO_OPTION);
    		// overwrite if yes
    		if (n==JOptionPane.YES_OPTION)
    			return true;
    		else
    			return false;
    	}
    	return true;	// new
    } // end of overwriteExistingExperiment()
    
    
    /**
     * Imports every non-parameter type from sub-folders of one chosen experiment folder, named by
     * the lower-case type; outputs also need output_labels.txt in the folder itself. Returns true
     * on full success or an empty graph, false on a cancelled dialog or a partial import.
     */
    private boolean handleLoadExperiment() {
    	if (dMod!= null && dMod.graph.getVertices().size()!=0) {
			String path= "";
			if (dMod.loadedSBMLFile != null)
				path= dMod.loadedSBMLFile.getParent();
			JFileChooser jfc= new JFileChooser(path);
			jfc.setDialogTitle("Choose (a) file(s) containing data for the current experiment");
			jfc.setDialogType(JFileChooser.OPEN_DIALOG);
			jfc.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
			jfc.setMultiSelectionEnabled(false);
			jfc.setVisible(true);
			int returnVal= jfc.showOpenDialog(this);
			if (returnVal==JFileChooser.APPROVE_OPTION) {
				HashSet<DataModel.DataType> declined= new HashSet<DataModel.DataType>();
				// Overwrite, threshold and scaling questions come first for every type, so the
				// import loop below runs without dialogs except for warnings.
				for (DataModel.DataType type: DataModel.DataType.values()) {
					if (type!=DataModel.DataType.PARAMETER) {
						// A type whose existing data the user keeps is skipped here and in the
						// import below. Each other type is asked for its threshold and
						// transformation type.
						if (!overwriteExistingExperiment(type)) {
							declined.add(type);
							continue;
						}
						askForPercentileThreshold();
						askForDataTransfType(type);
					}
				}
				int expNr= getExpNr();
				String expPath= jfc.getSelectedFile().getAbsolutePath();
				startWaitCursor(getRootPane());
				boolean completeSucc= true;
				// Parameters never pass the type check inside, so only the time-series types are
				// imported here.
				for (DataModel.DataType type: DataModel.DataType.values()) {
					// A type is imported only when a transformation type was stored for it, a
					// percentile threshold was chosen and the user did not keep its existing data.
					if (dMod.dataTransfTypes.containsKey(type) && percThresChosen && !declined.contains(type)) {
						// check path
						String pathD= expPath +"/"+ type.toString().toLowerCase();
						File folder= new File(pathD);
						if (type!=DataModel.DataType.PARAMETER) {
							if (!folder.isDirectory()) {
								JOptionPane.showMessageDialog(this,
										"The path "+folder.getPath()+" does not exist, \n"
										+type.toString()+"-import will be skipped!",
										"Warning", JOptionPane.WARNING_MESSAGE);
							}
							else {
								// All files of the sub-folder are passed on; the model decides how
								// to read them.
								File[] files= folder.listFiles();
								// empty directories are skipped
								if (files.length!=0) {
									File file= new File(expPath +"/output_labels.txt");
									// Outputs without the annotation file are skipped with a
									// warning, the other types still import.
									if (type==DataModel.DataType.OUTPUT && !file.exists()) {
										JOptionPane.showMessageDialog(this,
												"The output annotation file:\n"
												+file.toString()+"\n"
												+"does not exist for the selected experiment!\n"
												+"The import of outputs will be skipped!","Warning",JOptionPane.WARNING_MESSAGE);
									}
									else {
										boolean success= importDynamicData(type, files, file, expNr);
										updateLinkedViews(type);
										// A failed type marks the whole import incomplete but does
										// not stop the remaining types.
										completeSucc= completeSucc & success;
									}
								}
							}
						}
					}
				}
				if (!completeSucc) {
					stopWaitCursor(getRootPane());
					JOptionPane.showMessageDialog(this, "<html>Import is not complete.<br>Some attributes could not be imported (see ImportOverviewTable).</html>", "Warning", JOptionPane.WARNING_MESSAGE);
					return false;
				}
				else{
					stopWaitCursor(getRootPane());
					return true;
				}
			}
		}
		else {
			JOptionPane.showMessageDialog(this, "Graph is empty!", "Warning", JOptionPane.WARNING_MESSAGE);
			return true;
		}
    	
    	return false;
    } // end of handleLoadExperiment()

	/**
	 * Imports one time-series type from files the user picks. Returns true when the graph is empty
	 * or the chooser is cancelled, false when the overwrite is refused or the annotation file is
	 * missing, otherwise the import result.
	 */
	private boolean handleLoadDynamicData(DataType type) {
		if (dMod == null || dMod.graph.getVertices().size() == 0) {
			JOptionPane.showMessageDialog(this, "Graph is empty!", "Warning", JOptionPane.INFORMATION_MESSAGE);
			return true;
		} else if (!overwriteExistingExperiment(type)) {
			JOptionPane.showMessageDialog(this, "<html>Import not successful.</html>", "Warning", JOptionPane.INFORMATION_MESSAGE);
			return false;
		}
		File file = null;
		String path = "";
		if (dMod.loadedSBMLFile != null) {
			path = dMod.loadedSBMLFile.getParent();
		}
		JFileChooser jfc = new JFileChooser(path);
		jfc.setDialogTitle("Choose (a) file(s) containing " + type.name().toLowerCase() + " time-series data for the network");
		// Outputs first need the annotation file; the data chooser then opens in that file's
		// folder.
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
		// Several files may be chosen; each holds one flux, state or output.
		jfc.setMultiSelectionEnabled(true);
		FileFilter filter = new FileNameExtensionFilter("CSV file (*.csv,*.txt)", "csv", "txt");
		jfc.setFileFilter(filter);
		jfc.setVisible(true);
		int returnVal = jfc.showOpenDialog(this);
		if (returnVal == JFileChooser.APPROVE_OPTION) {
			File files[] = jfc.getSelectedFiles();
			int expNr = getExpNr();
			// Scaling type and percentile thresholds must exist before the import; a cancelled
			// percentile dialog skips it.
			askForDataTransfType(type);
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

	/**
	 * Dispatches to the model's importer for the type, and on success switches the display to the
	 * new data and refreshes slider, legends, views and enabled states. A failure shows a warning
	 * and changes nothing else.
	 */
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
			if (type != DataType.OUTPUT) {
				// lastT of -1 lies before any time point, so the slider goes to index 0 of this
				// experiment.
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

	/**
	 * Fits the slider to the time points of the experiment and keeps the previous time where
	 * possible. Experiments without flux or state time points leave the slider as it is.
	 */
	private void updateTimeSlider(int expNr, float lastT) {
		if (dMod.timepointsFaC == null || !dMod.timepointsFaC.containsKey(expNr)) {
			return;
		}
		int min = 0;
		// The slider works on indices into the time point list, so its maximum is the count minus
		// one.
		int max = dMod.timepointsFaC.get(expNr).size() - 1;
		int visibleTick = 1;
		// Doubles the minor tick spacing until at most ten intervals remain: for 50 time points
		// (max 49) the tests run 49, 24, 12, 6, giving a spacing of 8.
		while ((max - min) / visibleTick > 10) {
			visibleTick = visibleTick * 2;
		}
		int id = min;
		// The previously shown time, or else the first time point after it, is kept only if it lies
		// within this experiment's time range; otherwise the slider goes to index 0.
		if (dMod.timepointsFaC.get(expNr).firstElement() <= lastT && lastT <= dMod.timepointsFaC.get(expNr).lastElement()) {
			if (!dMod.timepointsFaC.get(expNr).contains(lastT)) {
				// Advances to the first time point not below lastT: with times 0, 1, 2, 4 and
				// lastT 3 the index becomes 3, the time 4.
				while (lastT > dMod.timepointsFaC.get(expNr).get(id)) {
					id++;
				}
			} else {
				id = dMod.timepointsFaC.get(expNr).indexOf(lastT);
			}
		}
		updateTimeSlider(id, min, max, visibleTick, expNr);
		// Tells the applet which time index to colour by.
		graphApp.setCurrentTimeIdx(id);
	}

	/**
	 * Applies index and range to the slider, labels both ends with their time values and shows the
	 * selected time in the label.
	 */
	private void updateTimeSlider(int id, int min, int max, int tick, int expNr) {
		timeSliderFaC.setValue(id);
		timeSliderFaC.setMinimum(min);
		timeSliderFaC.setMaximum(max);
		// Setting the major spacing to max leaves major ticks only at the two ends.
		timeSliderFaC.setMajorTickSpacing(max);
		timeSliderFaC.setMinorTickSpacing(tick);
		// Stored so the next stateChanged knows the index it moved from.
		timeSliderValue = id;
		Hashtable<Integer, JLabel> labelTable = new Hashtable<Integer, JLabel>();
		labelTable.put(new Integer(min), new JLabel(String.valueOf(dMod.timepointsFaC.get(expNr).get(0))));
		labelTable.put(new Integer(max), new JLabel(String.valueOf(dMod.timepointsFaC.get(expNr).get(max))));
		timeSliderFaC.setLabelTable(labelTable);
		timeSliderFaC.revalidate();
		timeSliderFaC.repaint();
		String tS = ToString.getPrintableDouble(dMod.timepointsFaC.get(expNr).get(timeSliderFaC.getValue()));
		selectedTPoint.setText(" " + tS);
	}

	/**
	 * Called on imports and experiment changes: returns at once when no scatter plot of the type
	 * is open; otherwise reopens open plots of another experiment for the same two elements in the
	 * current one.
	 */
	private void handleUpdateScatterplot(DataType type) {
		int expNr = getExpNr();
		if (!(type == DataType.FLUX && fluxScatterplots.keySet().size() > 0)
				&& !(type == DataType.STATE && stateScatterplots.keySet().size() > 0)) {
			return;
		}
		Vector<Pair<String>> keySet = null;
		if (type == DataType.FLUX) {
			keySet = new Vector<Pair<String>>(fluxScatterplots.keySet());
		}
		if (type == DataType.STATE) {
			keySet = new Vector<Pair<String>>(stateScatterplots.keySet());
		}
		for (Pair<String> key : keySet) {
			int lastExpNr = DataModel.getExpNrFromAttrName(key.getFirst());
			// A key already belonging to the current experiment ends the whole update.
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
				// Keeps the element names but swaps in the current experiment's suffix; the plot
				// is reopened only if both elements exist there.
				ids.add(DataModel.getAttrNameForExpNr(DataModel.getAbsoluteAttrName(key.getFirst()), expNr));
				ids.add(DataModel.getAttrNameForExpNr(DataModel.getAbsoluteAttrName(key.getSecond()), expNr));
				if (dMod.containsExp(type, expNr) && dMod.containsElement(type, ids.get(0)) && dMod.containsElement(type, ids.get(1))) {
					handleShowScatterplot(ids, type);
				}
			}
		}
	}

	/**
	 * Scatter plot of the two picked fluxes or states at the current time point.
	 */
	protected void handleShowScatterplot(DataType type) {
		Vector<String> idsV = getIDs4SelectedItems(type);
		handleShowScatterplot(idsV, type);
	}

	@SuppressWarnings("unchecked")
	private void handleShowScatterplot(Vector<String> idsV, DataType type) {
		// A scatter plot needs exactly two elements; any other count does nothing.
		if (idsV.size() != 2) {
			return;
		}
		int expNr = getExpNr();
		// Maps each id to its reaction or species name and adds the current experiment number.
		// This gives the names used in window titles; open windows are looked up by the ids.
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
		Pair<String> ids = new Pair<String>(idsV.get(0), idsV.get(1));
		namesV.clear();
		// A pair already shown is refreshed in its window rather than opened twice.
		if (type == DataType.FLUX && fluxScatterplots.containsKey(ids)) {
			updateScatterplotView(ids, type);
			return;
		} else if (type == DataType.STATE && stateScatterplots.containsKey(ids)) {
			updateScatterplotView(ids, type);
			return;
		}
		startWaitCursor(getRootPane());

		int tIdx = timeSliderFaC.getValue();
		// Samples are read at the time of the slider's current index.
		float t = dMod.timepointsFaC.get(expNr).get(tIdx);

		double samples1[] = dMod.readSampleForTimepoint(type, idsV.get(0), t, expNr);
		double samples2[] = dMod.readSampleForTimepoint(type, idsV.get(1), t, expNr);

		// buildXY pairs the two sample arrays into a two-column matrix, one row per sample.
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
		pca.addWindowListener();
		if (type == DataType.FLUX) {
			// Stored under the ids, not the display names, so later lookups by id find it.
			fluxScatterplots.put(new Pair<String>(idsV.get(0), idsV.get(1)), pca);
		} else if (type == DataType.STATE) {
			stateScatterplots.put(new Pair<String>(idsV.get(0), idsV.get(1)), pca);
		}
		stopWaitCursor(getRootPane());
	}

	/**
	 * Forgets the plot stored under the pair, for example after its window was closed.
	 */
	protected void removeScatterplotView(Pair<String> names, DataType type) {
		if (type == DataType.FLUX && fluxScatterplots.containsKey(names)) {
			fluxScatterplots.remove(names);
		} else if (type == DataType.STATE && stateScatterplots.containsKey(names)) {
			stateScatterplots.remove(names);
		}
	}

	/**
	 * The float key is boxed to Float, and equal values match the stored key.
	 */
	protected void removeCorrMatrix(float timepoint, DataType type) {
		if (type == DataType.FLUX && fluxCorrMatrices.containsKey(timepoint)) {
			fluxCorrMatrices.remove(timepoint);
		} else if (type == DataType.STATE && stateCorrMatrices.containsKey(timepoint)) {
			stateCorrMatrices.remove(timepoint);
		}
	}

	/**
	 * Refreshes an open scatter plot at the current time. If either element is no longer loaded in
	 * the current experiment, the window is closed and forgotten and false is returned.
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
			// New samples replace the old ones in the same window, which keeps its position.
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
	 * Row and column are positions in listOfLoadedRctParam, as used by the parameter matrices.
	 */
	protected void handleShowParamScatterplot(int rowID, int colID) {
		Vector<String> pIDs = new Vector<String>();
		pIDs.add(dMod.listOfLoadedRctParam.get(rowID));
		pIDs.add(dMod.listOfLoadedRctParam.get(colID));
		handleShowParamScatterplot(pIDs);
	}

	/**
	 * Scatter plot of the two parameters on the picked edges.
	 */
	private void handleShowParamScatterplot() {
		Vector<String> pIDs = getIDs4SelectedItems(DataType.PARAMETER);
		handleShowParamScatterplot(pIDs);
	}

	private void handleShowParamScatterplot(Vector<String> pIDs) {
		// Needs exactly two parameters; other counts do nothing.
		if (pIDs.size() != 2) {
			return;
		}
		int idx1 = dMod.listOfLoadedRctParam.indexOf(pIDs.get(0));
		int idx2 = dMod.listOfLoadedRctParam.indexOf(pIDs.get(1));
		Pair<String> paramNames = new Pair<String>(dMod.listOfParameters.get(pIDs.get(0)), dMod.listOfParameters.get(pIDs.get(1)));
		// Copies the two sample columns; paramValues has one row per sample and one column per
		// loaded parameter.
		double subparamValues[][] = DoubleArray.getColumnsCopy(dMod.paramValues, new int[] { idx1, idx2 });
		// A null type marks the plot as a parameter plot, and it is not kept in any map.
		LinkedPCA2D pca = new LinkedPCA2D(subparamValues, this, null);
		pca.setParamNames(paramNames);
		System.out.println("PCA results for parameters: " + paramNames.getFirst() + " and " + paramNames.getSecond());
		pca.print();
		pca.viewResults("Scatter plot of parameter samples for " + paramNames.getFirst() + " and " + paramNames.getSecond(),
				null);
		pca.setIcon(iconFrame);
		pca.setLocationRelativeTo(this);
	}

	/**
	 * The pairwise PCA is computed once per parameter data set; later requests only show the
	 * existing window.
	 */
	private void handleShowPCAResultsMatrix() {
		if (paramPCAMViewer == null) {
			startWaitCursor(getRootPane());
			PCApairwise pairwisePCA = new PCApairwise(dMod.paramValues);
			Vector<String> names = new Vector<String>();
			for (String id : dMod.listOfLoadedRctParam) {
				names.add(dMod.listOfParameters.get(id));
			}
			// Each cell holds the ratio of the first to the second eigenvalue of the PCA of that
			// pair of parameters.
			double corrResults[][] = pairwisePCA.getEValueRatioM();
			paramPCAMViewer = new CorrMatrixViewer(
					"Parameters: PCA-results matrix of pairwise eigenvalue-ratios (eigVal1/eigVal2)", corrResults.clone(),
					names, names, this, DataType.PARAMETER);

			paramPCAMViewer.setIconImage(iconFrame.getImage());
			paramPCAMViewer.setLocationRelativeTo(this);
			stopWaitCursor(getRootPane());
		} else {
			paramPCAMViewer.setVisible(true);
		}
		// Synchronises the matrix with the current pick right after it is shown.
		if (paramPCAMViewer != null) {
			updateSelectionInExternalWindows();
		}
	}

	/**
	 * Pearson matrix over all loaded parameters, computed once and afterwards only shown again.
	 */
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

	//########### Show time series ############################

	/**
	 * Plot the correlations of the loaded time series in a matrix plot.
	 */
	private void handleShowCorrelationMatrix(DataType dType, DynCorrType type) {				
		// A matrix is built when the mean or STD viewer does not exist yet, or always for SAMPLE;
		// otherwise the existing mean or STD viewer is shown again.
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
			// The time value of the slider index; SAMPLE matrices are computed and stored under
			// it.
			float t = dMod.timepointsFaC.get(expNr).get(tIdx);

			Vector<String> listOfLoadedItems = new Vector<String>();
			if (dType == DataType.FLUX) 
				listOfLoadedItems = dMod.listOfLoadedRctFluxes.get(expNr);
			else if (dType == DataType.STATE)
				listOfLoadedItems = dMod.listOfLoadedMCompStates.get(expNr);

			Vector <String> listOfNames = new Vector<String>();
			// Each item with data adds one column. The first column waits in lastCol until a
			// second one arrives; buildXY then joins both, and later columns are appended, so
			// three items give columns c1 and c2 through buildXY and c3 inserted after.
			for (String id : listOfLoadedItems) {
				double col[] = null;
				String name = dMod.getAbsoluteAttrName(id);
				if (dType == DataType.FLUX && 
						dMod.fluxMeanSTDValues.containsKey(id)) {
					name = dMod.listOfReactions.get(name);
					// Index 0 of the stored arrays is the mean series and index 1 the STD series.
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
					if (values == null) {
						if (lastCol != null) {
							values = DoubleArray.buildXY(lastCol, col);
						}
					} else
						values = DoubleArray.insertColumns(values, values[0].length, new double[][] {col});
					lastCol = DoubleArray.copy(col);
					// The name gets its experiment suffix, so that labels from different
					// experiments stay distinct in the matrix. An item without a column gets none.
					name = dMod.getAttrNameForExpNr(name, expNr);
					listOfNames.add(name);				
				}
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

		// Reached only when the requested mean or STD viewer already exists.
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
		// Line plot comparing the selected fluxes or states across all experiments that hold them.
		// An existing comparison plot is closed and rebuilt at its old position.
		Point currentLocation = null;

		Vector<String> ids = getIDs4SelectedItems(type);

		// The old window's position is kept so the rebuilt plot appears in the same place.
		if (ids.size() > 0 && ((type == DataType.FLUX && fluxCompareLPViewer != null) || 
				(type == DataType.STATE && stateCompareLPViewer != null))) 
		{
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

			// Sentinels so the first Math.min and Math.max take the experiment's own percentile;
			// across experiments the widest range wins.
			double lPercentile = 10000000.0;
			double uPercentile = -10000000.0;

			//go over selected items and imported experiments
			for (String id : ids) {
				id = dMod.getAbsoluteAttrName(id);

				// Loops over combo positions; expId+1 is the experiment number used by the model.
				for (int expId = 0; expId < experCB.getItemCount(); expId++) { //experiment numbers start with 1
					if (!dMod.containsExp(DataType.FLUX, expId+1) && !dMod.containsExp(DataType.STATE, expId+1))
						continue;
					String idExp = dMod.getAttrNameForExpNr(id, expId+1);
					String expS = dMod.getExpNameForExpNr(expId+1);
										
					// Each contributing line has its own time row, since experiments may have
					// different time points.
					columnTime = new double[dMod.timepointsFaC.get(expId+1).size()];
					for (int i = 0; i < dMod.timepointsFaC.get(expId+1).size(); i++) 
						columnTime[i] = dMod.timepointsFaC.get(expId+1).get(i);

					// No data of an earlier item or experiment is carried into this one.
					columnM = columnLowerUncBorder = columnUpperUncBorder = null;
					//collect data from DataModel
					if (type == DataType.FLUX && 
							dMod.containsExp(DataType.FLUX, expId+1) && dMod.listOfLoadedRctFluxes.get(expId+1).contains(idExp)) {
						String name = dMod.listOfReactions.get(id);
						name = dMod.getAttrNameForExpNr(name, expId+1);
						lineNamesV.add(name);

						// Indices 2, 3 and 4 of the stored arrays hold the lower band border, the
						// upper band border and the line drawn as mean.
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

					// Every line adds two uncertainty rows at once, while mean and time rows are
					// merged lazily from the second line onward.
					if (columnM != null && columnLowerUncBorder != null && columnUpperUncBorder != null && columnTime != null) {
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
						}
						else 
							averValDataInv = DoubleArrayFunctions.insertRows(averValDataInv, averValDataInv.length, new double[][] {columnM});

						lastColM = DoubleArray.copy(columnM);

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
			// With exactly one contributing line, the lazy merge never ran. The single mean and
			// time rows are wrapped here instead.
			if (averValDataInv == null && lastColM != null) {				
				averValDataInv = new double[1][];
				averValDataInv[0] = lastColM;				
				timeSeriesDataInv = new double[][] {lastColTime};
			}
			// Without complete data no plot is built, and the message below reports that.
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
		// Plots the outputs whose annotation contains any picked species, across experiments; the
		// output names carry their experiment.
		Vector<String> names = new Vector<String>();
		if (graphApp.pickedV_state.getPicked().size() > 0 && dMod.outputSpeciesAnnot != null) {	
			for (V v :  graphApp.pickedV_state.getPicked()) {
				CompoundVertex cv = (CompoundVertex) v;					
				if (cv.getSpecies() != null) {
					String id = cv.getSpecies().getId();
					for (String output : dMod.outputSpeciesAnnot.keySet()) {
						// Each output is added once even if several picked species belong to it.
						if (dMod.outputSpeciesAnnot.get(output).contains(id) && !names.contains(output))
							names.add(output);
					}
				}
			}
		}

		Point currentLocation = null;
		// An existing comparison plot is closed and rebuilt at its old position.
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
				// The experiment number is read from the output name.
				int expNr = dMod.getExpNrFromAttrName(name);
				String expS = dMod.getExpNameForExpNr(expNr);

				// The first list holds the measurement times and the second the simulation times
				// of the experiment.
				columnTimeMeas = new double[dMod.timepointsOutputs.get(expNr).getFirst().size()];
				for (int i = 0; i < dMod.timepointsOutputs.get(expNr).getFirst().size(); i++)
					columnTimeMeas[i] = dMod.timepointsOutputs.get(expNr).getFirst().get(i);

				columnTimeSim = new double[dMod.timepointsOutputs.get(expNr).getSecond().size()];
				for (int i = 0; i < dMod.timepointsOutputs.get(expNr).getSecond().size(); i++)
					columnTimeSim[i] = dMod.timepointsOutputs.get(expNr).getSecond().get(i);

				// Widest percentile range over the experiments of the plotted outputs.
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
				// Measurements are transposed per output and indexed like the names, so entry idx
				// belongs to the line name at idx.
				measuremData[idx] = DoubleArray.transpose(dMod.outputMeasuremValues.get(name));
				idx ++;
			}
			if (averValDataInv == null && lastColM != null) {				
				averValDataInv = new double[1][];
				averValDataInv[0] = lastColM;				
			}
			// The time matrices are built lazily and only exist after two outputs have
			// contributed, so a single output's time rows are wrapped here.
			if (timeSeriesMeasInv == null && lastColTimeMeas != null) {
				timeSeriesMeasInv = new double[][] {lastColTimeMeas};
				timeSeriesSimInv = new double[][] {lastColTimeSim};
			}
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

		if (outputCompareLPViewer == null) {
			JOptionPane.showMessageDialog(this, 
					"<html>None of the imported outputs includes<br>any of the currently selected species.</html>", 
					"Warning", JOptionPane.INFORMATION_MESSAGE);
		}
	}


	/**
	 * Shows the line plot for all data for selected exp
	 */
	private void handleShowLinePlotAllDataForExp(DataType type) {
		// Line plot of every loaded flux or state of the current experiment. A plot of another
		// experiment is replaced, keeping its position and its visible lines mapped to the new
		// experiment.
		int expNr = getExpNr();
		int expId = expNr-1;
		String expS = DataModel.getExpNameForExpNr(expNr);
		
		Vector<String> currentVisibleLines = null;
		Point currentLocation = null;

		// A plot of another experiment is closed; its visible line names are turned into the names
		// of the same elements in the current experiment.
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
			double[][] averValDataInv = null;		
			// [numbOfLines*2][nrTimepoints] line vector data for the uncertainty interval curves, 
			// lower bound, upper bound, lower bound, upper bound, ...
			double[][] uncertaintyValDataInv = null;

			// mean for column (corresponds to one line)
			double[] columnM = null;
			double[] lastColM = null;
			// contains numeric lines for lower/upper uncertainty interval
			double[] columnLowerUncBorder = null;
			double[] columnUpperUncBorder = null;

			String id = null;
			String name;
			// Names are written at the number of lines kept so far, so a skipped variable leaves
			// no name between the lines.
			int nrOfLines = 0;
			
			// Each variable whose band and mean exist becomes one line; its name is written at the
			// count of lines kept so far.
			for (int i=0; i < numVars; i++) {
				if (type == DataType.FLUX) {
					id = dMod.listOfLoadedRctFluxes.get(expNr).get(i);

					// get uncertainty borders and mean for current variable
					columnLowerUncBorder = dMod.fluxMeanSTDValues.get(id)[2];
					columnUpperUncBorder = dMod.fluxMeanSTDValues.get(id)[3];

					columnM = dMod.fluxMeanSTDValues.get(id)[4];

					// set up names of lines correctly
					name = DataModel.getAbsoluteAttrName(id);
					name = dMod.listOfReactions.get(name);
					lineNames[nrOfLines] = DataModel.getAttrNameForExpNr(name, expNr);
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
					lineNames[nrOfLines] = DataModel.getAttrNameForExpNr(name, expNr);
				}
				
				// skip lines for which not all data is available
				if (columnM == null || columnLowerUncBorder == null || columnUpperUncBorder == null)
					continue;
				// Counted only after the data check, so a skipped variable's name is overwritten
				// by the next.
				nrOfLines++;
				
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
			
			// The line plot needs at least one complete line.
			if (averValDataInv != null && uncertaintyValDataInv != null) {
				
				if (type == DataType.FLUX) {
					fluxLPViewer = new LinkedUncertainLinePlotViewer(title,
							iconFrame, tPoints, averValDataInv, uncertaintyValDataInv, lineNames, this, expNr, DataType.FLUX);
					fluxLPViewer.setAxisLabels(axisLabels);
					// Percentiles come from the current experiment, looked up by its name.
					double lPercentile = dMod.fluxLPerc.get(expS);
					double uPercentile = dMod.fluxUPerc.get(expS);
					fluxLPViewer.setPercentiles(lPercentile, uPercentile);

					if (currentLocation == null) {
						fluxLPViewer.setLocationRelativeTo(this);
					}
					else {
						fluxLPViewer.setLocation(currentLocation);
					}
					// Restores the visibility choices made in the replaced plot.
					if (currentVisibleLines != null)
						fluxLPViewer.setVisibleLines(currentVisibleLines);
					// Draws the marker of the current slider time.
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

		// An existing plot of the current experiment is redrawn and shown again.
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
		
		// Reports when the experiment has no data of the type, whether or not a plot exists.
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
			updateSelectionInExternalWindows();
		}
	}


	/**
	 * Line and dot plot of every output of the current experiment, replacing a plot of another
	 * experiment while keeping its position and visible lines.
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
				// Visible lines are identified by output descriptions, so the remapped name is
				// converted back to one.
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

			// lineNames and measuremData are sized by this count, and idx below must stay under
			// it.
			int numVars = dMod.getNumberOfOutputsForExp(expNr);
			
			String title = null;
			Pair<String> axisLabels = null;
			// set up names for lines
			String[] lineNames = new String[numVars];
			title = "Outputs for selected experiment";
			axisLabels = new Pair<String>("time, t", "outputs, Y");

			// [nrLines][nrTimepoints] mean vector data
			double[][] averValDataInv = null;		
			// [numbOfLines*2][nrTimepoints] line vector data for the uncertainty interval curves, 
			// lower bound, upper bound, lower bound, upper bound, ...
			double[][] uncertaintyValDataInv = null;

			/* array containing datapoints for each curve. Index of curve in curveDescr 
			 * determines position in this array. */
			double[][][] measuremData = null;

			// mean for column (corresponds to one line)
			double[] columnM = null;
			double[] lastColM = null;
			// contains numeric lines for lower/upper uncertainty interval
			double[] columnLowerUncBorder = null;
			double[] columnUpperUncBorder = null;
			
			measuremData = new double[numVars][][];

			// idx counts only the drawn lines of the keys that belong to this experiment, and it
			// indexes lineNames and measuremData. Both are sized by getNumberOfOutputsForExp, so
			// that count must not be lower than the number of matching keys.
			int idx = 0;
			for (String key : dMod.listOfOutputKeys) {
				// Only output keys of the current experiment take part.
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

						// Measurements are stored only with a drawn line; the name of a key
						// without one is overwritten by the next.
						double[][] measuredValues = dMod.outputMeasuremValues.get(key);
						measuredValues = DoubleArray.transpose(measuredValues);
						measuremData[idx] = measuredValues;
						idx++;
					}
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

				// Percentiles of the current experiment, looked up by its name.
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
				// Restores the visibility choices of the replaced plot.
				if (currentVisibleLines != null)
					outputLPViewer.setVisibleLines(currentVisibleLines);
			}
		}

		// Redraws the plot and shows it, also when it already existed.
		if ((outputLPViewer != null) && dMod.containsExp(DataType.OUTPUT, expNr)) {
			// update the line plot
			outputLPViewer.updatePlot();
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
		// Builds the colour grid for a legend from the applet's colour mapping. Combined: six rows
		// (STD 0.0 to 1.0 in steps of 0.2) by eleven columns (mean 0.0 to 1.0 in steps of 0.1).
		// One mapped value gives a single row of eleven colours; neither gives null.
		float mean=0.0f;
		float sd=0.0f;		// std
		if (meanColorScale != null) {
			if (sdColorScale != null) {
				Color[][] colors = new Color[6][numColors];
				for (int i=0; i < colors.length; i++) {
					mean = 0.0f;
					for (int m=0; m < colors[0].length; m++) {
						colors[i][m] = GraphApplet.getColorForMeanSTDValues(mean, sd, false,
								meanColorScale, sdColorScale);
						mean += incrVal;
						// Rounding to hundredths keeps the steps at 0.1, 0.2, … instead of letting
						// float error pile up over the row.
						mean = Math.round(mean*100.0f)/100.0f;
					}
					// Rows step the STD by incrBrightn, so row i shows STD i times 0.2.
					sd += incrBrightn;
					sd = Math.round(sd*100.0f)/100.0f;
				}
				return colors;
			}
			// sd not mapped to color
			else {
				Color[][] colors = new Color[1][numColors];
				for (int i=0; i < colors[0].length; i++) {
					colors[0][i] = GraphApplet.getColorForMeanSTDValues(mean, sd, false,
							meanColorScale, sdColorScale);
					mean += incrVal;
					mean = Math.round(mean*100.0f)/100.0f;
				}
				return colors;
			}
		}
		// mean not mapped to color
		else {
			if (sdColorScale != null) {
				Color[][] colors = new Color[1][numColors];
				for (int i=0; i < colors[0].length; i++) {
					colors[0][i] = GraphApplet.getColorForMeanSTDValues(mean, sd, false,
							meanColorScale, sdColorScale);
					// With only the STD mapped, the single row steps the STD instead of the mean.
					sd += incrVal;
					sd = Math.round(sd*100.0f)/100.0f;
				}
				return colors;
			}
			// sd not mapped to color
			else {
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
			JOptionPane.showMessageDialog(this,
					"<html>Neither mean, nor sd values are currently mapped to color.</html>",
					"Warning", JOptionPane.INFORMATION_MESSAGE);
			return null;
		}

		// get the appropriate colors for the current parameters of the mean and sd-> color mapping
		Color[][] colors = getColorsForColorScaleM(meanColorScale, sdColorScale);

		// The title names edges or vertices depending on forEdge.
		String title = "Color scale for edges";
		if (!forEdge) title = "Color scale for vertices";

		ColorScaleViewer colScaleV =
			new ColorScaleViewer(title, colors);
		colScaleV.setIconImage(iconFrame.getImage());
		colScaleV.setLocationRelativeTo(this);

		return colScaleV;
	}

	/* handles showing the vertex color scale */
	private void handleShowVertexColorScale(boolean setVisible) {
		// Opens or refreshes the vertex colour-scale legend for the current experiment. Without
		// state ranges for it, an open legend is closed and cleared.
		int expId = getExpID();

		if (dMod.minMaxMeanStateValues == null ||
			!dMod.containsExp(DataType.STATE, expId+1)) {
			if (vertexColSViewer != null) {
				vertexColSViewer.setVisible(false);
				vertexColSViewer = null;
			}
			return;
		}

		// Ranges are stored two per experiment: 2*expId holds the minimum and 2*expId+1 the
		// maximum.
		double minMean = dMod.minMaxMeanStateValues.get(2*expId);
		double maxMean = dMod.minMaxMeanStateValues.get(1+2*expId);
		double maxSTD = dMod.minMaxSTDStateValues.get(1+2*expId);
		// A missing legend is created only when it should become visible; otherwise an existing
		// one is refreshed.
		if (vertexColSViewer == null && setVisible) {
			vertexColSViewer =
				initColorScale(minMean, maxMean, maxSTD,
						GraphApplet.meanColorScaleVertices, GraphApplet.sdColorScaleVertices, false);

			// update parameters determining sd and mean to color mapping
			// and also update the descriptions of the color scale
			updateColSViewer(minMean, maxMean, maxSTD, 
				GraphApplet.meanColorScaleVertices, GraphApplet.sdColorScaleVertices,
				vertexColSViewer, getAttrValDescrip(DataType.STATE, stateValTransfDescrip));
		}
		else if (vertexColSViewer != null) {
			// update parameters determining sd and mean to color mapping
			// and also update the descriptions of the color scale
			updateColSViewer(minMean, maxMean, maxSTD, 
				GraphApplet.meanColorScaleVertices, GraphApplet.sdColorScaleVertices,
				vertexColSViewer, getAttrValDescrip(DataType.STATE, stateValTransfDescrip));
			if (setVisible)
				vertexColSViewer.setVisible(true);
		}
	}
    
    
    /**
     * Edge counterpart: takes ranges from parameter values or from the current experiment's
     * fluxes, depending on the radio buttons.
     */
    private void handleShowEdgeColorScale(boolean setVisible){
        //get arrays -> get min , max values, if mean, if sd, or both
        double minMean=Double.NaN; double maxMean=Double.NaN; 
        double maxSTD=Double.NaN;
        if (showParamStatRB.isSelected()){ //param values
        	minMean=dMod.minMaxMeanParamValues.getFirst();
        	maxMean=dMod.minMaxMeanParamValues.getSecond();
        	maxSTD=dMod.minMaxSTDParamValues.getSecond();
        }
        else{ //flux values
        	int expId=getExpID();
        	if (dMod.containsExp(DataType.FLUX, expId+1)){ //only adjust if fluxes of this experiment are loaded
        		minMean=dMod.minMaxMeanFluxValues.get(2*expId);
        		maxMean=dMod.minMaxMeanFluxValues.get(1+2*expId);
        		maxSTD=dMod.minMaxSTDFluxValues.get(1+2*expId);
        	}
        }
       
        // NaN means no flux data exist for the current experiment, so any open legend is closed.
        if (Double.isNaN(minMean)){
        	if (edgeColSViewer!=null){
        		edgeColSViewer.setVisible(false);
        		edgeColSViewer=null;
        	}
        	return;
        }
        if (edgeColSViewer==null && setVisible){
            edgeColSViewer = initColorScale(minMean, maxMean, maxSTD, GraphApplet.meanColorScaleEdges, GraphApplet.sdColorScaleEdges, true);
            if (showParamStatRB.isSelected()){
            	updateColSViewer(minMean, maxMean, maxSTD, GraphApplet.meanColorScaleEdges, GraphApplet.sdColorScaleEdges, edgeColSViewer, getAttrValDescrip(DataType.PARAMETER,paramValTransfDescrip));
            }
            else{
            	updateColSViewer(minMean, maxMean, maxSTD, GraphApplet.meanColorScaleEdges, GraphApplet.sdColorScaleEdges, edgeColSViewer, getAttrValDescrip(DataType.FLUX,fluxValTransfDescrip));
            }
        }
        else if(edgeColSViewer!=null){ //refresh and set visible
        	if (showParamStatRB.isSelected()){
            	updateColSViewer(minMean, maxMean, maxSTD, GraphApplet.meanColorScaleEdges, GraphApplet.sdColorScaleEdges, edgeColSViewer, getAttrValDescrip(DataType.PARAMETER,paramValTransfDescrip));
            }
            else{
            	updateColSViewer(minMean, maxMean, maxSTD, GraphApplet.meanColorScaleEdges, GraphApplet.sdColorScaleEdges, edgeColSViewer, getAttrValDescrip(DataType.FLUX,fluxValTransfDescrip));
            }
        	// A refresh without setVisible leaves the window's visibility unchanged.
        	if (setVisible) edgeColSViewer.setVisible(setVisible);
        }
    }
    /**
     * Fills a legend window with the colour grid, row names, column range and headers for the
     * current mapping.
     */
    private void updateColSViewer(double minMean,double maxMean,double maxSTD,
                                  String meanColorScale,String sdColorScale,
                                  ColorScaleViewer colSViewer,String transfDescr){
        String[] rowNames=null;
        // Rounds to two decimals for display: 3.14159 becomes 3.14.
        minMean=minMean*100.0; minMean=Math.round(minMean); minMean=minMean/100.0;
        maxMean=maxMean*100.0; maxMean=Math.round(maxMean); maxMean=maxMean/100.0;
        Pair<Double> rangeMean=new Pair<Double>(minMean,maxMean);
        String[] rangeMeanA=new String[2];
        String[] colRange=null;
        maxSTD=maxSTD*100.0; maxSTD=Math.round(maxSTD); maxSTD=maxSTD/100.0;
        Pair<Double> rangeSTD=new Pair<Double>(0.0,maxSTD);
        Pair<String> rowColHeader=null;
        Color[][] colors=null;
        colors=getColorsForColorScaleM(meanColorScale,sdColorScale);
        
        if (meanColorScale!=null){ //mean color scale
            if (sdColorScale!=null){ //both
                rowColHeader=new Pair<String>("STD", "Mean");
                // Six rows, matching the combined grid from getColorsForColorScaleM.
                rowNames=new String[6]; 
                for (int i=0;i<colors.length;i++){
                    // Row i is labelled i*0.2*maxSTD, so with a maximum STD of 2.5 the rows read
                    // 0.0, 0.5, 1.0, 1.5, 2.0 and 2.5.
                    String sdS=String.valueOf(Math.round(100.0*(i*incrBrightn*maxSTD))/100.0);
                    rowNames[i]=sdS;
                }
                rangeMeanA[0]=String.valueOf(rangeMean.getFirst()); 
                rangeMeanA[1]=String.valueOf(rangeMean.getSecond());
                colRange=rangeMeanA;
            }
            else{ //mean only color scale
                rowColHeader=new Pair<String>("", "Mean");
                rowNames=new String[1]; 
                // With a single row the row name is the name of the colour scale.
                rowNames[0]=meanColorScale;
                rangeMeanA[0]=String.valueOf(rangeMean.getFirst()); 
                rangeMeanA[1]=String.valueOf(rangeMean.getSecond());
                colRange=rangeMeanA;
            }
        }
        else{ //just std colors or nothing
            if (sdColorScale!=null){ //std color/greyscale
                rowColHeader=new Pair<String>("", "STD"); 
                rowNames=new String[1]; 
                rowNames[0]=sdColorScale;
                rangeMeanA[0]=String.valueOf(rangeSTD.getFirst()); 
                rangeMeanA[1]=String.valueOf(rangeSTD.getSecond());
                colRange=rangeMeanA;
            }
            else{ //no color mapping
            	JOptionPane.showMessageDialog(this,
                "<html>Neither mean, nor sd values are currently mapped to color.</html>", "Warning",
                JOptionPane.INFORMATION_MESSAGE);
            }
        }
        
        // Left unchanged when nothing is mapped.
        if (colors!=null){
            colSViewer.setColorScales(colors);
            colSViewer.setRowNames(rowNames);
            colSViewer.setColNames(colRange);
            colSViewer.setRowColHeader(rowColHeader);
            colSViewer.repaint();
        }
    }
    /**
     * Colours a table row by row: row 0 holds means and uses the edge mean scale, every other row
     * uses the edge STD scale.
     */
    private Color[][] getColorsForArrayPerRowByColScale(double[][] entryVals){
    	Color[][] colors=new Color[entryVals.length][entryVals[0].length];
        String colM=colorScalesMean[colS4EdgeMeanCM.getSelectedIndex()];
        String colSTD=colorScalesSTD[colS4EdgeSTDCM.getSelectedIndex()];
        for (int i=0;i<entryVals.length;i++){
            double[] values=DoubleArray.getRowCopy(entryVals,i);
            double min=DoubleArray.min(values);
            double max=DoubleArray.max(values);
            for (int j=0;j<values.length;j++){
                double dVal=values[j];
                // Each row is scaled to 0..1 by its own min and max. For values 2, 4, 6 this gives
                // 0, 0.5, 1. A row of equal values gives 0 rather than dividing by zero.
                dVal-=min;
                if (max!=min) dVal/=(max-min); //normalize to min..max range
                if (i==0){ //first row=mean
                    // Scales whose name contains "Rainbow" are used inverted, so 0 and 1 swap
                    // ends.
                    if (colM.contains("Rainbow")) dVal = 1.0-dVal; //rainbow scales are inverted
                    colors[i][j]=ColorScale.getColor4ColorScale(colM, (float) dVal); 
                }
                else { //std or variance values
                    // Grey scales get 0.8 times the value; other STD scales get 0.95*(1-0.9v), so
                    // v=0 gives 0.95 and v=1 gives 0.095.
                    if (colSTD.contains("Gray")) colors[i][j]=ColorScale.getColor4ColorScale(colSTD, 0.8f*(float) dVal);
                    else colors[i][j]=ColorScale.getColor4ColorScale(colSTD, 0.95f*(1-0.9f*(float) dVal));
                }
                
            }
        }
    	return colors;
    }
    /**
     * A transformation type must be stored for dt, since the Boolean is unboxed.
     */
    private String getAttrValDescrip(DataType dt, String descrip){
        if (dMod.dataTransfTypes.get(dt)){
            return "log10(" + descrip + ")"; //else just the entry, parameter or flux expression!
        }
        else {
        	return descrip;
        }
    }
    /**
     * Experiment numbers are the zero-based id plus one.
     */
    private int getExpNr(){
    	return getExpID()+1;
    }
    private int getExpID(){
        // The id is read from the selected combo label through DataModel.
        String s=experCB.getSelectedItem().toString();
        int id = DataModel.getExpIdFromAttrName(s);
        return id;
    }
    /**
     * Histograms for the two parameters at a matrix cell, given as positions in
     * listOfLoadedRctParam.
     */
    protected void handleShowParamHistogram(int rowID,int colID){
    	Vector<String> pIDs=new Vector<String>();
    	pIDs.add(dMod.listOfLoadedRctParam.get(rowID));
    	pIDs.add(dMod.listOfLoadedRctParam.get(colID));
        handleShowParamHistogram(pIDs,false);
    }
    /**
     * Histograms for parameter table columns, given as positions in listOfLoadedRctParam.
     */
    protected void handleShowParamHistogram(Vector<Integer> paramIDs){
    	Vector<String> pIDs=new Vector<String>();
    	for (int pID:paramIDs) pIDs.add(dMod.listOfLoadedRctParam.get(pID));
        handleShowParamHistogram(pIDs,false);
    }
    /**
     * Histograms of the parameters on the picked edges; singleHists asks for one histogram per
     * parameter.
     */
    private void handleShowParamHistogram(boolean singleHists){
        Vector<String> pIDs=getIDs4SelectedItems(DataType.PARAMETER);
        handleShowParamHistogram(pIDs,singleHists);
    }
    private void handleShowParamHistogram(Vector<String> pIDs, boolean singleHists){
        // The bin width starts at 1.0 and shrinks until the data range spans at least 25 bins: by
        // 0.05 while above 0.05, then by division by 1.5. A range of 20 stops near a width of 0.8.
        double stepS=1.0; int minNumBins=25;

        if (pIDs.size()==1){
            int idx=dMod.listOfLoadedRctParam.indexOf(pIDs.get(0));
            double[] subparamValues=DoubleArray.getColumnCopy(dMod.paramValues,idx);
            double max=DoubleArray.max(subparamValues);
            double min=DoubleArray.min(subparamValues);
            // reasonable number of bins
            while ((max-min)/stepS<minNumBins){
            	if (stepS>0.05) stepS=stepS-0.05;
            	else stepS=stepS/1.5;
            }
            // One parameter gets a single histogram titled with its name.
            HistogramViewer hist=new HistogramViewer(subparamValues,dMod.listOfParameters.get(pIDs.get(0)));
            hist.setStepSize(new double[]{stepS});
            hist.plot(20);
            hist.setIcon(iconFrame);
            return;
        }
                
        int[] columnIndices=new int[pIDs.size()];
    	for (int i=0; i< pIDs.size();i++){
    		columnIndices[i]=dMod.listOfLoadedRctParam.indexOf(pIDs.get(i));
    	}
        double[][] subparamValues=DoubleArray.getColumnsCopy(dMod.paramValues,columnIndices);
        // The bin width is chosen from the range over all selected columns together.
        double max=DoubleArray.max(DoubleArray.max(subparamValues));
        double min=DoubleArray.min(DoubleArray.min(subparamValues));
        // reasonable number of bins
        while ((max-min)/stepS<minNumBins){
        	if (stepS>0.05) stepS=stepS-0.05;
        	else stepS=stepS/1.5;
        }
        
        String[] pNamesA=new String[pIDs.size()];
        for (int i=0;i<pNamesA.length;i++){
        	pNamesA[i]=dMod.listOfParameters.get(pIDs.get(i));
        }
        HistogramViewer hist=new HistogramViewer(subparamValues, pNamesA);
        // Without singleHists all parameters are drawn into one combined histogram.
        if (!singleHists) hist.setNumHist(1); //combination of several
        hist.setStepSize(new double[]{stepS});
        hist.plot(20);
        hist.setIcon(iconFrame);
        hist.plotF.setLocationRelativeTo(this); //move close to viewer
    }
    
    private void handleShowParamTable(){
        // Built once from the mean and STD of every loaded parameter; later calls only recolour
        // and show the existing table.
        if (paramTableMViewer==null){
        	Vector<String> rowV=new Vector<String>();
        	Vector<String> colV=new Vector<String>();
        	String[] rowA=new String[]{"Mean","STD"};
        	rowV.add("Mean");
        	rowV.add("STD");
            String[] columnA=new String[dMod.listOfLoadedRctParam.size()];
            for (int i=0;i<columnA.length;i++){
                columnA[i]=dMod.listOfParameters.get(dMod.listOfLoadedRctParam.get(i));
            	colV.add(dMod.listOfParameters.get(dMod.listOfLoadedRctParam.get(i)));
            }
            String[][] entries=new String[rowA.length][columnA.length];
            double[][] entryVals=new double[rowA.length][columnA.length];
            
            for (int idx=0;idx<columnA.length;idx++){
            	String pN=dMod.listOfLoadedRctParam.get(idx);
            	double m=dMod.paramMeanSTDValues.get(pN).getFirst();
            	double sd=dMod.paramMeanSTDValues.get(pN).getSecond();
            	entryVals[0][idx]=m;
            	entryVals[1][idx]=sd;
            	String mS=String.valueOf(m);
            	// Long numbers are cut to three decimals: "3.14159" becomes "3.141".
            	if (mS.length()>5)mS=mS.substring(0,Math.min(mS.length(),mS.indexOf(".")+4));
            	String sdS=String.valueOf(sd);
            	if (sdS.length()>5)sdS=sdS.substring(0,Math.min(sdS.length(),sdS.indexOf(".")+4));
            	entries[0][idx]=mS;
            	entries[1][idx]=sdS;
        	}
            paramTableEntries=entryVals; //just once
            //the table viewer is displayed on demand...
            String title="Parameters: Mean & STD";
            // Each row is coloured against its own minimum and maximum with the current edge
            // colour scales.
            Color[][] colors=getColorsForArrayPerRowByColScale(entryVals);
            paramTableMViewer=new TableMatrixViewer(title,entryVals,colors,rowV,colV,
                                                    null,null,true,this); //display all
            paramTableMViewer.setIconImage(iconFrame.getImage());
        }
        else{
            // Recolours with the currently selected scales, which is how scale changes reach the
            // table.
            Color[][] colors=getColorsForArrayPerRowByColScale(paramTableEntries);
            paramTableMViewer.setMatrixCellColors(colors);
            paramTableMViewer.setVisible(true);
        }//nothing else to change here...
        // Synchronises the table's selected columns with the current pick.
        if (paramTableMViewer!=null){
			updateSelectionInExternalWindows();
		}
    }
    
	/**
	 * Common follow-up of every edge rendering change: repaint, update the enabled controls,
	 * refresh the edge legend without showing it, recolour an open parameter table and update the
	 * legend labels.
	 */
	private void handleEdgeRendActions(){
        graphApp.vv.repaint();
        graphApp.svv.repaint();
	    setAccessibility(updateMenuItemsAccessibility(dMod.loadedSBMLFile!=null), true, null, disregardedTypes);
        handleShowEdgeColorScale(false); //not visible now
        if (paramTableMViewer!=null && paramTableMViewer.isVisible()){
            handleShowParamTable(); //refresh colors
        }
        updateEColorMapDescription();
    }
    /**
     * Vertex counterpart of handleEdgeRendActions.
     */
    private void handleVertexRendActions(){
        graphApp.vv.repaint();
        graphApp.svv.repaint();
	    setAccessibility(updateMenuItemsAccessibility(dMod.loadedSBMLFile!=null), true, null, disregardedTypes);
	    handleShowVertexColorScale(false);
	    updateVColorMapDescription();
    }
    
    private void addExperimentToCB(){
    	// The next number is one above the last label's: with experiments 1 and 2 the new one is
    	// 3.
    	int expNr=DataModel.getExpNrFromAttrName((experimentLabels4CB.lastElement()))+1;
    	String additionalString=DataModel.getExpNameForExpNr(expNr);
    	experimentLabels4CB.add(additionalString);
    	// The new label goes at its index in experimentLabels4CB, which is the end of the list.
    	experCB.insertItemAt(additionalString,experimentLabels4CB.indexOf(additionalString));
    	if (!experCB.isEnabled() && experimentLabels4CB.size()>1){
    		experCB.setEnabled(true); 
    	}
    	if (experCB.getSelectedIndex()!=expNr-1){ //otherwise status corresponds and there may be no reaction necessary
    		// Selecting the new experiment fires the experiment combo's action and runs its full
    		// switch.
    		experCB.setSelectedIndex(expNr-1);
	    	}
    }
    private void deleteExperimentFromCB(){
    	// Deletes the current experiment's fluxes, states and outputs but keeps its combo entry,
    	// so data can be imported again.
    	int expNr=getExpNr();
    	dMod.emptyFluxesForExp(expNr);
    	dMod.emptyStatesForExp(expNr);
    	dMod.emptyOutputsForExp(expNr);
    	resetFluxViewers();
        resetStateViewers();
        resetOutputViewers();
        graphApp.vv.repaint();
        graphApp.svv.repaint();
        updateGUIStatus();
    }

    /**
     * Updates the contents of all data viewer windows and collections linked to the concerned type.
     * @param type data type whose linked viewers are updated or closed
     */
    private void updateLinkedViews(DataType type){
        // Refreshes the viewers of a type after its data changed: visible line plots are rebuilt,
        // scatter plots are reopened for the current experiment, and correlation matrices are
        // closed since their values are outdated.
        if (type==DataType.FLUX){
            //simple linked viewers
            if (fluxLPViewer!=null && fluxLPViewer.isVisible()) handleShowLinePlotAllDataForExp(DataType.FLUX); //update
            if (fluxCompareLPViewer!=null && fluxCompareLPViewer.isVisible()) handleShowLinePlotSelData(DataType.FLUX);
            
            //collections
            if (fluxScatterplots!=null) handleUpdateScatterplot(DataType.FLUX); //will now be updated
            if (fluxMeanCorrMViewer!=null){
            	fluxMeanCorrMViewer.setVisible(false);
            	fluxMeanCorrMViewer=null;
            }
            if (fluxSTDCorrMViewer!=null){
            	fluxSTDCorrMViewer.setVisible(false);
            	fluxSTDCorrMViewer=null;
            }
            // The keys are copied first so entries can be removed while iterating.
            Vector<Float> keySet=new Vector<Float>(fluxCorrMatrices.keySet());
            for (float key:keySet){
                fluxCorrMatrices.get(key).setVisible(false);
                fluxCorrMatrices.remove(key);
            }
            return;
        }
        if (type==DataType.STATE){
            if (stateLPViewer!=null && stateLPViewer.isVisible()) handleShowLinePlotAllDataForExp(DataType.STATE);
            if (stateCompareLPViewer!=null && stateCompareLPViewer.isVisible()) handleShowLinePlotSelData(DataType.STATE);
            
            if (stateScatterplots!=null) handleUpdateScatterplot(DataType.STATE); //will now be updated
            if (stateMeanCorrMViewer!=null){
            	stateMeanCorrMViewer.setVisible(false);
            	stateMeanCorrMViewer=null;
            }
            if (stateSTDCorrMViewer!=null){
            	stateSTDCorrMViewer.setVisible(false);
            	stateSTDCorrMViewer=null;
            }
            Vector<Float> keySet=new Vector<Float>(stateCorrMatrices.keySet());
            for (float key:keySet){
                stateCorrMatrices.get(key).setVisible(false);
                stateCorrMatrices.remove(key);
            }
            return;
        }
        // Outputs have no correlation matrices; only the line plots are refreshed.
        if (type==DataType.OUTPUT){
            if (outputLPViewer!=null && outputLPViewer.isVisible()) handleShowLinePlotAllOutputsForExp();
            if (outputCompareLPViewer!=null && outputCompareLPViewer.isVisible()) handleShowLinePlotSelOutputs();
        }
    }
    
    protected void handleShowPopupSucessInfo(){
    	JOptionPane.showMessageDialog(this,
    	        "Yeah, the first popupmenu option worked!", "Info",
    	        JOptionPane.INFORMATION_MESSAGE);
    }

  /**
   * Dispatches by comparing the event source with each component; the ifs are independent, so a
   * source matching several branches runs each of them.
   */
  @Override
  public void actionPerformed(ActionEvent evt) {
  /* file menu*/
    if (evt.getSource() == mmOpenSBML) this.handleLoadSBML();
    if (evt.getSource() == mmOpenLayout) this.handleLoadLayout();
    if (evt.getSource() == mmOpenParam) this.handleLoadSimParam();
    if (evt.getSource() == mmOpenFlux) this.handleLoadDynamicData(DataModel.DataType.FLUX);
    if (evt.getSource() == mmOpenState) this.handleLoadDynamicData(DataModel.DataType.STATE);
    if (evt.getSource() == mmOpenOutput) this.handleLoadDynamicData(DataModel.DataType.OUTPUT);
    if (evt.getSource() == mmOpenExperiment) this.handleLoadExperiment();
    if (evt.getSource() == mmSaveLayout) this.handleSaveLayout();
    if (evt.getSource() == mmSaveImg) this.handleSaveToPng();
  /* info menu*/
    if (evt.getSource() == mmInfo) this.handleShowInfo();
    if (evt.getSource() == tbbZoomIn) this.graphApp.zoom(true);
    if (evt.getSource() == tbbZoomOut) this.graphApp.zoom(false);
    if (evt.getSource() == tbtbShowSBML) this.handleShowSBMLstructure();
    // The toolbar button and the experiment panel button open the same overview.
    if (evt.getSource() == tbbShowImportInfo || evt.getSource() == showImportInfoB) this.handleShowImportOverview();

    if (evt.getSource() == pmShowEdgeColorScale) this.handleShowEdgeColorScale(true);
    if (evt.getSource() == pmShowVertexColorScale) this.handleShowVertexColorScale(true);

    /* parameter popup menu */
    if (evt.getSource() == pmShowParamScatPlot) this.handleShowParamScatterplot();
    if (evt.getSource() == pmShowParamCorrM) this.handleShowParamCorrelationMatrix();
    if (evt.getSource() == pmShowPCAResultsM) this.handleShowPCAResultsMatrix();
    if (evt.getSource() == pmShowParamHist) this.handleShowParamHistogram(false);
    if (evt.getSource() == pmShowParamSingleHists) this.handleShowParamHistogram(true);
    if (evt.getSource() == pmShowParamTable) this.handleShowParamTable();

    /* flux popup menu*/
    if (evt.getSource() == pmShowMeanFluxCorrM) this.handleShowCorrelationMatrix(DataModel.DataType.FLUX, DynCorrType.MEAN);
    if (evt.getSource() == pmShowSTDFluxCorrM) this.handleShowCorrelationMatrix(DataModel.DataType.FLUX, DynCorrType.STD);
    if (evt.getSource() == pmShowFluxAtTCorrM) this.handleShowCorrelationMatrix(DataModel.DataType.FLUX, DynCorrType.SAMPLE);

    if (evt.getSource() == pmShowCurrExpFluxLineP) this.handleShowLinePlotAllDataForExp(DataModel.DataType.FLUX);
    if (evt.getSource() == pmShowCompExpFluxLineP) this.handleShowLinePlotSelData(DataModel.DataType.FLUX);

    if (evt.getSource() == pmShowFluxScatPlot) this.handleShowScatterplot(DataModel.DataType.FLUX);

    /* dynamic state menu*/
    if (evt.getSource() == pmShowMeanStateCorrM) this.handleShowCorrelationMatrix(DataModel.DataType.STATE, DynCorrType.MEAN);
    if (evt.getSource() == pmShowSTDStateCorrM) this.handleShowCorrelationMatrix(DataModel.DataType.STATE, DynCorrType.STD);
    if (evt.getSource() == pmShowStateAtTCorrM) this.handleShowCorrelationMatrix(DataModel.DataType.STATE, DynCorrType.SAMPLE);

    if (evt.getSource() == pmShowCurrExpStateLineP) this.handleShowLinePlotAllDataForExp(DataModel.DataType.STATE);
    if (evt.getSource() == pmShowCompExpStateLineP) this.handleShowLinePlotSelData(DataModel.DataType.STATE);

    if (evt.getSource() == pmShowStateScatPlot) this.handleShowScatterplot(DataModel.DataType.STATE);

    /* dynamic output menu */
    if (evt.getSource() == pmShowCurrExpOutputLineDotPlot) this.handleShowLinePlotAllOutputsForExp();
    if (evt.getSource() == pmShowCompExpOutputLineDotPlot) this.handleShowLinePlotSelOutputs();

    if (evt.getSource() == showParamStatRB || evt.getSource() == showFluxStatRB) {
      // The radio buttons share a group, so exactly one of these two calls runs.
      if (showParamStatRB.isSelected()) this.graphApp.setShowParamInsteadFlux(true);
      if (showFluxStatRB.isSelected()) this.graphApp.setShowParamInsteadFlux(false);
      this.handleEdgeRendActions();
    }
    if (evt.getSource() == showMeanValOnEdgeCB || evt.getSource() == colS4EdgeMeanCM) {
      if (showMeanValOnEdgeCB.isSelected())
        this.graphApp.setMeanColorScaleEdges(colorScalesMean[colS4EdgeMeanCM.getSelectedIndex()]);
      else
        this.graphApp.setMeanColorScaleEdges(null);
      this.handleEdgeRendActions();
    }

    if (evt.getSource() == showSTDvalOnEdgeCB || evt.getSource() == colS4EdgeSTDCM) {
      if (showSTDvalOnEdgeCB.isSelected()) {
        // While the mean is also mapped, a STD scale named "Traffic" is replaced by the first STD
        // scale; changing the index fires this handler again for the STD combo.
        if (showMeanValOnEdgeCB.isSelected() && colorScalesSTD[colS4EdgeSTDCM.getSelectedIndex()].contains("Traffic"))
          colS4EdgeSTDCM.setSelectedIndex(0);
        this.graphApp.setSdColorScaleEdges(colorScalesSTD[colS4EdgeSTDCM.getSelectedIndex()]);
      } else
        this.graphApp.setSdColorScaleEdges(null);
      this.handleEdgeRendActions();
    }

    if (evt.getSource() == localFluxNorm) {
      // The model flag means global normalisation, the check box local, hence the negation.
      this.dMod.setGlobalNormFlux(!localFluxNorm.isSelected());
      this.handleEdgeRendActions();
    }

    if (evt.getSource() == localStateNorm) {
      this.dMod.setGlobalNormState(!localStateNorm.isSelected());
      this.handleVertexRendActions();
    }

    if (evt.getSource() == showPLabelCB || evt.getSource() == showRLabelCB)
      this.graphApp.setEdgeLabelOptions(showRLabelCB.isSelected(), showPLabelCB.isSelected());

    if (evt.getSource() == experCB) {
      /* remember time idx and corresponding t value */
      int tIdx = this.timeSliderFaC.getValue();
      // The time value is read with the experiment number still set to the old experiment, before
      // setIdOfExp switches it, so the slider can be placed at the same time in the new experiment
      // rather than at the same index.
      // An experiment without flux or state data has no time points; -1 then puts the slider at index 0.
      float t = (this.dMod.timepointsFaC == null || !this.dMod.timepointsFaC.containsKey(this.graphApp.getNrOfExp())) ? -1
          : this.dMod.timepointsFaC.get(this.graphApp.getNrOfExp()).get(tIdx).floatValue();
      // The applet takes the zero-based combo index.
      this.graphApp.setIdOfExp(experCB.getSelectedIndex());
      this.updateTimeSlider(this.getExpNr(), t);
      this.handleEdgeRendActions();
      this.handleVertexRendActions();
      /* loop through all available data types */
      for (DataModel.DataType type : DataModel.DataType.values()) {
        this.updateLinkedViews(type);
      }
      // Old picks refer to another experiment's data, so they are cleared and the viewers updated
      // without animation.
      this.graphApp.resetPickedEState();
      this.graphApp.resetPickedVState();
      this.graphApp.resetPickedOutputs();
      this.highlightSelectionInExternalWindows(false, PickedElementType.ALL);
    }

    if (evt.getSource() == addExpB) {
      this.addExperimentToCB();
      /* update dMod status for new experiment */
      this.dMod.addExpsStatus(this.getExpNr());
    }
    if (evt.getSource() == deleteExpB) {
      String expS = experCB.getSelectedItem().toString();
      int n = JOptionPane.showConfirmDialog(this,
                                            "This procedure will delete all imports\nfor outputs, fluxes and states.\n"
                                            + "for experiment: " + expS + "!\n" + "Do you want to proceed with the deletion?",
                                            "Confirm Deletion", JOptionPane.YES_NO_OPTION);
      // Only a confirmed deletion empties the data.
      if (n == JOptionPane.YES_OPTION) this.deleteExperimentFromCB();
    }

    if (evt.getSource() == showStateStatCB) {
      // Turning state colouring off clears both vertex scales; turning it on restores the scales
      // selected in the combos.
      if (!showStateStatCB.isSelected()) {
        this.graphApp.setSdColorScaleVertices(null);
        this.graphApp.setMeanColorScaleVertices(null);
      } else {
        if (showMeanValOnVertexCB.isSelected())
          this.graphApp.setMeanColorScaleVertices(colorScalesMean[colS4VertexMeanCM.getSelectedIndex()]);
        if (showSTDvalOnVertexCB.isSelected()) {
          /* show always combined or show only traffic lights */
          if (showMeanValOnVertexCB.isSelected() && colorScalesSTD[colS4VertexSTDCM.getSelectedIndex()].contains("Traffic"))
            colS4VertexSTDCM.setSelectedIndex(0);
          this.graphApp.setSdColorScaleVertices(colorScalesSTD[colS4VertexSTDCM.getSelectedIndex()]);
        }
      }
      this.handleVertexRendActions();
    }

    if (evt.getSource() == showMeanValOnVertexCB || evt.getSource() == colS4VertexMeanCM) {
      if (showMeanValOnVertexCB.isSelected())
        this.graphApp.setMeanColorScaleVertices(colorScalesMean[colS4VertexMeanCM.getSelectedIndex()]);
      else
        this.graphApp.setMeanColorScaleVertices(null);
      this.handleVertexRendActions();
    }

    if (evt.getSource() == showSTDvalOnVertexCB || evt.getSource() == colS4VertexSTDCM) {
      if (showSTDvalOnVertexCB.isSelected()) {
        /* show always combined or show only traffic light */
        if (showMeanValOnVertexCB.isSelected() && colorScalesSTD[colS4VertexSTDCM.getSelectedIndex()].contains("Traffic"))
          colS4VertexSTDCM.setSelectedIndex(0);
        this.graphApp.setSdColorScaleVertices(colorScalesSTD[colS4VertexSTDCM.getSelectedIndex()]);
      } else
        this.graphApp.setSdColorScaleVertices(null);
      this.handleVertexRendActions();
    }

    // A click cancels any running time animation and then steps one index, staying inside the
    // slider bounds.
    if (evt.getSource() == backwardB || evt.getSource() == forwardB) {
      /* cancel Timer if a button was used manually */
      if (timerTimeAnim != null) {
        timerTimeAnim.cancel();
        timerTimeAnim = null;
        /* reset interesting edges and vertices */
        graphApp.interestingEdges = null;
        graphApp.interestingVertices = null;
      }

      int t = this.timeSliderFaC.getValue();
      /* step backward or forward */
      if (evt.getSource() == backwardB && t > this.timeSliderFaC.getMinimum()) {
        t--;
        this.timeSliderFaC.setValue(t);
      } else if (evt.getSource() == forwardB && t < this.timeSliderFaC.getMaximum()) {
        t++;
        this.timeSliderFaC.setValue(t);
      }

    }
  }

  @Override
  public void componentHidden(ComponentEvent arg0) {
  }

  @Override
  public void componentMoved(ComponentEvent arg0) {
  }

  @Override
  public void componentResized(ComponentEvent arg0) {

    this.graphApp.vv.repaint();
    this.graphApp.svv.repaint();

    int frameW = this.getWidth();
    // The graph area takes four fifths of the frame width and the right column the rest: a 1000 px
    // frame gives 800 and 200.
    int graphPanelW = (int) (((double) frameW) * 4d / 5d);
    int rightPanelW = frameW - graphPanelW;
    rightP.setMaximumSize(new Dimension(rightPanelW, 3000));
  }

  @Override
  public void componentShown(ComponentEvent arg0) {
  }

  @Override
  public void stateChanged(ChangeEvent evt) {
    // The slider is enabled while any experiment has data; one without time points has nothing to show.
    if (evt.getSource() == this.timeSliderFaC && this.dMod.timepointsFaC.containsKey(this.getExpNr())) {

      /* get index and corresponding time point */
      int tIdx = this.timeSliderFaC.getValue();
      // The slider value is an index into the experiment's time points.
      int expNr = this.getExpNr();
      float t = this.dMod.timepointsFaC.get(expNr).get(tIdx).floatValue();

      String tS = ToString.getPrintableDouble(t);

      this.selectedTPoint.setText(" " + tS);

      int lastTIdx = this.timeSliderValue;

      this.timeSliderValue = tIdx;

      /* a time animation is running */
      if (this.timerTimeAnim != null) {

        /* get the interesting edges between lastTIdx to current tIdx */
        Vector<E> interestingEdges = this.dMod.findInterestingEdges(lastTIdx, tIdx, showMeanValOnEdgeCB.isSelected(),
            showSTDvalOnEdgeCB.isSelected(), this.getExpID());
        graphApp.interestingEdges = interestingEdges;

        Vector<V> interestingVertices = this.dMod.findInterestingVertices(lastTIdx, tIdx, showMeanValOnVertexCB.isSelected(),
            showSTDvalOnVertexCB.isSelected(), this.getExpID());
        graphApp.interestingVertices = interestingVertices;
      }

      // The applet colours by the new index before both views are repainted.
      graphApp.setCurrentTimeIdx(tIdx);
      this.graphApp.vv.repaint();
      this.graphApp.svv.repaint();

      /* new time line for every value */
      if (fluxLPViewer != null) fluxLPViewer.updateTimeLine();
      if (stateLPViewer != null) stateLPViewer.updateTimeLine();

      graphApp.updatePlottedInfo4SelectedItems();
    }
  }

  /**
   * Required by MouseListener; only presses and releases on the step buttons are handled.
   */
  @Override
  public void mouseClicked(MouseEvent evt) {
  }

  @Override
  public void mouseEntered(MouseEvent evt) {
  }

  @Override
  public void mouseExited(MouseEvent evt) {
  }

  @Override
  public void mousePressed(MouseEvent evt) {

    if (evt.getSource() == this.forwardB || evt.getSource() == this.backwardB) {
      int t = this.timeSliderFaC.getValue();

      // A press starts a new animation: first step after 1 s, then every 100 ms. A quick click is
      // released before the first step and only produces the single step from actionPerformed.
      this.timerTimeAnim = new Timer();
      if (evt.getSource() == this.forwardB)
        this.timerTimeAnim.schedule(new TimeAnimation(t, this.timeSliderFaC.getMinimum(), this.timeSliderFaC.getMaximum(), 1),
                                    1000, 100);
      if (evt.getSource() == this.backwardB)
        this.timerTimeAnim.schedule(new TimeAnimation(t, this.timeSliderFaC.getMinimum(), this.timeSliderFaC.getMaximum(), -1),
                                    1000, 100);
    }
  }

  @Override
  public void mouseReleased(MouseEvent evt) {
    // A release off a step button fires no click, so the animation it started is stopped here.
    if ((evt.getSource() == this.forwardB || evt.getSource() == this.backwardB) && timerTimeAnim != null) {
      // Cancelling here and clearing the field also stops any tick already queued, since it finds
      // a different timer in the field.
      timerTimeAnim.cancel();
      timerTimeAnim = null;
      graphApp.interestingEdges = null;
      graphApp.interestingVertices = null;
    }
  }
	
}
