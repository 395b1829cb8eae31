/*
 * Draws the crop overlay on top of the edited image. It has three parts: a translucent dark shade
 * everywhere outside the quadrilateral formed by the four shared CropSymbolImage.mCropPoints, a
 * light border around that quadrilateral, and four faint guide lines that split it into thirds.
 * init reads the bitmap's on-screen corners and the layout size from the ScreenControl ground
 * image, so that image must be set up before the view is built. onDraw rebuilds every path from
 * the crop points on each frame, so moving the points and invalidating the view redraws the
 * overlay. addScaleText and getTextWidth fit a "width×height" label to the crop symbol's width.
 */
package com.baidu.supercamera.expertedit.effect;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.Region;
import android.view.View;

import com.baidu.supercamera.expertedit.CropSymbolImage;
import com.baidu.supercamera.expertedit.GroundImage;
import com.baidu.supercamera.expertedit.MyPaint;
import com.baidu.supercamera.expertedit.MyPoint;
import com.baidu.supercamera.expertedit.ScreenControl;

/**
 * ClassName:CropView
 * 
 * @Description 裁剪框的绘制
 */
public class CropView extends View {
    /**
     * Paints for the faint white guide lines, the mostly opaque white border, the translucent
     * black shade and the shadowed white label; init sets all their styles.
     */
    private MyPaint mStrokePaint = new MyPaint(), mBorderPaint = new MyPaint(),
            mBlackPaint = new MyPaint(), mTextPaint = new MyPaint();
    /**
     * Reusable paths that are emptied at the end of each onDraw, so the next frame does not add to
     * old contours.
     */
    private Path mBlackPath = new Path(), mRectPath = new Path(), mBorderPath = new Path();
    /**
     * Four guide lines, each stored as a [start, end] pair; updateGuides refills the same objects
     * on every draw.
     */
    private MyPoint[][] mGuideLinePoint;
    /**
     * Set to the full view bounds on every draw, just before clipping.
     */
    Rect mRect;
    /**
     * On-screen corners of the bitmap, found by mapping (0,0) and (bmpWidth,bmpHeight) through the
     * ground image matrix once in init; onDraw clips to them.
     */
    private MyPoint mLTPoint;
    private MyPoint mRBPoint;

    /**
     * Layout size used as the bounds of the shade rectangle; these are static, so every instance
     * shares them and the last init wins.
     */
    private static int mLayoutWidth;
    private static int mLayoutHeight;

    public CropView(Context context) {
        super(context);
        init();
    }

    /**
     * Starting text size and the largest size the label may grow to.
     */
    private final int FONT_SIZE = 45;
    /**
     * Last label text drawn; the size fitting runs again only when the text changes, and the paint
     * keeps its fitted size between calls.
     */
    private String mScaleString = "";

    /**
     * Builds the label from entries 2 and 3 of the array filled by getCropBmpSize and draws it
     * centered on crop point 4.
     */
    private void addScaleText(Canvas canvas) {
        int[] dstSize = new int[4];
        ScreenControl.getSingleton().getCropBmpSize(dstSize);
        String strTemp = dstSize[2] + "×" + dstSize[3];
        float widthTemp = getTextWidth(mTextPaint, strTemp);
        float heightTemp = (mTextPaint.getFontMetrics().descent - mTextPaint.getFontMetrics().ascent);

        if (!mScaleString.equals(strTemp)) {

            // Despite its name, this is the width limit for the text: the crop symbol's width.
            float heightTarget = CropSymbolImage.getWidth();

            // Text too wide: the loop shrinks it one step at a time and stops at the first size
            // whose width is under the limit; it then tries one step larger while the size is
            // below FONT_SIZE.
            if (heightTarget <= widthTemp) {

                while (heightTarget <= widthTemp) {

                    mTextPaint.setTextSize(mTextPaint.getTextSize() - 1);
                    widthTemp = getTextWidth(mTextPaint, strTemp);
                }

                if (heightTarget > widthTemp && mTextPaint.getTextSize() < FONT_SIZE) {
                    mTextPaint.setTextSize(mTextPaint.getTextSize() + 1);
                    widthTemp = getTextWidth(mTextPaint, strTemp);
                }

            } else {

                // Text narrower than the limit: it grows one step at a time until its width
                // reaches the limit or its size reaches FONT_SIZE.
                while (heightTarget > widthTemp && mTextPaint.getTextSize() < FONT_SIZE) {
                    mTextPaint.setTextSize(mTextPaint.getTextSize() + 1);
                    widthTemp = getTextWidth(mTextPaint, strTemp);
                }

            }
            widthTemp = mTextPaint.measureText(strTemp);
            heightTemp = mTextPaint.getFontMetrics().descent - mTextPaint.getFontMetrics().ascent;

            mScaleString = strTemp;
        }
        // x subtracts half the text width and the baseline sits half a line height below the
        // point; e.g. point (300,200), width 120 and height 50 draw at x 240 with baseline 225.
        canvas.drawText(mScaleString, CropSymbolImage.mCropPoints[4].x - widthTemp / 2, heightTemp
                / 2 + CropSymbolImage.mCropPoints[4].y, mTextPaint);
    }

    /**
     * Adds the per-character widths, each rounded up to a whole pixel, so the result can be larger
     * than measureText; null or empty gives 0. E.g. widths 10.2 and 9.5 give 11 + 10 = 21.
     */
    public static int getTextWidth(Paint paint, String str) {
        int iRet = 0;
        if (str != null && str.length() > 0) {
            int len = str.length();
            float[] widths = new float[len];
            paint.getTextWidths(str, widths);
            for (int j = 0; j < len; j++) {
                iRet += (int) Math.ceil(widths[j]);
            }
        }
        return iRet;
    }

    /**
     * Each guide joins a one-third point on one edge to the matching point on the opposite edge,
     * with the corners taken in order 0-1-2-3. For corners (0,0),(300,0),(300,150),(0,150), guides
     * 0 and 2 become x=100 and x=200, and guides 1 and 3 become y=50 and y=100.
     */
    private void updateGuides(Canvas canvas) {

        mGuideLinePoint[0][0].set(CropSymbolImage.mCropPoints[0].x * 2 / 3
                + CropSymbolImage.mCropPoints[1].x / 3, CropSymbolImage.mCropPoints[0].y * 2 / 3
                + CropSymbolImage.mCropPoints[1].y / 3);
        mGuideLinePoint[2][1].set(CropSymbolImage.mCropPoints[0].x / 3
                + CropSymbolImage.mCropPoints[1].x * 2 / 3, CropSymbolImage.mCropPoints[0].y / 3
                + CropSymbolImage.mCropPoints[1].y * 2 / 3);

        mGuideLinePoint[1][0].set(CropSymbolImage.mCropPoints[1].x * 2 / 3
                + CropSymbolImage.mCropPoints[2].x / 3, CropSymbolImage.mCropPoints[1].y * 2 / 3
                + CropSymbolImage.mCropPoints[2].y / 3);
        mGuideLinePoint[3][1].set(CropSymbolImage.mCropPoints[1].x / 3
                + CropSymbolImage.mCropPoints[2].x * 2 / 3, CropSymbolImage.mCropPoints[1].y / 3
                + CropSymbolImage.mCropPoints[2].y * 2 / 3);

        mGuideLinePoint[2][0].set(CropSymbolImage.mCropPoints[2].x * 2 / 3
                + CropSymbolImage.mCropPoints[3].x / 3, CropSymbolImage.mCropPoints[2].y * 2 / 3
                + CropSymbolImage.mCropPoints[3].y / 3);
        mGuideLinePoint[0][1].set(CropSymbolImage.mCropPoints[2].x / 3
                + CropSymbolImage.mCropPoints[3].x * 2 / 3, CropSymbolImage.mCropPoints[2].y / 3
                + CropSymbolImage.mCropPoints[3].y * 2 / 3);

        mGuideLinePoint[3][0].set(CropSymbolImage.mCropPoints[0].x / 3
                + CropSymbolImage.mCropPoints[3].x * 2 / 3, CropSymbolImage.mCropPoints[0].y / 3
                + CropSymbolImage.mCropPoints[3].y * 2 / 3);
        mGuideLinePoint[1][1].set(CropSymbolImage.mCropPoints[0].x * 2 / 3
                + CropSymbolImage.mCropPoints[3].x / 3, CropSymbolImage.mCropPoints[0].y * 2 / 3
                + CropSymbolImage.mCropPoints[3].y / 3);
        for (int k = 0; k < 4; ++k) {
            canvas.drawLine(mGuideLinePoint[k][0].x, mGuideLinePoint[k][0].y,
                    mGuideLinePoint[k][1].x, mGuideLinePoint[k][1].y, mStrokePaint);
        }
    }

    /**
     * Called from the constructor; all geometry comes from the ScreenControl singleton's ground
     * image.
     */
    public void init() {
        GroundImage groundImage = ScreenControl.getSingleton().getmGroundImage();
        mLTPoint = new MyPoint(0, 0).givePointAfterTransform(groundImage.getImageMatrix());
        mRBPoint = new MyPoint(groundImage.bmpWidth, groundImage.bmpHeight)
                .givePointAfterTransform(groundImage.getImageMatrix());
        mStrokePaint.setStyle(Paint.Style.FILL_AND_STROKE);
        mStrokePaint.setARGB(50, 255, 255, 255);
        mStrokePaint.setStrokeWidth(1);

        mBorderPaint.setStyle(Paint.Style.STROKE);
        mBorderPaint.setARGB(200, 255, 255, 255);
        mBorderPaint.setStrokeWidth(2);

        mBlackPaint.setColor(Color.argb(160, 0, 0, 0));
        mBlackPaint.setStyle(Paint.Style.FILL);
        mRect = new Rect(0, 0, getWidth(), getHeight());

        mTextPaint.setColor(Color.WHITE);
        mTextPaint.setTextSize(FONT_SIZE);
        mTextPaint.setShadowLayer(5, 3, 3, 0xEE333333);

        // Point objects are allocated once here, so drawing only changes them and never allocates.
        mGuideLinePoint = new MyPoint[4][2];
        for (int i = 0; i < mGuideLinePoint.length; i++) {

            for (int j = 0; j < mGuideLinePoint[i].length; j++) {

                mGuideLinePoint[i][j] = new MyPoint();

            }
        }

        mLayoutWidth = ScreenControl.getSingleton().mGroundImage.mLayoutWidth;
        mLayoutHeight = ScreenControl.getSingleton().mGroundImage.mLayoutHeight;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // This clip is taken before save(), so it stays in force after restore() and still limits
        // the guide lines to the image area.
        canvas.clipRect(mLTPoint.x, mLTPoint.y, mRBPoint.x, mRBPoint.y);
        canvas.save();
        mRectPath.moveTo((CropSymbolImage.mCropPoints[0].x), (CropSymbolImage.mCropPoints[0].y));
        mRectPath.lineTo((CropSymbolImage.mCropPoints[1].x), (CropSymbolImage.mCropPoints[1].y));
        mRectPath.lineTo((CropSymbolImage.mCropPoints[2].x), (CropSymbolImage.mCropPoints[2].y));
        mRectPath.lineTo((CropSymbolImage.mCropPoints[3].x), (CropSymbolImage.mCropPoints[3].y));
        mRectPath.lineTo((CropSymbolImage.mCropPoints[0].x), (CropSymbolImage.mCropPoints[0].y));
        mRect.set(0, 0, getWidth(), getHeight());
        canvas.clipRect(mRect);
        // Removing the crop quadrilateral from the clip leaves only the area outside it, so the
        // shade below darkens just the surroundings; an exception here is printed and drawing goes
        // on.
        try {
            canvas.clipPath(mRectPath, Region.Op.DIFFERENCE);
        } catch (Exception e) {
            e.printStackTrace();
        }
        canvas.drawPath(mRectPath, mBorderPaint);
        // The shade covers the whole layout, and the clip cuts the crop area out of it.
        mBlackPath.moveTo(0, 0);
        mBlackPath.lineTo(mLayoutWidth, 0);
        mBlackPath.lineTo(mLayoutWidth, mLayoutHeight);
        mBlackPath.lineTo(0, mLayoutHeight);
        mBlackPath.lineTo(0, 0);

        canvas.drawPath(mBlackPath, mBlackPaint);
        mBorderPath.moveTo((CropSymbolImage.mCropPoints[0].x), (CropSymbolImage.mCropPoints[0].y));
        mBorderPath.lineTo((CropSymbolImage.mCropPoints[1].x), (CropSymbolImage.mCropPoints[1].y));
        mBorderPath.lineTo((CropSymbolImage.mCropPoints[2].x), (CropSymbolImage.mCropPoints[2].y));
        mBorderPath.lineTo((CropSymbolImage.mCropPoints[3].x), (CropSymbolImage.mCropPoints[3].y));
        mBorderPath.lineTo((CropSymbolImage.mCropPoints[0].x), (CropSymbolImage.mCropPoints[0].y));
        canvas.drawPath(mBorderPath, mBorderPaint);
        // Path.lineTo adds to the existing contour, so the three paths are reset before the next
        // frame.
        mBorderPath.reset();
        mBlackPath.reset();
        mRectPath.reset();
        // Drops the full-view and difference clips so the guides can be drawn inside the crop
        // area.
        canvas.restore();
        updateGuides(canvas);
    }

    /**
     * Clears the guide points; updateGuides dereferences them, so the view must not draw again
     * after this call.
     */
    public void release() {
        mGuideLinePoint = new MyPoint[4][2];
        for (int i = 0; i < mGuideLinePoint.length; i++) {

            for (int j = 0; j < mGuideLinePoint[i].length; j++) {

                mGuideLinePoint[i][j] = null;

            }
        }
        mGuideLinePoint = null;
    }
}
