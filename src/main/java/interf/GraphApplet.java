package interf;

import algorithms.convexHull.Point;
import algorithms.convexHull.QuickHull;

import dataStorage.ToString;

import edu.uci.ics.jung.algorithms.layout.KKLayout;
import edu.uci.ics.jung.algorithms.layout.Layout;
import edu.uci.ics.jung.algorithms.layout.StaticLayout;
import edu.uci.ics.jung.graph.Graph;
import edu.uci.ics.jung.graph.util.Context;
import edu.uci.ics.jung.graph.util.EdgeIndexFunction;
import edu.uci.ics.jung.graph.util.EdgeType;
import edu.uci.ics.jung.graph.util.Pair;
import edu.uci.ics.jung.visualization.GraphZoomScrollPane;
import edu.uci.ics.jung.visualization.Layer;
import edu.uci.ics.jung.visualization.RenderContext;
import edu.uci.ics.jung.visualization.VisualizationServer;
import edu.uci.ics.jung.visualization.VisualizationViewer;
import edu.uci.ics.jung.visualization.control.CrossoverScalingControl;
import edu.uci.ics.jung.visualization.control.ModalGraphMouse;
import edu.uci.ics.jung.visualization.control.SatelliteVisualizationViewer;
import edu.uci.ics.jung.visualization.control.ScalingControl;
import edu.uci.ics.jung.visualization.decorators.AbstractEdgeShapeTransformer;
import edu.uci.ics.jung.visualization.decorators.ConstantDirectionalEdgeValueTransformer;
import edu.uci.ics.jung.visualization.decorators.PickableEdgePaintTransformer;
import edu.uci.ics.jung.visualization.decorators.PickableVertexPaintTransformer;
import edu.uci.ics.jung.visualization.picking.PickedInfo;
import edu.uci.ics.jung.visualization.picking.PickedState;
import edu.uci.ics.jung.visualization.picking.ShapePickSupport;
import edu.uci.ics.jung.visualization.renderers.BasicEdgeLabelRenderer;
import edu.uci.ics.jung.visualization.renderers.DefaultEdgeLabelRenderer;
import edu.uci.ics.jung.visualization.transform.BidirectionalTransformer;
import edu.uci.ics.jung.visualization.transform.shape.GraphicsDecorator;
import edu.uci.ics.jung.visualization.util.ArrowFactory;

import graph.ArchetypeEdge;
import graph.ArchetypeVertex;
import graph.bioNetwork.CompoundHyperVertex;
import graph.bioNetwork.CompoundVertex;
import graph.bioNetwork.ReactionEdge;
import graph.bioNetwork.ReactionHyperEdge;

import io.CSVhandler;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.LinearGradientPaint;
import java.awt.Paint;
import java.awt.Shape;
import java.awt.Stroke;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.geom.AffineTransform;
import java.awt.geom.Ellipse2D;
import java.awt.geom.GeneralPath;
import java.awt.geom.Line2D;
import java.awt.geom.Point2D;
import java.awt.geom.QuadCurve2D;
import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Vector;

import javax.swing.Icon;
import javax.swing.JApplet;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

import layouts.PseudoVertexLocationTransformer;

import org.apache.commons.collections15.Transformer;
import org.apache.commons.math.stat.StatUtils;

/*
 * Class representing the graph viewer
 */

public class GraphApplet<V extends ArchetypeVertex, E extends ArchetypeEdge> extends JApplet implements MouseMotionListener, ActionListener {

	private static final long	   serialVersionUID	= 1L;						
	private MainFrame<V, E>		   mFrame;
	private Graph<V, E>			   graph;									// the actual graph
	public static DataModel<?, ?> dMod;									// the set of simulation data and graph-related data which belong to the actual graph

	protected static boolean showParamInsteadFlux;							// edges should be colored according to the parameter values instead of the flux value
	
	protected static String  meanColorScaleEdges;
	protected static String  sdColorScaleEdges;
	
	protected static String  meanColorScaleVertices;
	protected static String  sdColorScaleVertices;
	
	protected static int 	experimentID = 0;								// the ID of the experiment in focus
	private static int	   	experNr = experimentID+1;						// the (1-based) NUMBER of the experiment in focus
	private static boolean	showReacLabel = true;							// reaction name should be shown at the respective edges if true, otherwise not shown			
	private static boolean  showParamLabel = true;							// parameter names should be added to the reaction names
	protected static int	   currentTimeIdx = 0;								// the actual time index with which the current data set is to be used								
	
	public	VisualizationViewer<V, E>	  vv;								// the graph viewer with containing elements and models (such as the layout, ...)
	public	SatelliteVisualizationViewer<V, E> svv;								// hold the satellite view of the graph
	public	Layout<V, E>		   layout;									// the current layout of the graph
	public	HashMap<String, Point2D> staticLayoutCoord;						// the imported layout coordinates with the vertex name as key
	public	Transformer<V, Point2D>	 staticLayoutTransf;					// gives the imported coordinates of a vertex
    protected PickedState<V>	pickedV_state;								// the picked state of the graph vertices
    protected PickedState<E>	pickedE_state;								// the picked state of the graph edges
    protected Vector<String>    pickedOutputs;								// the picked output species (by picked vertices)
    
    protected Vector<E>		   pickedEdges;									// remember the last selected edges
    protected Vector<V>		   pickedVertices;								// remember the last selected vertices
    protected Vector<E>		   interestingEdges;							// vector with edges that are to be highlighted in addition to the currently picked ones
    protected Vector<V>		   interestingVertices;							// vector with vertices that are to be highlighted in addition to the currently picked ones

    // Vertices: SHAPE/SIZE/STROKE/COLOR information
	protected VertexStrokeHighlight<V, E> 				vStrokeH;
	protected VertexShapeSizeAspect<V, E> 				vShapeSizeAspect;
   	protected VertexToolTipLabeller<V>	  				vToolTipL;
	protected VertexFontTransformer<V>					vFontT;
	
	// Edges: SHAPE/SIZE/STROKE/COLOR information
	protected EdgeLabelTransformer<V, E>	 			eLabelT;
	protected EdgeArrowTransformer<V, E>	 			eArrowT;
	protected EdgeShapeTransformer<V, E>	 			eShapeT;	
	protected EdgeToolTipLabeller<E>   					eToolTipL;
	protected EdgeStrokeTransformer<E>					eStrokeT;
	protected PickableEdgeGradientPaintColorTransformer<E>       pePaintColT;
		
	public  GraphZoomScrollPane 			 gzsp;							// the zoomable / scrollable panel for the graph
	private ScalingControl 					 scaler = new CrossoverScalingControl();		// the zooming ability
	public 	MyDefaultModalGraphMouse<V, E> graphMouse;					// the mouse based controls of the graph

	// Further GUIs
	protected JPopupMenu	popupM;											// pop-up menu of the graph
	protected MouseListener popupListener;									// pop-up menu listener
	protected JMenuItem	    pmTestItem;										// pop-up menu test item
		
	protected static final                Color DEF_BACKGROUND_COLOR		= Color.white;
	protected static final                Color WARNING_BACKGROUND_COLOR		= new Color(253, 187, 132);
	protected static final                Color VERTEXFILL_COLOR   			= new Color(255, 255, 255, 200);
	protected static final                Color VERTEXDRAW_COLOR   			= Color.black;
	protected static final                Color VERTEXLABEL_COLOR   		= Color.black;
	
	protected static final                Color EDGELABEL_COLOR   			= Color.gray;
	protected static final                Color PICKEDVERTEXLABEL_COLOR		= Color.black;
	protected static final                Color PICKEDEDGELABEL_COLOR   		= Color.red;

	protected static final                Color EDGEFILL_COLOR	   			= Color.black;
	protected static final				  Color GRADIENTEDGEFILL_S_COLOR	= Color.white;
	protected static final				  Color GRADIENTEDGEFILL_M_COLOR	= Color.gray;
	protected static final				  Color PICKEDEDGEFILL_COLOR	   	= new Color(8, 81, 156);
	
	protected static final                int	  GRADIENT_NONE						= 0;
	protected static final                int	  GRADIENT_RELATIVE					= 1;

	protected static final int defaultWidthPseudoNode 	  = 1;
	protected static final int defaultWidthHyperNode 	  = 5;
	protected static final int defaultWidthNode 	 	  = 20;
	protected static final int maxWidthNode		 	 	  = 110;
	protected static final int defEnlargedWidthNode 	  = 40;
	protected static final int mainArrowLength     	 	  = 15;
	protected static final int sideArrowLength     	 	  = 10;
	protected static final int notchedDepth     	 	  = 4;
	protected static final int textOffsetX		  	 	  = 7;
	protected static final int fontSizeCompounds	 	  = 15;
	protected static final int fontSizeModifiers	 	  = 13;
	protected static final int 	fontSizeLabel			   		  = 13;
	protected static final int 	fontSizeLabelHighlighted      = fontSizeLabel+1;
	protected static final String fontType4Label	   		  = "monospaced";
	protected static final String fontType4Vertex	   		  = "monospaced";
	public static final Font LABEL_FONT					  	  = new Font(fontType4Label, Font.PLAIN, fontSizeLabel);
	protected static final Font LABEL_FONT_HIGHL		  	  = new Font(fontType4Label, Font.BOLD, fontSizeLabelHighlighted);
	protected static final Font VERTEX_COMP_FONT		  	  = new Font(fontType4Vertex, Font.PLAIN, fontSizeCompounds);
	protected static final Font VERTEX_MOD_FONT		  	  	  = new Font(fontType4Vertex, Font.PLAIN, fontSizeModifiers);
	
	protected static FontMetrics fmVerticesCOMP;
	protected static FontMetrics fmVerticesMOD;

	protected static boolean splitRevRct    = true;		// should reversible or genRevers(Compound)HyperEdge objects be split into two?
	protected static boolean highlightNeighbors = false; 	// should all direct neighbors of a picked vertex be highlighted with bold rims
	
	/*
	 * constructor of the class: creates a new graph and puts it in the applet
	 */
	public GraphApplet(MainFrame<V, E> mFrame, DataModel<V, E> dataModel) {
		this.mFrame = mFrame;
		// dMod is static; a new applet replaces the data model seen by all instances and by the
		// static colour methods.
		dMod = dataModel;
		graph = (Graph<V, E>) dMod.graph;
		initGraphApplet();
	}
	
	/*
	 * listener which adds a popup (menu) based on the actual picked state 
	 */
	class PopupListener extends MouseAdapter {
        @Override
		public void mousePressed(MouseEvent evt) {
        }

        /**
         * The order matters: snapshot the picked sets first, then refresh the info panel and
         * outputs, then show the popup or update the plots.
         */
        @Override
		public void mouseReleased(MouseEvent evt) {
        	
        	boolean piE_st_ch = updatePickedEdges();
        	boolean piV_st_ch = updatePickedVertices();
        	
    		updatePlottedInfo4SelectedItems();
    		
    		// update plotted comparison line plots or highlight the current time (or do nothing if no items are picked; or if vertices (i.e. species) were picked, determine the related outputs and highlight them)
			pickedOutputs.clear();
			updateSelectedOutputs();
			
			if (pickedE_state.getPicked().size() > 0 || pickedV_state.getPicked().size() > 0) {
	        	// A right-click with something picked opens the menu; a right-click on empty space
	        	// does nothing. A left-click updates the comparison plots.
	        	if (evt.isPopupTrigger() || evt.isMetaDown()) {
		        			
					mFrame.updatePopupMenuGUIStatus(pickedE_state, pickedV_state);
		        	
					popupM.show(evt.getComponent(), evt.getX(), evt.getY());
					
				} else
					mFrame.updateComparisonLPs();

        	}
        	
			// When both sets changed, or neither (e.g. the same item clicked again), all highlight
			// kinds are refreshed.
			if ( (piE_st_ch && piV_st_ch) || (!piE_st_ch && !piV_st_ch) )
            	mFrame.highlightSelectionInExternalWindows(true, MainFrame.PickedElementType.ALL);
            else {
            	if (piE_st_ch)
            		mFrame.highlightSelectionInExternalWindows(true, MainFrame.PickedElementType.EDGE);
            	else if (piV_st_ch)
            		mFrame.highlightSelectionInExternalWindows(true, MainFrame.PickedElementType.VERTEX);
            } 
        }
    }
	
	/**
	 * Updates the internal list of output variables related to the picked state
	 */
	public void updateSelectedOutputs() {
		// Every picked vertex is cast to CompoundVertex. Only outputs of the current 1-based
		// experiment are added, each once.
		if (pickedV_state.getPicked().size() > 0  && dMod.outputSpeciesAnnot != null) {
			for (V v : pickedV_state.getPicked()) {
				CompoundVertex cv = (CompoundVertex) v;
				if (cv.getSpecies() != null) {
					String id = cv.getSpecies().getId();
					for (String output : dMod.outputSpeciesAnnot.keySet()) {
						if (DataModel.isNameRelatedToExp(output, experNr) && dMod.outputSpeciesAnnot.get(output).contains(id) && !pickedOutputs.contains(output))
							pickedOutputs.add(output);
					}
				}
			}
		} else 
			return;
	}
	
	/*
	 * create the initial graph for the applet
	 */
	private void initGraphApplet() {
		fmVerticesCOMP = getFontMetrics(VERTEX_COMP_FONT);
		fmVerticesMOD = getFontMetrics(VERTEX_MOD_FONT);
		
		this.layout = new KKLayout(graph);

		// define the internal layout of graph vertices based on the given coordinates... IF they are given
		this.staticLayoutTransf = new Transformer<V, Point2D>() {
			// Null when no layout file has been imported, or when the vertex name is not in the
			// imported map.
			public Point2D transform(V v) {
			  	if (staticLayoutCoord != null && staticLayoutCoord.size() != 0) {
			  		return staticLayoutCoord.get(v.toString());
			  	} else
			  		return null;
			}
		};
		
		// create a visualization viewer to manage the picture of the graph
		this.vv = new VisualizationViewer<V, E>(layout, new Dimension(Start.INITIAL_SCREEN_WIDTH_GRAPH, Start.INITIAL_SCREEN_HEIGHT-350));
	
		// create a satellite visualization viewer
		this.svv = new SatelliteVisualizationViewer<V, E>(vv, new Dimension(Start.INITIAL_SCREEN_WIDTH_SAT, (Start.INITIAL_SCREEN_HEIGHT-350)*Start.INITIAL_SCREEN_WIDTH_SAT/Start.INITIAL_SCREEN_WIDTH_GRAPH)); 
		this.svv.setMaximumSize(new Dimension(Start.INITIAL_SCREEN_WIDTH_SAT, 150+(Start.INITIAL_SCREEN_HEIGHT-350)*Start.INITIAL_SCREEN_WIDTH_SAT/Start.INITIAL_SCREEN_WIDTH_GRAPH)); 
		this.svv.setMinimumSize(new Dimension(200,150));
		
		this.vv.setBackground(DEF_BACKGROUND_COLOR);
		
	    // allow vertices or edges to be selected 
	    // get the picked states from the visualizationViewer
	    this.pickedV_state = vv.getPickedVertexState();
	    this.pickedE_state = vv.getPickedEdgeState();
	    this.pickedOutputs = new Vector<String>();
	    
	    // reposition the pseudo vertices while dragging
	    vv.addMouseMotionListener(this);  

	    // vertex shape transformer
	    vStrokeH = new VertexStrokeHighlight<V,E>(graph, pickedV_state);
	    // The font metrics must be set before this line, since the shape sizes are measured with
	    // them.
	    vShapeSizeAspect = new VertexShapeSizeAspect<V, E>(textOffsetX, fmVerticesCOMP, fmVerticesMOD);

	    vToolTipL = new VertexToolTipLabeller<V>(graph);
	    
	    vFontT = new VertexFontTransformer<V>(pickedV_state);
	    
	    // edge shape transformer
	    eLabelT = new EdgeLabelTransformer<V, E>();
	    eArrowT = new EdgeArrowTransformer<V, E>();
	    eShapeT = new EdgeShapeTransformer<V, E>();
	    eToolTipL = new EdgeToolTipLabeller<E>();
	    eStrokeT = new EdgeStrokeTransformer<E>(pickedE_state);
	    pePaintColT = new PickableEdgeGradientPaintColorTransformer<E>(pickedE_state, EDGEFILL_COLOR, PICKEDEDGEFILL_COLOR, vv);
	    
	    vv.getRenderContext().setVertexFillPaintTransformer(new SeedFillColor<V>(pickedV_state, VERTEXFILL_COLOR, VERTEXFILL_COLOR));
	    vv.getRenderContext().setVertexDrawPaintTransformer(new SeedDrawColor<V>());
	    vv.getRenderContext().setVertexStrokeTransformer(vStrokeH);
	    vv.getRenderContext().setVertexShapeTransformer(vShapeSizeAspect);
	    vv.setVertexToolTipTransformer(vToolTipL);
	    vv.getRenderContext().setVertexIconTransformer(new VertexIconTransformer<V, E>(vShapeSizeAspect, vStrokeH, pickedV_state, vFontT));
	    vv.getRenderContext().setVertexFontTransformer(vFontT);

	    // paint the hulls of the output species in the background
	    vv.addPreRenderPaintable(new BackgroundPaintable());
	    
	    
	    // the satellite viewer uses the same transformers as the main viewer
	    	svv.getRenderContext().setVertexFillPaintTransformer(vv.getRenderContext().getVertexFillPaintTransformer());
		   	svv.getRenderContext().setVertexShapeTransformer(vv.getRenderContext().getVertexShapeTransformer());
		   	svv.getRenderContext().setVertexIconTransformer(vv.getRenderContext().getVertexIconTransformer());
		   	 
		   	 
		// Edges:
		    	vv.getRenderContext().setEdgeLabelRenderer(new DefaultEdgeLabelRenderer(PICKEDEDGELABEL_COLOR));
		    	vv.getRenderContext().setEdgeLabelTransformer(eLabelT);
		    	vv.getRenderContext().setEdgeDrawPaintTransformer(pePaintColT);
		    	vv.getRenderContext().setArrowDrawPaintTransformer(pePaintColT);
		    	vv.getRenderContext().setArrowFillPaintTransformer(pePaintColT);
		    	vv.getRenderContext().setEdgeStrokeTransformer(eStrokeT);

		    	vv.getRenderContext().setEdgeShapeTransformer(eShapeT);

		    	
		    	vv.setEdgeToolTipTransformer(eToolTipL);
		    	vv.getRenderContext().setEdgeLabelClosenessTransformer(new EdgeLabelPositionTransformer<V, E>(0.5, 0.6));
		    	vv.getRenderContext().setEdgeArrowTransformer(eArrowT);
		    	
		    	vv.getRenderContext().setEdgeFontTransformer(new EdgeFontTransformer<E>(pickedE_state));
		    	vv.getRenderContext().setLabelOffset(5);	// offset of the edge labels from the edge
		    
        // corresponding to specified changes above, in the satellite viewer
	        svv.getRenderContext().setEdgeLabelRenderer(new DefaultEdgeLabelRenderer(PICKEDEDGELABEL_COLOR));
	        svv.getRenderContext().setEdgeLabelTransformer(eLabelT);
	        svv.getRenderContext().setEdgeDrawPaintTransformer(pePaintColT);
	        svv.getRenderContext().setEdgeStrokeTransformer(eStrokeT);
	    	svv.getRenderContext().setEdgeShapeTransformer(vv.getRenderContext().getEdgeShapeTransformer());
		
    	vv.setOpaque(true);
    	svv.setOpaque(true);

		ScalingControl vv2Scaler = new CrossoverScalingControl();

        // Fit graph to display after creation of satellite view
        svv.scaleToLayout(vv2Scaler);
	    
    	// wrap the graph viewer in a zoomable / scrollable pane
    	this.gzsp = new GraphZoomScrollPane(vv);

	    // Create a graph mouse in picking mode and add it to the visualization viewer
	    this.graphMouse = new MyDefaultModalGraphMouse<V, E>();
	    this.graphMouse.setMode(ModalGraphMouse.Mode.PICKING);
	    vv.setGraphMouse(graphMouse);
	    // A vertex can be picked by clicking within 10 px of its shape.
	    vv.setPickSupport(new ShapePickSupport(vv, 10.0f)); // enable the nodes to be picked NOT ONLY when the user directly clicks exactly inside the node
	    
	    // pop up menu
	    initPopupMenu();
	}
	
	
	/**
	 * Initializes the pop-up menu.
	 */
	private void initPopupMenu() {
		this.popupM = new JPopupMenu();

	    // parameter-related analysis
	    this.popupM.add(mFrame.pmShowParamTable);
	    this.popupM.add(mFrame.pmShowParamHist);
	    this.popupM.add(mFrame.pmShowParamScatPlot);
	    this.popupM.add(mFrame.pmShowPCAResultsM);
	    this.popupM.add(mFrame.pmShowParamCorrM);
	    
	    this.popupM.addSeparator();
	    
		// edges: time profiles, (normalized) scatter plot, correlation matrix
	    this.popupM.add(mFrame.pmShowFluxLineP);
	    this.popupM.add(mFrame.pmShowFluxScatPlot);
	    this.popupM.add(mFrame.pmShowFluxCorrM);
	    
	    this.popupM.addSeparator();
	    
		// vertices: time profiles, (normalized) scatter plot, correlation matrix 
	    this.popupM.add(mFrame.pmShowStateLineP);
	    this.popupM.add(mFrame.pmShowStateScatPlot);
	    this.popupM.add(mFrame.pmShowStateCorrM);

	    this.popupM.addSeparator();
	    
	    this.popupM.add(mFrame.pmShowOutputLineDotPlot);
	    
	    this.popupM.addSeparator();
	    
		// legends
	    this.popupM.add(mFrame.pmShowEdgeColorScale);
	    this.popupM.add(mFrame.pmShowVertexColorScale);
	    MouseListener popupListener = new PopupListener();

	    vv.addMouseListener(popupListener); 
	}

	/**
	 * Transform the layout coordinates to a map with the vertex name as the key and the respective coordinates as value (as Point2D object)
	 * @param layoutCoord: the layout information read from the layout file
	 * @return a Map with the (vertex) names as key and the (layout) coordinates as values (Point 2D object)
	 */
	private HashMap<String, Point2D> transformLayoutCoordToMap(Vector<String[]> layoutCoord) {
		// Replaces staticLayoutCoord as a side effect, and later rows with the same name overwrite
		// earlier ones. A non-numeric coordinate throws NumberFormatException, which importLayout
		// catches.
		this.staticLayoutCoord = new HashMap<String, Point2D>();
		// Put new information to map...
		for (String[] vert : layoutCoord) {
			// if there are vertex names with commas inside the name, combine them to one string again (the name is the first "slot" of the vertex array)
			if (vert.length > 3) {
				String[] v = new String[3];
				
				// add the coordinates (y, then x) to the v-vector
				int i = vert.length-1;
				v[2] = vert[i--];
				v[1] = vert[i--];

				// add the vertex name 
				v[0] = "";
				
				while (i >= 0)
					v[0] = vert[i--]+","+v[0];	// insert comma again between separated strings
				
				// Turns "a,b," into "a,b".
				v[0] = v[0].substring(0, v[0].length()-1); // remove, of course, the comma at the end
				
				vert = v;
			}
			
			this.staticLayoutCoord.put(vert[0], new Point2D.Double(Double.valueOf(vert[1]), Double.valueOf(vert[2])));
		}
		return this.staticLayoutCoord;
	}
	
	/**
	 * Detect the changes in the picked edge set and remember the new set in pickedEdges
	 * @return true if the picked edge set has changed
	 */
    private boolean updatePickedEdges() {

    	// set picked list to received values
        if (pickedEdges == null)
        	pickedEdges = new Vector<E>();

        Vector<E> pickedEs = new Vector<E>();
        
		boolean pickedE_state_changed = false;
    	// A changed size, or any newly picked edge, counts as a change. {a,b} to {b,c} keeps the
    	// size but c is new, so the result is true.
    	if (pickedE_state.getPicked().size() != pickedEdges.size())
    		pickedE_state_changed = true;

		for (E e: pickedE_state.getPicked()) {
			pickedEs.add(e);
			
			// gets the new picked edge which was not picked before
			if (!pickedEdges.contains(e))
				pickedE_state_changed = true;
		}
		
		// Keeps a snapshot that the next comparison is made against.
		pickedEdges = (Vector<E>) pickedEs.clone();

		return pickedE_state_changed;
    }
	
	/**
     * Detect the changes in the picked vertex set and remember the new set in pickedVertices
     * @return true if the picked vertex set has changed
     */
    private boolean updatePickedVertices() {
    	
    	// set picked list to received values
        if (pickedVertices == null)
        	pickedVertices = new Vector<V>();

        Vector<V> pickedVs = new Vector<V>();
        
		boolean pickedV_state_changed = false;
    	// Same change rule as for edges.
    	if (pickedV_state.getPicked().size() != pickedVertices.size())
    		pickedV_state_changed = true;
		
		for (V v: pickedV_state.getPicked()) {
			pickedVs.add(v);
			
			// gets the new picked vertex which was not picked before / check, if changes were made in the new picked entities
			if (!pickedVertices.contains(v))
				pickedV_state_changed = true;
		}
		
		pickedVertices = (Vector<V>) pickedVs.clone();

		return pickedV_state_changed;
    }
    
    /**
     * get the location of a node / species in the graph
     * @param vName unique name of the vertex inside of the applet
     * @return the coordinates of the node
     */
    private Point getLocationOfVertex(String vName) {    	
    	V v = (V) dMod.listOfVertices.get(vName);
    	return getLocationOfVertex(v);
    }
    
    
    /**
     * get the location of a node / species in the graph
     * @param v of the node in the applet
     * @return the coordinates of the node
     */
    private Point getLocationOfVertex(V v) {    	
    	// Re-reads the viewer's layout, because setLayout may have replaced it.
    	layout = vv.getGraphLayout();
         
    	// gets the current coordinates
    	Point2D loc = layout.transform(v);
 	   
    	return new Point(loc.getX(), loc.getY());     	
    }
    
    /**
     * Gives the four points of the minimum bounding box of the given vertex Icon of the visualization viewer
     * @param vName
     * @return an array with four points (the corners of the rectangular box), arranged in such a way that the first and the second point are on the left side of the vertex
     * 		   and the third and fourth point build the right side, and that the first and the third point constitute the upper part.
     */
    private Point[] getVertexIconCornerPoints(String vName) {
    	V v = (V) dMod.listOfVertices.get(vName);
    	
    	return getVertexIconCornerPoints(v);
    }
    
    /**
     * Gives the four points of the minimum bounding box of the given vertex Icon of the visualization viewer
     * @param v
     * @return an array with four points (the corners of the rectangular box), arranged in such a way that the first and the second point are on the left side of the vertex
     * 		   and the third and fourth point build the right side, and that the first and the third point constitute the upper part.
     */
    private Point[] getVertexIconCornerPoints(V v) {
    	
    	Point[] cornerP = new Point[4];
    	
    	// gets the center of the vertex in the vv
    	Point center = getLocationOfVertex(v);
    	
    	// gets the important dimensions of the vertex in its current representation
    	Shape vShape = vShapeSizeAspect.transform(v);
    	int width = vShape.getBounds().getSize().width;
    	int height = vShape.getBounds().getSize().height;
    	
    	// width/2 uses integer division: a width of 45 gives 22 on each side.
    	cornerP[0] = new Point(center.x-width/2, center.y-height/2);
    	cornerP[1] = new Point(center.x-width/2, center.y+height/2);
    	
    	cornerP[2] = new Point(center.x+width/2, center.y-height/2);
    	cornerP[3] = new Point(center.x+width/2, center.y+height/2);
    	
    	return cornerP;
    }
    
    /**
     * Update the information about picked nodes and edges to display with the corresponding node or edge information in the infoPanel of the mainframe
     */
    protected void updatePlottedInfo4SelectedItems() {
    	// concatenate the information about picked vertices and / or edges in an html
    	
    	String infoText = "<html>";

    	if (pickedV_state.getPicked().size() > 0) { // add every picked vertex with description
    		
    		String infoVs = "PICKED NODE(S):";
    		
    		for (V v : pickedV_state.getPicked()) {
    			String infoV = this.vToolTipL.getSpeciesDescription(v);
    			
    			// The inner text is cut out of the <html> wrapper so several descriptions can be
    			// joined into one html block; a "</html>" is required whenever the text starts
    			// with "<html>".
    			if (infoV.length() > 0 && infoV.startsWith("<html>")) {
    				infoV = infoV.substring("<html>".length(), infoV.indexOf("</html>"));
    			} 

    			if (infoVs.length() > 0)
    				infoVs = infoVs+"<p>";
    				
    			infoVs += infoV;
    			
    	    	infoVs += "<hr>";
    		}    		
    		
    		infoText += infoVs;
    	}
    	
    	if (pickedE_state.getPicked().size() > 0) { // add every picked edge with description
    		
    		String infoEs = "PICKED EDGE(S):";
    		
    		for (E e : pickedE_state.getPicked()) {
    			String infoE = this.eToolTipL.getEdgeDescription(e);
    			if (infoE.length() > 0 && infoE.startsWith("<html>")) {
    				infoE = infoE.substring("<html>".length(), infoE.indexOf("</html>"));
    			} 

    			if (infoEs.length() > 0)
    				infoEs = infoEs+"<p>";
    				
    			infoEs += infoE;

    			infoEs += "<hr>";
    		}
    		
    		// distinguish between vertex and edge info
    		if (infoText.length() > "<html>".length())
    			infoText += "<p><p>";
    		
    		infoText += infoEs;
    	}
    	
    	infoText += "</html>";
    	
		mFrame.updateInfoPanelText(infoText);
    }
		
	public Graph<V, E> getGraph() {
        return this.graph;
    }

	/**
	 * Method to overwrite the graph which is displayed in the applet. 
	 * The stroke and tool tip transformers are updated to the new graph and the new layout is set.
	 * @param newGraph the graph to show in the applet
	 * @param newLayout the new layout
	 */
	public void setGraph(Graph<V, E> newGraph, StaticLayout<V, E> newLayout) {
		// free the resource of the old graph
		this.graph = null;
		// Set before setLayout, which repositions pseudo vertices using this.graph.
		this.graph = newGraph;
		// These two transformers keep their own graph reference and must follow the new graph; the
		// others read the graph from the render context.
		this.vStrokeH.setGraph(this.graph);
		this.vToolTipL.setGraph(this.graph);
		
		setLayout(newLayout);
	}
	
	public void setLayout(StaticLayout<V, E> newLayout) {
		this.layout = newLayout;	
		// update the graph of the visualization viewer with the newLayout construct and update the renderer to fit with the changes
		this.vv.setGraphLayout(newLayout);
		this.vv.repaint();
		repositionPseudoVertices();
	}

	public int getCurrentTimeIdx() {
		return currentTimeIdx;
	}
	

	/**
	 * Static, and nothing is repainted here.
	 */
	public void setCurrentTimeIdx(int timeIdx) {
		GraphApplet.currentTimeIdx = timeIdx;
	}
	
	public void setShowParamInsteadFlux(boolean showParamInsteadFlux) {
		GraphApplet.showParamInsteadFlux = showParamInsteadFlux;
	}

	public void setMeanColorScaleEdges(String meanColorScaleE) {
		meanColorScaleEdges = meanColorScaleE;
	}
	public String getMeanColorScaleEdges() {
		return meanColorScaleEdges;
	}

	public void setSdColorScaleEdges(String sdColorScaleE) {
		sdColorScaleEdges = sdColorScaleE;
	}
	public String getSdColorScaleEdges() {
		return sdColorScaleEdges;
	}

	public void setMeanColorScaleVertices(String meanColorScaleV) {
		meanColorScaleVertices = meanColorScaleV;
	}
	
	public void setSdColorScaleVertices(String sdColorScaleV) {
		sdColorScaleVertices = sdColorScaleV;
	}

	/**
	 * Keeps the 0-based id and the 1-based number in step. Both are static, so every applet
	 * instance shares them.
	 */
	public void setIdOfExp(int nr) {
		experimentID = nr;
		experNr = experimentID+1;
	}

	public int getNrOfExp() {
		return experNr;
	}

	public void setEdgeLabelOptions(boolean reactionLabel, boolean paramLabel) {
		showReacLabel = reactionLabel;
		showParamLabel = paramLabel;
		
		// Labels read the static flags at render time, so a repaint is enough to apply them.
		vv.repaint();
	}

	/**
	 * Increases (zooms in) if in == true. Otherwise decreases (zooms out)
	 */
	public void zoom(boolean in) {
		// let the standard scalingControl fix the rest
		if(in)
			scaler.scale(vv, 1.1f, vv.getCenter());
		else
			scaler.scale(vv, 1/1.1f, vv.getCenter());
	}

	/**
	 * reset the picked edges
	 */
	public void resetPickedEState() {
		// deselect the picked edges
		for (E e : graph.getEdges()) {
			pickedE_state.pick(e, false);
		}		
	}
	
	/**
	 * reset the picked vertices
	 */
	public void resetPickedVState() {
		// deselect the picked vertices
		for (V v : graph.getVertices()) {
			pickedV_state.pick(v, false);
		}	
	}

	/**
	 * remove all outputs from the internal list pickedOutputs
	 */
	public void resetPickedOutputs() {
		pickedOutputs.clear();
	}
	
	/**
	 * Exports all vertices names and their location to a csv file
	 * @param chosenFile
	 */
	public void exportLayout(File chosenFile) {	
		Vector<String[]> layoutCoord = new Vector<String[]>();
		
		// export the coordinates of the current layout to retain the position
		this.layout = this.vv.getGraphLayout();
		
		// get the coordinates of each vertex for the layout of the graph
		// take name and coordinates of a point and add each point to the file
		for (V v : graph.getVertices()) {
			Point2D loc = layout.transform(v);
			// The key is v.toString(), the same key importLayout and staticLayoutTransf look up,
			// so a round trip relies on those names being unique and unchanged.
			String[] coord = {v.toString(), loc.getX()+"", loc.getY()+""};
			layoutCoord.add(coord);
		}
		
		CSVhandler.generateFile(layoutCoord, chosenFile.getPath());
		
		layoutCoord.clear();
	}
	
	/**
	 * Import layout information from a file and update the layout of the graph
	 * @param file: a file with all node names and the respective coordinates (one line per node)
	 */
	public boolean importLayout(File file) {
		Vector<String[]> layoutCoord = null;
		try {
			layoutCoord = CSVhandler.readCsvFile(file.getPath());
			// Fast reject: a file with fewer rows than vertices cannot hold every vertex.
			if (layoutCoord.size() < graph.getVertices().size())
				return false;
			
			transformLayoutCoordToMap(layoutCoord);

			// check, if all vertices are involved in the layout information
			for (V v : graph.getVertices()) {
		        if (!staticLayoutCoord.containsKey(v.toString())) {
		        	// a node was not in selected layout file
		        	// quit importing
		        	return false;
		        }
			}

			for (V v : graph.getVertices())
				layout.setLocation(v, staticLayoutCoord.get(v.toString()));
			
			return true;
		} catch (NumberFormatException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		return false;
	}
	

    /**
     * Check if the there is a backward reaction in the specified edge
     * @param e
     * @return true if reversible. Else false.
     */
    public boolean edgeIsReversible(ReactionEdge e) {
		CompoundVertex v1 = (CompoundVertex) e.getEndpoints().getFirst();
		CompoundVertex v2 = (CompoundVertex) e.getEndpoints().getSecond();

		if (graph.getEdgeType((E) e) == EdgeType.DIRECTED) {
			// A directed edge counts as reversible when edges run both ways between its endpoints.
			if (graph.isPredecessor((V) v1, (V) v2) && graph.isPredecessor((V) v2, (V) v1))
				return true;
			else
				return false;
		} else {
			ReactionEdge outE;
			// For an undirected edge into a pseudo node, another directed out-edge of that pseudo
			// node with the same reaction decides. That edge is directed, so the recursive call
			// ends in the first branch.
			if (v2.compType == CompoundVertex.CompoundType.PSEUDONODE) {
				for (E o : graph.getOutEdges((V) v2)) {
					outE = (ReactionEdge) o;
					
					if (outE != e && outE.getReaction() != null && graph.getEdgeType((E) outE) == EdgeType.DIRECTED) {
						if (outE.getReaction() == e.getReaction())
							return edgeIsReversible(outE);						
					}
				}
			}
		}
		
		return false;
	}

    /**
     * gives the color of the given species vertex 
     * @param v
     * @return
     */
    public static Color getVertexColor(CompoundVertex v) {
    	
		// Only main compounds with a species and state data get a data colour; all other vertices
		// keep the default fill.
		if (dMod.stateMeanSTDValues != null && v.compType == CompoundVertex.CompoundType.MAINCOMPOUND && v.getSpecies() != null) {
    		String cID = v.getSpecies().getId();
    		
    		// Uses the 0-based experimentID, while tooltips and output lookups use the 1-based
    		// experNr.
    		Pair<Float> normMeanSTD = dMod.getNormalizedMeanSTD(DataModel.DataType.STATE, cID, currentTimeIdx, experimentID);
    		if (normMeanSTD != null) {
    			
    			// set node color based on the given state value at the specified time point
        		Color col = getVertexColorForMeanSTDValues(normMeanSTD.getFirst(), normMeanSTD.getSecond());	
        		if (col != null)
        			return col; 			
    		}
		}
		
		return VERTEXFILL_COLOR;
    }
    
    /**
     * get the edge colors related to the picked state. 
     * The edge colors depend on the current time point and the represented 
     * reaction and corresponding flux (or parameters).
     * @param rctE
     * @param isPicked of the edge
     * @return the colors for the edge with respect to the current time Idx
     */
    public static Vector<Color> getEdgeColor(ReactionEdge rctE, boolean isPicked) {
		
    	Vector<Color> colors = new Vector<Color>();
    	if (dMod.fluxMeanSTDValues != null || dMod.paramMeanSTDValues != null) {
    		Color col = null;

			Pair<Float> normMeanSTD = null;
			// Parameters are looked up with experiment index 0, while flux uses experimentID. Each
			// parameter with values can add one colour, and several colours become gradient bands
			// on the edge.
			if (showParamInsteadFlux) { // take parameters instead of flux values
				Vector<String> pIDs = dMod.getParameterIDs(rctE);
    			for (String pID : pIDs) {
        			normMeanSTD = null;
        			if (dMod.paramMeanSTDValues != null && dMod.paramMeanSTDValues.containsKey(pID)) { 		// check, if values are given for the parameter
        				normMeanSTD = dMod.getNormalizedMeanSTD(DataModel.DataType.PARAMETER, pID, currentTimeIdx, 0);
        			}
        			
        			// set edge color based on the given mean and standard deviation ...
        			if (normMeanSTD != null) {
        				col = getEdgeColorForMeanSTDValues(normMeanSTD.getFirst(), normMeanSTD.getSecond());
	    				// White results are dropped, which leaves the edge with its default colour
	    				// when nothing else remains.
	    				if (col != null && col != Color.white)
	    					colors.add(col);	    			    					
        			}
        		}
			} else {// take the provided simulation flux values
				String rID = rctE.getReaction().getId();
				normMeanSTD = dMod.getNormalizedMeanSTD(DataModel.DataType.FLUX, rID, currentTimeIdx, experimentID);
      			
				// set edge color based on the given mean and standard deviation ...
				if (normMeanSTD != null) {
	    			col = getEdgeColorForMeanSTDValues(normMeanSTD.getFirst(), normMeanSTD.getSecond());
	    			if (col != null && col != Color.white)
	    				colors.add(col);	    			    					
				}
			}
		}
		
		// There is always at least one colour; the picked or default edge colour is the fallback.
		if (colors.size() == 0) {// set picked paint / edge color
			if (isPicked) {
				colors.add(PICKEDEDGEFILL_COLOR);
			} else {
				colors.add(EDGEFILL_COLOR);
			}
		}
		
		return colors;
	}

    /**
     * gives the edge color depending on mean and std value with respect to the selected edge color scales
     * @param normMeanVal
     * @param normSTDval
     * @return the color related to the given standardized mean value. 
     */
   	public static Color getEdgeColorForMeanSTDValues(float normMeanVal, float normSTDval) {
   		return getColorForMeanSTDValues(normMeanVal, normSTDval, false, meanColorScaleEdges, sdColorScaleEdges);
   	}
   	
   	/**
     * gives the vertex color depending on mean and std value with respect to the selected vertex color scales
     * @param normMeanVal
     * @param normSTDval
     * @return the color related to the given standardized mean value. 
     */
   	public static Color getVertexColorForMeanSTDValues(float normMeanVal, float normSTDval) {
   		return getColorForMeanSTDValues(normMeanVal, normSTDval, false, meanColorScaleVertices, sdColorScaleVertices);
   	}
   	
   	/**
     * gives the color depending on mean and std value with respect to the selected color scale
     * @param normMeanVal
     * @param normSTDval
     * @return the color related to the given standardized mean value, or null if no color scale is selected. 
     */
    public static Color getColorForMeanSTDValues(float normMeanVal, float normSTDval, boolean isPicked, String meanColorScale, String sdColorScale) {
		 
		 // Null only when both values are NaN or no colour scale is set.
		 if (Float.isNaN(normMeanVal) && Float.isNaN(normSTDval)) // we had not been able to calc a normalized mean or std value
			 return null;
		 
		 // adjust the color brightness to indicate the selected level
		 if (isPicked)
			 ColorScale.hsvValue = 0.8f;
		 else
			 ColorScale.hsvValue = ColorScale.DEFAULT_HSV_VALUE;

		
		 // define the color depending on the actual normMean and normSD value
		 // with respect to the defined color scales
		 if (meanColorScale != null) {
			 // Rainbow scales are read reversed: a mean of 0.2 is looked up as 0.8.
			 if (meanColorScale.contains("Rainbow"))					// reverse rainbow
				 normMeanVal = 1.0f-normMeanVal;
			 
			 // With both scales set, the standard deviation is damped to 80% and passed as a
			 // second value.
			 if (sdColorScale != null) {
				 return ColorScale.getColor4ColorScale(meanColorScale, normMeanVal, 0.8f*normSTDval);
			 } else
				return ColorScale.getColor4ColorScale(meanColorScale, normMeanVal);
		 } else {
			 if (sdColorScale != null) {
				 // Grey scale: sd 0.5 maps to 0.4. Other scales are inverted: sd 0 maps to 0.95
				 // and sd 1 to 0.095, so small deviations give the high end of the scale.
				 if (sdColorScale.contains("Gray"))
					 return ColorScale.getColor4ColorScale(sdColorScale, 0.8f*normSTDval);
				 else
					 return ColorScale.getColor4ColorScale(sdColorScale, 0.95f*(1-0.9f*normSTDval)); // inverted: smaller SDs give higher values of the color scale
			 }
		 }
		 
		 return null;
	 }

    /*
     * fill paint of the vertices depending on their picked-state
     */
	private final class SeedFillColor<V> extends PickableVertexPaintTransformer<V> {		
        /** Create an instance with passed component, and color information.
		  * @param pi
		  * @param fillPaint
		  * @param pickedPaint
		  */
		 public SeedFillColor(PickedInfo<V> pi, Paint fillPaint, Paint pickedPaint) {
			 super(pi, fillPaint, pickedPaint);
		 }		 
	}
	
	public double getZoomScale() {
		// Reads the layout-layer scale only; scaling applied on the view layer is not included.
		double zoomScale = vv.getRenderContext().getMultiLayerTransformer().getTransformer(Layer.LAYOUT).getScale();
		return zoomScale;
	}
	
	public AffineTransform getAffineTransform() {
		AffineTransform af = vv.getRenderContext().getMultiLayerTransformer().getTransformer(Layer.LAYOUT).getTransform();
		return af;
	}
	
	// paints the hulls around the vertices of each output of the current experiment
	private class BackgroundPaintable implements VisualizationServer.Paintable{
		
		public void paint(Graphics g) {
			
			//transform output to its hull of the species/vertex's representing icons
			if (dMod.outputSpeciesAnnot == null || dMod.outputSpeciesAnnot.size() <= 0 || experimentID >= dMod.outputExps.size() 
							|| !dMod.outputExps.get(experimentID))
				return;

    		// The hull is built in layout coordinates and moved into view space with the
    		// layout-layer transform, so it follows panning and layout-level zoom.
    		double zoomScale = getZoomScale();
    		AffineTransform af = new AffineTransform(getAffineTransform());
    		
			Graphics2D g2d = (Graphics2D) g;
			g2d.setColor(new Color(210, 210, 210));
			
			int outputIDX = 0;
			for (String output : dMod.listOfOutputKeys) {
				
				// Only relate vertices for outputs that really were defined for THE CURRENT experiment
				if (!DataModel.isNameRelatedToExp(output, experNr))
					continue;
				
				//get the points of the hull
				//the hull is constructed for every output
				Vector<String> speciesNames = dMod.outputSpeciesAnnot.get(output);
				
				// take the four (padded) corner points of the representing icon of each vertex
				Point[] vertexPoints = new Point[4*speciesNames.size()];
				int i = 0;
				
				// Padding in pixels around each icon. Above zoom 1 it shrinks: at zoom 2 it is 5 /
				// (2*2) = 1.25. A single-species output doubles it, here to 2.5.
				double vertexSizeCorrection = 5;
				
				/*
				 * With increasing zoom factor, decrease the padding w.r.t. factor (i.e. scale padding down)
				 */
				if (zoomScale > 1)
					vertexSizeCorrection /= 2*zoomScale;				
				/*
				 * IF there is just one species representing the output, give it a little more padding
				 */
				if (speciesNames.size() == 1) {
					vertexSizeCorrection *= 2;
				}
				
			    for(String specN : speciesNames) {
			    	Point[] cornerP = getVertexIconCornerPoints(specN);
			    	vertexPoints[i++] = new Point(cornerP[0].x-vertexSizeCorrection, cornerP[0].y-vertexSizeCorrection);
			    	vertexPoints[i++] = new Point(cornerP[1].x-vertexSizeCorrection, cornerP[1].y+vertexSizeCorrection);
			    	vertexPoints[i++] = new Point(cornerP[2].x+vertexSizeCorrection, cornerP[2].y-vertexSizeCorrection);
			    	vertexPoints[i++] = new Point(cornerP[3].x+vertexSizeCorrection, cornerP[3].y+vertexSizeCorrection);
			    }
				
				//calculate the hull
				QuickHull ch = new QuickHull();
				// The first i entries of vertexPoints are used as the hull, in drawing order.
				i = ch.computeHull(vertexPoints);			
				
				//get the polygon enclosing the vertices of the hull
				GeneralPath polygon = new GeneralPath();
				
				polygon.moveTo(vertexPoints[0].x, vertexPoints[0].y);
				for(int j = 1; j<i; j++){
					polygon.lineTo(vertexPoints[j].x, vertexPoints[j].y);
				}
				polygon.closePath();
				
				//transform polygon to viewspace
				Shape polygonS = af.createTransformedShape(polygon);					
				
				// outputs of picked species are painted with THICK color border lines

				//set the polygon to the next outputColor from the suitable colorArray 
				//and set the alpha value of the polygon to see through the color
				Color col = LinkedUncertaintyLineDotPlotViewer.suitableColors[outputIDX++];
				Color alphaCol = new Color(col.getRed(), col.getGreen(), col.getBlue(), 80);
				
				// Outputs linked to picked species get a 5 px border instead of 3 px; the fill
				// uses alpha 80 so the graph shows through.
				if (pickedOutputs.contains(output)) // due to picked vertex (related to the output)
					g2d.setStroke(new BasicStroke(5));
				else
					g2d.setStroke(new BasicStroke(3));
				
				g2d.setColor(col);
				g2d.draw(polygonS);
				
				g2d.setStroke(new BasicStroke(1));
				g2d.setColor(alphaCol);
				g2d.fill(polygonS);
			}
		}

		public boolean useTransform() {
			return true;
		}
	}
	
	
	/*
	 * defines the shape of each edge of the graph  
	 */
	public class EdgeShapeTransformer <V, E> 
												
			extends AbstractEdgeShapeTransformer<V, E>
            implements IndexedRendering<V, E>{

        protected QuadCurve2D quad = new QuadCurve2D.Float();
        protected Line2D line	   = new Line2D.Float(0, 0, 1, 0);
        public final static float yShift = 3.0f; // y shift of the main edges
        public final static float yShiftP = 4.0f; // for parallel edges, the shift is larger
        protected Ellipse2D loop = new Ellipse2D.Float();
	
        protected EdgeIndexFunction<V,E> parallelEdgeIndexFunction;


        /**
         * This function draws geometric shapes (loops, lines and curves) for the edges of the graph. 
         * @param context
         * @return a shape according to the edge type
         */
        public Shape transform(Context<Graph<V,E>,E> context) {
        	
        	Graph<V,E> graph = context.graph;
        	E e = context.element;

            Pair<V> endpoints = graph.getEndpoints(e);
            if(endpoints!=null) {
                boolean isLoop = endpoints.getFirst().equals(endpoints.getSecond());

                if (isLoop) {
                    int count = 1;
                    if(parallelEdgeIndexFunction != null) {
                        count = parallelEdgeIndexFunction.getIndex(graph, e);
                    }
                    // Loop in unit space, grown by the parallel index. For count 1 the diameter is
                    // 1 + 1/2 = 1.5 and the frame starts at -0.75, centred on the vertex. For
                    // count 2 it is diameter 2 at -1.
                    float x = -0.5f;
                    float y = -0.5f;
                    float diam = 1;
                    // this is in screen space, so scale to get control points
                    // outside vertex shape
                    diam += (diam * count)/2;
                    x += (x * count)/2;
                    y += (y * count)/2;
                    loop.setFrame(x, y, diam, diam);
                    return loop;
                }
                else if (e instanceof ReactionEdge && ((ReactionEdge) e).edgeType == ReactionEdge.EdgeCType.SIDECEDGE) {
                
	                int index = 1;
	                if(parallelEdgeIndexFunction != null) {
	                    index = parallelEdgeIndexFunction.getIndex(graph, e);
	                }
	                
	                // Curve height grows with the parallel index, then is scaled down. With an
	                // increment of 20 and index 1: (20 + 20) * 0.15 = 6.
	                float controlY = control_offset_increment + (control_offset_increment * index) ;
	                controlY = (float) (controlY*0.15);	// scale down the height of the curve
	                // quad and loop are shared fields that are mutated on every call, so a
	                // returned curve or loop is only valid until the next transform call.
	                quad.setCurve(0.0, 0.0, 0.5, controlY, 1.0, 0.0);
	    
					return quad;

                }
                else if (e instanceof ReactionEdge && ((ReactionEdge) e).edgeType == ReactionEdge.EdgeCType.MAINCEDGE && splitRevRct) {
                	
                	// Only if the DIVIDED edges should be shown, differentiate them by giving them a y shift in place
    				if (((ReactionEdge) e).isReversible()) {
    					// Moves each half of a reversible reaction 3.5 px to one side so the two
    					// opposite halves do not overlap. Next to a loop node the shift is 4.5 px.
    					line = new Line2D.Float(0, 3.5f, 1, 3.5f);
    					
    					if (((CompoundVertex) endpoints.getFirst()).getLabel().contains("loop")
    							|| ((CompoundVertex) endpoints.getSecond()).getLabel().contains("loop"))
    						line = new Line2D.Float(0, 4.5f, 1, 4.5f);
    				}
    				else if (((ReactionEdge) e).hasParallel()) {
    					
                        /*
                         *  parallel edges are shifted according to their parallel index, so that they are distinguishable from each other;
                         *  edges between a CompoundVertex and a PseudoNode are only shifted at the compound's end
                         */
                        int idx = Math.abs(((ReactionEdge) e).getParallelIdx());
                        
                        // When the first end is a pseudo node, only the compound end (x = 1) is
                        // shifted, so the edge still meets the pseudo node exactly.
                        if (((CompoundVertex) ((ReactionEdge) e).getEndpoints().getFirst()).compType == CompoundVertex.CompoundType.PSEUDONODE) {
                        	line = new Line2D.Float(0, 0, 1, yShift+idx*yShiftP);
                        }
                        else if (((CompoundVertex) ((ReactionEdge) e).getEndpoints().getSecond()).compType == CompoundVertex.CompoundType.PSEUDONODE)
                        	line = new Line2D.Float(0, yShift+idx*yShiftP, 1, 0);
                        else
                        	line = new Line2D.Float(0, yShift+idx*yShiftP, 1, yShift+idx*yShiftP);
                    }
    					else {
    						line = new Line2D.Float(0, yShift, 1, yShift);
                    }
    				
    				return line;
                }
                
                // Every other edge, including main edges when splitRevRct is false, is a straight
                // unshifted line.
                line = new Line2D.Float(0, 0, 1, 0);
                return line;
            }
            // Null when the graph does not know the edge's endpoints.
            return null;
        }
        
        public EdgeIndexFunction<V, E> getEdgeIndexFunction() {
            return parallelEdgeIndexFunction;
        }

        public void setEdgeIndexFunction(EdgeIndexFunction<V, E> peif) {
            this.parallelEdgeIndexFunction = peif;
        }
    }
	
	/*
	 * transformer which contains the final arrow shapes and can return the suitable arrow shape 
	 * for the given edge
	 */
	private class EdgeArrowTransformer<V, E>
									implements Transformer<Context<Graph<V, E>,E>,Shape> {
     	
		protected Shape undirected_arrow;
		protected Shape activator_arrow;
		protected Shape directed_arrow;
		protected Shape side_arrow;
		protected Shape inhibitor_arrow;
		protected Shape redirected_arrow;
		
		public EdgeArrowTransformer() {
			
    		//create the arrows
			this.activator_arrow = ArrowFactory.getNotchedArrow(8f, 10f, notchedDepth);
			// Arrow shapes are built once and shared by every edge.
			this.inhibitor_arrow = getInhibArrow(8f);
    		this.directed_arrow = ArrowFactory.getWedgeArrow(12f, mainArrowLength);
	    	this.side_arrow = ArrowFactory.getWedgeArrow(8f, sideArrowLength);
	    	this.undirected_arrow = ArrowFactory.getWedgeArrow(0f, 10f);
	    	this.redirected_arrow = getHalfWedgeArrow(12f, mainArrowLength);
		}
		
		@SuppressWarnings("unchecked")
		public Shape transform(Context<Graph<V,E>, E> context) {
           
			E e = context.element;
			
			if(context.graph.getEdgeType(e) == EdgeType.DIRECTED) {
                                
                if(e instanceof ReactionEdge){

                	// differentiate between the main edge and the sideC edges which are also represented as real edges 
                	// in the data structure but should be painted with their own arrows too
                	ReactionEdge rE = ((ReactionEdge)e);
                	
                	if(((ReactionEdge) e).edgeType == ReactionEdge.EdgeCType.MODIFIERE) {
                		return activator_arrow;
                	}
                	else if(((ReactionEdge) e).edgeType == ReactionEdge.EdgeCType.SIDECEDGE) {
                		return side_arrow;
                	}
                	else if(((ReactionEdge) e).edgeType == ReactionEdge.EdgeCType.MAINCEDGE) {
                		
                		// reversible main edges get a half wedge arrow
                		if (rE.isReversible() || edgeIsReversible((ReactionEdge) e))
                			return redirected_arrow;                        
                    }

                    return directed_arrow;
                }
                else{
                    return directed_arrow;
                }                
            }
            else {
            	return undirected_arrow;            	
            }
        }
		
		/** 
    	 * returns a flat bar-shaped arrowhead with the specified base.
    	 */
    	 public GeneralPath getInhibArrow(float base) {
    	 	 GeneralPath arrow = new GeneralPath();
    	 	 
    	 	 arrow.moveTo(0f, 0f);
    	     arrow.lineTo(-1f, base/2f);
    	 	 arrow.lineTo(-1f,-base/2f);
    	 	 arrow.lineTo(0f, 0f);

    	 	 return arrow;
    	 }
    	 
    	 /**
    	  * returns a HALF of a wedge-shaped arrowhead. Can not use the factory to make half wedge.
    	  * @param base
    	  * @param height 
    	  * @return wedge arrow (half)
    	  */
    	 private GeneralPath getHalfWedgeArrow(float base, float height) {
    		 // Only one side of the wedge is drawn: the tip, one base corner, and back along the
    		 // axis.
    		 float shift = 0.0f;
      	 	 GeneralPath arrow = new GeneralPath();
      	 	 
      	 	 arrow.moveTo(0f, 0f+shift);
      	     arrow.lineTo(-height, base/2f+shift);
      	 	 arrow.lineTo(-height, 0f+shift);
      	 	 arrow.lineTo(0f, 0f+shift);

      	 	 return arrow;
    	 }
	}

	/**
	 * Gives the font of an edge label depending on the picked / highlighted state of the edge
	 * @param <E> the edge 
	 */
	private class EdgeFontTransformer<E> implements Transformer<E, Font> {

		protected PickedState<E> pickedE_state;
		
		public EdgeFontTransformer(PickedState<E> piE_state) {
			this.pickedE_state = piE_state;
		}
		
		public Font transform(E e) {

			ReactionEdge oe = null;
			if (e instanceof ReactionEdge)
				oe = dMod.getOtherPartOfMainReactionEdge((ReactionEdge) e);
			
			// Bold when this edge itself is marked interesting. If only the other half of its
			// reaction is interesting, the picked check below decides.
			if (interestingEdges != null && interestingEdges.size() > 0 && 
					(interestingEdges.contains(e) || (oe != null && interestingEdges.contains(oe))) ) {
				if (interestingEdges != null && interestingEdges.size() > 0 && interestingEdges.contains(e))
					return LABEL_FONT_HIGHL;
			}
			// Picking either half of a split reaction makes both halves bold.
			if (!pickedE_state.isPicked(e) && (oe == null || !pickedE_state.isPicked((E) oe)))
				return LABEL_FONT;	
			else {
				return LABEL_FONT_HIGHL; // is picked
			}
		}
	}

	
	/**
	 * Transforms an edge to its label (reaction name and, optionally, the names of the related parameters)
	 * @param <E> the edge 
	 */
	public static final class EdgeLabelTransformer<V, E> implements Transformer<E,String> {

		
		public String transform(E e) {

			String eS = e.toString();
			if (e instanceof ReactionEdge) {
                // Shortens only the first occurrence, e.g. "Reaction12" becomes "R12". With
                // parameters k1 and k2 it becomes "R12(k1,k2)", or just "(k1,k2)" when reaction
                // labels are off.
                eS = eS.replaceFirst("Reaction", "R");
                eS = eS.replaceFirst("reaction", "r");
                
    			if (((ReactionEdge)e).isDirected() && ((ReactionEdge) e).edgeType == ReactionEdge.EdgeCType.MAINCEDGE) {

    				CompoundVertex v1 = (CompoundVertex) ((ReactionEdge)e).getEndpoints().getFirst();
    				
    				// Only the half whose first end is not a pseudo node is labelled, so a split
    				// reaction carries one label. Undirected and non-main edges get an empty
    				// label.
    				if (v1.compType != CompoundVertex.CompoundType.PSEUDONODE) {
		                if (!showReacLabel)
		                	eS = "";
		                
		                if (!showParamLabel)
		                	return eS;
		                
		                Vector<String> pIDs = dMod.getParameterIDs((ReactionEdge)e);
		                String pName = "";
		                for (String pID : pIDs) {
		                	String pN = dMod.listOfParameters.get(pID);
		                	if (pName.length() > 0)
		                		pName += ",";
		                	pName += pN;
		                }
		                if (pName.length() > 0)
		                	eS += "("+pName+")";
    				} else
    					return "";
    			} else
    				return "";
            }
			return eS;
		}
	}
	
	/*
	 * the stroke of the edges is determined here
	 */
	private class EdgeStrokeTransformer<E> implements Transformer<E, Stroke>{
		
		protected final Stroke thin = new BasicStroke(1);
		protected final Stroke basic = new BasicStroke(2);
		protected final Stroke heavy = new BasicStroke(5);
		protected final Stroke dotted = RenderContext.DOTTED;
		protected PickedInfo<E> pi;
		
		public EdgeStrokeTransformer(PickedInfo<E> pi) {
			this.pi = pi;
		}

		public Stroke transform(E e) {
			if(e instanceof ReactionEdge) {
				
				if(((ReactionEdge) e).edgeType == ReactionEdge.EdgeCType.MODIFIERE) {
					return dotted;
				}
				else if(((ReactionEdge) e).edgeType == ReactionEdge.EdgeCType.SIDECEDGE) {
					return thin;
				}
				else if(((ReactionEdge) e).isDirected()){ // Main reversible and irreversible edges should both be of standard width
             
					// Same rule as the label font, but here an interesting other half also makes
					// this edge heavy.
					ReactionEdge oe = dMod.getOtherPartOfMainReactionEdge((ReactionEdge) e);
					
					if (interestingEdges != null && interestingEdges.size() > 0 && (interestingEdges.contains(e) || (oe != null && interestingEdges.contains(oe)))) 
						return heavy; // the currently highlighted edge revealed to be INTERESTING in the eyes of the user
					else if (!pi.isPicked(e) && (oe == null || !pi.isPicked((E) oe)) )
						return basic;
					
                    return heavy; // the currently highlighted edge is PICKED ...
				}
				else {
					return thin;
				}
			}
            else {
				return thin;
            }
		}
	}
	
	/*
	 * the tool tips for the edges 
	 */
	private class EdgeToolTipLabeller<E>
			implements Transformer<E, String>{
		
        public String transform(E e) {
        	return getEdgeDescription(e);
        }
		
		public String getEdgeDescription(E e) {
			
			// edges without a reaction (e.g. modifiers) are described by their name only
        	if (e instanceof ReactionEdge || e instanceof ReactionHyperEdge) {
			
        		if (((ReactionEdge) e).getReaction() == null) // process the other, i.e. modifiers!
        			return e.toString();

        		// construct a Label based on the selected reaction and all the parameter, flux (and further) information as given by the selected data set
				ReactionEdge edge = ((ReactionEdge) e);
				
				String ttLabel = "<html>";
				ttLabel += "RE: "+((CompoundVertex) edge.getEndpoints().getFirst()).getLabel()+" -> "+((CompoundVertex) edge.getEndpoints().getSecond()).getLabel();
				
				ttLabel += "<p><b>Kinetic law:</b> ";
				
				// write edges related kinetic law
				if (edge.getReaction().isSetKineticLaw())
					ttLabel += edge.getReaction().getKineticLaw().getMath().toString();
			
				// add the respective parameters here
				if (dMod.paramMeanSTDValues != null) {
					Vector<String> pIDs = dMod.getParameterIDs((ReactionEdge)e);
					for (String pID : pIDs) {
						if (dMod.paramMeanSTDValues.containsKey(pID)) {
							String pN = dMod.listOfParameters.get(pID);
							ttLabel += "<p><b>"+pN+" &Theta;  mean:</b> ";
							ttLabel += ToString.getPrintableDouble(dMod.paramMeanSTDValues.get(pID).getFirst());
							
							ttLabel += "<p><b>"+pN+" &Theta; std:</b>   ";
							ttLabel += ToString.getPrintableDouble(dMod.paramMeanSTDValues.get(pID).getSecond());
						}
					}
				}
				
				if (dMod.fluxMeanSTDValues != null && dMod.containsExp(DataModel.DataType.FLUX, experNr)) {

					// get the respective mean and std values related to the actual reaction
					// at the actual timepoint and present them in a line underneath (MEAN, then std values)
					
					float t = dMod.timepointsFaC.get(experNr).get(currentTimeIdx);
					String rID = ((ReactionEdge)e).getReaction().getId();
					rID = DataModel.getAttrNameForExpNr(rID, experNr);
					
					String rN = dMod.getReactionName(((ReactionEdge)e).getReaction());
					
					// When reactions are not split, the forward ("f") and reverse ("r") flux
					// series are listed in addition to the plain id.
					if (splitRevRct) {
						
						if (rID != null && dMod.fluxMeanSTDValues.containsKey(rID)) {
							ttLabel += "<p><b>"+rN+" V mean(t="+t+"):</b> ";
							ttLabel += ToString.getPrintableDouble(dMod.fluxMeanSTDValues.get(rID)[0][currentTimeIdx]);
							
							if (!dMod.globalNormFlux) {
								double minMean = StatUtils.min(dMod.fluxMeanSTDValues.get(rID)[0]);
								double maxMean = StatUtils.max(dMod.fluxMeanSTDValues.get(rID)[0]);
								
								ttLabel += "  ["+ToString.getPrintableDouble(minMean)+":"+ToString.getPrintableDouble(maxMean)+"]";								
							}
							
							ttLabel += "<p><b>"+rN+" V std(t="+t+"):</b>   ";
							ttLabel += ToString.getPrintableDouble(dMod.fluxMeanSTDValues.get(rID)[1][currentTimeIdx]);							
							
							if (!dMod.globalNormFlux) {
								double minSTD = StatUtils.min(dMod.fluxMeanSTDValues.get(rID)[1]);
								double maxSTD = StatUtils.max(dMod.fluxMeanSTDValues.get(rID)[1]);
								
								ttLabel += "  ["+ToString.getPrintableDouble(minSTD)+":"+ToString.getPrintableDouble(maxSTD)+"]";								
							}
						}
					
					} else {
						
						if (rID != null && dMod.fluxMeanSTDValues.containsKey(rID)) {
							ttLabel += "<p><b>"+rN+" V mean(t="+t+"):</b> ";
							ttLabel += ToString.getPrintableDouble(dMod.fluxMeanSTDValues.get(rID)[0][currentTimeIdx]);														
							ttLabel += "<p><b>"+rN+" V std(t="+t+"):</b>   ";
							ttLabel += ToString.getPrintableDouble(dMod.fluxMeanSTDValues.get(rID)[1][currentTimeIdx]);							
						}
						
						if (rID != null && dMod.fluxMeanSTDValues.containsKey(rID+"f")) {
							ttLabel += "<p><b>"+rN+"f V mean(t="+t+"):</b> ";
							ttLabel += ToString.getPrintableDouble(dMod.fluxMeanSTDValues.get(rID+"f")[0][currentTimeIdx]);							

							ttLabel += "<p><b>"+rN+"f V std(t="+t+"):</b>   ";
							ttLabel += ToString.getPrintableDouble(dMod.fluxMeanSTDValues.get(rID+"f")[1][currentTimeIdx]);							

						}
						
						if (rID != null && dMod.fluxMeanSTDValues.containsKey(rID+"r")) {
							ttLabel += "<p><b>"+rN+"r V mean(t="+t+"):</b> ";
							ttLabel += ToString.getPrintableDouble(dMod.fluxMeanSTDValues.get(rID+"r")[0][currentTimeIdx]);							

							ttLabel += "<p><b>"+rN+"r V std(t="+t+"):</b>   ";
							ttLabel += ToString.getPrintableDouble(dMod.fluxMeanSTDValues.get(rID+"r")[1][currentTimeIdx]);							
						}
					}
				}
				
				ttLabel += "</html>";
				return ttLabel;
			} else {
				return e.toString();
			}
		}
	}
	
	/*
	 * manages the fonts of the vertex labels depending on the vertex type and the picked state
	 */
	private class VertexFontTransformer<V>
						implements Transformer<V, Font> {
		
		protected final Font fComp = VERTEX_COMP_FONT;
		protected final Font fMod  = VERTEX_MOD_FONT;
		
		protected final Font bComp = new Font(fontType4Vertex, Font.BOLD, fontSizeCompounds);
		protected final Font bMod  = new Font(fontType4Vertex, Font.BOLD, fontSizeModifiers);
		
		protected final Font f  = new Font(fontType4Vertex, Font.PLAIN, 11);
		protected final Font b = new Font(fontType4Vertex, Font.BOLD, 11);
		
		protected PickedState<V> pickedV_state;
		
		public VertexFontTransformer(PickedState<V> piV_state) {
			this.pickedV_state = piV_state;
		}

		public Font transform(V v) {
			
			if (v instanceof CompoundVertex) {
				if (((CompoundVertex) v).compType == CompoundVertex.CompoundType.MODIFIER) {
					if (pickedV_state.isPicked(v))
						return bMod;
					else
						return fMod;
				} else {
					if (interestingVertices != null && interestingVertices.contains(v)) // the currently highlighted vertex revealed to be INTERESTING in the eyes of the user
						return bComp;
					if (pickedV_state.isPicked(v))
						return bComp;
					else
						return fComp;						
				}
			} else {
				if(pickedV_state.isPicked(v))
					return b;
				else {
					return f;
				}
			}
		}
	}
	
	/*
	 * special properties for the vertices should be determined here (e.g. color, icon, ...)
	 */
	private final class VertexIconTransformer<V, E> implements Transformer<V, Icon>{
		
		private VertexShapeSizeAspect<V, E> vssa;
		private VertexStrokeHighlight<V, E> vsh;
		private PickedState<V> picked_state;
		private VertexFontTransformer<V> vFontT;
	
		public VertexIconTransformer(VertexShapeSizeAspect<V, E> vssa, VertexStrokeHighlight<V, E> vsh, PickedState<V> state, VertexFontTransformer<V> vFontT) {
			this.vssa = vssa;
			this.vsh = vsh;
			this.picked_state = state;
			this.vFontT = vFontT;
		}
		
		public Icon transform(final V v) {
			return new Icon(){
				
				private Shape shape = vssa.transform(v);
				private int width = 20;
				private int height = 20;
				private int numLines = vssa.getNumberOfLines(v);
				FontMetrics fmVertices;
				
				public int getIconHeight() {
					return height;
				}

				public int getIconWidth() {
					return width;
				}

				// A fresh icon is made on each transform call and reports 20x20 until painted, so
				// the renderer places it 10 px up and left of the vertex centre. Adding 10 back
				// recovers the centre; subtracting half the real shape size then centres the drawn
				// shape.
				public void paintIcon(Component c, Graphics g, int x, int y) {

					int textOffsetY = 15;
					
					Graphics2D g2d = (Graphics2D) g;
					this.width = shape.getBounds().getSize().width;
					// Two extra pixels of height on top of the shape bounds.
					this.height = 2+shape.getBounds().getSize().height;
					
				    Color vFillC = VERTEXFILL_COLOR;
					
					if(v instanceof CompoundVertex)
					{
						// center the shape around the center of a default sized node
						x = x + 10;
						x = x - width/2;
						y = y + 10;
						y = y - height/2;

						g2d.setColor(getVertexColor((CompoundVertex) v));
						vFillC = g2d.getColor();
						
						if (((CompoundVertex) v).compType == CompoundVertex.CompoundType.HYPERCOMPOUND) { 
        					// Loop hyper nodes are only filled with the plain fill colour, with no
        					// outline.
        					if (!((CompoundVertex) v).getLabel().contains("loop")) {
	        					g2d.fillOval(x, y, width, height);
	        					g2d.setColor(VERTEXDRAW_COLOR);
		        				g2d.setStroke(vsh.transform(v));
	        					g2d.drawOval(x, y, width, height);
        					} else {
        						// just fill the loop-hyper nodes
        						g2d.setColor(VERTEXFILL_COLOR);
        						g2d.fillOval(x, y, width, height);
        					}
						} else if (((CompoundVertex) v).compType == CompoundVertex.CompoundType.PSEUDONODE) {
        					g2d.fillOval(x, y, width, height);
						} else if (((CompoundVertex) v).compType == CompoundVertex.CompoundType.MODIFIER) {
        					g2d.fillRect(x, y, width, height);
        					g2d.setColor(VERTEXDRAW_COLOR);
	        				g2d.setStroke(vsh.transform(v));
        					g2d.drawRect(x, y, width, height);
						} else if (((CompoundVertex) v).compType == CompoundVertex.CompoundType.SIDECOMPOUND) {
	        				g2d.fillRoundRect(x, y, width, height, (int) (0.75*width), (int) (0.75*height));
        					g2d.setColor(VERTEXDRAW_COLOR);
	        				g2d.setStroke(vsh.transform(v));
	        				g2d.drawRoundRect(x, y, width, height, (int) (0.75*width), (int) (0.75*height));
						} else { // ((CompoundVertex) v).compType == CompoundType.MAINCOMPOUND
	        				g2d.fillRoundRect(x, y, width, height, (int) (0.55*width), (int) (0.55*height));
        					
        					g2d.setColor(VERTEXDRAW_COLOR);
	        				g2d.setStroke(vsh.transform(v));
	        				g2d.drawRoundRect(x, y, width, height, (int) (0.55*width), (int) (0.55*height));
						}
				     } else
				     {
				    	 // not a compound!
        				g2d.fillOval(x, y, width, height);
        				g2d.setColor(VERTEXDRAW_COLOR);
        				g2d.setStroke(vsh.transform(v));
						g2d.drawOval(x, y, width, height);
				     }

					// define plain and bold font
					g2d.setFont(vFontT.transform(v));

					// get fontMetrics of the set font
					fmVertices = g2d.getFontMetrics();
					// The label grey is chosen against the fill colour actually used, vFillC, so
					// labels stay readable on data-coloured nodes.
					if(picked_state.isPicked(v)){
						g2d.setColor(Colors.getSuitableFontGrayColorForBackground(PICKEDVERTEXLABEL_COLOR, vFillC, 70));
					}else {
						g2d.setColor(Colors.getSuitableFontGrayColorForBackground(VERTEXLABEL_COLOR, vFillC, 70));
					}

					if (v instanceof CompoundVertex) {
						// Hyper and pseudo nodes carry no visible text.
						if (((CompoundVertex) v).compType != CompoundVertex.CompoundType.HYPERCOMPOUND && ((CompoundVertex) v).compType != CompoundVertex.CompoundType.PSEUDONODE) {
							if (((CompoundVertex) v).compType == CompoundVertex.CompoundType.MODIFIER) {
								// Modifier labels start 7 px further right.
								x += 7;
							}
							if (numLines != 1) {

								// Wrapping: characters are added until the line reaches 89 px or
								// the label ends. On every line but the last, the character that
								// crossed the width is handed back to the next line, so those
								// lines stay under 89 px. Text left over after numLines lines is
								// not drawn.
								final int availW = 89;
								y += 7;
								
								String s = ((CompoundVertex)v).getLabel();
								String subS = "";
								int idx = 0;
								for(int i = 0; i < numLines; i++){
									
									while(fmVertices.stringWidth(subS) < availW && idx < s.length()){
										subS += s.charAt(idx);
										idx++;
									}

									if(idx <= s.length() && i < numLines-1){
										subS = subS.substring(0, subS.length()-1);
										idx--;										
									}
									
									g2d.drawString(subS, x+textOffsetX, y+textOffsetY-1);
									// Each further line sits 15 + 3 = 18 px lower.
									y += textOffsetY+3;
									subS = "";
								}
							} else {

								g2d.drawString(((CompoundVertex)v).getLabel(), x+textOffsetX, y+textOffsetY+1);
							}
						} else {
							g2d.drawString("", x, y);						
						}
					} else {
							g2d.drawString(v+"", x+textOffsetX, y+textOffsetY+3);
					}
				}
			};
		}
	}
	
	/**
	 * Transforms a vertex to its label
	 * @param <V> vertex
	 */
	private static class VertexLabelTransformer<V> implements Transformer<V, String> {

        public String transform(V vertex) 
        {
            if (vertex instanceof CompoundVertex)
            {
            	if (((CompoundVertex)vertex).getSpecies() != null)
            		return ((CompoundVertex)vertex).getSpecies().toString();

            } else if (vertex instanceof CompoundHyperVertex)
            {
            	String s = "";
            	// Species names are joined with no separator.
            	for (CompoundVertex v : ((CompoundHyperVertex)vertex).vertices)
            		s += v.getSpecies().toString();
            	
            	return s;
            }
            return vertex.toString();
        }
    }
	
	/*
	 * manages the strokes of the vertices and decides whether the vertices should be represented
	 * in a specified manner, based on the related picked state
	 */
	private static final class VertexStrokeHighlight<V, E> implements Transformer<V, Stroke> {
        protected boolean highlight = true;
        protected Stroke heavy = new BasicStroke(5);
        protected Stroke medium = new BasicStroke(3);
        protected Stroke light = new BasicStroke(1);
        protected PickedState<V> pi;
        protected Graph<V,E> graph;

        public VertexStrokeHighlight(Graph<V,E> graph, PickedState<V> pi) {
            this.graph = graph;
            this.pi = pi;
        }

        public void setGraph(Graph<V, E> graph) {
        	this.graph = graph;
        }
        
        public Stroke transform(V v) {
        	
            // With highlightNeighbors on, picked vertices up to three hops away still count as
            // neighbours when the hops pass through pseudo or hyper nodes. For example: vertex,
            // pseudo node, hyper node, picked vertex. Every neighbour is cast to CompoundVertex.
            if(highlight == true) {
            	if(pi.isPicked(v))
                    return heavy;
            	else if (highlightNeighbors) {
                    // emphasize the neighbours of a picked vertex, also those reached via pseudo and hyper nodes

            		for(V w : graph.getNeighbors(v)){
            			
            			if (pi.isPicked(w))
                            return transformCompoundType(v, w);
            			else if (((CompoundVertex) w).compType == CompoundVertex.CompoundType.PSEUDONODE) {
            				for (V x : graph.getNeighbors(w)) {
            					if (pi.isPicked(x))
		            				return transformCompoundType(v, x);
            					else if (((CompoundVertex) x).compType == CompoundVertex.CompoundType.HYPERCOMPOUND) {
            						for(V y : graph.getNeighbors(x)) 
                            			if (pi.isPicked(y))
    		            					return transformCompoundType(v, y);
            					}
            				}
            			} else if (((CompoundVertex) w).compType == CompoundVertex.CompoundType.HYPERCOMPOUND) {
            				for (V x : graph.getNeighbors(w)) {
            					if (pi.isPicked(x))
		            				return transformCompoundType(v, x);
            					else if (((CompoundVertex) x).compType == CompoundVertex.CompoundType.HYPERCOMPOUND || ((CompoundVertex) x).compType == CompoundVertex.CompoundType.PSEUDONODE) {
            						for(V y : graph.getNeighbors(x)) {
            							if (pi.isPicked(y))
		            						return transformCompoundType(v, y);
            							else if (((CompoundVertex) x).compType == CompoundVertex.CompoundType.PSEUDONODE && ((CompoundVertex) y).compType == CompoundVertex.CompoundType.HYPERCOMPOUND) {
            								for (V z : graph.getNeighbors(y)) {
			                        			if (pi.isPicked(z))
					            					return transformCompoundType(v, z);
            								}
            							}
            						}
            					}
            				}
            			}
            		}
            	}
            	return light;
            }
            else
                return light;
        }
        
        /**
         * Rim rules: hyper and pseudo nodes always stay light. A side compound is medium only next
         * to another picked side compound, and light next to anything else. Every other vertex
         * next to a picked one is medium.
         */
        private Stroke transformCompoundType(V v, V selV) {
        	if (v instanceof CompoundVertex) {
        		if (((CompoundVertex) v).compType == CompoundVertex.CompoundType.HYPERCOMPOUND || ((CompoundVertex) v).compType == CompoundVertex.CompoundType.PSEUDONODE)
        			return light;
        		else if (((CompoundVertex) v).compType == CompoundVertex.CompoundType.SIDECOMPOUND) {
        			if (((CompoundVertex) selV).compType == CompoundVertex.CompoundType.SIDECOMPOUND)
        				return medium;
        		}
        		else
        			return medium;
	        	return light;	// side compound next to a picked non-side compound
        	} else
        		return medium;
        }
    }
	
	/*
	 * the tool tips for the vertices 
	 */
	private class VertexToolTipLabeller<V>
			implements Transformer<V, String> {
		
		 protected Graph<V,E> graph;
		
		public VertexToolTipLabeller(Graph<V,E> graph) {
			this.graph = graph;
		}
		
		public void setGraph(Graph<V, E> graph) {
			this.graph = graph;
		}
		
        public String transform(V v) {
        	return getSpeciesDescription(v);
        }

		public String getSpeciesDescription(V v) {

			if (v instanceof CompoundVertex) {
				CompoundVertex cV = (CompoundVertex) v;
				
				if (cV.compType == CompoundVertex.CompoundType.HYPERCOMPOUND) {
					
		        	String desc = "<html>Hyper-CompoundVertex";

		        	desc += "<p><b>ID=</b>"+((CompoundVertex)v).getID();
		        	desc += "<p><b>contains:</b> ";
		        	
		        	// add every single species that is represented by THIS vertex (which is a hyper-node!)
		        	for (E e : graph.getIncidentEdges(v)) {
		        		ReactionEdge re = (ReactionEdge) e;
		        		if (!re.isDirected())
		        			desc += ((CompoundVertex)graph.getOpposite(v, e)).getLabel()+"+";
		        	}
		        	if (desc.endsWith("+"))
		        		desc = desc.substring(0, desc.length()-1);
		        	
		        	desc += "</html>";
					return desc;        		
				} else {				
					// get the related descriptor of the vertex
		        	String desc = ((CompoundVertex) v).getSpeciesDescription();
		        	
		        	if (dMod.stateMeanSTDValues != null && dMod.containsExp(DataModel.DataType.STATE, experNr) && cV.compType == CompoundVertex.CompoundType.MAINCOMPOUND && cV.getSpecies() != null) {
		    			float t = dMod.timepointsFaC.get(experNr).get(currentTimeIdx);
		    			String cID = cV.getSpecies().getId();
		    			cID = DataModel.getAttrNameForExpNr(cID, experNr);
		    			
		    			if (dMod.stateMeanSTDValues.containsKey(cID)) {

			    			String cN = dMod.getCompoundName4CompoundVertex(cV);
			    			// Relies on the description containing "</html>"; the data lines are
			    			// inserted before it and the tag is added back at the end.
			    			desc = desc.substring(0, desc.indexOf("</html>")); // remove the </html> tag and add new information to the tag at the end
			    			desc += "<p><b>"+cN+" X mean(t="+t+"):</b> ";
			    			desc += ToString.getPrintableDouble(dMod.stateMeanSTDValues.get(cID)[0][currentTimeIdx]);
			    			
							// The per-series min:max range is shown only when values are not
							// globally normalised.
							if (!dMod.globalNormState) {
								double minMean = StatUtils.min(dMod.stateMeanSTDValues.get(cID)[0]);
								double maxMean = StatUtils.max(dMod.stateMeanSTDValues.get(cID)[0]);
								desc += "  ["+ToString.getPrintableDouble(minMean)+":"+ToString.getPrintableDouble(maxMean)+"]";
							}
			    			
			    			desc += "<p><b>"+cN+" X std(t="+t+"):</b>   ";
			    			desc += ToString.getPrintableDouble(dMod.stateMeanSTDValues.get(cID)[1][currentTimeIdx]);
			    			
							if (!dMod.globalNormState) {
								double minSTD = StatUtils.min(dMod.stateMeanSTDValues.get(cID)[1]);
								double maxSTD = StatUtils.max(dMod.stateMeanSTDValues.get(cID)[1]);
								desc += "  ["+ToString.getPrintableDouble(minSTD)+":"+ToString.getPrintableDouble(maxSTD)+"]";
							}
			    			
			    			desc += "</html>"; // re-add the </html> tag
		    			}
		        	}
					return desc;
				}

			} else {
				return v.toString();
			}
        }
	}

	private final class SeedDrawColor<V> implements Transformer<V, Paint> {
        public Paint transform(V v) {
            return VERTEXDRAW_COLOR;
        }
    }
	
	public static final class EdgeLabelPositionTransformer<V, E> extends ConstantDirectionalEdgeValueTransformer<V, E> {

		public EdgeLabelPositionTransformer(double undirected, double directed) {
			super(undirected, directed);
		}

		public Number transform(Context<Graph<V,E>,E> context) {

			E e = context.element;
			
			// Returns only 1.0, 0.3 or 0.5; the values passed to the constructor are not used. A
			// value of 1.0 puts the label at the pseudo-node end, so a split reaction is labelled
			// where its halves meet.
			if (e instanceof ReactionEdge && ((ReactionEdge)e).isDirected()
					&& ((ReactionEdge) e).edgeType == ReactionEdge.EdgeCType.MAINCEDGE) {
				CompoundVertex v1 = (CompoundVertex) ((ReactionEdge)e).getEndpoints().getFirst();
				CompoundVertex v2 = (CompoundVertex) ((ReactionEdge)e).getEndpoints().getSecond();
				
				if (v2.compType == CompoundVertex.CompoundType.PSEUDONODE) {
					return 1.0;
				} else if (v1.compType == CompoundVertex.CompoundType.HYPERCOMPOUND && v1.getLabel().contains("loop")) {
					// has a higher separation from loop nodes
					return 0.3;
				}
			}
			return 0.5;
		}
	}
	
	private class MyEdgeLabelRenderer<V, E> extends BasicEdgeLabelRenderer<V, E> {

		public void labelEdge(RenderContext<V,E> rc, Layout<V,E> layout, E e, String label) {
			
			if(label == null || label.length() == 0) {
				return;
			}
			Graph<V,E> graph = layout.getGraph();
			// get the edge's endpoints
			Pair<V> endpoints = graph.getEndpoints(e);
			V v1 = endpoints.getFirst();
			V v2 = endpoints.getSecond();
			if(!rc.getEdgeIncludePredicate().evaluate(Context.<Graph<V,E>,E>getInstance(graph,e))) {
				return;
			}

			if(!rc.getVertexIncludePredicate().evaluate(Context.<Graph<V,E>,V>getInstance(graph,v1)) 
					|| !rc.getVertexIncludePredicate().evaluate(Context.<Graph<V,E>,V>getInstance(graph,v2))) {
				return;
			}
			Point2D p1 = layout.transform(v1);
			Point2D p2 = layout.transform(v2);
			p1 = rc.getMultiLayerTransformer().transform(Layer.LAYOUT, p1);
			p2 = rc.getMultiLayerTransformer().transform(Layer.LAYOUT, p2);
			float x1 = (float) p1.getX();
			float y1 = (float) p1.getY();
			float x2 = (float) p2.getX();
			float y2 = (float) p2.getY();

			GraphicsDecorator g = rc.getGraphicsContext();
			float distX = x2 - x1;
			float distY = y2 - y1;
			double totalLength = Math.sqrt(distX*distX + distY*distY);
			
			double closeness = rc.getEdgeLabelClosenessTransformer().transform(Context.<Graph<V,E>,E>getInstance(graph,e)).doubleValue();
			
			int posX = (int) (x1 + ( closeness ) * distX);
			int posY = (int) (y1 + ( closeness ) * distY);
			
			// Offset perpendicular to the edge. For dx=100 and dy=0 with offset 5, xDisplacement
			// is 0 and yDisplacement is -5, so the label sits above the edge. For a zero-length
			// edge the division gives NaN and the int cast gives 0.
			int xDisplacement = (int)(rc.getLabelOffset()*(distY/totalLength));
			int yDisplacement = (int)(rc.getLabelOffset()*(-distX/totalLength));
			
			Component component = prepareRenderer(rc, rc.getEdgeLabelRenderer(), label, 
					rc.getPickedEdgeState().isPicked(e), e);
			
			Dimension d = component.getPreferredSize();
			Shape edgeShape = rc.getEdgeShapeTransformer().transform(Context.<Graph<V,E>,E>getInstance(graph,e));	
			
			double parallelOffset = 1;

			// Each parallel index moves the label one label height further out: (1 + index) *
			// height.
			parallelOffset += rc.getParallelEdgeIndexFunction().getIndex(graph, e);
			parallelOffset *= d.height;
			
			// For loops the label is pushed past the loop's height, to the other side.
			if(edgeShape instanceof Ellipse2D) {
				parallelOffset += edgeShape.getBounds().getHeight();
				parallelOffset = -parallelOffset;
			}

			AffineTransform old = g.getTransform();
			AffineTransform xform = new AffineTransform(old);
			xform.translate(posX+xDisplacement, posY+yDisplacement);
			double dx = (x2-x1);
			double dy = (y2-y1);
			if (rc.getEdgeLabelRenderer().isRotateEdgeLabels()) 
			{
				double theta = Math.atan2(dy, dx);
				// Labels on right-to-left edges are turned by a further 180 degrees so the text is
				// not upside down.
				if (dx < 0) 
				{
					theta += Math.PI;
				}
				xform.rotate(theta);	
			}
			// The parallel offset is flipped with the rotation so the label stays on the same side
			// of the edge.
			if (dx < 0) 
			{
				parallelOffset = -parallelOffset;
			} 

			xform.translate(-d.width/2, -(d.height/2-parallelOffset));
			
			g.setTransform(xform);
			g.draw(component, rc.getRendererPane(), 0, 0, d.width, d.height, true);

			// Restores the graphics transform so later drawing is not affected by this label's
			// rotation.
			g.setTransform(old);
		}
	}
	
	
	private class PickableEdgeGradientPaintColorTransformer<E> extends PickableEdgePaintTransformer<E> {

		private VisualizationViewer<V, E> vv;
		private BidirectionalTransformer transformer;
		
		/**
		 * Create an instance with passed component, and color information.
		 * @param pi
		 * @param drawPaint
		 * @param pickedPaint
		 */
		public PickableEdgeGradientPaintColorTransformer(PickedInfo<E> pi, Paint drawPaint, Paint pickedPaint, VisualizationViewer<V, E> vv) {
			super(pi, drawPaint, pickedPaint);
			this.vv = vv;
			// The layout-layer transformer is fetched once here and reused for every edge on later
			// paints.
			transformer = vv.getRenderContext().getMultiLayerTransformer().getTransformer(Layer.LAYOUT);
		}
		
        public Paint transform(E e) {
       		if (e instanceof ReactionEdge && ((ReactionEdge)e).isDirected() && ((ReactionEdge) e).edgeType == ReactionEdge.EdgeCType.MAINCEDGE) {
				
				// get the colors of the edge according to the current time point
				Vector<Color> colors = getEdgeColor((ReactionEdge)e, false);
				
				// LinearGradientPaint needs at least two colours. A single colour is returned as a
				// plain paint, and getEdgeColor always returns at least one colour.
				if (colors.size() == 1)
					return colors.get(0);
				
				Layout<V, E> layout = vv.getGraphLayout();
				Pair<V> p = layout.getGraph().getEndpoints(e);
				V b = p.getFirst();
				V f = p.getSecond();

				// if an endpoint is a pseudo vertex, use the endpoint of the other part of the reaction edge instead
				if (((ReactionEdge)e).edgeType == ReactionEdge.EdgeCType.MAINCEDGE && ((CompoundVertex) ((ReactionEdge) e).getEndpoints().getFirst()).compType == CompoundVertex.CompoundType.PSEUDONODE) {
					E e2 = (E) dMod.getOtherPartOfMainReactionEdge((ReactionEdge)e);
					p = layout.getGraph().getEndpoints(e2);
					b = p.getFirst();
				} else if (((ReactionEdge)e).edgeType == ReactionEdge.EdgeCType.MAINCEDGE && ((CompoundVertex) ((ReactionEdge) e).getEndpoints().getSecond()).compType == CompoundVertex.CompoundType.PSEUDONODE) {
					E e2 = (E) dMod.getOtherPartOfMainReactionEdge((ReactionEdge)e);
					p = layout.getGraph().getEndpoints(e2);
					f = p.getSecond();
				}
				
				// The gradient ends must be in the same space the edge is drawn in. Layout
				// coordinates are therefore passed through the layout-layer transformer, so zoom
				// and pan move the bands with the edge.
				Point2D pb = transformer.transform(layout.transform(b));
				Point2D pf = transformer.transform(layout.transform(f));

				float xB = (float) pb.getX();
				float yB = (float) pb.getY();
				float xF = (float) pf.getX();
				float yF = (float) pf.getY();
				
				// Builds hard-edged colour bands, two stops per colour. For 3 colours dD is 0.3333
				// and the stops are 0, 0.3332, 0.3333, 0.6666, 0.6667, 1.0. Each colour fills its
				// own third, and the 0.0001 gap before the next band keeps the fractions strictly
				// increasing, which LinearGradientPaint requires.
				int numCol = colors.size();
				float[] dist = new float[2*numCol];
				Color[] gcolors = new Color[2*numCol];
				
				float dD = 1.0f/numCol;
				for (int i = 0; i < numCol; i++) {
					int j = 2*i+1;
					gcolors[2*i] = colors.get(i);
					gcolors[j] = colors.get(i);
					
					dist[2*i] = dD*i;
					// The last band ends at exactly 1.0 so the final colour reaches the far
					// endpoint.
					if (i == numCol-1)
						dist[j] = dD*(i+1);
					else
						dist[j] = dD*(i+1)-0.0001f;
				}
				
				return new LinearGradientPaint(xB,
						yB,
						xF,
						yF,
						dist,
						gcolors);
       		}
            return draw_paint;
        }
    }
	
	
	
	// rendering with an edge index function (e.g. for parallel edges)
	public interface IndexedRendering<V,E> {
		public void setEdgeIndexFunction(EdgeIndexFunction<V, E> edgeIndexFunction);
		public EdgeIndexFunction<V,E> getEdgeIndexFunction();
	}
	
	
	/**
	 * Repositions the pseudo vertices of the graph by means of the PseudoVertexLocationTransformer.
	 */
	private void repositionPseudoVertices() {
		
		// apply pseudo vertex re-positioning via JUNG
		Layout<V, E> layoutVV = vv.getGraphLayout();
		// The StaticLayout only serves to compute positions; only pseudo node locations are copied
		// into the viewer's layout.
		Layout<V, E> newLayout = new StaticLayout<V, E>(graph, new PseudoVertexLocationTransformer<V, E>(layoutVV, graph));
		
		for (V v : graph.getVertices()) {
			if (((CompoundVertex) v).compType == CompoundVertex.CompoundType.PSEUDONODE) {
				layoutVV.setLocation(v, newLayout.transform(v));
			}
		}
		
		vv.repaint();
	}
	
	public void mouseDragged(MouseEvent evt) {
		
		// first, remove PseudoNodes from the picked vertices,
		// then reposition the PseudoNodes which are neighbors of the picked vertices
		
		if (evt.getComponent() instanceof VisualizationViewer<?, ?>) {

			Layout<V, E> layoutVV = vv.getGraphLayout();
			Layout<V, E> newLayout = new StaticLayout<V, E>(graph, new PseudoVertexLocationTransformer<V, E>(layoutVV, graph));
			
			// deselect all the selected pseudoVertices
			Vector<V> pseudoV = new Vector<V>();
			for (V v : pickedV_state.getPicked()) {
				if (((CompoundVertex) v).compType == CompoundVertex.CompoundType.PSEUDONODE) {
					pseudoV.add(v);
				}
			}
			
			for (V v : pseudoV)
				pickedV_state.pick(v, false);
			
			// Only pseudo nodes next to the remaining picked vertices are recomputed from the
			// current layout; pseudo nodes themselves are never dragged directly.
			for (V v : pickedV_state.getPicked()) { // only move pseudonodes which are directly connected to selected vertices
				for (V nb : graph.getNeighbors(v)) {
					if (((CompoundVertex) nb).compType == CompoundVertex.CompoundType.PSEUDONODE) {
						layoutVV.setLocation(nb, newLayout.transform(nb));
					}
				}
			}
		}
	}
	public void mouseMoved(MouseEvent evt) {
	}

	public void actionPerformed(ActionEvent evt) {
		if (evt.getSource() == this.pmTestItem) {
			mFrame.handleShowPopupSucessInfo();
		}
		
	}


}
