package com.baidu.supercamera.material;

import android.content.DialogInterface;

/**
 * Closes the material centre's confirm dialog when it is cancelled.
 */
final class DialogCancelListener implements DialogInterface.OnCancelListener {
    private final MaterialFragmentActivity activity;

    DialogCancelListener(MaterialFragmentActivity activity) {
        this.activity = activity;
    }

    public void onCancel(DialogInterface dialog) {
        dialog.dismiss();
    }
}
