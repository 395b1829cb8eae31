package com.baidu.supercamera.expertedit;

import android.os.Handler;
import android.os.Looper;

import java.util.TimerTask;

/**
 * Closes the progress dialog on the UI thread once the result has been shown.
 */
class FinishStatusTask extends TimerTask implements Runnable {
	private final MotuProgressDialog dialog;

	FinishStatusTask(MotuProgressDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void run() {
		if (Looper.myLooper() != Looper.getMainLooper()) {
			new Handler(Looper.getMainLooper()).post(this);
			return;
		}
		dialog.dismiss();
	}
}
