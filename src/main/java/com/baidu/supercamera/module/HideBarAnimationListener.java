/*
 * Animation listener that hides the module's tip bar with GONE when the animation ends; the other
 * callbacks come from the adapter base class.
 */
package com.baidu.supercamera.module;

import android.view.View;
import android.view.animation.Animation;

import com.baidu.supercamera.utils.AnimationListenerAdapter;

final class HideBarAnimationListener extends AnimationListenerAdapter {
    private PhotoModule module;

    HideBarAnimationListener(PhotoModule module) {
        this.module = module;
    }

    @Override
    public final void onAnimationEnd(Animation animation) {
        this.module.tipBar.setVisibility(View.GONE);
    }
}
