package layouts;

import edu.uci.ics.jung.algorithms.layout.AbstractLayout;
import edu.uci.ics.jung.graph.Graph;

import interf.VertexShapeSizeAspect;

import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * A Layout Implementation that places the vertices of a (mostly tree like) graph orthogonally.
 * A breadth first spanning tree, rooted at the vertex with the most neighbours, is drawn as an
 * HV tree: every child goes east, south, west or north of its parent, so tree edges are horizontal
 * or vertical. Children sharing a direction are stacked perpendicular to it. The extents of the
 * subtrees are calculated bottom up, so no two subtrees overlap; a subtree too big for the size
 * of the layout turns its biggest child to a side. Edges which are not part of the spanning tree
 * are drawn straight. A part next to a cycle which a BioNetLayout base has placed already is
 * rooted at its vertex next to the cycle and grows away from the cycle from there.
 *
 * @param <V> vertex type
 * @param <E> edge type
 */
public class OrthogonalLayout<V, E> extends AbstractLayout<V, E> {

	/**
	 * The minimal distance between the centres of a vertex and its neighbours in the tree.
	 */
	public int edgeLength = 40;
	
	/**
	 * The directions east, south, west and north as x and y steps.
	 */
	private static final int[][] DIRECTIONS = {{1, 0}, {0, 1}, {-1, 0}, {0, -1}};
	
	/**
	 * Shape sizes are taken from here when baseLayout is not a BioNetLayout.
	 */
	private VertexShapeSizeAspect<V, E> vssa;
	
	private AbstractLayout<V, E> baseLayout = null;
	
	/**
	 * The width and height of every vertex, calculated once per run.
	 */
	private HashMap<V, double[]> shapeSizes;
	
	/**
	 * The children of every vertex in the spanning tree.
	 */
	private HashMap<V, List<V>> children;
	
	/**
	 * The layouts of the subtree of every vertex, one for each direction from its parent (index
	 * 0 for the root).
	 */
	private HashMap<V, Subtree[]> subtrees;
	
	/**
	 * The number of vertices in the subtree of every vertex.
	 */
	private HashMap<V, Integer> subtreeSizes;
	
	/**
	 * The vertex next to a vertex the base layout has placed already, and the direction
	 * (index into DIRECTIONS) in which its subtree grows away from that vertex; null and -1
	 * if there is none.
	 */
	private V attachedRoot;
	private int attachedDirection;
	
	/**
	 * The layout of a subtree: its box relative to the centre of its root, and the children of
	 * the root with their directions and their positions relative to it.
	 */
	private class Subtree {
		Rectangle2D box;
		List<V> children = new ArrayList<V>();
		List<Integer> directions = new ArrayList<Integer>();
		List<Point2D> offsets = new ArrayList<Point2D>();
	}
	
	/**
	 * Creates a new instance of OrthogonalLayout
	 * @param g the graph
	 * @param vssa the shapes of the vertices
	 * @param baseLayout the layout holding the coordinates of the vertices
	 */
	public OrthogonalLayout(Graph<V, E> g, VertexShapeSizeAspect<V, E> vssa, AbstractLayout<V, E> baseLayout) {
		super(g);
		this.vssa = vssa;
		this.baseLayout = baseLayout;
	}
	
	@Override
	public void initialize() {
		shapeSizes = new HashMap<V, double[]>();
		children = new HashMap<V, List<V>>();
		subtreeSizes = new HashMap<V, Integer>();
		subtrees = new HashMap<V, Subtree[]>();
		findAttachedRoot();
		
		Set<V> reachedVertices = new HashSet<V>();
		double nextX = 0;
		// Every connected part gets its own tree; the trees are placed from left to right.
		while (reachedVertices.size() < graph.getVertexCount()) {
			V root = null;
			for (V v : graph.getVertices()) {
				if (!reachedVertices.contains(v) && (root == null || graph.getNeighborCount(v) > graph.getNeighborCount(root)))
					root = v;
			}
			if (attachedRoot != null && !reachedVertices.contains(attachedRoot))
				root = attachedRoot;
			//Breadth first spanning tree
			List<V> queue = new ArrayList<V>();
			queue.add(root);
			reachedVertices.add(root);
			for (int i = 0; i < queue.size(); i++) {
				List<V> vertexChildren = new ArrayList<V>();
				for (V neighbor : graph.getNeighbors(queue.get(i))) {
					if (reachedVertices.add(neighbor)) {
						vertexChildren.add(neighbor);
						queue.add(neighbor);
					}
				}
				children.put(queue.get(i), vertexChildren);
			}
			//The biggest subtrees first, so they get directions of their own.
			for (int i = queue.size() - 1; i >= 0; i--) {
				int size = 1;
				for (V child : children.get(queue.get(i)))
					size += subtreeSizes.get(child);
				subtreeSizes.put(queue.get(i), size);
				Collections.sort(children.get(queue.get(i)), new Comparator<V>() {
					@Override
					public int compare(V v1, V v2) {
						return subtreeSizes.get(v2) - subtreeSizes.get(v1);
					}
				});
			}
			Rectangle2D box = layoutSubtree(root, -1).box;
			placeSubtree(root, -1, nextX - box.getMinX(), 0);
			nextX += box.getWidth() + edgeLength;
		}
	}
	
	/**
	 * Finds a vertex of the graph with a neighbour in the abstracted graph of a BioNetLayout base
	 * which the base has placed and locked already, i.e. a vertex of a cycle. That vertex becomes
	 * the root, and all its children go to the side of the cycle on which the neighbour lies:
	 * north or south if it lies in the upper or lower quarter of the box of its cycle, otherwise
	 * east or west. So the root is the vertex of the part nearest to the cycle, and no other
	 * vertex of the part lies between them.
	 */
	private void findAttachedRoot() {
		attachedRoot = null;
		attachedDirection = -1;
		if (!(baseLayout instanceof BioNetLayout) || ((BioNetLayout<V, E>) baseLayout).absGraph == null)
			return;
		Graph<V, E> absGraph = ((BioNetLayout<V, E>) baseLayout).absGraph;
		List<V> vertices = new ArrayList<V>(graph.getVertices());
		Collections.sort(vertices, new Comparator<V>() {
			@Override
			public int compare(V v1, V v2) {
				return v1.toString().compareTo(v2.toString());
			}
		});
		V neighbour = null;
		for (V v : vertices) {
			if (!absGraph.containsVertex(v))
				continue;
			for (V n : absGraph.getNeighbors(v)) {
				if (!graph.containsVertex(n) && baseLayout.isLocked(n) 
						&& (neighbour == null || n.toString().compareTo(neighbour.toString()) < 0))
					neighbour = n;
			}
			if (neighbour != null) {
				attachedRoot = v;
				break;
			}
		}
		if (attachedRoot == null)
			return;
		//The box of the placed vertices connected with the neighbour
		Rectangle2D box = new Rectangle2D.Double(transform(neighbour).getX(), transform(neighbour).getY(), 0, 0);
		List<V> cluster = new ArrayList<V>();
		cluster.add(neighbour);
		for (int i = 0; i < cluster.size(); i++) {
			for (V n : absGraph.getNeighbors(cluster.get(i))) {
				if (baseLayout.isLocked(n) && !cluster.contains(n)) {
					cluster.add(n);
					box.add(transform(n));
				}
			}
		}
		Point2D p = transform(neighbour);
		if (p.getY() < box.getMinY() + 0.25 * box.getHeight())
			attachedDirection = 3;
		else if (p.getY() > box.getMinY() + 0.75 * box.getHeight())
			attachedDirection = 1;
		else
			attachedDirection = p.getX() > box.getCenterX() ? 0 : 2;
	}
	
	/**
	 * Returns the layout of a subtree whose root lies in the given direction from its parent.
	 * The biggest child goes straight on; only if the subtree does not fit into the size of the
	 * layout, it goes to the side which needs the least scaling.
	 * 
	 * @param vertex the root of the subtree
	 * @param direction the direction from the parent to the vertex, -1 for the root
	 * @return the layout of the subtree
	 */
	private Subtree layoutSubtree(V vertex, int direction) {
		if (!subtrees.containsKey(vertex))
			subtrees.put(vertex, (Subtree[]) new OrthogonalLayout.Subtree[5]);
		Subtree best = subtrees.get(vertex)[direction + 1];
		if (best != null)
			return best;
		Dimension size = getSize() != null ? getSize() : new Dimension(1, 1);
		//Straight on first, then both sides; the root can use all four directions, a root next
		//to a cycle only the one away from it.
		List<Integer> directions = new ArrayList<Integer>();
		if (direction < 0 && vertex == attachedRoot)
			directions.add(attachedDirection);
		else if (direction < 0)
			directions.addAll(Arrays.asList(0, 2, 1, 3));
		else
			directions.addAll(Arrays.asList(direction, (direction + 1) % 4, (direction + 3) % 4));
		double bestScale = 0;
		for (int option = 0; option < 3 && (best == null || bestScale > 1); option++) {
			Subtree subtree = layoutSubtree(vertex, directions);
			double scale = Math.max(subtree.box.getWidth() / size.getWidth(), subtree.box.getHeight() / size.getHeight());
			if (best == null || scale < bestScale) {
				best = subtree;
				bestScale = scale;
			}
			Collections.rotate(directions, -1);
		}
		subtrees.get(vertex)[direction + 1] = best;
		return best;
	}
	
	/**
	 * Places the children of a vertex around it, the i-th child in the i-th (modulo the number of
	 * directions) of the given directions.
	 */
	private Subtree layoutSubtree(V vertex, List<Integer> directions) {
		double gap = edgeLength;
		double[] size = getShapeSize(vertex);
		Rectangle2D ownBox = new Rectangle2D.Double(-size[0] / 2, -size[1] / 2, size[0], size[1]);
		Subtree subtree = new Subtree();
		subtree.box = (Rectangle2D) ownBox.clone();
		
		List<V> vertexChildren = children.get(vertex);
		List<Rectangle2D> placedBoxes = new ArrayList<Rectangle2D>();
		for (int d = 0; d < directions.size(); d++) {
			List<V> group = new ArrayList<V>();
			for (int i = d; i < vertexChildren.size(); i += directions.size())
				group.add(vertexChildren.get(i));
			if (group.isEmpty())
				continue;
			int[] step = DIRECTIONS[directions.get(d)];
			boolean horizontal = step[0] != 0;
			
			//Stack the children of the group perpendicular to the direction.
			List<Rectangle2D> childBoxes = new ArrayList<Rectangle2D>();
			double[] across = new double[group.size()];
			for (int i = 0; i < group.size(); i++) {
				childBoxes.add(layoutSubtree(group.get(i), directions.get(d)).box);
				if (i > 0) {
					Rectangle2D last = childBoxes.get(i - 1);
					Rectangle2D next = childBoxes.get(i);
					double distance = horizontal ? last.getMaxY() - next.getMinY() : last.getMaxX() - next.getMinX();
					across[i] = across[i - 1] + Math.max(edgeLength, distance + gap);
				}
			}
			// The middle child lies straight in the direction.
			double shift = across[group.size() / 2];
			
			//Distance along the direction, so that no child box reaches the vertex box.
			double along = edgeLength;
			for (Rectangle2D childBox : childBoxes)
				along = Math.max(along, alongMax(ownBox, step) + gap / 2 - alongMin(childBox, step));
			
			Rectangle2D groupBox = null;
			for (int i = 0; i < group.size(); i++) {
				Rectangle2D childBox = childBoxes.get(i);
				double x = horizontal ? 0 : across[i] - shift;
				double y = horizontal ? across[i] - shift : 0;
				Rectangle2D moved = new Rectangle2D.Double(childBox.getX() + x, childBox.getY() + y, childBox.getWidth(), childBox.getHeight());
				if (groupBox == null)
					groupBox = moved;
				else
					groupBox.add(moved);
			}
			Rectangle2D.Double groupAt = new Rectangle2D.Double(groupBox.getX() + step[0] * along, groupBox.getY() + step[1] * along, groupBox.getWidth(), groupBox.getHeight());
			
			//Move the group further out until it keeps the gap to all groups placed before.
			boolean moved = true;
			while (moved) {
				moved = false;
				for (Rectangle2D placedBox : placedBoxes) {
					if (placedBox.intersects(groupAt.getX() - gap, groupAt.getY() - gap, groupAt.getWidth() + 2 * gap, groupAt.getHeight() + 2 * gap)) {
						double distance = alongMax(placedBox, step) + gap - alongMin(groupAt, step);
						along += distance;
						groupAt.x += step[0] * distance;
						groupAt.y += step[1] * distance;
						moved = true;
					}
				}
			}
			for (int i = 0; i < group.size(); i++) {
				double x = horizontal ? step[0] * along : across[i] - shift;
				double y = horizontal ? across[i] - shift : step[1] * along;
				subtree.children.add(group.get(i));
				subtree.directions.add(directions.get(d));
				subtree.offsets.add(new Point2D.Double(x, y));
			}
			placedBoxes.add(groupAt);
			subtree.box.add(groupAt);
		}
		return subtree;
	}
	
	/**
	 * The far side of a box in the given direction.
	 */
	private double alongMax(Rectangle2D box, int[] step) {
		return step[0] != 0 ? (step[0] > 0 ? box.getMaxX() : -box.getMinX()) : (step[1] > 0 ? box.getMaxY() : -box.getMinY());
	}
	
	/**
	 * The near side of a box in the given direction.
	 */
	private double alongMin(Rectangle2D box, int[] step) {
		return step[0] != 0 ? (step[0] > 0 ? box.getMinX() : -box.getMaxX()) : (step[1] > 0 ? box.getMinY() : -box.getMaxY());
	}
	
	/**
	 * Sets the coordinates of all vertices of a subtree.
	 */
	private void placeSubtree(V vertex, int direction, double x, double y) {
		transform(vertex).setLocation(x, y);
		Subtree subtree = subtrees.get(vertex)[direction + 1];
		for (int i = 0; i < subtree.children.size(); i++) {
			Point2D offset = subtree.offsets.get(i);
			placeSubtree(subtree.children.get(i), subtree.directions.get(i), x + offset.getX(), y + offset.getY());
		}
	}
	
	/**
	 * Returns the width and height of a vertex. A BioNetLayout as base gives the sizes of
	 * hypervertices with their internal layout.
	 */
	private double[] getShapeSize(V v) {
		double[] size = shapeSizes.get(v);
		if (size == null) {
			if (baseLayout instanceof BioNetLayout) {
				size = new double[] {((BioNetLayout<V, E>) baseLayout).getShapeWidth(v), ((BioNetLayout<V, E>) baseLayout).getShapeHeight(v)};
			}
			else if (vssa != null) {
				Rectangle bounds = vssa.transform(v).getBounds();
				size = new double[] {bounds.getWidth(), bounds.getHeight()};
			}
			else
				size = new double[] {0, 0};
			shapeSizes.put(v, size);
		}
		return size;
	}
	
	/**
	 * Simply re-initializes the layout.
	 */
	@Override
	public void reset() {
		this.initialize();
	}
	
	/**
	 * Reports baseLayout's size when present, which the subtrees are shaped for.
	 */
	@Override
	public Dimension getSize() {
		if (baseLayout != null)
			return baseLayout.getSize();
		return super.getSize();
	}
	
	/**
	 * With a baseLayout, positions are read from and written into that layout.
	 */
	@Override
	public Point2D transform(V v) {
		if (baseLayout != null) {
			return baseLayout.transform(v);
		}
		return super.transform(v);
	}
}
