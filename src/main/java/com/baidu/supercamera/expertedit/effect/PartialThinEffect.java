/*
 * Applies a drag-based face-thinning brush. update pulls the pixels in a square around the drag
 * start toward the drag end with CMTProcessor.thinEffect at a fixed strength of 0.3, refreshes the
 * view and adds a SingleOperationQueue checkpoint. perform enables two-finger zoom before
 * super.perform and restores the saved slider position, and onOk saves it back.
 */
package com.baidu.supercamera.expertedit.effect;

import android.graphics.Bitmap;

import cn.garrilix.lib.SettingUtil;
import cn.garrilix.lib.filters.CMTProcessor;

import com.baidu.supercamera.R;
import com.baidu.supercamera.expertedit.MyPoint;
import com.baidu.supercamera.expertedit.SingleOperationQueue;

/**
 * 
 * @功能描述：单个效果 - 瘦脸
 * 
 */
public class PartialThinEffect extends PartialEffect {
	protected String TAG = "PartialThinEffect_OK";

	public PartialThinEffect() {
		// Initial the effect text string id.
		mToastId = R.string.beauty_thin_toast;
		mTouchType = 2;
		mEffectRoundFactor = 1.0f;

		MAX_FINGER_ROUND = mContext.getResources().getInteger(R.integer.thin_max_finger_round);
		MIN_FINGER_ROUND = mContext.getResources().getInteger(R.integer.thin_min_finger_round);
		MID_FINGER_ROUND = (MAX_FINGER_ROUND + MIN_FINGER_ROUND) / 2;
		mLableResource = R.string.beauty_thin_label;
		mTitleResource = R.string.beauty_thin_title;
		isShowGuide = true;
		mKey = "guide_thin";
		mDrawableId = R.drawable.beauty_thin_guide;
	}

	@Override
	public boolean onOk() {
		SettingUtil.setThinState(DEFAULT_POSITION);
		return super.onOk();
	}

	@Override
	public void perform() {
		DEFAULT_POSITION = SettingUtil.getThinState();
		mGroundImage.setFlagDoubleZoom(true); // 支持双指模式
		super.perform();
	}

	@Override
	protected void update(MyPoint start, MyPoint end) {
		Bitmap imageBmp = mGroundImage.getBitmap();
		float[] srcValue = new float[9];
		mGroundImage.getImageMatrix().getValues(srcValue);

		float scaleX = srcValue[0];
		float scaleY = srcValue[1];
		double scaleTempXY = Math.sqrt(scaleX * scaleX + scaleY * scaleY);

		int mImageWidth = imageBmp.getWidth();
		int mImageHeight = imageBmp.getHeight();

		// 涂抹尺寸计算
		int radius = (int) (this.mEffectRound / scaleTempXY) + 10;

		// 取出起始点，结束点在原图中的坐标
		int origionStartX = (int) start.x;
		int origionStartY = (int) start.y;
		int origionEndX = (int) end.x;
		int origionEndY = (int) end.y;
		int dst = radius << 1;

		// 计算采样区域,有效的坐标
		int ulx = origionStartX - radius;
		int uly = origionStartY - radius;
		// Bulk path only when the block is strictly inside; a block touching the right or bottom
		// edge goes per pixel.
		if (!(ulx < 0 || uly < 0 || origionStartX + radius >= mImageWidth || origionStartY
				+ radius >= mImageHeight)) {
			// 将完整的数据取出
			try {
				int[] full = new int[dst * dst];

				// 将圆形区域内完整的数据取出
				imageBmp.getPixels(full, 0, dst, ulx, uly, dst, dst);

				// The start sits at block-local (radius, radius) and the end is translated into
				// the block; the last argument is 0, where the shape effect passes 1.
				CMTProcessor.thinEffect(full, dst, dst, radius, radius,
						origionEndX - ulx, origionEndY - uly, radius, 0.3f, 0);
				imageBmp.setPixels(full, 0, dst, ulx, uly, dst, dst);
				mGroundImage.refresh();

			} catch (OutOfMemoryError ex) {
				ex.printStackTrace();
			}
		} else {

			try {
				int[] full = new int[dst * dst];
				// 将圆形区域内完整的数据取出
				int x0 = ulx;
				int y0 = uly;
				int k = 0;
				for (int i = 0; i < dst; i++) {
					for (int j = 0; j < dst; j++) {
						if (x0 + j < 0 || y0 + i < 0 || x0 + j >= mImageWidth
								|| y0 + i >= mImageHeight) {
							full[k++] = 0;
						} else {
							full[k++] = imageBmp.getPixel(x0 + j, y0 + i);
						}
					}
				}

				CMTProcessor.thinEffect(full, dst, dst, radius, radius,
						origionEndX - ulx, origionEndY - uly, radius, 0.3f, 0);
				k = 0;
				for (int i = 0; i < dst; i++) {
					for (int j = 0; j < dst; j++) {
						if (full[k] != 0 && x0 + j >= 0 && y0 + i >= 0
								&& x0 + j < mImageWidth && y0 + i < mImageHeight) {
							imageBmp.setPixel(x0 + j, y0 + i, full[k]);
						}
						k++;
					}
				}
				mGroundImage.refresh();
			} catch (OutOfMemoryError ex) {
				ex.printStackTrace();
			}
		}
		// 增加Single_operation_queue check point
		SingleOperationQueue.getSingleton().addCheckPoint(imageBmp, false);
	}
}
