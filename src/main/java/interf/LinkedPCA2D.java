package interf;

import edu.uci.ics.jung.graph.util.Pair;

import java.awt.Color;
import java.awt.Component;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;

import javax.swing.ImageIcon;
import javax.swing.JFrame;

import org.math.plot.FrameView;
import org.math.plot.Plot2DPanel;

/**
 * Scatter plot of the samples of two elements (samples[n][2]) with their principal axes (2-D PCA
 * of the covariance matrix). Closing the window of a flux or state plot tells the main frame.
 */
public class LinkedPCA2D implements WindowListener {

	/** color of the sample points; set by the main frame (translucent, so dense regions darken) */
	public static Color scatPlotCol = new Color(238, 0, 0, 30);

	private double[][] samples;
	private MainFrame<?, ?> mFrame;
	private DataModel.DataType type; // null: parameters
	private Pair<String> names = new Pair<String>("x", "y");

	private JFrame plotF;
	private Plot2DPanel plot;
	private Color pointColor;

	// PCA results
	private double[] mean;
	private double[][] cov;
	private double[] eigVal; // descending
	private double[][] eigVec; // eigVec[k] belongs to eigVal[k]

	public LinkedPCA2D(double[][] samples, MainFrame<?, ?> mFrame, DataModel.DataType type) {
		this.mFrame = mFrame;
		this.type = type;
		setSamplesOnly(samples);
	}

	private void setSamplesOnly(double[][] samples) {
		this.samples = samples;
		computePCA();
	}

	/**
	 * Sample mean, covariance (n-1) and its eigenvalues/-vectors in closed form:
	 * lambda = (a+d)/2 +- sqrt(((a-d)/2)^2 + b^2).
	 */
	private void computePCA() {
		int n = samples.length;
		mean = new double[2];
		for (double[] s : samples) {
			mean[0] += s[0] / n;
			mean[1] += s[1] / n;
		}
		double a = 0, b = 0, d = 0;
		for (double[] s : samples) {
			double dx = s[0] - mean[0], dy = s[1] - mean[1];
			a += dx * dx;
			b += dx * dy;
			d += dy * dy;
		}
		a /= (n - 1);
		b /= (n - 1);
		d /= (n - 1);
		cov = new double[][] { { a, b }, { b, d } };

		double h = Math.sqrt((a - d) * (a - d) / 4 + b * b);
		eigVal = new double[] { (a + d) / 2 + h, (a + d) / 2 - h };

		double[] v1;
		if (b != 0) {
			v1 = new double[] { eigVal[0] - d, b };
		} else if (a >= d) {
			v1 = new double[] { 1, 0 };
		} else {
			v1 = new double[] { 0, 1 };
		}
		double len = Math.sqrt(v1[0] * v1[0] + v1[1] * v1[1]);
		v1[0] /= len;
		v1[1] /= len;
		eigVec = new double[][] { v1, { -v1[1], v1[0] } };
	}

	public void setParamNames(Pair<String> names) {
		this.names = names;
	}

	/** prints the PCA results to stdout */
	public void print() {
		double sum = eigVal[0] + eigVal[1];
		System.out.println("  " + names.getFirst() + " / " + names.getSecond() + ", n = " + samples.length);
		System.out.println("  mean: (" + mean[0] + ", " + mean[1] + ")");
		System.out.println("  covariance: [[" + cov[0][0] + ", " + cov[0][1] + "], [" + cov[1][0] + ", " + cov[1][1] + "]]");
		for (int k = 0; k < 2; k++) {
			System.out.println("  eigenvalue " + (k + 1) + ": " + eigVal[k] + ", eigenvector (" + eigVec[k][0] + ", "
					+ eigVec[k][1] + "), explained variance " + (eigVal[k] / sum));
		}
		System.out.println("  eigenvalue ratio (eigVal1/eigVal2): " + (eigVal[0] / eigVal[1]));
	}

	/**
	 * Creates and shows the window. pointColor null: scatPlotCol.
	 */
	public void viewResults(String title, Color pointColor) {
		this.pointColor = pointColor != null ? pointColor : scatPlotCol;
		plot = new Plot2DPanel();
		fillPlot();
		plotF = new FrameView(title, plot);
		plotF.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
	}

	/** samples and the two principal axes through the mean, mean +- 2*sqrt(lambda_k)*v_k */
	private void fillPlot() {
		plot.addScatterPlot("samples", pointColor, samples);
		Color[] axisCol = new Color[] { Color.black, Color.darkGray };
		for (int k = 0; k < 2; k++) {
			double l = 2 * Math.sqrt(Math.max(eigVal[k], 0));
			double[][] axis = new double[][] { { mean[0] - l * eigVec[k][0], mean[1] - l * eigVec[k][1] },
					{ mean[0] + l * eigVec[k][0], mean[1] + l * eigVec[k][1] } };
			plot.addLinePlot("principal axis " + (k + 1), axisCol[k], axis);
		}
		plot.setAxisLabels(names.getFirst(), names.getSecond());
	}

	/** new samples: recomputes the PCA and replots in the same window */
	public void setSamples(double[][] samples) {
		setSamplesOnly(samples);
		if (plot != null) {
			plot.removeAllPlots();
			fillPlot();
		}
	}

	public void setIcon(ImageIcon icon) {
		plotF.setIconImage(icon.getImage());
	}

	public void setLocationRelativeTo(Component c) {
		plotF.setLocationRelativeTo(c);
	}

	public void setTitle(String title) {
		plotF.setTitle(title);
	}

	public boolean isVisible() {
		return plotF.isVisible();
	}

	/** shows the window and brings it to the front */
	public void setVisible() {
		plotF.setVisible(true);
		plotF.toFront();
	}

	public void close() {
		plotF.dispose();
	}

	public void addWindowListener() {
		plotF.addWindowListener(this);
	}

	// //////////////////////////////////////
	// //  >>>   WINDOW LISTENER    <<< //
	// //////////////////////////////////////

	@Override
	public void windowClosed(WindowEvent e) {
		if (type != null) mFrame.removeScatterplotView(new Pair<String>(id(names.getFirst()), id(names.getSecond())), type);
	}

	/** the main frame keeps the plots under the element IDs of their experiment: Glc:2 -> S1:2 */
	private String id(String name) {
		return DataModel.getAttrNameForExpNr(mFrame.dMod.getAbsID4AbsName(DataModel.getAbsoluteAttrName(name), type),
				DataModel.getExpNrFromAttrName(name));
	}

	@Override
	public void windowActivated(WindowEvent e) { }

	@Override
	public void windowClosing(WindowEvent e) { }

	@Override
	public void windowDeactivated(WindowEvent e) { }

	@Override
	public void windowDeiconified(WindowEvent e) { }

	@Override
	public void windowIconified(WindowEvent e) { }

	@Override
	public void windowOpened(WindowEvent e) { }
}
