/*
 * Edge carrying a mutable float weight, which the two-argument constructor sets from
 * DEFAULT_EDGE_WEIGHT and toString appends after "W".
 */
package graph;

public class WeightedEdge<V> extends Edge<V> {

	private static final long serialVersionUID = 1L;
	
	public static float DEFAULT_EDGE_WEIGHT = 1f;
	/**
	 * The default is read each time an edge is built, so changing DEFAULT_EDGE_WEIGHT affects only
	 * edges created afterwards.
	 */
	float weight = DEFAULT_EDGE_WEIGHT;
	
	public WeightedEdge(V from, V to){
		super(from,to);
	}
	
	public WeightedEdge(V from, V to, float w){
		super(from,to);
		weight = w;
	}
	
	public float getWeight(){
		return weight;
	}
	
	public void setWeight(float w){
		weight=w;
	}
	
	@Override
	public String toString(){
		return super.toString() + "W" + weight;
	}

}
