package com.baidu.supercamera;

import android.content.DialogInterface;

/**
 * 点击NO，停止该检测的dialog的no按钮的listener
 */
final class FilterRestartNoListener implements DialogInterface.OnClickListener {

    /**
     * 滤镜检测Activity
     */
    private LiveFilterDetectionActivity activity;

    /**
     * constructor
     *
     * @param activity LiveFilterDetectionActivity
     */
    FilterRestartNoListener(LiveFilterDetectionActivity activity) {
        super();

        this.activity = activity;
    }

    /**
     * 点击no, 终止
     *
     * @param dialog dialog
     * @param which  not care
     */
    @Override
    public final void onClick(final DialogInterface dialog, final int which) {
        // 重置
        LiveFilterDetectionActivity.resetDetection(activity, false);
        // Uses the same reset call as the Yes button, but detecting stays false, so no new pass
        // starts until detection is requested again.
        activity.setDetecting(false);
    }
}
