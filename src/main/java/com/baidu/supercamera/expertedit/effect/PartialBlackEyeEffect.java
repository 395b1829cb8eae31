/*
 * Applies a darkening effect around both eyes of a photo and lets an intensity bar blend it with
 * the original. perform sets up the screen, then FaceDetectTask finds the eyes, places mirrored
 * eye markers and starts BackProcess, which polls for three seconds of idle time. The first
 * updateBitmap call starts EffectProcessTask, which processes circles around mLeft and mRight off
 * the UI thread and posts the result back; later calls blend original and result at the bar's
 * rate. mResultBitmap, mEffectTask and mIsTimeStop are shared between worker threads and the UI
 * thread, and reset, onOk and onCancel make late results be discarded.
 */
package com.baidu.supercamera.expertedit.effect;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.Rect;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.RelativeLayout;

import cn.garrilix.lib.filters.ImageProcessUtils;

import com.baidu.supercamera.R;
import com.baidu.supercamera.expertedit.BeautifyGuideActivity;
import com.baidu.supercamera.expertedit.GroundImage;
import com.baidu.supercamera.expertedit.ImageControl;
import com.baidu.supercamera.expertedit.MyPoint;
import com.baidu.supercamera.expertedit.ScreenControl;
import com.baidu.supercamera.expertedit.ZoomViewHolder;
import com.baidu.supercamera.expertedit.action.SeekBarAction;
import com.baidu.supercamera.expertedit.layout.DegreeBarLayout;
import com.baidu.supercamera.expertedit.layout.LayoutController;
import com.baidu.supercamera.utils.ManagedAsyncTask;

import java.util.ArrayList;

public class PartialBlackEyeEffect extends PartialEffect implements
		ZoomViewHolder.ZoomViewCallback {
	public static final float SCALE_REALTIME_RATE = 2.0f;
	/**
	 * Divisor applied to the eye distance when sizing and offsetting markers, so each works with
	 * half of that distance.
	 */
	private static final float SCALE_ADJUST = 2.0f;
	protected float mEffectRoundFactor = 0;
	private ZoomViewHolder mZoomViewHolder = null;

	protected static ArrayList mImageList = new ArrayList();

	/**
	 * 处理后的图片
	 */
	Bitmap mResultBitmap;
	DegreeBarLayout mBlackEyeBar;
	/**
	 * 是否停止后台计时
	 */
	boolean mIsTimeStop = false;
	/**
	 * 记录最后一次操作时间
	 */
	public double mPreOperateTime;
	double mStartTime;
	private ProgressDialog mProgressDialog;
	/**
	 * 左右眼坐标
	 */
	Point mLeft = new Point();
	Point mRight = new Point();
	/**
	 * 中心坐标
	 */
	int mCenterX;
	int mCenterY;
	/**
	 * 是否返回原图
	 */
	private boolean mIsReturnOrinigal = true;
	/**
	 * seekbar 当前进度值
	 */
	int currentProgress = 0;
	private final EffectView mEffectView = new EffectView();
	/** The processing whose result may still be taken; a reset drops it. */
	private EffectProcessTask mEffectTask;

	/** Shows EffectProcessTask's work from its thread: the processing dialog while it runs, then its result. */
	private class EffectView {
		private Dialog mDialog;
		private Bitmap mEffectBitmap;

		void startAnimation() {
			// The dialog is assigned inside the posted runnable; stopAnimation posts to the same
			// view afterwards, so the queue runs the show before the dismiss and mDialog is set by
			// then.
			mGroundImage.getImageView().post(() -> (mDialog = mLayoutController.getEffectProcessingDialog()).show());
		}

		void stopAnimation() {
			mGroundImage.getImageView().post(() -> mDialog.dismiss());
		}

		void setmEffectBitmap(Bitmap bitmap) {
			mEffectBitmap = bitmap;
		}

		/** Blends the result in at the bar's position, unless a reset, OK or cancel dropped it meanwhile. */
		void startRoundChangeAnimation() {
			// Captures the bitmap now so the posted check compares this instance with whatever
			// mResultBitmap holds when the runnable runs.
			Bitmap bitmap = mEffectBitmap;
			mGroundImage.getImageView().post(() -> {
				if (bitmap == mResultBitmap) {
					// mIsReturnOrinigal is already false here, so this call blends instead of
					// starting another task.
					updateBitmap(currentProgress);
				}
			});
		}
	}

	/** The effect is still on screen (neither OK nor cancel has ended it). */
	private boolean isAdded() {
		return !mIsTimeStop;
	}

	public PartialBlackEyeEffect() {
		super();
		mToastId = 0;
		mTouchType = 2;
	}

	final int getEyeDistance() {
		// Integer Euclidean distance, truncated: left (100,200) and right (160,280) give sqrt(3600
		// + 6400) = 100.
		return (int) Math.sqrt((mLeft.x - mRight.x) * (mLeft.x - mRight.x)
				+ (mLeft.y - mRight.y) * (mLeft.y - mRight.y));
	}

	/**
	 * 平移图片及所有配件，使中心坐标位于显示区域中心
	 */
	final void modifyImageRelativePosition(int distanceX, int distanceY,
			int offSet) {
		// Android Matrix layout: a[0] and a[4] are the x and y scales, a[2] and a[5] the
		// translations, a[8] the last perspective value.
		float a[] = new float[9];
		mGroundImage.getImageMatrix().getValues(a);

		float dstimageH = mGroundImage.bmpHeight * a[8] * a[4];
		float dstimageW = mGroundImage.bmpWidth * a[8] * a[0];
		Point centPt = new Point(); 
		centPt.x =  (int) (mCenterX * a[8] * a[4]);
		centPt.y =  (int)  (mCenterY * a[8] * a[4]);
		Rect rect2 = mScreenControl.getGroundImage().getGrounImageRect();
		float w = rect2.width();
		float h = rect2.height();
		// When the displayed image is smaller than the ground rectangle, its own size is used, so
		// the centre point is placed at the middle of the image.
		if (h >= dstimageH)
			h = dstimageH;
		if (w >= dstimageW)
			w = dstimageW;

		// The incoming distances are replaced here; e.g. w = 800, centPt.x = 300, a[2] = 50 gives
		// 400 - 300 - 50 = 50, moving the centre point to x = 400.
		distanceX = (int) ((int) w / 2 - centPt.x - a[2]);
		distanceY = (int) ((int) h / 2 - centPt.y - a[5]);

		// The same translation goes to the ground image and every accessory so markers stay
		// aligned with the photo.
		mGroundImage.getImageMatrix().postTranslate(distanceX, distanceY);
		mGroundImage.inValidateImageView();
		for (ImageControl ic : mScreenControl.mImageControlArrayList) {
			ic.getImageMatrix().postTranslate(distanceX, distanceY);
			ic.inValidateImageView();
		}
	}

	// 缩放图片及所有配件
	final void modifyImageRelativeScale(float scale) {
		// postScale without a pivot scales about the view origin, not the image centre.
		mGroundImage.getImageMatrix().postScale(scale, scale);

		mGroundImage.inValidateImageView();
		for (ImageControl ic : mScreenControl.mImageControlArrayList) {
			ic.getImageMatrix().postScale(scale, scale);
			ic.inValidateImageView();
		}
	}

	final void onBarChanged(boolean state) {
		mModified = true;
		// Restarts the idle timer BackProcess watches.
		mPreOperateTime = System.currentTimeMillis();

		if (state) {
			mScreenControl.hideAllView();
		}

		enterEditMode();

	}

	/** when user first using, guide them to understand this function. */
	final boolean showGuide() {
		boolean ret = true;
		Context activity = LayoutController.getSingleton().getActivity();
		SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(activity);

		// The guide opens only while the flag is unset; commit writes it at once, so it never
		// shows twice. Returns true only when the guide was started.
		if (!prefs.getBoolean("guide_blackeye", false)) {
			Intent intent = new Intent(activity, BeautifyGuideActivity.class);
			intent.putExtra("image_id", R.drawable.blackeye_guide);
			intent.putExtra("text_id", R.string.adjust_mode_blackeye_guide);
			intent.putExtra("tip", true);
			activity.startActivity(intent);

			prefs.edit().putBoolean("guide_blackeye", true).commit();
			mToastId = 0;
		} else {
			ret = false;
		}
		return ret;

	}

	/**
	 * 根据比率的变化来改变图片
	 * 
	 * @param progress seekbar 当前进度值
	 */
	final void updateBitmap(int progress) {
		currentProgress = progress;
		// With the flag set and no result, nothing is blended; the task's posted callback calls
		// this method again once the result exists.
		if(mIsReturnOrinigal) {
			updateEffect();
			mIsReturnOrinigal = false;
		} else if (mResultBitmap != null) {
			// progress 0 gives rate 1.0, 30 gives 0.7, 100 gives 0.0, passed with the original
			// first.
			double rate = 1.0 - progress / 100.0;
			try {
				Bitmap currentBm = ImageProcessUtils.mergeBitmap(mOriginalBitmap,
						mResultBitmap, rate);
				mGroundImage.setBitmap(currentBm);
				mGroundImage.refresh();
			} catch (Exception e) {
				e.printStackTrace();
			} catch (OutOfMemoryError error) {
				error.printStackTrace();
			}
		}
	}

	/** Darker irises within the eye markers (a quarter of the eye distance around each eye); the rest as it is. */
	private Bitmap delethymia(Bitmap bitmap) {
		Bitmap dark = ImageProcessUtils.delethymia(bitmap);
		Bitmap result = bitmap.copy(Bitmap.Config.ARGB_8888, true);
		Path eyes = new Path();
		eyes.addCircle(mLeft.x, mLeft.y, getEyeDistance() / 4f, Path.Direction.CW);
		eyes.addCircle(mRight.x, mRight.y, getEyeDistance() / 4f, Path.Direction.CW);
		Canvas canvas = new Canvas(result);
		// Clipping to the union of both circles limits the processed pixels to those regions;
		// outside them the copy keeps the input pixels. An eye distance of 0 gives radius 0, so
		// nothing is drawn.
		canvas.clipPath(eyes);
		canvas.drawBitmap(dark, 0, 0, null);
		// Safe to release once its pixels are drawn into result.
		dark.recycle();
		return result;
	}

	private void updateEffect() {
		// Replacing the field makes any earlier, still-running task's result fail the identity
		// check.
		mEffectTask = new EffectProcessTask();
		mEffectTask.executeOnThreadPool();
	}

	private class EffectProcessTask extends ManagedAsyncTask<Void, Void, Void> {

		// 生成处理结果并播放动画
		@Override
		protected Void doInBackground(Void... params) {
			PartialBlackEyeEffect.this.mEffectView.startAnimation();

			// The previous result is recycled when it is replaced on the UI thread.
			Bitmap result = delethymia(mOriginalBitmap);
			PartialBlackEyeEffect.this.mEffectView.stopAnimation();
			if (result != null) {
				mGroundImage.getImageView().post(() -> {
					// A reset (field cleared or replaced) or OK/cancel (mIsTimeStop set) makes
					// this result stale; it is recycled instead of shown.
					if (mEffectTask != this || !isAdded()) {
						result.recycle();
						return;
					}
					if (mResultBitmap != null) {
						mResultBitmap.recycle();
					}
					mResultBitmap = result;
					PartialBlackEyeEffect.this.mEffectView.setmEffectBitmap(mResultBitmap);
					PartialBlackEyeEffect.this.mEffectView.startRoundChangeAnimation();
				});
			}
			return null;
		}
	}

	/**
	 * 按双眼位置添加翻转后的配件图片
	 * 
	 * @param bitmap 配件图片
	 */
	public void addingImageControl(Bitmap bitmap) {
		Matrix matrix = new Matrix();
		// This mirror is used only for tempBitmap; when the eye distance is non-zero the same
		// matrix is then reset to a uniform scale, otherwise it keeps the (-1, 1) scale.
		matrix.postScale(-1, 1);

		Bitmap tempBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),
				bitmap.getHeight(), matrix, true);

		if (getEyeDistance() != 0) {
			// Eye distance 100 and bitmap width 50 give 100 / 50 / 2 = 1.0.
			float newScale = (float) getEyeDistance() / bitmap.getWidth() / SCALE_ADJUST;
			matrix.reset();
			matrix.postScale(newScale,  newScale);

		}

		Matrix newMatrix = new Matrix(mScreenControl.getGroundImage()
				.getImageMatrix());
		// preConcat applies the sizing matrix before the ground image's transform, in bitmap
		// coordinates.
		newMatrix.preConcat(matrix);
		Point lPoint = new Point();
		Point rPoint = new Point();
		// The integer half of the eye distance is halved again: distance 101 gives 50 / 2 = 25
		// pixels left of each eye.
		lPoint.x = (int) (mLeft.x - getEyeDistance() / 2 / SCALE_ADJUST);
		lPoint.y = mLeft.y;
		rPoint.x = (int) (mRight.x - getEyeDistance() / 2 / SCALE_ADJUST);
		rPoint.y = mRight.y;
		
		mScreenControl.addShapeByFaceDetect(tempBitmap,
				MyPoint.givePointBeforeTransform(lPoint, matrix),
				MyPoint.givePointBeforeTransform(rPoint, matrix), newMatrix,
				bitmap.getWidth());
	}

	@Override
	public void changePosition(int x, int y, int type) {
		// These points drive marker placement and the processed circles; after the first
		// processing, moves take effect only once reset sets mIsReturnOrinigal again.
		switch (type) {
		case 0: // right
			mRight.x = x;
			mRight.y = y;
			break;
		case 1: // left
			mLeft.x = x;
			mLeft.y = y;
			break;
		default:
			break;
		}
	}

	protected static class BackProcess extends ManagedAsyncTask<Void, Void, Void> {
		final PartialBlackEyeEffect effect;

		protected BackProcess(PartialBlackEyeEffect effect1) {
			effect = effect1;
		}

		protected Void doInBackground(Void... params) {
			// Polls once a second until onOk or onCancel sets mIsTimeStop, so it ends at most
			// about a second later.
			while (!effect.mIsTimeStop) {
				try {
					Thread.sleep(1000L);
				} catch (InterruptedException e) {
					// Interruption is only printed; the loop keeps going.
					e.printStackTrace();
				}

				// 距最后一次操作超过3秒时通知
				if (effect.mScreenControl.mIsShapeShow) {
					if (System.currentTimeMillis() - effect.mPreOperateTime >= 3000) {
						// Publishes on every poll while the shapes are shown and three seconds
						// have passed since the last operation, not just once.
						publishProgress();
					}
				}

			}
			return null;
		}

		protected void onProgressUpdate(Void... values) {
		}
	}

	protected void showFaceDetectionDialog() {
		// Called from FaceDetectTask.onPreExecute, on the UI thread.
		mProgressDialog = ProgressDialog.show(mContext, null,
				mContext.getString(R.string.dialog_waiting_tip));
	}

	protected void hideFaceDetectionDialog() {

		if (mProgressDialog != null)
			mProgressDialog.dismiss();
	}

	@Override
	public void hideZoomView() {
		if (mZoomViewHolder != null) {
			mZoomViewHolder.hideZoomView();
		}
	}

	@Override
	public boolean onCancel() {
	    // onOk repeats this cleanup: leave accessory and eye modes, stop BackProcess, make posted
	    // results be discarded, then free the result before the superclass runs.
	    mScreenControl.clearAddingAccessory();
	    mScreenControl.setmIsAddingAccessory(false);
	    mScreenControl.setmIsBlackEye(false);
	    mIsTimeStop = true;
	    if (mResultBitmap != null) {
	        mResultBitmap.recycle();
            mResultBitmap = null;
        }
        return super.onCancel();
    }

    @Override
    public boolean onOk() {
    	mScreenControl.clearAddingAccessory();
        mScreenControl.setmIsAddingAccessory(false);
        mScreenControl.setmIsBlackEye(false);
        mIsTimeStop = true;
        if (mResultBitmap != null) {
            mResultBitmap.recycle();
            mResultBitmap = null;
        }
        return super.onOk();
	}

	@Override
	public void perform() {
		// These resources are set before super.perform; the seek and undo/redo layouts are hidden
		// after it.
		mToastId = 0;
		mLableResource = 0;
		mTitleResource = R.string.adjust_mode_blackeye_title;
		isShowGuide = false;
		super.perform();
		mSeekLayout.setVisibility(View.GONE);
		mUndoRedoLayout.setVisibility(View.GONE);

		mScreenControl.setmIsAddingAccessory(true);
		mScreenControl.setmIsBlackEye(true);

		mZoomViewHolder = new ZoomViewHolder(mLayoutController
				.getActivity());
		mGroundImage.initializeData();
		final ScreenControl sc = mScreenControl;
		final GroundImage gI = mGroundImage;
		gI.setFlagZoom(true);
		gI.setFlagMove(true);
		gI.setFlagDoubleZoom(true);
		// A fresh list, so the accessories moved and scaled by the methods above are only those
		// added in this run.
		sc.mImageControlArrayList = new ArrayList();
		sc.initializeAddingAccessory();
		sc.initialAddingAccessoryState();
		// Touches on the image go to ScreenControl, which moves the markers.
		gI.getImageView().setOnTouchListener(sc);

		View viewResource = LayoutController.getSingleton()
				.getBlackEyeLayout();
		viewResource.setVisibility(View.VISIBLE);
		mBtnOriginal = (RelativeLayout) viewResource
				.findViewById(R.id.btnOriginalView);
		mBtnOriginal.setVisibility(View.VISIBLE);
		mBtnOriginal.setOnTouchListener(this);
		mBlackEyeBar = (DegreeBarLayout) viewResource
				.findViewById(R.id.blackeye_intensity_bar);
		new SeekBarAction(mBlackEyeBar, new BlackEyeBarListener(this), 0);

		// 超时判断
		mStartTime = System.currentTimeMillis();
		// Detection starts last, after the bar and touch handling are wired.
		new FaceDetectTask().executeOnThreadPool();
	}

	/**
	 * 进入时检测人脸并定位双眼
	 */
	private class FaceDetectTask extends ManagedAsyncTask<Void, Void, Void> {

		@Override
		protected void onPreExecute() {
			showFaceDetectionDialog();
		}

		@Override
		protected Void doInBackground(Void... params) {
			// Set for the duration of detection and cleared in onPostExecute.
			InterActiveZoomView.mFlagDownByPress = true;
			// loading detect face
			if (mScreenControl
					.loadingDetectParams(GlobalConstant.BLACKEYE_DETECT)
					&& PartialBlackEyeEffect.this.isAdded()) {
				if (mZoomViewHolder != null)
					mGroundImage.getImageView().post(() -> mZoomViewHolder.showZoomView(GlobalConstant.BLACKEYE_IMAGE,
							GlobalConstant.BLACKEYE_RANDOM_POS,
							GlobalConstant.POS_RIGHT,
							mGroundImage.getImageMatrix()));

				// begin to detect face
				int i = mScreenControl.faceDetect();
				System.out.println(i + " found!");

				mScreenControl.updateAddingAccessoryData();
			}

			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			hideFaceDetectionDialog();
			hideZoomView();
			showGuide();

			// AddingMode is set only if the effect is still open, but the toasts show regardless;
			// a failure and a zero count can both toast.
			if (mScreenControl.mBlackEyeModeDone) {
				if (isAdded()) {
					mScreenControl.AddingMode = ScreenControl.ADDINGACCESSORY_DONE;
				}

			}
			if (mScreenControl.mBlackEyeModeFailed) {
				if (isAdded()) {
					mScreenControl.AddingMode = ScreenControl.ADDINGACCESSORY_FAILED;
				}
				android.widget.Toast.makeText(mLayoutController.getActivity(),
						R.string.screen_facedetect_illegal,
						android.widget.Toast.LENGTH_LONG).show();
			}
			if (mScreenControl.mAccessoryNum == 0) {
				if (isAdded()) {
					mScreenControl.AddingMode = ScreenControl.ADDINGACCESSORY_FAILED;
				}
				android.widget.Toast.makeText(mLayoutController.getActivity(),
						R.string.screen_facedetect_failed,
						android.widget.Toast.LENGTH_LONG).show();
			}
			InterActiveZoomView.mFlagDownByPress = false;
			// Places markers from the detected eyes, then starts the idle loop; if OK or cancel
			// already ran, that loop exits after its first poll.
			addingImageControl(mScreenControl.mBmpTag);

			BackProcess bp1 = new BackProcess(PartialBlackEyeEffect.this);
			bp1.executeOnThreadPool();
			super.onPostExecute(result);
		}

	}

	@Override
	public void showZoomView(int x, int y, boolean left) {
		if (mZoomViewHolder != null) {
			mZoomViewHolder.showZoomView(x, y, left,
					mGroundImage.getImageMatrix());
		}
	}

	@Override
	public void stopUpdate(int progress, boolean fromUser) {
	}

	@Override
	public void redo() {
	}

	@Override
	public void undo() {
	}

	@Override
	public void update(int progress) {
	}

	@Override
	protected void update(MyPoint start, MyPoint stop) {
	}


	@Override
	public void reset() {
		mBlackEyeBar.reset();
		enterEditMode();
		// Clearing the task means an in-flight result is recycled when it arrives instead of
		// replacing the original.
		mEffectTask = null;
		if(mResultBitmap != null) {
			mResultBitmap.recycle();
			mResultBitmap = null;
		}
		mPerformedBitmap = mOriginalBitmap;
        mGroundImage.setBitmap(mOriginalBitmap);
        mGroundImage.refresh();
		// The next bar move reprocesses using the current eye positions.
		mIsReturnOrinigal = true;
	}

	@Override
	public void setLastOperaionTime(long time1) {
		// Lets callers restart the idle timer BackProcess checks.
		mPreOperateTime = time1;
	}

}
