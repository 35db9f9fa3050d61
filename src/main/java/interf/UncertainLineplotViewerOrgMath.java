package interf;

import java.awt.Color;
import java.util.Vector;

import org.math.plot.plots.Plot;
import org.math.plot.plotObjects.Plotable;
import org.math.plot.render.AbstractDrawer;

/**
 *	Line plot viewer that draws each line with its uncertainty band: the lower and upper 
 *	percentile lines (plots name+"-sd" and name+"+sd") and a translucent area between them
 */

public class UncertainLineplotViewerOrgMath extends LineplotViewerOrgMath{

	private static final long serialVersionUID = 1L;
	
	// transparency of the area between the lower and the upper uncertainty line
	protected static final float BAND_ALPHA = 0.2f;
	
	// [2*nrOfLines][] rows 2i and 2i+1 hold the lower and the upper border of line i
	protected double[][] uncertaintyValues;
	
	// number of data lines; they are the plots 0..nrOfLines-1
	protected int nrOfLines;
	// for each data line the indices of the plots shown and hidden together with it
	protected Vector<Vector<Integer>> dependentPlots;
	
	// global percentiles, the band and the extra plots are kept inside for the y extent
	protected double lowerPercentile = Double.NEGATIVE_INFINITY,
					 upperPercentile = Double.POSITIVE_INFINITY;
	
	// the lines (plot indices) which are currently highlighted
	public Vector<Integer> highlightedLines = new Vector<Integer>();
	
	// color of auxiliary lines
	protected Color defLineColor = Color.darkGray;
	
	// default rendering options of each plot
	protected int[]   defaultLineTypes;
	protected int[]   defaultLineWidths;
	protected int[]   defaultLineWidthsHighl;
	protected Color[] lineColors;
	
	
	public UncertainLineplotViewerOrgMath(String title, double[] xValues, double[][] yValues, double[][] uncertaintyValues, String[] lineNames){
		super(title, xValues, yValues, lineNames);
		this.uncertaintyValues = uncertaintyValues;
		initViewer();
	}
	
	public UncertainLineplotViewerOrgMath(String title, double[][] xValues, double[][] yValues, double[][] uncertaintyValues, String[] lineNames){
		super(title, xValues, yValues, lineNames);
		this.uncertaintyValues = uncertaintyValues;
		initViewer();
	}
	
	/**
	 * Adds the band of each line after the data lines (plot order). The rendering options are not set up 
	 * here, since subclasses add plots after construction (see setPercentiles).
	 */
	protected void initViewer(){
		nrOfLines = yValues.length;
		dependentPlots = new Vector<Vector<Integer>>();
		for (int i=0;i<nrOfLines;i++){
			Color color = plot.getPlot(i).getColor();
			String name = lineNamesV.get(i);
			Vector<Integer> dep = new Vector<Integer>();
			dep.add(plot.addLinePlot(name+"-sd", color, xValues[i], uncertaintyValues[2*i]));
			dep.add(plot.addLinePlot(name+"+sd", color, xValues[i], uncertaintyValues[2*i+1]));
			dependentPlots.add(dep);
			plot.addPlotable(new BandArea(i, xValues[i], uncertaintyValues[2*i], uncertaintyValues[2*i+1]));
			setDependentPlotsVisibility(i, plot.getPlot(i).getVisible());
		}
		plot.setNotable(true);
		computeAbsolutDataInterval();
		updateExtent();
	}
	
	@Override
	protected void computeAbsolutDataInterval() {
		absMinX = absMinY = Double.POSITIVE_INFINITY;
		absMaxX = absMaxY = Double.NEGATIVE_INFINITY;
		for (int i=0;i<yValues.length;i++){
			includeInInterval(xValues[i], yValues[i]);
			if (uncertaintyValues!=null){
				includeInInterval(xValues[i], uncertaintyValues[2*i]);
				includeInInterval(xValues[i], uncertaintyValues[2*i+1]);
			}
		}
	}
	
	protected void includeInInterval(double[] x, double[] y){
		for (int j=0;j<x.length && j<y.length;j++){
			if (x[j]<absMinX) absMinX = x[j];
			if (x[j]>absMaxX) absMaxX = x[j];
			if (y[j]<absMinY) absMinY = y[j];
			if (y[j]>absMaxY) absMaxY = y[j];
		}
	}
	
	/**
	 * Axis ranges of the visible lines together with their bands (and other dependent plots);
	 * the y range of the dependent plots is kept inside the percentiles, the lines are always
	 * shown completely.
	 */
	protected void updateExtent(){
		double minX = Double.POSITIVE_INFINITY, maxX = Double.NEGATIVE_INFINITY,
			   minY = Double.POSITIVE_INFINITY, maxY = Double.NEGATIVE_INFINITY,
			   minDepY = Double.POSITIVE_INFINITY, maxDepY = Double.NEGATIVE_INFINITY;
		for (int i=0;i<nrOfLines;i++){
			if (!plot.getPlot(i).getVisible())
				continue;
			for (double[] p : plot.getPlot(i).getData()){
				if (p[0]<minX) minX = p[0];
				if (p[0]>maxX) maxX = p[0];
				if (p[1]<minY) minY = p[1];
				if (p[1]>maxY) maxY = p[1];
			}
			for (int d : dependentPlots.get(i))
				for (double[] p : plot.getPlot(d).getData()){
					if (p[0]<minX) minX = p[0];
					if (p[0]>maxX) maxX = p[0];
					if (p[1]<minDepY) minDepY = p[1];
					if (p[1]>maxDepY) maxDepY = p[1];
				}
		}
		// no line visible: whole data interval
		if (minX>maxX){
			minX = absMinX; maxX = absMaxX;
			minDepY = absMinY; maxDepY = absMaxY;
		}
		minY = Math.min(minY, Math.max(minDepY, lowerPercentile));
		maxY = Math.max(maxY, Math.min(maxDepY, upperPercentile));
		plot.plotCanvas.setFixedBounds(0, minX, maxX);
		plot.plotCanvas.setFixedBounds(1, minY, maxY);
	}
	
	protected void setDependentPlotsVisibility(int idx, boolean visible){
		for (int d : dependentPlots.get(idx))
			plot.getPlot(d).setVisible(visible);
	}
	
	@Override
	protected void setPlotVisibility(int idx, boolean visible, boolean init){
		super.setPlotVisibility(idx, visible, init);
		// called during the construction of the super class as well, before the bands exist
		if (dependentPlots!=null && idx<nrOfLines){
			setDependentPlotsVisibility(idx, visible);
			updateExtent();
			plot.repaint();
		}
	}
	
	/**
	 * Default rendering options for all plots existing now: data lines continuous, band borders
	 * dotted and thin.
	 */
	protected void initRenderingOptions(){
		int n = plot.getPlots().size();
		defaultLineTypes = new int[n];
		defaultLineWidths = new int[n];
		defaultLineWidthsHighl = new int[n];
		lineColors = new Color[n];
		for (int i=0;i<n;i++){
			boolean dataLine = i<nrOfLines; 
			defaultLineTypes[i] = dataLine ? AbstractDrawer.CONTINOUS_LINE : AbstractDrawer.DOTTED_LINE;
			defaultLineWidths[i] = dataLine ? DEFAULT_LINE_WIDTH : 1;
			defaultLineWidthsHighl[i] = dataLine ? 2*DEFAULT_LINE_WIDTH : 2;
			lineColors[i] = plot.getPlot(i).getColor();
		}
		resetRenderingOptions();
	}
	
	public void resetRenderingOptions(){
		if (defaultLineWidths==null)
			return;
		lineTypes = defaultLineTypes.clone();
		lineWidths = defaultLineWidths.clone();
		colors = lineColors.clone();
		for (Plot p : plot.getPlots())
			p.noted = false;
		for (int i=0;i<nrOfLines;i++)
			setDependentPlotsVisibility(i, plot.getPlot(i).getVisible());
		updatePlot();
	}
	
	public void highlightLines(Vector<Integer> ids){
		if (lineWidths==null)
			return;
		for (int id : ids){
			if (id<0 || id>=nrOfLines)
				continue;
			if (!highlightedLines.contains(id))
				highlightedLines.add(id);
			lineWidths[id] = defaultLineWidthsHighl[id];
			for (int d : dependentPlots.get(id))
				lineWidths[d] = defaultLineWidthsHighl[d];
		}
		updatePlot();
	}
	
	/**
	 * Sets the global lower and upper percentile, which bound the y extent of the bands. The first
	 * call also sets up the rendering options (all plots exist by then).
	 */
	public void setPercentiles(double lower, double upper){
		lowerPercentile = lower;
		upperPercentile = upper;
		if (defaultLineWidths==null)
			initRenderingOptions();
		updateExtent();
		updatePlot();
	}
	
	// translucent area between the lower and the upper border of a line, shown with the line
	private class BandArea implements Plotable{
		private int lineIdx;
		private double[][] polygon;
		
		public BandArea(int lineIdx, double[] x, double[] lower, double[] upper){
			this.lineIdx = lineIdx;
			int n = Math.min(x.length, Math.min(lower.length, upper.length));
			polygon = new double[2*n][];
			for (int j=0;j<n;j++){
				polygon[j] = new double[]{x[j], upper[j]};
				polygon[2*n-1-j] = new double[]{x[j], lower[j]};
			}
		}
		
		@Override
		public void plot(AbstractDrawer draw){
			if (!getVisible() || polygon.length==0)
				return;
			draw.setColor(getColor());
			draw.fillPolygon(BAND_ALPHA, polygon);
		}
		
		@Override
		public boolean getVisible(){
			return plot.getPlot(lineIdx).getVisible();
		}
		
		// visibility and color follow the line
		@Override
		public void setVisible(boolean v){}
		
		@Override
		public Color getColor(){
			return plot.getPlot(lineIdx).getColor();
		}
		
		@Override
		public void setColor(Color c){}
	}
}
