/*
 * Scrolls the item bar horizontally so that the selected item's left edge is at its start.
 */
package com.baidu.supercamera;

import android.view.View;
import android.view.ViewGroup;

/**
 * Scrolls the face bar to the preset applied by default.
 */
final class FaceReadyRunnable implements Runnable {
	private final FiltersActivity activity;

	FaceReadyRunnable(FiltersActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		ViewGroup items = (ViewGroup) activity.mScrollView.getChildAt(0);
		// getChildAt returns null for an index out of range, such as -1, and in that case no
		// scroll is made.
		View item = items.getChildAt(activity.mScrollView.getSelectedIndex());
		if (item != null) {
			activity.mScrollView.smoothScrollTo(item.getLeft(), 0);
		}
	}
}
