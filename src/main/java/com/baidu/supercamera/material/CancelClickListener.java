/*
 * A dialog button handler that dismisses the dialog, whichever button was pressed, and changes
 * nothing else.
 */
package com.baidu.supercamera.material;

import android.content.DialogInterface;

/**
 * Closes the material centre's confirm dialog.
 */
final class CancelClickListener implements DialogInterface.OnClickListener {
    private final MaterialFragmentActivity activity;

    CancelClickListener(MaterialFragmentActivity activity) {
        this.activity = activity;
    }

    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
