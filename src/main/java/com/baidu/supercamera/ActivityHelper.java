package com.baidu.supercamera;

import android.app.Activity;

/**
 * 界面辅助类, 持有所属界面
 */
public final class ActivityHelper {
    /**
     * 所属界面
     */
    private final Activity activity;

    /**
     * constructor
     *
     * @param activity 所属界面
     */
    public ActivityHelper(Activity activity) {
        super();
        this.activity = activity;
    }
}
