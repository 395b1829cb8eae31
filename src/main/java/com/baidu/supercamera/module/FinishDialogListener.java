/*
 * Dialog click listener that finishes the module's activity for any button, because the which
 * argument is never read.
 */
package com.baidu.supercamera.module;

import android.content.DialogInterface;

final class FinishDialogListener implements DialogInterface.OnClickListener {
    private PhotoModule module;

    FinishDialogListener(PhotoModule module) {
        this.module = module;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        this.module.activity.finish();
    }
}
