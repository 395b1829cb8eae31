/*
 * A DrawState subclass that passes all its constructor arguments to DrawState and adds no
 * behaviour.
 */
package com.baidu.supercamera.expertedit;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.widget.ImageView;

public class PenState extends DrawState {

	public PenState(Canvas c, ImageView imageView, Bitmap mBitmap,boolean needScaleBackup) {
		super(c, imageView, mBitmap, needScaleBackup);
	}

}
