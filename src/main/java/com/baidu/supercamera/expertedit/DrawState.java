/*
 * Draws freehand strokes onto a bitmap through the given canvas and refreshes the ImageView as
 * each stroke grows. Callers feed mouseDown, then mouseMove, then mouseUp, and mouseDown resets
 * the path and last points that the other two extend. On release the bitmap becomes an undo
 * checkpoint in mosaic mode, or is merged onto the ink canvas and then cleared.
 */
package com.baidu.supercamera.expertedit;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.widget.ImageView;

public class DrawState {
	protected MyPaint paint = new MyPaint();
	protected ImageView mImageView;
	protected Path mPath = new Path();
	protected Canvas mCanvas;
	protected Bitmap mBitmap;
	protected boolean mIsMosaic;

	/**
	 * Last accepted touch point, which becomes the control point of the next curve.
	 */
	private int last_X;
	private int last_Y;

	private int refresh_LastX;
	private int refresh_LastY;

	static public final int DEFAULT_COLOR = Color.rgb(255, 106, 106);
	/**
	 * Static, so setPenWidth on any instance changes the width that all instances read.
	 */
	static public int penWidth = 10;
	static public int eraserWidth = 30;

	static public int penColor = DEFAULT_COLOR;

	public DrawState(Canvas canvas, ImageView imageView, Bitmap bitmap,
			boolean isMosaic) {
		mCanvas = canvas;
		mImageView = imageView;
		mIsMosaic = isMosaic;
		setmBitmap(bitmap);

		paint.setStrokeWidth(getPenWidth());
		paint.setColor(getPenColor());

		paint.setStrokeJoin(Paint.Join.ROUND);
		paint.setStrokeMiter(90);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeCap(Paint.Cap.ROUND);
	}

	public void recycle() {
		if (mBitmap != null && !mBitmap.isRecycled()) {
			mBitmap.recycle();
		}
	}

	/***
	 * Bounding rectangle of the three given points
	 */
	private Rect PointSToRect(int Ax, int Ay, int Bx, int By, int Cx, int Cy) {
		// Spans A and B, then widens to cover C; for A(5,8), B(2,9), C(7,1) it gives left 2, top
		// 1, right 7, bottom 9.
		Rect re = new Rect();

		if (Ax <= Bx) {
			re.left = Ax;
			re.right = Bx;
		} else {
			re.left = Bx;
			re.right = Ax;
		}

		if (Cx <= re.left) {
			re.left = Cx;
		}
		if (Cx >= re.right) {
			re.right = Cx;
		}

		if (Ay <= By) {
			re.top = Ay;
			re.bottom = By;
		} else {
			re.top = By;
			re.bottom = Ay;
		}

		if (Cy <= re.top) {
			re.top = Cy;
		}
		if (Cy >= re.bottom) {
			re.bottom = Cy;
		}
		return re;
	}

	public void mouseDown(MyPoint touchPoint) {
		int cur_X = (int) touchPoint.x;
		int cur_Y = (int) touchPoint.y;
		last_X = cur_X;
		last_Y = cur_Y;

		mPath.reset();
		mPath.moveTo(last_X, last_Y);

		refresh_LastX = cur_X;
		refresh_LastY = cur_Y;

		// A tap with no movement still leaves a dot; the refreshed square spans half the pen width
		// plus one pixel, so width 10 at (50,50) gives (44,44)-(56,56).
		mCanvas.drawPoint(cur_X, cur_Y, paint);
		mImageView.invalidate(cur_X - getPenWidth() / 2 - 1, cur_Y
				- getPenWidth() / 2 - 1, cur_X + getPenWidth() / 2 + 1, cur_Y
				+ getPenWidth() / 2 + 1);
	}

	public void mouseMove(MyPoint touchPoint, int pointerCount) {
		int cur_X = (int) touchPoint.x;
		int cur_Y = (int) touchPoint.y;
		float dx = Math.abs(cur_X - last_X);
		float dy = Math.abs(cur_Y - last_Y);

		// Moves under 3 pixels on both axes are skipped and keep the last point.
		if (dx >= 3 || dy >= 3) {

			if (pointerCount == 1) {

				Rect re = PointSToRect(last_X, last_Y, (last_X + cur_X) / 2,
						(last_Y + cur_Y) / 2, refresh_LastX, refresh_LastY);

				// Each curve ends at the midpoint of the last two touches, with the earlier touch
				// as control; last (10,10) and touch (14,10) end it at (12,10).
				refresh_LastX = (last_X + cur_X) / 2;
				refresh_LastY = (last_Y + cur_Y) / 2;

				mPath.quadTo(last_X, last_Y, refresh_LastX, refresh_LastY);

				mCanvas.drawPath(mPath, paint);

				mImageView.invalidate();

				last_X = cur_X;
				last_Y = cur_Y;
			}
		}
	}

	public void mouseUp(MyPoint touchPoint, int pointerCount) {
		int cur_X = (int) touchPoint.x;
		int cur_Y = (int) touchPoint.y;

		if (pointerCount == 1) {
			// Curve segments stop at midpoints, so a straight line carries the stroke to the lift
			// point.
			mPath.lineTo(cur_X, cur_Y);
			mCanvas.drawPath(mPath, paint);
			mImageView.invalidate();
		}

		if (mIsMosaic) {
			SingleOperationQueue.getSingleton().addCheckPoint(getmBitmap(),
					false);
		} else {
			ScreenControl.getSingleton().mBitmapInkCanvas.drawBitmap(getmBitmap());
			// Clears to transparent so the next stroke starts on an empty layer.
			getmBitmap().eraseColor(0);
		}
	}

	public void resetPath() {
		mPath.reset();
	}

	public void setPenWidth(int penWidth) {
		this.penWidth = penWidth;
		paint.setStrokeWidth(getPenWidth());
	}

	public int getPenWidth() {
		return penWidth;
	}

	public Bitmap getmBitmap() {
		return mBitmap;
	}

	public void setmBitmap(Bitmap mBitmap) {
		this.mBitmap = mBitmap;
	}

	public void setPenColor(int penColor) {
		this.penColor = penColor;
		paint.setColor(penColor);
	}

	public int getPenColor() {
		return penColor;
	}
}
