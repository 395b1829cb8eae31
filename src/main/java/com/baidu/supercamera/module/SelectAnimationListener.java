/*
 * Animation listener that, when the select animation ends, marks the owning module's filter button
 * as selected, the reverse of the hide listener that deselects it.
 */
package com.baidu.supercamera.module;

import android.view.animation.Animation;

import com.baidu.supercamera.utils.AnimationListenerAdapter;
import com.baidu.supercamera.widgets.RotateIndicator;

final class SelectAnimationListener extends AnimationListenerAdapter {
    /** Hosted module */
    private PhotoModule owner;

    SelectAnimationListener(PhotoModule module) {
        owner = module;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        owner.filterButton.setSelected(true);
        RotateIndicator indicator = owner.rotateIndicator;
        int orientation = owner.currentOrientation;
    }
}
