/*
 * Drives the loaded main frame through its graph popup menu to open parameter, flux, state and
 * output windows, and checks that picks in the graph and selections in those windows follow each
 * other. Each test gets a fresh Gui with network and data loaded in start and closed in stop.
 * Helpers build mouse events on the event dispatch thread, wait for the graph's highlight
 * animation to settle, and poll with until, because linked windows update after the events return.
 * picked and picks read the graph's current pick as a sorted set of reaction and species ids.
 */
package interf;

import static org.junit.Assert.*;

import graph.bioNetwork.CompoundVertex;
import graph.bioNetwork.ReactionEdge;

import java.awt.Color;
import java.awt.Component;
import java.awt.Rectangle;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;
import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collection;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.function.BooleanSupplier;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JSlider;
import javax.swing.MenuElement;
import javax.swing.MenuSelectionManager;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.math.plot.render.AWTDrawer2D;

import edu.uci.ics.jung.visualization.VisualizationViewer;

/** The analysis windows of the graph's popup menu, and their selection linked with the graph. */
public class AnalysisJobsTest {

	/**
	 * A fresh folder for each test, deleted by JUnit afterwards; comparisonsOverExperiments builds
	 * its experiment folder in it.
	 */
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private Gui gui;
	private MainFrame<CompoundVertex, ReactionEdge> f;
	/**
	 * The graph view whose pick states the helpers read and write; every change to them is made on
	 * the event thread.
	 */
	private VisualizationViewer<CompoundVertex, ReactionEdge> vv;

	@Before
	public void start() throws Exception {
		// Every test here starts with the network and its data loaded, so the popup items that
		// need data can be enabled.
		gui = new Gui().loadNetwork().loadData();
		f = gui.frame;
		vv = f.graphApp.vv;
	}

	@After
	public void stop() throws Exception {
		// As an @After method this runs even when the test failed, so each test's Gui is closed.
		gui.close();
	}

	/** Picks (as clicks do) the first edge of each reaction and the vertex of each species, then releases the mouse on the view. */
	private void pick(boolean right, String... ids) throws Exception {
		// settle runs first so that the blink of an earlier window selection has ended before the
		// pick states are rewritten.
		settle();
		// invokeAndWait blocks until the whole pick is set, so the mouse release below sees all of
		// it.
		SwingUtilities.invokeAndWait(() -> {
			vv.getPickedEdgeState().clear();
			vv.getPickedVertexState().clear();
			for (String id : ids) { // in this order, as Ctrl+clicks
				// Edges of any other EdgeCType and edges without a reaction are skipped; the break
				// stops at the first match for this id.
				for (ReactionEdge e : vv.getGraphLayout().getGraph().getEdges())
					if (e.edgeType == ReactionEdge.EdgeCType.MAINCEDGE && e.getReaction() != null && e.getReaction().getId().equals(id)) {
						vv.getPickedEdgeState().pick(e, true);
						break;
					}
				// Unlike edges, every main-compound vertex of the species is picked, with no
				// break.
				for (CompoundVertex v : vv.getGraphLayout().getGraph().getVertices())
					if (v.compType == CompoundVertex.CompoundType.MAINCOMPOUND && v.getSpecies().getId().equals(id))
						vv.getPickedVertexState().pick(v, true);
			}
		});
		// The release lands at (50, 50) of the view; with right set, mouse() turns META into a
		// popup trigger on button 3, otherwise a plain button 1 release, as pick(false, ...) uses
		// to pass a pick on without a menu.
		mouse(vv, 50, 50, right ? InputEvent.META_DOWN_MASK : InputEvent.BUTTON1_DOWN_MASK, MouseEvent.MOUSE_RELEASED);
	}

	/** Right-click in the graph with these items picked: the popup menu opens. */
	private void pick(String... ids) throws Exception {
		pick(true, ids);
	}

	/** Mouse events at (x,y) of c, dispatched in one go so that the real pointer can't come between them. */
	private void mouse(Component c, int x, int y, int mods, int... ids) throws Exception {
		settle();
		// META marks a right click: the event is then built with popupTrigger true and BUTTON3,
		// otherwise with BUTTON1.
		boolean right = (mods & InputEvent.META_DOWN_MASK) != 0;
		SwingUtilities.invokeAndWait(() -> {
			// All ids go out inside one invokeAndWait in the given order, for example ENTERED,
			// MOVED, PRESSED and RELEASED for a cell click.
			for (int id : ids)
				c.dispatchEvent(new MouseEvent(c, id, System.currentTimeMillis(), mods, x, y, 1, right, right ? MouseEvent.BUTTON3 : MouseEvent.BUTTON1));
		});
		// The empty invokeAndWait in sync lets work the handlers posted with invokeLater run
		// before the caller asserts.
		sync();
	}

	private void clickCell(MatrixViewer m, int row, int col, int mods) throws Exception {
		// Centre of a cell in drawPanel pixels: a margin of 25, then the header width or height,
		// then col × pixelWidth plus half a cell across and row × 15 plus 7 down; with pixelWidth
		// 20 and firstColumnWidth 60, column 1 gives x = 25 + 60 + 20 + 10 = 115.
		mouse(m.drawPanel, 25 + m.firstColumnWidth + col * m.pixelWidth + m.pixelWidth / 2, 25 + m.firstRowHeight + row * 15 + 7, mods,
				MouseEvent.MOUSE_ENTERED, MouseEvent.MOUSE_MOVED, MouseEvent.MOUSE_PRESSED, MouseEvent.MOUSE_RELEASED);
	}

	/** Mouse events on the last point of line i of a plot. */
	private void onLine(LineplotViewerOrgMath p, int i, int mods, int... ids) throws Exception {
		// The line's data as (x, y) rows; the last row is its final point.
		double[][] xy = p.plot.getPlot(i).getData();
		// AWTDrawer2D maps plot coordinates to canvas pixels, so the event lands on the drawn
		// point whatever the axis ranges are.
		int[] s = new AWTDrawer2D(p.plot.plotCanvas).project(xy[xy.length - 1]);
		mouse(p.plot.plotCanvas, s[0], s[1], mods, ids);
	}

	/** Presses the check box of line i in the legend. */
	private void legend(LineplotViewerOrgMath p, int i) throws Exception {
		JList<?> l = Gui.find(p.getContentPane(), JList.class);
		// The press goes 5 pixels in from the top-left corner of row i's cell, where the check box
		// is expected, as the visibility assertions after each press confirm.
		Rectangle r = l.getCellBounds(i, i);
		mouse(l, r.x + 5, r.y + 5, InputEvent.BUTTON1_DOWN_MASK, MouseEvent.MOUSE_PRESSED);
	}

	/** Clicks an enabled item of the popup menu and waits for the window with the given title part. */
	private JFrame open(JMenuItem item, String title) throws Exception {
		// The item's text is the assertion message, so a disabled item names itself in the
		// failure.
		assertTrue(item.getText(), item.isEnabled());
		Gui.click(item);
		return window(title);
	}

	private JFrame window(String title) throws Exception {
		// Windows are matched by a part of their title; until fails after about 4 s.
		until(() -> frames(title) > 0);
		sync(); // the windows show themselves before their constructors have ended
		// When several titles match, the first in the order of gui.windows() is returned.
		return gui.windows().stream().filter(w -> w.getTitle().contains(title)).findFirst().get();
	}

	private long frames(String title) {
		return gui.windows().stream().filter(w -> w.getTitle().contains(title)).count();
	}

	/** The item of the popup menu that is open. */
	private static JMenuItem popupItem(String text) {
		// Element 0 of the selected path is the open popup menu, so this is only called right
		// after a right click has opened one.
		for (MenuElement e : MenuSelectionManager.defaultManager().getSelectedPath()[0].getSubElements())
			if (((JMenuItem) e).getText().equals(text))
				return (JMenuItem) e;
		throw new AssertionError("no popup item " + text);
	}

	private static void close(JFrame w) throws Exception {
		// WINDOW_CLOSING goes through the window's own listeners as a user close would; the tests
		// then check that the frame's maps of open windows are emptied.
		SwingUtilities.invokeAndWait(() -> w.dispatchEvent(new WindowEvent(w, WindowEvent.WINDOW_CLOSING)));
		Gui.idle();
	}

	private void press(String control) throws Exception {
		// doClick fires the button's listeners on the event thread; the control is looked up by
		// its field name through gui.get.
		SwingUtilities.invokeAndWait(gui.<AbstractButton>get(control)::doClick);
	}

	/** Waits until c holds (the linked windows blink, so it need not hold for long). */
	private void until(BooleanSupplier c) throws Exception {
		// 80 tries 50 ms apart, about 4 s; polling stops at the first true, so a state that blinks
		// only has to be seen once.
		for (int i = 0; i < 80; i++, Thread.sleep(50))
			if (c.getAsBoolean())
				return;
		// The failure message gives the current pick, the usual thing to compare against.
		fail("picked " + picked());
	}

	/** Waits until a selection made in a window has stopped blinking in the graph. */
	private void settle() throws Exception {
		// At most 100 × 20 ms = 2 s, while gui.get("timerHighlAnim") is not null, which is read as
		// the animation still running.
		for (int i = 0; i < 100 && gui.get("timerHighlAnim") != null; i++)
			Thread.sleep(20);
		sync();
	}

	private static void sync() throws Exception {
		// An empty task: invokeAndWait returns only once every event queued before it has been
		// handled.
		SwingUtilities.invokeAndWait(() -> {});
	}

	private Set<String> picked() {
		// A TreeSet sorts the ids, so pick order doesn't matter; reaction and species ids share
		// the set, as in {R0, S1}.
		Set<String> s = new TreeSet<String>();
		for (ReactionEdge e : vv.getPickedEdgeState().getPicked())
			s.add(e.getReaction().getId());
		for (CompoundVertex v : vv.getPickedVertexState().getPicked())
			s.add(v.getSpecies().getId());
		return s;
	}

	private BooleanSupplier picks(String... ids) {
		// Compared as sets: picks("R3", "R4") holds in either pick order, and picks() holds only
		// when nothing is picked.
		return () -> picked().equals(new TreeSet<Object>(Arrays.asList(ids)));
	}

	private static boolean framed(Collection<Integer> cells, Integer... c) {
		// null counts as not framed; duplicates collapse and order is ignored, so {k2r, k2f}
		// frames the same pair as {k2f, k2r}.
		return cells != null && new TreeSet<Integer>(Arrays.asList(c)).equals(new TreeSet<Integer>(cells));
	}

	private static Object field(Object o, String name) throws Exception {
		// getDeclaredField looks only at the runtime class itself, not its superclasses, so the
		// field must be declared there; setAccessible opens it when private.
		Field fl = o.getClass().getDeclaredField(name);
		fl.setAccessible(true);
		return fl.get(o);
	}

	@Test
	public void parameterTableHistogramsAndScatterPlot() throws Exception {
		// R0 alone gives one parameter: the histogram item names k0 and the scatter plot item,
		// which names a pair, stays disabled.
		pick("R0");
		assertEquals("Show histogram: parameter k0", f.pmShowParamHist.getText());
		assertFalse(f.pmShowParamScatPlot.isEnabled());
		open(f.pmShowParamHist, "Histogram of k0");

		// R2 brings k2f and k2r, which the table frames as its selected columns and which the
		// histogram and scatter items then use.
		pick("R2");
		TableMatrixViewer t = (TableMatrixViewer) open(f.pmShowParamTable, "Parameters: Mean & STD");
		assertEquals(Arrays.asList("Mean", "STD"), t.rowNames);
		assertEquals(7, t.columnNames.size());
		// Row 0 is Mean; columns are found by name because their order isn't assumed.
		assertEquals(0.19, t.matrixValues[0][t.columnNames.indexOf("k0")], 0.01);
		until(() -> framed(t.selectedColumns, t.columnNames.indexOf("k2f"), t.columnNames.indexOf("k2r")));

		assertEquals("Show histogram: all selected parameters", f.pmShowParamHist.getText());
		open(f.pmShowParamHist, "Histogram of k2f, k2r");
		assertEquals("Show scatter plot: parameters (k2f,k2r)", f.pmShowParamScatPlot.getText());
		open(f.pmShowParamScatPlot, "Scatter plot of parameter samples for k2f and k2r");
	}

	@Test
	public void parameterMatricesLinkCellsWithTheGraph() throws Exception {
		pick("R2");
		CorrMatrixViewer c = (CorrMatrixViewer) open(f.pmShowParamCorrM, "Parameters: Pearsons Correlation Matrix");
		CorrMatrixViewer p = (CorrMatrixViewer) open(f.pmShowPCAResultsM, "Parameters: PCA-results matrix of pairwise eigenvalue-ratios");
		// Rows are found by name, so the assertions don't depend on the order of parameters in the
		// matrices.
		int k0 = c.rowNames.indexOf("k0"), k1 = c.rowNames.indexOf("k1"), k2f = c.rowNames.indexOf("k2f"), k2r = c.rowNames.indexOf("k2r");
		assertEquals(1.0, c.matrixValues[k0][k0], 1e-9);
		assertEquals(c.matrixValues[k0][k1], c.matrixValues[k1][k0], 1e-9);
		assertEquals(2.577, p.matrixValues[k2f][k2r], 0.001); // eigVal1/eigVal2 of the two samples' covariance
		until(() -> framed(c.selectedCells, k2f, k2r) && framed(p.selectedCells, k2f, k2r));

		// A left click on cell (k0, k1) picks both reactions, and the other matrix then frames the
		// same pair.
		clickCell(c, k0, k1, 0);
		until(picks("R0", "R1"));
		// Compared as a list, so p must hold the pair in row, column order.
		until(() -> Arrays.asList(k0, k1).equals(p.selectedCells));

		// A right click on the same cell opens the matrix's own popup, whose items act on that
		// cell's pair.
		clickCell(c, k0, k1, InputEvent.META_DOWN_MASK);
		Gui.click(popupItem("Show scatterplot"));
		window("Scatter plot of parameter samples for k0 and k1");
		Gui.click(popupItem("Show histogram"));
		window("Histogram of k0, k1");
	}

	@Test
	public void tableColumnsPickEdgesAndOpenPlots() throws Exception {
		pick("R0");
		TableMatrixViewer t = (TableMatrixViewer) open(f.pmShowParamTable, "Parameters: Mean & STD");
		int k3 = t.columnNames.indexOf("k3"), k4 = t.columnNames.indexOf("k4");
		// Row 1 is the STD row; clicking it in column k3 picks R3 alone.
		clickCell(t, 1, k3, 0);
		until(picks("R3"));
		// Ctrl adds R4 to the pick instead of replacing it.
		clickCell(t, 1, k4, InputEvent.CTRL_DOWN_MASK);
		until(picks("R3", "R4"));
		clickCell(t, 1, k4, InputEvent.META_DOWN_MASK);
		Gui.click(popupItem("Show scatterplot"));
		window("Scatter plot of parameter samples for k3 and k4");
		Gui.click(popupItem("Show histogram"));
		window("Histogram of k3, k4");
	}

	@Test
	public void scatterPlotsAtTheTimeShownAreReleasedWhenClosed() throws Exception {
		JSlider slider = gui.get("timeSliderFaC");
		// Slider index 2 is the time point that the titles below show as t=2.0.
		SwingUtilities.invokeAndWait(() -> slider.setValue(2));
		pick("R0");
		// One reaction is not enough for a flux scatter plot.
		assertFalse(f.pmShowFluxScatPlot.isEnabled());
		pick("R0", "R1");
		assertEquals("Show scatter plot: fluxes (R0,R1) at t=2.0", f.pmShowFluxScatPlot.getText());
		JFrame fs = open(f.pmShowFluxScatPlot, "Scatter plot of flux samples for R0:1 and R1:1 at t=2.0");
		pick("S1", "S2");
		assertEquals("Show scatter plot: states (Glc,G6P) at t=2.0", f.pmShowStateScatPlot.getText());
		open(f.pmShowStateScatPlot, "Scatter plot of state samples for Glc:1 and G6P:1 at t=2.0");
		// asked again while open: the same window comes to the front
		Gui.click(f.pmShowStateScatPlot);
		// Waits for the frame to handle the click before the windows are counted.
		Gui.idle();
		assertEquals(1, frames("state samples for"));

		close(window("state samples for"));
		close(fs);
		// Both maps lose their entries when their windows close, so the state plot below opens as
		// a new window.
		assertTrue(((Map<?, ?>) gui.get("stateScatterplots")).isEmpty());
		assertTrue(((Map<?, ?>) gui.get("fluxScatterplots")).isEmpty());
		open(f.pmShowStateScatPlot, "Scatter plot of state samples for Glc:1 and G6P:1");
	}

	@Test
	public void correlationMatricesOfFluxesAndStates() throws Exception {
		pick("R0", "R1");
		CorrMatrixViewer m = (CorrMatrixViewer) open(f.pmShowMeanFluxCorrM, "(Exp:1): flux time series (mean-values)");
		CorrMatrixViewer s = (CorrMatrixViewer) open(f.pmShowSTDFluxCorrM, "(Exp:1): flux time series (std-values)");
		assertEquals("Sample for timepoint 0.0", f.pmShowFluxAtTCorrM.getText());
		CorrMatrixViewer t = (CorrMatrixViewer) open(f.pmShowFluxAtTCorrM, "flux samples of timepoint 0.0");
		// The rows list every reaction of Exp:1, not only the two picked.
		assertEquals(Arrays.asList("R0:1", "R1:1", "R2:1", "R3:1", "R4:1", "R5:1"), m.rowNames);
		// a pick in the graph frames its cell in each open matrix
		pick(false, "R0", "R1");
		until(() -> framed(m.selectedCells, 0, 1) && framed(s.selectedCells, 0, 1)
				&& framed(t.selectedCells, 0, 1));

		// a click in the STD matrix picks both reactions; its own cell stays framed while the graph blinks
		clickCell(s, 2, 3, 0);
		// Checked as an exact list for about 1.2 s (12 × 100 ms), so the matrix must not take up
		// the graph's pick while it blinks.
		for (int i = 0; i < 12; i++, Thread.sleep(100))
			assertEquals(Arrays.asList(2, 3), s.selectedCells);
		until(picks("R2", "R3"));
		until(() -> framed(m.selectedCells, 2, 3));
		// its popup opens the scatter plot of the picked pair
		clickCell(s, 2, 3, InputEvent.META_DOWN_MASK);
		Gui.click(popupItem("Show scatterplot"));
		window("Scatter plot of flux samples for R2:1 and R3:1");

		// the time-point matrix is released when closed
		close(t);
		// The map is empty though m and s are still open, so it holds only matrices of a time
		// point.
		assertTrue(((Map<?, ?>) gui.get("fluxCorrMatrices")).isEmpty());

		pick("S1", "S2");
		open(f.pmShowMeanStateCorrM, "(Exp:1): state time series (mean-values)");
		open(f.pmShowSTDStateCorrM, "(Exp:1): state time series (std-values)");
		open(f.pmShowStateAtTCorrM, "state samples of timepoint 0.0");
	}

	@Test
	public void linePlotsOfTheCurrentExperimentLinkLinesWithTheGraph() throws Exception {
		pick("R0");
		LinkedUncertainLinePlotViewer lp = (LinkedUncertainLinePlotViewer) open(f.pmShowCurrExpFluxLineP, "Fluxes for selected experiment");
		assertEquals(Arrays.asList("R0:1", "R1:1", "R2:1", "R3:1", "R4:1", "R5:1"), lp.lineNamesV);
		until(() -> lp.highlightedLines.contains(0));

		// a click on a line picks its reaction
		onLine(lp, 3, InputEvent.BUTTON1_DOWN_MASK, MouseEvent.MOUSE_ENTERED, MouseEvent.MOUSE_CLICKED);
		until(picks("R3"));
		until(() -> lp.highlightedLines.contains(3));
		// hiding the highlighted line drops it from the graph's pick; showing it picks it again
		legend(lp, 3);
		assertFalse(lp.plot.getPlot(3).getVisible());
		until(picks());
		legend(lp, 3);
		assertTrue(lp.plot.getPlot(3).getVisible());
		until(picks("R3"));
		// a second click, the pointer still in the plot, picks the other line
		onLine(lp, 2, InputEvent.BUTTON1_DOWN_MASK, MouseEvent.MOUSE_CLICKED);
		// The pick is replaced, not extended.
		until(picks("R2"));

		// Shift over a line of the state plot picks its species
		pick("S1");
		// The state line plot of the current experiment, opened from a species pick.
		LinkedUncertainLinePlotViewer sp = (LinkedUncertainLinePlotViewer) open(f.pmShowCurrExpStateLineP, "States for selected experiment");
		onLine(sp, 2, InputEvent.SHIFT_DOWN_MASK, MouseEvent.MOUSE_ENTERED, MouseEvent.MOUSE_MOVED);
		until(picks("S2"));
	}

	@Test
	public void comparisonsOverExperiments() throws Exception {
		pick("R0");
		// With one experiment there is nothing to compare, so the item is disabled.
		assertFalse(f.pmShowCompExpFluxLineP.isEnabled());
		Gui.click((AbstractButton) gui.get("addExpB"));
		Gui.idle();
		// the new experiment has no data yet
		pick("R0");
		Gui.click(f.pmShowCurrExpFluxLineP);
		// The message must name the new experiment Exp:2.
		assertTrue(Gui.answer(JOptionPane.OK_OPTION).contains("No fluxes have been imported for experiment Exp:2"));

		// Exp:2 has the fluxes of R0 and R1, all states and the output glc
		File exp = tmp.newFolder("exp");
		// Files whose whole name matches R2 to R5 followed by anything, or hex followed by
		// anything, are left out of each of the three folders.
		for (String d : new String[] { "flux", "state", "output" }) {
			new File(exp, d).mkdir();
			for (File file : new File(Gui.NET, d).listFiles())
				if (!file.getName().matches("R[2-5].*|hex.*"))
					Files.copy(file.toPath(), new File(exp, d + "/" + file.getName()).toPath());
		}
		// The labels file from the root of the network folder is copied as well.
		Files.copy(new File(Gui.NET, "output_labels.txt").toPath(), new File(exp, "output_labels.txt").toPath());
		Gui.click(gui.menu("File", "Open", "Complete Exp"));
		Gui.choose(exp);
		Gui.idle();
		pick("R0");
		LineplotViewerOrgMath fl = (LineplotViewerOrgMath) open(f.pmShowCompExpFluxLineP, "Fluxes");
		assertEquals(Arrays.asList("R0:1", "R0:2"), fl.lineNamesV);
		close(fl);
		JComboBox<?> exps = gui.get("experCB");
		// Back to Exp:1, where R2 has data.
		SwingUtilities.invokeAndWait(() -> exps.setSelectedIndex(0));
		pick("R2"); // in Exp:1 only
		fl = (LineplotViewerOrgMath) open(f.pmShowCompExpFluxLineP, "Fluxes");
		assertEquals(Arrays.asList("R2:1"), fl.lineNamesV);
		pick("S2");
		LineplotViewerOrgMath st = (LineplotViewerOrgMath) open(f.pmShowCompExpStateLineP, "States");
		// S2 has state data in both experiments, so each gives a line.
		assertEquals(Arrays.asList("G6P:1", "G6P:2"), st.lineNamesV);
		LineplotViewerOrgMath out = (LineplotViewerOrgMath) open(f.pmShowCompExpOutputLineDotPlot, "Outputs");
		// The output of S2 is hex, which Exp:2 lacks, so only Exp:1's line appears.
		assertEquals(Arrays.asList("hex:1"), out.lineNamesV);
		close(out);
		pick("S1");
		out = (LineplotViewerOrgMath) open(f.pmShowCompExpOutputLineDotPlot, "Outputs");
		// The order of the two glc lines isn't fixed, so they are compared as sets.
		assertEquals(new TreeSet<String>(Arrays.asList("glc:1", "glc:2")), new TreeSet<String>(out.lineNamesV));
	}

	@Test
	public void outputPlotOfTheCurrentExperiment() throws Exception {
		pick("S1");
		LinkedUncertaintyLineDotPlotViewer op = (LinkedUncertaintyLineDotPlotViewer) open(f.pmShowCurrExpOutputLineDotPlot,
				"Outputs for selected experiment");
		assertEquals(2, op.nrOfLines);
		// The glc line belongs to S1; its index is read because the order of the two lines isn't
		// fixed.
		int glc = op.lineNamesV.get(0).startsWith("glc") ? 0 : 1;
		until(() -> op.highlightedLines.equals(Arrays.asList(glc)));
		// The other output line belongs to S2 and S3 together, so one click picks both.
		onLine(op, 1 - glc, InputEvent.BUTTON1_DOWN_MASK, MouseEvent.MOUSE_ENTERED, MouseEvent.MOUSE_CLICKED);
		until(picks("S2", "S3"));
		onLine(op, glc, InputEvent.BUTTON1_DOWN_MASK, MouseEvent.MOUSE_CLICKED);
		until(picks("S1"));
	}

	@Test
	public void linePlotColoursFromGivenColoursAndIndices() throws Exception {
		double[][] data = { { 0, 1 }, { 1, 2 }, { 2, 3 } };
		LineplotViewerOrgMath[] v = new LineplotViewerOrgMath[2];
		SwingUtilities.invokeAndWait(() -> {
			v[0] = new LineplotViewerOrgMath("given", data, new String[] { "a", "b" }, new Color[] { Color.green });
			v[1] = new LineplotViewerOrgMath("indices", data);
			v[1].setColorIndices(new int[] { 3, 4 });
			v[1].updatePlot();
		});
		assertEquals(Color.green, v[0].plot.getPlot(0).getColor());
		assertEquals(LineplotViewerOrgMath.suitableColors[1], v[0].plot.getPlot(1).getColor());
		assertEquals(LineplotViewerOrgMath.suitableColors[4], v[1].plot.getPlot(1).getColor());
	}

	@Test
	public void colourLegendsFollowTheRenderingControls() throws Exception {
		pick("R0");
		ColorScaleViewer e = (ColorScaleViewer) open(f.pmShowEdgeColorScale, "Color scale for edges");
		// colors is read from a private field; it has one row until the mean is shown too, then
		// six.
		assertEquals(1, ((Color[][]) field(e, "colors")).length);
		press("showMeanValOnEdgeCB");
		assertEquals(6, ((Color[][]) field(e, "colors")).length);
		// The row header of the legend is STD while only the spread is coloured.
		assertEquals("STD", ((edu.uci.ics.jung.graph.util.Pair<?>) field(e, "rowColHeader")).getFirst());
		press("showParamStatRB");
		// With parameter statistics shown, the column names are the two bounds of the range.
		assertEquals(Arrays.asList("0.19", "0.78"), Arrays.asList((String[]) field(e, "colNames")));

		pick("S1");
		ColorScaleViewer v = (ColorScaleViewer) open(f.pmShowVertexColorScale, "Color scale for vertices");
		int rows = ((Color[][]) field(v, "colors")).length;
		press("showMeanValOnVertexCB");
		// Only a change of the row count is checked, not a number.
		assertNotEquals(rows, ((Color[][]) field(v, "colors")).length);
	}
}
