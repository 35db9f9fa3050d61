/*
 * Tests that QuickHull.computeHull reorders a point array in place and returns the hull size h,
 * with the hull corners in boundary order in the first h slots.
 */
package algorithms.convexHull;

import static org.junit.Assert.*;

import java.util.Arrays;
import java.util.HashSet;

import org.junit.Test;

public class QuickHullTest {

	@Test
	public void hullOfSquareWithInnerDuplicateAndCollinearPoints() {
		Point[] pts = { new Point(1, 1), new Point(0, 0), new Point(2, 0), new Point(0, 2), new Point(2, 2),
				new Point(1, 0), new Point(0, 0), new Point(2, 2), new Point(0.5, 1.5) };
		HashSet<Point> before = new HashSet<Point>(Arrays.asList(pts));
		int h = new QuickHull().computeHull(pts);
		// The interior point (1,1), the duplicates and the edge point (1,0) are all left out, so
		// only the four corners count.
		assertEquals(4, h);
		assertEquals(before, new HashSet<Point>(Arrays.asList(pts))); // only reordered
		HashSet<String> corners = new HashSet<String>();
		for (int i = 0; i < h; i++) {
			corners.add(pts[i].x + "," + pts[i].y);
			// boundary order: neighbours share an edge of the square, never a diagonal
			Point next = pts[(i + 1) % h];
			assertTrue(pts[i].x == next.x || pts[i].y == next.y);
		}
		assertEquals(new HashSet<String>(Arrays.asList("0.0,0.0", "2.0,0.0", "0.0,2.0", "2.0,2.0")), corners);
	}

	@Test
	public void degenerateInput() {
		assertEquals(0, new QuickHull().computeHull(new Point[0]));
		// Two identical points collapse to one hull point, and three collinear points keep only
		// their two end points.
		assertEquals(1, new QuickHull().computeHull(new Point[] { new Point(3, 3), new Point(3, 3) }));
		assertEquals(2, new QuickHull().computeHull(new Point[] { new Point(0, 0), new Point(1, 1), new Point(2, 2) }));
	}
}
