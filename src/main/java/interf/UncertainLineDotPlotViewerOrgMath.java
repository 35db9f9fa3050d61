package interf;

import java.util.Vector;

import org.math.plot.plots.ScatterPlot;
import org.math.plot.render.AbstractDrawer;

/**
 *	Uncertain line plot viewer which additionally shows the measured data points of each line 
 *	as crosses (shown and hidden together with their line)
 */

public class UncertainLineDotPlotViewerOrgMath extends UncertainLineplotViewerOrgMath{

	private static final long serialVersionUID = 1L;
	
	protected static final int MEAS_DOT_RADIUS = 4;
	
	// time points of the measurements, one row per line
	protected double[][] xMeasValues;
	// [line][time point][replicate]
	protected double[][][] measData;
	
	
	public UncertainLineDotPlotViewerOrgMath(String title, double[][] xSim, double[][] ySim, double[][] uncertainty, double[][] xMeas, double[][][] measData, String[] lineNames){
		super(title, xSim, ySim, uncertainty, lineNames);
		xMeasValues = xMeas;
		this.measData = measData;
		addMeasurements();
	}
	
	public UncertainLineDotPlotViewerOrgMath(String title, double[] xSim, double[][] ySim, double[][] uncertainty, double[] xMeas, double[][][] measData, String[] lineNames){
		super(title, xSim, ySim, uncertainty, lineNames);
		// all lines share the measured time points
		xMeasValues = new double[measData.length][];
		for (int i=0;i<measData.length;i++)
			xMeasValues[i] = xMeas;
		this.measData = measData;
		addMeasurements();
	}
	
	// one scatter plot of crosses per line, named as the line and colored as the line
	private void addMeasurements(){
		for (int i=0;i<nrOfLines && i<measData.length;i++){
			if (measData[i]==null)
				continue;
			Vector<double[]> points = new Vector<double[]>();
			// the measured time points may be fewer than the rows of measured values
			for (int j=0;j<xMeasValues[i].length && j<measData[i].length;j++)
				for (int k=0;k<measData[i][j].length;k++)
					points.add(new double[]{xMeasValues[i][j], measData[i][j][k]});
			if (points.isEmpty())
				continue;
			ScatterPlot dots = new ScatterPlot(lineNamesV.get(i), plot.getPlot(i).getColor(), 
					AbstractDrawer.CROSS_DOT, MEAS_DOT_RADIUS, points.toArray(new double[points.size()][]));
			int idx = plot.addPlot(dots);
			dependentPlots.get(i).add(idx);
			dots.setVisible(plot.getPlot(i).getVisible());
		}
		computeAbsolutDataInterval();
		updateExtent();
		plot.repaint();
	}
	
	@Override
	protected void computeAbsolutDataInterval() {
		super.computeAbsolutDataInterval();
		if (measData==null)
			return;
		for (int i=0;i<nrOfLines && i<measData.length;i++){
			if (measData[i]==null)
				continue;
			for (int j=0;j<xMeasValues[i].length && j<measData[i].length;j++)
				for (int k=0;k<measData[i][j].length;k++)
					includeInInterval(new double[]{xMeasValues[i][j]}, new double[]{measData[i][j][k]});
		}
	}
}
