package com.baidu.supercamera.expertedit;

import android.view.MotionEvent;
import android.view.View;

/** While a finger is on the picture it shows the original; lifting it shows the result again. */
final class BeforeAfterTouchListener implements View.OnTouchListener {

	private final IntellectBeautifyActivity mActivity;

	BeforeAfterTouchListener(IntellectBeautifyActivity activity) {
		mActivity = activity;
	}

	@Override
	public boolean onTouch(View view, MotionEvent event) {
		if (mActivity.mBefore == null) {
			return false;
		}
		int action = event.getActionMasked();
		if (action == MotionEvent.ACTION_DOWN) {
			mActivity.mPhotoView.setImageBitmap(mActivity.mBefore);
		} else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
			mActivity.mPhotoView.setImageBitmap(mActivity.mAfter);
		}
		return true;
	}
}
