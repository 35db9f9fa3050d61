package layouts;

import dataStorage.Pair;

import edu.uci.ics.jung.algorithms.layout.AbstractLayout;
import edu.uci.ics.jung.graph.Graph;

import graph.bioNetwork.CompoundVertex;

import interf.VertexShapeSizeAspect;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * A Layout Implementation that places vertices based on their compartments.
 * The compartments of the vertices are taken from a {@link CompartmentLayout}.
 * 
 *
 * @param <V> vertex type
 * @param <E> edge type
 */
public class OrthogonalCompartmentLayout<V, E> extends AbstractLayout<V, E> {

	/**
	 * A 2D <code>Arraylist</code> representing a grid with all vertices of the graph in it.
	 * 
	 * @see <code>heights</code>
	 * @see <code>widths</code>
	 */
	private ArrayList<ArrayList<V>> grid;
	
	/**
	 * The heights of the grid cells in <code>grid</code>. To find the Height for the specific grid cell of
	 * a vertex use the vertex position in <code>vertexPositions</code>.
	 * 
	 * @see <code>grid</code>
	 * @see <code>vertexPositions</code>
	 */
	private ArrayList<Double> heights;
	
	/**
	 * The widths of the grid cells in <code>grid</code>. To find the Width for the specific grid cell of
	 * a vertex use the vertex position in <code>vertexPositions</code>.
	 * 
	 * @see <code>grid</code>
	 * @see <code>vertexPositions</code>
	 */
	private ArrayList<Double> widths;
	
	/**
	 * The space between grid cells.
	 */
	public double edgeLength = 40;
	
	/**
	 * The positions of the vertices in <code>grid</code>. The y-coordinate of the grid cell
	 * is taken from the index range of the compartment in <code>compartmentIndex</code>.
	 */
	private HashMap<V, Point2D> vertexPositions = new HashMap<V, Point2D>();
	
	/**
	 * A placeholder <code>CompoundVertex</code>; grid cells holding it are treated as empty.
	 */
	private CompoundVertex pseudoVertex = new CompoundVertex();

	/**
	 * Shape sizes are taken from here when baseLayout is not a BioNetLayout. placeGraph uses it
	 * without a null check.
	 */
	private VertexShapeSizeAspect<V, E> vssa;
	
	private CompartmentLayout<V, E> baseLayout = null;
	
	/**
	 * Inclusive [first, second] grid index range of each compartment.
	 */
	private HashMap<String, Pair<Integer, Integer>> compartmentIndex = new HashMap<String, Pair<Integer, Integer>>();
	
	/**
	 * Only the last entry is read, to size the grid.
	 */
	private List<String> compartmentPath = new ArrayList<String>();
	
	/**
	 * Creates a new instance of OrthogonalCompartmentLayout
	 * @param g the graph
	 * @param vssa the shapes of the vertices
	 * @param absL the layout providing the compartments and coordinates of the vertices
	 * @param compartmentOrder the order of the compartments
	 * @param compartmentIndex the index range of every compartment
	 */
	public OrthogonalCompartmentLayout(Graph<V, E> g, VertexShapeSizeAspect<V, E> vssa, CompartmentLayout<V, E> absL,
			List<String> compartmentOrder, HashMap<String, Pair<Integer, Integer>> compartmentIndex) {
		super(g);
		this.vssa = vssa;
		this.baseLayout = absL;
		this.compartmentPath = compartmentOrder;
		this.compartmentIndex = compartmentIndex;
	}
	
	/**
	 * Returns the compartment of a vertex, based on its yValue (The index of
	 * its compartment in <code>compartmentIndex</code>.
	 */
	private String findCompartmentToIndex(int index) {
		// Returns the first compartment, in HashMap iteration order, whose inclusive range
		// contains index, so overlapping ranges give no fixed choice. Returns null when no range
		// matches.
		Iterator<String> iterator = compartmentIndex.keySet().iterator();
		while(iterator.hasNext()) {
			String compartment = iterator.next();
			if(compartmentIndex.get(compartment).getFirst().intValue() <= index && compartmentIndex.get(compartment).getSecond().intValue() >= index) {
			return compartment;
			}
		}
		return null;
	}
	
	/**
	 * Returns the vertex with the highest degree of a collection of vertices.
	 */
	private V findVertex(Collection<V> vertices) {
		
		// Returns null for an empty collection. On equal neighbour counts the first vertex met is
		// kept.
		V vertex = null;
		
		Iterator<V> i = vertices.iterator();
		while(i.hasNext()) {
			V v = i.next();
			if(vertex == null)
				vertex = v;
			else if(graph.getNeighborCount(v) > graph.getNeighborCount(vertex))
				vertex = v;
		}
		
		return vertex;
	}
	
	/**
	 * Returns the yValue of a vertex, which corresponds to the index of the compartment in <code>compartmentIndex</code>.
	 */
	private int findVertexYPosition(V vertex) {
		
		List<String> compartments = baseLayout.getCompartmentsOfVertex(vertex);
		int yValue = 0;
	
		// A vertex in several compartments is centred over the span from the lowest lower bound to
		// the highest upper bound. For example, [2,5] and [8,11] give 2 + 9/2 = 6 with integer
		// division.
		if(compartments.size() != 1) {
			int minIndex = Integer.MAX_VALUE;
			int maxIndex = Integer.MIN_VALUE;
			for (String compartment : compartments) {
				int lowerIndex = compartmentIndex.get(compartment).getFirst().intValue();
				int upperIndex = compartmentIndex.get(compartment).getSecond().intValue();
				if(lowerIndex < minIndex)
					minIndex = lowerIndex;
				if(upperIndex > maxIndex)
					maxIndex = upperIndex;
			}
			yValue = (minIndex + ((maxIndex-minIndex)/2));
			return yValue;
		}
		else {
			// A single compartment gives the middle of its range, rounded down: [3,8] gives 3 +
			// 5/2 = 5.
			yValue = compartmentIndex.get(compartments.get(0)).getFirst() + ((compartmentIndex.get(compartments.get(0)).getSecond() - compartmentIndex.get(compartments.get(0)).getFirst())/2);
			return yValue;
		}
	}
	
	/**
	 * Returns the direction (eg LEFT, RIGHT, UP or DOWN) in the grid in which the ChildVertex will be placed relative to the mainVertex.
	 * 
	 */
	private String getPlacementDirection(V mainVertex, V childVertex) {
		Point2D mainPoint = vertexPositions.get(mainVertex);
		Point2D childPoint = vertexPositions.get(childVertex);
		
		// Both vertices must already have positions, or getX throws. Equal X means the child is
		// vertical to the main vertex: DOWN when the main vertex's Y is larger, otherwise UP.
		if (mainPoint.getX() == childPoint.getX())
		{
			if (mainPoint.getY() > childPoint.getY()) {
				return "DOWN";
			} else {
				return "UP";
			}
		} else
		{
			if (mainPoint.getX() > childPoint.getX()) {
				return "RIGHT";
			} else {
				return "LEFT";
			}
		}
	}
	
	private double getShapeHeight(V v) {
		// Only an exact BioNetLayout match is used; subclasses fall through to vssa. Returns 0
		// when neither source is available.
		if(baseLayout != null && baseLayout.getClass().equals(BioNetLayout.class)) {
			return ((BioNetLayout) baseLayout).getShapeHeight(v);
		}
		else if(vssa != null) {
			return vssa.transform(v).getBounds().getSize().getHeight();
		}
		return 0;
	}
	
	private double getShapeWidth(V v) {
		if(baseLayout != null && baseLayout.getClass().equals(BioNetLayout.class)) {
			return ((BioNetLayout) baseLayout).getShapeWidth(v);
		}
		else if(vssa != null) {
			return vssa.transform(v).getBounds().getSize().getWidth();
		}
		return 0;
	}
	
	/**
	 * Reports baseLayout's size when present, which placeGraph then fits into.
	 */
	@Override
	public Dimension getSize() {
		if(baseLayout != null)
			return baseLayout.getSize();
		return super.getSize();
	}
	

	public boolean graphIsEmpty(Graph<V, E> g) {
		if(g.getVertexCount() > 0)
			return false;
		return true;
	}
	
	@Override
	public void initialize() {	
		
		if(graphIsEmpty(graph))
			return;
		
		//Initialize the 2d list.
		grid = new ArrayList<ArrayList<V>>();
		vertexPositions = new HashMap<V, Point2D>();

		// The grid is square, sized one past the upper index of the last compartment in
		// compartmentPath, so that compartment must hold the highest index in compartmentIndex,
		// but at least 2 * vertexCount - 1, so the columns reach from the start column
		// vertexCount-1 one step per vertex to either side. An upper index of 9 with 4 vertices
		// gives a 10 x 10 grid of nulls, and an empty compartmentPath throws here.
		int gridSize = Math.max(compartmentIndex.get(compartmentPath.get(compartmentPath.size()-1)).getSecond() + 1, 2 * graph.getVertexCount() - 1);
		for (int i = 0; i < gridSize; i++) {
			grid.add(new ArrayList<V>());
			for (int j = 0; j < gridSize; j++) {
				grid.get(i).add(null);
			}
		}
		
		ArrayList<V> unlayedVertices = new ArrayList<V>();
		ArrayList<V> layedVertices = new ArrayList<V>();
		
		/**
		 * Find the vertex with the most neighbors and assign it a place in the grid.
		 */
		V vertex = findVertex(graph.getVertices());
		
		// Only four directions (UP, DOWN, LEFT, RIGHT) exist around a cell. If the highest-degree
		// vertex has more than four neighbours, a message is printed and no vertex gets
		// coordinates.
		if (graph.getNeighborCount(vertex) > 4)
		{
			System.out.println("Der Graph hat Knoten mit zu vielen Nachbarn.");
			return;
		}
		
		int yValue = findVertexYPosition(vertex);

		// The start vertex goes into outer list vertexCount-1. With 5 vertices that is index 4,
		// which leaves room for the offsets of -1 and -2 used below.
		grid.get((graph.getVertexCount()-1)).set(yValue,vertex);
		vertexPositions.put(vertex, new Point(graph.getVertexCount()-1, yValue));
		
		// Every placement below is an offset from position, the start vertex's cell here and the
		// cell of the vertex being handled inside the while loop.
		Point2D position = new Point2D.Double(graph.getVertexCount()-1, yValue);
		
		/**
		 * Now find the positions of neighbor-vertices of the graph in the grid
		 */
		List<V> verticesInCompartment = new ArrayList<V>();
		List<String> assignedPositions = new ArrayList<String>();
		// The compartment whose inclusive range contains yValue. It is null when no range contains
		// it, and isInCompartment then throws.
		String vertexCompartment = findCompartmentToIndex(yValue);
		// for all neighbors...
		for (V neighborVertex : graph.getNeighbors(vertex)) {
			
			int pos = findVertexYPosition(neighborVertex);
			
			//a) If the neighbor vertex is NOT in same compartment as the main vertex
			if(!isInCompartment(pos, vertexCompartment)) {
				//still a) - if the neighbor vertex is in a compartment above the main vertex compartment, insert it above the main vertex
				if(pos > compartmentIndex.get(vertexCompartment).getSecond()) {
					// Directions are claimed in a fixed order: UP, then LEFT, then RIGHT. Once all
					// three are taken, the neighbour goes two cells to the left and no direction
					// is recorded, so any further neighbour lands on that same cell.
					if(!assignedPositions.contains("UP")) {
						grid.get((int)position.getX()).set(pos, neighborVertex);
						vertexPositions.put(neighborVertex, new Point((int)position.getX(), pos));
						assignedPositions.add("UP");
					}
					else if(!assignedPositions.contains("LEFT")) {
						grid.get((int)position.getX()-1).set(pos, neighborVertex);
						vertexPositions.put(neighborVertex, new Point((int)position.getX()-1, pos));
						assignedPositions.add("LEFT");
					}
					else if(!assignedPositions.contains("RIGHT")) {
						grid.get((int)position.getX()+1).set(pos, neighborVertex);
						vertexPositions.put(neighborVertex, new Point((int)position.getX()+1, pos));
						assignedPositions.add("RIGHT");
					}
					else {
						grid.get((int)position.getX()-2).set(pos, neighborVertex);
						vertexPositions.put(neighborVertex, new Point((int)position.getX()-2, pos));
					}
				}
				else {
					//a) again - dann kommt die Reaktion in mitte unten/oben (auch in den neighbors relevant):
					if(!assignedPositions.contains("DOWN")) {
						grid.get((int)position.getX()).set(pos, neighborVertex);
						vertexPositions.put(neighborVertex, new Point((int)position.getX(), pos));
						assignedPositions.add("DOWN");
					}
					else if(!assignedPositions.contains("LEFT")) {
					//b) dann kommt die Reaktion in Mitte nach Links
					grid.get((int)position.getX()-1).set(pos, neighborVertex);
						vertexPositions.put(neighborVertex, new Point((int)position.getX()-1, pos));
						assignedPositions.add("LEFT");
					}
					else if(!assignedPositions.contains("RIGHT")){
					//c) dann kommt sie Mitte nach Rechts
						grid.get((int)position.getX()+1).set(pos, neighborVertex);
						vertexPositions.put(neighborVertex, new Point((int)position.getX()+1, pos));
						assignedPositions.add("RIGHT");
					}
					else {
						grid.get((int)position.getX()-2).set(pos, neighborVertex);
						vertexPositions.put(neighborVertex, new Point((int)position.getX()-2, pos));
					}
				}

			}
			//b) If the vertex IS in the same compartment then first check all the other neighbovertices
			else {
				// Same-compartment neighbours are deferred, so the neighbours in other
				// compartments claim UP or DOWN first. The deferred ones then take LEFT, RIGHT and
				// finally the next row of the start column.
				verticesInCompartment.add(neighborVertex);
			}
			
			// Every vertex gets a position before it is queued, and the while loop skips
			// neighbours that already have one. Each vertex therefore enters unlayedVertices at
			// most once, and the loop terminates.
			unlayedVertices.add(0, neighborVertex);
		}
		
		
			//Set the compartmentneighbors
			for (V compVertex : verticesInCompartment) {
				int pos = findVertexYPosition(compVertex);
				// check position - if neighbor vertex and main vertex in same compartment, place it left
				if(!assignedPositions.contains("LEFT")) {
					grid.get((int)position.getX()-1).set(pos, compVertex);
					vertexPositions.put(compVertex, new Point((int)position.getX()-1, pos));
					assignedPositions.add("LEFT");
				}
				//still b) - if it is not the first one in Mitte links, it comes right, then up
				else if(!assignedPositions.contains("RIGHT")) {
					grid.get((int)position.getX()+1).set(pos, compVertex);
					vertexPositions.put(compVertex, new Point((int)position.getX()+1, pos));
					assignedPositions.add("RIGHT");
				}
				else {
					grid.get((int)position.getX()).set(pos+1, compVertex);
					vertexPositions.put(compVertex, new Point((int)position.getX(), pos+1));
					//TODO reschaue nochmal nach
					assignedPositions.add("UP");
				}
			}
		
				
		/**
		 * For all remaining vertices (so for all vertices minus the start vertex and minus 
		 * the first/second Neighbors. Assign them a position in the grid)
		 */
		while(unlayedVertices.size() != 0) {
		
			// Takes the highest-degree queued vertex. On a tie the earlier list entry wins, which
			// is the most recently queued one, because neighbours are inserted at index 0.
			vertex = findVertex(unlayedVertices);
			
			//Check if direct neighborvertices have already positions and use this value to calculate the new position
			Point2D vertexPosition = vertexPositions.get(vertex);
			position = vertexPosition;
			// Never null here, because a vertex is only queued after it has been given a position.
			vertexCompartment = findCompartmentToIndex((int) vertexPosition.getY());
			
			//Get where the mainVertex is placed
			List<String> placements = new ArrayList<String>();
			
			// For each neighbour that is already placed, the direction of this vertex as seen from
			// that neighbour is recorded. These directions are treated as taken when this vertex's
			// own neighbours are placed below.
			for (Iterator<V> i = graph.getNeighbors(vertex).iterator(); i.hasNext();) {
				V v = i.next();
				if(v != null && vertexPositions.containsKey(v))
					placements.add(getPlacementDirection(v, vertex));
			}
			
			verticesInCompartment = new ArrayList<V>();
			assignedPositions = new ArrayList<String>();
			assignedPositions.addAll(placements);
			// for all neighbors...
			for (V neighborVertex : graph.getNeighbors(vertex)) {
				// Neighbours that already have a position keep it and are not queued again.
				if(vertexPositions.get(neighborVertex) != null)
					continue;
				
				int pos = findVertexYPosition(neighborVertex);
				
				//a) If the neighbor vertex is NOT in same compartment as the main vertex
				if(!isInCompartment(pos, vertexCompartment)) {
					//still a) - if the neighbor vertex is in a compartment above the main vertex compartment, insert it above the main vertex
					if(pos > compartmentIndex.get(vertexCompartment).getSecond()) {
						if(!assignedPositions.contains("UP")) {
							grid.get((int)position.getX()).set(pos, neighborVertex);
							vertexPositions.put(neighborVertex, new Point((int)position.getX(), pos));
							assignedPositions.add("UP");
						}
						else if(!assignedPositions.contains("LEFT")) {
							grid.get((int)position.getX()-1).set(pos, neighborVertex);
							vertexPositions.put(neighborVertex, new Point((int)position.getX()-1, pos));
							assignedPositions.add("LEFT");
						}
						else if(!assignedPositions.contains("RIGHT")) {
							grid.get((int)position.getX()+1).set(pos, neighborVertex);
							vertexPositions.put(neighborVertex, new Point((int)position.getX()+1, pos));
							assignedPositions.add("RIGHT");
						}
						else {
							grid.get((int)position.getX()-2).set(pos, neighborVertex);
							vertexPositions.put(neighborVertex, new Point((int)position.getX()-2, pos));
						}
					}
					else {
						//a) again - dann kommt die Reaktion in mitte unten/oben (auch in den neighbors relevant):
						if(!assignedPositions.contains("DOWN")) {
							grid.get((int)position.getX()).set(pos, neighborVertex);
							vertexPositions.put(neighborVertex, new Point((int)position.getX(), pos));
							assignedPositions.add("DOWN");
						}
						else if(!assignedPositions.contains("LEFT")) {
						//b) dann kommt die Reaktion in Mitte nach Links
						grid.get((int)position.getX()-1).set(pos, neighborVertex);
							vertexPositions.put(neighborVertex, new Point((int)position.getX()-1, pos));
							assignedPositions.add("LEFT");
						}
						else if(!assignedPositions.contains("RIGHT")){
						//c) dann kommt sie Mitte nach Rechts
							grid.get((int)position.getX()+1).set(pos, neighborVertex);
							vertexPositions.put(neighborVertex, new Point((int)position.getX()+1, pos));
							assignedPositions.add("RIGHT");
						}
						else {
							grid.get((int)position.getX()-2).set(pos, neighborVertex);
							vertexPositions.put(neighborVertex, new Point((int)position.getX()-2, pos));
						}
					}

				}
				//b) If the vertex IS in the same compartment then first check all the other neighbovertices
				else {
					verticesInCompartment.add(neighborVertex);
				}
				
				unlayedVertices.add(0, neighborVertex);
			}
			
				
				for (V compVertex : verticesInCompartment) {
					int pos = findVertexYPosition(compVertex);
					// check position - if neighbor vertex and main vertex in same compartment, place it left
					if(!assignedPositions.contains("LEFT")) {
						grid.get((int)position.getX()-1).set(pos, compVertex);
						vertexPositions.put(compVertex, new Point((int)position.getX()-1, pos));
						assignedPositions.add("LEFT");
					}
					//still b) - if it is not the first one in Mitte links, it comes right, then up
					else if(!assignedPositions.contains("RIGHT")) {
						grid.get((int)position.getX()+1).set(pos, compVertex);
						vertexPositions.put(compVertex, new Point((int)position.getX()+1, pos));
						assignedPositions.add("RIGHT");
					}
					else {
						grid.get((int)position.getX()).set(pos+1, compVertex);
						vertexPositions.put(compVertex, new Point((int)position.getX(), pos+1));
						//TODO reschaue nochmal nach
						assignedPositions.add("UP");
					}
				}
					
			//Remove currently handled vertex from unlayed vertices
			unlayedVertices.remove(vertex);
			layedVertices.add(vertex);
		}

		/**
		 * Calculate the heights of the grid rows and the widths of the grid columns
		 */

		heights = new ArrayList<Double>();
		// One height and one width per grid list. Indexing them by a vertex's X or Y works because
		// the grid is square and every Y lies within the compartment ranges.
		widths = new ArrayList<Double>();
		
		//At first set all heights and widths to zero
		for (int i = 0; i < grid.size(); i++) {
			heights.add(new Double(0));
			widths.add(new Double(0));
		}
		
		//Find the highest/widest shape of every grid row/column.
		Iterator<ArrayList<V>> rowIterator = grid.iterator();
		while(rowIterator.hasNext()) {
			Iterator<V> vertexIterator = rowIterator.next().iterator();
			while(vertexIterator.hasNext()) {
				V possibleVertex = vertexIterator.next();
				
				// Null cells and the placeholder are empty and add no size.
				if(!(possibleVertex == null || possibleVertex == pseudoVertex)) {
					
					double height = getShapeHeight(possibleVertex);
					double width = getShapeWidth(possibleVertex);
					// The row and column are read from vertexPositions, not from the grid cell
					// being scanned.
					if(height > heights.get((int)vertexPositions.get(possibleVertex).getY())) {
						heights.set((int)vertexPositions.get(possibleVertex).getY(), height);
					}
					if(width > widths.get((int)vertexPositions.get(possibleVertex).getX())) {
						widths.set((int)vertexPositions.get(possibleVertex).getX(), width);
					}
				}
			}
		}
		
		
		//Variables showing the absolute evenly spaced position in the layer.
						double overallHeight = 0;
						double overallWidth = 0;
						
						// Each outer grid list becomes one column of the drawing, and each cell
						// within it a step downwards. The vertex is centred in its cell: with
						// overallWidth 100 and cellWidth 60, x = 130.
						Iterator<ArrayList<V>> overallRowIterator = grid.iterator();
						while(overallRowIterator.hasNext()) {
							overallHeight = 0;
							double cellHeight;
							double cellWidth = 0;
							int counter = 0;
							Iterator<V> vertexIterator = overallRowIterator.next().iterator();
							while(vertexIterator.hasNext()) {
								V possibleVertex = vertexIterator.next();
								cellHeight = 0;
								
								if(!(possibleVertex == null || possibleVertex == pseudoVertex)) {
										
										cellHeight = heights.get((int)vertexPositions.get(possibleVertex).getY());
										cellWidth = widths.get((int)vertexPositions.get(possibleVertex).getX());
										
										// The point returned by transform is moved in place with
										// setLocation. When a baseLayout is set, that is
										// baseLayout's point.
										Point2D vertexCoordinates = transform(possibleVertex);
										
										vertexCoordinates.setLocation((overallWidth + (cellWidth/2)), (overallHeight + (cellHeight/2)));
										
										overallHeight += cellHeight + edgeLength;
									}	
								else {
									// An empty cell still advances the column by its row height
									// plus edgeLength, unless that row has height 0.
									if(heights.get(counter) != 0)
										overallHeight += (heights.get(counter) + edgeLength);
								}
								counter += 1;
							}
							overallHeight = 0;
							// The next column starts after the width of the last occupied cell
							// plus edgeLength: 60 + 40 moves it 100 to the right. A list with no
							// vertex does not advance it.
							if(cellWidth != 0)
								overallWidth += (cellWidth + edgeLength);
						}
						
			//If children layout is not based on a concrete layout place the compartments in frame
			// by skalating
			if(baseLayout == null)
				placeGraph();
		}
	
	/**
	 * Finds out whether an index lies inside the index range of a compartment as delivered by the compartmentIndex
	 */
	private boolean isInCompartment(int index, String compartment) {
		if(compartmentIndex.get(compartment).getFirst() <= index && compartmentIndex.get(compartment).getSecond() >= index)
			return true;
		else
			return false;
	}
	
	/**
	 * Fits all vertices into getSize() with a 10-unit border. The min and max offsets are half the
	 * widest or tallest shape found at each extreme, so outer shapes are not clipped.
	 */
	public void placeGraph() {
		
		//Calculate the boundaries of the graph based on the size of the shapes.
		double minX = Double.MAX_VALUE;
		double offsetMinX = 0.0;
		
		double minY = Double.MAX_VALUE;
		double offsetMinY = 0.0;
		
		double maxX = Double.MIN_VALUE;
		double offsetMaxX = 0.0;
		
		double maxY = Double.MIN_VALUE;
		double offsetMaxY = 0.0;
		
		// The else-if means a vertex that lowers minX is not also checked against maxX; the same
		// holds for the Y bounds.
		for (V vertex : graph.getVertices()) {
			if (transform(vertex).getX() <= minX) {
				minX = transform(vertex).getX();
				if((vssa.transform(vertex).getBounds().getWidth() / 2.0) > offsetMinX)
					offsetMinX = (vssa.transform(vertex)).getBounds().getWidth() / 2.0;
			}
			else if (transform(vertex).getX() >= maxX) {
				maxX = transform(vertex).getX();
				if((vssa.transform(vertex).getBounds().getWidth() / 2.0) > offsetMaxX)
					offsetMaxX = vssa.transform(vertex).getBounds().getWidth() / 2.0;
			}
			
			if(transform(vertex).getY() <= minY) {
				minY = transform(vertex).getY();
				if((vssa.transform(vertex).getBounds().getSize().getHeight() / 2.0) > offsetMinY)
					offsetMinY = vssa.transform(vertex).getBounds().getSize().getHeight() / 2.0;
			}
			else if (transform(vertex).getY() >= maxY) {
				maxY = transform(vertex).getY();
				if((vssa.transform(vertex).getBounds().getSize().getHeight() / 2.0) > offsetMaxY)
					offsetMaxY = vssa.transform(vertex).getBounds().getSize().getHeight() / 2.0;
			}	
		}
		
		//Calculate the space left in both Directions
		double widthFactor = 1.0;
		//Unscaled - half used as border - half in the middle - half used as border! else clipping!
		double widthSpace = (getSize().getWidth() - ((maxX + offsetMaxX) - (minX - offsetMinX))) / 2.0;
		
		//If there is enough space even when keeping scale. Scale it with fixed border.
			if (widthSpace > 20.0) {
				// The space left on the right side including the border
				widthSpace = widthSpace - minX - 10.0;
			}
		//If not scale it to fill the space and place it at the border.
			else {
				// The space left is given by calculating the border and adding the space left for the left border
				widthSpace = minX * -1.0;
				//Subtract the border from the unscaled size and multiply it with a new width factor to scale it.
				widthFactor = (getSize().getWidth() - 20.0 - offsetMinX - offsetMaxX) / (maxX - minX);
			}
		
		//Now calculate in which direction must be scaled for the height
		double heightFactor = 1.0;
		//Unscaled - half used as border - half in the middle - half used as border! else clipping!
		double heightSpace = (getSize().getHeight() - ((maxY + offsetMaxY) - (minY - offsetMinY))) / 2.0;
		
		
		
		//If there is enough space even when keeping scale. Scale it with fixed border.
			 if (heightSpace > 20.0) {
				 //The space left on the right side including the border
				heightSpace = heightSpace - minY - 10.0;
			}
		//If not scale it to fill the space and place it at the border.
			else {
				//The space left is given by calculating the border and adding the space left for the left border
				heightSpace = minY * -1.0;
				//Subtract the border from the unscaled size and multiply it with a new height factor to scale it.
				heightFactor = (getSize().getHeight() - 20.0 - offsetMinY - offsetMaxY) / (maxY - minY);
				
			}

		//Set the new positions
			for (V vertex : graph.getVertices()) {
				//Scale it, add it the movement of moving the drawn content into the origin of the coordinate system and then add the border.
				Point2D vertexCoord = transform(vertex);
				// Unscaled example: size 800, minX 120, maxX 480, offsets 20. The extent is
				// 100..500, widthSpace = (800-400)/2 - 120 - 10 = 70, and x = 120 + 70 + 10 + 20 =
				// 220, leaving 200 on each side. When scaled instead, minX maps to 10 + offsetMinX
				// and maxX maps to the width minus 10 minus offsetMaxX.
				vertexCoord.setLocation(((vertexCoord.getX() + widthSpace) * widthFactor) + 10 + offsetMinX, ((vertexCoord.getY() + heightSpace) * heightFactor) + 10 + offsetMinY);
			}
		}	

	/**
	 * Simply re-initializes the layout.
	 */
	@Override
	public void reset() {
		// initialize starts vertexPositions afresh.
		this.initialize();
	}
	
	/**
	 * With a baseLayout, positions are read from and written into that layout.
	 */
	@Override
	public Point2D transform(V v) {
		if(baseLayout != null) {
			return baseLayout.transform(v);
		}
		return super.transform(v);
	}
}
