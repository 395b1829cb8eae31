/*
 * Enlarges eyes where the user taps. With touch type 1 the effect fires on finger up, EyeCorrector
 * moves the tapped image point to the eye centre it finds, and that centre, the radius and a fixed
 * scale of 0.12 are stored as one of at most 40 operations. Each new operation re-renders every
 * stored one from the untouched pixels into the working pixels, which are then written to the
 * ground bitmap. Undo and redo shift the operation count and reload the working pixels from
 * whatever bitmap the queue restored.
 */
package com.baidu.supercamera.expertedit.effect;

import android.graphics.Bitmap;
import android.graphics.Point;

import cn.garrilix.lib.SettingUtil;
import cn.garrilix.lib.filters.CMTProcessor;
import cn.garrilix.lib.filters.detection.EyeCorrector;

import com.baidu.supercamera.R;
import com.baidu.supercamera.expertedit.MyPoint;

/**
 * 局部放大特效.
 * 
 */
public class PartialEyeEnlargeEffect extends PartialEffect {

	private static final int MAX_OP = 40;

	/**
	 * Hides the parent's TAG field; getTag is overridden so callers get this value.
	 */
	protected String TAG = "PartialEyeEnlargeEffect_OK";

	private int mRadius;

	private int[] mR;
	private int mNum;
	private float[] mScale;
	private EyeCorrector mEyeCorrector;
	
	private int[] mX;
	private int[] mY;

	private int mWidth;

	private int mHeight;

	private int[] mOriginalPixels;

	private int[] mPerformedPixels;

	/**
	 * Radius bounds come from integer resources, and MID is their integer mean (8 and 31 would
	 * give 19). The circle is drawn at 0.7 of the brush radius.
	 */
	public PartialEyeEnlargeEffect() {
		mToastId = R.string.eye_enlarge_effect_toast;
		mTouchType = 1;
		mEffectRoundFactor = 0.7f;

		MAX_FINGER_ROUND = mContext.getResources().getInteger(
				R.integer.eye_enlarge_max_round);
		MIN_FINGER_ROUND = mContext.getResources().getInteger(
				R.integer.eye_enlarge_min_round);
		MID_FINGER_ROUND = (MAX_FINGER_ROUND + MIN_FINGER_ROUND) / 2;

		mLableResource = R.string.partial_eye_enlarge_label;
		mTitleResource = R.string.type_eye_largen;
		
		isShowGuide = true;
		mKey = "guide_eyeenlarge";
		mDrawableId = R.drawable.eye_enlarge_guide;
	}

	private void enlarge(Bitmap bitmap, int xpos, int ypos) {
		EyeCorrector.Params p = new EyeCorrector.Params();
		Point eye = mEyeCorrector.getRealEyeCenter(bitmap, xpos, ypos);
		if (eye != null) {
			final int cx = eye.x;
			final int cy = eye.y;
			if (EyeCorrector.fillBorders(bitmap, cx, cy, mRadius, p)) {
				updateBitmap(bitmap, cx, cy);
			}
		}
	}

	/**
	 * Once MAX_OP operations are stored, further taps change nothing. Rendering always starts from
	 * mOriginalPixels, so repeated taps on one eye add operations instead of enlarging already
	 * enlarged pixels.
	 */
	private void updateBitmap(Bitmap bitmap, int cx, int cy) {
		if (mNum < MAX_OP) {
			mX[mNum] = cx;
			mY[mNum] = cy;
			mR[mNum] = mRadius;
			mScale[mNum] = 0.12f;
			mNum++;
			CMTProcessor.eyeEnlargeWithTags(mOriginalPixels, mPerformedPixels,
					mWidth, mHeight, mX, mY, mR, mScale, mNum);
			bitmap.setPixels(mPerformedPixels, 0, mWidth, 0, 0, mWidth, mHeight);
		}
	}

	/**
	 * Bitmap width is used as the row stride, so this expects the restored bitmap to still be
	 * mWidth by mHeight.
	 */
	private void updatePerformedPixels() {
		Bitmap bitmap = mGroundImage.getBitmap();
		int w = bitmap.getWidth();
		int h = bitmap.getHeight();
		bitmap.getPixels(mPerformedPixels, 0, w, 0, 0, w, h);
	}

	public void enlarge(Bitmap bitmap, Point eyePos) {
		enlarge(bitmap, eyePos.x, eyePos.y);
	}
	
	@Override
	protected String getTag() {
		return TAG;
	}

	@Override
	public boolean onCancel() {
		mOriginalPixels = null;
		mPerformedPixels = null;
		return super.onCancel();
	}

	@Override
	public boolean onOk() {
		// Saves the chosen stop so the next perform starts there.
		SettingUtil.setEyelargeState(DEFAULT_POSITION);
		boolean res = super.onOk();
		if (res) {
			mOriginalPixels = null;
			mPerformedPixels = null;
		}
		return res;
	}

	@Override
	public void perform() {
		// Read before super.perform, so the seek bar and the starting radius use the saved stop.
		DEFAULT_POSITION = SettingUtil.getEyelargeState();
		super.perform();
		mEyeCorrector = new EyeCorrector();
		mGroundImage.setFlagDoubleZoom(true);
		setEnableZoomView(true);

		try {
			Bitmap bitmap = mGroundImage.getBitmap();
			// Starting value only; update replaces it with the seek-based radius before each
			// enlargement.
			mRadius = Math.min(bitmap.getWidth(), bitmap.getHeight()) / 5;
			mWidth = bitmap.getWidth();
			mHeight = bitmap.getHeight();
			mOriginalPixels = new int[mWidth * mHeight];
			mPerformedPixels = new int[mWidth * mHeight];
			bitmap.getPixels(mOriginalPixels, 0, mWidth, 0, 0, mWidth, mHeight);
			System.arraycopy(mOriginalPixels, 0, mPerformedPixels, 0, mWidth
					* mHeight);
			mX = new int[MAX_OP];
			mY = new int[MAX_OP];
			mR = new int[MAX_OP];
			mScale = new float[MAX_OP];
			mNum = 0;
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
		}
	}

	@Override
	public void redo() {
		// Re-includes the next entry, whose coordinates are still stored. A new tap after undo
		// overwrites that slot. Counted only when the queue had a step to redo.
		Bitmap shown = mGroundImage.getBitmap();
		super.redo();
		if (mGroundImage.getBitmap() != shown && mNum < MAX_OP) {
			mNum++;
			updatePerformedPixels();
		}
	}

	@Override
	public void undo() {
		super.undo();
		// Unlike redo, the count drops whenever it is above zero, with no check that the shown
		// bitmap changed.
		if (mNum > 0) {
			mNum--;
			updatePerformedPixels();
		}
	}

	@Override
	protected void update(MyPoint point) {
		Bitmap bitmap = mGroundImage.getBitmap();
		float fRatio = 1;

		// fRatio stays 1 if the resource string does not parse; with ratio 1 and mEffectRound 12,
		// mRadius becomes 12.
		try {
			fRatio = Float.valueOf(mContext.getResources().getString(
					R.string.eye_enlarge_ratio));
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
			return;
		} catch (Exception e) {
			//发生异常采用正常的复原比例
		}

		try {
			mRadius = (int) (fRatio * mEffectRound);
			enlarge(bitmap, point.toPoint());
			mGroundImage.refresh();
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
