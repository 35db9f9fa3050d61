package interf;

import dataStorage.DoubleArrayFunctions;

import edu.uci.ics.jung.graph.util.Pair;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.geom.AffineTransform;
import java.util.Vector;

import javax.swing.BoxLayout;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListCellRenderer;
import javax.swing.ListSelectionModel;

import org.math.array.DoubleArray;
import org.math.plot.Plot2DPanel;
import org.math.plot.canvas.Plot2DCanvas;
import org.math.plot.plotObjects.Axis;
import org.math.plot.plots.LinePlot;
import org.math.plot.render.AWTDrawer2D;
import org.math.plot.render.AbstractDrawer;

public class LineplotViewerOrgMath extends JFrame implements ActionListener{

    private static final long serialVersionUID = 1L;
	
    public enum DotType{	 
    	CIRCLE,
    	CROSS,
    	TRIANGLE,
    	SQUARE,
	};
	
	public static final Color[] suitableColors = new Color[]{
        new Color(227,26,28), // red
        new Color(25,79,133), // blue
        new Color(27,120,55),	// dark green (forest green)
        new Color(118,42,131), // purple
        new Color(255, 127, 0), // orange
        new Color(255, 255, 51), // yellow (disadvantage direct line to white!)
        new Color(140, 81, 10), // brown
        new Color(197, 27, 125), // crimson
        new Color(113, 113, 113), // grey
        new Color(252, 78, 42),	// light red (tomato) (disadvantage no line to dark red!)
        new Color(133, 195, 236),	// lightish blue (disadvantage similar to light grey!)
        new Color(103, 180, 109),	// green
        new Color(153, 112, 171),	// light purple (orchid1) (disadvantage no line to brown!)
        new Color(253, 191, 111),	// peach (disadvantage no line to green!)
        new Color(191, 129, 45), // ocker (swamp)
        new Color(222, 119, 174),	// light fuchsia
        new Color(163, 163, 163),	// light grey (dark gray) (disadvantage no line to almost white!)
        new Color(177, 0, 38),		// dark red (firebrick) (disad no line to almost red!)
        new Color(5, 48, 97),		// dark blue (midnight blue)
        new Color(0, 68, 27),		// darkest green (dark green)
        new Color(64, 0, 75),		// purple (darkorchid4)
        new Color(84, 48, 5),		// brown
        new Color(142, 1, 82),		// dark fuchsia
        new Color(63, 63, 63),		// dark grey
	};
	
	// Plot-maximal extent
	protected static final double 	max = 100000000,
									min = -100000000;
	
	// The default for all line plots
	public static final boolean DEFAULT_DRAW_DOT = false;
	public static final DotType DEFAULT_DOT_TYPE = DotType.CIRCLE;
	public static final int DEFAULT_LINE_WIDTH = 2;
	
	protected static final Font fontLegend=new Font("Arial",Font.PLAIN,15);
	protected static final Font fontAxis=new Font("Arial",Font.PLAIN,14);
	
	protected Plot2DPanel plot;
	private JCheckBoxList linesCBL;
	private DefaultListModel linesListModel;
    private Vector<String> visibleLines; // the names of the currently visible plots
    protected Vector<String> lineNamesV; // all plot names
    
    private JButton selAllJB;
    private JButton deselAllJB;
    
	protected double[][] yValues, xValues;
	protected String[] lineNames;
	protected Color[] colors;
	private int[] colorIndices;
	private Color uniColor = null;
	protected Pair<String> axisLabels;
	
	protected double 	 absMinX = Double.NaN,
						 absMaxX,
	 					 absMinY,
	 					 absMaxY;
	
	// rendering options
	protected int[]    lineTypes;
	protected int[]     lineWidths;
	protected boolean[] drawDots;
	protected DotType[] dotTypes;
	protected int[]     dotRadius;
	
	// new linePlotViewer with data stored in rows
	// 1st row holds the x-Values
	public LineplotViewerOrgMath(String title, double[][] data){
		// Row 0 of data becomes the shared x values and the remaining rows become the y lines.
		// yValues must be set before initXValues, because that method sizes the x array by
		// yValues.length.
		yValues = DoubleArrayFunctions.getRowsRangeCopy(data, 1, data.length-1);
		initXValues(DoubleArrayFunctions.getRowCopy(data, 0));
		initFrame(title);
	}
	
	public LineplotViewerOrgMath(String title, double[] xValues, double[][] yValues){
		this.yValues = yValues;
		initXValues(xValues);
		initFrame(title);
	}
	
	public LineplotViewerOrgMath(String title, double[][] xValues, double[][] yValues){
		this.yValues = yValues;
		this.xValues = xValues;
		initFrame(title);
	}
	
	
	// new linePlotViewer with data stored in rows
	// 1st row holds the x-Values
	public LineplotViewerOrgMath(String title, double[][] data, String[] lineNames, Color[] colors){
		yValues = DoubleArrayFunctions.getRowsRangeCopy(data, 1, data.length-1);
		initXValues(DoubleArrayFunctions.getRowCopy(data, 0));
		this.lineNames = lineNames;
		this.colors = colors;
		initFrame(title);
	}
	
	public LineplotViewerOrgMath(String title, double[] xValues, double[][] yValues, String[] lineNames, Color[] colors){
		this.yValues = yValues;
		initXValues(xValues);
		this.lineNames = lineNames;
		this.colors = colors;
		initFrame(title);
	}
	
	public LineplotViewerOrgMath(String title, double[][] xValues, double[][] yValues, String[] lineNames, Color[] colors){
		this.yValues = yValues;
		this.xValues = xValues;
		this.lineNames = lineNames;
		this.colors = colors;
		initFrame(title);
	}
	
	public LineplotViewerOrgMath(String title, double[][] data, String[] lineNames){
		yValues = DoubleArrayFunctions.getRowsRangeCopy(data, 1, data.length-1);
		initXValues(DoubleArrayFunctions.getRowCopy(data, 0));
		this.lineNames = lineNames;
		initFrame(title);
	}
	
	public LineplotViewerOrgMath(String title, double[] xValues, double[][] yValues, String[] lineNames){
		this.yValues = yValues;
		initXValues(xValues);
		this.lineNames = lineNames;
		initFrame(title);
	}
	
	public LineplotViewerOrgMath(String title, double[][] xValues, double[][] yValues, String[] lineNames){
		this.yValues = yValues;
		this.xValues = xValues;
		this.lineNames = lineNames;
		initFrame(title);
	}

	// enable assigning a unique color to all plots (instead of different colors)
	public LineplotViewerOrgMath(String title, double[] xValues, double[][] yValues, Color color){
		this.yValues = yValues;
		initXValues(xValues);
		uniColor = color;
		initFrame(title);
	}
	
	public LineplotViewerOrgMath(String title, double[][] xValues, double[][] yValues, Color color){
		this.yValues = yValues;
		this.xValues = xValues;
		uniColor = color;
		initFrame(title);
	}
	
	// multiply xValues to all Y-Lines; each Y-Line will have the same x-Values so it is ok to have one xVec
	private void initXValues(double[] xA) {
		// Every row holds the same array reference, so changing one line's x values changes them
		// for all lines.
		xValues = new double[yValues.length][];
		for (int i=0;i<yValues.length;i++)
			xValues[i] = xA;
	}

	// update the ranges of X-,Y-Axis to the visible plots
	private void updateGridExtent(){
		// determine min and max for x and y dimension
		double 	minX = +max,
				maxX = -max,
				minY = +max,
				maxY = -max;
		
		// iterate all plots
		int cntVisible = 0;
		// Only the first lineNamesV.size() plots count toward the extent. Plots added after the
		// data lines are left out of the axis range.
		for (int i=0;i<lineNamesV.size();i++){
			if (plot.getPlot(i).getVisible() && plot.getPlot(i) instanceof LinePlot){
				cntVisible++;
				double[][] xy = plot.getPlot(i).getData();
				double[] x = DoubleArray.getColumnCopy(xy, 0);
				double[] y=DoubleArray.getColumnCopy(xy, 1);
				minX = Math.min(DoubleArray.min(x),minX);
				maxX = Math.max(DoubleArray.max(x),maxX);
				minY = Math.min(DoubleArray.min(y),minY);
				maxY = Math.max(DoubleArray.max(y),maxY);
				
			}
		}
		
		// When every line is hidden, the axes fall back to the full data interval computed at
		// construction.
		if(cntVisible==0){
			minX = absMinX;
			maxX = absMaxX;
			minY = absMinY;
			maxY = absMaxY;
		}
		
		// round the bounds to one decimal place
		minX *= 10; maxX *= 10; minY *= 10; maxY *= 10;
		// floor the minima and ceil the maxima
    	minX=Math.floor(minX);
    	minY=Math.floor(minY);
    	// Worked example: a minimum of 1.23 becomes floor(12.3)/10 = 1.2, and a maximum of 4.54
    	// becomes ceil(45.4)/10 = 4.6.
    	maxX=Math.ceil(maxX);
    	maxY=Math.ceil(maxY);
    	// after flooring and ceiling divide all by 10 again
    	minX/=10; maxX/=10; minY/=10; maxY/=10;
		
		// Axis 0 is x and axis 1 is y.
		plot.plotCanvas.setFixedBounds(0,minX,maxX);
    	plot.plotCanvas.setFixedBounds(1,minY,maxY);
	}
	
	/**
	 * Order matters here. The absolute interval must exist before addPlot, because the legend's
	 * initial selectAll recalculates the grid extent and uses it as the fallback. addPlot must run
	 * before addSelectableLegend, because it creates linesListModel and the plot that the legend
	 * toggles.
	 */
	private void initFrame(String title){
		
		// compute absolute data interval
		computeAbsolutDataInterval();
		
    	setSize(700,600);
    	setPreferredSize(new Dimension(700,600));
        pack();
        setVisible(true);
		
        if(title!=null)
        	setTitle(title);

        this.setLayout(new BorderLayout());
        this.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
        this.setLocation(20, 20);
        
        addPlot();
        addSelectableLegend();
        
        // move the frame to toFront when its created to see it
        final JFrame parent = this;
    	// Runs after the events already queued, so the frame comes to the front once layout and
    	// painting have been scheduled.
    	EventQueue.invokeLater(new Runnable() {
			@Override
			public void run() {
				parent.toFront();
			}
		});
	}
	
	/**
	 * The inner call reduces the 2D array and the outer call reduces that result, giving one
	 * overall bound across all lines.
	 */
	protected void computeAbsolutDataInterval() {
		absMinX = DoubleArray.min(DoubleArray.min(xValues));
		absMaxX = DoubleArray.max(DoubleArray.max(xValues));
		absMinY = DoubleArray.min(DoubleArray.min(yValues));
		absMaxY = DoubleArray.max(DoubleArray.max(yValues));

	}

	
	// <begin> SELECTABLE-PLOT-LEGEND (right side of plot with selectable elements)
	
	private void addSelectableLegend(){

		// add all elements to the list where a JCheckBox is used for each element
		linesCBL = new JCheckBoxList();
		// The first selectAll runs with initialized still false, so every plot becomes visible
		// through changeCheckBoxSelection with init=true.
		linesCBL.setModel(linesListModel);
		linesCBL.selectAll();
		
		JScrollPane linesLegendSP = new JScrollPane(linesCBL);
		
		selAllJB = new JButton("Select all");
		deselAllJB = new JButton("Deselect all");
		
		selAllJB.addActionListener(this);
		deselAllJB.addActionListener(this);
		
		JPanel legendJP = new JPanel();
		legendJP.setLayout(new BoxLayout(legendJP,BoxLayout.PAGE_AXIS));
		legendJP.add(linesLegendSP);
		legendJP.add(selAllJB);
		legendJP.add(deselAllJB);
	    add(legendJP, BorderLayout.LINE_END);
	    
	    this.validate();
	    this.repaint();
	}
	
	
	private void addPlot(){
		// JMathPlot 1.0.1 skips any text turned by a negative angle (its clip test gets a negative
		// size), so the drawer turns the text itself, around the same centre, and draws it unturned.
		plot = new Plot2DPanel(new Plot2DCanvas() {
			private static final long serialVersionUID = 1L;
			@Override
			public void initDrawer() {
				draw = new AWTDrawer2D(this) {
					@Override
					public void drawText(String label, double... pC) { drawTurned(label, false, pC); }
					@Override
					public void drawTextBase(String label, double... rC) { drawTurned(label, true, rC); }
					private void drawTurned(String label, boolean base, double... c) {
						double angle = text_angle;
						int[] sC = base ? projection.screenProjectionBase(c) : projection.screenProjection(c);
						double w = comp2D.getFont().getStringBounds(label, comp2D.getFontRenderContext()).getWidth();
						double h = comp2D.getFont().getSize2D();
						AffineTransform t = comp2D.getTransform();
						comp2D.rotate(angle, sC[0] - (int) (w * text_Eastoffset) + w / 2, sC[1] + (int) (h * text_Northoffset) - h / 2);
						text_angle = 0;
						if (base) super.drawTextBase(label, c); else super.drawText(label, c);
						text_angle = angle;
						comp2D.setTransform(t);
					}
				};
			}
		});
		
		linesListModel = new DefaultListModel();
		visibleLines = new Vector<String>();
		lineNamesV = new Vector<String>();
		
		for (Axis axis : plot.plotCanvas.getGrid().getAxis()) { axis.setLightLabelFont(fontAxis); axis.setLabelFont(fontAxis); }
		
		// Lines without a supplied name get "data i". Duplicate names make lineNamesV.indexOf
		// resolve to the first line, both in the legend colors and in setVisibleLines.
		for (int i=0;i<yValues.length;i++){
			String lineN="data "+i;
			if(lineNames!=null && i<lineNames.length)
				lineN=lineNames[i];
			
			double[] x = DoubleArrayFunctions.getRowCopy(xValues, i);
			double[] y = DoubleArrayFunctions.getRowCopy(yValues, i);
			
			Color color=getColor4Idx(i);
			
			// A unique color, when set, overrides both the per-line colors and the palette.
			if (uniColor!=null)
				plot.addLinePlot(lineN, uniColor, x, y);
			else
				plot.addLinePlot(lineN, color, x, y);
		
			// update list model for linesCBList
	    	linesListModel.addElement(new JCheckBox(lineN));
	    	
	    	// initially, all plots are visible
	    	visibleLines.add(lineN);
	    	lineNamesV.add(lineN);
		}
		
		this.add(plot, BorderLayout.CENTER);
		updatePlot();
		this.repaint();
	}
	
	public Color getColor4Idx(int idx) {
		// Precedence is explicit colors first, then colorIndices, then the palette cycled by
		// index. With 24 palette entries, index 25 gets suitableColors[1].
		Color color = suitableColors[idx % suitableColors.length];
		if(colors!=null && idx<colors.length) 
			color = colors[idx];
		else if(colorIndices!=null && idx<colorIndices.length)
			color = suitableColors[colorIndices[idx]];
		return color;
	}

	/**
	 * Every option array is indexed by plot position and applies to all plots, so a non-null array
	 * other than the colors must cover every plot. The setters only store arrays; this method must
	 * be called to apply them.
	 */
	public void updatePlot() {
		if(plot==null)
			return;
		
		if (axisLabels!=null){
    		plot.setAxisLabels(axisLabels.getFirst(), axisLabels.getSecond());
    		plot.getAxis(0).setLightLabelAngle(-Math.PI/4);
			plot.getAxis(0).setLabelPosition(0.5, -0.15);
			plot.getAxis(1).setLightLabelAngle(-Math.PI/4);
			plot.getAxis(1).setLabelPosition(-0.15, 0.5);
			plot.getAxis(1).setLabelAngle(-Math.PI/2);
    	}
    	
		// apply the rendering options to each line plot
		for (int i=0;i<plot.getPlots().size();i++){ // for each plot in the list
				if (plot.getPlot(i) instanceof LinePlot) {
					LinePlot lp = (LinePlot) plot.getPlot(i);
					if (drawDots!=null)
						lp.setDrawDot(drawDots[i]);
					if (dotTypes!=null)
						if(dotTypes[i]==DotType.CIRCLE)
							lp.setDotPattern(AbstractDrawer.ROUND_DOT);
						else if(dotTypes[i]==DotType.CROSS)
							lp.setDotPattern(AbstractDrawer.CROSS_DOT);
						else if(dotTypes[i]==DotType.TRIANGLE)
							lp.setDotPattern(AbstractDrawer.DOT_TRIANGLE_PATTERN);
						else if(dotTypes[i]==DotType.SQUARE)
							lp.setDotPattern(AbstractDrawer.DOT_SQUARE_PATTERN);
					if (lineWidths!=null)
						lp.setLineWidth(lineWidths[i]);
					if (lineTypes!=null)
						lp.setLineType(lineTypes[i]);
					if (dotRadius!=null)
						lp.setDotRadius(dotRadius[i]);
					// Explicit colors and color indices are reapplied on every update and override
					// the colors chosen at creation.
					if (colors!=null && i<colors.length || colorIndices!=null && i<colorIndices.length)
						lp.setColor(getColor4Idx(i));
				}
			}
		plot.repaint();
	}

	public Vector<String> getVisibleLines() {
		return visibleLines;
	}


	/**
	 * All lines are hidden first, so any line not named in visLines ends up hidden. Unknown names
	 * are ignored.
	 */
	public void setVisibleLines(Vector<String> visLines) {
		linesCBL.deselectAll();
		for (String visL : visLines){
			if(lineNamesV.contains(visL))
				changeCheckBoxSelection(lineNamesV.indexOf(visL), false, true);
		}
	}
	
	



	public String[] getLineNames() {
		return lineNames;
	}


	public void setLineNames(String[] lineNames) {
		// An array whose length differs from the current plot count is silently ignored. The array
		// itself is kept, not copied.
		if (lineNames.length==plot.getPlots().size())
			this.lineNames = lineNames;
	}


	public Color[] getColors() {
		return colors;
	}


	public void setColors(Color[] colors) {
		if (colors.length==plot.getPlots().size())
			this.colors = colors;
	}


	public int[] getColorIndices() {
		return colorIndices;
	}


	public void setColorIndices(int[] colorIndices) {
		if (colorIndices.length==plot.getPlots().size())
			this.colorIndices = colorIndices;
	}


	public int[] getLineTypes() {
		return lineTypes;
	}


	public void setLineTypes(int[] lineTypes) {
		if (lineTypes.length==plot.getPlots().size())
			this.lineTypes = lineTypes;
	}
	
	/**
	 * Builds a fresh array sized to the plots existing at call time. Plots added later are not
	 * covered.
	 */
	public void setLineTypes(int lineType) {
		lineTypes = new int[plot.getPlots().size()];
		for(int i=0; i<plot.getPlots().size(); i++) 
			lineTypes[i] = lineType;
	}


	public int[] getLineWidths() {
		return lineWidths;
	}


	public void setLineWidths(int[] lineWidths) {
		if (lineWidths.length==plot.getPlots().size())
			this.lineWidths = lineWidths;
	}
	
	public void setLineWidths(int lineWidth) {
		lineWidths = new int[plot.getPlots().size()];
		for(int i=0; i<plot.getPlots().size(); i++) 
			lineWidths[i] = lineWidth;
	}


	public boolean[] getDrawDots() {
		return drawDots;
	}


	public void setDrawDots(boolean[] drawDots) {
		if (drawDots.length==plot.getPlots().size())
			this.drawDots = drawDots;
	}
	
	public void setDrawDots(boolean drawDot) {
		drawDots = new boolean[plot.getPlots().size()];
		for(int i=0; i<plot.getPlots().size(); i++) 
			drawDots[i] = drawDot;
	}


	public DotType[] getDotTypes() {
		return dotTypes;
	}


	public void setDotTypes(DotType[] dotTypes) {
		if (dotTypes.length==plot.getPlots().size())
			this.dotTypes = dotTypes;
	}
	
	public void setDotTypes(DotType dotType) {
		dotTypes = new DotType[plot.getPlots().size()];
		for(int i=0; i<plot.getPlots().size(); i++) 
			dotTypes[i] = dotType;
	}


	public int[] getDotRadius() {
		return dotRadius;
	}


	public void setDotRadius(int[] dotRadius) {
		if(dotRadius.length==plot.getPlots().size())
			this.dotRadius = dotRadius;
	}
	
	public void setDotRadius(int dotRadius) {
		this.dotRadius = new int[plot.getPlots().size()];
		for(int i=0; i<plot.getPlots().size(); i++) 
			this.dotRadius[i] = dotRadius;
	}


	public Pair<String> getAxisLabels() {
		return axisLabels;
	}


	/**
	 * Takes effect only on the next updatePlot call.
	 */
	public void setAxisLabels(Pair<String> labels) {
		axisLabels = labels;

	}







	@Override
	public void actionPerformed(ActionEvent evt) {
		if (evt.getSource() == selAllJB)
			linesCBL.selectAll();
		if (evt.getSource()==deselAllJB)
			linesCBL.deselectAll();
	}
	
	/**
	 * The init flag is unused here but is passed on for subclasses. Each change recalculates the
	 * axis range from the visible lines.
	 */
	protected void setPlotVisibility(int idx, boolean visible, boolean init){
		plot.getPlot(idx).setVisible(visible);
		updateGridExtent();
		plot.repaint();
	}
	

	@SuppressWarnings("unchecked")
	
	private class JCheckBoxList extends JList{
		
		private static final long serialVersionUID = 1L;
		
		/**
		 * Decides whether selectAll passes init=true, which it does only on its first call.
		 */
		private boolean initialized = false; // becomes true after the first selectAll
	    // overwrite the listRenderer
	    public JCheckBoxList(){
	    	setCellRenderer(new CellRenderer());
	    	addMouseListener(new MouseAdapter(){
	    		@Override
	    		public void mousePressed(MouseEvent e){
	    			int index = locationToIndex(e.getPoint());
	    			// locationToIndex returns -1 for an empty list. A click toggles on press, not
	    			// on release.
	    			if (index != -1)
	    				invertCheckBoxSelection(index, false);
	    		}	
	    	});
	    	
	    	setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
	    }
	    
	    // renders each list element as a checkbox in the color of its plot
		protected class CellRenderer implements ListCellRenderer {
			@Override
	    	public Component getListCellRendererComponent (JList list,
	    			Object value, int index, boolean isSelected, boolean cellHasFocus) { // is called for every list-Element (hence for all JCheckBox list items)
	    		
	    		JCheckBox checkbox = (JCheckBox) value;
	    		
	    		checkbox.setBorderPainted(false); // is needed in order to generate "no prominent frame around the selected item"
	    		
	    		// use the color of the matching plot as background
	    		int idx = lineNamesV.indexOf(checkbox.getText());
	    		// The background follows the plot's current color, so later color changes also
	    		// show in the legend.
	    		Color bgColor = plot.getPlot(idx).getColor();
	    		Color fontColor = Colors.getSuitableFontGrayColorForBackground(Color.darkGray, bgColor); 
	    		checkbox.setBackground(bgColor);
	    		checkbox.setForeground(fontColor);
	    		
	           return checkbox;
	    	}
	    }
		
		
		
		/**
		 * The list must have at least one element, since index 0 is always touched after the loop.
		 */
		public void selectAll() {
			int size = getModel().getSize();
			for(int i = 0; i<size; i++)
				changeCheckBoxSelection(i, !initialized, true);
			// select the first one once more
			changeCheckBoxSelection(0, true, true);
			// remember that the first selectAll has happened
			if(!initialized)
				initialized = true;
			repaint();
		}

		public void deselectAll() {
			int size = getModel().getSize();
			for(int i = 0; i<size; i++){
				changeCheckBoxSelection(i, false, false);
			}
				
			repaint();
		}
	}
	
	/***
	 * CheckBoxes and plots are linked!
	 * @param index
	 */
	protected void invertCheckBoxSelection(int index, boolean init){
		JCheckBox checkbox = (JCheckBox) linesCBL.getModel().getElementAt(index);
		changeCheckBoxSelection(index, init, !checkbox.isSelected());
	}
	
	protected void changeCheckBoxSelection(int index, boolean init, boolean checked) {
		JCheckBox checkbox = (JCheckBox) linesCBL.getModel().getElementAt(index);
		checkbox.setSelected(checked);
		
		// update visiblePlots-list to synchronize with plot visibilities
		if(checkbox.isSelected() && !visibleLines.contains(checkbox.getText().trim()))
			visibleLines.add(checkbox.getText().trim());
		else if(!checkbox.isSelected() && visibleLines.contains(checkbox.getText().trim()))
			visibleLines.removeElement(checkbox.getText().trim());

		// visibleLines is already updated when the plot visibility and the grid extent change.
		setPlotVisibility(index, checkbox.isSelected(), init);
		linesCBL.repaint();
		repaint();
	}
	
	
	// <end> SELECTABLE-PLOT-LEGEND 

}
