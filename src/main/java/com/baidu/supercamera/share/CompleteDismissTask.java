/*
 * Timer task that dismisses its progress dialog; complete() schedules it so the finished dialog
 * closes after a delay.
 */
package com.baidu.supercamera.share;

import java.util.TimerTask;

final class CompleteDismissTask extends TimerTask {

    private ShareProgressDialog dialog;

    CompleteDismissTask(ShareProgressDialog shareProgressDialog) {
        this.dialog = shareProgressDialog;
    }

    @Override
    public final void run() {
        this.dialog.dismiss();
    }

}
