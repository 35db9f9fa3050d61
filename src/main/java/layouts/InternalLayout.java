package layouts;

import edu.uci.ics.jung.graph.Graph;
import edu.uci.ics.jung.graph.SparseMultigraph;
import edu.uci.ics.jung.graph.util.EdgeType;

import graph.bioNetwork.CompoundVertex;
import graph.bioNetwork.ReactionEdge;

import interf.VertexShapeSizeAspect;

import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

/**
 * Lays out the inside of a hypervertex: its members are lined up beside it, on the side
 * away from its reaction partner. Also places loops, the reactions with only one side, 
 * next to their compound.
 */
public class InternalLayout<V, E>
{
    /**
     * Gap between two shapes.
     */
    private static final int GAP = 10;
    
    /**
     * Minimal length of a loop edge.
     */
    private static final int MIN_EDGE_LENGTH = 40;
    
    /**
     * Unit vectors of the directions east, south, west and north.
     */
    private static final int[][] DIRECTIONS = {{1, 0}, {0, 1}, {-1, 0}, {0, -1}};
    
    /**
     * The main graph.
     */
    private Graph<V, E> graph;
    
    /**
     * Reference to the shapetransformer.
     */
    private VertexShapeSizeAspect<V, E> vssa;
    
    /**
     * The layout which holds the coordinates.
     */
    private BioNetLayout<V, E> layout;
    
    /**
     * Creates an internal layout for the main graph of the given layout.
     *
     * @param graph the main graph
     * @param vssa the shapetransformer
     * @param layout the layout which holds the coordinates
     */
    public InternalLayout(Graph<V, E> graph, VertexShapeSizeAspect<V, E> vssa, 
            BioNetLayout<V, E> layout)
    {
        this.graph = graph;
        this.vssa = vssa;
        this.layout = layout;
    }
    
    /**
     * Calculates the size of the hypervertex with its members, centred on the 
     * hypervertex. As the side of the members depends on the layout, the size covers 
     * the members in a column left or right of it as well as in a row above or below it.
     *
     * @param hyperVertex the hypervertex
     * @param vertices the members of the hypervertex
     * @return the size of the hypervertex with its members
     */
    public Dimension calculateInternalLayout(V hyperVertex, List<V> vertices)
    {
        Rectangle hyperShape = this.vssa.transform(hyperVertex).getBounds();
        if (vertices.isEmpty())
            return hyperShape.getSize();
        
        double maxWidth = 0;
        double maxHeight = 0;
        double sumWidth = -GAP;
        double sumHeight = -GAP;
        for (V vertex : vertices)
        {
            Rectangle shape = this.vssa.transform(vertex).getBounds();
            maxWidth = Math.max(maxWidth, shape.getWidth());
            maxHeight = Math.max(maxHeight, shape.getHeight());
            sumWidth += shape.getWidth() + GAP;
            sumHeight += shape.getHeight() + GAP;
        }
        double columnWidth = 2 * (hyperShape.getWidth() / 2 + GAP + maxWidth);
        double columnHeight = Math.max(sumHeight, hyperShape.getHeight());
        double rowWidth = Math.max(sumWidth, hyperShape.getWidth());
        double rowHeight = 2 * (hyperShape.getHeight() / 2 + GAP + maxHeight);
        return new Dimension((int)Math.ceil(Math.max(columnWidth, rowWidth)), 
                (int)Math.ceil(Math.max(columnHeight, rowHeight)));
    }
    
    /**
     * Places the members of the hypervertex in a row beside it, on the side away from 
     * {@code oppositeVertex}. If that side is taken by another neighbour, a free side is 
     * used.
     *
     * @param hyperVertex the hypervertex, it keeps its position
     * @param oppositeVertex the reaction partner of the hypervertex
     * @param vertices the members of the hypervertex
     */
    public void applyInternalLayout(V hyperVertex, V oppositeVertex, List<V> vertices)
    {
        if (vertices.isEmpty())
            return;
        Point2D hyperCoord = new Point2D.Double(this.layout.transform(hyperVertex).getX(), 
                this.layout.transform(hyperVertex).getY());
        
        // Members with edges of their own in the abstracted graph were placed by its layout
        // already; they keep their place and take their side like other neighbours.
        List<V> rowVertices = new ArrayList<V>();
        for (V vertex : vertices)
        {
            if (!this.layout.absGraph.containsVertex(vertex) 
                    || this.layout.absGraph.getIncidentEdges(vertex).size() <= 1)
                rowVertices.add(vertex);
        }
        if (rowVertices.isEmpty())
            return;
        boolean[] isTaken = new boolean[4];
        for (V neighbour : this.layout.absGraph.getNeighbors(hyperVertex))
        {
            if (!rowVertices.contains(neighbour))
                isTaken[this.getDirection(hyperCoord, this.layout.transform(neighbour))] = true;
        }
        int away = (this.getDirection(hyperCoord, this.layout.transform(oppositeVertex)) + 2) % 4;
        int direction = away;
        int[] order = {away, (away + 1) % 4, (away + 3) % 4};
        for (int i = 0; i < order.length; i++)
        {
            if (!isTaken[order[i]])
            {
                direction = order[i];
                break;
            }
        }
        
        boolean inColumn = (DIRECTIONS[direction][0] != 0);
        Collections.sort(rowVertices, new Comparator<V>()
        {
            @Override
            public int compare(V v1, V v2)
            {
                return v1.toString().compareTo(v2.toString());
            }
        });
        
        Rectangle hyperShape = this.vssa.transform(hyperVertex).getBounds();
        double maxAlong = 0;
        double span = -GAP;
        for (V vertex : rowVertices)
        {
            Rectangle shape = this.vssa.transform(vertex).getBounds();
            maxAlong = Math.max(maxAlong, inColumn ? shape.getWidth() : shape.getHeight());
            span += (inColumn ? shape.getHeight() : shape.getWidth()) + GAP;
        }
        double distance = (inColumn ? hyperShape.getWidth() : hyperShape.getHeight()) / 2 
                + GAP + maxAlong / 2;
        double position = -span / 2;
        for (V vertex : rowVertices)
        {
            Rectangle shape = this.vssa.transform(vertex).getBounds();
            double size = inColumn ? shape.getHeight() : shape.getWidth();
            double x = hyperCoord.getX() + DIRECTIONS[direction][0] * distance;
            double y = hyperCoord.getY() + DIRECTIONS[direction][1] * distance;
            if (inColumn)
                y += position + size / 2;
            else
                x += position + size / 2;
            position += size + GAP;
            this.layout.updateVertex(vertex, hyperVertex, x, y);
        }
    }
    
    /**
     * Places a loop, a reaction with only one side, at its compound. The loop vertex goes 
     * into the widest free angle between the placed neighbours of the compound, several 
     * loops of one compound share the free angles. The pseudonode of the loop and its 
     * side compounds and modifiers are placed between both.
     *
     * @param loopVertex the hypervertex of the missing side
     * @param labelLength the room of the label of the loop edge
     */
    public void applyInternalLoopLayout(V loopVertex, int labelLength)
    {
        V pseudoVertex = null;
        V compound = null;
        for (E edge : this.graph.getIncidentEdges(loopVertex))
        {
            if (((ReactionEdge)edge).edgeType == ReactionEdge.EdgeCType.MAINCEDGE)
                compound = this.graph.getOpposite(loopVertex, edge);
        }
        if (compound == null)
            return;
        if (((CompoundVertex)compound).compType == CompoundVertex.CompoundType.PSEUDONODE)
        {
            pseudoVertex = compound;
            for (E edge : this.graph.getIncidentEdges(pseudoVertex))
            {
                V vertex = this.graph.getOpposite(pseudoVertex, edge);
                if (((ReactionEdge)edge).edgeType == ReactionEdge.EdgeCType.MAINCEDGE 
                        && vertex != loopVertex)
                    compound = vertex;
            }
        }
        Point2D compoundCoord = this.layout.transform(compound);
        
        // Angles to the placed neighbours; loops and their groups are left out.
        List<Double> angles = new ArrayList<Double>();
        List<V> compoundLoops = new ArrayList<V>();
        for (V neighbour : this.graph.getNeighbors(compound))
        {
            V loop = this.getLoop(neighbour);
            if (loop != null)
            {
                if (!compoundLoops.contains(loop))
                    compoundLoops.add(loop);
                continue;
            }
            Point2D coord = this.layout.transform(neighbour);
            angles.add(Math.atan2(coord.getY() - compoundCoord.getY(), 
                    coord.getX() - compoundCoord.getX()));
        }
        Collections.sort(angles);
        Collections.sort(compoundLoops, new Comparator<V>()
        {
            @Override
            public int compare(V v1, V v2)
            {
                return v1.toString().compareTo(v2.toString());
            }
        });
        
        // The loops of the compound are spread over the gaps between the neighbours, each 
        // time into the gap with the widest share left.
        int gapCount = Math.max(1, angles.size());
        double[] gapStart = new double[gapCount];
        double[] gapSize = new double[gapCount];
        int[] loopCount = new int[gapCount];
        if (angles.isEmpty())
        {
            gapStart[0] = -Math.PI / 2;
            gapSize[0] = 2 * Math.PI;
        }
        for (int i = 0; i < angles.size(); i++)
        {
            gapStart[i] = angles.get(i);
            if (i + 1 < angles.size())
                gapSize[i] = angles.get(i + 1) - angles.get(i);
            else
                gapSize[i] = angles.get(0) + 2 * Math.PI - angles.get(i);
        }
        for (int i = 0; i < compoundLoops.size(); i++)
        {
            int best = 0;
            for (int j = 1; j < gapCount; j++)
            {
                if (gapSize[j] / (loopCount[j] + 1) > gapSize[best] / (loopCount[best] + 1))
                    best = j;
            }
            loopCount[best]++;
        }
        int loopIndex = compoundLoops.indexOf(loopVertex);
        double angle = -Math.PI / 2;
        double sector = 2 * Math.PI;
        for (int i = 0, k = 0; i < gapCount; i++)
        {
            for (int j = 0; j < loopCount[i]; j++, k++)
            {
                if (k == loopIndex)
                {
                    sector = gapSize[i] / (loopCount[i] + 1);
                    angle = gapStart[i] + sector * (j + 1);
                }
            }
        }
        
        Graph<V, E> pseudoGraph = null;
        List<V> movedVertices = new ArrayList<V>();
        movedVertices.add(loopVertex);
        if (pseudoVertex != null)
        {
            // The group of the pseudonode, as the BioNetLayout collects it for its edges.
            pseudoGraph = new SparseMultigraph<V, E>();
            pseudoGraph.addVertex(pseudoVertex);
            movedVertices.add(pseudoVertex);
            for (E edge : this.graph.getIncidentEdges(pseudoVertex))
            {
                V vertex = this.graph.getOpposite(pseudoVertex, edge);
                if (((ReactionEdge)edge).edgeType != ReactionEdge.EdgeCType.MAINCEDGE)
                {
                    pseudoGraph.addVertex(vertex);
                    if (this.graph.getSource(edge) == pseudoVertex)
                        pseudoGraph.addEdge(edge, pseudoVertex, vertex, this.graph.getEdgeType(edge));
                    else
                        pseudoGraph.addEdge(edge, vertex, pseudoVertex, this.graph.getEdgeType(edge));
                    if (!this.layout.absGraph.containsVertex(vertex))
                        movedVertices.add(vertex);
                }
            }
        }
        InternalEdgeLayout<V, E> internalEdgeLayout = new InternalEdgeLayout<V, E>(this.graph, 
                this.vssa, this.layout);
        Dimension groupLength = null;
        if (pseudoGraph != null)
            groupLength = internalEdgeLayout.calculateEdgeLength(pseudoGraph);
        
        // The first place in which the loop overlaps nothing is taken, otherwise the first one.
        double[] factors = {1, 1.5, 2, 3};
        double[] turns = {0, sector / 4, -sector / 4};
        for (int i = 0; i <= factors.length * turns.length; i++)
        {
            double direction = angle;
            double factor = 1;
            if (i < factors.length * turns.length)
            {
                factor = factors[i / turns.length];
                direction = angle + turns[i % turns.length];
            }
            double cos = Math.cos(direction);
            double sin = Math.sin(direction);
            double distance = Math.max(labelLength, MIN_EDGE_LENGTH) 
                    + this.getHalfExtent(compound, cos, sin) + this.getHalfExtent(loopVertex, cos, sin);
            if (groupLength != null)
                distance = Math.max(distance, Math.abs(cos) * groupLength.getWidth() 
                        + Math.abs(sin) * groupLength.getHeight());
            this.layout.transform(loopVertex).setLocation(
                    compoundCoord.getX() + factor * distance * cos, 
                    compoundCoord.getY() + factor * distance * sin);
            if (pseudoGraph != null)
                internalEdgeLayout.applyInternalEdgeLayout(pseudoGraph, compound, loopVertex, 
                        EdgeType.DIRECTED, new HashMap<V, Integer>(), false);
            if (i < factors.length * turns.length && !this.overlaps(movedVertices))
                return;
        }
    }
    
    /**
     * Returns the loop vertex the given vertex belongs to: the vertex itself if it is a 
     * loop vertex, the loop vertex at a pseudonode, otherwise {@code null}.
     */
    private V getLoop(V vertex)
    {
        if (this.isLoop(vertex))
            return vertex;
        if (((CompoundVertex)vertex).compType == CompoundVertex.CompoundType.PSEUDONODE)
        {
            for (E edge : this.graph.getIncidentEdges(vertex))
            {
                V opposite = this.graph.getOpposite(vertex, edge);
                if (((ReactionEdge)edge).edgeType == ReactionEdge.EdgeCType.MAINCEDGE 
                        && this.isLoop(opposite))
                    return opposite;
            }
        }
        return null;
    }
    
    /**
     * Checks if the vertex is the hypervertex of a loop.
     */
    private boolean isLoop(V vertex)
    {
        return ((CompoundVertex)vertex).compType == CompoundVertex.CompoundType.HYPERCOMPOUND 
                && ((CompoundVertex)vertex).getLabel().contains("loop");
    }
    
    /**
     * Checks if one of the given vertices overlaps a vertex which is no part of a loop.
     */
    private boolean overlaps(List<V> movedVertices)
    {
        for (V vertex : this.graph.getVertices())
        {
            if (movedVertices.contains(vertex) || this.getLoop(vertex) != null)
                continue;
            boolean isLoopGroup = false;
            for (V neighbour : this.graph.getNeighbors(vertex))
            {
                if (!this.layout.absGraph.containsVertex(vertex) && this.getLoop(neighbour) != null)
                    isLoopGroup = true;
            }
            if (isLoopGroup)
                continue;
            Point2D coord = this.layout.transform(vertex);
            Rectangle shape = this.vssa.transform(vertex).getBounds();
            for (V movedVertex : movedVertices)
            {
                Point2D movedCoord = this.layout.transform(movedVertex);
                Rectangle movedShape = this.vssa.transform(movedVertex).getBounds();
                if (2 * Math.abs(coord.getX() - movedCoord.getX()) < shape.getWidth() + movedShape.getWidth() 
                        && 2 * Math.abs(coord.getY() - movedCoord.getY()) < shape.getHeight() + movedShape.getHeight())
                    return true;
            }
        }
        return false;
    }
    
    /**
     * Returns half the extent of the vertex shape along the given direction.
     */
    private double getHalfExtent(V vertex, double cos, double sin)
    {
        Rectangle shape = this.vssa.transform(vertex).getBounds();
        return (Math.abs(cos) * shape.getWidth() + Math.abs(sin) * shape.getHeight()) / 2;
    }
    
    /**
     * Returns the direction (index into {@code DIRECTIONS}) from one point to another, 
     * snapped to the nearest axis.
     */
    private int getDirection(Point2D from, Point2D to)
    {
        double dx = to.getX() - from.getX();
        double dy = to.getY() - from.getY();
        if (Math.abs(dx) >= Math.abs(dy))
            return dx >= 0 ? 0 : 2;
        return dy >= 0 ? 1 : 3;
    }
}
