/*
 * Checks that HierarchicalLayout, given no vertex shapes, places a two-vertex directed chain
 * centred across a 400 by 300 area, one layer apart.
 */
package layouts;

import static org.junit.Assert.assertEquals;

import java.awt.Dimension;

import org.junit.Test;
import org.sbml.jsbml.Reaction;

import edu.uci.ics.jung.graph.Graph;
import edu.uci.ics.jung.graph.SparseMultigraph;
import edu.uci.ics.jung.graph.util.EdgeType;
import graph.bioNetwork.CompoundVertex;
import graph.bioNetwork.CompoundVertex.CompoundType;
import graph.bioNetwork.ReactionEdge;

public class HierarchicalLayoutTest {

	@Test
	public void layoutWithoutAppletCentresAChain() {
		Graph<CompoundVertex, ReactionEdge> g = new SparseMultigraph<CompoundVertex, ReactionEdge>();
		CompoundVertex a = new CompoundVertex(CompoundType.MAINCOMPOUND, "A");
		CompoundVertex b = new CompoundVertex(CompoundType.MAINCOMPOUND, "B");
		g.addEdge(new ReactionEdge(a, b, (Reaction) null), a, b, EdgeType.DIRECTED);
		HierarchicalLayout<CompoundVertex, ReactionEdge> layout = new HierarchicalLayout<CompoundVertex, ReactionEdge>(g);
		// The expected values below follow from this size: an x of 200 is half the width of 400,
		// and y values summing to 300 put the two layers symmetric about half the height.
		layout.setSize(new Dimension(400, 300));
		// both on one slot, one layer apart, without shapes
		assertEquals(200, layout.transform(a).getX(), 1e-6);
		assertEquals(200, layout.transform(b).getX(), 1e-6);
		assertEquals(300, layout.transform(a).getY() + layout.transform(b).getY(), 1e-6);
	}
}
