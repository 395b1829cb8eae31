/*
 * Runs ImageBase.saveImage off the UI thread with the caller's arguments plus the configured save
 * quality, then passes the result code and the saved uri to the file-saved listener on the UI
 * thread.
 */
package com.baidu.supercamera.expertedit;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;

import com.baidu.supercamera.common.AppConfig;

/**
 * Background ImageBase.saveImage; the result goes to the file-saved listener.
 */
final class ImageSaveTask extends AsyncTask<Object, Void, Integer> {
	private final ImageBase imageBase;
	private Uri mUri;

	ImageSaveTask(ImageBase imageBase) {
		this.imageBase = imageBase;
	}

	@Override
	protected Integer doInBackground(Object... params) {
		try {
			// params must hold a Context, Bitmap, two Strings and an Integer in this order; a
			// wrong type or a short array throws, which is caught and reported as OTHER_ERROR.
			mUri = imageBase.saveImage((Context) params[0], (Bitmap) params[1], (String) params[2],
					(String) params[3], (Integer) params[4], AppConfig.getSaveQuality());
			return ImageBase.SUCCESSED;
		} catch (Exception e) {
			e.printStackTrace();
			return ImageBase.OTHER_ERROR;
		}
	}

	@Override
	protected void onPostExecute(Integer result) {
		// After a failure mUri is still null.
		if (imageBase.mOnFileSavedListener != null) {
			imageBase.mOnFileSavedListener.onFileSaved(result, mUri);
		}
	}
}
