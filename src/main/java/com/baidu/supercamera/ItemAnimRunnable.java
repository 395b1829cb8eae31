/*
 * Makes a hidden filter item visible and starts its animation on that view when run, setting
 * visibility first so the animation plays on a shown view.
 */
package com.baidu.supercamera;

import android.view.View;
import android.view.animation.Animation;

/**
 * Shows one filter item with its fade-in.
 */
final class ItemAnimRunnable implements Runnable {
	private final FiltersActivity activity;
	private final View view;
	private final Animation animation;

	ItemAnimRunnable(FiltersActivity activity, View view, Animation animation) {
		this.activity = activity;
		this.view = view;
		this.animation = animation;
	}

	@Override
	public void run() {
		view.setVisibility(View.VISIBLE);
		view.startAnimation(animation);
	}
}
