package algorithms.convexHull;

import java.awt.geom.Point2D;

/**
 * A point with public double coordinates x and y.
 */
public class Point extends Point2D.Double {

	private static final long serialVersionUID = 1L;

	public Point(double x, double y) {
		super(x, y);
	}
}
