package graph;

import java.io.Serializable;

/**
 * Common base of all edges of the network graphs (the bound of E).
 * Equality is identity: JUNG drops an edge that equals one already in the graph,
 * so two edges between the same vertices must stay distinct.
 */
public abstract class ArchetypeEdge implements Serializable {

	private static final long serialVersionUID = 1L;

}
