package com.baidu.supercamera;

import android.os.Handler;
import android.os.Message;

/**
 * The filters screen's handler. Message 11, sent a second after the screen opens, shows the
 * effect bar and the first effects once the photo has loaded.
 */
final class UIHandler extends Handler {
	private final FiltersActivity activity;

	UIHandler(FiltersActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		if (msg.what == 11 && !activity.isFinishing()) {
			if (activity.mOriginalBitmap == null) {
				// The photo is still loading.
				sendEmptyMessageDelayed(11, 200);
				return;
			}
			activity.showModeControls(activity.mCurrentMode);
			new RefreshFilterTask(activity, activity.mPlayAnimation, true).execute();
		}
	}
}
