/*
 * When the progress dialog is cancelled, forwards to its status listener's onCancel; with no
 * listener set nothing more happens.
 */
package com.baidu.supercamera.expertedit;

import android.content.DialogInterface;

final class DialogCancelListener implements DialogInterface.OnCancelListener {
	private final MotuProgressDialog dialog;

	DialogCancelListener(MotuProgressDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onCancel(DialogInterface dialogInterface) {
		if (dialog.mOnStatusListener != null) {
			dialog.mOnStatusListener.onCancel();
		}
	}
}
