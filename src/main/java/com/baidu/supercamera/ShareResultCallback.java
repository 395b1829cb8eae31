/*
 * Reports the outcome of a share-account login started by ShareToggleListener by updating its
 * loading view and account-name text and by showing a toast.
 */
package com.baidu.supercamera;

import cn.garrilix.lib.utils.LogUtils;
import cn.garrilix.lib.utils.ToastUtils;

import com.baidu.supercamera.share.ShareErrorMessages;
import com.baidu.supercamera.share.ShareResultListener;

/**
 * 分享后的回调
 */
final class ShareResultCallback implements ShareResultListener {

    /**
     * 外部类
     */
    private ShareToggleListener owner;

    /**
     * constructor
     *
     * @param owner toggle listener
     */
    ShareResultCallback(ShareToggleListener owner) {
        super();

        this.owner = owner;
    }

    /**
     * 分享后的回调
     *
     * @param rst          分享结果
     * @param providerId   provider id
     * @param operatorType 分享类型
     */
    @Override
    public final void onResult(final int rst, final int providerId,
                               final int operatorType) {
        LogUtils.d("YTL", "rst = " + rst);
        // Result 0 means success: the loading view is set to true and the bound account's name is
        // shown.
        if (rst == 0) {
            owner.dialogHelper.setLoading(true);
            owner.textView.setText(
                    owner.shareHelper.getAccountName(owner.activity));
            ToastUtils.show(R.string.bind_success);
        } else if (operatorType == 1) {
            // For operator type 1, a result of -2 ends quietly; other codes look up
            // ShareErrorMessages and fall back to the generic failure text when a code is
            // unmapped.
            owner.dialogHelper.setLoading(false);
            if (rst != -2) {
                final Integer msgId = ShareErrorMessages.messages
                        .get(rst);
                if (msgId == null) {
                    ToastUtils.show(R.string.bind_failed);
                } else {
                    ToastUtils.show(msgId.intValue());
                }
            }
        } else {
            // For any other operator type, -3 shows the not-installed message and every other
            // failure shows the generic failure text.
            if (rst == -3) {
                owner.dialogHelper.setLoading(false);
                ToastUtils.show(R.string.not_intall_weixin);
            } else {
                owner.dialogHelper.setLoading(false);
                ToastUtils.show(R.string.bind_failed);
            }
        }
    }
}
