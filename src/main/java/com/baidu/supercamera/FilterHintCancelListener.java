/*
 * Makes the filter-detection hint visible again when its dialog is cancelled with back, so the
 * user can tap the hint later.
 */
package com.baidu.supercamera;

import android.content.DialogInterface;
import android.view.View;

/**
 * 显示滤镜检测提示的dialog取消的listener
 */
final class FilterHintCancelListener implements DialogInterface.OnCancelListener {

    /**
     * 滤镜检测Activity
     */
    private LiveFilterDetectionActivity activity;

    /**
     * constructor
     *
     * @param activity LiveFilterDetectionActivity
     */
    FilterHintCancelListener(LiveFilterDetectionActivity activity) {
        super();

        this.activity = activity;
    }

    /**
     * back取消,显示提示,下次还可以点击
     *
     * @param dialog 滤镜场景检测提示dialog
     */
    @Override
    public final void onCancel(final DialogInterface dialog) {
        // Only the visibility changes here; detection state is left untouched.
        activity.hintView.setVisibility(View.VISIBLE);
    }
}
