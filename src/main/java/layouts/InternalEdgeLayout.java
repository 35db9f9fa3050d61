package layouts;

import edu.uci.ics.jung.graph.Graph;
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

import org.sbml.jsbml.Reaction;
import org.sbml.jsbml.Species;

/**
 * Lays out the group of a pseudonode between the two ends of its reaction edge:
 * the pseudonode sits where the {@code PseudoVertexLocationTransformer} puts it,
 * the side reactants lie on one side of the edge towards the reactant, the side
 * products on the same side towards the product and the modifiers on the other
 * side beside the pseudonode.
 */
public class InternalEdgeLayout<V, E>
{
    /**
     * Gap between two shapes and between a shape and the main edge.
     */
    private static final int GAP = 10;
    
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
     * Orders vertices by their names, so each run takes the same order.
     */
    private final Comparator<V> nameComparator = new Comparator<V>()
    {
        @Override
        public int compare(V v1, V v2)
        {
            return v1.toString().compareTo(v2.toString());
        }
    };

    /**
     * Creates an internal edge layout for the main graph of the given layout.
     *
     * @param graph the main graph
     * @param vssa the shapetransformer
     * @param layout the layout which holds the coordinates
     */
    public InternalEdgeLayout(Graph<V, E> graph, VertexShapeSizeAspect<V, E> vssa, 
            BioNetLayout<V, E> layout)
    {
        this.graph = graph;
        this.vssa = vssa;
        this.layout = layout;
    }
    
    /**
     * Calculates the distance between the centres of the two ends of an edge that the 
     * group of a pseudonode needs, for a horizontal edge (width) and for a vertical edge 
     * (height). The room beside an edge that the group takes is included, since it has 
     * to fit between two parallel edges.
     *
     * @param pseudoGraph the pseudonode with its side compounds and modifiers
     * @return the needed edge length in horizontal and vertical direction
     */
    public Dimension calculateEdgeLength(Graph<V, E> pseudoGraph)
    {
        V pseudoVertex = this.getPseudoVertex(pseudoGraph);
        List<List<V>> group = this.getGroup(pseudoGraph, pseudoVertex);
        
        double endWidth = 0;
        double endHeight = 0;
        for (V vertex : this.getMainNeighbours(pseudoVertex))
        {
            endWidth = Math.max(endWidth, this.layout.getShapeWidth(vertex));
            endHeight = Math.max(endHeight, this.layout.getShapeHeight(vertex));
        }
        // [0] along a horizontal edge, [1] beside it, [2] along a vertical edge, [3] beside it
        double[] need = new double[4];
        for (int i = 0; i < 2; i++)
        {
            boolean horizontal = (i == 0);
            double endAlong = (horizontal ? endWidth : endHeight) / 2;
            double along = GAP + endAlong;
            double sideBeside = 0;
            for (int j = 0; j < 2; j++)
            {
                for (V vertex : group.get(j))
                {
                    along = Math.max(along, 2 * GAP + this.getExtent(vertex, horizontal) + endAlong);
                    sideBeside = Math.max(sideBeside, GAP + this.getExtent(vertex, !horizontal));
                }
            }
            double modifierSpan = -GAP;
            double modifierBeside = 0;
            for (V vertex : group.get(2))
            {
                modifierSpan += this.getExtent(vertex, horizontal) + GAP;
                modifierBeside = Math.max(modifierBeside, GAP + this.getExtent(vertex, !horizontal));
            }
            if (!group.get(2).isEmpty())
                along = Math.max(along, modifierSpan / 2 + GAP + endAlong);
            need[2 * i] = 2 * along;
            need[2 * i + 1] = sideBeside + modifierBeside + 2 * GAP;
        }
        return new Dimension((int)Math.ceil(Math.max(need[0], need[3])), 
                (int)Math.ceil(Math.max(need[2], need[1])));
    }
    
    /**
     * Places the pseudonode of {@code pseudoGraph} between {@code first} and 
     * {@code second} and its side compounds and modifiers around it. Only vertices 
     * which are not in the abstracted graph are moved, so the result does not depend 
     * on how often this is called.
     * Each pseudonode of the bundle between both ends gets a slot, the group of a 
     * pseudonode is shifted beside the edge by its slot.
     *
     * @param pseudoGraph the pseudonode with its side compounds and modifiers
     * @param first the source of the abstracted edge
     * @param second the destination of the abstracted edge
     * @param edgeType the type of the abstracted edge
     * @param pseudoVertexPositions the slots of all pseudonodes between both ends, 
     *          -1 if a pseudonode has no slot yet
     * @param hasEdgesWithoutPseudoVertex if there is an edge without pseudonode between 
     *          both ends; it takes the middle, if the main graph has it
     * @return the slots of all pseudonodes between both ends
     */
    public HashMap<V, Integer> applyInternalEdgeLayout(Graph<V, E> pseudoGraph, V first, 
            V second, EdgeType edgeType, HashMap<V, Integer> pseudoVertexPositions, 
            boolean hasEdgesWithoutPseudoVertex)
    {
        // Free slots are given in the order of the names, so every call gives the same.
        List<V> bundle = new ArrayList<V>(pseudoVertexPositions.keySet());
        Collections.sort(bundle, this.nameComparator);
        for (V vertex : bundle)
        {
            if (pseudoVertexPositions.get(vertex) < 0)
            {
                int slot = 0;
                while (pseudoVertexPositions.containsValue(slot))
                    slot++;
                pseudoVertexPositions.put(vertex, slot);
            }
        }
        V pseudoVertex = this.getPseudoVertex(pseudoGraph);
        int slot = 0;
        if (pseudoVertexPositions.containsKey(pseudoVertex))
            slot = pseudoVertexPositions.get(pseudoVertex);
        
        // Both halves of a split reversible reaction give the same order: reactant first.
        Reaction reaction = null;
        for (E edge : this.graph.getIncidentEdges(pseudoVertex))
        {
            if (((ReactionEdge)edge).edgeType == ReactionEdge.EdgeCType.MAINCEDGE)
                reaction = ((ReactionEdge)edge).getReaction();
        }
        V start = first;
        V end = second;
        if (reaction != null && !this.isReactantSide(first, reaction) 
                && this.isReactantSide(second, reaction))
        {
            start = second;
            end = first;
        }
        Point2D startCoord = this.layout.transform(start);
        Point2D endCoord = this.layout.transform(end);
        double length = startCoord.distance(endCoord);
        double ux = 1;
        double uy = 0;
        if (length > 0)
        {
            ux = (endCoord.getX() - startCoord.getX()) / length;
            uy = (endCoord.getY() - startCoord.getY()) / length;
        }
        double nx = -uy;
        double ny = ux;
        
        // The pseudonode goes where the GraphApplet will put it anyway.
        Point2D pseudoCoord = new PseudoVertexLocationTransformer<V, E>(this.layout, this.graph).
                transform(pseudoVertex);
        if (Double.isNaN(pseudoCoord.getX()) || Double.isNaN(pseudoCoord.getY()))
            pseudoCoord = new Point2D.Double((startCoord.getX() + endCoord.getX()) / 2, 
                    (startCoord.getY() + endCoord.getY()) / 2);
        this.layout.transform(pseudoVertex).setLocation(pseudoCoord);
        
        List<List<V>> group = this.getGroup(pseudoGraph, pseudoVertex);
        HashMap<V, Point2D.Double> coords = new HashMap<V, Point2D.Double>();
        
        // along: distance from the pseudonode along the edge, beside: distance from the edge
        Rectangle startShape = this.vssa.transform(start).getBounds();
        Rectangle endShape = this.vssa.transform(end).getBounds();
        double sideExtent = 0;
        for (int j = 0; j < 2; j++)
        {
            Rectangle endpointShape = (j == 0) ? startShape : endShape;
            for (V vertex : group.get(j))
            {
                Rectangle shape = this.vssa.transform(vertex).getBounds();
                double along = GAP + this.along(shape, ux, uy) / 2;
                double beside = GAP + this.along(shape, nx, ny) / 2;
                // Too short an edge: the shape moves away from the edge until it clears the end.
                if (length / 2 < along + this.along(shape, ux, uy) / 2 + GAP 
                        + this.along(endpointShape, ux, uy) / 2)
                    beside = Math.max(beside, this.along(endpointShape, nx, ny) / 2 + GAP 
                            + this.along(shape, nx, ny) / 2);
                if (j == 0)
                    along = -along;
                coords.put(vertex, new Point2D.Double(along, -beside));
                sideExtent = Math.max(sideExtent, beside + this.along(shape, nx, ny) / 2);
            }
        }
        double span = -GAP;
        double maxBeside = 0;
        for (V vertex : group.get(2))
        {
            Rectangle shape = this.vssa.transform(vertex).getBounds();
            span += this.along(shape, ux, uy) + GAP;
            maxBeside = Math.max(maxBeside, this.along(shape, nx, ny));
        }
        double beside = GAP + maxBeside / 2;
        if (length / 2 < span / 2 + GAP + Math.max(this.along(startShape, ux, uy), 
                this.along(endShape, ux, uy)) / 2)
            beside = Math.max(beside, Math.max(this.along(startShape, nx, ny), 
                    this.along(endShape, nx, ny)) / 2 + GAP + maxBeside / 2);
        double along = -span / 2;
        for (V vertex : group.get(2))
        {
            Rectangle shape = this.vssa.transform(vertex).getBounds();
            coords.put(vertex, new Point2D.Double(along + this.along(shape, ux, uy) / 2, beside));
            along += this.along(shape, ux, uy) + GAP;
        }
        // Groups of further pseudonodes between both ends are shifted beside the edge, always 
        // to the same side of the bundle. A straight edge between both ends takes the middle.
        if (hasEdgesWithoutPseudoVertex && (this.graph.findEdge(first, second) != null 
                || this.graph.findEdge(second, first) != null))
            slot++;
        double shift = slot * (sideExtent + beside + maxBeside / 2 + GAP);
        if (start.toString().compareTo(end.toString()) > 0)
            shift = -shift;
        for (V vertex : coords.keySet())
        {
            Point2D.Double coord = coords.get(vertex);
            double besideShift = coord.getY() + shift;
            this.layout.transform(vertex).setLocation(
                    pseudoCoord.getX() + coord.getX() * ux + besideShift * nx, 
                    pseudoCoord.getY() + coord.getX() * uy + besideShift * ny);
        }
        return pseudoVertexPositions;
    }
    
    /**
     * Returns the extent of a shape along the given unit direction.
     */
    private double along(Rectangle shape, double ux, double uy)
    {
        return Math.abs(ux) * shape.getWidth() + Math.abs(uy) * shape.getHeight();
    }
    
    /**
     * Returns the width of the vertex if {@code horizontal}, otherwise its height.
     */
    private double getExtent(V vertex, boolean horizontal)
    {
        Rectangle shape = this.vssa.transform(vertex).getBounds();
        if (horizontal)
            return shape.getWidth();
        return shape.getHeight();
    }
    
    /**
     * Returns the pseudonode of the graph.
     */
    private V getPseudoVertex(Graph<V, E> pseudoGraph)
    {
        for (V vertex : pseudoGraph.getVertices())
        {
            if (((CompoundVertex)vertex).compType == CompoundVertex.CompoundType.PSEUDONODE)
                return vertex;
        }
        return null;
    }
    
    /**
     * Returns the ends of the main edges of the pseudonode.
     */
    private List<V> getMainNeighbours(V pseudoVertex)
    {
        List<V> neighbours = new ArrayList<V>();
        for (E edge : this.graph.getIncidentEdges(pseudoVertex))
        {
            V vertex = this.graph.getOpposite(pseudoVertex, edge);
            if (((ReactionEdge)edge).edgeType == ReactionEdge.EdgeCType.MAINCEDGE 
                    && !neighbours.contains(vertex))
                neighbours.add(vertex);
        }
        return neighbours;
    }
    
    /**
     * Returns the vertices of the group which this layout places: the side reactants, 
     * the side products and the modifiers of the pseudonode. Vertices of the abstracted 
     * graph or with a main edge keep their place, a modifier of several pseudonodes is 
     * placed only beside the first of them.
     */
    private List<List<V>> getGroup(Graph<V, E> pseudoGraph, V pseudoVertex)
    {
        List<List<V>> group = new ArrayList<List<V>>();
        for (int i = 0; i < 3; i++)
            group.add(new ArrayList<V>());
        
        for (E edge : pseudoGraph.getIncidentEdges(pseudoVertex))
        {
            ReactionEdge reactionEdge = (ReactionEdge)edge;
            V vertex = pseudoGraph.getOpposite(pseudoVertex, edge);
            if (reactionEdge.edgeType == ReactionEdge.EdgeCType.MAINCEDGE 
                    || this.layout.absGraph.containsVertex(vertex))
                continue;
            boolean isMovable = true;
            V owner = null;
            for (E incidentEdge : this.graph.getIncidentEdges(vertex))
            {
                V opposite = this.graph.getOpposite(vertex, incidentEdge);
                if (((ReactionEdge)incidentEdge).edgeType == ReactionEdge.EdgeCType.MAINCEDGE)
                    isMovable = false;
                else if (owner == null || this.nameComparator.compare(opposite, owner) < 0)
                    owner = opposite;
            }
            if (!isMovable)
                continue;
            if (reactionEdge.edgeType == ReactionEdge.EdgeCType.MODIFIERE)
            {
                if (owner == pseudoVertex)
                    group.get(2).add(vertex);
            }
            else if (reactionEdge.getEndpoints().getFirst().equals(pseudoVertex))
                group.get(1).add(vertex);
            else
                group.get(0).add(vertex);
        }
        for (List<V> part : group)
            Collections.sort(part, this.nameComparator);
        return group;
    }
    
    /**
     * Checks if the vertex is a reactant of the reaction, or for a hypervertex, if one of 
     * its members is.
     */
    private boolean isReactantSide(V vertex, Reaction reaction)
    {
        Species species = ((CompoundVertex)vertex).getSpecies();
        if (species != null)
            return reaction.hasReactant(species);
        for (E edge : this.graph.getIncidentEdges(vertex))
        {
            if (((ReactionEdge)edge).edgeType == ReactionEdge.EdgeCType.MAINCEDGE 
                    && ((ReactionEdge)edge).getReaction() == null)
            {
                species = ((CompoundVertex)this.graph.getOpposite(vertex, edge)).getSpecies();
                if (species != null && reaction.hasReactant(species))
                    return true;
            }
        }
        return false;
    }
}
