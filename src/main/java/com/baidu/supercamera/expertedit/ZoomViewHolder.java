/*
 * Draws a magnified copy of the ground image in a square overlay one third of the layout width
 * wide, added once to ScreenControl's layout and then shown or hidden. Each showZoomView call
 * builds a new image matrix from the ground matrix's scale. It also hands the same translate,
 * scale and half-size values to the ShapeImageView. The radius and circle flag are only stored
 * here.
 */
package com.baidu.supercamera.expertedit;

import android.app.Activity;
import android.graphics.Matrix;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

/**
 * The loupe: a square in the top corner that shows the ground image 1.5 times larger around the
 * point under the finger.
 */
public class ZoomViewHolder {
	private static final float ZOOM = 1.5f;

	private ShapeImageView mZoomView;
	private boolean mShowCircle;
	private int mRadius;
	private int mSize;

	public interface ZoomViewCallback {
		void changePosition(int x, int y, int id);

		void hideZoomView();

		void showZoomView(int x, int y, boolean left);

		void reset();

		void setLastOperaionTime(long time);
	}

	public ZoomViewHolder(Activity activity) {
		// The loupe is a square: with a layout 1080 wide, each side is 360.
		mSize = ScreenControl.mLayoutWidth / 3;
		mZoomView = new ShapeImageView(activity, null);
		mZoomView.setScaleType(ImageView.ScaleType.MATRIX);
		mZoomView.setZoomViewHolder(this);
		mZoomView.setVisibility(View.GONE);
		ScreenControl.getSingleton().getmRelativeLayout().addView(mZoomView,
				new RelativeLayout.LayoutParams(mSize, mSize));
	}

	public void setShowCircle(boolean show) {
		mShowCircle = show;
	}

	public boolean isShowCircle() {
		return mShowCircle;
	}

	public void setRadius(int radius) {
		mRadius = radius;
	}

	public int getRadius() {
		return mRadius;
	}

	/**
	 * x, y are bitmap coordinates; left puts the loupe at the left edge, else at the right.
	 */
	public void showZoomView(int x, int y, boolean left, Matrix groundMatrix) {
		float[] values = new float[9];
		groundMatrix.getValues(values);
		// The scale is the length of the ground matrix's first column, so a rotation leaves it
		// unchanged. A ground scale of 2 gives a loupe scale of 3.
		float scale = (float) Math.hypot(values[Matrix.MSCALE_X], values[Matrix.MSKEW_Y]) * ZOOM;
		Matrix matrix = new Matrix();
		// Moves bitmap point (x, y) to the origin, scales it, then centres it. With mSize 360 the
		// touched point lands at (180, 180) in the loupe.
		matrix.postTranslate(-x, -y);
		matrix.postScale(scale, scale);
		matrix.postTranslate(mSize / 2, mSize / 2);
		mZoomView.mXTranslate = -x;
		mZoomView.mYTranslate = -y;
		mZoomView.mScale = scale;
		mZoomView.mFit = mSize / 2;
		mZoomView.setImageBitmap(ScreenControl.getSingleton().getGroundImageBitmap());
		mZoomView.setImageMatrix(matrix);
		// The loupe always sits at the top, at the left edge or at the right edge.
		mZoomView.setX(left ? 0 : ScreenControl.mLayoutWidth - mSize);
		mZoomView.setVisibility(View.VISIBLE);
		mZoomView.bringToFront();
		mZoomView.invalidate();
	}

	public void hideZoomView() {
		mZoomView.setVisibility(View.GONE);
	}
}
