/*
 * Draws a circle at a caller-set centre and radius: a translucent fill plus an opaque outline 4
 * pixels wide. The circle is clipped to the ground image's current on-screen rectangle, which is
 * found by mapping the bitmap's corners through the image matrix that ScreenControl's ground image
 * holds. Callers set the centre and radius and then redraw the view.
 */
package com.baidu.supercamera.expertedit;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

public class BeautifyRoundView extends View {

    /**
     * Circle radius in view pixels, used as given.
     */
    int mRadius;
    private MyPaint mStrokePaint = new MyPaint();
    private MyPaint mFillPaint = new MyPaint();
    /**
     * Stays null until setMidPoint is called.
     */
    private MyPoint midPoint;

    public BeautifyRoundView( Context context) {
        super(context);
        init();
    }
    
    public void init()
    {
        mStrokePaint.setStyle(Paint.Style.STROKE);
        mStrokePaint.setARGB(255,0,183,95);
        mStrokePaint.setStrokeWidth(4);
        mFillPaint.setStyle(Paint.Style.FILL);
        // An alpha of 111 out of 255 leaves the image under the fill visible.
        mFillPaint.setARGB(111, 255, 255, 255);
    }
    
    @Override
    protected void onDraw( Canvas canvas )
    {
        super.onDraw(canvas);
        try
        {
            // The bitmap corners (0,0) and (bmpWidth,bmpHeight) are mapped through the image
            // matrix so the clip follows the current pan and zoom.
            GroundImage groundImage = ScreenControl.getSingleton().getmGroundImage();
            MyPoint LeftTop = new MyPoint(0, 0).givePointAfterTransform(groundImage.getImageMatrix() );
            MyPoint RightDown = new MyPoint(groundImage.bmpWidth, groundImage.bmpHeight).givePointAfterTransform(groundImage.getImageMatrix());
            canvas.clipRect(LeftTop.x, LeftTop.y, RightDown.x, RightDown.y);
            // The fill is drawn before the outline so the outline stays on top. A null midPoint
            // throws inside the try block, so nothing is drawn in that case.
            canvas.drawCircle(midPoint.x, midPoint.y, mRadius, mFillPaint);
            canvas.drawCircle(midPoint.x, midPoint.y, mRadius, mStrokePaint);
        }catch(Exception e)
        {
            e.printStackTrace();
        }
    }

    public void setMidPoint( MyPoint midPoint )
    {
        this.midPoint = midPoint;
    }

    public void setRadius( int radius )
    {
        mRadius = radius;
    }
}
