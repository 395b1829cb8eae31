/*
 * Turns a PasterParams into a matrix that places a paster inside a target area, then uses that
 * matrix to draw the paster over a base bitmap into a new bitmap.
 */
package cn.garrilix.lib.widget.paster;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;

public class PasterUtils {

	/**
	 * Scale 1 fits the paster on its tighter axis. For example, a 100x50 paster in 400x400 gives
	 * 0.25 > 0.125, so scale 0.5 becomes 2, making it 200x100, and position (0.5, 0.5) translates
	 * by (100, 150); rotation is pre-applied about the unscaled center.
	 */
	public static Matrix getMatrixFromParams(PasterParams params, int width,
			int height, int dstWidth, int dstHeight) {
		float mPasterScale;
		if ((float)width / dstWidth > (float)height / dstHeight)
			mPasterScale = params.scale * dstWidth / width;
		else
			mPasterScale = params.scale * dstHeight / height;

		int mPasterRotate = params.direction * 90;
		Matrix mPasterMatrix = new Matrix();
		mPasterMatrix.setScale(mPasterScale, mPasterScale);
		float[] point = new float[]{width, height};
		mPasterMatrix.mapPoints(point);
		mPasterMatrix.postTranslate(
				(dstWidth - point[0]) * params.position.x,
				(dstHeight - point[1]) * params.position.y);
		mPasterMatrix.preRotate(mPasterRotate, width / 2, height / 2);//顺时针

		return mPasterMatrix;
	}
	
    /**
     * The result has the base bitmap's size and config, and the base is drawn first so the paster
     * lands on top.
     */
    public static Bitmap merge(Bitmap bitmap, Bitmap paster, PasterParams params) {
		Bitmap resImg = Bitmap.createBitmap(bitmap.getWidth(), bitmap
				.getHeight(), bitmap.getConfig());
		Canvas cv = new Canvas(resImg);
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		paint.setDither(true);
		paint.setFilterBitmap(true);
		Matrix m = getMatrixFromParams(params, paster.getWidth(), paster
				.getHeight(), bitmap.getWidth(), bitmap.getHeight());
		cv.drawBitmap(bitmap, 0, 0, paint);
		cv.drawBitmap(paster, m, paint);
		return resImg;
	}
}
