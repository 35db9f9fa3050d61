/*
 * Computes a top-down layered placement for a JUNG graph in passes that share the vertex
 * coordinates as their state. doLayout first gives each vertex a layer (y) by walking successors
 * from the source vertices chosen by findRoots. It then spreads children left and right under
 * their parents in assignOrderToVertices, and cleanUp separates colliding vertices and widens
 * layers and slots to fit the shapes. Vertices still at the origin afterwards are copied into a
 * fresh graph of the same class, laid out by a nested doLayout and moved to the right of what was
 * already placed. initialize runs doLayout and then end, which pushes the placed groups apart and
 * finally centres or scales everything into the layout size.
 */
package layouts;

import edu.uci.ics.jung.algorithms.layout.AbstractLayout;
import edu.uci.ics.jung.graph.Graph;
import edu.uci.ics.jung.graph.util.EdgeType;

import graph.ArchetypeEdge;
import graph.ArchetypeVertex;
import graph.bioNetwork.CompoundVertex;

import interf.GraphApplet;
import interf.VertexShapeSizeAspect;

import java.awt.Dimension;
import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

/**
 * Arranges the graph elements in an intelligent way. Determines the root element and arranges the other elements
 * (for example) top down in a way that fans out nicely.
 */
public class HierarchicalLayout<V, E> extends AbstractLayout<V, E> {

    /**
     * Y of the layer being filled during layering, in pixels; divided by layerIncrement it is the
     * index into layerMatrix.
     */
    private int layer;
    /**
     * Pixel height of one layer; every layer index is y / layerIncrement, so layer 1 sits at y 50.
     */
    private int layerIncrement = 50;
    /**
     * Minimum vertical gap kept between the shapes of neighbouring layers when cleanUp stretches
     * them.
     */
    private int layerDistance = 10;
    /**
     * Pixel width of one horizontal slot; slot numbers are x / widthIncrement rounded, and
     * children are spaced one slot apart.
     */
    private int widthIncrement = 20;
    /**
     * Minimum horizontal gap between shapes in neighbouring slots, and between groups in end.
     */
    private int widthDistance = 10;
    /**
     * Together with maxSlot, the lowest and highest slot reached by assignOrderToVertices; cleanUp
     * indexes its width table by slot - minSlot.
     */
    private int minSlot = 0;
    private int maxSlot = 0;

    /**
     * Vertices per layer, indexed by y / layerIncrement; index 0 holds the vertices without edges,
     * which cleanUp places in a separate column.
     */
    private ArrayList<ArrayList<V>> layerMatrix;
    /**
     * Vertices still at (0,0) after a pass, i.e. reached from no root; the nested doLayout lays
     * them out again.
     */
    private ArrayList<V> disconnectedComponentVertices;
    /**
     * One entry per edge touching those vertices, as [edge, source or first endpoint, destination
     * or second endpoint, EdgeType], so the edges can be rebuilt in the temporary graph.
     */
    private ArrayList<ArrayList<Object>> disconnectedComponentEdges;
    /**
     * Starting vertex chosen by findRoots; doLayout uses it only when the graph has no vertex
     * without incoming edges.
     */
    private V rootVertex;

    /**
     * Negative x used as a marker while layering: every vertex is reset to x 0 and a vertex placed
     * from the current root gets x = trackNr (-1, -2, ...), so x >= 0 means not yet layered and x
     * == trackNr means placed on this track.
     */
    private int trackNr;

    /**
     * Supplies shape bounds when a GraphApplet is given; otherwise null, and shapes count as size
     * 0 unless a BioNetLayout base layout supplies them.
     */
    private VertexShapeSizeAspect<V, E> vssa;
    /**
     * When set, transform and getSize delegate to it, so positions are read from and written into
     * its map, and end skips placeGraph.
     */
    private AbstractLayout<V, E> baseLayout = null;

    /**
     * Groups of placed vertices, one per doLayout pass, the top-level pass first and nested passes
     * after it; end shifts each group clear of the one before.
     */
    private ArrayList<ArrayList<V>> unconnectedVertices = new ArrayList<>();

    /**
     * Graph laid out by initialize; setGraph replaces it without touching the inherited graph
     * field that placeGraph and the temporary-graph creation use.
     */
    private Graph<V, E> newGraph;

    public HierarchicalLayout(Graph<V, E> g) {
        this(g, null, null);
    }

    public HierarchicalLayout(Graph<V, E> g, GraphApplet<ArchetypeVertex, ArchetypeEdge> graphApplet) {
        this(g, graphApplet, null);
    }

    public HierarchicalLayout(Graph<V, E> g, GraphApplet<ArchetypeVertex, ArchetypeEdge> graphApplet, AbstractLayout<V, E> absL) {

        super(g);
        this.newGraph = g;

        if (graphApplet != null) {
            // The viewer's shape transformer is cast to VertexShapeSizeAspect, so when an applet
            // is passed its viewer must be using that transformer.
            vssa = (VertexShapeSizeAspect<V, E>) graphApplet.vv.getRenderContext().getVertexShapeTransformer();
        }

        this.baseLayout = absL;
    }

    @Override
    public void initialize() {
        // reset also comes through here, so a new layout always recomputes everything from
        // scratch.
        doLayout(newGraph);
        end();
    }

    public void setLayerDistance(int distance) {
        this.layerDistance = distance;
    }

    public void setWidthDistance(int distance) {
        this.widthDistance = distance;
    }

    public void doLayout(Graph<V, E> g) {

        if (graphIsEmpty(g)) return;

        // Reset so that the first root gets track -1.
        trackNr = 0;

        disconnectedComponentVertices = new ArrayList<>();
        disconnectedComponentEdges = new ArrayList<>();

        // Putting every vertex at (0,0) makes x >= 0 mean unlayered and, after all passes, (0,0)
        // mean unreached; findDisconnectedComponents relies on this.
        for (V vertex : g.getVertices()) {
            Point2D vertexCoord = transform(vertex);
            vertexCoord.setLocation(0, 0);
        }

        // initial capacity of 20 layers with 20 vertices each; layer 0 holds the isolated vertices

        layerMatrix = new ArrayList<>(20);
        // Layer 0 (isolated vertices) and layer 1 (the top layer) must exist before findRoots and
        // the root loop add to them; deeper layers are appended by assignLayerToVertices.
        layerMatrix.add(new ArrayList<>(20));
        layerMatrix.add(new ArrayList<>(20));

        Object[] vertices = g.getVertices().toArray();

        // findRoots also fills layer 0 and sets rootVertex as side effects.
        ArrayList<V> roots = findRoots(g, (V[]) vertices);

        if (roots.size()!= 0) {

            Iterator<V> rootsIterator = roots.iterator();

            while (rootsIterator.hasNext()) {

                V currentRoot = rootsIterator.next();
                Point2D currentRootCoord = transform(currentRoot);

                // Each source gets its own track number and starts in layer 1 (y 50).
                trackNr--;
                layer = layerIncrement;

                currentRootCoord.setLocation(trackNr, layer);
                layer += layerIncrement;

                Collection<V> path = g.getSuccessors(currentRoot);
                Iterator<V> pathIterator = path.iterator();

                // minLayer starts as the layer of the first successor; the loop looks for a higher
                // successor layer that still lies more than one layer below the root.
                int minLayer = (int) (transform(path.iterator().next()).getY() / layerIncrement);
                boolean ok = true;
                boolean iterate = false;

                while (pathIterator.hasNext()) {

                    V checkVertex = pathIterator.next();
                    // Clears any lock left on the successor so the recursive passes below may
                    // visit it.
                    lock(checkVertex, false);

                    // A successor still at y 0 was not layered by an earlier root, so this root
                    // must layer its successors itself.
                    if ((int) (transform(checkVertex).getY()) < layerIncrement) {

                        ok = false;
                        iterate = true;
                        break;

                    }

                    // A successor layered by an earlier root and higher than those seen so far:
                    // the root may follow it only if it lies more than one layer below the root's
                    // layer 1; otherwise the root stays in layer 1.
                    if ((int) (transform(checkVertex).getY() / layerIncrement) < minLayer) {

                        if ((int) (transform(checkVertex).getY() / layerIncrement) > (int) (currentRootCoord.getY() / layerIncrement) + 1) {

                            minLayer = (int) (transform(checkVertex).getY() / layerIncrement);

                        } else {

                            ok = false;

                        }

                    }

                }

                pathIterator = path.iterator();

                // Example: the successors already sit in layers 4 and 5, so minLayer is 4 and the
                // root moves to layer 3 (y 150), directly above its nearest successor.
                if (ok) {

                    layerMatrix.get(minLayer-1).add(currentRoot);
                    currentRootCoord.setLocation(currentRootCoord.getX(), (minLayer-1)*layerIncrement);

                } else {

                    // The root keeps y 50 here; only when a successor was unlayered are its
                    // successors walked from layer 2 (layer is already 100).
                    layerMatrix.get(1).add(currentRoot);

                    if (iterate) {

                        assignLayerToVertices(g, path);

                    }

                }

            }

            rootsIterator = roots.iterator();

            int numOfSources = roots.size();
            int doneSources = 0;

            // Ordering starts only after every root has its layer, because assignOrderToVertices
            // compares y values to find the children below a parent.
            while (rootsIterator.hasNext()) {

                V currentRoot = rootsIterator.next();
                Point2D currentRootCoord = transform(currentRoot);

                double offset = 1/(double)numOfSources;

                // offset is 1/numOfSources and roots.size() equals numOfSources, so the first term
                // is always widthIncrement: roots sit at x 20, 220, 420, ..., ten slots apart, and
                // none is below widthIncrement, so assignOrderToVertices counts them as ordered
                // parents.
                currentRootCoord.setLocation((roots.size()*widthIncrement*offset)+(10*widthIncrement*doneSources), currentRootCoord.getY());

                assignOrderToVertices(g, g.getSuccessors(currentRoot), currentRoot);

                doneSources++;

            }

            trackNr = 0;

        } else {

            // Without a vertex that may start the layering nothing is placed.
            if (rootVertex == null) return;

            // With no source vertex, rootVertex (for example a vertex on a cycle) becomes the
            // single top vertex, at track -1 in layer 1.
            trackNr = -1;
            layer = layerIncrement;

            Point2D rootVertexCoord = transform(rootVertex);
            rootVertexCoord.setLocation(trackNr, layer);

            layerMatrix.get(1).add(rootVertex);

            layer += layerIncrement;

            Collection<V> path = g.getSuccessors(rootVertex);

            if (path == null) return;

            // Locking the root while its successors are layered stops a cycle that leads back to
            // it from moving it down or recursing into it again.
            lock(rootVertex, true);

            assignLayerToVertices(g, path);

            lock(rootVertex, false);

            assignOrderToVertices(g, g.getSuccessors(rootVertex), rootVertex);
        }

        // cleanUp must run before findDisconnectedComponents: it moves the isolated vertices away
        // from (0,0), so only vertices no root reached remain there.
        double maxX = cleanUp();

        findDisconnectedComponents(g);

        if (!disconnectedComponentVertices.isEmpty()) {

            try {

                // lay out the vertices that were not reached as a separate graph placed to the right
                Graph<V, E> tempGraph = graph.getClass().newInstance();

                for (V vertex : disconnectedComponentVertices) {

                    tempGraph.addVertex(vertex);

                }

                for (ArrayList<Object> edgeInformation : disconnectedComponentEdges) {

                    tempGraph.addEdge((E) edgeInformation.get(0), (V) edgeInformation.get(1), (V) edgeInformation.get(2), (EdgeType) edgeInformation.get(3));

                }

                // Reset so that minSlot afterwards reflects only the nested layout.
                minSlot = 0;
                maxSlot = 0;

                // The nested pass writes into the same coordinate store, since transform is
                // shared, and appends its placed vertices as a new group to unconnectedVertices.
                doLayout(tempGraph);

                Collection<V> newVertices = tempGraph.getVertices();

                Iterator<V> newVerticesIterator = newVertices.iterator();

                // If the nested layout reaches left of x 0, the offset grows by that extent plus
                // two slots: minSlot -3 adds (3 + 2) * 20 = 100 to maxX.
                if (minSlot < 0) maxX -= (minSlot-2)*widthIncrement;

                while (newVerticesIterator.hasNext()) {

                    V tempVertex = newVerticesIterator.next();
                    Point2D tempVertexCoord = transform(tempVertex);

                    tempVertexCoord.setLocation(tempVertexCoord.getX() + maxX, tempVertexCoord.getY());

                }

            } catch (InstantiationException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }
    }

    public boolean graphIsEmpty(Graph<V, E> g) {

        if (g.getVertexCount() > 0) {

            return false;

        } else {

            return true;

        }

    }

    /**
     * Places nextVertices on the layer at y = layer and recurses depth-first into the successors
     * of each vertex on the current track, one layer further down, so a vertex ends in the deepest
     * layer reached along the paths walked. Locks mark the vertices on the current recursion path;
     * they stop cycles from recursing forever and keep those vertices from being moved.
     */
    private void assignLayerToVertices(Graph<V, E> g, Collection<V> nextVertices) {

        // The recursion goes down one layer at a time, so at most one new list is needed to make
        // index layer / layerIncrement valid.
        if (layerMatrix.size() == (layer / layerIncrement)) {
            layerMatrix.add(new ArrayList<>(20));
        }

        Iterator<V> iterator = nextVertices.iterator();

        while (iterator.hasNext()) {

            V tempVertex = iterator.next();
            Point2D tempVertexCoord = transform(tempVertex);

            // x >= 0: the vertex was never layered, so it simply joins the current layer on this
            // track.
            if (tempVertexCoord.getX() >= 0) {

                tempVertexCoord.setLocation(trackNr, layer);
                layerMatrix.get(layer / layerIncrement).add(tempVertex);

            } else if (tempVertexCoord.getY() < layer) {

                // A vertex layered earlier at a smaller y is moved down to this layer, unless it
                // is locked on the current path.
                if (!isLocked(tempVertex)) {

                    //move vertices down, if a vertex has been already placed before with a higher layer
                    layerMatrix.get((int) (tempVertexCoord.getY() / layerIncrement)).remove(tempVertex);
                    layerMatrix.get((layer / layerIncrement)).add(tempVertex);
                    tempVertexCoord.setLocation(trackNr, layer);

                    Collection<V> allCurrentPredecessors = g.getPredecessors(tempVertex);
                    Iterator<V> predecessorIterator = allCurrentPredecessors.iterator();

                    while (predecessorIterator.hasNext()) {
                        V currentPredecessor = predecessorIterator.next();
                        Point2D currentPredecessorCoord = transform(currentPredecessor);

                        // Predecessors not yet layered (y below layerIncrement) are left alone.
                        if (currentPredecessorCoord.getY() < layerIncrement) continue;

                        int negLayer = layer - layerIncrement;

                        // A predecessor that is not directly above the moved vertex may be pulled
                        // down to sit just above its nearest successor.
                        if (!layerMatrix.get(negLayer / layerIncrement).contains(currentPredecessor)) {

                            Collection<V> pSuccessors = g.getSuccessors(currentPredecessor);
                            Iterator<V> pSuccessorsIterator = pSuccessors.iterator();
                            // minLayer becomes the smallest layer index among the predecessor's
                            // successors.
                            int minLayer = (int) (transform(pSuccessors.iterator().next())).getY() / layerIncrement;

                            while (pSuccessorsIterator.hasNext()) {

                                V pSuccessor = pSuccessorsIterator.next();

                                if ((int) (transform(pSuccessor).getY() / layerIncrement) < minLayer) {

                                    minLayer = (int) (transform(pSuccessor).getY() / layerIncrement);

                                }

                            }

                            // Example: the predecessor is in layer 2 and its nearest successor is
                            // now in layer 5, so it moves to layer 4 (y 200); if that successor
                            // were in layer 3, nothing would change.
                            if (minLayer > (int) (currentPredecessorCoord.getY() / layerIncrement) + 1) {

                                if (!layerMatrix.get(minLayer-1).contains(currentPredecessor)) {

                                    layerMatrix.get((int) (currentPredecessorCoord.getY() / layerIncrement)).remove(currentPredecessor);
                                    layerMatrix.get(minLayer-1).add(currentPredecessor);

                                }

                                currentPredecessorCoord.setLocation(trackNr, (minLayer-1)*layerIncrement);

                                // The chain above is pulled down too: while the current vertex has
                                // exactly one parent above it, the first predecessor returned by
                                // the graph is put one layer above it and the walk continues from
                                // there.
                                while (getNumberOfParentVertices(g, currentPredecessor) == 1) {

                                    negLayer = ((int) currentPredecessorCoord.getY()) - layerIncrement;
                                    Collection<V> nextPredecessors = g.getPredecessors(currentPredecessor);
                                    currentPredecessor = nextPredecessors.iterator().next();
                                    currentPredecessorCoord = transform(currentPredecessor);

                                    if (!layerMatrix.get(negLayer / layerIncrement).contains(currentPredecessor)) {

                                        layerMatrix.get((int) (currentPredecessorCoord.getY() / layerIncrement)).remove(currentPredecessor);
                                        layerMatrix.get(negLayer / layerIncrement).add(currentPredecessor);

                                    }

                                    currentPredecessorCoord.setLocation(trackNr, negLayer);

                                }

                            }

                        }

                    }

                }

            }

            //continue with the successors of vertices placed on the current track

            if (tempVertexCoord.getX() == trackNr && !isLocked(tempVertex)) {

                // Locked while its successors are processed, so a cycle back to it neither moves
                // it nor recurses again; layer is raised for the call and restored afterwards so
                // the remaining siblings stay on this layer.
                lock(tempVertex, true);

                layer += layerIncrement;

                assignLayerToVertices(g, g.getSuccessors(tempVertex));

                layer -= layerIncrement;

                lock(tempVertex, false);

            }

        }

    }

    /**
     * Counts distinct vertices with an edge into vertex that sit strictly above it (smaller y);
     * two in-edges from the same vertex count once, and in-neighbours on the same or a lower layer
     * are ignored.
     */
    private int getNumberOfParentVertices(Graph<V, E> g, V vertex) {

        ArrayList<V> parentVertices = new ArrayList<>();

        for (E edge : g.getInEdges(vertex)) {

            V oppositeVertex = g.getOpposite(vertex, edge);

            if (transform(oppositeVertex).getY() < transform(vertex).getY()) {

                if (!parentVertices.contains(oppositeVertex)) {

                    parentVertices.add(oppositeVertex);

                }

            }

        }

        return parentVertices.size();

    }

    /**
     * Sets x for the children of root (its successors below it) and recurses into each child's
     * successors. Children with a single parent above are spread symmetrically under root;
     * children with several parents go to the average x of their already ordered parents, moved
     * outside the band of the single-parent children if they would fall inside it.
     */
    private void assignOrderToVertices(Graph<V, E> g, Collection<V> nextVertices, V root) {

        Point2D superVertexCoord = transform(root);

        if (nextVertices.isEmpty()) return;

        Iterator<V> nextVerticesIterator = nextVertices.iterator();

        ArrayList<V> regVertices = new ArrayList<>();
        ArrayList<V> nonRegVertices = new ArrayList<>();

        int numOfDoneRegVertices = 0;

        while (nextVerticesIterator.hasNext()) {

            V tempVertex = nextVerticesIterator.next();

            // Successors on the same or a higher layer are not ordered from this parent.
            if (transform(tempVertex).getY() > superVertexCoord.getY()) {

                if (getNumberOfParentVertices(g, tempVertex) == 1) {

                    regVertices.add(tempVertex);

                } else {

                    nonRegVertices.add(tempVertex);

                }

            }

        }

        // leftEnd and rightEnd bound the band of single-parent children. Example: rootX 100 and
        // two such children give leftEnd 80, mult 2 and rightEnd 120, matching their positions 80
        // and 120.
        double leftEnd = superVertexCoord.getX() - ((regVertices.size()/2.0)*widthIncrement);

        int mult;

        if (regVertices.size()%2 == 0) {

            mult = regVertices.size();

        } else {

            mult = regVertices.size()-1;

        }

        double rightEnd = leftEnd + (mult*widthIncrement);

        Iterator<V> nonRegVerticesIterator = nonRegVertices.iterator();
        Iterator<V> regVerticesIterator = regVertices.iterator();

        // Multi-parent children are handled first, then the single-parent ones, one vertex per
        // round.
        while (nonRegVerticesIterator.hasNext() || regVerticesIterator.hasNext()) {

            V tempVertex;
            Point2D tempVertexCoord;

            if (nonRegVerticesIterator.hasNext()) {

                tempVertex = nonRegVerticesIterator.next();
                tempVertexCoord = transform(tempVertex);

                double totalX = 0;
                int totalSuperVertices = 0;

                Collection<V> tempPredecessors = g.getPredecessors(tempVertex);
                Iterator<V> tempPredecessorsIterator = tempPredecessors.iterator();

                while (tempPredecessorsIterator.hasNext()) {

                    V tempSuperVertex = tempPredecessorsIterator.next();
                    Point2D tempSuperVertexCoord = transform(tempSuperVertex);

                    // Parents with x below widthIncrement have not been ordered yet (layered but
                    // unordered vertices still hold their negative track number) and are left out
                    // of the average.
                    if (tempSuperVertexCoord.getX() < widthIncrement) continue;

                    totalX += tempSuperVertexCoord.getX();
                    totalSuperVertices++;

                }

                if (totalSuperVertices != 0) {

                    // The average is truncated and snapped down to a multiple of widthIncrement by
                    // integer division: parents at 100 and 140 give 120, parents at 100 and 130
                    // give 115 and then 100.
                    double resultX = ((int) (totalX/totalSuperVertices))/widthIncrement*widthIncrement;

                    // Inside the band it would sit among the single-parent children, so it goes
                    // one slot past the end on its side of root and that end moves out, keeping
                    // later multi-parent children off it.
                    if (resultX >= leftEnd && resultX <= rightEnd) {

                        if (resultX <= superVertexCoord.getX()) {

                            resultX = leftEnd - widthIncrement;
                            leftEnd -= widthIncrement;

                        } else {

                            resultX = rightEnd + widthIncrement;
                            rightEnd += widthIncrement;

                        }

                    }

                    tempVertexCoord.setLocation(resultX, tempVertexCoord.getY());

                }

            } else {

                tempVertex = regVerticesIterator.next();
                tempVertexCoord = transform(tempVertex);

                // Locked vertices are on the current recursion path and keep their x.
                if (!isLocked(tempVertex) && getNumberOfParentVertices(g, tempVertex) == 1) {

                    if (regVertices.size() == 1) {

                        tempVertexCoord.setLocation(superVertexCoord.getX(), tempVertexCoord.getY());

                    } else {

                        // Children start half their count in slots left of root and step one slot
                        // right each; with an even count the slot under root is skipped. Example:
                        // rootX 100 and four children give 60, 80, 120, 140; three give 80, 100,
                        // 120.
                        tempVertexCoord.setLocation(superVertexCoord.getX() - ((regVertices.size()/2)*widthIncrement), tempVertexCoord.getY());

                        if (regVertices.size()%2 == 0) {

                            if (numOfDoneRegVertices >= regVertices.size()/2) {

                                tempVertexCoord.setLocation(tempVertexCoord.getX() + (numOfDoneRegVertices * widthIncrement) + widthIncrement, tempVertexCoord.getY());

                            } else {

                                tempVertexCoord.setLocation(tempVertexCoord.getX() + (numOfDoneRegVertices * widthIncrement), tempVertexCoord.getY());

                            }

                        } else {

                            tempVertexCoord.setLocation(tempVertexCoord.getX() + (numOfDoneRegVertices * widthIncrement), tempVertexCoord.getY());

                        }

                        numOfDoneRegVertices++;

                    }

                }

            }

            // Records the leftmost and rightmost slot used, which cleanUp needs to size its width
            // table.
            int slot = (int) Math.round(tempVertexCoord.getX() / widthIncrement);

            if (slot < minSlot) {
                minSlot = slot;
            } else if (slot > maxSlot) {
                maxSlot = slot;
            }

            // Recursion happens only if the child is not already on the path, which stops cycles;
            // the lock is released afterwards, so a vertex reached from several parents is ordered
            // again from each.
            if (!isLocked(tempVertex)) {

                lock(tempVertex, true);

                assignOrderToVertices(g, g.getSuccessors(tempVertex), tempVertex);

                lock(tempVertex, false);

            }

        }

    }

    private void end() {

        // With one group or none, only the final fit is needed.
        if (unconnectedVertices.size() <= 1) {

            if (baseLayout == null) placeGraph();
            return;

        }

        // For each group the Dimension is used as a pair: width holds the leftmost shape edge and
        // height the rightmost, both stored as ints.
        ArrayList<Dimension> minMax = new ArrayList<>();

        for (ArrayList<V> vertices : unconnectedVertices) {

            Dimension minMaxValues = new Dimension(Integer.MAX_VALUE, Integer.MIN_VALUE);

            for (V vertex : vertices) {

                Point2D vertexCoord = transform(vertex);

                if (vertexCoord.getX() - getShapeWidth(vertex) / 2 < minMaxValues.getWidth()) {
                    minMaxValues.setSize(vertexCoord.getX() - getShapeWidth(vertex) / 2, minMaxValues.getHeight());
                }
                if (vertexCoord.getX() + getShapeWidth(vertex) / 2 > minMaxValues.getHeight()) {
                    minMaxValues.setSize(minMaxValues.getWidth(), vertexCoord.getX() + getShapeWidth(vertex) / 2);
                }

            }

            minMax.add(minMaxValues);

        }

        double distance = 0;

        // Groups are visited in the order they were laid out; each is moved right just far enough
        // to leave widthDistance after the previous one. Example: previous right edge 300, next
        // left edge 250, widthDistance 10: the next group moves by 300 - 240 = 60, so its left
        // edge lands at 310.
        for (int i = 1; i < minMax.size(); i++) {

            // The previous group's bounds are raised by the total shift so far before the
            // comparison.
            minMax.get(i - 1).setSize(minMax.get(i - 1).getWidth() + distance, minMax.get(i - 1).getHeight() + distance);

            if (minMax.get(i - 1).getHeight() > minMax.get(i).getWidth() - widthDistance) {

                double currentDistance = minMax.get(i - 1).getHeight() - (minMax.get(i).getWidth() - widthDistance);

                for (V vertex : unconnectedVertices.get(i)) {

                    transform(vertex).setLocation(transform(vertex).getX() + currentDistance, transform(vertex).getY());

                }

                distance += currentDistance;

            }

        }

        // Without a base layout the result is fitted into the layout size; with one, coordinates
        // are left as computed.
        if (baseLayout == null) placeGraph();

    }

    /**
     * Sorts the contents of the layers by x, separates vertices sharing a position and spreads layers and slots
     * according to the vertex shape sizes. Vertices without edges are placed in a column to the right.
     * @return The maximum x coordinate of the placed vertices
     */
    private double cleanUp() {

        Iterator<ArrayList<V>> allLayers = layerMatrix.iterator();
        int k = 0;

        while (allLayers.hasNext()) {

            // Each layer is sorted by x so list neighbours are neighbours on screen, which the
            // collision pass below relies on.
            layerMatrix.set(k, insertionSort(allLayers.next()));
            k++;

        }

        // heights holds the largest half shape height per layer, widths the largest half shape
        // width per slot index slot - minSlot.
        ArrayList<Double> heights = new ArrayList<>(layerMatrix.size());

        for (int i = 0; i < layerMatrix.size(); i++) {

            heights.add(Double.valueOf(0));

        }

        ArrayList<Double> widths = new ArrayList<>();

        for (int i = 0; i < maxSlot - minSlot + 1; i++) {

            widths.add(Double.valueOf(0));

        }

        System.out.println("matrix size: " + layerMatrix.size());

        // Layer 0 is skipped here and in the shift pass; its isolated vertices are placed
        // separately at the end.
        for (int m = 1; m < layerMatrix.size(); m++) {

            ArrayList<V> currentLayer = layerMatrix.get(m);

            double slotsToShift = 0;

            System.out.println("layer size: " + currentLayer.size());

            for (int n = 0; n < currentLayer.size(); n++) {

                V currentVertex = currentLayer.get(n);
                Point2D currentVertexCoord = transform(currentVertex);

                // slotsToShift carries the extra room made by earlier collisions in this layer to
                // the vertices after them.
                currentVertexCoord.setLocation(currentVertexCoord.getX() + slotsToShift, currentVertexCoord.getY());

                if (n > 0) {

                    Point2D lastVertexCoord = transform(currentLayer.get(n - 1));
                    Point2D nextVertexCoord;

                    if (n < currentLayer.size() - 1) {

                        nextVertexCoord = transform(currentLayer.get(n + 1));

                    } else {

                        nextVertexCoord = null;

                    }

                    if (nextVertexCoord == null) {

                        // The last vertex shares x with the one before it, so it moves one slot
                        // right.
                        if (currentVertexCoord.getX() == lastVertexCoord.getX()) {

                            currentVertexCoord.setLocation(currentVertexCoord.getX() + widthIncrement, currentVertexCoord.getY());

                        }

                    } else {

                        if (currentVertexCoord.getX() == lastVertexCoord.getX()) {

                            // A vertex on the same x as its left neighbour moves one slot right;
                            // if the next vertex is not to its right, the shift is also carried on
                            // to the rest of the layer.
                            if (currentVertexCoord.getX() < nextVertexCoord.getX()) {

                                currentVertexCoord.setLocation(currentVertexCoord.getX() + widthIncrement, currentVertexCoord.getY());

                            } else {

                                currentVertexCoord.setLocation(currentVertexCoord.getX() + widthIncrement, currentVertexCoord.getY());
                                slotsToShift += widthIncrement;

                            }

                        } else {

                            // Once a gap to the next vertex appears, the carried shift is used up
                            // by that gap: a gap of 40 against a carry of 20 clears it, a gap of
                            // 20 against a carry of 40 leaves 20.
                            if (slotsToShift > 0) {

                                if (currentVertexCoord.getX() < nextVertexCoord.getX()) {

                                    if (nextVertexCoord.getX() - currentVertexCoord.getX() > slotsToShift) {

                                        slotsToShift = 0;

                                    } else {

                                        slotsToShift -= (nextVertexCoord.getX() - currentVertexCoord.getX());

                                    }

                                }

                            }

                        }

                    }

                }

                int slot = (int) Math.round(currentVertexCoord.getX() / widthIncrement);

                int calculatedIndex = slot - minSlot;

                // A vertex pushed past maxSlot by the collision pass needs new entries; gaps are
                // filled with 0 and the new slot gets this vertex's half width.
                if (widths.size() <= calculatedIndex) {

                    int difference = calculatedIndex - widths.size();

                    for (int i = 0; i < difference; i++) {

                        widths.add(Double.valueOf(0));

                    }

                    widths.add(Double.valueOf(getShapeWidth(currentVertex) / 2));

                } else {

                    if (getShapeWidth(currentVertex)/2 > widths.get(calculatedIndex)) {

                        widths.set(calculatedIndex, getShapeWidth(currentVertex)/2);

                    }

                }

                if (getShapeHeight(currentVertex)/2 > heights.get(m)) {

                    heights.set(m, getShapeHeight(currentVertex)/2);

                }

            }

        }

        ArrayList<Double> yShifts = new ArrayList<>(layerMatrix.size());

        for (int i = 0; i < heights.size(); i++) {

            yShifts.add(Double.valueOf(0));

        }

        // Layer p is pushed down by how much the two half heights exceed layerIncrement -
        // layerDistance; with the defaults, half heights 25 and 30 exceed 40 by 15. Starting at 2
        // skips layer 0 and the top layer 1, which has nothing above it.
        for (int p = 2; p < heights.size(); p++) {

            if (heights.get(p - 1) + heights.get(p) >= layerIncrement - layerDistance) {

                yShifts.set(p, (heights.get(p - 1) + heights.get(p)) - layerIncrement + layerDistance);

            }

        }

        // Prefix sums turn the per-layer extras into total offsets, so each layer also moves by
        // everything above it.
        for (int p = 2; p < yShifts.size(); p++) {

            yShifts.set(p, yShifts.get(p - 1) + yShifts.get(p));

        }

        ArrayList<Double> xShifts = new ArrayList<>(layerMatrix.size());

        for (int i = 0; i < widths.size(); i++) {

            xShifts.add(Double.valueOf(0));

        }

        // Same rule for slots: half widths 15 and 15 exceed widthIncrement - widthDistance = 10 by
        // 20, so after the prefix sum that slot and every slot right of it move 20 further right.
        for (int p = 1; p < widths.size(); p++) {

            if (widths.get(p - 1) + widths.get(p) >= widthIncrement - widthDistance) {

                xShifts.set(p, (widths.get(p - 1) + widths.get(p)) - widthIncrement + widthDistance);

            }

        }

        for (int p = 1; p < widths.size(); p++) {

            xShifts.set(p, xShifts.get(p - 1) + xShifts.get(p));

        }

        double maxX = 0;

        for (int m = 1; m <layerMatrix.size(); m++) {

            ArrayList<V> currentLayer = layerMatrix.get(m);

            for (int n = 0; n < currentLayer.size(); n++) {

                V currentVertex = currentLayer.get(n);
                Point2D currentVertexCoord = transform(currentVertex);

                int slot = (int) Math.round(currentVertexCoord.getX() / widthIncrement);

                int calculatedIndex = slot - minSlot;

                // The slot index is recomputed from the x left by the collision pass, the same x
                // the widths were recorded under.
                currentVertexCoord.setLocation(currentVertexCoord.getX() + xShifts.get(calculatedIndex), currentVertexCoord.getY() + yShifts.get(m));

                // With shapes known, maxX is the right shape edge plus widthDistance; without, it
                // is the centre x.
                if (vssa != null) {

                    if (currentVertexCoord.getX() + getShapeWidth(currentVertex)/2 + widthDistance > maxX) {

                        maxX = currentVertexCoord.getX() + getShapeWidth(currentVertex)/2 + widthDistance;

                    }

                } else {

                    if (currentVertexCoord.getX() > maxX) {

                        maxX = currentVertexCoord.getX();

                    }

                }

            }

        }

        // Isolated vertices form one column three slots right of maxX, one per layer starting at y
        // 100, and the column x becomes the returned maxX.
        ArrayList<V> currentLayer = layerMatrix.get(0);

        if (!currentLayer.isEmpty()) {

            maxX += (widthIncrement*3);

            for (int i = 0; i < currentLayer.size(); i++) {

                Point2D currentVertexCoord = transform(currentLayer.get(i));

                currentVertexCoord.setLocation(maxX, (i+2)*layerIncrement);

            }

            return maxX;

        }

        return maxX;

    }

    /**
     * Returns the vertices without incoming edges (sources), puts vertices without edges into
     * layer 0 and chooses rootVertex; returns null only for an empty array. HYPERCOMPOUND and
     * PSEUDONODE vertices are never roots, never layer-0 entries and never rootVertex.
     */
    private ArrayList<V> findRoots(Graph<V, E> g, V[] vertices) {

        ArrayList<V> roots = new ArrayList<>();
        rootVertex = null;

        if (vertices.length > 0) {

            for (V vertex : vertices) {

                // This loop casts each vertex it checks to CompoundVertex and starts rootVertex at
                // the first one of another type; it stays null when all are of those two types.
                if (((CompoundVertex) vertex).compType != CompoundVertex.CompoundType.HYPERCOMPOUND && ((CompoundVertex) vertex).compType != CompoundVertex.CompoundType.PSEUDONODE) {

                    rootVertex = vertex;

                    break;

                }

            }

            for (V tempVertex : vertices) {

                if (tempVertex instanceof CompoundVertex) {

                    if (((CompoundVertex) tempVertex).compType == CompoundVertex.CompoundType.HYPERCOMPOUND || ((CompoundVertex) tempVertex).compType == CompoundVertex.CompoundType.PSEUDONODE) continue;

                }

                if (g.degree(tempVertex) == 0) {

                    layerMatrix.get(0).add(tempVertex);

                } else if (g.inDegree(tempVertex) == 0) {

                    // A source replaces rootVertex if the current choice has incoming edges or
                    // this source has more outgoing edges; a source that becomes rootVertex is put
                    // first in roots.
                    if (g.inDegree(rootVertex) > 0 || g.outDegree(tempVertex) > g.outDegree(rootVertex)) {

                        rootVertex = tempVertex;
                        roots.add(0, tempVertex);

                    } else {

                        roots.add(tempVertex);

                    }

                } else {

                    // A vertex with incoming edges takes over only while the current rootVertex
                    // itself has incoming edges, and only with more outgoing edges; this supplies
                    // the start vertex for the case without sources.
                    if (g.inDegree(rootVertex) > 0 && g.outDegree(tempVertex) > g.outDegree(rootVertex)) {

                        rootVertex = tempVertex;

                    }

                }

            }

            return roots;

        } else {

            return null;

        }

    }

    /**
     * Sorts the given layer
     * @param toSort The layer to be sorted
     * @return The sorted layer
     */
    private ArrayList<V> insertionSort(ArrayList<V> toSort) {

        // Sorts in place by x and swaps only on strictly greater x, so vertices with equal x keep
        // their order; the returned list is the argument itself.
        for (int i = 0; i < toSort.size(); i++) {

            for (int j = i; j > 0; j--) {

                if (transform(toSort.get(j - 1)).getX() > transform(toSort.get(j)).getX()) {

                    V swap = toSort.get(j);
                    toSort.set(j, toSort.get(j - 1));
                    toSort.set(j - 1, swap);

                }

            }

        }

        return toSort;

    }

    /**
     * Splits the vertices of g into those still at (0,0), collected with their incident edges for
     * the nested layout, and the rest, which become one group in unconnectedVertices for end.
     */
    private void findDisconnectedComponents(Graph<V, E> g) {

        // The nested layouts of unreached parts add their groups to those of the whole graph.
        if (g == newGraph) unconnectedVertices.clear();

        ArrayList<V> connectedVertices = new ArrayList<>();

        for (V vertex : g.getVertices()) {

            // The contains check keeps a vertex from being listed twice.
            if (transform(vertex).getY() == 0 && transform(vertex).getX() == 0 && !disconnectedComponentVertices.contains(vertex)) {

                disconnectedComponentVertices.add(vertex);

            } else {

                connectedVertices.add(vertex);

            }

        }

        unconnectedVertices.add(connectedVertices);

        for (V vertex : disconnectedComponentVertices) {

            for (E edge : g.getIncidentEdges(vertex)) {

                if (!disconnectedComponentEdges.contains(edge)) {

                    ArrayList<Object> edgeInformation = new ArrayList<>();
                    edgeInformation.add(edge);

                    // Directed edges keep source and destination; undirected ones keep their two
                    // endpoints in the graph's order, so addEdge can rebuild either kind.
                    if (g.getEdgeType(edge) == EdgeType.DIRECTED) {

                        edgeInformation.add(g.getSource(edge));
                        edgeInformation.add(g.getDest(edge));
                        edgeInformation.add(EdgeType.DIRECTED);

                    } else {

                        edgeInformation.add(g.getEndpoints(edge).getFirst());
                        edgeInformation.add(g.getEndpoints(edge).getSecond());
                        edgeInformation.add(EdgeType.UNDIRECTED);

                    }

                    disconnectedComponentEdges.add(edgeInformation);

                }

            }

        }

    }

    public void reset() {

        initialize();

    }

    /**
     * Positions live in the base layout when one is set, so every read and write of a position in
     * this class goes to its map.
     */
    @Override
    public Point2D transform(final V v) {

        if (baseLayout != null) {

            return baseLayout.transform(v);

        }

        return super.transform(v);

    }

    /**
     * Full shape width: from BioNetLayout when the base layout is exactly that class, else from
     * the shape transformer's bounds, else 0, in which case shape-based spacing and margins fall
     * away.
     */
    private double getShapeWidth(V v) {

        if (baseLayout != null && baseLayout.getClass().equals(BioNetLayout.class)) {

            return ((BioNetLayout) baseLayout).getShapeWidth(v);

        }

        if (vssa != null) {

            return vssa.transform(v).getBounds().getSize().getWidth();

        }

        return 0;

    }

    /**
     * Same sources as getShapeWidth, for the height.
     */
    private double getShapeHeight(V v) {

        if (baseLayout != null && baseLayout.getClass().equals(BioNetLayout.class)) {

            return ((BioNetLayout) baseLayout).getShapeHeight(v);

        }

        if (vssa != null) {

            return vssa.transform(v).getBounds().getSize().getHeight();

        }

        return 0;

    }

    public void setGraph(Graph<V, E> g) {

        newGraph = g;

    }

    /**
     * Fits all vertices of the inherited graph into getSize with a 10 pixel margin. Each offset is
     * the largest half size among the vertices that set a new extreme on that side, since <= and
     * >= also accept ties.
     */
    public void placeGraph() {

        double minX = Double.MAX_VALUE;
        double offsetMinX = 0;

        double minY = Double.MAX_VALUE;
        double offsetMinY = 0;

        double maxX = -Double.MAX_VALUE;
        double offsetMaxX = 0;

        double maxY = -Double.MAX_VALUE;
        double offsetMaxY = 0;

        for (V vertex : graph.getVertices()) {

            if (transform(vertex).getX() <= minX) {

                minX = transform(vertex).getX();

                if (getShapeWidth(vertex) / 2 > offsetMinX) {

                    offsetMinX = getShapeWidth(vertex) / 2;

                }

            }

            if (transform(vertex).getX() >= maxX) {

                maxX = transform(vertex).getX();

                if (getShapeWidth(vertex) / 2 > offsetMaxX) {

                    offsetMaxX = getShapeWidth(vertex) / 2;

                }

            }

            if (transform(vertex).getY() <= minY) {

                minY = transform(vertex).getY();

                if (getShapeHeight(vertex) / 2 > offsetMinY) {

                    offsetMinY = getShapeHeight(vertex) / 2;

                }

            }

            if (transform(vertex).getY() >= maxY) {

                maxY = transform(vertex).getY();

                if (getShapeHeight(vertex) / 2 > offsetMaxY) {

                    offsetMaxY = getShapeHeight(vertex) / 2;

                }

            }

        }

        double widthFactor = 1;
        // Half the width left around the graph, shapes included. If more than 20 remains the graph
        // is only moved, so it ends up centred. Example: width 400, x from 0 to 200, half widths
        // 10: space (400 - 220) / 2 = 90, so the leftmost centre moves to 100 and the rightmost to
        // 300.
        double widthSpace = (getSize().getWidth() - ((maxX + offsetMaxX) - (minX - offsetMinX))) / 2;

        if (widthSpace > 20) {

            widthSpace = widthSpace - minX - 10;

        } else {

            // Otherwise x is scaled so minX maps to 10 + offsetMinX and maxX to width - 10 -
            // offsetMaxX.
            widthSpace = minX * (-1);
            widthFactor = (getSize().getWidth() - 20 - offsetMinX - offsetMaxX) / (maxX - minX);

        }

        double heightFactor = 1;
        double heightSpace = (getSize().getHeight() - ((maxY + offsetMaxY) - (minY - offsetMinY))) / 2;

        // Same choice between moving and scaling for y.
        if (heightSpace > 20) {

            heightSpace = heightSpace - minY - 10;

        } else {

            heightSpace = minY * (-1);
            heightFactor = (getSize().getHeight() - 20 - offsetMinY - offsetMaxY) / (maxY - minY);

        }

        for (V vertex : graph.getVertices()) {

            Point2D vertexCoord = transform(vertex);

            vertexCoord.setLocation(((vertexCoord.getX() + (widthSpace)) * widthFactor) + 10 + offsetMinX, ((vertexCoord.getY() + (heightSpace)) * heightFactor) + 10 + offsetMinY);

        }

    }

    /**
     * The size also comes from the base layout when set, so placeGraph fits into its area.
     */
    @Override
    public Dimension getSize() {

        if (baseLayout != null) {

            return baseLayout.getSize();

        }

        return super.getSize();

    }

}
