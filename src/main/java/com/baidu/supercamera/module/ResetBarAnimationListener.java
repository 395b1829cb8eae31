package com.baidu.supercamera.module;

import android.view.View;
import android.view.animation.Animation;

import com.baidu.supercamera.utils.AnimationListenerAdapter;

/**
 * At the end of the animation, clears the tip type to -1 and hides the tip bar.
 */
final class ResetBarAnimationListener extends AnimationListenerAdapter {
    private PhotoModule module;

    ResetBarAnimationListener(PhotoModule module) {
        this.module = module;
    }

    @Override
    public final void onAnimationEnd(Animation animation) {
        this.module.setTipType(-1);
        this.module.tipBar.setVisibility(View.GONE);
    }
}
