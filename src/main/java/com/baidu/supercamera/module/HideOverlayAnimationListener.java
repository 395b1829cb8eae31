/*
 * Animation listener that hides the module's cover view with GONE when the animation ends; the
 * adapter base class supplies the other callbacks.
 */
package com.baidu.supercamera.module;

import android.view.View;
import android.view.animation.Animation;

import com.baidu.supercamera.utils.AnimationListenerAdapter;

final class HideOverlayAnimationListener extends AnimationListenerAdapter {
    private PhotoModule module;

    HideOverlayAnimationListener(PhotoModule module) {
        this.module = module;
    }

    @Override
    public final void onAnimationEnd(Animation animation) {
        this.module.coverView.setVisibility(View.GONE);
    }
}
