package com.baidu.supercamera.expertedit;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;

/**
 * Overlay image whose matrix is rebuilt from scratch on each position update.
 */
public class RectImage extends ImageControl {
    private Matrix mPreTransMatrix;
    private Bitmap rawBitmap;

    public RectImage(Context context, Bitmap bitmap, Matrix matrix) {
        super(context, bitmap, matrix);
        this.rawBitmap = bitmap;
    }

    private void reset() {
        this.mImageView.setImageMatrix(this.mPreTransMatrix);
        this.mImageView.invalidate();
    }

    /**
     * Maps the bitmap onto left, right, top, bottom. Scaling comes before translation,
     * so the offset is not scaled. Example: bmpWidth 100, left=10, right=210 gives x-scale 2.
     */
    public void updatePositions(double left, double right, double top, double bottom) {
        double scaleX = (right - left) * 1.0d / this.bmpWidth;
        double scaleY = (bottom - top) * 1.0d / this.bmpHeight;
        this.mTransformMatrix = new Matrix();
        this.mTransformMatrix.postScale((float) scaleX, (float) scaleY);
        this.mTransformMatrix.postTranslate((float) left, (float) top);
        this.mImageView.setImageMatrix(this.mTransformMatrix);
        this.mImageView.invalidate();
    }

    /**
     * Scales both sides to length, pinned at anchor, and then rotates about anchor. The
     * angle comes from the action package's PointsCaculation, not this package's.
     */
    public void updatePositions(MyPoint from, MyPoint anchor, double length) {
        this.mTransformMatrix = new Matrix();
        double scaleX = length * 1.0d / this.bmpWidth;
        double scaleY = length * 1.0d / this.bmpHeight;
        this.mTransformMatrix.postTranslate(anchor.x, anchor.y);
        this.mTransformMatrix.postScale((float) scaleX, (float) scaleY, anchor.x, anchor.y);
        this.mTransformMatrix.postRotate((float) com.baidu.supercamera.expertedit.action.PointsCaculation.caculateTwoPointsAngle(anchor.x, 0.0d, anchor.x - from.x, anchor.y - from.y), anchor.x, anchor.y);
        this.mImageView.setImageMatrix(this.mTransformMatrix);
        this.mImageView.invalidate();
    }
}
