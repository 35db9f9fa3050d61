package algorithms.statistics;

/**
 * Principal component analysis of every pair of columns of a sample matrix ([samples][variables]).
 * Entry (i,j) is the ratio eigVal1/eigVal2 (eigVal1 >= eigVal2) of the 2x2 covariance matrix of the
 * columns i and j: about 1 for a round sample cloud, large for an elongated (strongly correlated) one.
 * The diagonal is 1; pairs without a defined ratio (a constant column, eigVal2 = 0) get 0, so that
 * the matrix stays finite.
 */
public class PCApairwise {

	private double[][] eValueRatioM;

	public PCApairwise(double[][] samples) {
		int n = samples.length;
		int p = samples[0].length;
		// sample covariance matrix of all columns
		double[] mean = new double[p];
		for (double[] row : samples)
			for (int j = 0; j < p; j++)
				mean[j] += row[j] / n;
		double[][] cov = new double[p][p];
		for (double[] row : samples)
			for (int i = 0; i < p; i++)
				for (int j = i; j < p; j++)
					cov[i][j] += (row[i] - mean[i]) * (row[j] - mean[j]) / (n - 1);

		eValueRatioM = new double[p][p];
		for (int i = 0; i < p; i++) {
			eValueRatioM[i][i] = 1;
			for (int j = i + 1; j < p; j++) {
				// eigenvalues of [[a b][b d]]: (a+d)/2 +- sqrt(((a-d)/2)^2 + b^2)
				double a = cov[i][i], b = cov[i][j], d = cov[j][j];
				double root = Math.sqrt((a - d) * (a - d) / 4 + b * b);
				double eVal1 = (a + d) / 2 + root;
				double eVal2 = (a + d) / 2 - root;
				double ratio = eVal1 / eVal2;
				if (!(eVal2 > 0) || Double.isInfinite(ratio))
					ratio = 0;
				eValueRatioM[i][j] = ratio;
				eValueRatioM[j][i] = ratio;
			}
		}
	}

	public double[][] getEValueRatioM() {
		return eValueRatioM;
	}
}
