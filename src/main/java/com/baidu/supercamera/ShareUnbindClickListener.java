/*
 * Confirms an unbind from the share settings dialog: it unbinds the account, sets the loading view
 * to false and clears the shown account name.
 */
package com.baidu.supercamera;

import android.content.DialogInterface;

/**
 * 解除绑定
 */
final class ShareUnbindClickListener implements DialogInterface.OnClickListener {

    /**
     * 外部类
     */
    private ShareToggleListener owner;

    /**
     * constructor
     *
     * @param owner ShareToggleListener
     */
    ShareUnbindClickListener(ShareToggleListener owner) {
        super();

        this.owner = owner;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        owner.shareHelper.unbind(owner.activity);
        owner.dialogHelper.setLoading(false);
        owner.textView.setText("");
    }
}
