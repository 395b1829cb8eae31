/*
 * Saves one bitmap through the checkpoint off the UI thread, then on the UI thread clears the
 * checkpoint's waiting flag and dismisses its progress dialog if one is set.
 */
package com.baidu.supercamera.expertedit;

import android.graphics.Bitmap;
import android.os.AsyncTask;

/**
 * Writes a checkpoint's bitmap to the temp dir.
 */
final class CheckPointSaveTask extends AsyncTask<Bitmap, Void, Boolean> {
	private final CheckPoint checkPoint;

	CheckPointSaveTask(CheckPoint checkPoint) {
		this.checkPoint = checkPoint;
	}

	@Override
	protected Boolean doInBackground(Bitmap... params) {
		return checkPoint.saveBitmapOnSdcard(params[0]);
	}

	@Override
	protected void onPostExecute(Boolean result) {
		// Cleared whatever the save returned.
		checkPoint.mWaitingFlag = false;
		if (checkPoint.mProgressDialog != null) {
			checkPoint.mProgressDialog.dismiss();
		}
	}
}
