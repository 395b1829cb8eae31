package cn.garrilix.lib.utils;

import android.graphics.Point;

/**
 * Plane geometry of the filters.
 */
public class MathUtils {

	/** The distance between two points, rounded down. */
	public static int dist(Point a, Point b) {
		return (int) Math.hypot(a.x - b.x, a.y - b.y);
	}
}
