package algorithms.statistics;

import static org.junit.Assert.*;

import org.junit.Test;

public class StatisticsTest {

	// columns x = 1,2,3; y = 0,0,3; z constant
	private static final double[][] DATA = { { 1, 0, 5 }, { 2, 0, 5 }, { 3, 3, 5 } };

	@Test
	public void pearsonCorrelation() {
		double[][] r = new CorrelationMatrix(DATA).getCorrelationMatrix(CorrelationMatrix.CorrelationType.PEARSON);
		assertEquals(3, r.length);
		assertEquals(1, r[0][0], 1e-12);
		// Sxy = 3, Sxx = 2, Syy = 6: r = 3 / sqrt(12)
		assertEquals(Math.sqrt(3) / 2, r[0][1], 1e-12);
		assertEquals(r[0][1], r[1][0], 1e-12);
		assertTrue(Double.isNaN(r[0][2]));
	}

	@Test
	public void eigenvalueRatios() {
		double[][] m = new PCApairwise(DATA).getEValueRatioM();
		// cov(x,y) = [[1, 1.5], [1.5, 3]]: eigenvalues 2 +- sqrt(3.25) = 3.80278, 0.19722
		assertEquals(19.2815, m[0][1], 1e-4);
		assertEquals(m[0][1], m[1][0], 0);
		// diagonal and pairs with a constant column stay finite
		for (int i = 0; i < 3; i++)
			assertEquals(1, m[i][i], 0);
		assertEquals(0, m[0][2], 0);
		assertEquals(0, m[2][1], 0);
	}
}
