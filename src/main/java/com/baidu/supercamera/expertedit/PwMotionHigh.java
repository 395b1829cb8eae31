/*
 * Reports the masked action, the real pointer count and coordinates by pointer index; getX() and
 * getY() without an index still give the first pointer.
 */
package com.baidu.supercamera.expertedit;

/**
 * Touch event reader with multi-touch.
 */
public class PwMotionHigh extends PwMotion {
	@Override
	public int getAction() {
		return mEvent.getActionMasked();
	}

	@Override
	public int getPointerCount() {
		return mEvent.getPointerCount();
	}

	@Override
	public float getX(int index) {
		return mEvent.getX(index);
	}

	@Override
	public float getY(int index) {
		return mEvent.getY(index);
	}
}
