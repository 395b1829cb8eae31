/*
 * A Paint subclass preset with anti-aliasing, bitmap filtering, dithering and subpixel text.
 */
package com.baidu.supercamera.expertedit;

import android.graphics.Paint;

/**
 * 设置了抗锯齿，sub-pixel的Paint
 * 
 */
public class MyPaint extends Paint {
	/** 构造函数：设置了抗锯齿，sub-pixel的Paint */
	public MyPaint() {
		setAntiAlias(true);
		setFilterBitmap(true);
		setDither(true);
		setSubpixelText(true);
	}
}
