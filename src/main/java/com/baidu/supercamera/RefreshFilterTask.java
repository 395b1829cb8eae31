package com.baidu.supercamera;

import android.graphics.Bitmap;

/**
 * Shows the chosen face preset and filter together; when asked, then applies the default face
 * preset and plays the beautify animation.
 */
final class RefreshFilterTask extends EffectTask {
	private final boolean playAnimation;
	private final boolean applyDefault;

	RefreshFilterTask(FiltersActivity activity, boolean playAnimation, boolean applyDefault) {
		super(activity);
		this.playAnimation = playAnimation;
		this.applyDefault = applyDefault;
	}

	@Override
	protected Bitmap doInBackground(Integer... params) {
		return render(activity.mFilterIndexes[0], activity.mFilterIndexes[1]);
	}

	@Override
	protected void onPostExecute(Bitmap result) {
		super.onPostExecute(result);
		if (applyDefault) {
			FiltersActivity.applyDefaultFace(activity);
		}
		if (playAnimation) {
			FiltersActivity.playBeautifyAnimation(activity);
		}
	}
}
