/*
 * Tests the row helpers of DoubleArrayFunctions on ragged double matrices (merging, inserting at
 * an index or at the end, copying a range or one row) and the two-decimal or exponent output of
 * ToString.getPrintableDouble.
 */
package dataStorage;

import static org.junit.Assert.*;

import org.junit.Test;

public class DataStorageTest {

	@Test
	public void raggedRows() {
		double[] a = { 1, 2 }, b = { 3, 4, 5 }, c = { 6 };
		double[][] m = DoubleArrayFunctions.mergeRows(a, b);
		// Changing a after the merge leaves m[0] at {1, 2}, as the assertion below checks.
		a[0] = 9; // rows are copies
		m = DoubleArrayFunctions.insertRows(m, m.length, new double[][] { c });
		assertEquals(3, m.length);
		assertArrayEquals(new double[] { 1, 2 }, m[0], 0);
		assertArrayEquals(b, m[1], 0);
		assertArrayEquals(c, m[2], 0);

		m = DoubleArrayFunctions.insertRows(m, 1, new double[][] { a });
		assertArrayEquals(a, m[1], 0);
		assertArrayEquals(b, m[2], 0);

		// With four rows, indices 1 to 3 are both included, giving three rows.
		double[][] rest = DoubleArrayFunctions.getRowsRangeCopy(m, 1, m.length - 1);
		assertEquals(3, rest.length);
		assertArrayEquals(c, rest[2], 0);
		// An end below the start gives an empty result rather than an exception.
		assertEquals(0, DoubleArrayFunctions.getRowsRangeCopy(m, 1, 0).length);

		double[] row = DoubleArrayFunctions.getRowCopy(m, 2);
		assertArrayEquals(b, row, 0);
		row[0] = 0;
		assertEquals(3, m[2][0], 0);
	}

	@Test
	public void printableDouble() {
		assertEquals("0.00", ToString.getPrintableDouble(0));
		assertEquals("0.10", ToString.getPrintableDouble(0.1f));
		assertEquals("-12.35", ToString.getPrintableDouble(-12.345678));
		assertEquals("1.23E-05", ToString.getPrintableDouble(1.234e-5));
		assertEquals("NaN", ToString.getPrintableDouble(Double.NaN));
	}
}
