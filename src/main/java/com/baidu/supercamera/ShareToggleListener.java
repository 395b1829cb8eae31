/*
 * Reacts when a share-account toggle is switched on: depending on the previous state and whether
 * shareHelper reports a login, it either starts a login or asks whether to unbind.
 * ShareResultCallback and ShareUnbindClickListener read this listener's package fields to update
 * the loading view and the account name afterwards.
 */
package com.baidu.supercamera;

import android.widget.TextView;

import cn.garrilix.lib.NetworkUtils;
import cn.garrilix.lib.utils.ToastUtils;

import com.baidu.supercamera.share.ShareAccountHelper;
import com.baidu.supercamera.widgets.AlertDialogBuilder;
import com.baidu.supercamera.widgets.LoadingStateView;
import com.baidu.supercamera.widgets.OnToggleChangeListener;

/**
 * 分享的listener
 */
final class ShareToggleListener implements OnToggleChangeListener {

    /**
     * 分享类型
     */
    private int mode;

    /**
     * 外部类
     */
    final SettingsShareActivity activity;

    /**
     * helper
     */
    final ShareAccountHelper shareHelper;

    /**
     * dialog
     */
    final LoadingStateView dialogHelper;

    /**
     * 用户名
     */
    final TextView textView;

    /**
     * constructor
     *
     * @param activity     SettingsShareActivity
     * @param shareHelper  ShareAccountHelper
     * @param dialogHelper LoadingStateView
     * @param textView     TextView of username
     * @param mode         分享类型
     */
    ShareToggleListener(SettingsShareActivity activity,
                        ShareAccountHelper shareHelper,
                        LoadingStateView dialogHelper,
                        TextView textView,
                        int mode) {
        super();

        this.activity = activity;

        this.shareHelper = shareHelper;

        this.dialogHelper = dialogHelper;

        this.textView = textView;

        this.mode = mode;
    }

    /**
     * 分享
     *
     * @param oldStatus old状态
     * @param newStatus new状态
     */
    @Override
    public final void onToggleChanged(final boolean oldStatus, final boolean newStatus) {
        // Switching the toggle off does nothing here.
        if (newStatus) {
            if (oldStatus || !shareHelper.isLoggedIn(activity)) {
                // When switching on: old off and logged in shows the unbind dialog; old on and not
                // logged in starts a login; the other two combinations do nothing.
                if (oldStatus && !shareHelper.isLoggedIn(activity)) {

                    // Without a network, the loading view is reset and no login is tried.
                    if (!NetworkUtils.isNetworkAvailable(activity)) {
                        ToastUtils.show(R.string.nonetwork);
                        dialogHelper.setLoading(false);
                        return;
                    } else {
                        // The callback is set before login, so the result reaches
                        // ShareResultCallback.
                        shareHelper.setResultListener(new ShareResultCallback(this));
                        shareHelper.login(activity);

                        if (mode == 1) {
                            // Mode 1 also schedules message 1, so ShareMessageHandler refreshes
                            // the screen after 400 ms.
                            activity.messageHandler.sendEmptyMessageDelayed(1, 400);
                        }

                    }
                }
            } else {

                // The loading view is set before the dialog opens; the "no" button has no
                // listener, so only "yes" resets it.
                dialogHelper.setLoading(true);

                final AlertDialogBuilder builder = new AlertDialogBuilder(
                        activity, true, R.style.SharePassportDialog, false, R.layout.share_unbind);
                builder.setTitle(R.string.is_tobind)
                        .setPositiveButton(R.string.yes_to,
                                new ShareUnbindClickListener(this))
                        .setNegativeButton(R.string.no_to, null);
                builder.show();
            }
        }
    }
}
