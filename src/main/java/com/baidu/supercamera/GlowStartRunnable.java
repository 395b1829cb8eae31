package com.baidu.supercamera;

import android.graphics.drawable.AnimationDrawable;

/**
 * Starts the glow behind the photo of the beautify animation.
 */
final class GlowStartRunnable implements Runnable {
	private final FiltersActivity activity;

	GlowStartRunnable(FiltersActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		((AnimationDrawable) activity.mGlowView.getBackground()).start();
	}
}
