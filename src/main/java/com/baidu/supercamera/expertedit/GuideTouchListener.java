/*
 * Any touch hides the guide view and stores "false" under the activity's guide key, consuming the
 * event so nothing beneath receives it.
 */
package com.baidu.supercamera.expertedit;

import android.view.View;
import android.view.MotionEvent;

import com.baidu.supercamera.common.AppConfig;

/** A touch on the first-run guide closes it for good. */
final class GuideTouchListener implements View.OnTouchListener {

	private final IntellectBeautifyActivity mActivity;

	GuideTouchListener(IntellectBeautifyActivity activity) {
		mActivity = activity;
	}

	@Override
	public boolean onTouch(View view, MotionEvent event) {
		view.setVisibility(View.GONE);
		// Written as text, and again on every touch event the view gets, not only the first.
		AppConfig.putString(mActivity.intell_beatufy_guide_key, "false");
		return true;
	}
}
