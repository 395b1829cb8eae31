/*
 * Gives each Animation.AnimationListener callback an empty body, so subclasses override only the
 * callbacks they need.
 */
package com.baidu.supercamera.utils;

import android.view.animation.Animation;

/**
 * Animation listener whose callbacks do nothing unless overridden
 */
public abstract class AnimationListenerAdapter implements Animation.AnimationListener {
    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
