package com.baidu.supercamera.expertedit;

import android.view.MotionEvent;

/**
 * Touch event reader for the oldest platforms: one pointer, action without pointer index.
 */
public class PwMotion {
	protected MotionEvent mEvent;

	public void setEvent(MotionEvent event) {
		mEvent = event;
	}

	public int getAction() {
		return mEvent.getAction();
	}

	public int getPointerCount() {
		return 1;
	}

	public float getX() {
		return mEvent.getX();
	}

	public float getY() {
		return mEvent.getY();
	}

	public float getX(int index) {
		return mEvent.getX();
	}

	public float getY(int index) {
		return mEvent.getY();
	}
}
