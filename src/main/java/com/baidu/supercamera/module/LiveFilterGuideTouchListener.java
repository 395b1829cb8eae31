/*
 * On the first touch, stores the string "false" under live_filter_first_key, removes the guide
 * view from the root layout and clears the guide overlay.
 */
package com.baidu.supercamera.module;

import android.view.MotionEvent;
import android.view.View;

import com.baidu.supercamera.common.AppConfig;

final class LiveFilterGuideTouchListener implements View.OnTouchListener {
    private PhotoModule module;

    LiveFilterGuideTouchListener(PhotoModule module) {
        this.module = module;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent event) {
        AppConfig.putPreference("live_filter_first_key", "false");
        this.module.rootLayout.removeView(this.module.liveFilterGuideView);
        this.module.setGuideOverlay(null);
        // Returning false leaves the event unconsumed, so the view's own touch handling still
        // runs.
        return false;
    }
}
