package com.baidu.supercamera;

import android.content.DialogInterface;

/**
 * 点击YES，重新开始检测的dialog的yes按钮的listener
 */
final class FilterRestartYesListener implements DialogInterface.OnClickListener {

    /**
     * 滤镜检测Activity
     */
    private LiveFilterDetectionActivity activity;

    /**
     * constructor
     *
     * @param activity LiveFilterDetectionActivity
     */
    FilterRestartYesListener(LiveFilterDetectionActivity activity) {
        super();

        this.activity = activity;
    }

    /**
     * 点击yes, 重新开始
     *
     * @param dialog dialog
     * @param which  not care
     */
    @Override
    public final void onClick(final DialogInterface dialog, final int which) {
        // 重新检测
        LiveFilterDetectionActivity.resetDetection(activity, false);
        // Uses the same reset call as the No button. Only this flag differs, so Yes starts a new
        // detection pass while No leaves detection stopped.
        activity.setDetecting(true);
    }
}
