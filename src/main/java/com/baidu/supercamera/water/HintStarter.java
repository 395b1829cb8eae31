/*
 * Runs five seconds after showMaterial adds the hint. It starts the fade-out if the hint view is
 * still present, then records that the hint was shown.
 */
package com.baidu.supercamera.water;

import android.view.View;
import android.view.animation.Animation;
import android.widget.RelativeLayout;

import com.baidu.supercamera.common.AppConfig;

final class HintStarter implements Runnable {
    private WaterUiController controller;
    private Animation animation;
    private RelativeLayout layout;

    HintStarter(WaterUiController uiController, RelativeLayout anchor, Animation fade) {
        controller = uiController;
        layout = anchor;
        animation = fade;
    }

    @Override
    public final void run() {
        View hintView = layout.findViewById(1000507);
        if (hintView != null) {
            hintView.startAnimation(animation);
        }
        // Both flags are set even when the view is gone, so showMaterial will not add the hint
        // again, now or after a restart.
        controller.hintShown = true;
        AppConfig.setBoolean("water_long_click", true);
    }
}
