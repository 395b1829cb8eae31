/*
 * Builds toasts on the activity held by the LayoutController singleton. The mid-up toast is kept
 * in a static field, so showing a new one first cancels the one before it and hideToastMidUp can
 * cancel it early.
 */
package com.baidu.supercamera.expertedit;

import android.view.Gravity;
import android.widget.Toast;

import com.baidu.supercamera.expertedit.layout.LayoutController;

/**
 * Toasts of the editor; the mid-up one stays until hidden.
 */
public class ToastMaker {
	private static Toast mMidUpToast;

	private static Toast make(int textId, int duration) {
		return Toast.makeText(LayoutController.getSingleton().getActivity(), textId, duration);
	}

	public static void showToastShort(int textId) {
		make(textId, Toast.LENGTH_SHORT).show();
	}

	public static void showToastShortMidUp(int textId) {
		hideToastMidUp();
		mMidUpToast = make(textId, Toast.LENGTH_SHORT);
		// Horizontally centred, a quarter of the layout height from the top: 200 px down for an
		// 800 px layout.
		mMidUpToast.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.TOP, 0, ScreenControl.mLayoutHeight / 4);
		mMidUpToast.show();
	}

	public static void hideToastMidUp() {
		if (mMidUpToast != null) {
			mMidUpToast.cancel();
			// Cleared so a second hide does nothing.
			mMidUpToast = null;
		}
	}

	public static void showToastLongMiddle(int textId) {
		Toast toast = make(textId, Toast.LENGTH_LONG);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.show();
	}
}
