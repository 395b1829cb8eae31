/*
 * Dialog button handler that clears the message field of the SendMsgActivity it holds, whichever
 * button was pressed.
 */
package com.baidu.supercamera.share;

import android.content.DialogInterface;

final class ClearInputListener implements DialogInterface.OnClickListener {

    private SendMsgActivity activity;

    ClearInputListener(SendMsgActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        this.activity.messageEdit.setText("");
    }

}
