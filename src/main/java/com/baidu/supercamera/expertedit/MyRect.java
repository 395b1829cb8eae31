/*
 * Holds four corner points and builds a new quadrilateral by mapping each point through a Matrix.
 */
package com.baidu.supercamera.expertedit;

import android.graphics.Matrix;

/**
 * 四边形
 *
 */
public class MyRect {
	public MyPoint p1;
	public MyPoint p2;
	public MyPoint p3;
	public MyPoint p4;
	/**
	 * 返回在经过组合变换矩阵m之后的四边形
	 * @param m 组合变换矩阵
	 * @return 经过矩阵变换的矩形
	 */
	public MyRect giveRectAfterTransform(Matrix m) {
		MyRect ret = new MyRect();
		// Each transformed point is wrapped in a new MyPoint. A null corner throws
		// NullPointerException.
		ret.p1 = new MyPoint(p1.givePointAfterTransform(m));
		ret.p2 = new MyPoint(p2.givePointAfterTransform(m));
		ret.p3 = new MyPoint(p3.givePointAfterTransform(m));
		ret.p4 = new MyPoint(p4.givePointAfterTransform(m));
		return ret;
	}
}
