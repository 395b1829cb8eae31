package com.baidu.supercamera;

import android.graphics.Bitmap;
import android.view.View;

import cn.garrilix.lib.file.ImageFile;
import cn.garrilix.lib.utils.ToastUtils;

/**
 * Takes the loaded photo as the original of the filters screen and shows it; a photo that cannot
 * be read closes the screen.
 */
final class ImageCallback implements ImageFile.ImageLoadListener {
	private final FiltersActivity activity;

	ImageCallback(FiltersActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onImageLoaded(Bitmap bitmap) {
		activity.mLoadingView.setVisibility(View.GONE);
		if (bitmap == null) {
			ToastUtils.show(R.string.THIRD_PARTY_ACTIVITY_ERROR_LOAD_IMAGE);
			activity.finish();
			return;
		}
		activity.mOriginalBitmap = bitmap;
		activity.mBitmap = bitmap;
		activity.mPreviewImageView.setImageBitmap(bitmap);
		// Back from the editor (the first showing, message 11, is not pending): the bar and the
		// chosen preset and filter again.
		if (!activity.mHandler.hasMessages(11)) {
			activity.showModeControls(activity.mCurrentMode);
			new RefreshFilterTask(activity, false, false).execute();
		}
	}
}
