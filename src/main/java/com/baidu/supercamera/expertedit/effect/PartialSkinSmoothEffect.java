/*
 * Smooths skin under one touch point. The constructor reads the brush-size range from integer
 * resources. perform restores the saved slider position from SettingUtil and onOk saves it back.
 * update smooths a square around the touch with CMTProcessor.skinSmoothPointEffect and then
 * refreshes the view.
 */
package com.baidu.supercamera.expertedit.effect;

import android.graphics.Bitmap;

import cn.garrilix.lib.SettingUtil;
import cn.garrilix.lib.filters.CMTProcessor;

import com.baidu.supercamera.R;
import com.baidu.supercamera.expertedit.MyPoint;

/**
 * @功能描述：单个效果 - 皮肤平滑
 * 
 */
public class PartialSkinSmoothEffect extends PartialEffect {
	protected String TAG = "PartialSkinSmoothEffect_OK";
	private int mRadius;
	/**
	 * Padding added to the brush radius when cutting the block; the radius passed to the filter
	 * excludes it.
	 */
	private int FIX_BOUND = 10; // 修正系数

	public PartialSkinSmoothEffect() {
		// Initial the effect text string id.
		mToastId = R.string.beauty_skin_smooth_toast;
		mTouchType = 1;
		mEffectRoundFactor = 1.0f;

		MAX_FINGER_ROUND = mContext.getResources().getInteger(R.integer.skin_smooth_max_finger_round);
		MIN_FINGER_ROUND = mContext.getResources().getInteger(R.integer.skin_smooth_min_finger_round);
		MID_FINGER_ROUND = (MAX_FINGER_ROUND + MIN_FINGER_ROUND) / 2;
		mLableResource = R.string.beauty_skin_smooth_label;
		mTitleResource = R.string.beauty_skin_smooth_title;
		isShowGuide = true;
		mKey = "guide_skinsmooth";
		mDrawableId = R.drawable.beauty_skin_smooth_guide;
	}

	@Override
	public boolean onOk() {
		SettingUtil.setSmoothState(DEFAULT_POSITION);
		return super.onOk();
	}

	@Override
	public void perform() {
		DEFAULT_POSITION = SettingUtil.getSmoothState();
		super.perform();

		mGroundImage.setFlagZoom(true);
		mGroundImage.setFlagDoubleZoom(false); // 没有双指模式
		setEnableZoomView(true);

	}

	@Override
	protected void update(MyPoint start) {
		Bitmap imageBmp = mGroundImage.getBitmap();
		float[] srcValue = new float[9];
		mGroundImage.getImageMatrix().getValues(srcValue);

		float scaleX = srcValue[0];
		float scaleY = srcValue[1];
		// The length of the first matrix column gives the on-screen scale: at scale 2 with no
		// rotation, a brush round of 60 gives a radius of 30 + 10 = 40 bitmap pixels.
		double scaleTempXY = Math.sqrt(scaleX * scaleX + scaleY * scaleY);
		int mImageWidth = imageBmp.getWidth();
		int mImageHeight = imageBmp.getHeight();

		// 涂抹尺寸计算
		mRadius = (int) (this.mEffectRound / scaleTempXY) + FIX_BOUND;

		// 计算采样区域
		int ulx = (int) start.x - mRadius;
		int uly = (int) start.y - mRadius;
		int drx = (int) start.x + mRadius;
		int dry = (int) start.y + mRadius;

		// A block reaching any edge skips the touch entirely instead of clipping it.
		if (ulx < 0 || uly < 0 || drx >= mImageWidth || dry >= mImageHeight) {
			return;
		}

		// The touch always lands at block-local (mRadius, mRadius) in a square 2 * mRadius on a
		// side, 80 x 80 in the example.
		int px = (int) start.x - ulx;
		int py = (int) start.y - uly;

		int srcSurfaceWidth = drx - ulx;
		int srcSurfaceHeight = dry - uly;

		int length = srcSurfaceHeight * srcSurfaceWidth;
		try {
			int[] pixels = new int[length];

			imageBmp.getPixels(pixels, 0, srcSurfaceWidth, ulx, uly,
					srcSurfaceWidth, srcSurfaceHeight);
			CMTProcessor.skinSmoothPointEffect(pixels, srcSurfaceWidth,
					srcSurfaceHeight, px, py, mRadius - FIX_BOUND);

			imageBmp.setPixels(pixels, 0, srcSurfaceWidth, ulx, uly,
					srcSurfaceWidth, srcSurfaceHeight);
			mGroundImage.refresh();
		} catch (OutOfMemoryError ex) {
			ex.printStackTrace();
		}
	}

}
