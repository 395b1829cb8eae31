package com.baidu.supercamera.expertedit.action;

import android.net.Uri;

import com.baidu.supercamera.R;
import com.baidu.supercamera.expertedit.FileControl$OnSaveListener;
import com.baidu.supercamera.expertedit.ImageBase;
import com.baidu.supercamera.expertedit.SdcardFullDialog;

/**
 * After a save: the progress dialog shows the result, and once it closes (ProgressStatusListener)
 * the editor returns the saved uri. A full card shows the sdcard-full dialog.
 */
class DefaultSaveCallback implements FileControl$OnSaveListener {
	final TopMenuAction action;

	DefaultSaveCallback(TopMenuAction action) {
		this.action = action;
	}

	@Override
	public void onSaved(int saveFlag, Uri fileuri, Object effect) {
		if (saveFlag == ImageBase.SUCCESSED) {
			action.mUri = fileuri;
			action.mFirst = false;
			action.mProgressDialog.finish(R.string.check_have_save, 0);
			return;
		}
		action.mProgressDialog.error(R.string.save_failed, 0);
		if (saveFlag == ImageBase.SDCARD_FULL) {
			new SdcardFullDialog(action.mContext).show();
		}
	}
}
