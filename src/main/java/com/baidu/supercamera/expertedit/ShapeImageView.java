package com.baidu.supercamera.expertedit;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Preview that redraws each overlay image in the ground image's space and optionally draws a
 * circle in the middle.
 */
public class ShapeImageView extends ImageView {
    public int mFit;
    private ZoomViewHolder mHolder;
    public int mImageHeight;
    public int mImageWidth;
    MyPaint paint;
    private Matrix matrix1 = new Matrix();
    private Matrix tempmatrix = new Matrix();
    private MyPaint mStrokePaint = new MyPaint();
    private MyPaint mFillPaint = new MyPaint();
    public MyPoint oriPostion;
    public int mXTranslate;
    public int mYTranslate;
    public float mScale;

    public ShapeImageView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        this.mHolder = null;
        this.paint = new MyPaint();
        this.mStrokePaint.setStyle(Paint.Style.STROKE);
        this.mStrokePaint.setARGB(255, 255, 255, 255);
        this.mStrokePaint.setStrokeWidth(4.0f);
        this.mFillPaint.setStyle(Paint.Style.FILL);
        this.mFillPaint.setARGB(76, 255, 255, 255);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        ScreenControl singleton = ScreenControl.getSingleton();
        // The ground image's bitmap must exist on every draw.
        this.mImageWidth = singleton.getGroundImage().getBitmap().getWidth();
        this.mImageHeight = singleton.getGroundImage().getBitmap().getHeight();
        if (singleton.mImageControlArrayList != null) {
            int size = singleton.mImageControlArrayList.size();
            this.matrix1.reset();
            canvas.restoreToCount(canvas.getSaveCount());
            // The inverse of the ground matrix, so that each overlay's matrix becomes relative to
            // the ground bitmap.
            singleton.getGroundImage().getImageMatrix().invert(this.matrix1);
            for (int i = 0; i < size; i++) {
                ImageControl imageControl = singleton.mImageControlArrayList.get(i);
                int alpha = imageControl.getAlpha();
                this.paint.setAlpha(alpha);
                Matrix imageMatrix = imageControl.getImageMatrix();
                float[] fArr = new float[9];
                imageMatrix.getValues(fArr);
                this.tempmatrix.reset();
                this.tempmatrix.setValues(fArr);
                this.tempmatrix.postConcat(this.matrix1);
                float[] fArr2 = new float[9];
                this.tempmatrix.getValues(fArr2);
                // The ±offset shifts cancel except for the int truncation. The net effect is the
                // relative matrix scaled by mScale, then moved by mXTranslate/mYTranslate times
                // mScale plus mFit.
                int offset = (int) (100.0f * fArr2[0]);
                this.tempmatrix.postTranslate(-fArr2[2], -fArr2[5]);
                this.tempmatrix.postTranslate(-offset, -offset);
                this.tempmatrix.postScale(this.mScale, this.mScale);
                this.tempmatrix.postTranslate((int) ((offset + fArr2[2] + this.mXTranslate) * this.mScale + this.mFit), (int) ((fArr2[5] + offset + this.mYTranslate) * this.mScale + this.mFit));
                canvas.drawBitmap(imageControl.getBitmap(), this.tempmatrix, this.paint);
            }
        }
        float[] fArr3 = new float[9];
        singleton.getGroundImage().getImageMatrix().getValues(fArr3);
        // Clip bounds are the ground bitmap's extent at 1.5 times the ground scale, offset from
        // the view center. The circle radius uses the same 1.5 factor.
        float f = fArr3[0] * 1.5f;
        float clipLeft = (getWidth() / 2) + (this.mXTranslate * f);
        float clipRight = (getWidth() / 2) + ((this.mImageWidth + this.mXTranslate) * f);
        float clipTop = (getHeight() / 2) + (this.mYTranslate * f);
        float clipBottom = (getHeight() / 2) + (f * (this.mImageHeight + this.mYTranslate));
        // Save and restore keep the clip limited to the circle drawing.
        int save = canvas.save();
        canvas.clipRect(clipLeft, clipTop, clipRight, clipBottom);
        // The circle is drawn only when a holder is set and asks for it.
        if (this.mHolder != null && this.mHolder.isShowCircle()) {
            int radius = this.mHolder.getRadius();
            int centerX = getWidth() / 2;
            int centerY = getHeight() / 2;
            canvas.drawCircle(centerX, centerY, radius * 1.5f, this.mFillPaint);
            canvas.drawCircle(centerX, centerY, radius * 1.5f, this.mStrokePaint);
        }
        canvas.restoreToCount(save);
    }

    public void setZoomViewHolder(ZoomViewHolder zoomViewHolder) {
        this.mHolder = zoomViewHolder;
    }
}
