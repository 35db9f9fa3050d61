/*
 * Exercises DataModel directly, without any window, on the SBML network and the flux and state
 * folders under Gui.NET. Before each test, load() reads the network and switches log scaling off
 * for each data type. The tests check three things: clearing one kind of series leaves the other
 * readable, a rejected import can be retried, and malformed state files are refused as a whole.
 * The last test checks that an R0 reaction with its kinetic law cut out still yields exactly one
 * edge, with no parameter ids.
 */
package interf;

import static org.junit.Assert.*;

import graph.bioNetwork.CompoundVertex;
import graph.bioNetwork.ReactionEdge;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** The data rules below the GUI, on the test set. */
public class DataModelTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * JUnit makes a new test instance per test method, so each test gets its own model and nothing
	 * carries over between tests.
	 */
	private final DataModel<CompoundVertex, ReactionEdge> dm = new DataModel<CompoundVertex, ReactionEdge>();

	/**
	 * File.listFiles returns null when the folder does not exist, so a wrong folder name reaches
	 * the import as null.
	 */
	private static File[] files(String dir) {
		return new File(Gui.NET, dir).listFiles();
	}

	@Before
	public void load() {
		// Every later import and read in these tests passes the same second argument, 1.
		dm.importSBML(new File(Gui.NET, "net.xml"), 1);
		for (DataModel.DataType t : DataModel.DataType.values())
			dm.setUseLogScaling(t, false);
	}

	@Test
	public void clearingOneTypeKeepsTheTimePointsOfTheOther() {
		assertTrue(dm.importFluxData(files("flux"), 1));
		assertTrue(dm.importStateData(files("state"), 1));
		// After the states are cleared, R0's flux sample at time 5 must still hold its 4 values;
		// the same is then checked the other way round for S1's states.
		dm.emptyStatesForExp(1);
		assertEquals(4, dm.readSampleForTimepoint(DataModel.DataType.FLUX, "R0", 5f, 1).length);
		assertTrue(dm.importStateData(files("state"), 1));
		dm.emptyFluxesForExp(1);
		assertEquals(4, dm.readSampleForTimepoint(DataModel.DataType.STATE, "S1", 5f, 1).length);
	}

	@Test
	public void anImportWithNoMatchingFileCanBeRetried() throws Exception {
		// A single empty temporary file; both imports must report false, and the real folder must
		// still import afterwards.
		File[] none = { tmp.newFile("X.csv") };
		assertFalse(dm.importStateData(none, 1));
		assertTrue(dm.importStateData(files("state"), 1));
		assertFalse(dm.importFluxData(none, 1));
		assertTrue(dm.importFluxData(files("flux"), 1));
	}

	@Test
	public void aFileWithAnotherSampleCountThanTheFirstIsRejected() throws Exception {
		// S5 gets one extra row (a copy of row 1) in "more" and loses its last row in "fewer"; for
		// n rows that is n+1 against n-1. Every other file is copied unchanged.
		File more = tmp.newFolder("more"), fewer = tmp.newFolder("fewer");
		for (File f : files("state")) {
			List<String> rows = Files.readAllLines(f.toPath());
			if (f.getName().equals("S5.csv")) {
				// "fewer" is written before rows.add runs, so it is cut from the unchanged rows.
				Files.write(new File(fewer, f.getName()).toPath(), rows.subList(0, rows.size() - 1));
				rows.add(rows.get(1));
			} else
				Files.copy(f.toPath(), new File(fewer, f.getName()).toPath());
			Files.write(new File(more, f.getName()).toPath(), rows);
		}
		// One odd file is enough for the whole folder to be refused.
		assertFalse(dm.importStateData(more.listFiles(), 1));
		assertFalse(dm.importStateData(fewer.listFiles(), 1));
	}

	@Test
	public void aFileWithColumnNamesForTimePointsIsRejected() throws Exception {
		File named = tmp.newFile("S1.csv");
		// A header row of column names in front of the values must be refused, and the model must
		// still accept the real folder afterwards.
		Files.write(named.toPath(), "t0,t1\n1,2\n".getBytes());
		assertFalse(dm.importStateData(new File[] { named }, 1));
		assertTrue(dm.importStateData(files("state"), 1));
	}

	@Test
	public void aReactionWithoutKineticLawIsDrawn() throws Exception {
		String xml = new String(Files.readAllBytes(new File(Gui.NET, "net.xml").toPath()));
		File net = tmp.newFile("net.xml");
		// Without DOTALL, ".*?" cannot cross a line break, so only a kinetic law written on one
		// line is removed; the match stops at the first closing tag.
		Files.write(net.toPath(), xml.replaceFirst("<kineticLaw>.*?</kineticLaw>", "").getBytes());
		dm.importSBML(net, 1);
		int r0 = 0;
		for (ReactionEdge e : dm.graph.getEdges())
			if (e.getReaction() != null && e.getReaction().getId().equals("R0")) {
				assertTrue(dm.getParameterIDs(e).isEmpty());
				r0++;
			}
		assertEquals(1, r0);
	}
}
