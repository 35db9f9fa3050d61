/*
 * Drives the real MainFrame through the Gui helper: start() builds a fresh Gui for each test, and
 * stop() closes it, which also fails the test if the event thread crashed. The tests open networks
 * from the File menu, pick layouts through the layoutsCB combo, save and reload layouts and
 * images, use the toolbar buttons, and pick and right-click with dispatched mouse events. Each
 * check of positions goes through positions(), which first waits for the layout transition to end
 * and then copies the current coordinates. Modal dialogs opened by a click are answered on the
 * test thread with Gui.choose, Gui.answer and Gui.percentiles.
 */
package interf;

import static org.junit.Assert.*;

import graph.bioNetwork.CompoundVertex;
import graph.bioNetwork.ReactionEdge;

import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.event.MouseEvent;
import java.awt.geom.Point2D;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JTree;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import edu.uci.ics.jung.algorithms.layout.Layout;
import edu.uci.ics.jung.visualization.Layer;
import edu.uci.ics.jung.visualization.VisualizationViewer;
import edu.uci.ics.jung.visualization.util.Animator;

/** The network jobs: open a model, lay it out, save and load layouts and images, view and pick. */
public class NetworkJobsTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private Gui gui;

	@Before
	public void start() throws Exception {
		gui = new Gui();
	}

	@After
	public void stop() throws Exception {
		gui.close();
	}

	private VisualizationViewer<CompoundVertex, ReactionEdge> vv() {
		return gui.frame.graphApp.vv;
	}

	/** The positions of the current layout, once the view's layout transition has ended. */
	private Map<CompoundVertex, Point2D> positions() throws Exception {
		// Each Gui.idle round flushes the event queue three times and sleeps about 300 ms, so 50
		// rounds wait at least about 15 s before failing.
		for (int i = 0; i < 50; i++) {
			Gui.idle();
			if (!animating())
				return positions(gui.frame.graphApp.layout);
		}
		throw new AssertionError("the layout transition doesn't end");
	}

	/**
	 * A transition counts as running while any thread has an Animator frame on its stack.
	 */
	private static boolean animating() {
		for (StackTraceElement[] st : Thread.getAllStackTraces().values())
			for (StackTraceElement e : st)
				if (e.getClassName().equals(Animator.class.getName()))
					return true;
		return false;
	}

	private static Map<CompoundVertex, Point2D> positions(Layout<CompoundVertex, ReactionEdge> l) {
		Map<CompoundVertex, Point2D> now = new HashMap<CompoundVertex, Point2D>();
		for (CompoundVertex v : l.getGraph().getVertices())
			now.put(v, (Point2D) l.transform(v).clone());
		return now;
	}

	/** Every vertex of the model is placed, and no two vertex shapes overlap. */
	private void assertPlacedWithoutOverlap() throws Exception {
		Map<CompoundVertex, Point2D> pos = positions();
		// A vertex missing from the layout makes the sizes differ and fails here.
		assertEquals(gui.frame.dMod.graph.getVertexCount(), pos.size());
		List<Rectangle> boxes = new ArrayList<Rectangle>();
		for (Map.Entry<CompoundVertex, Point2D> e : pos.entrySet()) {
			// The shape's bounds are shifted by the vertex position truncated to int, then checked
			// against every earlier box. Rectangle.intersects is false for boxes that only touch
			// at an edge.
			Shape s = vv().getRenderContext().getVertexShapeTransformer().transform(e.getKey());
			Rectangle b = s.getBounds();
			b.translate((int) e.getValue().getX(), (int) e.getValue().getY());
			for (Rectangle o : boxes)
				assertFalse(e.getKey() + " overlaps " + b + o + pos, o.intersects(b));
			boxes.add(b);
		}
	}

	private void selectLayout(int idx) throws Exception {
		JComboBox cb = gui.get("layoutsCB");
		// invokeLater keeps the test thread free to answer a message dialog that the selection may
		// open.
		SwingUtilities.invokeLater(() -> cb.setSelectedIndex(idx));
	}

	@Test
	public void opensNetworkWithBioNetLayout() throws Exception {
		gui.loadNetwork();
		assertTrue(gui.frame.getTitle().endsWith("net.xml"));
		assertEquals(12, gui.frame.dMod.graph.getVertexCount());
		assertTrue(gui.menu("File", "Open", "Parameters").isEnabled());
		assertTrue(((JComboBox) gui.get("layoutsCB")).isEnabled());
		assertPlacedWithoutOverlap();
	}

	@Test
	@SuppressWarnings("unchecked")
	public void reactionWithoutKineticLawHasATooltip() throws Exception {
		String xml = new String(Files.readAllBytes(new File(Gui.NET, "net.xml").toPath()));
		File net = tmp.newFile("net.xml");
		Files.write(net.toPath(), xml.replaceFirst("<kineticLaw>.*?</kineticLaw>", "").getBytes());
		Gui.click(gui.menu("File", "Open", "Network"));
		Gui.choose(net);
		Gui.idle();
		java.lang.reflect.Field f = VisualizationViewer.class.getDeclaredField("edgeToolTipTransformer");
		f.setAccessible(true);
		org.apache.commons.collections15.Transformer<ReactionEdge, String> tip = (org.apache.commons.collections15.Transformer<ReactionEdge, String>) f.get(vv());
		for (ReactionEdge e : gui.frame.dMod.graph.getEdges())
			if (e.getReaction() != null && e.getReaction().getId().equals("R0"))
				assertTrue(tip.transform(e).contains("Kinetic law"));
	}

	@Test
	public void fileThatIsNotSbmlLeavesAnEmptyGraph() throws Exception {
		File bad = tmp.newFile("bad.xml");
		Files.write(bad.toPath(), "no sbml".getBytes());
		Gui.click(gui.menu("File", "Open", "Network"));
		Gui.choose(bad);
		Gui.idle();
		assertEquals(0, gui.frame.dMod.graph.getVertexCount());
		assertFalse(gui.menu("File", "Save", "Layout").isEnabled());
		gui.loadNetwork();
		assertEquals(12, gui.frame.dMod.graph.getVertexCount());
	}

	@Test
	public void everyLayoutOfTheComboLaysTheNetworkOut() throws Exception {
		gui.loadNetwork();
		Map<CompoundVertex, Point2D> before = positions();
		selectLayout(1);
		assertPlacedWithoutOverlap();
		selectLayout(2);
		// Index 2 has no layout of its own; after the message the combo falls back to the index
		// chosen before, 1 here.
		assertTrue(Gui.answer(JOptionPane.OK_OPTION).contains("No predefined layout"));
		Gui.idle();
		assertEquals(1, ((JComboBox) gui.get("layoutsCB")).getSelectedIndex());
		// Indexes 3 to 6 must each move the network away from the positions it had when it was
		// opened.
		for (int i = 3; i < 7; i++) {
			selectLayout(i);
			assertNotEquals(before, positions());
		}
		// the static entry still has no layout of its own
		selectLayout(2);
		assertTrue(Gui.answer(JOptionPane.OK_OPTION).contains("No predefined layout"));
		Gui.idle();
		// The fallback goes to the last selected index, now 6.
		assertEquals(6, ((JComboBox) gui.get("layoutsCB")).getSelectedIndex());
		JButton refresh = gui.get("refreshLayoutB");
		selectLayout(0);
		// Index 0 with refresh must lay the network out again without overlaps.
		Gui.click(refresh);
		assertPlacedWithoutOverlap();
	}

	@Test
	public void savedLayoutComesBack() throws Exception {
		gui.loadNetwork();
		File f = new File(tmp.getRoot(), "net.layout");
		// The file does not exist yet, so no overwrite question is expected.
		Gui.click(gui.menu("File", "Save", "Layout"));
		Gui.choose(f);
		Gui.idle();
		Map<CompoundVertex, Point2D> saved = positions();
		selectLayout(5);
		assertNotEquals(saved, positions());
		Gui.click(gui.menu("File", "Open", "Layout"));
		Gui.choose(f);
		Map<CompoundVertex, Point2D> back = positions();
		// Loading a layout file selects index 2. Pseudonodes are left out of the position check;
		// every other vertex must come back within 1e-6.
		assertEquals(2, ((JComboBox) gui.get("layoutsCB")).getSelectedIndex());
		for (CompoundVertex v : saved.keySet())
			if (v.compType != CompoundVertex.CompoundType.PSEUDONODE)
				assertEquals(v.toString(), saved.get(v).distance(back.get(v)), 0, 1e-6);

		// a layout of another model
		File other = tmp.newFile("other.layout");
		// Lines of the form name,x,y for vertices A and B.
		Files.write(other.toPath(), "A,1.0,2.0\nB,3.0,4.0\n".getBytes());
		Gui.click(gui.menu("File", "Open", "Layout"));
		Gui.choose(other);
		assertTrue(Gui.answer(JOptionPane.OK_OPTION).contains("Layout does not match"));
	}

	@Test
	public void savesNetworkAsImageAndAsksBeforeOverwriting() throws Exception {
		gui.loadNetwork();
		// newFile creates the file empty, so saving asks before overwriting. NO must leave it at
		// length 0, and YES must write an image as wide as the viewer.
		File png = tmp.newFile("net.png");
		Gui.click(gui.menu("File", "Save", "Network as image"));
		Gui.choose(png);
		Gui.answer(JOptionPane.NO_OPTION);
		Gui.idle();
		assertEquals(0, png.length());
		Gui.click(gui.menu("File", "Save", "Network as image"));
		Gui.choose(png);
		Gui.answer(JOptionPane.YES_OPTION);
		Gui.idle();
		assertEquals(vv().getWidth(), ImageIO.read(png).getWidth());
	}

	private double scale() {
		// The effective zoom is the view scale times the layout scale; zooming in must raise it by
		// a factor of 1.1, and zooming out must bring it back within 1e-6.
		return vv().getRenderContext().getMultiLayerTransformer().getTransformer(Layer.VIEW).getScale()
				* vv().getRenderContext().getMultiLayerTransformer().getTransformer(Layer.LAYOUT).getScale();
	}

	@Test
	public void zoomTreeOverviewAndAbout() throws Exception {
		gui.loadNetwork();
		double scale = scale();
		Gui.click(gui.<JButton>get("tbbZoomIn"));
		Gui.idle();
		assertEquals(scale * 1.1, scale(), 1e-6);
		Gui.click(gui.<JButton>get("tbbZoomOut"));
		Gui.idle();
		assertEquals(scale, scale(), 1e-6);

		Gui.click(gui.<JButton>get("tbtbShowSBML"));
		Gui.idle();
		// windows() skips the main frame. The SBML tree window is titled with the model's file
		// name and holds a JTree.
		JFrame tree = gui.windows().get(0);
		assertEquals("net.xml", tree.getTitle());
		assertNotNull(Gui.find(tree.getContentPane(), JTree.class));
		// a second model drops the old tree window
		File other = new File(tmp.getRoot(), "other.xml");
		Files.copy(new File(Gui.NET, "net.xml").toPath(), other.toPath());
		Gui.click(gui.menu("File", "Open", "Network"));
		Gui.choose(other);
		Gui.click(gui.<JButton>get("tbtbShowSBML"));
		Gui.idle();
		// After another model is opened, showing the tree again must give a window titled with the
		// new file's name.
		assertEquals("other.xml", gui.windows().get(0).getTitle());

		Gui.click(gui.<JButton>get("tbbShowImportInfo"));
		Gui.idle();
		// The import info window then makes two frames besides the main one.
		assertEquals(2, gui.windows().size());

		Gui.click(gui.menu("Help", "About"));
		assertTrue(Gui.answer(JOptionPane.OK_OPTION).contains("1.1"));
	}

	private String tooltip(int x, int y) {
		// A synthetic mouse-moved event at view coordinates; getToolTipText returns what the
		// viewer would show at that point.
		return vv().getToolTipText(new MouseEvent(vv(), MouseEvent.MOUSE_MOVED, 0, 0, x, y, 0, false));
	}

	@Test
	public void pickingFillsInfoPanelAndRightClickOpensPopup() throws Exception {
		gui.loadNetwork();
		Map<CompoundVertex, Point2D> pos = positions();
		CompoundVertex glc = null, ext = null;
		for (CompoundVertex v : pos.keySet())
			if ("Glc".equals(v.getLabel()))
				glc = v;
			else if ("Glc_ext".equals(v.getLabel()))
				ext = v;
		// Layout coordinates go through the multi-layer transformer to view coordinates, where the
		// left press and release are sent.
		Point2D p = vv().getRenderContext().getMultiLayerTransformer().transform(pos.get(glc));
		int x = (int) p.getX(), y = (int) p.getY();
		SwingUtilities.invokeAndWait(() -> {
			for (int id : new int[] { MouseEvent.MOUSE_PRESSED, MouseEvent.MOUSE_RELEASED })
				vv().dispatchEvent(new MouseEvent(vv(), id, System.currentTimeMillis(), MouseEvent.BUTTON1_DOWN_MASK, x, y, 1, false, MouseEvent.BUTTON1));
		});
		Gui.idle();
		assertTrue(vv().getPickedVertexState().isPicked(glc));
		assertTrue(tooltip(x, y).contains("Glc"));
		// The layout midpoint between Glc and Glc_ext is transformed the same way; the edge
		// tooltip there must contain the rate law k0*S0.
		Point2D mid = vv().getRenderContext().getMultiLayerTransformer().transform(new Point2D.Double(
				(pos.get(glc).getX() + pos.get(ext).getX()) / 2, (pos.get(glc).getY() + pos.get(ext).getY()) / 2));
		String t = tooltip((int) mid.getX(), (int) mid.getY());
		assertTrue(t, t.contains("k0*S0"));
		String info = ((javax.swing.JLabel) gui.get("infoPanelL")).getText();
		assertTrue(info, info.contains("Glc"));

		SwingUtilities.invokeAndWait(() -> {
			for (int id : new int[] { MouseEvent.MOUSE_PRESSED, MouseEvent.MOUSE_RELEASED })
				vv().dispatchEvent(new MouseEvent(vv(), id, System.currentTimeMillis(), MouseEvent.BUTTON3_DOWN_MASK, x, y, 1, id == MouseEvent.MOUSE_RELEASED, MouseEvent.BUTTON3));
		});
		Gui.idle();
		assertTrue(gui.frame.graphApp.popupM.isVisible());
		// With only the network loaded, the popup's edge colour scale and parameter table items
		// must be disabled.
		assertFalse(gui.frame.pmShowEdgeColorScale.isEnabled());
		assertFalse(gui.frame.pmShowParamTable.isEnabled());
	}
}
