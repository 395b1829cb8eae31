/*
 * Dialog button handler that cancels the given progress dialog, whichever button was pressed;
 * which is ignored.
 */
package com.baidu.supercamera.expertedit;

import android.content.DialogInterface;

final class ConfirmStopClickListener implements DialogInterface.OnClickListener {
	private final MotuProgressDialog dialog;

	ConfirmStopClickListener(MotuProgressDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onClick(DialogInterface dialogInterface, int which) {
		dialog.cancel();
	}
}
