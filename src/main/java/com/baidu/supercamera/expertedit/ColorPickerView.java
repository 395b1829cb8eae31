/*
 * A touch-driven colour wheel. A ring is drawn with a sweep gradient through nine colour stops,
 * and a disc sits in the centre. onMeasure sizes the view as a square with the smaller measured
 * side and derives every radius from it. Dragging on the ring previews the colour under the finger
 * in the centre disc, and lifting the finger on the ring stores that colour in curColor. A touch
 * that starts in the centre disc only toggles a highlight ring around the disc. ColorPickerDialog
 * reads the result through getCurColor.
 */
package com.baidu.supercamera.expertedit;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.SweepGradient;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class ColorPickerView extends View {
    private Paint mPaint;
    private Paint mCenterPaint;
    private int[] mColors;
    /**
     * Inner and outer edges of the touchable ring band, set in onMeasure.
     */
    private int radius_short = 0;
    private int radius_long = 0;
    /**
     * Starting values used only until onMeasure replaces them.
     */
    private int mCenterX = 120;
    private int mCenterY = 160;
    private int mCenterRadius = 40;
    private int mOuterRadius = 40;
    private int curColor;
    private boolean mTrackingCenter;
    private boolean mHighlightCenter;
    private static final float PI = 3.1415926f;
    
    public ColorPickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initial();
    }
    
    /**
     * Linear blend from s to d. For example, ave(0, 255, 0.4f) = 0 + round(102.0) = 102.
     */
    private int ave(int s, int d, float p) {
        return s + Math.round(p * (d - s));
    }
    
    private int floatToByte(float x) {
        return Math.round(x);
    }
    
    private void initial() {
        // The first and last stops are equal, so the sweep joins without a seam where it wraps
        // around.
        mColors = new int[] { 0xFFFF0000, 0xFF000000, 0xFFFFFFFF, 0xFFFF00FF, 0xFF0000FF,
                0xFF00FFFF, 0xFF00FF00, 0xFFFFFF00, 0xFFFF0000 };

        // The gradient is centred on (0,0), which matches onDraw translating the canvas to the
        // view centre before drawing.
        SweepGradient s = new SweepGradient(0, 0, mColors, null);

        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setAntiAlias(true);
        mPaint.setShader(s);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(32);

        mCenterPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mCenterPaint.setColor(0xFFFF0000);
        mCenterPaint.setStrokeWidth(5);
    }    

    /**
     * Maps a fraction of a full turn onto the colour stops and blends each ARGB channel linearly.
     * With the nine stops and unit 0.3: p = 0.3 × 8 = 2.4, so i = 2 and p = 0.4, giving 40% of the
     * way from colors[2] to colors[3]. A value of 0 or less, or 1 or more, returns an end stop,
     * which keeps colors[i + 1] within the array.
     */
    private int interpColor(int[] colors, float unit) {
        if (unit <= 0) {
            return colors[0];
        }
        
        if (unit >= 1) {
            return colors[colors.length - 1];
        }

        float p = unit * (colors.length - 1);
        int i = (int)p;
        p -= i;

        int c0 = colors[i];
        int c1 = colors[i + 1];
        int a = ave(Color.alpha(c0), Color.alpha(c1), p);
        int r = ave(Color.red(c0), Color.red(c1), p);
        int g = ave(Color.green(c0), Color.green(c1), p);
        int b = ave(Color.blue(c0), Color.blue(c1), p);

        return Color.argb(a, r, g, b);
    }
    
    private int measureHeight(int measureSpec) {
        return MeasureSpec.getSize(measureSpec);
    }

    private int measureWidth(int measureSpec) {
        return MeasureSpec.getSize(measureSpec);
    }

    private int pinToByte(int n) {
        if (n < 0) {
            n = 0;
        } else if (n > 255) {
            n = 255;
        }
        
        return n;
    }
    
    private int rotateColor(int color, float rad) {
        float deg = rad * 180 / 3.1415927f;
        int r = Color.red(color);
        int g = Color.green(color);
        int b = Color.blue(color);

        ColorMatrix mat = new ColorMatrix();
        ColorMatrix mat2;
        mat.setRGB2YUV();
        mat2 = new ColorMatrix();
        mat2.setRotate(0, deg);
        mat.postConcat(mat2);
        mat2.setYUV2RGB();
        mat.postConcat(mat2);

        float[] array = mat.getArray();
        float dr = array[0] * r + array[1] * g + array[2] * b;
        float dg = array[5] * r + array[6] * g + array[7] * b;
        float db = array[10] * r + array[11] * g + array[12] * b;
        int red = floatToByte(dr);
        int green = floatToByte(dg);
        int blue = floatToByte(db);
        
        r = pinToByte(red);
        g = pinToByte(green);
        b = pinToByte(blue);

        return Color.argb(Color.alpha(color), r, g, b);
    }
    
    private void setCurColor(int color) {
        curColor = color;
    }
    
    public int getCurColor() {
        return curColor;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.translate(mCenterX, mCenterY);                
        // The ring is stroked along the circle of mOuterRadius. Half the stroke width lies on each
        // side of that circle.
        canvas.drawOval(new RectF(-mOuterRadius, -mOuterRadius, mOuterRadius, mOuterRadius),
                mPaint);
        canvas.drawCircle(0, 0, mCenterRadius, mCenterPaint);
        
        // A highlight ring is drawn only while a touch that began in the centre disc is being
        // tracked. It is fully opaque while the finger stays inside the disc and half transparent
        // otherwise.
        if (mTrackingCenter) {
            int c = mCenterPaint.getColor();
            mCenterPaint.setStyle(Paint.Style.STROKE);
            
            if (mHighlightCenter) {
                mCenterPaint.setAlpha(0xFF);
            } else {
                mCenterPaint.setAlpha(0x80);
            }
            canvas.drawCircle(0, 0, mCenterRadius + mCenterPaint.getStrokeWidth(), mCenterPaint);
            
            mCenterPaint.setStyle(Paint.Style.FILL);
            // Style and colour are restored so the next frame's disc fills normally. The alpha
            // change stays applied.
            mCenterPaint.setColor(c);
        }
    }
    
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int measureHeight = measureHeight(heightMeasureSpec);
        int measureWidth = measureWidth(widthMeasureSpec);
        if (measureWidth < measureHeight) {
            setMeasuredDimension(measureWidth, measureWidth);
            mCenterX = measureWidth/2;
            mCenterY = measureWidth/2;
            mCenterRadius = measureWidth/6;
            mOuterRadius = measureWidth*5/12;
            mPaint.setStrokeWidth(measureWidth/6);
            radius_short = measureWidth/3;
            radius_long = measureWidth/2;
        } else {
            setMeasuredDimension(measureHeight, measureHeight);
            mCenterX = measureHeight/2;
            mCenterY = measureHeight/2;
            mCenterRadius = measureHeight/6;
            mOuterRadius = measureHeight*5/12;
            mPaint.setStrokeWidth(measureHeight/6);
            radius_short = measureHeight/3;
            radius_long = measureHeight/2;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX() - mCenterX;
        float y = event.getY() - mCenterY;
        // Positions are measured relative to the view centre.
        boolean inCenter = java.lang.Math.sqrt(x*x + y*y) < mCenterRadius;
        // True when the touch lies off the ring band, that is inside radius_short or beyond
        // radius_long. The colour logic below runs only when it is false.
        boolean inPaint = java.lang.Math.sqrt(x*x + y*y) < radius_short ||
                java.lang.Math.sqrt(x*x + y*y) > radius_long ? true : false;
        
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mTrackingCenter = inCenter;
                // A DOWN that is off the ring, including one in the centre disc, stops here. A
                // DOWN on the ring continues into the MOVE case, so the ring colour is previewed
                // straight away.
                if (inCenter || inPaint) {
                    mHighlightCenter = true;
                    invalidate();
                    break;
                }
            case MotionEvent.ACTION_MOVE:
                if (mTrackingCenter) {
                    if (mHighlightCenter != inCenter) {
                        mHighlightCenter = inCenter;
                        invalidate();
                    }
                } else if (!inPaint) {
                    // atan2 gives an angle in -π..π, and dividing by 2π gives -0.5..0.5. Negative
                    // values are shifted up by 1 to give 0..1. For example, a touch straight below
                    // the centre (positive y on screen) gives π/2 / 2π = 0.25.
                    float rad = (float)java.lang.Math.atan2(y, x) / (PI*2);
                    rad = rad < 0 ? rad+1 : rad;
                    mCenterPaint.setColor(interpColor(mColors, rad));
                    invalidate();
                }
                break;
                
            case MotionEvent.ACTION_UP:
                if (mTrackingCenter) {
                    mTrackingCenter = false;
                    invalidate();
                } else if (!inPaint) {
                    float rad = (float)java.lang.Math.atan2(y, x)/(PI*2);
                    rad = rad < 0 ? rad+1 : rad;
                    // Only a release on the ring changes the stored result. Moves only change the
                    // preview colour of the centre disc.
                    curColor = interpColor(mColors, rad);
                    mCenterPaint.setColor(getCurColor());
                    invalidate();
                }
                break;
        }
        
        // Every touch event is consumed, so later events in the same gesture keep coming to this
        // view.
        return true;
    }
}
