/*
 * Watches the fade-out of the long-click hint. When the fade ends, it posts a HintRemover on the
 * controller's main-thread handler, so the hint view leaves the layout only after the animation
 * has finished.
 */
package com.baidu.supercamera.water;

import android.view.animation.Animation;
import android.widget.RelativeLayout;

final class HintAnimationListener implements Animation.AnimationListener {
    private WaterUiController controller;
    final RelativeLayout layout;

    HintAnimationListener(WaterUiController uiController, RelativeLayout anchor) {
        controller = uiController;
        layout = anchor;
    }

    @Override
    public final void onAnimationEnd(Animation animation) {
        controller.handler.post(new HintRemover(this));
    }

    @Override
    public final void onAnimationRepeat(Animation animation) {

    }

    @Override
    public final void onAnimationStart(Animation animation) {

    }
}
