package algorithms.convexHull;

import java.util.ArrayList;
import java.util.List;

/**
 * Convex hull of a point set by the QuickHull method.
 */
public class QuickHull {

	public QuickHull() {
	}

	/**
	 * Reorders pts in place so that its first h entries are the hull vertices in boundary order;
	 * duplicate and collinear points are not hull vertices. Returns h (0 for no points).
	 */
	public int computeHull(Point[] pts) {
		if (pts.length == 0)
			return 0;
		// the leftmost and the rightmost point (ties by y) are on the hull
		Point a = pts[0], b = pts[0];
		for (Point p : pts) {
			if (p.x < a.x || (p.x == a.x && p.y < a.y))
				a = p;
			if (p.x > b.x || (p.x == b.x && p.y > b.y))
				b = p;
		}
		List<Point> hull = new ArrayList<Point>();
		hull.add(a);
		if (b.x != a.x || b.y != a.y) {
			List<Point> all = new ArrayList<Point>();
			for (Point p : pts)
				all.add(p);
			addHullPoints(a, b, all, hull);
			hull.add(b);
			addHullPoints(b, a, all, hull);
		}
		// hull vertices first, then the remaining points
		List<Point> rest = new ArrayList<Point>();
		for (Point p : pts) {
			boolean onHull = false;
			for (Point h : hull)
				onHull |= (h == p);
			if (!onHull)
				rest.add(p);
		}
		int i = 0;
		for (Point p : hull)
			pts[i++] = p;
		for (Point p : rest)
			pts[i++] = p;
		return hull.size();
	}

	/** Adds, in order, the hull vertices strictly on the left of the line a->b (a and b excluded). */
	private void addHullPoints(Point a, Point b, List<Point> candidates, List<Point> hull) {
		List<Point> left = new ArrayList<Point>();
		Point far = null;
		double maxDist = 0;
		for (Point p : candidates) {
			double d = cross(a, b, p);
			if (d > 0) {
				left.add(p);
				if (d > maxDist) {
					maxDist = d;
					far = p;
				}
			}
		}
		if (far == null)
			return;
		addHullPoints(a, far, left, hull);
		hull.add(far);
		addHullPoints(far, b, left, hull);
	}

	/** Twice the signed area of the triangle a, b, p (positive if p is left of a->b). */
	private static double cross(Point a, Point b, Point p) {
		return (b.x - a.x) * (p.y - a.y) - (b.y - a.y) * (p.x - a.x);
	}
}
