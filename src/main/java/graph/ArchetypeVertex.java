package graph;

import java.io.Serializable;

/**
 * Common base of all vertices of the network graphs (the bound of V).
 * Equality is identity: two vertices are equal only if they are the same object.
 */
public abstract class ArchetypeVertex implements Serializable {

	private static final long serialVersionUID = 1L;

}
