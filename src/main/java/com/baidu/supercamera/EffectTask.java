package com.baidu.supercamera;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.view.View;

/**
 * Renders an effect of the filters screen off the main thread and shows the result.
 */
abstract class EffectTask extends AsyncTask<Integer, Void, Bitmap> {
	final FiltersActivity activity;

	EffectTask(FiltersActivity activity) {
		this.activity = activity;
	}

	/**
	 * A copy of the original with the face preset (none below 0), the filter and the material
	 * applied; null while there is no original.
	 */
	final Bitmap render(int faceIndex, int filterIndex) {
		Bitmap original = activity.mOriginalBitmap;
		if (original == null || original.isRecycled()) {
			return null;
		}
		Bitmap bitmap = original.copy(Bitmap.Config.ARGB_8888, true);
		if (faceIndex >= 0) {
			FiltersActivity.applyFaceEffect(activity, faceIndex, bitmap, true);
		}
		FiltersActivity.applyFilterEffect(activity, bitmap, filterIndex);
		if (FiltersActivity.hasMaterialInfo(activity)) {
			bitmap = FiltersActivity.addMaterial(activity, bitmap, true);
		}
		return bitmap;
	}

	@Override
	protected void onPostExecute(Bitmap result) {
		activity.mLoadingView.setVisibility(View.GONE);
		if (result == null) {
			return;
		}
		Bitmap old = activity.mBitmap;
		activity.mBitmap = result;
		activity.mPreviewImageView.setImageBitmap(result);
		if (old != null && old != activity.mOriginalBitmap && !old.isRecycled()) {
			old.recycle();
		}
	}
}
