/*
 * Button handler that dismisses the dialog it was clicked in, whichever button was pressed.
 */
package com.baidu.supercamera.expertedit;

import android.content.DialogInterface;

final class SdcardFullConfirmListener implements DialogInterface.OnClickListener {
	private final SdcardFullDialog dialog;

	SdcardFullConfirmListener(SdcardFullDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onClick(DialogInterface dialogInterface, int which) {
		dialogInterface.dismiss();
	}
}
