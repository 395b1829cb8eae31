/*
 * Runnable that calls updateIndicator(0) on the owner, then dismisses the progress controller only
 * when it is not busy and the tip view exists and is visible.
 */
package com.baidu.supercamera.module;

import android.view.View;

final class HideIndicatorTask implements Runnable {
    /** Hosted module */
    private PhotoModule owner;

    HideIndicatorTask(PhotoModule module) {
        owner = module;
    }

    @Override
    public void run() {
        owner.updateIndicator(0);
        if (!owner.progressController.isBusy() && owner.tipView != null && owner.tipView.getVisibility() == View.VISIBLE) {
            owner.progressController.dismiss();
        }
    }
}
