/*
 * Handles the OK button of the filter-detection hint dialog by making the activity's hint view
 * visible again, so the hint can be tapped another time.
 */
package com.baidu.supercamera;

import android.content.DialogInterface;
import android.view.View;

/**
 * 显示滤镜检测提示的dialog的ok按钮的listener
 */
final class FilterHintOkListener implements DialogInterface.OnClickListener {

    /**
     * 滤镜检测Activity
     */
    private LiveFilterDetectionActivity activity;

    /**
     * constructor
     *
     * @param activity LiveFilterDetectionActivity
     */
    FilterHintOkListener(LiveFilterDetectionActivity activity) {
        super();

        this.activity = activity;
    }

    /**
     * 点击ok,再显示提示,下次还可以点击
     *
     * @param dialog 滤镜场景检测提示dialog
     * @param which  something
     */
    @Override
    public final void onClick(final DialogInterface dialog, final int which) {
        // Has the same effect as FilterHintCancelListener, so OK and back leave the screen in the
        // same state.
        activity.hintView.setVisibility(View.VISIBLE);
    }
}
