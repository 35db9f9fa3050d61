package org.math.plot.plots;

import java.awt.Color;

import org.math.plot.render.AbstractDrawer;

/**
 * Stand-in for the members of the patched JMathPlot 1.0.1 LinePlot that this project was written
 * against (setDrawDot, setLineWidth, setLineType, setDotRadius). It shadows the LinePlot of the
 * JMathPlot jar (the project's classes come first on the class path) and keeps the constructor
 * that Plot2DCanvas.addLinePlot calls. The segments and the optional dots are drawn with these
 * settings; the shared drawer is reset afterwards.
 */
public class LinePlot extends ScatterPlot {

	private boolean drawDot = false;
	private int lineWidth = AbstractDrawer.DEFAULT_LINE_WIDTH;
	private int lineType = AbstractDrawer.CONTINOUS_LINE;
	private int dotRadius = AbstractDrawer.DEFAULT_DOT_RADIUS;
	private int dotType = AbstractDrawer.ROUND_DOT;
	private boolean[][] dotPattern = null;

	public LinePlot(String name, Color color, double[][] XY) {
		super(name, color, XY);
	}

	public void setDrawDot(boolean drawDot) {
		this.drawDot = drawDot;
	}

	public void setLineWidth(int lineWidth) {
		this.lineWidth = lineWidth;
	}

	public void setLineType(int lineType) {
		this.lineType = lineType;
	}

	public void setDotRadius(int dotRadius) {
		this.dotRadius = dotRadius;
	}

	// the dot settings of ScatterPlot are private, so they are remembered here as well
	public void setDotPattern(int type) {
		super.setDotPattern(type);
		dotType = type;
		dotPattern = null;
	}

	public void setDotPattern(boolean[][] pattern) {
		super.setDotPattern(pattern);
		dotType = AbstractDrawer.PATTERN_DOT;
		dotPattern = pattern;
	}

	public void plot(AbstractDrawer draw, Color c) {
		if (!visible)
			return;
		double[][] xy = getData();
		draw.setColor(c);
		draw.setLineType(lineType);
		draw.setLineWidth(lineWidth);
		for (int i = 0; i < xy.length - 1; i++)
			draw.drawLine(xy[i], xy[i + 1]);
		if (drawDot) {
			draw.setDotType(dotType);
			if (dotPattern != null)
				draw.setDotPattern(dotPattern);
			draw.setDotRadius(dotRadius);
			for (int i = 0; i < xy.length; i++)
				draw.drawDot(xy[i]);
		}
		draw.setLineWidth(AbstractDrawer.DEFAULT_LINE_WIDTH);
		draw.setLineType(AbstractDrawer.CONTINOUS_LINE);
	}
}
