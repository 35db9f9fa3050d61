/*
 * Builds species vertices in named compartments, links them with directed reaction edges, then
 * runs OrthogonalCompartmentLayout over a shared CompartmentLayout whose positions are first
 * cleared. Each test checks that every vertex ends with a set position held by no other vertex.
 */
package layouts;

import static org.junit.Assert.assertFalse;

import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.geom.Point2D;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.junit.Test;
import org.sbml.jsbml.Model;
import org.sbml.jsbml.Reaction;
import org.sbml.jsbml.SBMLDocument;
import org.sbml.jsbml.Species;

import dataStorage.Pair;
import edu.uci.ics.jung.graph.Graph;
import edu.uci.ics.jung.graph.SparseMultigraph;
import edu.uci.ics.jung.graph.util.EdgeType;
import graph.bioNetwork.CompoundVertex;
import graph.bioNetwork.ReactionEdge;
import interf.VertexShapeSizeAspect;

public class OrthogonalCompartmentLayoutTest {

	/**
	 * JUnit makes a new instance for each test method, so the graph, model, base layout and index
	 * start empty in every test.
	 */
	private final Graph<CompoundVertex, ReactionEdge> g = new SparseMultigraph<CompoundVertex, ReactionEdge>();
	private final Model model = new SBMLDocument(3, 1).createModel("m");
	private final CompartmentLayout<CompoundVertex, ReactionEdge> base = new CompartmentLayout<CompoundVertex, ReactionEdge>(g);
	/**
	 * Maps a compartment id to a pair of integers; tests fill it before calling layout, which
	 * passes it on.
	 */
	private final HashMap<String, Pair<Integer, Integer>> index = new HashMap<String, Pair<Integer, Integer>>();

	/** A new species vertex in the compartment, bound to the vertex from if there is one. */
	private CompoundVertex vertex(CompoundVertex from, String id, String compartment) {
		Species species = model.createSpecies(id);
		species.setCompartment(compartment);
		CompoundVertex v = new CompoundVertex(species, false);
		g.addVertex(v);
		if (from != null)
			g.addEdge(new ReactionEdge(from, v, (Reaction) null), from, v, EdgeType.DIRECTED);
		return v;
	}

	private OrthogonalCompartmentLayout<CompoundVertex, ReactionEdge> layout(String... compartments) {
		// Font metrics come from an offscreen 1 by 1 image, so no window is needed; the same
		// metrics serve both arguments.
		FontMetrics fm = new BufferedImage(1, 1, BufferedImage.TYPE_INT_RGB).createGraphics()
				.getFontMetrics(new Font(Font.SANS_SERIF, Font.PLAIN, 12));
		return new OrthogonalCompartmentLayout<CompoundVertex, ReactionEdge>(g, 
				new VertexShapeSizeAspect<CompoundVertex, ReactionEdge>(7, fm, fm), base, Arrays.asList(compartments), index);
	}

	/** Lays the graph out from positions that are not set. */
	private void assertEachOnItsOwnPlace(Runnable layout) {
		for (CompoundVertex v : g.getVertices())
			base.transform(v).setLocation(Double.NaN, Double.NaN);
		layout.run();
		List<Point2D> places = new ArrayList<Point2D>();
		for (CompoundVertex v : g.getVertices()) {
			Point2D p = base.transform(v);
			// Point2D equality compares exact coordinates, so two vertices clash only on identical
			// points.
			assertFalse(v + " " + p, Double.isNaN(p.getX()) || places.contains(p));
			places.add(p);
		}
	}

	@Test
	public void startWithThreeNeighboursInACompartmentOfFewerIndices() {
		CompoundVertex s = vertex(null, "S", "c");
		for (String id : new String[] {"A", "B", "C"})
			vertex(s, id, "c");
		// The compartment c holds four vertices, S and its three neighbours, against the pair (0,
		// 2).
		index.put("c", new Pair<Integer, Integer>(0, 2));
		// The bound reference builds the layout at once, before positions are cleared; only
		// initialize runs afterwards.
		assertEachOnItsOwnPlace(layout("c")::initialize);
	}

	@Test
	public void verticesTwoStepsAwayGetTheirOwnPlacesAlsoAfterAReset() {
		CompoundVertex s = vertex(null, "S", "c");
		// L2 and R2 lie two edges from S; O below sits in a second compartment.
		vertex(vertex(s, "L", "c"), "L2", "c");
		vertex(vertex(s, "R", "c"), "R2", "c");
		vertex(s, "O", "o");
		index.put("c", new Pair<Integer, Integer>(0, 2));
		index.put("o", new Pair<Integer, Integer>(3, 5));
		OrthogonalCompartmentLayout<CompoundVertex, ReactionEdge> layout = layout("c", "o");
		assertEachOnItsOwnPlace(layout::initialize);
		// Positions are cleared again, so reset must place every vertex anew after an earlier
		// initialize.
		assertEachOnItsOwnPlace(layout::reset);
	}
}
