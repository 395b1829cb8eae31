/*
 * Hides the fast-capture tip on the first touch and stores "false" under fast_capture_first_key,
 * which ModeSwitchListener checks before showing the tip.
 */
package com.baidu.supercamera.module;

import android.view.MotionEvent;
import android.view.View;

import com.baidu.supercamera.common.AppConfig;

final class FastCaptureTouchListener implements android.view.View.OnTouchListener {
    private ModeSwitchListener owner;

    FastCaptureTouchListener(ModeSwitchListener modeswitchlistener) {
        owner = modeswitchlistener;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent motionevent) {
        owner.owner.fastCaptureView.setVisibility(View.GONE);
        AppConfig.setString("fast_capture_first_key", "false");
        // Returning false leaves the touch unconsumed.
        return false;
    }
}
