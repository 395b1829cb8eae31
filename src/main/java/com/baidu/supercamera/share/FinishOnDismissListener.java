/*
 * Dismiss listener that finishes the SendMsgActivity it holds, so closing the attached dialog also
 * closes the activity.
 */
package com.baidu.supercamera.share;

import android.content.DialogInterface;

final class FinishOnDismissListener implements DialogInterface.OnDismissListener {

    private SendMsgActivity activity;

    FinishOnDismissListener(SendMsgActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        this.activity.finish();
    }

}
