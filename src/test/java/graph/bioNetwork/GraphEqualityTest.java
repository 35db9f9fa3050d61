package graph.bioNetwork;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.junit.Test;
import org.sbml.jsbml.Model;
import org.sbml.jsbml.Reaction;
import org.sbml.jsbml.SBMLDocument;
import org.sbml.jsbml.Species;

import edu.uci.ics.jung.graph.Graph;
import edu.uci.ics.jung.graph.SparseMultigraph;
import edu.uci.ics.jung.graph.util.EdgeType;

/**
 * Vertices and edges are equal only to themselves, so JUNG keeps each of them.
 */
public class GraphEqualityTest {

	@Test
	public void equalOnlyToItselfInJungGraph() {
		Model m = new SBMLDocument(3, 1).createModel("m");
		Species a = m.createSpecies("A");
		Species b = m.createSpecies("B");
		Reaction r1 = m.createReaction("R1");
		Reaction r2 = m.createReaction("R2");
		
		Graph<CompoundVertex, ReactionEdge> g = new SparseMultigraph<CompoundVertex, ReactionEdge>();
		CompoundVertex va = new CompoundVertex(a, false);
		CompoundVertex vb = new CompoundVertex(b, false);
		
		// two reactions between the same compounds stay two edges
		g.addEdge(new ReactionEdge(va, vb, r1), va, vb, EdgeType.DIRECTED);
		g.addEdge(new ReactionEdge(va, vb, r2), va, vb, EdgeType.DIRECTED);
		assertEquals(2, g.getEdgeCount());
		assertEquals(2, g.findEdgeSet(va, vb).size());
		
		// the same species as main compound and as modifier of a reaction: two vertices
		CompoundVertex mod = new CompoundVertex(a, CompoundVertex.CompoundType.MODIFIER);
		mod.setIdentifierLabel(r1.toString());
		g.addVertex(mod);
		assertEquals(3, g.getVertexCount());
		assertFalse(va.equals(mod));
		assertFalse(va.toString().equals(mod.toString()));
	}
}
