package com.baidu.supercamera.expertedit;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;

import cn.garrilix.lib.utils.ToastUtils;

import com.baidu.supercamera.R;
import com.baidu.supercamera.common.AppConfig;
import com.baidu.supercamera.config.StoragePaths;
import com.baidu.supercamera.utils.ImageSaver;

/**
 * Writes the beautified picture as a new JPEG in the save folder and returns its Uri to the
 * caller; a failure shows save_failed and keeps the screen open.
 */
final class SaveImageTask extends AsyncTask<Void, Void, Uri> {

	private final IntellectBeautifyActivity mActivity;

	SaveImageTask(IntellectBeautifyActivity activity) {
		mActivity = activity;
	}

	@Override
	protected void onPreExecute() {
		mActivity.showProgressDialog();
	}

	@Override
	protected Uri doInBackground(Void... params) {
		try {
			String path = StoragePaths.getSavePath(mActivity) + "/IMG_"
					+ System.currentTimeMillis() + ".jpg";
			return ImageSaver.saveBitmap(mActivity, mActivity.mAfter, path, 0,
					AppConfig.getSaveQuality(), mActivity.mExif, true);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	@Override
	protected void onPostExecute(Uri uri) {
		mActivity.hideProgressDialog();
		if (uri == null) {
			ToastUtils.show(R.string.save_failed);
			return;
		}
		mActivity.setResult(Activity.RESULT_OK, new Intent().setData(uri));
		mActivity.release();
		mActivity.finish();
	}
}
