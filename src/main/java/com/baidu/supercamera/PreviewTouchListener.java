/*
 * While a finger is down on the preview, it shows the transition from the edited bitmap to the
 * original. On lift or cancel the edited bitmap is set back. If either bitmap is missing, the
 * touch is left unhandled.
 */
package com.baidu.supercamera;

import android.view.MotionEvent;
import android.view.View;

/**
 * Holding a finger on the preview shows the original photo; lifting it shows the edit again.
 */
final class PreviewTouchListener implements View.OnTouchListener {
	private final FiltersActivity activity;

	PreviewTouchListener(FiltersActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onTouch(View view, MotionEvent event) {
		if (activity.mBitmap == null || activity.mOriginalBitmap == null) {
			return false;
		}
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				FiltersActivity.showTransition(activity, activity.mBitmap, activity.mOriginalBitmap);
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				activity.mPreviewImageView.setImageBitmap(activity.mBitmap);
				break;
			default:
				break;
		}
		return true;
	}
}
