package com.baidu.supercamera.expertedit;

/**
 * One touch event as ScreenControl passes it on: pointer count, the first two pointers and
 * whether the gesture ended.
 */
public class TouchParameter {
	public int pointerCnt;
	public MyPoint FirstPointer;
	public MyPoint secondPointer;
	public boolean isUp;

	public TouchParameter(int pointerCnt, MyPoint firstPointer, MyPoint secondPointer, boolean isUp) {
		this.pointerCnt = pointerCnt;
		this.FirstPointer = firstPointer;
		this.secondPointer = secondPointer;
		this.isUp = isUp;
	}

	public MyPoint getFirstPointer() {
		return FirstPointer;
	}

	public boolean getIsUp() {
		return isUp;
	}
}
