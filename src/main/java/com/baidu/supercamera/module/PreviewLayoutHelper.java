/*
 * Keeps the screen edges, the top and bottom padding and a preview size, and works out from them
 * where the preview sits. It builds a rectangle for hit tests and decides whether the preview
 * overlaps the top and bottom bars. setDisplayMetrics and setPadding both rebuild the rectangle,
 * so both must be called before containsPoint gives useful results. isTopTranslucent must run
 * before isBottomTranslucent, because the bottom test reads the cached top result.
 */
package com.baidu.supercamera.module;

import android.graphics.Point;
import android.graphics.RectF;
import android.util.DisplayMetrics;

import cn.garrilix.lib.utils.LogUtils;

public final class PreviewLayoutHelper {
    private boolean landscape;
    private int paddingBottom;
    private int paddingTop;
    private RectF previewRect = new RectF();
    /**
     * The longer of the display's two pixel sizes, whatever the orientation.
     */
    private float screenLongEdge;
    private float screenShortEdge;
    /**
     * Cached results written by the two translucency checks.
     */
    private boolean translucentBottom = false;
    private boolean translucentTop = false;
    private int viewHeight;
    private int viewWidth;
    /**
     * Preview size from setPoint. The checks use y as the length along the long edge in landscape
     * and x otherwise.
     */
    private int pointX;
    private int pointY;

    private void setScreenSize(float screenShortEdge, float screenLongEdge) {
        this.screenShortEdge = screenShortEdge;
        this.screenLongEdge = screenLongEdge;
    }

    /**
     * The top is translucent when no offset is needed, that is, when the leftover space fits
     * within the bottom padding.
     */
    private boolean updateTopTranslucent(int length) {
        this.translucentTop = getTranslucentOffset(length) == 0;
        return this.translucentTop;
    }

    /**
     * With a translucent top, the bottom is translucent when the preview fills the long edge or
     * leaves at most paddingBottom minus 7 px. Otherwise it is translucent when the space left
     * after the top padding, plus 7, is below paddingBottom. Long edge 1920, length 1440 and
     * paddings 200 and 300 give 287, which is below 300, so the result is true.
     */
    private boolean updateBottomTranslucent(int length) {
        if (this.translucentTop) {
            if (length >= this.screenLongEdge) {
                this.translucentBottom = true;
            } else if (((int) (this.screenLongEdge - ((float) length))) <= this.paddingBottom - 7) {
                this.translucentBottom = true;
            } else {
                this.translucentBottom = false;
            }
        } else {
            int diff = (int) ((this.screenLongEdge - ((float) length)) - ((float) this.paddingTop)) + 7;
            if (diff >= this.paddingBottom) {
                this.translucentBottom = false;
            } else {
                this.translucentBottom = true;
            }
            LogUtils.e("Nodin", "mScreenLongEdge=" + this.screenLongEdge);
            LogUtils.e("Nodin", "length=" + length);
            LogUtils.e("Nodin", "mPaddingTopPixels=" + this.paddingTop);
            LogUtils.e("Nodin", "mPaddingBottomPixels=" + this.paddingBottom);
            LogUtils.e("Nodin", "diff=" + diff);
            LogUtils.e("Nodin", "mBottomTranslucent=" + this.translucentBottom);
        }
        return this.translucentBottom;
    }

    /**
     * The rectangle spans the full short edge and lies between the two paddings along the long
     * edge.
     */
    private void updateRect() {
        this.previewRect.set(0.0f, (float) this.paddingTop, this.screenShortEdge, this.screenLongEdge - ((float) this.paddingBottom));
    }

    public final int getPaddingTop() {
        return this.paddingTop;
    }

    /**
     * The leftover space is the long edge minus length, with a floor of 0. Leftover up to
     * paddingBottom gives 0, up to both paddings gives paddingTop minus 7, and beyond that half of
     * the excess is added. Long edge 1920, length 1280 and paddings 150 and 200 give 143 +
     * (290+7)/2 = 291.
     */
    public final int getTranslucentOffset(int length) {
        int diff = 0;
        if (((float) length) < this.screenLongEdge) {
            diff = (int) (this.screenLongEdge - ((float) length));
        }
        if (diff <= this.paddingBottom) {
            return 0;
        }
        return diff <= this.paddingTop + this.paddingBottom ? this.paddingTop - 7 : (this.paddingTop - 7) + ((((diff - this.paddingTop) - this.paddingBottom) + 7) / 2);
    }

    public final void setPadding(int padding, int bottomPadding) {
        this.paddingTop = padding;
        this.paddingBottom = bottomPadding;
        updateRect();
    }

    public final void setPoint(Point point) {
        this.pointX = point.x;
        this.pointY = point.y;
    }

    /**
     * Sorts the pixel sizes into short and long edges, so the result is the same in either
     * orientation.
     */
    public final void setDisplayMetrics(DisplayMetrics displayMetrics) {
        float density = displayMetrics.density;
        if (displayMetrics.widthPixels < displayMetrics.heightPixels) {
            setScreenSize((float) displayMetrics.widthPixels, (float) displayMetrics.heightPixels);
        } else {
            setScreenSize((float) displayMetrics.heightPixels, (float) displayMetrics.widthPixels);
        }
        updateRect();
    }

    public final void setLandscape(boolean landscape) {
        this.landscape = landscape;
    }

    public final boolean containsPoint(float x, float y) {
        return this.previewRect.contains(x, y);
    }

    public final int getTotalPadding() {
        return this.paddingTop + this.paddingBottom;
    }

    public final void setViewSize(int width, int height) {
        this.viewWidth = width;
        this.viewHeight = height;
    }

    /**
     * Uses pointY in landscape and pointX otherwise, and caches the result for
     * isBottomTranslucent.
     */
    public final boolean isTopTranslucent() {
        return this.landscape ? updateTopTranslucent(this.pointY) : updateTopTranslucent(this.pointX);
    }

    public final boolean isBottomTranslucent() {
        return this.landscape ? updateBottomTranslucent(this.pointY) : updateBottomTranslucent(this.pointX);
    }

    public final boolean isLandscape() {
        return this.landscape;
    }

    public final int getViewWidth() {
        return this.viewWidth;
    }

    public final int getViewHeight() {
        return this.viewHeight;
    }

    public final int getPointX() {
        return this.pointX;
    }

    public final int getPointY() {
        return this.pointY;
    }

    public final float getScreenShortEdge() {
        return this.screenShortEdge;
    }

    public final float getScreenLongEdge() {
        return this.screenLongEdge;
    }

    /**
     * Long edge divided by short edge, so 1920 by 1080 gives about 1.78. Before metrics are set
     * the short edge is 0, which gives infinity or NaN.
     */
    public final double getAspectRatio() {
        return (1.0d * ((double) this.screenLongEdge)) / ((double) this.screenShortEdge);
    }
}
