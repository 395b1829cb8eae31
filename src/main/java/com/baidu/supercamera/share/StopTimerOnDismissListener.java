/*
 * Dismiss listener that stops the progress dialog's timer, so neither ticks nor a pending delayed
 * dismiss keep running after it closes.
 */
package com.baidu.supercamera.share;

import android.content.DialogInterface;

final class StopTimerOnDismissListener implements DialogInterface.OnDismissListener {

    private ShareProgressDialog dialog;

    StopTimerOnDismissListener(ShareProgressDialog shareProgressDialog) {
        this.dialog = shareProgressDialog;
    }

    @Override
    public final void onDismiss(DialogInterface dialogInterface) {
        this.dialog.stopTimer();
    }

}
