package com.baidu.supercamera;

/**
 * Beside a save: records the chosen effects and keeps the face preset as the next default.
 */
final class SaveRunnable implements Runnable {
	private final FiltersActivity activity;

	SaveRunnable(FiltersActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		FiltersActivity.logSelectionEvent(activity);
		if (activity.mFilterIndexes[0] >= 0) {
			FiltersActivity.saveBeautifyPosition(activity, activity.mFilterIndexes[0]);
		}
	}
}
