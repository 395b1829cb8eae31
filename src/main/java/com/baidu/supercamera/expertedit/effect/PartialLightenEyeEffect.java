/*
 * Runs the eye-lightening edit. perform() switches the shared screen control into accessory-adding
 * and lighten-eye mode, shows the lighten-eye layout and its degree bar, and starts a background
 * loop that watches for idle time. Slider changes arrive through onBarChanged and updateBitmap.
 * The first update after perform or reset computes a lightened copy of the ground image on a
 * background task, and later updates merge that copy with the original by a factor taken from the
 * slider. Eye points arrive through changePosition and set where mirrored accessories go and how
 * large they are. onOk and onCancel end the idle loop through mIsTimeStop, leave accessory mode
 * and recycle the lightened bitmap.
 */
package com.baidu.supercamera.expertedit.effect;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.garrilix.lib.SettingUtil;
import cn.garrilix.lib.filters.ImageProcessUtils;

import com.baidu.supercamera.R;
import com.baidu.supercamera.expertedit.BeautifyGuideActivity;
import com.baidu.supercamera.expertedit.ImageControl;
import com.baidu.supercamera.expertedit.MyPoint;
import com.baidu.supercamera.expertedit.ZoomViewHolder;
import com.baidu.supercamera.expertedit.ZoomViewHolder.ZoomViewCallback;
import com.baidu.supercamera.expertedit.action.BounceGalleryAdapter;
import com.baidu.supercamera.expertedit.action.SeekBarAction;
import com.baidu.supercamera.expertedit.layout.DegreeBarLayout;
import com.baidu.supercamera.expertedit.layout.LayoutController;
import com.baidu.supercamera.utils.ManagedAsyncTask;

import java.util.ArrayList;

public class PartialLightenEyeEffect extends PartialEffect implements
		ZoomViewCallback {
	public static final float SCALE_REALTIME_RATE = 2.0f;
	/**
	 * Divisor applied both to the accessory scale and to the horizontal offset of its anchor
	 * points in addingImageControl.
	 */
	private static final float SCALE_ADJUST = 2.0f;
	/**
	 * Bitmap-space point that modifyImageRelativePosition brings to the centre of the visible
	 * area.
	 */
	int mCenterX, mCenterY;
	/**
	 * Time in milliseconds of the latest operation. The idle loops compare it with the clock, and
	 * onBarChanged and setLastOperaionTime refresh it.
	 */
	public double mPreOperateTime;
	protected static ArrayList mImageList = new ArrayList();
	protected float mEffectRoundFactor = 0.0f;
	DegreeBarLayout mLightenEyeBar;
	private ProgressDialog mProgressDialog;
	Bitmap mResultBitmap;
	private ZoomViewHolder mZoomViewHolder = null;
	/**
	 * Eye positions written by changePosition (id 1 left, id 0 right) and read by getEyeDistance
	 * and addingImageControl.
	 */
	Point mLeft = new Point();
	Point mRight = new Point();
	/**
	 * Stop flag for the idle polling loop. It also makes a late EffectUpdateTask result be
	 * dropped. onOk and onCancel set it, and perform clears it.
	 */
	boolean mIsTimeStop = false;
	double mStartTime;
	/**
	 * True while no lightened bitmap has been requested for the current image, so the next
	 * updateBitmap starts EffectUpdateTask instead of merging.
	 */
	private boolean mIsReturnOrinigal = true;
	/**
	 * Polls once a second and publishes progress whenever the shape is shown and nothing has
	 * happened for at least 3000 ms. It loops until mIsTimeStop is set by onCancel or onOk.
	 */
	private static class IdleWatchTask extends ManagedAsyncTask<Void, Void, Void> {
		final PartialLightenEyeEffect effect;

		private IdleWatchTask(PartialLightenEyeEffect effect) {
			this.effect = effect;
		}

		@Override
		protected Void doInBackground(Void... params) {
			while (!effect.mIsTimeStop) {
				// An interrupt is only logged, and the loop keeps running until mIsTimeStop is
				// set.
				try {
					Thread.sleep(1000);
				} catch (InterruptedException e1) {
					e1.printStackTrace();
				}
				// Needs both the shape to be shown and 3000 ms of idleness. For example, last
				// operation at 10000 ms and now 13200 ms gives 3200, so progress is published.
				if (effect.mScreenControl.mIsShapeShow
						&& System.currentTimeMillis() - effect.mPreOperateTime >= 3000.0)
					publishProgress();
			}
			return null;
		}

		@Override
		protected void onProgressUpdate(Void... values) {
		}
	}

	/**
	 * Publishes progress each time the shape has been shown for three
	 * seconds without any operation, until the effect is stopped.
	 */
	public class BackProcess extends ManagedAsyncTask<Void, Void, Void> {

		protected BackProcess() {
		}

		@Override
		protected Void doInBackground(Void... params) {
			// Reads the outer effect's fields directly, so it polls the same flags as
			// IdleWatchTask.
			while (!mIsTimeStop) {
				try {
					Thread.sleep(1000L);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				if (mScreenControl.mIsShapeShow
						&& System.currentTimeMillis() - mPreOperateTime >= 3000.0)
					publishProgress();
			}
			return null;
		}

		@Override
		protected void onProgressUpdate(Void... values) {
		}
	}

	public PartialLightenEyeEffect() {
		mToastId = 0;
		mTouchType = 2;
	}

	/**
	 * Euclidean distance between mLeft and mRight, truncated to int. Eyes at (0,0) and (30,40)
	 * give 50. addingImageControl skips resizing when this is zero.
	 */
	final int getEyeDistance() {
		return (int) Math.sqrt((mLeft.x - mRight.x) * (mLeft.x - mRight.x)
				+ (mLeft.y - mRight.y) * (mLeft.y - mRight.y));
	}

	/**
	 * Translates the ground image and every accessory image by the same amount, so that (mCenterX,
	 * mCenterY), scaled by the matrix's perspective term and y scale, lands at the centre of the
	 * visible area. The incoming deltaX and deltaY are overwritten by that computation.
	 */
	final void modifyImageRelativePosition(int deltaX, int deltaY, int sign) {
		float[] matrix = new float[9];
		mGroundImage.getImageMatrix().getValues(matrix);
		// matrix[0] and matrix[4] are the x and y scales and matrix[8] the perspective scale term,
		// so these give the drawn image size.
		float imageSize = mGroundImage.bmpHeight * matrix[8];
		float imageHeight = matrix[4] * imageSize;
		float imageWidth = mGroundImage.bmpWidth * matrix[8] * matrix[0];
		Point temp = new Point();
		temp.x = (int) (mCenterX * matrix[8] * matrix[4]);
		temp.y = (int) (mCenterY * matrix[8] * matrix[4]);
		Rect rect = mScreenControl.getGroundImage().getGrounImageRect();
		float grounImageWidth = rect.width();
		float grounImageHeight = rect.height();
		// The visible area on each axis is the smaller of the ground view rectangle and the drawn
		// image.
		int visibleHeight = (int) (grounImageHeight < imageHeight ? grounImageHeight
				: imageHeight);
		int visibleWidth = (int) (grounImageWidth < imageWidth ? grounImageWidth
				: imageWidth);
		// Moves the scaled centre point to the middle of the visible area, taking off the
		// translation already held in matrix[2] and matrix[5]. For example, visible width 800,
		// scaled centre x 300 and translation 100 give deltaX 400 - 300 - 100 = 0.
		deltaX = (int) (visibleWidth / 2 - temp.x - matrix[2]);
		deltaY = (int) (visibleHeight / 2 - temp.y - matrix[5]);

		mGroundImage.getImageMatrix().postTranslate(deltaX, deltaY);
		mGroundImage.inValidateImageView();

		// Accessories get the same translation so they stay aligned with the ground image.
		for (ImageControl imageControl : mScreenControl.mImageControlArrayList) {
			imageControl.getImageMatrix().postTranslate(deltaX, deltaY);
			imageControl.inValidateImageView();
		}
	}

	/**
	 * Scales the ground image and all accessory images by the same factor about the origin, so
	 * they stay aligned.
	 */
	final void modifyImageRelativeScale(float scale) {
		mGroundImage.getImageMatrix().postScale(scale, scale);
		mGroundImage.inValidateImageView();

		for (ImageControl imageControl : mScreenControl.mImageControlArrayList) {
			imageControl.getImageMatrix().postScale(scale, scale);
			imageControl.inValidateImageView();

		}
	}

	/**
	 * Marks the edit as modified and restarts the idle timer, so the idle loops wait another 3000
	 * ms. A true flag also hides all views of the screen control.
	 */
	final void onBarChanged(boolean flag) {
		mModified = true;
		mPreOperateTime = System.currentTimeMillis();
		if (flag) {
			mScreenControl.hideAllView();
		}
		enterEditMode();
	}

	/**
	 * Acts only on the first call. It marks the lighten-eye entry as shown and swaps the more icon
	 * for the no-new drawable when the other entry is also shown. It then rebuilds the gallery
	 * adapter, using the beautify array in normal state and the face array otherwise. Any
	 * exception is logged and ignored.
	 */
	private void setNewStateBack() {
		if (!SettingUtil.getLightenEyeNewShowed()) {
			SettingUtil.setLightenEyeNewShowed(true);
			try {
				if (SettingUtil.getBoobsNewShowed()
						&& SettingUtil.getLightenEyeNewShowed()) {
					Drawable newDrawable = LayoutController.getSingleton()
							.getActivity().getResources()
							.getDrawable(R.drawable.expert_more_no_new);
					newDrawable.setBounds(0, 0,
							newDrawable.getMinimumWidth(),
							newDrawable.getMinimumHeight());
					TextView more = (TextView) LayoutController
							.getSingleton().getBottomLayout()
							.findViewById(R.id.expert_more_text);
					more.setCompoundDrawables(null, newDrawable, null, null);
				}
				// 是否是通常状态，并做相应处理
				if (LayoutController.getSingleton().isNormolState()) {
					BounceGalleryAdapter add = new BounceGalleryAdapter(
							LayoutController.getSingleton().getActivity(),
							R.array.photowonder_beautify_array, -1);
					LayoutController.getSingleton().getBounceGallery()
							.setAdapter(add);
					add.notifyDataSetChanged();
				} else {
					BounceGalleryAdapter add = new BounceGalleryAdapter(
							LayoutController.getSingleton().getActivity(),
							R.array.photowonder_face_array, -1);
					LayoutController.getSingleton().getBottomMenuFace()
							.setAdapter(add);
					add.notifyDataSetChanged();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Launches the shape guide activity only the first time and records that in default shared
	 * preferences with a synchronous commit. Returns true when the guide was launched and false
	 * otherwise.
	 */
	final boolean showGuide() {
		boolean show = true;
		Context act = LayoutController.getSingleton().getActivity();
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(act);
		if (!sp.getBoolean("guide_shape", false)) {
			Intent intent = new Intent(act, BeautifyGuideActivity.class);
			intent.putExtra("image_id", R.drawable.expert_guide_shape);
			intent.putExtra("text_id", R.string.guide_shape);
			intent.putExtra("tip", true);
			act.startActivity(intent);
			sp.edit().putBoolean("guide_shape", true).commit();
			mToastId = 0;
		} else {
			show = false;
		}
		return show;
	}

	int currentProgress = 0;

	/**
	 * Stores the slider value. It then either starts computing the lightened bitmap, on the first
	 * call after perform or reset, or merges the computed one with the original. The factor is 1 -
	 * progress/100, so progress 30 gives 0.7 and progress 100 gives 0. If merging throws or runs
	 * out of memory, the error is logged and the view keeps its previous bitmap.
	 */
	final void updateBitmap(int progress) {
		currentProgress = progress;
		if (mIsReturnOrinigal) {
			updateEffect();
			// Cleared as soon as the task starts, so slider moves during the computation start no
			// second task. They merge only once mResultBitmap is set.
			mIsReturnOrinigal = false;
		} else {
			if (mResultBitmap != null) {
				double factor = 1.0 - currentProgress / 100.0;
				try {
					Bitmap result = ImageProcessUtils.mergeBitmap(
							mOriginalBitmap, mResultBitmap, factor);
					mGroundImage.setBitmap(result);
					mGroundImage.refresh();
				} catch (Exception e) {
					e.printStackTrace();
				} catch (OutOfMemoryError e) {
					e.printStackTrace();
				}

			}
		}

	}

	private void updateEffect() {
		new EffectUpdateTask().executeOnThreadPool();

	}

	/**
	 * Computes the lightened bitmap off the UI thread from the ground image's current bitmap. It
	 * then applies it on the UI thread using whatever slider value is current by then.
	 */
	private class EffectUpdateTask extends ManagedAsyncTask<Void, Void, Void> {

		@Override
		protected Void doInBackground(Void... params) {
			mResultBitmap = ImageProcessUtils.lightenEye(mGroundImage
					.getBitmap());

			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			// Discards the result when the effect has ended or reset has run since the task
			// started.
			if (mIsTimeStop || mIsReturnOrinigal || mResultBitmap == null) {
				return;
			}
			double totalScale = 1.0 - currentProgress / 100.0;
			Bitmap result2 = ImageProcessUtils.mergeBitmap(mOriginalBitmap,
					mResultBitmap, totalScale);
			mGroundImage.setBitmap(result2);
			mGroundImage.refresh();
			if (mOriginalBitmap.isRecycled()) {
				mOriginalBitmap = null;
			}
		}

	}

	/**
	 * Places a horizontally mirrored copy of the accessory at both eyes. The mirror matrix is then
	 * reused as a scale of eye distance / accessory width / 2, so distance 200 and width 100 give
	 * 1.0. The final matrix is the ground image matrix pre-concatenated with that scale. Each
	 * anchor moves left by the integer half of the distance divided by 2.0, which is 50 pixels for
	 * distance 200.
	 */
	public void addingImageControl(Bitmap addingAccessory) {
		Matrix mirrorMatrix = new Matrix();
		mirrorMatrix.postScale(-1, 1);
		Bitmap mirror = Bitmap.createBitmap(addingAccessory, 0, 0,
				addingAccessory.getWidth(), addingAccessory.getHeight(),
				mirrorMatrix, true);

		// 缩放距离
		if (getEyeDistance() != 0) {
			float scale = (float) getEyeDistance() / addingAccessory.getWidth()
					/ SCALE_ADJUST;
			mirrorMatrix.reset();
			mirrorMatrix.postScale(scale, scale);
		}
		Matrix matrix = new Matrix(mScreenControl.getGroundImage()
				.getImageMatrix());
		matrix.preConcat(mirrorMatrix);
		Point leftPoint = new Point();
		Point rightPoint = new Point();

		leftPoint.x = (int) (mLeft.x - getEyeDistance() / 2 / SCALE_ADJUST);
		leftPoint.y = mLeft.y;
		rightPoint.x = (int) (mRight.x - getEyeDistance() / 2 / SCALE_ADJUST);
		rightPoint.y = mRight.y;
		mScreenControl.addShapeByFaceDetect(mirror, MyPoint
				.givePointBeforeTransform(leftPoint, mirrorMatrix),
				MyPoint.givePointBeforeTransform(rightPoint, mirrorMatrix),
				matrix, addingAccessory.getWidth());
	}

	@Override
	public void changePosition(int x, int y, int id) {
		// Id 0 updates the right eye and id 1 the left. Any other id is ignored.
		if (id == 0) {
			mRight.x = x;
			mRight.y = y;
		} else if (id == 1) {
			mLeft.x = x;
			mLeft.y = y;
		}
	}

	protected void hideFaceDetectionDialog() {
		if (mProgressDialog != null) {
			mProgressDialog.dismiss();
		}
	}

	@Override
	protected void update(MyPoint p1, MyPoint p2) {

	}

	@Override
	public void hideZoomView() {
		// mZoomViewHolder stays null until perform creates it, so zoom calls before that do
		// nothing.
		if (mZoomViewHolder != null)
			mZoomViewHolder.hideZoomView();
	}

	@Override
	public boolean onCancel() {
		mScreenControl.clearAddingAccessory();// 去掉所有的控制点，不添加
		mScreenControl.setmIsAddingAccessory(false);
		mScreenControl.setmIsLightenEye(false);
		// Stops the idle loop and makes a pending EffectUpdateTask drop its result before the
		// lightened bitmap is recycled.
		mIsTimeStop = true;
		if (mResultBitmap != null) {
			mResultBitmap.recycle();
			mResultBitmap = null;
		}
		return super.onCancel();
	}

	@Override
	public boolean onOk() {
		mScreenControl.clearAddingAccessory();// 去掉所有的控制点，不添加
		mScreenControl.setmIsAddingAccessory(false);
		mScreenControl.setmIsLightenEye(false);
		// Same teardown as onCancel before handing over to the base class's onOk.
		mIsTimeStop = true;
		if (mResultBitmap != null) {
			mResultBitmap.recycle();
			mResultBitmap = null;
		}
		return super.onOk();
	}

	@Override
	public void perform() {

		mToastId = 0;
		mLableResource = 0;
		mTitleResource = R.string.beautify_lighteneye;
		isShowGuide = false;
		super.perform();
		setNewStateBack();
		mSeekLayout.setVisibility(View.GONE);// 隐藏底部栏
		mUndoRedoLayout.setVisibility(View.GONE);// 隐藏底部栏
		// Switches the shared screen control into accessory mode with lighten-eye handling.
		mScreenControl.setmIsAddingAccessory(true);
		mScreenControl.setmIsLightenEye(true);
		mZoomViewHolder = new ZoomViewHolder(mLayoutController.getActivity());
		mGroundImage.initializeData();
		mGroundImage.setFlagZoom(true);
		mGroundImage.setFlagMove(true);
		mGroundImage.setFlagDoubleZoom(true);
		// A fresh accessory list is created before the accessory state is initialised, so controls
		// from an earlier session are not kept.
		mScreenControl.mImageControlArrayList = new ArrayList<ImageControl>();
		mScreenControl.initializeAddingAccessory();
		mScreenControl.initialAddingAccessoryState();
		mGroundImage.getImageView().setOnTouchListener(mScreenControl);

		View mLightenEyeLayout = LayoutController.getSingleton()
				.getLightenEyeLayout();
		mLightenEyeLayout.setVisibility(View.VISIBLE);
		mBtnOriginal = (RelativeLayout) mLightenEyeLayout
				.findViewById(R.id.expert_btn_original);
		mBtnOriginal.setVisibility(View.VISIBLE);
		mBtnOriginal.setOnTouchListener(this);
		mLightenEyeBar = (DegreeBarLayout) mLightenEyeLayout
				.findViewById(R.id.expert_seek_lighteneye);
		// Slider changes reach this effect through BarChangeListener.
		new SeekBarAction(mLightenEyeBar, new BarChangeListener(this), 0);

		// Both flags are reset here. If mIsTimeStop were still set from an earlier onOk or
		// onCancel, the new idle loop would exit at once. The first slider move must also compute
		// a fresh lightened bitmap.
		mIsReturnOrinigal = true;
		mIsTimeStop = false;
		mStartTime = System.currentTimeMillis();
		new IdleWatchTask(this).executeOnThreadPool();

	}

	@Override
	public void redo() {
	}

	/**
	 * Returns to the original bitmap. It resets the slider, recycles the lightened bitmap and sets
	 * mIsReturnOrinigal. The next slider change then recomputes the effect, and any task still
	 * running discards its result.
	 */
	@Override
	public void reset() {
		mLightenEyeBar.reset();
		enterEditMode();
		if (mResultBitmap != null) {
			mResultBitmap.recycle();
			mResultBitmap = null;
		}
		mPerformedBitmap = mOriginalBitmap;
		mGroundImage.setBitmap(mOriginalBitmap);
		mGroundImage.refresh();
		mIsReturnOrinigal = true;
	}

	/**
	 * Restarts the idle timer with the given time in milliseconds.
	 */
	@Override
	public void setLastOperaionTime(long time) {
		mPreOperateTime = time;
	}

	/**
	 * Shows a progress dialog with the face-detection text, which hideFaceDetectionDialog
	 * dismisses.
	 */
	protected void showFaceDetectionDialog() {
		mProgressDialog = ProgressDialog.show(mContext, null,
				mContext.getString(R.string.facedetetion_detecting));
	}

	@Override
	public void showZoomView(int x, int y, boolean left) {
		if (mZoomViewHolder != null) {
			mZoomViewHolder
					.showZoomView(x, y, left, mGroundImage.getImageMatrix());
		}
	}

	@Override
	public void stopUpdate(int progress, boolean fromUser) {

	}

	@Override
	public void undo() {
	}

	@Override
	public void update(int progress) {

	}

}
