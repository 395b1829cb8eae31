package com.baidu.supercamera.module.sdk;

import android.view.MotionEvent;

/**
 * Touch capture: a tap released on the overlay asks for a picture
 */
public final class GestureHandler {
    private CaptureStateListener listener;

    public void setListener(CaptureStateListener listener) {
        this.listener = listener;
    }

    public boolean onTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_UP && listener != null) {
            listener.onCaptureRequested();
        }
        return true;
    }
}
