package dataStorage;

/**
 * Row operations on double matrices whose rows may differ in length (e.g. time series of
 * experiments with different numbers of time points). All methods copy the rows.
 */
public final class DoubleArrayFunctions {

	private DoubleArrayFunctions() {
	}

	/** New matrix whose rows are copies of the given rows, in order. */
	public static double[][] mergeRows(double[]... rows) {
		double[][] m = new double[rows.length][];
		for (int i = 0; i < rows.length; i++)
			m[i] = rows[i].clone();
		return m;
	}

	/** New matrix with copies of the given rows inserted before row index (index = m.length appends). */
	public static double[][] insertRows(double[][] m, int index, double[]... rows) {
		double[][] res = new double[m.length + rows.length][];
		for (int i = 0; i < index; i++)
			res[i] = m[i].clone();
		for (int i = 0; i < rows.length; i++)
			res[index + i] = rows[i].clone();
		for (int i = index; i < m.length; i++)
			res[rows.length + i] = m[i].clone();
		return res;
	}

	/** Copies of the rows i1 to i2 (both inclusive); empty if i2 < i1. */
	public static double[][] getRowsRangeCopy(double[][] m, int i1, int i2) {
		double[][] res = new double[Math.max(0, i2 - i1 + 1)][];
		for (int i = i1; i <= i2; i++)
			res[i - i1] = m[i].clone();
		return res;
	}

	/** Copy of row i with its own length. */
	public static double[] getRowCopy(double[][] m, int i) {
		return m[i].clone();
	}
}
