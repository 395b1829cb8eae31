/*
 * Draws a 3x3 grid over the whole view in thin white lines. The stored preview info triggers a
 * redraw, but the grid comes from the view's own size.
 */
package com.baidu.supercamera.module.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * The 3x3 grid over the preview
 */
public class SudokuView extends View {
    private final Paint paint = new Paint();
    private boolean frontCamera;
    private int previewWidth;
    private int previewHeight;

    public SudokuView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.WHITE);
        paint.setStrokeWidth(1f);
    }

    public void setPreviewInfo(boolean frontCamera, int previewWidth, int previewHeight) {
        this.frontCamera = frontCamera;
        this.previewWidth = previewWidth;
        this.previewHeight = previewHeight;
        // The stored values are not read by onDraw. Only the redraw request affects what is shown.
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int width = getWidth();
        int height = getHeight();
        // Two lines per axis at one third and two thirds. With a width of 900, the vertical lines
        // fall at x 300 and 600. Float division keeps fractional positions for sizes not divisible
        // by 3.
        for (int i = 1; i < 3; i++) {
            canvas.drawLine(width * i / 3f, 0, width * i / 3f, height, paint);
            canvas.drawLine(0, height * i / 3f, width, height * i / 3f, paint);
        }
    }
}
