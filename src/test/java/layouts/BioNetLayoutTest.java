/*
 * Tests BioNetLayout on tiny directed graphs built in a SparseMultigraph. An anonymous subclass
 * fixes the minimal edge length at 100 by 100 and turns placeGraph into a no-op, so only the
 * methods each test calls move vertices. Helpers add MAINCOMPOUND vertices, add edges with a null
 * reaction, close rings into cycles and lock a vertex at a given point; the assertions then read
 * positions back through layout.transform.
 */
package layouts;

import static org.junit.Assert.assertEquals;

import java.awt.Dimension;
import java.awt.geom.Point2D;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.sbml.jsbml.Reaction;

import edu.uci.ics.jung.graph.Graph;
import edu.uci.ics.jung.graph.SparseMultigraph;
import edu.uci.ics.jung.graph.util.EdgeType;
import graph.bioNetwork.CompoundVertex;
import graph.bioNetwork.CompoundVertex.CompoundType;
import graph.bioNetwork.ReactionEdge;

/**
 * Cycles, the parts beside them and moved vertices of the BioNetLayout, on tiny graphs with a
 * fixed edge length of 100.
 */
public class BioNetLayoutTest {

	/**
	 * A new graph and layout per test, since JUnit makes a new instance for each test method.
	 */
	private final Graph<CompoundVertex, ReactionEdge> g = new SparseMultigraph<CompoundVertex, ReactionEdge>();

	/** Edge lengths come from the applet's labels and shapes; here they are fixed. */
	private final BioNetLayout<CompoundVertex, ReactionEdge> layout = new BioNetLayout<CompoundVertex, ReactionEdge>(g) {
		@Override
		public Dimension calculateMinimalEdgeLength() {
			return new Dimension(100, 100);
		}

		@Override
		public void placeGraph() {
		}
	};

	private CompoundVertex vertex(String label) {
		CompoundVertex v = new CompoundVertex(CompoundType.MAINCOMPOUND, label);
		g.addVertex(v);
		return v;
	}

	private ReactionEdge edge(CompoundVertex from, CompoundVertex to) {
		ReactionEdge e = new ReactionEdge(from, to, (Reaction) null);
		g.addEdge(e, from, to, EdgeType.DIRECTED);
		return e;
	}

	private List<CompoundVertex> cycle(String... labels) {
		// Arrays.asList gives a fixed-size list of nulls that set() fills. The edges i -> (i+1)
		// mod n close the ring; for A, B, C that is A→B, B→C and C→A.
		List<CompoundVertex> cycle = Arrays.asList(new CompoundVertex[labels.length]);
		for (int i = 0; i < labels.length; i++)
			cycle.set(i, vertex(labels[i]));
		for (int i = 0; i < labels.length; i++)
			edge(cycle.get(i), cycle.get((i + 1) % labels.length));
		return cycle;
	}

	private void lock(CompoundVertex v, double x, double y) {
		// The point returned by transform is moved in place before the vertex is locked.
		layout.transform(v).setLocation(x, y);
		layout.lock(v, true);
	}

	private void assertEdgesOfLength100(List<CompoundVertex> cycle) {
		for (int i = 0; i < cycle.size(); i++) {
			Point2D p = layout.transform(cycle.get(i));
			// Each consecutive pair, including last to first, must be 100 apart within 1e-6.
			assertEquals(cycle.get(i) + " " + p, 100, p.distance(layout.transform(cycle.get((i + 1) % cycle.size()))), 1e-6);
		}
	}

	@Test
	public void cycleAtLockedVerticesKeepsItsEdgeLength() {
		// placeCycle runs with the abstract graph set to the test graph itself.
		layout.absGraph = g;
		// one locked vertex, at an x where x - (x - r) exceeds the radius r
		List<CompoundVertex> triangle = cycle("A", "B", "C");
		lock(triangle.get(0), 400, 0);
		layout.placeCycle(triangle);
		assertEdgesOfLength100(triangle);
		// two locked vertices, the first above the centre
		List<CompoundVertex> square = cycle("D", "E", "F", "G");
		lock(square.get(0), 0, 0);
		lock(square.get(1), 100, 0);
		layout.placeCycle(square);
		assertEdgesOfLength100(square);
	}

	@Test
	public void partBesideTheEastVertexOfACycleLiesEastOfIt() {
		List<CompoundVertex> triangle = cycle("T", "A", "B");
		CompoundVertex part = vertex("P");
		edge(triangle.get(0), part);
		lock(triangle.get(0), -1000, -1000);
		// After setSize, P must sit 50 east of the locked T at (-1000, -1000), at x -950 with the
		// same y.
		layout.setSize(new Dimension(800, 600));
		assertEquals(-950, layout.transform(part).getX(), 1e-6);
		assertEquals(-1000, layout.transform(part).getY(), 1e-6);
	}

	@Test
	public void movedVertexKeepsItsEdgesAsTheyWere() {
		CompoundVertex a = vertex("A"), b = vertex("B"), c = vertex("C");
		ReactionEdge ab = edge(a, b);
		edge(b, c);
		// D reaches F across the pseudonode P only
		CompoundVertex d = vertex("D"), f = vertex("F");
		CompoundVertex p = new CompoundVertex(CompoundType.PSEUDONODE, "P");
		edge(d, p);
		edge(p, f);
		edge(f, c);
		// The abstract graph is built before updateVertex is called. Afterwards the edge a→b must
		// keep its source and direction in g, every edge at a and d in the abstract graph must
		// start there, and F must stand at (30, 40).
		layout.initAbstractMainGraph();
		layout.updateVertex(b, a, 10, 20);
		layout.updateVertex(f, d, 30, 40);
		assertEquals(a, g.getSource(ab));
		assertEquals(EdgeType.DIRECTED, g.getEdgeType(ab));
		for (CompoundVertex v : Arrays.asList(a, d))
			for (ReactionEdge e : layout.absGraph.getIncidentEdges(v))
				assertEquals(v, layout.absGraph.getSource(e));
		assertEquals(new Point2D.Double(30, 40), layout.transform(f));
	}
}
