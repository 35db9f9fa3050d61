package io;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.Vector;

/**
 * Plain comma separated files: no header, no quoting.
 */
public final class CSVhandler {

	private CSVhandler() {
	}

	/** Writes one line per row, the entries joined by ','. Errors are reported on System.err. */
	public static void generateFile(Vector<String[]> rows, String path) {
		try {
			PrintWriter out = new PrintWriter(new FileWriter(path));
			for (String[] row : rows) {
				StringBuilder line = new StringBuilder();
				for (int i = 0; i < row.length; i++) {
					if (i > 0)
						line.append(',');
					line.append(row[i]);
				}
				out.println(line);
			}
			out.close();
			System.out.println("File " + path + " saved.");
		} catch (IOException e) {
			System.err.println("Error while trying to write to file " + path);
		}
	}

	/** Reads every non-blank line, split at each ','. */
	public static Vector<String[]> readCsvFile(String path) throws IOException {
		Vector<String[]> rows = new Vector<String[]>();
		BufferedReader in = new BufferedReader(new FileReader(path));
		try {
			String line;
			while ((line = in.readLine()) != null) {
				if (line.trim().length() > 0)
					rows.add(line.split(","));
			}
		} finally {
			in.close();
		}
		return rows;
	}
}
