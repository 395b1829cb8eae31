/*
 * A second OK-button handler for the filter-detection hint dialog; like FilterHintOkListener, it
 * only makes the activity's hint view visible again.
 */
package com.baidu.supercamera;

import android.content.DialogInterface;
import android.view.View;

/**
 * 显示滤镜检测提示的dialog的ok按钮的listener
 */
final class FilterHintShowClickListener implements DialogInterface.OnClickListener {

    /**
     * 滤镜检测Activity
     */
    private LiveFilterDetectionActivity activity;

    /**
     * constructor
     *
     * @param activity LiveFilterDetectionActivity
     */
    FilterHintShowClickListener(LiveFilterDetectionActivity activity) {
        super();

        this.activity = activity;
    }

    /**
     * 点击ok,再显示提示
     *
     * @param dialog 滤镜场景检测提示dialog
     * @param which  something
     */
    @Override
    public final void onClick(final DialogInterface dialog, final int which) {
        // Touches no detection state; only hintView's visibility changes.
        activity.hintView.setVisibility(View.VISIBLE);
    }
}
