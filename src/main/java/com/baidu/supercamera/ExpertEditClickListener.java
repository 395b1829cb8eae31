/*
 * On click, writes the current edited bitmap as a quality-95 JPEG to the temp uri's path and opens
 * the expert editor on that uri. It does nothing while there is no bitmap or while a render is in
 * progress.
 */
package com.baidu.supercamera;

import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;

import java.io.FileOutputStream;
import java.io.IOException;

/**
 * The expert-edit button: the edited photo is written to the temporary file and opened in the
 * editor.
 */
final class ExpertEditClickListener implements View.OnClickListener {
	private final FiltersActivity activity;

	ExpertEditClickListener(FiltersActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View view) {
		// A visible loading view means a render task is running, and its onPostExecute may replace
		// mBitmap and recycle the old one.
		if (activity.mBitmap == null || activity.mLoadingView.getVisibility() == View.VISIBLE) {
			return;
		}
		Uri uri = FiltersActivity.getTempUri(activity);
		try {
			FileOutputStream out = new FileOutputStream(uri.getPath());
			try {
				activity.mBitmap.compress(Bitmap.CompressFormat.JPEG, 95, out);
			} finally {
				out.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
			// If the file cannot be written, the editor is not opened.
			return;
		}
		FiltersActivity.openExpertEdit(activity, uri);
	}
}
