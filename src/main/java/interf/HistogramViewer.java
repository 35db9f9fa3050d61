package interf;

import java.awt.Color;
import java.awt.GridLayout;

import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JPanel;

import org.math.plot.FrameView;
import org.math.plot.Plot2DPanel;
import org.math.plot.PlotPanel;

/**
 * Histograms of the samples of one or several parameters (values[sample][parameter]). Either
 * one histogram per parameter (default) or all of them overlaid in one plot (setNumHist(1)).
 * plot() builds and shows the window plotF.
 */
public class HistogramViewer {

	public JFrame plotF;

	private double[][] values;
	private String[] names;
	private double[] stepSize;
	private int numHist = -1; // 1: all parameters in one plot, else one plot per parameter

	public HistogramViewer(double[] values, String name) {
		this.values = new double[values.length][1];
		for (int i = 0; i < values.length; i++) {
			this.values[i][0] = values[i];
		}
		this.names = new String[] { name };
	}

	public HistogramViewer(double[][] values, String[] names) {
		this.values = values;
		this.names = names;
	}

	/** bin widths per parameter; a single entry applies to all */
	public void setStepSize(double[] steps) {
		this.stepSize = steps;
	}

	public void setNumHist(int n) {
		this.numHist = n;
	}

	/**
	 * Builds and shows the histogram window. Bins have the width set by setStepSize; nBins is
	 * used when no usable step size is set.
	 */
	public void plot(int nBins) {
		int nParams = names.length;
		double min = Double.MAX_VALUE, max = -Double.MAX_VALUE;
		for (double[] row : values) {
			for (double v : row) {
				min = Math.min(min, v);
				max = Math.max(max, v);
			}
		}

		String title;
		JPanel content;
		int cols = 1, rows = 1;
		if (numHist == 1 || nParams == 1) {
			Plot2DPanel plot = new Plot2DPanel();
			for (int k = 0; k < nParams; k++) {
				addHistogram(plot, k, min, max, nBins);
			}
			plot.setAxisLabels(nParams == 1 ? names[0] : "parameter value", "count");
			if (nParams > 1) plot.addLegend("SOUTH");
			content = plot;
			title = "Histogram of " + join(names);
		} else {
			cols = (int) Math.ceil(Math.sqrt(nParams));
			rows = (int) Math.ceil(nParams / (double) cols);
			content = new JPanel(new GridLayout(rows, cols));
			for (int k = 0; k < nParams; k++) {
				double kMin = Double.MAX_VALUE, kMax = -Double.MAX_VALUE;
				for (double[] row : values) {
					kMin = Math.min(kMin, row[k]);
					kMax = Math.max(kMax, row[k]);
				}
				Plot2DPanel plot = new Plot2DPanel();
				addHistogram(plot, k, kMin, kMax, nBins);
				plot.setAxisLabels(names[k], "count");
				content.add(plot);
			}
			title = "Histograms of " + join(names);
		}

		plotF = new FrameView(title, content);
		plotF.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
		if (cols > 1) plotF.setSize(Math.min(1200, 400 * cols), Math.min(900, 300 * rows));
	}

	/** histogram of column k with bins from min on (width from setStepSize or nBins bins) */
	private void addHistogram(Plot2DPanel plot, int k, double min, double max, int nBins) {
		double[] x = new double[values.length];
		for (int i = 0; i < x.length; i++) {
			x[i] = values[i][k];
		}
		double step = 0;
		if (stepSize != null && stepSize.length > 0) step = stepSize[Math.min(k, stepSize.length - 1)];
		int n = nBins;
		if (step > 0 && max > min) {
			n = Math.max(1, (int) Math.ceil((max - min) / step));
			max = min + n * step;
		} else if (max <= min) {
			max = min + 1;
		}
		Color c = PlotPanel.COLORLIST[k % PlotPanel.COLORLIST.length];
		plot.addHistogramPlot(names[k], new Color(c.getRed(), c.getGreen(), c.getBlue(), 140), x, min, max, n);
	}

	private static String join(String[] s) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < s.length; i++) {
			if (i > 0) sb.append(", ");
			sb.append(s[i]);
		}
		return sb.toString();
	}

	public void setIcon(ImageIcon icon) {
		plotF.setIconImage(icon.getImage());
	}
}
