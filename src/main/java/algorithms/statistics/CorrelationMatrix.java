package algorithms.statistics;

import org.apache.commons.math.stat.correlation.PearsonsCorrelation;

/**
 * Correlation matrix of the columns (variables) of a data matrix whose rows are observations.
 * Entry (i,j) belongs to the columns i and j; a constant column gives NaN entries.
 */
public class CorrelationMatrix {

	public enum CorrelationType {
		PEARSON
	}

	private double[][] data;

	public CorrelationMatrix(double[][] data) {
		this.data = data;
	}

	/** n x n matrix for the n columns of the data (only PEARSON exists). */
	public double[][] getCorrelationMatrix(CorrelationType type) {
		return new PearsonsCorrelation(data).getCorrelationMatrix().getData();
	}
}
