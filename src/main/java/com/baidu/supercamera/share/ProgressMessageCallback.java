/*
 * Handler callback that treats each message's what field as a percentage and shows it in the
 * dialog; returning false lets the Handler's own handleMessage run as well.
 */
package com.baidu.supercamera.share;

import android.os.Handler;
import android.os.Message;

final class ProgressMessageCallback implements Handler.Callback {

    private ShareProgressDialog dialog;

    ProgressMessageCallback(ShareProgressDialog shareProgressDialog) {
        this.dialog = shareProgressDialog;
    }

    @Override
    public final boolean handleMessage(Message message) {
        this.dialog.updateProgress(message.what);
        return false;
    }

}
