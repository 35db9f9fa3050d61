package layouts;

import dataStorage.Pair;

import edu.uci.ics.jung.graph.Graph;
import edu.uci.ics.jung.graph.SparseMultigraph;

import graph.ArchetypeEdge;
import graph.ArchetypeVertex;
import graph.bioNetwork.CompoundVertex;
import graph.bioNetwork.ReactionEdge;

import interf.GraphApplet;

import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.TreeMap;

import org.sbml.jsbml.Compartment;
import org.sbml.jsbml.Model;
import org.sbml.jsbml.Reaction;
import org.sbml.jsbml.Species;
import org.sbml.jsbml.SpeciesReference;

/**
 * A BioNetLayout which groups the vertices by the SBML compartments of their species. The
 * abstracted main graph is laid out with an {@link OrthogonalCompartmentLayout}, so the
 * compartments become horizontal bands, outermost compartment on top.
 *
 * @param <V> vertex type
 * @param <E> edge type
 */
public class CompartmentLayout<V, E> extends BioNetLayout<V, E> {

	/**
	 * The compartment of vertices for which the model names none.
	 */
	private static final String DEFAULT_COMPARTMENT = "default";
	
	/**
	 * The compartments of every vertex, filled when they are asked for.
	 */
	private HashMap<V, List<String>> vertexCompartments = new HashMap<V, List<String>>();
	
	/**
	 * The width and height of every vertex of the abstracted graph, calculated once per run.
	 */
	private HashMap<V, double[]> shapeSizes = new HashMap<V, double[]>();
	
	public CompartmentLayout(Graph<V, E> g) {
		this(g, null);
	}
	
	public CompartmentLayout(Graph<V, E> g, GraphApplet<ArchetypeVertex, ArchetypeEdge> graphApplet) {
		super(g, graphApplet);
	}
	
	@Override
	public void initialize() {
		// Without a size nothing is laid out.
		if (getSize() == null)
			return;
		
		//Creates the abstracted main graph for calculating the layout.
		this.initAbstractMainGraph();
		vertexCompartments = new HashMap<V, List<String>>();
		shapeSizes = new HashMap<V, double[]>();
		
		//Collect the compartments, ordered from the outermost to the innermost one.
		final List<String> compartmentOrder = new ArrayList<String>();
		Model model = null;
		for (V v : graph.getVertices()) {
			for (String compartment : getCompartmentsOfVertex(v)) {
				if (!compartmentOrder.contains(compartment))
					compartmentOrder.add(compartment);
			}
			Species species = ((CompoundVertex) v).getSpecies();
			if (model == null && species != null)
				model = species.getModel();
		}
		if (model != null) {
			final Model m = model;
			Collections.sort(compartmentOrder, new Comparator<String>() {
				@Override
				public int compare(String c1, String c2) {
					if (getDepth(m, c1) != getDepth(m, c2))
						return getDepth(m, c1) - getDepth(m, c2);
					return getModelIndex(m, c1) - getModelIndex(m, c2);
				}
			});
		}
		
		// Every compartment gets a range of at least 3 grid indices, and the last range reaches
		// past the number of vertices, as the OrthogonalCompartmentLayout needs it.
		int rangeLength = Math.max(3, absGraph.getVertexCount() / Math.max(1, compartmentOrder.size()) + 1);
		HashMap<String, Pair<Integer, Integer>> compartmentIndex = new HashMap<String, Pair<Integer, Integer>>();
		for (int i = 0; i < compartmentOrder.size(); i++)
			compartmentIndex.put(compartmentOrder.get(i), new Pair<Integer, Integer>(i * rangeLength, (i + 1) * rangeLength - 1));
		
		int edgeLength = Math.max(40, this.calculateMinimalEdgeLength().width);
		ArrayList<Graph<V, E>> unconnectedGraphs = this.findUnconnectedGraphParts(this.absGraph);
		for (Graph<V, E> graphPart : unconnectedGraphs) {
			// Vertices the orthogonal compartment layout leaves out keep no position.
			for (V v : graphPart.getVertices())
				transform(v).setLocation(Double.NaN, Double.NaN);
			OrthogonalCompartmentLayout<V, E> compartmentLayout = new OrthogonalCompartmentLayout<V, E>(graphPart, 
					this.vssa, this, compartmentOrder, compartmentIndex);
			compartmentLayout.edgeLength = edgeLength;
			compartmentLayout.initialize();
			// It places nothing if a vertex has more than four neighbours, and a grid cell
			// holds one vertex only; then the bands are laid out here.
			if (!isPlacedWithoutOverlaps(graphPart))
				placeInBands(graphPart, compartmentIndex, edgeLength);
		}
		//Place the disconnected components
		this.placeDisconnectedComponents(unconnectedGraphs);
		
		for (V v : this.graph.getVertices())
			this.lock(v, false);
		//Convert the layout from the abstracted main graph to the main graph.
		this.convertAbstractMainGraph();
		
		//Connect disconnected components
		this.placeDisconnectedComponents(this.findUnconnectedGraphParts(this.graph));
		this.placeGraph();
	}
	
	/**
	 * Returns the ids of the compartments of a vertex, never an empty list. A species vertex
	 * has the compartment of its species, a pseudonode those of its reaction, a side compound
	 * vertex those of its pseudonode and a hypervertex those of its members (a loop hypervertex
	 * those of its species).
	 * 
	 * @param v the vertex
	 * @return the compartment ids
	 */
	List<String> getCompartmentsOfVertex(V v) {
		List<String> compartments = vertexCompartments.get(v);
		if (compartments == null) {
			compartments = new ArrayList<String>();
			if (((CompoundVertex) v).compType == CompoundVertex.CompoundType.HYPERCOMPOUND) {
				// The members are bound by edges without reaction.
				boolean hasMembers = false;
				for (E edge : graph.getIncidentEdges(v)) {
					if (((ReactionEdge) edge).getReaction() == null)
						hasMembers = true;
				}
				for (E edge : graph.getIncidentEdges(v)) {
					V opposite = graph.getOpposite(v, edge);
					if ((!hasMembers || ((ReactionEdge) edge).getReaction() == null) 
							&& ((CompoundVertex) opposite).compType != CompoundVertex.CompoundType.HYPERCOMPOUND)
						addCompartments(compartments, findCompartments(opposite));
				}
			}
			else
				compartments = findCompartments(v);
			if (compartments.isEmpty())
				compartments.add(DEFAULT_COMPARTMENT);
			vertexCompartments.put(v, compartments);
		}
		return compartments;
	}
	
	/**
	 * Returns the compartments of a vertex which is no hypervertex.
	 */
	private List<String> findCompartments(V v) {
		List<String> compartments = new ArrayList<String>();
		CompoundVertex vertex = (CompoundVertex) v;
		if (vertex.getSpecies() != null && vertex.getSpecies().isSetCompartment()) {
			compartments.add(vertex.getSpecies().getCompartment());
			return compartments;
		}
		for (E edge : graph.getIncidentEdges(v)) {
			Reaction reaction = ((ReactionEdge) edge).getReaction();
			V opposite = graph.getOpposite(v, edge);
			if (vertex.compType == CompoundVertex.CompoundType.PSEUDONODE && reaction != null) {
				if (reaction.isSetCompartment()) {
					addCompartments(compartments, Collections.singletonList(reaction.getCompartment()));
				}
				else {
					List<SpeciesReference> references = new ArrayList<SpeciesReference>(reaction.getListOfReactants());
					references.addAll(reaction.getListOfProducts());
					for (SpeciesReference reference : references) {
						Species species = reference.getSpeciesInstance();
						if (species != null && species.isSetCompartment())
							addCompartments(compartments, Collections.singletonList(species.getCompartment()));
					}
				}
			}
			else if (vertex.compType != CompoundVertex.CompoundType.PSEUDONODE 
					&& ((CompoundVertex) opposite).compType == CompoundVertex.CompoundType.PSEUDONODE)
				addCompartments(compartments, findCompartments(opposite));
		}
		return compartments;
	}
	
	private void addCompartments(List<String> compartments, List<String> newCompartments) {
		for (String compartment : newCompartments) {
			if (!compartments.contains(compartment))
				compartments.add(compartment);
		}
	}
	
	/**
	 * The number of compartments around a compartment.
	 */
	private int getDepth(Model model, String id) {
		int depth = 0;
		Compartment compartment = model.getCompartment(id);
		while (compartment != null && compartment.isSetOutside() && depth < model.getCompartmentCount()) {
			compartment = model.getCompartment(compartment.getOutside());
			depth++;
		}
		return depth;
	}
	
	private int getModelIndex(Model model, String id) {
		Compartment compartment = model.getCompartment(id);
		if (compartment == null)
			return Integer.MAX_VALUE;
		return model.getListOfCompartments().indexOf(compartment);
	}
	
	/**
	 * The grid row of a vertex, as the OrthogonalCompartmentLayout calculates it: the middle of
	 * the index ranges of its compartments.
	 */
	private int getCompartmentRow(V v, HashMap<String, Pair<Integer, Integer>> compartmentIndex) {
		int minIndex = Integer.MAX_VALUE;
		int maxIndex = Integer.MIN_VALUE;
		for (String compartment : getCompartmentsOfVertex(v)) {
			minIndex = Math.min(minIndex, compartmentIndex.get(compartment).getFirst().intValue());
			maxIndex = Math.max(maxIndex, compartmentIndex.get(compartment).getSecond().intValue());
		}
		return minIndex + (maxIndex - minIndex) / 2;
	}
	
	private double[] getShapeSize(V v) {
		double[] size = shapeSizes.get(v);
		if (size == null) {
			size = new double[] {getShapeWidth(v), getShapeHeight(v)};
			shapeSizes.put(v, size);
		}
		return size;
	}
	
	/**
	 * Checks that every vertex of the graph part has a position and no two shapes overlap.
	 */
	private boolean isPlacedWithoutOverlaps(Graph<V, E> graphPart) {
		List<V> vertices = new ArrayList<V>(graphPart.getVertices());
		for (int i = 0; i < vertices.size(); i++) {
			Point2D p1 = transform(vertices.get(i));
			if (Double.isNaN(p1.getX()) || Double.isNaN(p1.getY()))
				return false;
			for (int j = 0; j < i; j++) {
				Point2D p2 = transform(vertices.get(j));
				if (Math.abs(p1.getX() - p2.getX()) < (getShapeSize(vertices.get(i))[0] + getShapeSize(vertices.get(j))[0]) / 2 
						&& Math.abs(p1.getY() - p2.getY()) < (getShapeSize(vertices.get(i))[1] + getShapeSize(vertices.get(j))[1]) / 2)
					return false;
			}
		}
		return true;
	}
	
	/**
	 * Lays out the vertices of each compartment row orthogonally and stacks the rows as
	 * horizontal bands, each centred below the one before.
	 */
	private void placeInBands(Graph<V, E> graphPart, HashMap<String, Pair<Integer, Integer>> compartmentIndex, int edgeLength) {
		TreeMap<Integer, Graph<V, E>> bands = new TreeMap<Integer, Graph<V, E>>();
		for (V v : graphPart.getVertices()) {
			int row = getCompartmentRow(v, compartmentIndex);
			if (!bands.containsKey(row))
				bands.put(row, new SparseMultigraph<V, E>());
			bands.get(row).addVertex(v);
		}
		for (E edge : graphPart.getEdges()) {
			V first = graphPart.getEndpoints(edge).getFirst();
			V second = graphPart.getEndpoints(edge).getSecond();
			for (Graph<V, E> band : bands.values()) {
				if (band.containsVertex(first) && band.containsVertex(second))
					band.addEdge(edge, first, second, graphPart.getEdgeType(edge));
			}
		}
		double top = 0;
		for (Graph<V, E> band : bands.values()) {
			OrthogonalLayout<V, E> orthogonalLayout = new OrthogonalLayout<V, E>(band, this.vssa, this);
			orthogonalLayout.edgeLength = edgeLength;
			orthogonalLayout.initialize();
			
			double minX = Double.MAX_VALUE, maxX = -Double.MAX_VALUE;
			double minY = Double.MAX_VALUE, maxY = -Double.MAX_VALUE;
			for (V v : band.getVertices()) {
				Point2D p = transform(v);
				minX = Math.min(minX, p.getX() - getShapeSize(v)[0] / 2);
				maxX = Math.max(maxX, p.getX() + getShapeSize(v)[0] / 2);
				minY = Math.min(minY, p.getY() - getShapeSize(v)[1] / 2);
				maxY = Math.max(maxY, p.getY() + getShapeSize(v)[1] / 2);
			}
			for (V v : band.getVertices()) {
				Point2D p = transform(v);
				p.setLocation(p.getX() - (minX + maxX) / 2, p.getY() - minY + top);
			}
			top += maxY - minY + edgeLength;
		}
	}
}
