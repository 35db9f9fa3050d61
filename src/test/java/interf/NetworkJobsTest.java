package interf;

import static org.junit.Assert.*;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class NetworkJobsTest {

	private Gui gui;

	@Before
	public void start() throws Exception {
		gui = new Gui();
	}

	@After
	public void stop() throws Exception {
		gui.close();
	}

	@Test
	public void opensNetwork() throws Exception {
		gui.loadNetwork();
		assertTrue(gui.frame.getTitle().endsWith("net.xml"));
		assertTrue(gui.frame.dMod.graph_2.getVertexCount() > 0);
	}
}
