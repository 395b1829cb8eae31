package com.baidu.supercamera.expertedit;

import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;

import cn.garrilix.lib.file.OtherException;
import cn.garrilix.lib.file.SDCardFullException;

import java.io.IOException;

/**
 * Saves the ground image (or copies the file behind the given uri) and reports to the save
 * listener with an ImageBase result code.
 */
final class FileSaveTask extends AsyncTask<Object, Void, Integer> {
	private final FileControl control;
	private Uri mSavedUri;
	private Object mEffect;

	FileSaveTask(FileControl control) {
		this.control = control;
	}

	@Override
	protected Integer doInBackground(Object... params) {
		Context context = (Context) params[0];
		Uri uri = (Uri) params[1];
		mEffect = params[2];
		try {
			mSavedUri = uri == null ? FileControl.save(context) : FileControl.save(context, uri);
			return ImageBase.SUCCESSED;
		} catch (SDCardFullException e) {
			return ImageBase.SDCARD_FULL;
		} catch (IOException e) {
			return ImageBase.IO_ERROR;
		} catch (OtherException e) {
			return ImageBase.OTHER_ERROR;
		}
	}

	@Override
	protected void onPostExecute(Integer result) {
		if (control.mOnSaveListener != null) {
			control.mOnSaveListener.onSaved(result, mSavedUri, mEffect);
		}
	}
}
