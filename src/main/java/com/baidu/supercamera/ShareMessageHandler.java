/*
 * Refreshes the share settings screen on message 1, which ShareToggleListener sends 400 ms after
 * starting a login in mode 1; other message codes are ignored.
 */
package com.baidu.supercamera;

import android.os.Handler;
import android.os.Message;

/**
 * 分享设置页消息处理
 */
final class ShareMessageHandler extends Handler {

    /**
     * 分享activity
     */
    private SettingsShareActivity activity;

    /**
     * constructor
     *
     * @param activity SettingsShareActivity
     */
    ShareMessageHandler(SettingsShareActivity activity) {

        super();

        this.activity = activity;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final void handleMessage(final Message msg) {
        if (msg.what == 1) {
            activity.refreshShareState();
        }
    }
}
