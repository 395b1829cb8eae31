/*
 * Starts a new PreviewTask for the given preview activity on every click, whichever dialog button
 * was pressed.
 */
package com.baidu.supercamera.album;

import android.content.DialogInterface;

final class PreviewClickListener implements DialogInterface.OnClickListener {
	private LocalPicPreviewActivity activity;

	PreviewClickListener(LocalPicPreviewActivity fromActivity) {
		activity = fromActivity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		PreviewTask task = new PreviewTask(activity);
		task.execute(new Void[0]);
	}
}
