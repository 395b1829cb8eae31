/*
 * Keeps two fixed-size square frames, one for focus and one for exposure. Each is moved by
 * centring it on a touch point, and hit tests check a point against them, alongside a meter-mode
 * flag.
 */
package com.baidu.supercamera.module.ui;

import android.graphics.Rect;

/**
 * Focus and exposure frames of touch metering
 */
public final class FocusRenderer {
    /**
     * Each frame is 120 px square, reaching 60 px on each side of its centre.
     */
    private static final int HALF_FRAME = 60;
    private boolean meterMode;
    private final Rect focusFrame = new Rect();
    private final Rect exposureFrame = new Rect();

    public void setMeterMode(boolean meterMode) {
        this.meterMode = meterMode;
    }

    public boolean isMeterMode() {
        return meterMode;
    }

    public boolean isInFocusFrame(float x, float y) {
        // Coordinates are truncated to ints. Rect.contains includes the left and top edges but not
        // the right and bottom, so after moveFocusFrame(100, 100) the frame spans 40 to 160, and
        // 40 hits while 160 misses.
        return focusFrame.contains((int) x, (int) y);
    }

    public boolean isInExposureFrame(float x, float y) {
        return exposureFrame.contains((int) x, (int) y);
    }

    public void moveFocusFrame(float x, float y) {
        focusFrame.set((int) x - HALF_FRAME, (int) y - HALF_FRAME, (int) x + HALF_FRAME, (int) y + HALF_FRAME);
    }

    public void moveExposureFrame(int x, int y) {
        exposureFrame.set(x - HALF_FRAME, y - HALF_FRAME, x + HALF_FRAME, y + HALF_FRAME);
    }
}
