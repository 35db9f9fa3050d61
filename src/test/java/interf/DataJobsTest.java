/*
 * Exercises the frame's data imports (parameters, fluxes, states, outputs and whole experiment
 * folders), experiment handling, rendering controls and the time slider through the menus, dialogs
 * and buttons a user would use, then checks edge and vertex colours, label texts and painted
 * pixels. Each test starts from a Gui with only the network loaded. Helpers look edges and
 * vertices up by reaction or species id and read colours and labels on the event dispatch thread
 * through onEdt. Each prompt an import raises is answered in turn, in the order it appears.
 */
package interf;

import static org.junit.Assert.*;

import graph.bioNetwork.CompoundVertex;
import graph.bioNetwork.ReactionEdge;

import java.awt.Color;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JSlider;
import javax.swing.SwingUtilities;

import edu.uci.ics.jung.visualization.VisualizationViewer;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** The data jobs: File > Open > Parameters / Fluxes / States / Outputs / Complete Exp., experiments, rendering, time. */
public class DataJobsTest {

	/**
	 * Holds hand-made CSV files and experiment folders; JUnit deletes it after each test.
	 */
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private Gui gui;

	@Before
	public void start() throws Exception {
		// Only the network: tests import data step by step themselves, or call loadData for the
		// full set.
		gui = new Gui().loadNetwork();
	}

	@After
	public void stop() throws Exception {
		gui.close();
	}

	/**
	 * Runs c on the event thread and hands its result back; a checked exception is wrapped, so it
	 * reaches the caller as the cause of the exception invokeAndWait throws.
	 */
	private <T> T onEdt(Callable<T> c) throws Exception {
		AtomicReference<T> r = new AtomicReference<T>();
		SwingUtilities.invokeAndWait(() -> {
			try {
				r.set(c.call());
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		});
		// invokeAndWait has returned by now, so the value set on the event thread is visible here.
		return r.get();
	}

	private ReactionEdge edge(String rId) {
		// The first edge whose reaction has the id, of any edge type; edges without a reaction are
		// skipped.
		for (ReactionEdge e : gui.frame.dMod.graph.getEdges())
			if (e.getReaction() != null && e.getReaction().getId().equals(rId))
				return e;
		// An unknown id fails with the id as the message.
		throw new AssertionError(rId);
	}

	private CompoundVertex vertex(String sId) {
		for (CompoundVertex v : gui.frame.dMod.graph.getVertices())
			if (v.compType == CompoundVertex.CompoundType.MAINCOMPOUND && v.getSpecies().getId().equals(sId))
				return v;
		throw new AssertionError(sId);
	}

	private Color edgeColor(String rId) throws Exception {
		// Only the first colour of the list getEdgeColor returns is compared.
		return onEdt(() -> GraphApplet.getEdgeColor(edge(rId), false).get(0));
	}

	private Color vertexColor(String sId) throws Exception {
		return onEdt(() -> GraphApplet.getVertexColor(vertex(sId)));
	}

	private String label(String rId) throws Exception {
		// The label as the view's transformer renders it, so it follows the label check boxes.
		return onEdt(() -> gui.frame.graphApp.vv.getRenderContext().getEdgeLabelTransformer().transform(edge(rId)));
	}

	private String text(String label) throws Exception {
		return onEdt(() -> gui.<JLabel> get(label).getText());
	}

	/** Clicks a control of the frame by its field name and waits. */
	private void click(String control) throws Exception {
		Gui.click(gui.<AbstractButton> get(control));
		Gui.idle();
	}

	private void select(String combo, int index) throws Exception {
		JComboBox<?> cb = gui.get(combo);
		// invokeLater returns at once, so a modal dialog raised by the selection can't block this
		// thread; Gui.idle is what waits.
		SwingUtilities.invokeLater(() -> cb.setSelectedIndex(index));
		Gui.idle();
	}

	/** Whether the graph view as painted now holds a pixel of the colour. */
	private boolean painted(Color c) throws Exception {
		return onEdt(() -> {
			JComponent vv = gui.frame.graphApp.vv;
			// An RGB image of the view's current size; a pixel counts only on an exact RGB match,
			// so a blended edge pixel doesn't, but any solid fill does.
			BufferedImage img = new BufferedImage(vv.getWidth(), vv.getHeight(), BufferedImage.TYPE_INT_RGB);
			vv.paint(img.getGraphics());
			for (int x = 0; x < img.getWidth(); x++)
				for (int y = 0; y < img.getHeight(); y++)
					if (img.getRGB(x, y) == c.getRGB())
						return true;
			return false;
		});
	}

	private void openFluxes() throws Exception {
		Gui.click(gui.menu("File", "Open", "Fluxes"));
		// All files of the network's flux folder are chosen at once; callers then answer the
		// percentile prompt with Gui.percentiles.
		Gui.choose(new File(Gui.NET, "flux").listFiles());
	}

	@Test
	public void parametersColourEdgesAndShowTheirRange() throws Exception {
		// Before any import the edges are black.
		assertEquals(Color.black, edgeColor("R1"));
		Gui.click(gui.menu("File", "Open", "Parameters"));
		Gui.choose(new File(Gui.NET, "params.csv"));
		Gui.idle();
		assertTrue(gui.<AbstractButton> get("showParamStatRB").isSelected());
		assertNotEquals(Color.black, edgeColor("R1"));
		// STD of the columns: k1 0.053 is the largest, k2r 0.026 the smallest
		assertEquals("STD: 0.03", text("minEdgeAttrL"));
		// The max label carries no prefix, unlike the min label.
		assertEquals("0.05", text("maxEdgeAttrL"));

		// a file of another model: its names and its labelled sample column don't fit
		File bad = tmp.newFile("other.csv");
		Files.write(bad.toPath(), "sample,p1,p2\nrun1,0.1,0.2\n".getBytes());
		Gui.click(gui.menu("File", "Open", "Parameters"));
		// A second import first asks whether to replace the parameters already imported; yes goes
		// on to the file chooser.
		assertTrue(Gui.answer(JOptionPane.YES_OPTION).contains("already imported parameter"));
		Gui.choose(bad);
		assertTrue(Gui.answer(JOptionPane.OK_OPTION).contains("Parameter-Names do not match"));
	}

	@Test
	public void failedParametersLeaveTheEdgesOfTheParameterViewPlain() throws Exception {
		openFluxes();
		Gui.percentiles("5", "95");
		Gui.click(gui.menu("File", "Open", "Parameters"));
		Gui.choose(new File(Gui.NET, "params.csv"));
		Gui.idle();
		File bad = tmp.newFile("bad.csv");
		// Only two names, and a value that isn't a number: the import is refused with the name
		// error.
		Files.write(bad.toPath(), "k0,k1\n0.1,x\n".getBytes());
		Gui.click(gui.menu("File", "Open", "Parameters"));
		Gui.answer(JOptionPane.YES_OPTION);
		Gui.choose(bad);
		assertTrue(Gui.answer(JOptionPane.OK_OPTION).contains("Parameter-Names do not match"));
		Gui.idle();
		// After the refused import R1 is black, though fluxes and valid parameters were loaded
		// before.
		assertEquals(Color.black, edgeColor("R1"));
	}

	@Test
	public void timeSeriesColourTheNetworkOfTheSelectedExperiment() throws Exception {
		openFluxes();
		Gui.percentiles("5", "95");
		Gui.idle();
		assertTrue(gui.<AbstractButton> get("showFluxStatRB").isSelected());
		assertNotEquals(Color.black, edgeColor("R0"));
		JSlider slider = gui.get("timeSliderFaC");
		// Four time points: indices 0 to 3, with labels 0.0 and 5.0 at the ends.
		assertEquals(0, slider.getMinimum());
		assertEquals(3, slider.getMaximum());
		assertEquals("0.0", ((JLabel) slider.getLabelTable().get(0)).getText());
		assertEquals("5.0", ((JLabel) slider.getLabelTable().get(3)).getText());
		// The selected time shows two decimals after a leading space.
		assertEquals(" 0.00", text("selectedTPoint"));

		// Vertex colour before the states, to compare with after.
		Color white = vertexColor("S1");
		Gui.click(gui.menu("File", "Open", "States"));
		Gui.choose(new File(Gui.NET, "state").listFiles());
		Gui.idle();
		assertTrue(gui.<AbstractButton> get("showStateStatCB").isSelected());
		assertNotEquals(white, vertexColor("S1"));

		// Output entries are drawn in the view with suitableColors 0 and 1; neither is painted
		// before the import.
		Color glc = LinkedUncertaintyLineDotPlotViewer.suitableColors[0];
		Color hex = LinkedUncertaintyLineDotPlotViewer.suitableColors[1];
		assertFalse(painted(glc) || painted(hex));
		Gui.click(gui.menu("File", "Open", "Outputs"));
		Gui.choose(new File(Gui.NET, "output_labels.txt"));
		// Two choices in turn: the labels file, then the output files.
		Gui.choose(new File(Gui.NET, "output").listFiles());
		Gui.idle();
		assertTrue(painted(glc));
		assertTrue(painted(hex));
	}

	@Test
	public void percentileDialogCancelsOnEmptyOrOutOfRangeAndAsksAgain() throws Exception {
		// An empty lower bound cancels the import, so R0 stays black.
		openFluxes();
		Gui.percentiles("", "95");
		assertTrue(Gui.answer(JOptionPane.OK_OPTION).contains("did not enter both"));
		Gui.idle();
		assertEquals(Color.black, edgeColor("R0"));

		openFluxes();
		// A lower bound of 50 above an upper of 20 is out of range and also cancels.
		Gui.percentiles("50", "20");
		assertTrue(Gui.answer(JOptionPane.OK_OPTION).contains("expected range"));
		Gui.idle();
		assertEquals(Color.black, edgeColor("R0"));

		openFluxes();
		Gui.percentiles("40", "60");
		Gui.idle();
		assertNotEquals(Color.black, edgeColor("R0"));
		// the band of the 40/60 percentiles
		assertEquals(0.14, gui.frame.dMod.fluxLPerc.get("Exp:1"), 1e-9);
	}

	@Test
	public void completeExperimentFolderImportsFluxesStatesAndOutputs() throws Exception {
		Color white = vertexColor("S1");
		// A complete experiment gives flux and state colours, painted outputs and four time
		// points.
		gui.loadData();
		assertNotEquals(Color.black, edgeColor("R0"));
		assertNotEquals(white, vertexColor("S1"));
		assertTrue(painted(LinkedUncertaintyLineDotPlotViewer.suitableColors[0]));
		assertEquals(3, gui.<JSlider> get("timeSliderFaC").getMaximum());

		// a folder with other fluxes only: no keeps the data; yes overwrites it, then a warning per missing part
		File exp = tmp.newFolder("exp");
		new File(exp, "flux").mkdir();
		// Each flux file keeps only its first three lines.
		for (File f : new File(Gui.NET, "flux").listFiles())
			Files.write(new File(exp, "flux/" + f.getName()).toPath(), Files.readAllLines(f.toPath()).subList(0, 3));
		Color flux = edgeColor("R0");
		Gui.click(gui.menu("File", "Open", "Complete Exp"));
		Gui.choose(exp);
		// One overwrite question per kind of data already loaded; answering no to all three keeps
		// R0's colour.
		for (int i = 0; i < 3; i++)
			assertTrue(Gui.answer(JOptionPane.NO_OPTION).contains("Do you want to overwrite"));
		Gui.idle();
		assertEquals(flux, edgeColor("R0"));
		Gui.click(gui.menu("File", "Open", "Complete Exp"));
		Gui.choose(exp);
		for (int i = 0; i < 3; i++)
			assertTrue(Gui.answer(JOptionPane.YES_OPTION).contains("Do you want to overwrite"));
		// The folder has no state or output subfolder, so after the fluxes are overwritten each of
		// these imports warns that it is skipped.
		assertTrue(Gui.answer(JOptionPane.OK_OPTION).contains("STATE-import will be skipped"));
		assertTrue(Gui.answer(JOptionPane.OK_OPTION).contains("OUTPUT-import will be skipped"));
		assertNotEquals(flux, edgeColor("R0"));
	}

	@Test
	public void experimentsAreAddedSwitchedAndDeleted() throws Exception {
		click("addExpB"); // before any time series
		JComboBox<?> exps = gui.get("experCB");
		// Exp:1 and the new Exp:2, which becomes selected.
		assertEquals(2, exps.getItemCount());
		assertEquals("Exp:2", exps.getSelectedItem());
		assertTrue(exps.isEnabled());

		gui.loadData();
		Color flux = edgeColor("R0");
		assertNotEquals(Color.black, flux);
		// The line plot of the current experiment, Exp:2.
		popup(gui.frame.pmShowCurrExpFluxLineP, edge("R0"));
		assertEquals(2, plots());

		// invokeLater, so the modal warning can be answered from this thread.
		SwingUtilities.invokeLater(() -> exps.setSelectedIndex(0));
		assertTrue(Gui.answer(JOptionPane.OK_OPTION).contains("No fluxes have been imported for experiment Exp:1"));
		Gui.idle();
		// With no fluxes in the selected experiment, no flux line plot is left showing.
		assertEquals(0, plots());
		assertEquals(Color.black, edgeColor("R0"));
		click("forwardB"); // nothing to step through in Exp:1
		select("experCB", 1);
		assertEquals(flux, edgeColor("R0"));
		assertEquals(3, gui.<JSlider> get("timeSliderFaC").getMaximum());

		// Deleting asks for a confirmation naming Exp:2; afterwards the edges are plain again.
		Gui.click(gui.get("deleteExpB"));
		assertTrue(Gui.answer(JOptionPane.YES_OPTION).contains("experiment: Exp:2"));
		Gui.idle();
		assertEquals(Color.black, edgeColor("R0"));
	}

	@Test
	public void experimentSwitchKeepsTheTimeOrGoesToTheNextTimePoint() throws Exception {
		openFluxes();
		Gui.percentiles("5", "95");
		click("addExpB");
		// Exp:2 has the time points 0, 3 and 5
		File dir = tmp.newFolder("flux");
		// Each flux file is rewritten to three time points.
		for (File f : new File(Gui.NET, "flux").listFiles()) {
			List<String> rows = new ArrayList<String>();
			for (String r : Files.readAllLines(f.toPath())) {
				// The header row becomes 0,3,5 and every other row keeps its fields 0, 1 and 3, so
				// a,b,c,d becomes a,b,d.
				String[] c = r.split(",");
				rows.add(rows.isEmpty() ? "0,3,5" : c[0] + "," + c[1] + "," + c[3]);
			}
			Files.write(new File(dir, f.getName()).toPath(), rows);
		}
		Gui.click(gui.menu("File", "Open", "Fluxes"));
		Gui.choose(dir.listFiles());
		Gui.idle();
		select("experCB", 0);
		JSlider slider = gui.get("timeSliderFaC");
		// Index 2 in Exp:1 is time 2.00.
		SwingUtilities.invokeAndWait(() -> slider.setValue(2));
		assertEquals(" 2.00", text("selectedTPoint"));
		// Exp:2 has no time 2, so the switch moves to the next point, 3.
		select("experCB", 1);
		assertEquals(" 3.00", text("selectedTPoint"));
	}

	/** Picks the edge, right-clicks the graph view as the user does and clicks the popup item. */
	private void popup(AbstractButton item, ReactionEdge e) throws Exception {
		VisualizationViewer<CompoundVertex, ReactionEdge> vv = gui.frame.graphApp.vv;
		SwingUtilities.invokeAndWait(() -> {
			// The edge is added to the pick without clearing earlier picks.
			vv.getPickedEdgeState().pick(e, true);
			// A right-button release at (20, 20) marked as popup trigger, so the view opens its
			// popup menu with the edge picked.
			vv.dispatchEvent(new MouseEvent(vv, MouseEvent.MOUSE_RELEASED, System.currentTimeMillis(),
					InputEvent.BUTTON3_DOWN_MASK, 20, 20, 1, true, MouseEvent.BUTTON3));
		});
		Gui.click(item);
		Gui.idle();
	}

	/** The experiment of the showing flux line plot, 0 if none. */
	private int plots() {
		// Only the first LinkedUncertainLinePlotViewer found is read.
		for (JFrame w : gui.windows())
			if (w instanceof LinkedUncertainLinePlotViewer)
				return ((LinkedUncertainLinePlotViewer) w).getExpNr();
		return 0;
	}

	@Test
	public void edgeRendering() throws Exception {
		gui.loadData();
		click("showParamStatRB");
		Color red = edgeColor("R0");
		assertEquals("STD: 0.03", text("minEdgeAttrL"));
		// A second colour map for the parameter STD changes R0's colour.
		select("colS4EdgeSTDCM", 1);
		Color paramStd = edgeColor("R0");
		assertNotEquals(red, paramStd);
		click("showMeanValOnEdgeCB");
		// With the mean shown, the labels give the mean range 0.19 to 0.78, and max notes STD->sat
		// while STD stays on.
		assertEquals("M: 0.19", text("minEdgeAttrL"));
		assertEquals("0.78 STD->sat", text("maxEdgeAttrL"));
		Color blue = edgeColor("R0");
		assertNotEquals(paramStd, blue);
		select("colS4EdgeMeanCM", 1);
		assertNotEquals(blue, edgeColor("R0"));
		click("showSTDvalOnEdgeCB");
		// Turning STD off drops the STD->sat note.
		assertEquals("0.78", text("maxEdgeAttrL"));

		click("showFluxStatRB");
		assertEquals("M: 0.10", text("minEdgeAttrL"));
		Color global = edgeColor("R1");
		// Local normalisation gives R1 another colour than the global one.
		click("localFluxNorm");
		assertNotEquals(global, edgeColor("R1"));

		// The label is the reaction id with its parameter in brackets; each check box hides its
		// part, and both off leave an empty label.
		assertEquals("R0(k0)", label("R0"));
		click("showPLabelCB");
		assertEquals("R0", label("R0"));
		click("showRLabelCB");
		assertEquals("", label("R0"));
		click("showPLabelCB");
		assertEquals("(k0)", label("R0"));
	}

	@Test
	public void vertexRendering() throws Exception {
		gui.loadData();
		Color std = vertexColor("S1");
		assertTrue(text("minVertexAttrL").startsWith("STD: "));
		select("colS4VertexSTDCM", 1);
		assertNotEquals(std, vertexColor("S1"));
		std = vertexColor("S1");
		click("showStateStatCB");
		// With state statistics off the vertex takes the plain fill colour; turning them on again
		// restores the STD colour.
		assertEquals(GraphApplet.VERTEXFILL_COLOR, vertexColor("S1"));
		click("showStateStatCB");
		assertEquals(std, vertexColor("S1"));
		click("showMeanValOnVertexCB");
		assertTrue(text("minVertexAttrL").startsWith("M: "));
		Color mean = vertexColor("S1");
		assertNotEquals(std, mean);
		select("colS4VertexMeanCM", 1);
		assertNotEquals(mean, vertexColor("S1"));
		click("localStateNorm");
		// With local normalisation the min label shows the word min instead of a value.
		assertEquals("min", text("minVertexAttrL"));
	}

	@Test
	public void timeSliderAndStepButtons() throws Exception {
		gui.loadData();
		JSlider slider = gui.get("timeSliderFaC");
		Color t0 = edgeColor("R0");
		SwingUtilities.invokeAndWait(() -> slider.setValue(3));
		// Index 3 is time 5.00.
		assertEquals(" 5.00", text("selectedTPoint"));
		assertNotEquals(t0, edgeColor("R0"));
		click("backwardB");
		assertEquals(2, slider.getValue());
		click("forwardB");
		assertEquals(3, slider.getValue());
		click("forwardB");
		// forwardB stops at the last index.
		assertEquals(3, slider.getValue());
		SwingUtilities.invokeAndWait(() -> slider.setValue(0));

		AbstractButton fwd = gui.get("forwardB");
		// A press with no release holds the button down, which plays through the time points.
		SwingUtilities.invokeAndWait(() -> fwd.dispatchEvent(new MouseEvent(fwd, MouseEvent.MOUSE_PRESSED,
				System.currentTimeMillis(), InputEvent.BUTTON1_DOWN_MASK, 5, 5, 1, false, MouseEvent.BUTTON1)));
		Vector<?> edges = null, vertices = null;
		boolean warned = false;
		// Up to about 3 s: the loop ends once the interesting edges were seen, the warning colour
		// was seen and interestingEdges has become null again.
		for (int i = 0; i < 300 && (edges == null || !warned || gui.frame.graphApp.interestingEdges != null); i++) {
			Vector<?> e = gui.frame.graphApp.interestingEdges, v = gui.frame.graphApp.interestingVertices;
			// The first non-empty snapshot is kept, since the vectors change while playing.
			if (edges == null && e != null && v != null && !e.isEmpty()) {
				edges = e;
				vertices = v;
			}
			// With |= one poll showing the warning background is enough.
			warned |= GraphApplet.WARNING_BACKGROUND_COLOR.equals(gui.frame.graphApp.vv.getBackground());
			Thread.sleep(10);
		}
		assertTrue(edges.contains(edge("R0")));
		assertTrue(vertices.contains(vertex("S1")));
		assertTrue(warned); // at the end the view turns orange once
		assertEquals(3, slider.getValue());
		// The release ends the hold; afterwards the background is the default again.
		SwingUtilities.invokeAndWait(() -> fwd.dispatchEvent(new MouseEvent(fwd, MouseEvent.MOUSE_RELEASED,
				System.currentTimeMillis(), 0, 5, 5, 1, false, MouseEvent.BUTTON1)));
		Gui.idle();
		assertEquals(GraphApplet.DEF_BACKGROUND_COLOR, gui.frame.graphApp.vv.getBackground());
	}
}
