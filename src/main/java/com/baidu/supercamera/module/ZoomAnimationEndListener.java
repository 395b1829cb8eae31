/*
 * When the zoom animation ends, collapses the owner's panel if it is expanded, then re-enables the
 * controls whether or not a collapse happened.
 */
package com.baidu.supercamera.module;

import android.view.animation.Animation;

import com.baidu.supercamera.utils.AnimationListenerAdapter;

final class ZoomAnimationEndListener extends AnimationListenerAdapter {
    /** Hosted module */
    private PhotoModule owner;

    ZoomAnimationEndListener(PhotoModule module) {
        owner = module;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        if (owner.panelExpanded) {
            owner.setPanelExpanded(false);
        }
        owner.setControlsEnabled(true);
    }
}
