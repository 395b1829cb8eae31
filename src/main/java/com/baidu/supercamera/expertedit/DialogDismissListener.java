/*
 * On dismiss, reports onComplete to the dialog's status listener only when its status is
 * STATUS_FINISH; a dismiss in any other status, or with no listener, reports nothing.
 */
package com.baidu.supercamera.expertedit;

import android.content.DialogInterface;

/**
 * A dialog that closes after finish() reports completion.
 */
final class DialogDismissListener implements DialogInterface.OnDismissListener {
	private final MotuProgressDialog dialog;

	DialogDismissListener(MotuProgressDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onDismiss(DialogInterface dialogInterface) {
		if (dialog.mStatus == MotuProgressDialog.STATUS_FINISH && dialog.mOnStatusListener != null) {
			dialog.mOnStatusListener.onComplete();
		}
	}
}
