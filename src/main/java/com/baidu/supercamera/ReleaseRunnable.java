package com.baidu.supercamera;

import cn.garrilix.lib.filters.onekey.CameraSelf2;

/**
 * Frees the beautify state once the effect task that used it has had time to end.
 */
final class ReleaseRunnable implements Runnable {
	private final FiltersActivity activity;

	ReleaseRunnable(FiltersActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		CameraSelf2.release();
	}
}
