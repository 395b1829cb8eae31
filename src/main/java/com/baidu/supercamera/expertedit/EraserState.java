/*
 * Erases strokes from the drawing bitmap, reusing DrawState's touch handling with a paint that
 * clears pixels to transparent. Its width is the static eraserWidth, tripled outside mosaic mode,
 * and each release records the bitmap as an undo checkpoint.
 */
package com.baidu.supercamera.expertedit;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.widget.ImageView;

public class EraserState extends DrawState {

	public EraserState(Canvas canvas, ImageView imageView, Bitmap bitmap,
			boolean isMosaic) {

		super(canvas, imageView, bitmap, isMosaic);
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
	}

	@Override
	public void setPenWidth(int eraserWidth) {
		// Static, so the new width applies to every EraserState.
		this.eraserWidth = eraserWidth;
		paint.setStrokeWidth(getPenWidth());
	}

	@Override
	public int getPenWidth() {

		if (mIsMosaic) {
			return eraserWidth;
		} else {
			// With eraserWidth 30 this gives 90.
			return eraserWidth * 3;
		}
	}

	@Override
	public void mouseUp(MyPoint touchPoint, int pointerCount) {

		int cur_X = (int) touchPoint.x;
		int cur_Y = (int) touchPoint.y;

		if (pointerCount == 1) {
			mPath.lineTo(cur_X, cur_Y);
			mCanvas.drawPath(mPath, paint);
			mImageView.invalidate();
		}

		if (mIsMosaic) {
			SingleOperationQueue.getSingleton().addCheckPoint(getmBitmap(),
					false);
		} else {
			SingleOperationQueue.getSingleton().addCheckPoint(getmBitmap(),
					false);
		}
	}

}
