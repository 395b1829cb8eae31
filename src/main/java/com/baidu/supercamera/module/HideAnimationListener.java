/*
 * When the filter panel's hide animation ends, deselects the filter button, takes the panel out of
 * layout with GONE, then notifies the owning module through onFilterPanelHidden.
 */
package com.baidu.supercamera.module;

import android.view.View;
import android.view.animation.Animation;

import com.baidu.supercamera.utils.AnimationListenerAdapter;

final class HideAnimationListener extends AnimationListenerAdapter {
    /** Hosted module */
    private PhotoModule owner;

    HideAnimationListener(PhotoModule module) {
        owner = module;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        owner.filterButton.setSelected(false);
        owner.filterPanel.setVisibility(View.GONE);
        owner.onFilterPanelHidden();
    }
}
