package layouts;

import edu.uci.ics.jung.algorithms.cluster.WeakComponentClusterer;
import edu.uci.ics.jung.algorithms.layout.AbstractLayout;
import edu.uci.ics.jung.graph.Graph;
import edu.uci.ics.jung.graph.SparseMultigraph;
import edu.uci.ics.jung.graph.util.EdgeType;
import edu.uci.ics.jung.graph.util.Pair;

import graph.ArchetypeEdge;
import graph.ArchetypeVertex;
import graph.bioNetwork.CompoundVertex;
import graph.bioNetwork.ReactionEdge;

import interf.GraphApplet;
import interf.VertexShapeSizeAspect;

import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.sbml.jsbml.Reaction;

/**
 * Collapses pseudonodes and hypercompounds into an abstracted graph, lays that out orthogonally
 * around cycles or hierarchically, then expands it back onto the main graph.
 */
public class BioNetLayout<V, E> extends AbstractLayout<V, E>
{
    /**
     * Abstracted graph used for calculating a layout for half-filled
     * {@code ReactionEdges}. So {@code ReactionEdges} which bulks hyperbundle
     * edges and pseudonodes, the pseudonodes are removed and the hyperbundle edges
     * are completely connected.
     */
    protected Graph<V, E> absGraph;
    
    /**
     * Each hypervertex is related to a graph, which respresents the bond with
     * the main compound.
     * So a hypercompound could be related to two main compound, 
     * the two main compounds will be reflected in the related graph as two 
     * vertices and an edge between.
     */
    private HashMap<V, Graph<V, E>> subGraphs;
    
    /**
     * Realation edges and pseudonodes graphs, for each abstracted edge of a 
     * {@code ReactionEdge}.
     */
    private HashMap<E, Graph<V, E>> edgeToPseudoVertex;
    
    /**
     * Comparator for ordering the cycles, based on their size
     */
    private final class ListComparator implements Comparator<List<V>> {

        /**
         * Compares the size of the cycles.
         *
         * @return a negative value, zero or a positive value if {@code list1}
         *          is smaller, equal or bigger than {@code list2}
         */
        @Override
        public int compare(List<V> list1, List<V> list2) {
            // Null lists sort before all others; otherwise lists sort by ascending size.
            if (list1 == null && list2 == null) {
                return 0;
            } else if (list1 == null) {
                return -1;
            } else if (list2 == null) {
                return 1;
            } else {
                if (list1.size() < list2.size()) {
                    return -1;
                } else if (list2.size() < list1.size()) {
                    return 1;
                }
                return 0;
            }
        }
    }
    
    /**
     * Directions around a cycle.
     */
    private enum Position {
        /**
         * Ordinal order is clockwise from NORTH and drives the wrap-around search for a free side;
         * reordering changes which direction is tried next.
         */
        NORTH,
        NORTHEAST,
        EAST,
        SOUTHEAST,
        SOUTH,
        SOUTHWEST,
        WEST,
        NORTHWEST
    }
    
    /**
     * Map for loops with their labellength.
     */
    private HashMap<V, Integer> loops;
    
    /**
     * Labelpositions of pseudonodes.
     */
    private HashMap<V, Integer> pseudoVertexPositions;
    
    /**
     * Reference to the related application.
     */
    private GraphApplet<ArchetypeVertex, ArchetypeEdge> graphApplet = null;
    
    /**
     * Reference to the shapetransformer. 
     * It's used for calculating the shapes of hypervertices in the approxiations 
     * step.
     */
    protected VertexShapeSizeAspect<V, E> vssa = null;
    
    /**
     * Reference to the edgelabeltransformer.
     * It's used for calculating the width of labels and cages.
     */
    private GraphApplet.EdgeLabelTransformer<V,E> elt = null;
    
    /**
     * The metrics of the used font.
     */
    private FontMetrics labelFontMetrics;
    
    /**
     * If the edge should be orthogonal or hierarchically layed out.
     */
    private static boolean isOrthogonal = true;
    
    /**
     * Layout which can be given over to overwrite the default layout.
     */
    private AbstractLayout<V, E> baseLayout;

    /**
     * Creates an instance for the given {@code graph} based on the
     * {@code BioNetLayout} without a related application.
     *
     * @param g the graph on which the layout algorithm is to operate
     *
     * @see AbstractLayout
     */
    public BioNetLayout(Graph<V, E> g)
    {
        this(g, null);
    }
    
    public BioNetLayout(Graph<V, E> g, GraphApplet<ArchetypeVertex, ArchetypeEdge> graphApplet)
    {
        this(g, graphApplet, isOrthogonal, null);
    }
    
    public BioNetLayout(Graph<V, E> g, GraphApplet<ArchetypeVertex, ArchetypeEdge> graphApplet, 
            AbstractLayout<V, E> absL)
    {
        this(g, graphApplet, isOrthogonal, absL);
    }

    /**
     * Creates an instance for a given {@code Graph<V,E> g} based on
     * the {@code BioNetLayout}. This constructor provide the
     * {@code GraphApplet} related to this Layout and prepares some utility
     * fields.
     *
     * @param g the input graph
     * @param graphApplet the related application
     * @param isOrthog if the edges should be orthogonal or should be hierarchically layed out
     * @param absL a Layout which overwrites the {@code OrthogonalLayout} or {@code HierarchicalLayout}
     * 
     * @see AbstractLayout
     */
    public BioNetLayout(Graph<V, E> g, GraphApplet<ArchetypeVertex, ArchetypeEdge> graphApplet, 
            boolean isOrthog, AbstractLayout<V, E> absL)
    {
        super(g);
        // Without an applet, vssa, elt and labelFontMetrics stay null, and the layout steps in
        // initialize dereference them.
        if (graphApplet != null)
        {
            this.graphApplet = graphApplet;
            this.labelFontMetrics = graphApplet.getFontMetrics(GraphApplet.LABEL_FONT);
            this.vssa = 
                    (VertexShapeSizeAspect) graphApplet.vv.getRenderContext().getVertexShapeTransformer();
            this.elt = 
                    (GraphApplet.EdgeLabelTransformer) graphApplet.vv.getRenderContext().getEdgeLabelTransformer();
        }
        // These stay null until initAbstractMainGraph runs; getShapeWidth, getShapeHeight and
        // calculateMinimalEdgeLength read them.
        this.subGraphs = null;
        this.absGraph = null;
        this.loops = null;
        this.edgeToPseudoVertex = null;
        this.pseudoVertexPositions = null;
        // The flag is static, so this sets the mode for every instance. The shorter constructors
        // pass on whatever mode was set last.
        BioNetLayout.isOrthogonal = isOrthog;
        
        this.baseLayout = absL;
    }

    @Override
    public void initialize()
    {
        Dimension d;
        // Positions live in baseLayout when one is given, so its size is used.
        if (baseLayout != null)
            d = baseLayout.getSize();
        else
            d = getSize();

        // Without a size nothing is laid out.
        if (d != null)
        {
            //Creates the abstracted main graph for calculating the layout.
            this.initAbstractMainGraph();
            
            if (isOrthogonal)
            {
                //Find unconnected graphs because of making copy and removing
                //all cycles.
                ArrayList<Graph<V, E>> unconnectedGraphs = this.findUnconnectedGraphParts(
                        this.absGraph);
                Iterator<Graph<V, E>> graphIterator = unconnectedGraphs.iterator();
                while (graphIterator.hasNext())
                {
                    Graph<V, E> graphPart = graphIterator.next(); 
                    // Cycles are taken out first so the rest of each part is a forest the
                    // orthogonal layout can handle. Each part is a separate copy, so removing
                    // vertices leaves absGraph unchanged.
                    List<List<V>> cycles = getMinimalCycles(graphPart);
                    List<List<V>> placedCycles = new ArrayList<List<V>>();
                    
                    //Removes all cycles and place those.
                    for (List<V> cycle: cycles)
                    {
                        //Removes all vertices of the cycle from the copied graph.
                        for (V vertex : cycle)
                        {
                            // Removing a vertex also removes its incident edges from the copy. A
                            // vertex shared by two cycles is already gone the second time.
                            graphPart.removeVertex(vertex);
                        }
                        placedCycles.add(cycle);
                        placeCycle(cycle);
                    }
                    
                    //Find and place all unconnected graph parts after removing cycles.
                    ArrayList<Graph<V, E>> unconnectedGraphParts = 
                            this.findUnconnectedGraphParts(graphPart);
                    for (Graph<V, E> graphPartPart : unconnectedGraphParts)
                    {
                        // Single-vertex parts are not laid out; they keep their current position.
                        if (graphPartPart.getVertexCount() > 1)
                        {
                            OrthogonalLayout<V, E> orthogonalLayout;
                            if (baseLayout != null)
                            {
                                // The orthogonal layout is handed the layout that owns the
                                // coordinates, so it writes into the same positions as the cycles.
                                orthogonalLayout = new OrthogonalLayout<V, E>(graphPartPart, 
                                        this.vssa, this.baseLayout);
                            }
                            else
                            {
                                orthogonalLayout = new OrthogonalLayout<V, E>(graphPartPart, 
                                        this.vssa, this);
                            }
                            //Calculates the minimalEdgeLength
                            Dimension edgeLength = this.calculateMinimalEdgeLength();
                            // The minimal edge length only raises the orthogonal layout's spacing,
                            // never lowers it.
                            if (edgeLength.getWidth() > orthogonalLayout.edgeLength)
                                orthogonalLayout.edgeLength = 
                            (int)edgeLength.getWidth();
                            orthogonalLayout.initialize();
                        }
                    }
                    
                    //Adds the vertices of all cycles back to the copy.
                    for (List<V> cycle : cycles)
                    {
                        for (V vertex : cycle)
                        {
                            // Only vertices return; the edges removed with them stay out of this
                            // copy.
                            graphPart.addVertex(vertex);
                        }
                    }
                    //Connects the placed cycles with their neighbours.
                    this.placeCyclesAndOrthogonalLayout(placedCycles, unconnectedGraphParts);
                }
                //Place the disconnected components
                this.placeDisconnectedComponents(unconnectedGraphs);
            }
            else
            {
                HierarchicalLayout<V, E> hierarchicalLayout;
                if (baseLayout != null)
                {
                    // The hierarchical layout is built on the main graph for its settings and then
                    // pointed at absGraph by setGraph before it runs.
                    hierarchicalLayout = new HierarchicalLayout<V, E>(this.graph, 
                            this.graphApplet, this.baseLayout);
                }
                else
                {
                    hierarchicalLayout = new HierarchicalLayout<V, E>(this.graph, 
                            this.graphApplet, this);
                }
            
                //Calculates the minimalEdgeLength
                Dimension edgeLength = this.calculateMinimalEdgeLength();
                // A zero means no reaction edge contributed, so the hierarchical defaults stay.
                if (edgeLength.getWidth() != 0)
                    hierarchicalLayout.setWidthDistance(
                        (int)edgeLength.getWidth());
                if (edgeLength.getHeight() != 0)
                    hierarchicalLayout.setLayerDistance(
                        (int)edgeLength.getHeight());
            
                //Apllies the layout
                hierarchicalLayout.setGraph(this.absGraph);
                hierarchicalLayout.initialize();
            }
            // placeCycle locks every vertex it places. All are released so the steps below and
            // later runs start unlocked.
            for (V v: this.graph.getVertices())
            {
                this.lock(v, false);
            }
            //Convert the layout from the abstracted main graph to the main graph.
            this.convertAbstractMainGraph();
            
            //Connect disconnected components
            ArrayList<Graph<V, E>> unconnectedGraphs = this.findUnconnectedGraphParts(this.graph);
            this.placeDisconnectedComponents(unconnectedGraphs);
            // Components are arranged first, and then the whole drawing is fitted into the canvas.
            this.placeGraph();
        }
    }

    @Override
    public void reset()
    {
        // A reset rebuilds the abstract graph and recomputes every position.
        initialize();
    }

    /**
     * Places a cycle in a circular form with the center at position (0,0).
     * If there are any vertices in the cycle which are already layed out, 
     * in which case the cycle will be placed the vertex at the wanted position
     * and depending on the number of locked vertices:
     * <table border="0">
     * <tr>
     * <td align="center" valign="center">
     * One locked vertex
     * The cycle will placed to the left of it.
     * Two or more locked vertices
     * The cycle starting with a locked vertex and ending with a locked vertex.
     * If there are more then two locked vertices, the vertices will be ordered 
     * based on the orientation of the cycle.
     * </td>
     * </tr>
     * </table>
     * Then placeCyclesAndOrthogonalLayout() will check this order and assure that
     * the neighbourhood is still true, after placing all cycles.
     *
     * @param cycle the cycle that will be layed out
     */
    protected void placeCycle(List<V> cycle)
    {
        double radius = 0;
        Dimension edgeLength = this.calculateMinimalEdgeLength();
        
        //Calculates the radius based on the minimal edgelength.
        if (edgeLength.width >= edgeLength.height)
            radius = edgeLength.width;
        else
            radius = edgeLength.height;
        //Calculates the radius of the compound circle with the minimal distance 
        //between all vertices.
        radius = radius / (2 * Math.sin(Math.PI / cycle.size()));
        //Calculates the wanted distance between all vertices based on the 
        //calculated radius.
        double angle = 2 * Math.PI / cycle.size();

        int i = 0;
        
        List<V> lockedVertices = new ArrayList<V>();
        // The first pass only gathers the locked vertices in cycle order. The second call below
        // then starts the walk at them, so free vertices fill the arc that follows.
        for (V vertex : this.sortCycle(cycle, null))
        {
            if (this.isLocked(vertex))
                lockedVertices.add(vertex);
        }
        double xCenter = 0;
        double yCenter = 0;
        double shiftPosition = 0;
        if (lockedVertices.size() == 1)
        {
            // With one locked vertex the centre sits one radius to its left at the same y, so the
            // locked vertex lands at angle 0 and the cycle grows leftwards. Example: locked at
            // (200, 50) with r = 70 gives centre (130, 50) and shiftPosition = atan2(0, 70) = 0.
            xCenter = this.transform(lockedVertices.get(0)).getX() - radius * Math.cos(0);
            yCenter = this.transform(lockedVertices.get(0)).getY() - radius * Math.sin(0);
            shiftPosition = Math.atan2(this.transform(lockedVertices.get(0)).getY() - yCenter, 
                    this.transform(lockedVertices.get(0)).getX() - xCenter);
        }
        if (lockedVertices.size() >= 2)
        {
            double x1 = this.transform(lockedVertices.get(0)).getX();
            double x2 = this.transform(lockedVertices.get(1)).getX();
            double y1 = this.transform(lockedVertices.get(0)).getY();
            double y2 = this.transform(lockedVertices.get(1)).getY();
            // With two or more locked vertices the centre lies on the perpendicular bisector of
            // the first two, at height = sqrt(r² − (d/2)²) from their midpoint, so both sit on the
            // circle. Example: (0,0) and (100,0) with r = 100 give height 86.6, centre (50, 86.6),
            // and shiftPosition = atan2(−86.6, −50) = −2π/3.
            double height = Math.sqrt(Math.pow(radius, 2) 
                    - Math.pow(Math.sqrt(Math.pow((x1 - x2), 2) 
                    + Math.pow((y1 - y2), 2)) / 2, 2));
            xCenter = x1 + 0.5 * (x2 - x1) + (height * (-y2 + y1))
                    / Math.sqrt(Math.pow((x1 - x2), 2) 
                    + Math.pow((y1 - y2), 2));
            yCenter = y1 + 0.5 * (y2 - y1) + (height * (x2 - x1))
                    / Math.sqrt(Math.pow((x1 - x2), 2) 
                    + Math.pow((y1 - y2), 2));
            // atan2 keeps the sign of the angle, so the walk starts at the first locked vertex.
            shiftPosition = Math.atan2(y1 - yCenter, x1 - xCenter);
        }
        // Without locked vertices a four-cycle would be a diamond with vertices at 0°, 90°, 180°
        // and 270°. Rotating it by 45° puts the vertices on the corners of an axis-aligned square.
        if (lockedVertices.isEmpty() && cycle.size() == 4)
        {
            shiftPosition = Math.PI * 0.25;
        }
        for (V vertex : this.sortCycle(cycle, lockedVertices))
        {
            if (this.isLocked(vertex))
                continue;
            
            double xcoord = xCenter + (radius * Math.cos(angle * i + shiftPosition));
            double ycoord = yCenter + (radius * Math.sin(angle * i + shiftPosition));

            boolean isLockedVertex = true;
            // Slots that coincide with a locked vertex (within 0.001 in both axes) are skipped.
            // Locked vertices never advance i themselves, so this check is what keeps a free
            // vertex off a locked one.
            while (isLockedVertex)
            {
                isLockedVertex = false;
                for (V lockedVertex : lockedVertices)
                {
                    if (Math.abs(this.transform(lockedVertex).getX() - xcoord) < 0.001 
                            && Math.abs(this.transform(lockedVertex).getY() - ycoord) < 
                            0.001)
                    {
                        isLockedVertex = true;
                    }
                }
                if (isLockedVertex)
                {
                    i++;
                    xcoord = xCenter + (radius * Math.cos(angle * i + shiftPosition));
                    ycoord = yCenter + (radius * Math.sin(angle * i + shiftPosition));
                }
            }
            Point2D vertex_coord = this.transform(vertex);
            vertex_coord.setLocation(xcoord, ycoord);
            // Locking marks the vertex as placed. A later cycle sharing this vertex treats it as
            // an anchor, and the orthogonal parts built afterwards see it as fixed.
            this.lock(vertex, true);
            i++;
        }
    }
    
    /**
     * Sort the vertices of a cycle based on their neighbourhood and their
     * locked vertices(if there are any).
     * If there is at least one locked vertex, than the start vertex will taken
     * from those.
     * In all cases this method finds a correct sorted order of the cycle,
     * but if there are more then two locked vertices they had to be follow in 
     * their orientation.
     * 
     * @param cycle the cycle which has to be sorted
     * @param lockedVertices the locked vertices of the cycle
     * @return a list with the vertices of the cycle in the correct order.
     */
    private List<V> sortCycle(List<V> cycle, List<V> lockedVertices)
    {
        List<V> orderedCycle = new ArrayList<V>();

        // Precondition: the cycle's vertices are consecutive neighbours in absGraph. Each pass
        // appends only neighbours of the last vertex, so a cycle without that chain makes no
        // progress.
        while (orderedCycle.size() < cycle.size())
        {
            if (orderedCycle.isEmpty())
            {
                if (lockedVertices != null && !lockedVertices.isEmpty())
                {
                    orderedCycle.add(lockedVertices.get(0));
                    boolean addedVertex = true;
                    while (orderedCycle.size() <  lockedVertices.size() 
                            && addedVertex)
                    {
                        addedVertex = false;
                        for (V vertex : lockedVertices)
                        {
                            // The order comes from absGraph neighbours, not from the copy in
                            // initialize. That copy has already lost the cycle's vertices by the
                            // time placeCycle runs.
                            if (this.absGraph.getNeighbors(orderedCycle.get(
                                    orderedCycle.size() - 1)).contains(vertex) 
                                && !orderedCycle.contains(vertex))
                            {
                                orderedCycle.add(vertex);
                                addedVertex = true;
                            }
                        }
                    }
                }
                else
                    orderedCycle.add(cycle.get(0));
            }
            for (V vertex : cycle)
            {
                if (	this.absGraph.getNeighbors(orderedCycle.get(
                                orderedCycle.size() - 1)).contains(vertex) 
                        && !orderedCycle.contains(vertex))
                {
                    orderedCycle.add(vertex);
                }
            }
        }
        return orderedCycle;
    }

    /**
     * Calculates the dimension of the minimal edgelength based on the 
     * hierarchical layout position of vertices in the topology layout step, 
     * without pseudonodes or groups in relation edges.
     * The edge distance will also go over filled or hyperbundle edges, which 
     * results in more space. Because it will be merge with real distance 
     * between nodes.
     *
     * @return minimal edge lengthes for width and height
     */
    public Dimension calculateMinimalEdgeLength() 
    {
        Dimension edgeLength = new Dimension(0, 0);
        
        //Calculates the internal position of all vertices inside of hyper vertices.
        InternalEdgeLayout<V, E> internalEdgeLayout = new InternalEdgeLayout<V, E>(this.graph, 
                this.vssa, this);
        
        for (E edge : this.graph.getEdges())
        {
            // Only edges carrying a reaction count. Each call rescans every edge and runs internal
            // layouts for hypervertices, and it is called once per cycle and per part.
            if (((ReactionEdge)edge).getReaction() == null)
                continue;
            
            // Requires edgeToPseudoVertex to be built, so this must run after
            // initAbstractMainGraph.
            if (edgeToPseudoVertex.containsKey(edge))
            {
                Graph<V, E> pseudoGraph = edgeToPseudoVertex.get(edge);
                
                //Calculates the edge length for all edges of pseudonodes in this edge.
                Dimension calculatedLength = internalEdgeLayout.calculateEdgeLength(pseudoGraph);
                if (calculatedLength.getWidth() > edgeLength.getWidth())
                {
                    edgeLength.setSize(calculatedLength.getWidth(), 
                            edgeLength.getHeight());
                }
                if (calculatedLength.getHeight() > edgeLength.getHeight())
                {
                    edgeLength.setSize(edgeLength.getWidth(), 
                            calculatedLength.getHeight());
                }
            }
            
            // get edgelable distances and shapes distances for the main graph
            String edgeLabel = this.elt.transform(edge);
            
            double shapeHeights = (
                    this.getShapeHeight(this.graph.getEndpoints(edge).getFirst()) / 2) + 
                            (this.getShapeHeight(this.graph.getEndpoints(edge).getSecond()) / 2);
            double shapeWidths = (
                    this.getShapeWidth(this.graph.getEndpoints(edge).getFirst()) / 2) + 
                            (this.getShapeWidth(this.graph.getEndpoints(edge).getSecond()) / 2);

            // The edge length must hold 1.3 times the label width plus half of each endpoint
            // shape. Example: a 40 px label between shapes 30 and 20 wide needs 52 + 25 = 77. The
            // same label width is used for the height.
            if ((1.3 * this.labelFontMetrics.stringWidth(edgeLabel) + shapeWidths) > edgeLength.getWidth())
            {
                edgeLength.width = (int) (1.3 * this.labelFontMetrics.stringWidth(edgeLabel) + shapeWidths);
            }
            if ((1.3 * this.labelFontMetrics.stringWidth(edgeLabel) + shapeHeights) > edgeLength.getHeight())
            {
                edgeLength.height = (int)(1.3 * this.labelFontMetrics.stringWidth(edgeLabel) + shapeHeights);
            }
        }
        return edgeLength;
    }

    /**
     * The method iterates of all edges of the main graph, depending on their
     * edgetype this edge will be handled as the following:
     * <table border="0">
     * <tr>
     * <td align="center" valign="center">MAINEDGE</td>
     * <td align="center" valign="center">
     * All pseudonodes had to be replaced by 
     * its opposite hypervertex and the edge has to be added.
     * </td>
     * </tr>
     * </table>
     */
    protected void initAbstractMainGraph()
    {
        // All maps are rebuilt here, so a reset does not accumulate entries from an earlier run.
        // Methods reading these maps work only after this has run.
        this.absGraph = new SparseMultigraph<V, E>();
        this.subGraphs = new HashMap<V,Graph<V,E>>();
        this.loops = new HashMap<V, Integer>();
        this.edgeToPseudoVertex = new HashMap<E, Graph<V, E>>();
        this.pseudoVertexPositions = new HashMap<V, Integer>();
       
        for (E edge : this.graph.getEdges()) 
        {    
            // Only directed main edges become abstract edges. Undirected ones bind main compounds
            // to hypercompounds and are handled by addMainCompound and the subGraphs pass below.
            if (((ReactionEdge)edge).edgeType == ReactionEdge.EdgeCType.MAINCEDGE 
                    && this.graph.getEdgeType(edge) != EdgeType.UNDIRECTED)
            {
                V startVertex = this.graph.getSource(edge);
                V endVertex   = this.graph.getDest(edge);
                V pseudoVertex = null;
                
                // A pseudonode endpoint is replaced by the vertex across its other main edge. If
                // the start was replaced, the end is not examined.
                V newStartVertex = replacePseudoVertex(startVertex, endVertex);
                if(newStartVertex != null)
                {
                    pseudoVertex = startVertex;
                    startVertex = newStartVertex;
                }
                else
                {
                    V newEndVertex   = replacePseudoVertex(endVertex, startVertex);
                
                    if(newEndVertex != null)
                    {
                        pseudoVertex = endVertex;
                        endVertex = newEndVertex;
                    }
                }
                
                //Checks the compund types of start- and endpoints of the edge.
                if (((CompoundVertex)startVertex).compType == 
                	CompoundVertex.CompoundType.HYPERCOMPOUND) 
                {
                    // Hypercompounds labelled with "loop" become loops. Only the first non-zero
                    // label length is kept, and the continue skips the whole edge, including the
                    // main compounds at its other end.
                    if(((CompoundVertex)startVertex).getLabel().
                            contains("loop"))
                    {
                        if (!this.loops.containsKey(startVertex) 
                           || this.loops.get(startVertex) == 0) 
                        {
                            this.loops.put(startVertex, 
                                    this.getEdgeLabelLength(edge));
                        }
                        continue;
                    }
                    else
                    {
                        this.addHyperVertex(startVertex);
                    }
                }
                
                if (((CompoundVertex)endVertex).compType == CompoundVertex.CompoundType.HYPERCOMPOUND)
                  {
                      if(((CompoundVertex)endVertex).getLabel().contains("loop"))
                      {
                          if (!this.loops.containsKey(endVertex) 
                                  || 
                                  this.loops.get(endVertex) == 0) 
                          {
                              this.loops.put(endVertex, 
                                      this.getEdgeLabelLength(edge));
                          }
                          continue;
                      }
                      else
                      {
                          this.addHyperVertex(endVertex);
                      }
                  }
                if (((CompoundVertex)startVertex).compType == 
                    CompoundVertex.CompoundType.MAINCOMPOUND) 
                {
                    addMainCompound(startVertex);
                }
                if (((CompoundVertex)endVertex).compType == 
                    CompoundVertex.CompoundType.MAINCOMPOUND) 
                {
                    addMainCompound(endVertex);
                }
                
                this.addEdgeToAbstractGraph(edge, startVertex, endVertex, pseudoVertex);
            }
        }
        // When two hypervertices are bound to the same main compound, an undirected edge joins
        // them in absGraph (added once per pair). This keeps them near each other in the layout.
        // Example: main compound M bound to H1 and H2 yields one H1–H2 edge.
        HashMap<V, ArrayList<V>> relatedHyperVertices = new HashMap<V, ArrayList<V>>();
        
        for (V hyperVertex : subGraphs.keySet()) 
        {
            Graph<V, E> currentSubGraph = this.subGraphs.get(hyperVertex);
            
            for(E edge : this.graph.getIncidentEdges(hyperVertex))
            {
                V tempVertex = this.graph.getOpposite(hyperVertex, edge);
                if(((CompoundVertex)tempVertex).compType == CompoundVertex.CompoundType.MAINCOMPOUND 
                        && this.graph.getEdgeType(edge) == EdgeType.UNDIRECTED)
                {
                    currentSubGraph.addVertex(tempVertex);
                    currentSubGraph.addEdge(edge, hyperVertex, tempVertex, 
                            this.graph.getEdgeType(edge));
                    if(relatedHyperVertices.get(tempVertex) == null)
                    {
                        ArrayList<V> hyperCompounds = new ArrayList<V>();
                        hyperCompounds.add(hyperVertex);

                        relatedHyperVertices.put(tempVertex, hyperCompounds);
                    }
                    else
                    {
                        ArrayList<V> hyperCompounds = 
                                relatedHyperVertices.get(tempVertex);
                        for(V vertex : hyperCompounds)
                        {
                            if (vertex.equals(hyperVertex))
                                continue;
                            
                            if(this.absGraph.findEdge(vertex, hyperVertex) == null)
                            {
                                E newEdge = (E) 
                                        new ReactionEdge((CompoundVertex)vertex, 
                                        (CompoundVertex)hyperVertex);
                                this.absGraph.addEdge(newEdge, vertex, hyperVertex, 
                                        EdgeType.UNDIRECTED);
                            }
                        }
                        hyperCompounds.add(hyperVertex);
                            
                        relatedHyperVertices.put(tempVertex, hyperCompounds);
                    }
                }
            }
            this.subGraphs.put(hyperVertex, currentSubGraph);
        }
    }
    
    /**
     * Returns twice the width of the edgelabel. If the label is empty, the
     * widest label of the edges at the connected pseudonode is used.
     * 
     * @param edge the edge of which the label will be checked.
     * @return the length of the edgelabel
     */
    private int getEdgeLabelLength(E edge)
    {
        String edgeLabel = this.elt.transform(edge);
        
        // The label takes twice its pixel width. Example: a 30 px label gives 60. An empty label
        // falls back to the widest label at the pseudonode endpoint, and 0 is returned when
        // neither end is a pseudonode.
        int width = (2 * this.labelFontMetrics.stringWidth(edgeLabel));
        if (width == 0)
        {
            V pseudoVertex;
            if (((CompoundVertex) this.graph.getEndpoints(edge).getFirst()).compType == 
                CompoundVertex.CompoundType.PSEUDONODE)
                pseudoVertex = this.graph.getEndpoints(edge).getFirst();
            else if (((CompoundVertex) this.graph.getEndpoints(edge).getSecond()).compType == 
                CompoundVertex.CompoundType.PSEUDONODE)
                pseudoVertex = this.graph.getEndpoints(edge).getSecond();
            else
                return 0;
            
            for (E incidentEdge : this.graph.getIncidentEdges(pseudoVertex))
            {
                edgeLabel = this.elt.transform(incidentEdge);
                
                int newWidth = (2 * this.labelFontMetrics.stringWidth(edgeLabel));
                if (newWidth > width)
                    width = newWidth;
            }
            return width;
        }
        else
            return width;
    }
    
    /**
     * Adds a main compound and its connected hypervertices with 
     * undirected hypervertex edges.
     * 
     * @param mainCompound the actual maincompound
     */
    private void addMainCompound(V mainCompound)
    {
    	this.absGraph.addVertex(mainCompound);
        for(E edge : this.graph.getIncidentEdges(mainCompound))
        {
            V oppositeVertex = this.graph.getOpposite(mainCompound, edge);
            if(((CompoundVertex)oppositeVertex).compType == CompoundVertex.CompoundType.HYPERCOMPOUND 
                    && this.graph.getEdgeType(edge) == EdgeType.UNDIRECTED
                    && this.absGraph.findEdge(oppositeVertex, mainCompound) == null)
                {
            		E newEdge = (E)new ReactionEdge((CompoundVertex)mainCompound, 
                            (CompoundVertex)oppositeVertex);
                    this.absGraph.addVertex(oppositeVertex);
            		this.absGraph.addEdge(newEdge, mainCompound, oppositeVertex, 
                            EdgeType.UNDIRECTED);
                }
        }
    }

    /**
     * Converts the layout from the abstracted main graph to the main graph. 
     * This means, that all hypervertices needs a further internal layout and 
     * not connected hyperbundle edges needs an internal layout between their
     * pseudonodes.
     */
    protected void convertAbstractMainGraph()
    {
        for(V hyperVertex : this.subGraphs.keySet())
        {   
            ArrayList<V> verticesList = new ArrayList<V>();
            for(V vertex : this.subGraphs.get(hyperVertex).getVertices())
            {
                if (((CompoundVertex)vertex).compType != 
                    CompoundVertex.CompoundType.HYPERCOMPOUND)
                    verticesList.add(vertex);
            }
            // Each hypervertex gets its internal layout once, against its first neighbour whose
            // edge carries a reaction. Hypervertices without such an edge get none.
            for(E edge : this.absGraph.getIncidentEdges(hyperVertex))
            {
                if(((ReactionEdge)edge).getReaction() != null)
                {
                    V oppositeVertex = this.absGraph.getOpposite(hyperVertex, edge);
                    InternalLayout<V, E> internalLayout = new InternalLayout<V, E>(this.graph, 
                            this.vssa, this);
                    internalLayout.applyInternalLayout(hyperVertex, 
                            oppositeVertex, verticesList);
                    break;
                }
            }
            
        }       
        //For all halffilledbundle edges, the layout from the absGraph has to be 
        //apllied to the graph.
        for (E edge : this.edgeToPseudoVertex.keySet()) 
        {
            Pair<V> endpoints  = this.absGraph.getEndpoints(edge);
            Graph<V, E> pseudoGraph = this.edgeToPseudoVertex.get(edge);
            List<E> edgeList = new ArrayList<E>();
            // Parallel abstract edges in both directions are gathered, so all bundle members
            // between the same two endpoints are laid out together.
            edgeList.addAll(this.absGraph.findEdgeSet(
                    endpoints.getFirst(), endpoints.getSecond()));
            edgeList.addAll(this.absGraph.findEdgeSet(
                    endpoints.getSecond(), endpoints.getFirst()));
            
            HashMap<V, Integer> pseudoVerticesPartPositions = new HashMap<V, Integer>();
            
            for (E e : edgeList)
            {
                V pseudoVertex = this.getPseudoVertex(e);
                if (pseudoVertex != null && this.pseudoVertexPositions.containsKey(
                        pseudoVertex))
                {
                    pseudoVerticesPartPositions.put(pseudoVertex, 
                            this.pseudoVertexPositions.get(pseudoVertex));
                }
                else if (pseudoVertex != null)
                {
                    // −1 marks a pseudonode that has no stored label position yet.
                    pseudoVerticesPartPositions.put(pseudoVertex, -1);
                }
            }
            boolean hasEdgesWithoutPseudoVertex = false;
            // More edges than pseudonodes means at least one edge between these endpoints has no
            // pseudonode group.
            if (edgeList.size() > pseudoVerticesPartPositions.size())
                hasEdgesWithoutPseudoVertex = true;
            
            InternalEdgeLayout<V, E> internalEdgeLayout = new InternalEdgeLayout<V, E>(this.graph, 
                    this.vssa, this);
            pseudoVerticesPartPositions = 
                    internalEdgeLayout.applyInternalEdgeLayout(
                            pseudoGraph, endpoints.getFirst(), endpoints.getSecond(), 
                            this.absGraph.getEdgeType(edge), pseudoVerticesPartPositions, 
                            hasEdgesWithoutPseudoVertex);
            
            for (E e : edgeList)
            {
                V pseudoVertex = this.getPseudoVertex(e);
                if (pseudoVertex != null && 
                    (!this.pseudoVertexPositions.containsKey(pseudoVertex) ||
                    this.pseudoVertexPositions.get(pseudoVertex) == -1))
                {
                    this.pseudoVertexPositions.put(pseudoVertex, pseudoVerticesPartPositions.get(pseudoVertex));
                }
            }
        }
    
        //Applies the internal loop layout to each loop vertex.
        for(V hyperVertex : this.loops.keySet())
        {   
            InternalLayout<V,E> internalLayout = new InternalLayout<V,E>(this.graph,
                    this.vssa, this);
            internalLayout.applyInternalLoopLayout(hyperVertex, 
                    this.loops.get(hyperVertex));
        }
    }
    
    /**
     * Returns the related pseudovertex of the input edge if there is any.
     * 
     * @param edge the edge which will be chected to have a pseudovertex
     * @return the pseudovertex if there is any
     */
    private V getPseudoVertex(E edge)
    {
        V pseudoVertex = null;
        
        if (this.edgeToPseudoVertex.containsKey(edge))
        {
            for (V vertex : this.edgeToPseudoVertex.get(edge).getVertices())
            {
                if (((CompoundVertex)vertex).compType == 
                    CompoundVertex.CompoundType.PSEUDONODE)
                {
                    pseudoVertex = vertex;
                    break;
                }
            }
        }
        return pseudoVertex;
    }
        
    /**
     * If the input vertex is a pseudonote, the method will find the opposite 
     * vertex of a main edge of the input vertex and return it, if it is not 
     * the given opposite vertex. If the input is not a pseudonode the 
     * method will return {@code null}.
     * 
     * @param vertex the actual iterated vertex
     * @param oppositeVertex the opposite vertex of vertex related to an edge
     * @return the opposite vertex of the pseudonode if there is one and the 
     *          input vertex is a pseudonode, otherwise {@code null}
     */
    private V replacePseudoVertex(V vertex, V oppositeVertex)
    {
        // For a pseudonode between A and B, asking with B returns A, so an edge P→B is treated as
        // A→B with P as its pseudonode.
        V newVertex = null;
        if(((CompoundVertex)vertex).compType == CompoundVertex.CompoundType.PSEUDONODE)
        {
            for(E incidentEdge : this.graph.getIncidentEdges(vertex))
            {
                V tempVertex = this.graph.getOpposite(vertex, incidentEdge);
                if(((ReactionEdge)incidentEdge).edgeType == ReactionEdge.EdgeCType.MAINCEDGE && 
                        !tempVertex.equals(oppositeVertex))
                {
                    newVertex = tempVertex;
                    break;
                }						
            }
        }
        return newVertex;
    }
    
    /**
     * Helper method to add the hyperVertex to the absGraph and subgraph. If the 
     * hypervertex isn't already inside them.
     * 
     * @param hyperVertex the hyperVertex relating to the call
     */
    private void addHyperVertex(V hyperVertex)
    {
        if(!this.absGraph.containsVertex(hyperVertex))
        {	
            this.absGraph.addVertex(hyperVertex);
        }
        if(!this.subGraphs.containsKey(hyperVertex))
        {
        	Graph<V, E> tempGraph = new SparseMultigraph<V, E>();
        	tempGraph.addVertex(hyperVertex);
        	this.subGraphs.put(hyperVertex, tempGraph);
        }
    }
    
    /**
     * Adds an edge to the abstracted graph and if there are connected 
     * pseudovertices, the edge and pseudonode will be added to the 
     * {@code edgeToPseudoVertex} map.
     * 
     * @param edge the edge which will be added to the map if needed
     * @param startVertex the source vertex of the edge
     * @param endVertex	the destination vertex of the edge
     * @param pseudoVertex	pseudonode of the edge, if there is one
     */
    private void addEdgeToAbstractGraph(E edge, V startVertex, V endVertex, 
        V pseudoVertex)
    {
        // Edges whose ends collapse onto the same vertex after pseudonode replacement are dropped.
        if (startVertex.equals(endVertex))
            return;
        
        if(!this.absGraph.containsEdge(edge))
        {
            Reaction newReaction = ((ReactionEdge)edge).getReaction();
            // absGraph receives a new edge carrying the same reaction, never the original edge, so
            // removing it leaves the main graph untouched.
            E newEdge = (E) new ReactionEdge((CompoundVertex)startVertex, 
                    (CompoundVertex)endVertex, newReaction);
            this.absGraph.addEdge(newEdge, startVertex, endVertex, 
                    EdgeType.DIRECTED);

            if(pseudoVertex != null)
            {
                // The pseudonode group keeps the pseudonode with its non-main edges in their
                // original direction, keyed by the new abstract edge.
                Graph<V, E> tempGraph = new SparseMultigraph<V, E>();
                tempGraph.addVertex(pseudoVertex);
                for(E incidentEdge : this.graph.getIncidentEdges(pseudoVertex))
                {
                    V oppositeVertex = this.graph.getOpposite(pseudoVertex, incidentEdge);
                    if (((ReactionEdge)incidentEdge).edgeType != 
                            ReactionEdge.EdgeCType.MAINCEDGE)
                    {
                        tempGraph.addVertex(oppositeVertex);
                        if (this.graph.getSource(incidentEdge) == pseudoVertex)
                            tempGraph.addEdge(incidentEdge, pseudoVertex, oppositeVertex, 
                                this.graph.getEdgeType(incidentEdge));
                        else
                            tempGraph.addEdge(incidentEdge, oppositeVertex, pseudoVertex, 
                                    this.graph.getEdgeType(incidentEdge));
                    }
                }
                this.edgeToPseudoVertex.put(newEdge, tempGraph);
            }
        }
    }
    
    /**
     * Returns the width of the vertex.
     * If the vertex is a hypervertex, then its internally layout will be 
     * calculated and the width will be returned. Otherwise 
     * {@code vssa.transform(v).getBounds().getSize().getWidth()} 
     * will be returned.
     * 
     * @param v the vertex which width will be calculated
     * @return the width of the vertex
     */
    public double getShapeWidth(V v)
    {
        // A hypervertex's size is that of its internal layout over its non-hypercompound members.
        // This runs a full internal layout on every call.
        if(this.subGraphs.containsKey(v))
        {
            InternalLayout<V, E> testLayout = new InternalLayout<V, E>(this.graph, this.vssa, this);
            ArrayList<V> verticesList = new ArrayList<V>();
            for(V vertex : this.subGraphs.get(v).getVertices())
            {
                if(((CompoundVertex)vertex).compType != CompoundVertex.CompoundType.HYPERCOMPOUND)
                    verticesList.add(vertex);
            }
            return testLayout.calculateInternalLayout(v, verticesList).getWidth();
        }
        return this.vssa.transform(v).getBounds().getSize().getWidth();
    }
        
    /**
     * Calculates and returns the height of the vertex.
     * If the vertex is a hypervertex, then its internally layout will be 
     * calculated and the height will be returned. Otherwise 
     * {@code vssa.transform(v).getBounds().getSize().getHeight()} 
     * will be returned.
     * 
     * @param v the vertex which height will be calculated
     * @return the height of the vertex
     */
    public double getShapeHeight(V v)
    {
        if(this.subGraphs.containsKey(v))
        {
            InternalLayout<V, E> testLayout = new InternalLayout<V, E>(this.graph, this.vssa, this);
            ArrayList<V> verticesList = new ArrayList<V>();
            for(V vertex : this.subGraphs.get(v).getVertices())
            {
                if(((CompoundVertex)vertex).compType != CompoundVertex.CompoundType.HYPERCOMPOUND)
                    verticesList.add(vertex);
            }
            return testLayout.calculateInternalLayout(v, verticesList).getHeight();
        }
        return this.vssa.transform(v).getBounds().getSize().getHeight();
    }
    
    /**
     * Update a vertex position for a hypervertex, if the vertex edge will be 
     * updated with an half-filled edge. So the position of the pseudonode will 
     * be updated.
     * 
     * @param vertex the vertex will be update. This is always a pseudonode
     * @param hyperVertex the opposite vertex of vertex, it can be any vertex 
     * @param coordX x value of the new position
     * @param coordY y value of the new position
     */
    public void updateVertex(V vertex, V hyperVertex, double coordX, 
            double coordY)
    {
        // A vertex absent from absGraph, or with at most one abstract edge, hangs off nothing
        // else, so moving it alone is enough.
        if (!this.absGraph.containsVertex(vertex) 
                || this.absGraph.getIncidentEdges(vertex).size() <= 1)
        {
            this.transform(vertex).setLocation(coordX, coordY);
            return;
        }
        else
        {
            E correspondingEdge = null;
            E correspondingEdge2 = null;
            for(E edge : this.absGraph.getIncidentEdges(vertex))
            {
                if(this.absGraph.getOpposite(vertex, edge) == hyperVertex)
                    correspondingEdge2 = edge;
            }
            // The links to hyperVertex are cut in both graphs before clustering. The components
            // then show what stays attached to the vertex without that link; both links are
            // restored at the end with their ends and types.
            Pair<V> endpoints = null, endpoints2 = null;
            EdgeType edgeType = null, edgeType2 = null;
            if(correspondingEdge2 != null)
            {
                endpoints2 = this.absGraph.getEndpoints(correspondingEdge2);
                edgeType2 = this.absGraph.getEdgeType(correspondingEdge2);
                this.absGraph.removeEdge(correspondingEdge2);
            }
            
            for(E edge : this.graph.getIncidentEdges(vertex))
            {
                if(this.graph.getOpposite(vertex, edge) == hyperVertex)
                {
                    correspondingEdge = edge;
                    break;
                }
            }
            if(correspondingEdge != null)
            {
                endpoints = this.graph.getEndpoints(correspondingEdge);
                edgeType = this.graph.getEdgeType(correspondingEdge);
                this.graph.removeEdge(correspondingEdge);
            }
            
            WeakComponentClusterer<V, E> weakComponentClusterer = 
                        new WeakComponentClusterer<V, E>();
            Set<Set<V>> components = weakComponentClusterer.transform(this.graph);
            Set<V> vertices = null;
            for(Set<V> set : components)
            {
                if(set.contains(vertex))
                {
                    vertices = set;
                    break;
                }
            }
            components = weakComponentClusterer.transform(this.absGraph);
            Set<V> vertices2 = null;
            for(Set<V> set : components)
            {
                if (set.contains(vertex))
                {
                    vertices2 = set;
                    break;
                }
            }
            // Offsets are taken before anything moves, so a whole component can be shifted by the
            // same amount the vertex was asked to move.
            double offsetX = coordX - this.transform(vertex).getX();
            double offsetY = coordY - this.transform(vertex).getY();
            
            // If the vertex still reaches hyperVertex in both graphs, only the vertex moves. If it
            // reaches it only through the main graph, its absGraph component is shifted. Otherwise
            // its main-graph component is shifted.
            if(vertices.contains(hyperVertex) && vertices2.contains(hyperVertex))
            {
                this.transform(vertex).setLocation(coordX, coordY);
            }
            else if(vertices.contains(hyperVertex))
            {
                for(V v : vertices2)
                {
                    Point2D vCoord = this.transform(v);
                    vCoord.setLocation(vCoord.getX() + offsetX, 
                            vCoord.getY() + offsetY);
                }
            }
            else
            {
                for(V v : vertices)
                {
                    Point2D vCoord = this.transform(v);
                    vCoord.setLocation(vCoord.getX() + offsetX, 
                            vCoord.getY() + offsetY);
                }
            }
            // This mutates the main graph being laid out, so the removed edges are added back
            // before returning.
            if(correspondingEdge != null)
                this.graph.addEdge(correspondingEdge, endpoints, edgeType);
            if(correspondingEdge2 != null)
                this.absGraph.addEdge(correspondingEdge2, endpoints2, edgeType2);
        }
    }
    
    /**
     * Finds all unconnected subgraphs of the given graph.
     * This is needed to treat graphs with more than one component.
     *
     * @param g the graph which will be split into its components
     * @return all unconnected graphs of the given graph.
     */
    public ArrayList<Graph<V, E>> findUnconnectedGraphParts(Graph<V,E> g)
    {
        ArrayList<Graph<V, E>> unconnectedGraphs = 
                new ArrayList<Graph<V, E>>();
                    
        WeakComponentClusterer<V, E> weakComponentClusterer = 
                new WeakComponentClusterer<V, E>();
        Set<Set<V>> components = 
                weakComponentClusterer.transform(g);
                
        for(Iterator<Set<V>> componentsIterator = components.iterator(); componentsIterator.hasNext();)
        {
            Graph<V, E> graphPart = new SparseMultigraph<V, E>();
            for(Iterator<V> verticesIterator = componentsIterator.next().iterator(); verticesIterator.hasNext();)
            {
                graphPart.addVertex(verticesIterator.next());
            }
            unconnectedGraphs.add(graphPart);
        }
        // Edges are always copied from absGraph, whatever g is. An edge is copied only when both
        // endpoints fall in the same part, so edges to vertices missing from g drop out. The
        // copied edge objects are shared with absGraph.
        for(E edge : this.absGraph.getEdges())
        {
            for(Iterator<Graph<V,E>> graphIterator = unconnectedGraphs.iterator(); graphIterator.hasNext();)
            {
                Graph<V,E> graphPart = graphIterator.next();
                if(graphPart.containsVertex(this.absGraph.getEndpoints(edge).getFirst()) 
                        && graphPart.containsVertex(this.absGraph.getEndpoints(edge).getSecond()))
                {
                    graphPart.addEdge(edge, this.absGraph.getEndpoints(edge).getFirst(), this.absGraph.getEndpoints(edge).getSecond(), this.absGraph.getEdgeType(edge));
                }
            }
        }
        return unconnectedGraphs;
    }
    
    /**
     * Places the not connected graph parts next to each other from left to
     * right and aligns their minimal y coordinates with the first part.
     *
     * @param unconnectedGraphs all unconnected graph parts which has to be placed.
     */
    protected void placeDisconnectedComponents(
            ArrayList<Graph<V, E>> unconnectedGraphs)
    {
        // With zero or one part there is nothing to arrange.
        if (unconnectedGraphs.size() <= 1)
            return;
        
        //Finds all maximal coordinates.
        ArrayList<Double> maxXValues = new ArrayList<Double>();
        ArrayList<Double> minXValues = new ArrayList<Double>();
        HashMap<Graph<V, E>, Double> maxYValues = new HashMap<Graph<V, E>, Double>();
        HashMap<Graph<V, E>, Double> minYValues = new HashMap<Graph<V, E>, Double>();

        for(Graph<V, E> graph : unconnectedGraphs)
        {
            maxXValues.add(-Double.MAX_VALUE);
            maxYValues.put(graph, -Double.MAX_VALUE);
            minXValues.add(Double.MAX_VALUE);
            minYValues.put(graph, Double.MAX_VALUE);
        }
        int i = 0;
        for(Iterator<Graph<V, E>> graphIterator = unconnectedGraphs.iterator(); graphIterator.hasNext();)
        {
            Graph<V, E> graphComponent = graphIterator.next();
            for(Iterator<V> vertexIterator = graphComponent.getVertices().iterator(); vertexIterator.hasNext();)
            {
                V vertex = vertexIterator.next();
                double minXValueVertex = this.transform(vertex).getX() - 
                        (this.getShapeWidth(vertex) / 2);
                double maxXValueVertex = this.transform(vertex).getX() + 
                        (this.getShapeWidth(vertex) / 2);
                double minYValueVertex = this.transform(vertex).getY() - 
                        (this.getShapeHeight(vertex) / 2);
                double maxYValueVertex = this.transform(vertex).getY() + 
                        (this.getShapeWidth(vertex) / 2);
                
                if (maxXValueVertex > maxXValues.get(i))
                    maxXValues.set(i, maxXValueVertex);
                if (minXValueVertex < minXValues.get(i))
                    minXValues.set(i, minXValueVertex);
                if(maxYValueVertex > maxYValues.get(graphComponent))
                    maxYValues.put(graphComponent, maxYValueVertex);
                if(minYValueVertex < minYValues.get(graphComponent))
                    minYValues.put(graphComponent, minYValueVertex);
                
                }
            i++;
        }
        //Places the graph from left to right
        i = 0;
        double moveValue = 0;
        for(Iterator<Graph<V, E>> graphIterator = unconnectedGraphs.iterator(); graphIterator.hasNext();)
        {
            // The first part never moves; on the first pass the iterator skips it, so graph is
            // element i+1.
            if(i == 0)
                graphIterator.next();
            Graph<V, E> graph = graphIterator.next();
            // Part i+1 is shifted so its left edge sits 20 units right of part i's right edge.
            // Both branches use the same formula, closing a gap or opening one. Example: maxX 300
            // and next minX 250 move the next part by 70, to minX 320.
            if(minXValues.get(i + 1) < (maxXValues.get(i) + 20))
            {
                moveValue = maxXValues.get(i) - minXValues.get(i + 1) + 20;
                for(Iterator<V> vertexIterator = graph.getVertices().iterator(); vertexIterator.hasNext();)
                {
                    V vertex = vertexIterator.next();
                    this.transform(vertex).setLocation(this.transform(vertex).getX() + moveValue , this.transform(vertex).getY());
                }
                maxXValues.set(i + 1, maxXValues.get(i + 1) + moveValue);
            }
            else if(minXValues.get(i + 1) > (maxXValues.get(i) + 20))
            {
                moveValue = maxXValues.get(i) - minXValues.get(i + 1) + 20;
                for(Iterator<V> vertexIterator = graph.getVertices().iterator(); vertexIterator.hasNext();)
                {
                    V vertex = vertexIterator.next();
                    this.transform(vertex).setLocation(this.transform(vertex).getX() + moveValue , this.transform(vertex).getY());
                }
                maxXValues.set(i + 1, maxXValues.get(i + 1) + moveValue);
            }
            i++;
        }
        Graph<V, E> firstGraph = null;
        for(Iterator<Graph<V, E>> graphIterator = unconnectedGraphs.iterator(); graphIterator.hasNext();)
        {
            if(firstGraph == null)
                firstGraph = graphIterator.next();
            Graph<V, E> graph = graphIterator.next();
            // Every part is shifted vertically so its top edge lines up with the first part's top
            // edge.
            double difference = minYValues.get(firstGraph) - minYValues.get(graph);
            for(Iterator<V> vertexIterator = graph.getVertices().iterator(); vertexIterator.hasNext();)
            {
                V vertex = vertexIterator.next();
                this.transform(vertex).setLocation(this.transform(vertex).getX() , this.transform(vertex).getY() + difference);
            }
        }
    }
    
    /**
     * Connects the placed cycles with their neighbours which has already placed 
     * coordinates. And layouts them orthogonal between each other.
     * The starting position will be calculated by the {@code vertexInCycles} 
     * hashmap, which relates all vertices to their cycles.
     * This hashmap will be used to calculate the borders of the cycles, which
     * is needed for finding the wanted starting position.
     * 
     * @param placedCycles all cycles which coordinates has been calculated
     * @param unconnectedGraphParts	all unconnectedGraphparts which contains the 
     * 									cycles in the closest neighbourhood
     * @see placeCycle
     */
    private void placeCyclesAndOrthogonalLayout(List<List<V>> placedCycles, 
            ArrayList<Graph<V, E>> unconnectedGraphParts)
    {
    
        HashMap<List<V>, Rectangle2D.Double> cycleBorders = 
                new HashMap<List<V>, Rectangle2D.Double>();
        HashMap<V, List<List<V>>> vertexInCycles = 
                new HashMap<V, List<List<V>>>();
        for(List<V> cycle : placedCycles)
        {
            //Calculate the borders of the cycle
            double xMin = Double.MAX_VALUE;
            double xMax = -Double.MAX_VALUE;
            double yMin = Double.MAX_VALUE;
            double yMax = -Double.MAX_VALUE;
            for(V vertex : cycle)
            {
                Point2D coord = this.transform(vertex);
                if(coord.getX() < xMin)
                    xMin = coord.getX();
                if(coord.getX() > xMax)
                    xMax = coord.getX();
                if(coord.getY() < yMin)
                    yMin = coord.getY();
                if(coord.getY() > yMax)
                    yMax = coord.getY();
                if(vertexInCycles.containsKey(vertex))
                    vertexInCycles.get(vertex).add(cycle);
                else
                {
                    List<List<V>> newList = new ArrayList<List<V>>();
                    newList.add(cycle);
                    vertexInCycles.put(vertex, newList);
                }
            }
            cycleBorders.put(cycle, new Rectangle2D.Double(xMin, yMin, 
                    xMax - xMin, yMax - yMin));
        }
        HashMap<List<V>, List<Position>> usedPositions = 
                new HashMap<List<V>, List<Position>>();
        for(Graph<V, E> graphPart : unconnectedGraphParts)
        {
            //Calculate the borders of the graph
            
            // minX,  maxX,  minY,  maxY
            V xMinVertex = null, xMaxVertex = null, yMinVertex = null, yMaxVertex = null;
            for(V vertex : graphPart.getVertices())
            {
                Point2D coord = this.transform(vertex);
                if(xMinVertex == null)
                {
                    xMinVertex = vertex;
                    xMaxVertex = vertex;
                    yMinVertex = vertex;
                    yMaxVertex = vertex;
                }
                else
                {
                    if(coord.getX() < this.transform(xMinVertex).getX())
                        xMinVertex = vertex;
                    else if(coord.getX() > this.transform(xMaxVertex).getX())
                        xMaxVertex = vertex;
                    if(coord.getY() < this.transform(yMinVertex).getY())
                        yMinVertex = vertex;
                    else if(coord.getY() > this.transform(yMaxVertex).getY())
                        yMaxVertex = vertex;
                }
            }
            List<V> cycleNeighbors = new ArrayList<V>();
            List<List<V>> cycles = new ArrayList<List<V>>();
            // Neighbours come from absGraph, so a part also touches a cycle across a pseudonode.
            for(V vertex : graphPart.getVertices())
            {
                for(V neighbor : this.absGraph.getNeighbors(vertex))
                {
                    if(vertexInCycles.containsKey(neighbor) && !cycleNeighbors.contains(neighbor))
                    {
                        cycleNeighbors.add(neighbor);
                        for(List<V> cycle : vertexInCycles.get(neighbor))
                        {
                            if(!cycles.contains(cycle))
                                cycles.add(cycle);
                        }
                    }
                }
            }
            HashMap<List<V>, HashMap<Position, Integer>> cyclePositions = new HashMap<List<V>, HashMap<Position, Integer>>();
            
            for(V neighbor : cycleNeighbors)
            {
                Position position;
                Point2D neighborCoord = this.transform(neighbor);
                for(List<V> cycle : vertexInCycles.get(neighbor))
                {
                    Rectangle2D.Double borders = cycleBorders.get(cycle);
                    // A neighbour is classified against the cycle box using the quarter and
                    // three-quarter lines of its width and height.
                    if(neighborCoord.getX() < (borders.getX() + 0.25 * borders.getWidth()))
                    {
                        if(neighborCoord.getY() < (borders.getY() + 0.25 * borders.getHeight()))
                            position = Position.NORTHWEST;
                        else if(neighborCoord.getY() > 
                               (borders.getY() + 0.75 * borders.getHeight()))
                            position = Position.SOUTHWEST;
                        else
                            position = Position.WEST;
                    }
                    else if(neighborCoord.getX() > 
                               (borders.getX() + 0.75 * borders.getWidth()))
                    {
                        if(neighborCoord.getY() < 
                                (borders.getY() + 0.25 * borders.getHeight()))
                            position = Position.NORTHEAST;
                        else if(neighborCoord.getY() > 
                               (borders.getY() + 0.75 * borders.getHeight()))
                            position = Position.SOUTHEAST;
                        else
                            position = Position.EAST;
                    }
                    else
                    {
                        if(neighborCoord.getY() < 
                                (borders.getY() + 0.5 * borders.getHeight()))
                            position = Position.NORTH;
                        else
                            position = Position.SOUTH;
                    }
                    if(cyclePositions.containsKey(cycle))
                    {
                        if(cyclePositions.get(cycle).containsKey(position))
                        {
                            int count = cyclePositions.get(cycle).get(position);
                            count++;
                            cyclePositions.get(cycle).put(position, count);
                        }
                        else
                            cyclePositions.get(cycle).put(position, 1);
                    }
                    else	
                        cyclePositions.put(cycle, new HashMap<Position, Integer>(Collections.singletonMap(position, 1)));
                }
            }
            List<Point2D.Double> positions = new ArrayList<Point2D.Double>();
            Position endPosition;
            Position endEndPosition = null;
            for(List<V> cycle : cyclePositions.keySet())
            {
                double x = 0, y = 0;
                Rectangle2D.Double borders = cycleBorders.get(cycle);
                // Only the first cycle's direction (endEndPosition) is settled, and only
                // positions.get(0) is used below.
                endPosition = this.calculateEndPosition(cyclePositions.get(cycle));
                if(endEndPosition == null)
                {
                    endEndPosition = endPosition;
                    int firstIndex = endEndPosition.ordinal();
                    if(usedPositions.containsKey(cycle))
                    {
                        // usedPositions lasts for the whole call, so different parts attached to
                        // the same cycle take different directions. The search steps clockwise
                        // through the enum and stops after one full round.
                        while(usedPositions.get(cycle).contains(endEndPosition))
                        {
                            int index = endEndPosition.ordinal();
                            // wraps around to the first position
                            if(index >= Position.values().length - 1)
                                index = -1;
                            endEndPosition = Position.values()[index + 1];
                            if(endEndPosition.ordinal() == firstIndex)
                                break;
                        }
                        usedPositions.get(cycle).add(endEndPosition);
                    }
                    else
                    {
                        List<Position> listPositions = new ArrayList<Position>();
                        listPositions.add(endEndPosition);
                        usedPositions.put(cycle, listPositions);
                    }
                }
                endPosition = endEndPosition;
                // The anchor point lies 50 units outside the cycle's bounding box on the chosen
                // side, centred on the other axis. Example: NORTH gives y = minY − 50 and x = the
                // box centre.
                if(endPosition.equals(Position.NORTH) 
                        || endPosition.equals(Position.NORTHEAST) 
                        || endPosition.equals(Position.NORTHWEST))
                    y = borders.getBounds().getMinY() - 50;
                else if(endPosition.equals(Position.SOUTH) 
                        || endPosition.equals(Position.SOUTHEAST) 
                        || endPosition.equals(Position.SOUTHWEST))
                    y = borders.getBounds().getMaxY() + 50;
                else
                    y = borders.getBounds().getMinY() + (borders.getBounds().height / 2.0);
                
                if(endPosition.equals(Position.EAST) 
                        || endPosition.equals(Position.NORTHEAST) 
                        || endPosition.equals(Position.SOUTHEAST))
                    x = borders.getBounds().getMaxX() + 50;
                else if(endPosition.equals(Position.WEST) 
                        || endPosition.equals(Position.NORTHWEST) 
                        || endPosition.equals(Position.SOUTHWEST))
                    x = borders.getBounds().getMinX() - 50;
                else
                    x = borders.getBounds().getMinX() + (borders.getBounds().width / 2.0);
                
                positions.add(new Point2D.Double(x, y));
            }
            // A part with no neighbouring cycle keeps its orthogonal layout position.
            if(endEndPosition == null)
                continue;
            
            double offsetX = 0, offsetY = 0;
            // The part is shifted so its extreme vertex on the side facing the cycle (the bottom
            // one for the north group, the top one for the south group, the leftmost one for
            // east, the rightmost one for west) lands on the anchor point.
            if(endEndPosition.equals(Position.NORTH) 
                    || endEndPosition.equals(Position.NORTHEAST) 
                    || endEndPosition.equals(Position.NORTHWEST))
            {
                offsetY = positions.get(0).getY() - this.transform(
                        yMaxVertex).getY();
                offsetX = positions.get(0).getX() - this.transform(
                        yMaxVertex).getX();
            }
            else if(endEndPosition.equals(Position.SOUTH) 
                    || endEndPosition.equals(Position.SOUTHEAST) 
                    || endEndPosition.equals(Position.SOUTHWEST))
            {
                offsetY = positions.get(0).getY() - this.transform(
                        yMinVertex).getY();
                offsetX = positions.get(0).getX() - this.transform(
                        yMinVertex).getX();
            }
            else
            {
                if(endEndPosition.equals(Position.EAST))
                {
                    offsetY = positions.get(0).getY() - this.transform(
                        xMinVertex).getY();
                    offsetX = positions.get(0).getX() - this.transform(
                        xMinVertex).getX();
                }
                else
                {
                    offsetY = positions.get(0).getY() - this.transform(
                        xMaxVertex).getY();
                    offsetX = positions.get(0).getX() - this.transform(
                        xMaxVertex).getX();
                }
            }
            for(V vertex : graphPart.getVertices())
            {
                this.transform(vertex).setLocation(
                    this.transform(vertex).getX() + offsetX, 
                    this.transform(vertex).getY() + offsetY);
            }
        }
    }
    
    /**
     * Calculates the best way of connecting the two dimensional layout with 
     * the given hashmap of positions, is relation to all used vertices.
     * The method used for this operation is simple, it calculates the 
     * likelihood of each direction separately and then merged them. If all
     * directions are equal NORTH will be returned.
     * 
     * @param positionCount positions of the vertices from a cycle related
     *          to all vertices which has been calculated with the 
     *          OrthogonalLayout
     * @return the most likely direction to start with the orthogonal layout
     */
    private Position calculateEndPosition(HashMap<Position, Integer> positionCount)
    {
        // A single key wins outright, and a unique maximum wins next. Otherwise each key present
        // adds one to every compass direction it contains. Example: a tie between NORTHEAST and
        // NORTHWEST gives NORTH 2, EAST 1, WEST 1, so NORTH.
        if(positionCount.keySet().size() == 1)
            return positionCount.keySet().iterator().next();

        List<Position> bestPositions = this.calculateBestPositions(positionCount);
        if(bestPositions.size() == 1)
            return bestPositions.get(0);
        
        HashMap<Position, Integer> mergedHashMap = new HashMap<Position, Integer>();
        
        mergedHashMap.put(Position.NORTH, 0);
        mergedHashMap.put(Position.EAST, 0);
        mergedHashMap.put(Position.SOUTH, 0);
        mergedHashMap.put(Position.WEST, 0);
        
        for(Position pos : positionCount.keySet())
        {
            if(pos.equals(Position.NORTH) || 
                pos.equals(Position.NORTHEAST) || 
                pos.equals(Position.NORTHWEST))
            {
                mergedHashMap.put(Position.NORTH, 
                    mergedHashMap.get(Position.NORTH) + 1);
            }
            if(pos.equals(Position.EAST) || 
                pos.equals(Position.NORTHEAST) || 
                pos.equals(Position.SOUTHEAST))
            {
                mergedHashMap.put(Position.EAST, 
                    mergedHashMap.get(Position.EAST) + 1);
            }
            if(pos.equals(Position.SOUTH) || 
                pos.equals(Position.SOUTHEAST) || 
                pos.equals(Position.SOUTHWEST))
            {
                mergedHashMap.put(Position.SOUTH, 
                    mergedHashMap.get(Position.SOUTH) + 1);
            }
            if(pos.equals(Position.WEST) || 
                pos.equals(Position.NORTHWEST) || 
                pos.equals(Position.SOUTHWEST))
            {
                mergedHashMap.put(Position.WEST, 
                    mergedHashMap.get(Position.WEST) + 1);
            }
        }
        bestPositions = this.calculateBestPositions(mergedHashMap);
        if(bestPositions.size() == 1)
            return bestPositions.get(0);
        else if(bestPositions.size() == 2)
        {
            if(bestPositions.contains(Position.NORTH))
            {
                if(bestPositions.contains(Position.EAST))
                    return Position.NORTHEAST;
                else if(bestPositions.contains(Position.SOUTH))
                    return Position.SOUTH;
                else
                    return Position.NORTHWEST;
            }
            else
            {
                if(bestPositions.contains(Position.EAST))
                {
                    if(bestPositions.contains(Position.SOUTH))
                        return Position.SOUTHEAST;
                    else
                        return Position.EAST;
                }
                else
                    return Position.SOUTHWEST;
            }
        }
        else if(bestPositions.size() == 3)
        {
            if(bestPositions.contains(Position.NORTH))
            {
                if(bestPositions.contains(Position.EAST))
                {
                    if(bestPositions.contains(Position.WEST))
                        return Position.NORTH;
                    else
                        return Position.EAST;
                }
                else
                    return Position.WEST;
            }
            else
                return Position.SOUTH;
        }
        // An empty map ties all four merged directions and lands here, returning NORTH.
        return Position.NORTH;
    }
    
    /**
     * Searches the positions in the input map with the highest value and add 
     * them to a list, all equal maximums will be added.
     * 
     * @param positionCount the map with the counted positions
     * @return a list of the position with the most values based on the input map
     */
    private List<Position> calculateBestPositions(HashMap<Position, Integer> positionCount)
    {
        List<Position> positions = new ArrayList<Position>();
        // All equal maxima are returned, in HashMap iteration order. An empty map gives an empty
        // list.
        int maxCount = Integer.MIN_VALUE;
        for(Position pos : positionCount.keySet())
        {
            int count = positionCount.get(pos);
            if(count > maxCount)
            {
                positions.clear();
                positions.add(pos);
                maxCount = count;
            }
            else if(count == maxCount)
                positions.add(pos);
        }
        return positions;
    }
    
    /**
     * Calculates the mapup of the Graph like positions to the canvas.
     */
    public void placeGraph()
    {
        double minX = Double.MAX_VALUE, offsetMinX = 0;
        double maxX = -Double.MAX_VALUE, offsetMaxX = 0;
        
        for(V vertex : this.graph.getVertices())
        {
            if (this.transform(vertex).getX() <= minX)
            {
            minX = this.transform(vertex).getX();
                if(this.vssa.transform(vertex).getBounds().getWidth() / 2 > offsetMinX)
                    offsetMinX = this.vssa.transform(vertex).getBounds().
                            getWidth() / 2;
            }
            if (this.transform(vertex).getX() >= maxX)
            {
                maxX = this.transform(vertex).getX();
                if(this.vssa.transform(vertex).getBounds().getWidth() / 2 > offsetMaxX)
                    offsetMaxX = this.vssa.transform(vertex).getBounds().
                            getWidth() / 2;
            }
        }
        
        double widthFactor = 1;
        Dimension size;
        if(this.baseLayout != null)
		size = baseLayout.getSize();
        else
            size = this.getSize();
        
        // If more than 20 units are spare horizontally, the drawing is centred. Example: width
        // 800, minX 100, maxX 500 and half-widths 15 leave 185 spare on each side. The vertex at
        // minX then moves to 100 + 75 + 10 + 15 = 200.
        double widthSpace = ((size.getWidth() - (maxX + offsetMaxX - 
                (minX - offsetMinX))) / 2);
        if(widthSpace > 20)
            widthSpace = widthSpace - minX - 10;
        else
        {
            // Otherwise x is scaled so minX maps to 10 + offsetMinX and the widest span fills the
            // canvas less 20 units.
            widthSpace = (minX * (-1));
            widthFactor = (size.getWidth() - 20 - offsetMinX - offsetMaxX) / (maxX - minX);
        }
        // Horizontal extremes are global, but each component is fitted vertically on its own into
        // the full canvas height.
        for(Graph<V, E> component : findUnconnectedGraphParts(this.graph))
        {
            double maxY = -Double.MAX_VALUE, offsetMaxY = 0;
            double minY = Double.MAX_VALUE, offsetMinY = 0;
            for(Iterator<V> vertexIterator = component.getVertices().iterator(); vertexIterator.hasNext();)
            {
                V vertex = vertexIterator.next();
                if((this.transform(vertex).getY() + 
                        (this.vssa.transform(vertex).getBounds().getSize().getHeight() / 2)) > maxY)
                {
                    maxY = this.transform(vertex).getY() + 
                            (this.vssa.transform(vertex).getBounds().getSize().getHeight() / 2);
                }
                if((this.transform(vertex).getY() - 
                        (this.vssa.transform(vertex).getBounds().getSize().getHeight() / 2)) < minY)
                {
                    minY = this.transform(vertex).getY() - 
                                (this.vssa.transform(vertex).getBounds().getSize().getHeight() / 2);
                }
            }
            // offsetMinY and offsetMaxY stay zero here; half heights are already folded into minY
            // and maxY.
            double heightFactor = 1;
            double heightSpace = ((size.getHeight() - (maxY + offsetMaxY - (minY - offsetMinY))) / 2);
            if(heightSpace > 20)
                heightSpace = heightSpace - minY - 10;
            else
            {
                heightSpace = minY * (-1);
                heightFactor = (size.getHeight() - 20 - offsetMinY - offsetMaxY) / (maxY - minY);
            }
            for(V vertex : component.getVertices())
            {
                Point2D vertexCoord = this.transform(vertex);
                // Calculates the new coordinates for the originally position 
                //plus spaceDifference to the top left corner.
                vertexCoord.setLocation((vertexCoord.getX() + widthSpace) * widthFactor + 10 + offsetMinX, 
                                (vertexCoord.getY() + heightSpace) * heightFactor + 10 + offsetMinY);
            }
        }
    }
    
    /**
     * Finds all minimum cycles of the input graph.
     * 
     * @param g the graph in which all cycles will search
     * @return a list of all cycles of the graph
     */
    protected List<List<V>> getMinimalCycles(Graph<V,E> g) 
    {
        List<List<V>> minimalCycles = new ArrayList<List<V>>();
        // The depth-first search starts at an arbitrary vertex, so g must be non-empty. One start
        // suffices only because every caller passes a single connected component.
        List<List<V>> cycles = findAllCycles(g, new ArrayList<V>(), 
                g.getVertices().iterator().next());
        
        if (cycles.isEmpty())
            return minimalCycles;
        
        // Nulls sort first and sizes ascend, so the smallest cycles are kept first and later ones
        // are tested against them.
        Collections.sort(cycles, new ListComparator());
        minimalCycles.add(cycles.get(0));
        
            for(int i = 1; i < cycles.size(); i++)
            {
                boolean isCycleAdded = true;

                for(List<V> minimalCycle : minimalCycles)
                {
                    List<V> sameVertices = new ArrayList<V>();

                    for(V vertex : minimalCycle)
                    {
                        if(cycles.get(i).contains(vertex))
                            sameVertices.add(vertex);
                    }
                    // A candidate is kept only if it shares at most one vertex with every kept
                    // cycle, or shares exactly two that are joined by an edge. Example: two
                    // triangles on a common edge A–B are both kept. Sharing two non-adjacent
                    // vertices, or three or more, drops the larger one.
                    if(sameVertices.size() == 2 
                        && g.findEdge(sameVertices.get(0), sameVertices.get(1)) == null
                        && g.findEdge(sameVertices.get(1), sameVertices.get(0)) == null)
                    {
                        isCycleAdded = false;
                    }
                    else if(sameVertices.size() > 2)
                        isCycleAdded = false;
                }
                if(isCycleAdded)
                   minimalCycles.add(cycles.get(i));					
            }
        return minimalCycles;
    }

    /**
     * Recursive method to find all cycles, startin with the input vertex and
     * all his neighbours.
     * 
     * @param g 		the actual graph in which all cycles will be searched
     * @param seen 		the current vertices of the actual searched cycles
     * @param vertex 	the actually iterated vertex inside the cycle
     * @return a list of all detected cycles
     */
    protected List<List<V>> findAllCycles(Graph<V,E> g, List<V> seen, 
            V vertex) 
    {
        List<List<V>> cycles = new ArrayList<List<V>>();
        List<V> outSeen = new ArrayList<V>();
        outSeen.addAll(seen);
        outSeen.add(vertex);
        
        for (E edge : g.getIncidentEdges(vertex)) 
        {
            V oppositeVertex = g.getOpposite(vertex, edge);
            
            // The vertex we just came from is skipped, which stops an edge back to the parent (or
            // a parallel one) from counting as a cycle. Self-loops are skipped too.
            if (!seen.isEmpty() && oppositeVertex.equals(seen.get(seen.size() - 1)) 
                || oppositeVertex.equals(vertex)) 
            {
                continue;
            } 
            else if (seen.contains(oppositeVertex)) 
            {   
                int index = outSeen.indexOf(oppositeVertex);
                // The new cycle runs from the first visit of the re-seen vertex to the current
                // one. It always has at least three vertices because the parent is excluded.
                List<V> newCycle = outSeen.subList(index, outSeen.size());
                boolean isNewCycle = true;
                
                for (List<V> cycle : cycles)
                {
                    // Equal size plus containsAll treats rotations and reversals of the same
                    // vertex set as one cycle.
                    if (cycle.containsAll(newCycle) 
                        && newCycle.size() == cycle.size())
                    {
                        isNewCycle = false;
                        break;
                    }
                }
                if (isNewCycle)
                    cycles.add(outSeen.subList(index, outSeen.size()));
            } 
            else 
            {
                // Every simple path is explored, so the running time grows quickly with the number
                // of cycles in a part.
                for (List<V> newCycle : findAllCycles(g, outSeen, oppositeVertex)) {

                    boolean isNewCycle = true;
                    for (List<V> cycle : cycles)
                    {
                        if (newCycle.containsAll(cycle) && newCycle.size() == cycle.size())
                        {
                            isNewCycle = false;
                            break;
                        }
                    }
                    if (isNewCycle)
                        cycles.add(newCycle);
                }
            }
        }
        return cycles;
    }
    
    /**
     * Returns the transformed Point2D coordinates of the vertex.
     * Overrides the referred layout in {@code baseLayout}.
     *
     * @param v a vertex
     * @return a Point2D.
     */
    @Override
    public Point2D transform(V v)
    {
        // All reads and writes of coordinates go to baseLayout when present, so helper layouts
        // built with this share one set of positions. Locks are still kept on this layout.
        if(this.baseLayout != null)
            return this.baseLayout.transform(v);
        else
            return super.transform(v);
    }
}
