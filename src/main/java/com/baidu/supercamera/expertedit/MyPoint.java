package com.baidu.supercamera.expertedit;

import android.graphics.Matrix;
import android.graphics.Point;

/**
 * A point in screen or bitmap space, with the matrix and vector helpers the editor uses.
 */
public class MyPoint {
	public float x;
	public float y;

	public MyPoint() {
	}

	public MyPoint(float x, float y) {
		this.x = x;
		this.y = y;
	}

	public MyPoint(MyPoint point) {
		this(point.x, point.y);
	}

	public void set(float x, float y) {
		this.x = x;
		this.y = y;
	}

	public void set(MyPoint point) {
		set(point.x, point.y);
	}

	public void add(float dx, float dy) {
		x += dx;
		y += dy;
	}

	public Point toPoint() {
		return new Point((int) x, (int) y);
	}

	/**
	 * The point mapped by the matrix.
	 */
	public MyPoint givePointAfterTransform(Matrix matrix) {
		float[] pts = { x, y };
		matrix.mapPoints(pts);
		return new MyPoint(pts[0], pts[1]);
	}

	/**
	 * The point mapped by the inverse of the matrix (screen to bitmap space).
	 */
	public MyPoint givePointBeforeTransform(Matrix matrix) {
		Matrix inverse = new Matrix();
		matrix.invert(inverse);
		return givePointAfterTransform(inverse);
	}

	public static Point givePointBeforeTransform(Point point, Matrix matrix) {
		return new MyPoint(point.x, point.y).givePointBeforeTransform(matrix).toPoint();
	}

	public static MyPoint midPoint(MyPoint a, MyPoint b) {
		return new MyPoint((a.x + b.x) / 2, (a.y + b.y) / 2);
	}

	public static float distance(MyPoint a, MyPoint b) {
		return (float) Math.hypot(b.x - a.x, b.y - a.y);
	}

	public static MyPoint getVector(MyPoint from, MyPoint to) {
		return new MyPoint(to.x - from.x, to.y - from.y);
	}

	/**
	 * Sine (x) and cosine (y) of the rotation in the matrix.
	 */
	public static MyPoint getSinCos(Matrix matrix) {
		float[] values = new float[9];
		matrix.getValues(values);
		float scale = (float) Math.hypot(values[Matrix.MSCALE_X], values[Matrix.MSKEW_Y]);
		return new MyPoint(values[Matrix.MSKEW_Y] / scale, values[Matrix.MSCALE_X] / scale);
	}

	/**
	 * Sine (x) and cosine (y) of the angle that turns (from - center) onto (to - center).
	 */
	public static MyPoint getSinCos(MyPoint from, MyPoint to, MyPoint center) {
		MyPoint a = getVector(center, from);
		MyPoint b = getVector(center, to);
		float length = (float) (Math.hypot(a.x, a.y) * Math.hypot(b.x, b.y));
		if (length == 0) {
			return new MyPoint(0, 1);
		}
		return new MyPoint((a.x * b.y - a.y * b.x) / length, (a.x * b.x + a.y * b.y) / length);
	}

	/**
	 * Crossing of segment p1-p2 with segment p3-p4, written to out; false when they do not meet.
	 */
	public static boolean intersection(MyPoint p1, MyPoint p2, MyPoint p3, MyPoint p4, MyPoint out) {
		float d = (p2.x - p1.x) * (p4.y - p3.y) - (p2.y - p1.y) * (p4.x - p3.x);
		if (d == 0) {
			return false;
		}
		float t = ((p3.x - p1.x) * (p4.y - p3.y) - (p3.y - p1.y) * (p4.x - p3.x)) / d;
		float u = ((p3.x - p1.x) * (p2.y - p1.y) - (p3.y - p1.y) * (p2.x - p1.x)) / d;
		if (t < 0 || t > 1 || u < 0 || u > 1) {
			return false;
		}
		out.set(p1.x + t * (p2.x - p1.x), p1.y + t * (p2.y - p1.y));
		return true;
	}
}
