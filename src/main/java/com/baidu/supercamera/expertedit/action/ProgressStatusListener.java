package com.baidu.supercamera.expertedit.action;

import com.baidu.supercamera.expertedit.MotuProgressDialog;
import com.baidu.supercamera.expertedit.layout.LayoutController;

/**
 * When the save dialog closes after success, the editor hands back the saved uri.
 */
final class ProgressStatusListener implements MotuProgressDialog.OnStatusListener {
	private final TopMenuAction action;

	ProgressStatusListener(TopMenuAction action) {
		this.action = action;
	}

	@Override
	public void onComplete() {
		LayoutController.getSingleton().showSaveDailg(action.mUri);
	}

	@Override
	public void onCancel() {
	}
}
