package com.baidu.supercamera.expertedit;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Point;
import android.widget.ImageView;

/**
 * A sticker laid over the ground image; it follows the ground matrix and can be moved, scaled and
 * rotated on its own.
 */
public class AccessoryImage extends ImageControl {
	private boolean mEnableRotate = true;

	public AccessoryImage(ImageView imageView, Bitmap bitmap) {
		super(imageView, bitmap);
		initializeData();
		setFlagRotate(true);
	}

	public AccessoryImage(ImageView imageView, Bitmap bitmap, Point position) {
		this(imageView, bitmap);
		translateImageView(position.x - bmpWidth / 2, position.y - bmpHeight / 2);
	}

	public void addMatrix(Matrix matrix) {
		mTransformMatrix.postConcat(matrix);
		mImageView.setImageMatrix(mTransformMatrix);
		mImageView.invalidate();
	}

	public void translateImageView(float dx, float dy) {
		mTransformMatrix.postTranslate(dx, dy);
		mImageView.setImageMatrix(mTransformMatrix);
		mImageView.invalidate();
	}

	public void setEnableRotate(boolean enable) {
		mEnableRotate = enable;
	}

	public void scaleImageViewNoLimit(float scale) {
		MyPoint mid = getMidPoint();
		mTransformMatrix.postScale(scale, scale, mid.x, mid.y);
		mImageView.setImageMatrix(mTransformMatrix);
		mImageView.invalidate();
	}

	/**
	 * With lengthen the handle drag scales by the change of distance to the centre and rotates by
	 * the change of angle (doAll: a two-finger gesture gives scale and rotate directly).
	 */
	public void updateImageView(float dx, float dy, float scale, boolean lengthen, MyPoint oldPoint,
			MyPoint newPoint, Boolean doAll, double rotate) {
		if (!lengthen) {
			updateImageView(dx, dy, scale, false, oldPoint, newPoint);
			return;
		}
		MyPoint mid = getMidPoint();
		if (!doAll) {
			float oldDistance = MyPoint.distance(mid, oldPoint);
			scale = oldDistance == 0 ? 1 : MyPoint.distance(mid, newPoint) / oldDistance;
		}
		mTransformMatrix.postScale(scale, scale, mid.x, mid.y);
		if (mEnableRotate) {
			if (doAll) {
				mTransformMatrix.postRotate((float) rotate, mid.x, mid.y);
			} else {
				MyPoint sinCos = MyPoint.getSinCos(oldPoint, newPoint, mid);
				rotateImageView(sinCos.x, sinCos.y);
			}
		}
		mImageView.setImageMatrix(mTransformMatrix);
		mImageView.invalidate();
	}
}
