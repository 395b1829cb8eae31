package com.baidu.supercamera.expertedit;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.widget.ImageView;

/**
 * A bitmap shown in an ImageView through a transform matrix, inside the editor's layout area.
 */
public class ImageControl {
	public Matrix mTransformMatrix = new Matrix();
	public ImageView mImageView;
	public Bitmap mBitmap;
	public int bmpWidth;
	public int bmpHeight;
	public int mLayoutWidth;
	public int mLayoutHeight;
	public int mMarginX;
	public int mMarginY;
	public boolean mFlagZoom = true;
	public boolean mFlagMove = true;
	public boolean mFlagRotate = false;
	public boolean mFlagDoubleZoom = true;

	public ImageControl(ImageView imageView, Bitmap bitmap) {
		mImageView = imageView;
		mImageView.setScaleType(ImageView.ScaleType.MATRIX);
		mLayoutWidth = ScreenControl.mLayoutWidth;
		mLayoutHeight = ScreenControl.mLayoutHeight;
		setBitmap(bitmap);
	}

	public ImageControl(Context context, Bitmap bitmap, Matrix matrix) {
		this(new ImageView(context), bitmap);
		setImageViewMatrix(matrix);
	}

	/**
	 * Starts again from the identity matrix; false when there is no bitmap to show.
	 */
	public boolean initializeData() {
		if (mBitmap == null || mBitmap.isRecycled()) {
			return false;
		}
		bmpWidth = mBitmap.getWidth();
		bmpHeight = mBitmap.getHeight();
		mTransformMatrix = new Matrix();
		mImageView.setImageBitmap(mBitmap);
		mImageView.setImageMatrix(mTransformMatrix);
		return true;
	}

	public ImageView getImageView() {
		return mImageView;
	}

	public Bitmap getBitmap() {
		return mBitmap;
	}

	public void setBitmap(Bitmap bitmap) {
		mBitmap = bitmap;
		if (bitmap != null && !bitmap.isRecycled()) {
			bmpWidth = bitmap.getWidth();
			bmpHeight = bitmap.getHeight();
		}
		mImageView.setImageBitmap(bitmap);
	}

	public Matrix getImageMatrix() {
		return mTransformMatrix;
	}

	public void setImageViewMatrix(Matrix matrix) {
		mTransformMatrix = new Matrix(matrix);
		mImageView.setImageMatrix(mTransformMatrix);
		mImageView.invalidate();
	}

	public void inValidateImageView() {
		mImageView.setImageMatrix(mTransformMatrix);
		mImageView.invalidate();
	}

	/**
	 * Shows the bitmap again after its pixels changed.
	 */
	public void refresh() {
		mImageView.setImageDrawable(null);
		mImageView.setImageBitmap(mBitmap);
		mImageView.setImageMatrix(mTransformMatrix);
		mImageView.invalidate();
	}

	/**
	 * Moves the image back into the layout: a side smaller than the layout is centred, a larger
	 * one leaves no gap at the edges.
	 */
	public void rebound() {
		RectF rect = new RectF(0, 0, bmpWidth, bmpHeight);
		mTransformMatrix.mapRect(rect);
		mTransformMatrix.postTranslate(reboundShift(rect.left, rect.right, mLayoutWidth),
				reboundShift(rect.top, rect.bottom, mLayoutHeight));
		mImageView.setImageMatrix(mTransformMatrix);
		mImageView.invalidate();
	}

	private static float reboundShift(float start, float end, int layout) {
		if (end - start <= layout) {
			return (layout - start - end) / 2;
		}
		if (start > 0) {
			return -start;
		}
		return end < layout ? layout - end : 0;
	}

	public void release() {
		mImageView.setImageDrawable(null);
		if (isRecycleable()) {
			mBitmap.recycle();
		}
		mBitmap = null;
	}

	public boolean isRecycleable() {
		return mBitmap != null && !mBitmap.isRecycled();
	}

	public int getAlpha() {
		return mImageView.getImageAlpha();
	}

	public MyPoint getMidPoint() {
		return new MyPoint(bmpWidth / 2f, bmpHeight / 2f).givePointAfterTransform(mTransformMatrix);
	}

	/**
	 * Whether the screen point lies on the image or within tolerance screen pixels of it.
	 */
	public boolean isContainPoint(MyPoint point, int tolerance) {
		MyPoint inBitmap = point.givePointBeforeTransform(mTransformMatrix);
		float[] values = new float[9];
		mTransformMatrix.getValues(values);
		float margin = tolerance / (float) Math.hypot(values[Matrix.MSCALE_X], values[Matrix.MSKEW_Y]);
		return inBitmap.x >= -margin && inBitmap.x <= bmpWidth + margin
				&& inBitmap.y >= -margin && inBitmap.y <= bmpHeight + margin;
	}

	public void setFlagZoom(boolean flag) {
		mFlagZoom = flag;
	}

	public void setFlagMove(boolean flag) {
		mFlagMove = flag;
	}

	public void setFlagRotate(boolean flag) {
		mFlagRotate = flag;
	}

	public void setFlagDoubleZoom(boolean flag) {
		mFlagDoubleZoom = flag;
	}

	public void rotateImageView(float sin, float cos) {
		MyPoint mid = getMidPoint();
		Matrix rotate = new Matrix();
		rotate.setSinCos(sin, cos, mid.x, mid.y);
		mTransformMatrix.postConcat(rotate);
		mImageView.setImageMatrix(mTransformMatrix);
		mImageView.invalidate();
	}

	/**
	 * Zooms about the image centre, then rotates (when lengthen) or moves by dx, dy.
	 */
	public void updateImageView(float dx, float dy, float scale, boolean lengthen, MyPoint oldPoint,
			MyPoint newPoint) {
		MyPoint mid = getMidPoint();
		if (mFlagZoom) {
			mTransformMatrix.postScale(scale, scale, mid.x, mid.y);
		}
		if (mFlagRotate && lengthen) {
			MyPoint sinCos = MyPoint.getSinCos(oldPoint, newPoint, mid);
			rotateImageView(sinCos.x, sinCos.y);
		} else if (mFlagMove) {
			mTransformMatrix.postTranslate(dx, dy);
		}
		mImageView.setImageMatrix(mTransformMatrix);
		mImageView.invalidate();
	}

	/**
	 * Back to the full layout height.
	 */
	public void changePaddingTo0() {
		mImageView.setPadding(0, 0, 0, 0);
		mLayoutHeight = ScreenControl.mLayoutHeight;
	}

	/**
	 * The image area loses the given height at the bottom (a bar shown under it).
	 */
	public void changeLayoutHeight(int height) {
		mLayoutHeight = ScreenControl.mLayoutHeight - height;
	}
}
