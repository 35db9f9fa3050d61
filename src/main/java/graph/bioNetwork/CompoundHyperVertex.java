package graph.bioNetwork;

import graph.ArchetypeVertex;

import java.util.Vector;

/**
 * A vertex standing for several compound vertices.
 */
public class CompoundHyperVertex extends ArchetypeVertex {

	private static final long serialVersionUID = 1L;

	public Vector<CompoundVertex> vertices = new Vector<CompoundVertex>();
}
