package com.baidu.panorama;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * 全景拍摄视图, 随设备方向旋转: holds the frames of a sweep, in the order taken, and shows them
 * side by side.
 */
public class PanoramaCaptureView extends View {
    /**
     * 设备方向 (度)
     */
    private int orientation;

    private final ArrayList<Bitmap> frames = new ArrayList<Bitmap>();

    public PanoramaCaptureView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * @param orientation 设备方向 (度)
     */
    public void setOrientation(int orientation) {
        this.orientation = orientation;
        setRotation(-orientation);
    }

    public void addFrame(Bitmap frame) {
        frames.add(frame);
        invalidate();
    }

    public List<Bitmap> getFrames() {
        return frames;
    }

    /** Starts a new sweep. */
    public void clear() {
        frames.clear();
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int left = 0;
        for (Bitmap frame : frames) {
            int width = frame.getWidth() * getHeight() / Math.max(1, frame.getHeight());
            canvas.drawBitmap(frame, null, new Rect(left, 0, left + width, getHeight()), null);
            left += width;
        }
    }
}
