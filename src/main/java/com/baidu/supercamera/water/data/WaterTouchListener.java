package com.baidu.supercamera.water.data;

import android.view.MotionEvent;

/**
 * Told of every touch on the watermark's drag view.
 */
public interface WaterTouchListener {
    void onTouch(MotionEvent event);
}
