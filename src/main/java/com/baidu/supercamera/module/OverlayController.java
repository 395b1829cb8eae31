/*
 * Manages a touch overlay inflated lazily from a ViewStub and routes touch events to a gesture
 * handler fetched from GestureManager. Until inflateStub has run, showAndMeasure and hide leave
 * the views untouched. showAndMeasure makes the overlay visible and, on its first call with an
 * inflated overlay, records the overlay's bounds in window coordinates. Touch events and the
 * capture-state listener pass straight to the handler.
 */
package com.baidu.supercamera.module;

import android.content.Context;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewStub;

import cn.garrilix.lib.utils.LogUtils;
import com.baidu.supercamera.R;
import com.baidu.supercamera.module.sdk.CaptureStateListener;
import com.baidu.supercamera.module.sdk.GestureHandler;
import com.baidu.supercamera.module.sdk.GestureManager;

/**
 * Controller for gesture manager overlay
 */
public final class OverlayController {
    private View overlayView;
    private View innerView;
    private GestureHandler touchHandler;

    private RectF bounds = new RectF();
    private boolean boundsMeasured;

    public OverlayController(Context context) {
        // Casts detector 1 from GestureManager to GestureHandler; onTouchEvent and
        // setTouchListener use it directly.
        touchHandler = (GestureHandler) GestureManager.getInstance(context).getDetector(1);
    }

    public final void showAndMeasure() {
        if (overlayView != null) {
            overlayView.setVisibility(View.VISIBLE);
            innerView.setVisibility(View.VISIBLE);
        }

        // Measured only once; later calls keep the first bounds even if the layout changes.
        if (!boundsMeasured && overlayView != null) {
            int[] offs = new int[2];
            overlayView.getLocationInWindow(offs);

            // Window-relative rectangle: left and top come from getLocationInWindow, and right and
            // bottom add the size, so offset (0,120) with a 1080x1500 view gives
            // (0,120,1080,1620).
            bounds.set(offs[0], offs[1],
                    offs[0] + overlayView.getWidth(),
                    offs[1] + overlayView.getHeight());

            boundsMeasured = true;

            LogUtils.e("Nodin", bounds.toString());
            // Replaces the laid-out size just stored with the measured size, keeping the same
            // window offset.
            bounds.set(offs[0], offs[1],
                    offs[0] + overlayView.getMeasuredWidth(),
                    offs[1] + overlayView.getMeasuredHeight());
            LogUtils.e("Nodin", bounds.toString());
        }
    }

    public final void inflateStub(View parent) {
        // Inflates only once, since a ViewStub can be inflated a single time.
        if (overlayView == null && parent != null) {
            ViewStub stub = (ViewStub) parent.findViewById(R.id.touch_overlay_stub);
            if (stub != null) {
                overlayView = stub.inflate();
                innerView = overlayView.findViewById(R.id.touch_translucent_overlay);
            }
        }
    }

    public final void setTouchListener(CaptureStateListener listener) {
    	touchHandler.setListener(listener);
    }

    public final boolean onTouchEvent(MotionEvent event) {
        return touchHandler.onTouchEvent(event);
    }

    public final void hide() {
        if (innerView != null) {
            innerView.setVisibility(View.GONE);
        }

        if (overlayView != null) {
            overlayView.setVisibility(View.GONE);
        }
    }
}
