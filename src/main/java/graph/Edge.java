package graph;

import edu.uci.ics.jung.graph.util.Pair;

/**
 * An edge from one vertex to another; it keeps its endpoints in the order given.
 * @param <V> vertex type
 */
public class Edge<V> extends ArchetypeEdge {

	private static final long serialVersionUID = 1L;
	
	private Pair<V> endpoints;
	
	public Edge(V from, V to){
		endpoints = new Pair<V>(from, to);
	}
	
	/**
	 * @return the pair (from, to) as constructed
	 */
	public Pair<V> getEndpoints(){
		return endpoints;
	}
	
	@Override
	public String toString(){
		return endpoints.getFirst() + "-" + endpoints.getSecond();
	}

}
