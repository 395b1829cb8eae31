/*
 * Ends the whole process when the dialog is cancelled, for instance with the back key, after first
 * dismissing the dialog.
 */
package com.baidu.supercamera;

import android.content.DialogInterface;

/**
 * 退出应用
 */
final class ExitAppCancelListener implements DialogInterface.OnCancelListener {

    /**
     * constructor
     *
     * @param activity context
     */
    ExitAppCancelListener(MainActivity activity) {
        super();
    }

    /**
     * 取消
     *
     * @param dialog dialog
     */
    @Override
    public final void onCancel(final DialogInterface dialog) {
        dialog.dismiss();
        System.exit(0);
    }
}
