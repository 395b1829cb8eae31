package com.baidu.supercamera;

import com.baidu.supercamera.widgets.OnToggleChangeListener;

/**
 * 瘦脸效果 toggle listener
 */
final class SettingsFaceEffectToggleListener implements OnToggleChangeListener {

    /**
     * context
     */
    private SettingsActivity activity;

    /**
     * constructor
     *
     * @param activity SettingsActivity
     */
    SettingsFaceEffectToggleListener(SettingsActivity activity) {
        super();

        this.activity = activity;
    }

    /**
     * face effect toggle
     *
     * @param oldStatus old status
     * @param newStatus new status
     */
    @Override
    public final void onToggleChanged(final boolean oldStatus, final boolean newStatus) {

        // Only saves the setting with both states and this toggle's fixed label. Unlike the
        // watermark toggle, nothing else changes here.
        SettingsActivity.saveToggleSetting(activity, newStatus,
                oldStatus, "\u8bbe\u7f6e\u9875\u7626\u8138\u6548\u679c");

    }
}
