package com.baidu.supercamera;

import com.baidu.supercamera.widgets.OnToggleChangeListener;

/**
 * 音量键快门listener
 */
final class SettingsVolumeKeyToggleListener implements OnToggleChangeListener {

    /**
     * context
     */
    private SettingsActivity activity;

    /**
     * constructor
     *
     * @param activity SettingsActivity
     */
    SettingsVolumeKeyToggleListener(SettingsActivity activity) {
        super();

        this.activity = activity;
    }

    /**
     * volume key listener
     *
     * @param oldStatus old status
     * @param newStatus new status
     */
    @Override
    public final void onToggleChanged(final boolean oldStatus, final boolean newStatus) {
        // Only saves the setting with both states and this toggle's fixed label. No view or other
        // flag is touched on change.
        SettingsActivity.saveToggleSetting(activity, newStatus,
                oldStatus, "\u8bbe\u7f6e\u9875\u97f3\u91cf\u952e\u5feb\u95e8");
    }
}
