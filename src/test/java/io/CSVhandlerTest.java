/*
 * Writes two rows with CSVhandler.generateFile, appends a blank line and reads the file back with
 * readCsvFile. It also checks that IO.confirmOverwrite allows a path that does not exist.
 */
package io;

import static org.junit.Assert.*;

import java.io.File;
import java.io.FileWriter;
import java.util.Vector;

import org.junit.Test;

public class CSVhandlerTest {

	@Test
	public void layoutFileRoundTrip() throws Exception {
		File f = File.createTempFile("utils", ".layout");
		f.deleteOnExit();
		// No file exists at this path, so true is expected without a dialog, here with a null
		// parent.
		assertTrue(IO.confirmOverwrite(null, new File(f.getPath() + ".none")));

		Vector<String[]> rows = new Vector<String[]>();
		rows.add(new String[] { "ATP", "10.5", "-3.0" });
		rows.add(new String[] { "a,b", "0.0", "1.0E-4" });
		CSVhandler.generateFile(rows, f.getPath());
		FileWriter w = new FileWriter(f, true);
		w.write("\n"); // a blank line is skipped
		w.close();

		Vector<String[]> read = CSVhandler.readCsvFile(f.getPath());
		assertEquals(2, read.size()); // no header
		assertArrayEquals(rows.get(0), read.get(0));
		// The comma in "a,b" is not quoted, so the cell is split in two when read, giving four
		// fields.
		assertArrayEquals(new String[] { "a", "b", "0.0", "1.0E-4" }, read.get(1));
	}
}
