/*
 * Timer task that simulates progress: each tick reads the bar, advances it on about half the
 * ticks, and posts the value to the dialog's handler for display.
 */
package com.baidu.supercamera.share;

import java.util.TimerTask;

final class ProgressTickTask extends TimerTask {

    private ShareProgressDialog dialog;

    ProgressTickTask(ShareProgressDialog shareProgressDialog) {
        this.dialog = shareProgressDialog;
    }

    @Override
    public final void run() {
        int progress = this.dialog.progressBar.getProgress();
        // Randomly advance the simulated progress while it is still below 88%
        if (progress <= 87 && ((int) (Math.random() * 2.0d)) != 0) {
            // The step shrinks as progress grows: at 0 it is 100/15 = 6 plus a random 0 to 5,
            // while at 87 it is 13/15 = 0, so the bar stops advancing there.
            int i = (100 - progress) / 15;
            progress += i + ((int) (Math.random() * ((double) i)));
        }
        this.dialog.handler.sendEmptyMessage(progress);
    }

}
