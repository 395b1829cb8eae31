package com.baidu.supercamera;

import android.view.View;

/**
 * Stops and hides the spark of the beautify animation.
 */
final class SparkEndRunnable implements Runnable {
	private final FiltersActivity activity;

	SparkEndRunnable(FiltersActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.mSparkView.clearAnimation();
		activity.mSparkView.setVisibility(View.GONE);
	}
}
