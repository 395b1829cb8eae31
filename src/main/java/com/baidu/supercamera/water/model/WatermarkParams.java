package com.baidu.supercamera.water.model;

import android.graphics.Bitmap;

/**
 * A watermark placed on the preview: its bitmap, its box and the preview size it was placed on
 */
public final class WatermarkParams {
    public final Bitmap bitmap;
    public final boolean mirrored;
    public final int left;
    public final int top;
    public final int right;
    public final int bottom;
    public final int previewWidth;
    public final int previewHeight;

    public WatermarkParams(Bitmap bitmap, boolean mirrored, int left, int top, int right, int bottom,
                           int previewWidth, int previewHeight) {
        this.bitmap = bitmap;
        this.mirrored = mirrored;
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
        this.previewWidth = previewWidth;
        this.previewHeight = previewHeight;
    }
}
