package com.baidu.supercamera;

import com.baidu.supercamera.widgets.OnToggleChangeListener;

/**
 * 保留原图toggle listener
 */
final class SettingsOriginalPhotoToggleListener implements OnToggleChangeListener {

    /**
     * context
     */
    private SettingsActivity activity;

    /**
     * constructor
     *
     * @param activity SettingsActivity
     */
    SettingsOriginalPhotoToggleListener(SettingsActivity activity) {
        super();

        this.activity = activity;
    }

    /**
     * original image toggle listener
     *
     * @param oldStatus old status
     * @param newStatus new status
     */
    @Override
    public final void onToggleChanged(final boolean oldStatus, final boolean newStatus) {
        // Only saves the setting with both old and new states and this toggle's fixed label. No
        // view is refreshed here.
        SettingsActivity.saveToggleSetting(activity, newStatus,
                oldStatus, "\u8bbe\u7f6e\u9875\u4fdd\u7559\u539f\u56fe");
    }
}
