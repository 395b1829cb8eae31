package com.baidu.supercamera.expertedit;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.baidu.supercamera.R;

/**
 * Strip of color tiles, one per entry in icon_colors, drawn on top of the image.
 */
public class RoundCornerImageView extends ImageView {
    private static final int CORNER_RADIUS = 7;
    private static final int ROUND_RECT_WITH_EXTRA = 12;
    private int mPerWidth = 0;
    Paint mPaint = new MyPaint();

    public RoundCornerImageView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    // Draws one tile per color; the outer tiles get rounded corners
    private void doDraw(Canvas canvas) {
        TypedArray obtainTypedArray = getResources().obtainTypedArray(R.array.icon_colors);
        int measuredWidth = getMeasuredWidth();
        int measuredHeight = getMeasuredHeight();
        int paddingLeft = getPaddingLeft();
        int paddingRight = getPaddingRight();
        int paddingTop = getPaddingTop();
        int paddingBottom = getPaddingBottom();
        // Integer division, so leftover pixels stay blank on the right. Example: 100 px of content
        // and 3 colors give 33 px tiles and 1 px undrawn.
        this.mPerWidth = (measuredWidth - paddingLeft) - paddingRight;
        this.mPerWidth /= obtainTypedArray.length();
        for (int i = 0; i < obtainTypedArray.length(); i++) {
            this.mPaint.setColor(obtainTypedArray.getColor(i, 0));
            if (i == 0) {
                // The first tile extends 12 px right so that the next tile covers its right
                // corners, leaving only the left corners rounded.
                RectF rectF = new RectF((this.mPerWidth * i) + paddingLeft, paddingTop, ((i + 1) * this.mPerWidth) + paddingLeft + ROUND_RECT_WITH_EXTRA, measuredHeight - paddingBottom);
                canvas.drawRoundRect(rectF, CORNER_RADIUS, CORNER_RADIUS, this.mPaint);
            } else if (i == obtainTypedArray.length() - 1) {
                // The last tile extends 12 px left. The previous tile is then redrawn over that
                // overlap, so only the right corners stay rounded.
                RectF rectF2 = new RectF(((i * this.mPerWidth) + paddingLeft) - ROUND_RECT_WITH_EXTRA, paddingTop, ((i + 1) * this.mPerWidth) + paddingLeft, measuredHeight - paddingBottom);
                canvas.drawRoundRect(rectF2, CORNER_RADIUS, CORNER_RADIUS, this.mPaint);
                this.mPaint.setColor(obtainTypedArray.getColor(i - 1, 0));
                canvas.drawRect(((i - 1) * this.mPerWidth) + paddingLeft, paddingTop, (i * this.mPerWidth) + paddingLeft, measuredHeight - paddingBottom, this.mPaint);
            } else {
                canvas.drawRect((this.mPerWidth * i) + paddingLeft, paddingTop, ((i + 1) * this.mPerWidth) + paddingLeft, measuredHeight - paddingBottom, this.mPaint);
            }
        }
        obtainTypedArray.recycle();
    }

    /**
     * Only valid after the first draw. Before that it is 0.
     */
    public int getTileWidth() {
        return this.mPerWidth;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        doDraw(canvas);
    }
}
