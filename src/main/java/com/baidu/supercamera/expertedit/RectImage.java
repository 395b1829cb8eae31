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
     * Maps the bitmap onto left d, right d2, top d3, bottom d4. Scaling comes before translation,
     * so the offset is not scaled. Example: bmpWidth 100, d=10, d2=210 gives x-scale 2.
     */
    public void updatePositions(double d, double d2, double d3, double d4) {
        double d5 = (d2 - d) * 1.0d / this.bmpWidth;
        double d6 = (d4 - d3) * 1.0d / this.bmpHeight;
        this.mTransformMatrix = new Matrix();
        this.mTransformMatrix.postScale((float) d5, (float) d6);
        this.mTransformMatrix.postTranslate((float) d, (float) d3);
        this.mImageView.setImageMatrix(this.mTransformMatrix);
        this.mImageView.invalidate();
    }

    /**
     * Scales both sides to length d, pinned at myPoint2, and then rotates about myPoint2. The
     * angle comes from the action package's PointsCaculation, not this package's.
     */
    public void updatePositions(MyPoint myPoint, MyPoint myPoint2, double d) {
        this.mTransformMatrix = new Matrix();
        double d2 = d * 1.0d / this.bmpWidth;
        double d3 = d * 1.0d / this.bmpHeight;
        this.mTransformMatrix.postTranslate(myPoint2.x, myPoint2.y);
        this.mTransformMatrix.postScale((float) d2, (float) d3, myPoint2.x, myPoint2.y);
        this.mTransformMatrix.postRotate((float) com.baidu.supercamera.expertedit.action.PointsCaculation.caculateTwoPointsAngle(myPoint2.x, 0.0d, myPoint2.x - myPoint.x, myPoint2.y - myPoint.y), myPoint2.x, myPoint2.y);
        this.mImageView.setImageMatrix(this.mTransformMatrix);
        this.mImageView.invalidate();
    }
}
