/*
 * Saves the watermark toggle through SettingsActivity. The first time the watermark is turned on
 * while its "new" marker is showing, it also clears that marker and refreshes the view.
 */
package com.baidu.supercamera;

import cn.garrilix.lib.SettingUtil;

import com.baidu.supercamera.widgets.OnToggleChangeListener;

/**
 * 添加水印listener
 */
final class SettingsWatermarkToggleListener implements OnToggleChangeListener {

    /**
     * context
     */
    private SettingsActivity activity;

    /**
     * constructor
     *
     * @param activity SettingsActivity
     */
    SettingsWatermarkToggleListener(SettingsActivity activity) {
        super();

        this.activity = activity;
    }

    /**
     * watermark toggle
     *
     * @param oldStatus old status
     * @param newStatus new status
     */
    @Override
    public final void onToggleChanged(final boolean oldStatus, final boolean newStatus) {
        SettingsActivity.saveToggleSetting(activity, newStatus,
                oldStatus, "\u8bbe\u7f6e\u9875\u65f6\u95f4\u6c34\u5370");

        // Turning the toggle off, or on after the marker was cleared, changes nothing beyond the
        // saved setting.
        if (newStatus && SettingUtil.getTimeLiveNewShowed()) {
            SettingUtil.setTimeLiveNewShowed(false);
            activity.refreshTimeLiveView();
        }
    }
}
