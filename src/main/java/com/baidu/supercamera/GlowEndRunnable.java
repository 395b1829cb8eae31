package com.baidu.supercamera;

import android.graphics.drawable.AnimationDrawable;
import android.view.View;

/**
 * Stops and hides the glow of the beautify animation.
 */
final class GlowEndRunnable implements Runnable {
	private final FiltersActivity activity;

	GlowEndRunnable(FiltersActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		((AnimationDrawable) activity.mGlowView.getBackground()).stop();
		activity.mGlowView.setVisibility(View.GONE);
	}
}
