package interf;

import graph.bioNetwork.CompoundVertex;
import graph.bioNetwork.ReactionEdge;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.Window;
import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.MenuElement;
import javax.swing.SwingUtilities;

/**
 * Drives the real MainFrame as a user does: menu items and buttons are clicked, and the program's
 * own file choosers and dialogs are answered.
 */
class Gui {

	static final File NET = new File("src/test/resources/net").getAbsoluteFile();

	final MainFrame<CompoundVertex, ReactionEdge> frame;

	private final List<Throwable> crashes = Collections.synchronizedList(new ArrayList<Throwable>());
	private final Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();

	Gui() throws Exception {
		Thread.setDefaultUncaughtExceptionHandler((t, e) -> crashes.add(e));
		AtomicReference<MainFrame<CompoundVertex, ReactionEdge>> f = new AtomicReference<MainFrame<CompoundVertex, ReactionEdge>>();
		SwingUtilities.invokeAndWait(() -> f.set(new MainFrame<CompoundVertex, ReactionEdge>("test")));
		frame = f.get();
		reset();
	}

	/** The view's experiment, time and label flags are static: a new frame starts at Exp:1, t index 0, both labels. */
	private void reset() {
		frame.graphApp.setIdOfExp(0);
		frame.graphApp.setCurrentTimeIdx(0);
		frame.graphApp.setEdgeLabelOptions(true, true);
	}

	/** Closes every window that the test opened; fails on a crash on the event thread. */
	void close() throws Exception {
		idle();
		reset();
		SwingUtilities.invokeAndWait(() -> {
			for (Window w : Window.getWindows())
				w.dispose();
		});
		Thread.setDefaultUncaughtExceptionHandler(handler);
		if (!crashes.isEmpty())
			throw new AssertionError("crash on the event thread", crashes.get(0));
	}

	/** Loads the test network through File > Open > Network (SBML). */
	Gui loadNetwork() throws Exception {
		click(menu("File", "Open", "Network"));
		choose(new File(NET, "net.xml"));
		idle();
		return this;
	}

	/** Loads the flux and state series and the parameters of the test set, the percentiles asked once. */
	Gui loadData() throws Exception {
		click(menu("File", "Open", "Parameters"));
		choose(new File(NET, "params.csv"));
		click(menu("File", "Open", "Complete Exp"));
		choose(NET);
		percentiles("5", "95");
		idle();
		return this;
	}

	/** Clicks a button or menu item later on the event thread, so that a modal dialog doesn't block the test. */
	static void click(AbstractButton b) {
		SwingUtilities.invokeLater(b::doClick);
	}

	/** The menu item of the main menu under the given path; each step matches the start of a text. */
	JMenuItem menu(String... path) {
		MenuElement e = frame.getJMenuBar();
		for (String step : path) {
			MenuElement next = null;
			for (MenuElement c : all(e))
				if (c instanceof JMenuItem && ((JMenuItem) c).getText().startsWith(step)) {
					next = c;
					break;
				}
			if (next == null)
				throw new AssertionError("no menu item " + step);
			e = next;
		}
		return (JMenuItem) e;
	}

	private static List<MenuElement> all(MenuElement e) {
		List<MenuElement> l = new ArrayList<MenuElement>();
		for (MenuElement c : e.getSubElements()) {
			if (c instanceof JMenuItem)
				l.add(c);
			else
				l.addAll(all(c));
		}
		return l;
	}

	/** A private field of the frame, the control that a user sees. */
	@SuppressWarnings("unchecked")
	<T> T get(String name) throws Exception {
		Field f = MainFrame.class.getDeclaredField(name);
		f.setAccessible(true);
		return (T) f.get(frame);
	}

	/** Waits for a showing dialog that holds a component of the given class. */
	static <T extends Component> T dialogWith(Class<T> c) throws Exception {
		for (int i = 0; i < 200; i++) {
			for (Window w : Window.getWindows())
				if (w instanceof JDialog && w.isShowing()) {
					T t = find((Container) w, c);
					if (t != null)
						return t;
				}
			Thread.sleep(50);
		}
		throw new AssertionError("no dialog with " + c.getSimpleName());
	}

	static <T extends Component> T find(Container root, Class<T> c) {
		for (Component k : root.getComponents()) {
			if (c.isInstance(k))
				return c.cast(k);
			if (k instanceof Container) {
				T t = find((Container) k, c);
				if (t != null)
					return t;
			}
		}
		return null;
	}

	/** Answers the program's file chooser with the given files. */
	static void choose(File... files) throws Exception {
		JFileChooser jfc = dialogWith(JFileChooser.class);
		SwingUtilities.invokeAndWait(() -> {
			if (jfc.isMultiSelectionEnabled())
				jfc.setSelectedFiles(files);
			else
				jfc.setSelectedFile(files[0]);
			jfc.approveSelection();
		});
	}

	/** Answers the open option pane with the given value (e.g. JOptionPane.YES_OPTION); returns its message. */
	static String answer(int value) throws Exception {
		JOptionPane p = dialogWith(JOptionPane.class);
		String msg = String.valueOf(p.getMessage());
		SwingUtilities.invokeAndWait(() -> p.setValue(value));
		return msg;
	}

	/** Fills the percentile dialog and confirms it. */
	static void percentiles(String lower, String upper) throws Exception {
		JOptionPane p = dialogWith(JOptionPane.class);
		SwingUtilities.invokeAndWait(() -> {
			List<JTextField> fields = new ArrayList<JTextField>();
			collect(p, fields);
			fields.get(0).setText(lower);
			fields.get(1).setText(upper);
			p.setValue(JOptionPane.OK_OPTION);
		});
	}

	private static void collect(Container c, List<JTextField> l) {
		for (Component k : c.getComponents())
			if (k instanceof JTextField)
				l.add((JTextField) k);
			else if (k instanceof Container)
				collect((Container) k, l);
	}

	/** The showing frames other than the main window. */
	List<JFrame> windows() {
		List<JFrame> l = new ArrayList<JFrame>();
		for (Frame w : Frame.getFrames())
			if (w != frame && w instanceof JFrame && w.isShowing())
				l.add((JFrame) w);
		return l;
	}

	/** Waits until the event queue has run what was queued. */
	static void idle() throws Exception {
		for (int i = 0; i < 3; i++) {
			SwingUtilities.invokeAndWait(() -> {
			});
			Thread.sleep(100);
		}
	}
}
