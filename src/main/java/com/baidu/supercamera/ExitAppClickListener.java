package com.baidu.supercamera;

import android.content.DialogInterface;

/**
 * close app listener
 */
final class ExitAppClickListener implements DialogInterface.OnClickListener {

    /**
     * constructor
     *
     * @param activity context
     */
    ExitAppClickListener(MainActivity activity) {
        super();
    }

    /**
     * 退出
     *
     * @param dialog dialog
     * @param which  something
     */
    @Override
    public final void onClick(final DialogInterface dialog, final int which) {
        dialog.dismiss();
        // Dismisses the dialog, then ends the whole process with status 0. Nothing after this line
        // runs.
        System.exit(0);
    }
}
