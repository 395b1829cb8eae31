/*
 * Lets the user place two translucent circles over a photo and, through a seek bar, locally
 * magnify the picture under each one. perform snapshots the ground bitmap into an original and a
 * working pixel buffer, sets up the seek bar and reset button, and adds the two circle overlays
 * through initialAccessory. When the seek bar stops, stopUpdate refills the working buffer from
 * the snapshot and maps each remaining circle's centre and scale into bitmap pixels. It then runs
 * complexMagnify, which copies a square around the centre, hands it to CMTProcessor.eyeEnlarge and
 * writes it back. Moving or deleting a circle zeroes the seek bar, and onOk and onCancel detach
 * the screen-control callback and restore the move button.
 */
package com.baidu.supercamera.expertedit.effect;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.garrilix.lib.ScreenInfo;
import cn.garrilix.lib.SettingUtil;
import cn.garrilix.lib.filters.CMTProcessor;

import com.baidu.supercamera.R;
import com.baidu.supercamera.expertedit.AccessoryImage;
import com.baidu.supercamera.expertedit.MyPaint;
import com.baidu.supercamera.expertedit.MyPoint;
import com.baidu.supercamera.expertedit.ScreenControl.ScreenControlCallback;
import com.baidu.supercamera.expertedit.action.BounceGalleryAdapter;
import com.baidu.supercamera.expertedit.action.SeekBarAction;
import com.baidu.supercamera.expertedit.layout.BeautifySeekLayout;
import com.baidu.supercamera.expertedit.layout.LayoutController;
import com.baidu.supercamera.expertedit.layout.MosaicUndoRedoLayout;
import com.baidu.supercamera.utils.ResourceBitmapLoader;

import java.util.ArrayList;

/**
 * 局部丰胸
 *
 */
public class PartialBoobsEnlargeEffect extends PartialEffect implements ScreenControlCallback {
	
	protected String TAG = "PartialBoobsEnlargeEffect_OK";
	
	
	/**
	 * Start positions of the two circles in bitmap pixels, computed by initialAccessory.
	 */
	private Point mLeft = new Point();
	private Point mRight = new Point();
	private Button mResetButton = null;
	
	/**
	 * Base of the strength passed to eyeEnlarge, which receives 0.3 times (1 + level), so level
	 * 0.5 gives 0.45.
	 */
	private static final float ALG_BASE_SCALE = 0.3f; // 效果底层缩放比例

	/**
	 * Side of the circle bitmap in pixels. It is half the shorter image side but never less than a
	 * third of the screen width, and enlarge uses it to turn an overlay's scale into a radius.
	 */
	private int mInitialBoobsCircleSize;

	/**
	 * mOriginalPixels is the ground bitmap as read in perform, and mPerformedPixels is the working
	 * copy. Both hold mWidth*mHeight ints in row-major order.
	 */
	private int[] mOriginalPixels, mPerformedPixels;
	private int mWidth, mHeight;

	private AccessoryImage mAccessoryImage1, mAccessoryImage2;

	public PartialBoobsEnlargeEffect() {
		mToastId = R.string.toast_blur_warning;
		mShowToast = false;
		mTouchType = 1;
		mEffectRoundFactor = .7f;
		MAX_FINGER_ROUND = mContext.getResources().getInteger(
				R.integer.boobs_enlarge_MAX_FINGER_ROUND);
		MIN_FINGER_ROUND = mContext.getResources().getInteger(
				R.integer.boobs_enlarge_MIN_FINGER_ROUND);
		// Integer mean of the two resource limits, e.g. 60 and 20 give 40.
		MID_FINGER_ROUND = (MAX_FINGER_ROUND + MIN_FINGER_ROUND) / 2;
		
		mLableResource = 0;
		mTitleResource = R.string.title_boobs_enlarge_effect;
				
		isShowGuide = true;
		mKey = "guide_boobs_enlarge";
		mDrawableId = R.drawable.guide_miniboobs;
		mDrawableId2 = R.drawable.guide_miniboobs2;
		mTipsId=R.string.guide_boobs_enlarge_tips;
		mShowCommonTips=false;
	}

	// 将boobsRound半径的区域正向赋值到smallRoundPixels中
	private int ForwardAssignment(int[] originalPixels, int[] smallRoundPixels, int y, int x, int boobsRound, int screenWidth, int screenHeight) {
		// The square of side 2*boobsRound centred on (x, y) must lie inside the image, and the
		// upper edges use >=. Otherwise it returns 0 without copying anything.
		if (y - boobsRound < 0 || y + boobsRound >= screenHeight || x - boobsRound < 0 || x + boobsRound >= screenWidth) {
			return 0;
		}
		for (int i = y - boobsRound; i < y + boobsRound; i++) {
			for (int j = x - boobsRound; j < x + boobsRound; ++j) {
				// Destination index is row*(2*boobsRound)+column, written with a shift: r=3,
				// i=y-1, j=x+2 gives row 2, column 5, index 12+5=17.
				smallRoundPixels[((i + boobsRound - y) << 1) * boobsRound + (j + boobsRound - x)] = originalPixels[i * screenWidth + j];
			}
		}
		return 1;
	}

	// 画一个bitmap
	private Bitmap createBoobsCircle(int boobsRound) {
		// Square bitmap of side boobsRound: a translucent filled oval inset 2 px, then an opaque 2
		// px ring of radius side/2-2. midPointY reads the width, which equals the height here.
		Bitmap dst = Bitmap.createBitmap(boobsRound, boobsRound, Bitmap.Config.ARGB_8888);
		int midPointX = dst.getWidth() / 2;
		int midPointY = dst.getWidth() / 2;
		int radiusX = dst.getWidth() / 2 - 2;
		Canvas canvas = new Canvas(dst);
		Paint paint = new MyPaint();
		paint.setStyle(Paint.Style.FILL);
		paint.setARGB(0x6f, 0x00ff, 0x00ff, 0x00ff);
		canvas.drawOval(new RectF(2, 2, dst.getWidth() - 2, dst.getHeight() - 2), paint);
		paint.setStyle(Paint.Style.STROKE);
		paint.setARGB(0xff, 0x00ff, 0x5c, 0x00bc);
		paint.setStrokeWidth(2);
		canvas.drawCircle(midPointX, midPointY, radiusX, paint);

		return dst;
	}

	/**
	 * 初始化贴纸工具
	 */
	private void initialAccessory() {
		int size;
		Bitmap newBit;
		Matrix pointMatrix;
		int someDis;
		// size is the shorter side of the ground bitmap.
		size = mScreenControl.getGroundImageBitmap().getHeight();
		if (mScreenControl.getGroundImageBitmap().getHeight() > mScreenControl.getGroundImageBitmap().getWidth()) {
			size = mScreenControl.getGroundImageBitmap().getWidth();
		}
		mInitialBoobsCircleSize = size / 2;
		if (mInitialBoobsCircleSize <= ScreenInfo.getScreenWidth() / 3) {
			mInitialBoobsCircleSize = ScreenInfo.getScreenWidth() / 3;
		}
		// Both overlays share this one bitmap and cannot be rotated.
		newBit = createBoobsCircle(mInitialBoobsCircleSize);
		mAccessoryImage1 = mScreenControl.addAccessory(newBit);
		mAccessoryImage1.setEnableRotate(false);
		mAccessoryImage2 = mScreenControl.addAccessory(newBit);
		mAccessoryImage2.setEnableRotate(false);

		/* initialize the ImageView matrix */
		pointMatrix = new Matrix(mScreenControl.getGroundImage().getImageMatrix());
		pointMatrix.preConcat(new Matrix());
		someDis = size / 8;
		
		// For an 800x1200 image size is 800, so both circles get y=600-100=500, left
		// x=400-50-200=150 and right x=400+50=450.
		mLeft.y = mScreenControl.getGroundImageBitmap().getHeight() / 2 - size / 8;
		mRight.y = mLeft.y;
		mLeft.x = mScreenControl.getGroundImageBitmap().getWidth() / 2 - someDis / 2 - size / 4;
		mRight.x = mScreenControl.getGroundImageBitmap().getWidth() / 2 + someDis / 2;


		// Offset subtracted from both translations, applied before the view matrix so it is in
		// bitmap pixels.
		int histx = mInitialBoobsCircleSize / 2 - size / 8;

		Matrix modelMatrix, tempMatrix;
		modelMatrix = new Matrix();
		modelMatrix.set(pointMatrix);
		modelMatrix.preTranslate(mLeft.x - histx, mLeft.y - histx);
		mAccessoryImage1.setImageViewMatrix(modelMatrix);

		tempMatrix = new Matrix();
		tempMatrix.set(pointMatrix);
		tempMatrix.preTranslate(mRight.x - histx, mRight.y - histx);
		mAccessoryImage2.setImageViewMatrix(tempMatrix);

		// 变小为原来的一半
		float scaleFactor = (float) (size / 2) / mInitialBoobsCircleSize * 0.5f;
		mAccessoryImage1.scaleImageViewNoLimit(scaleFactor);
		mAccessoryImage2.scaleImageViewNoLimit(scaleFactor);
		mAccessoryImage1.inValidateImageView();
		mAccessoryImage2.inValidateImageView();
		// Flag and middle markers are shown for the last index of mImageControlArrayList.
		mScreenControl.mAccessoryFlag.show(mScreenControl.mImageControlArrayList.size() - 1);
		mScreenControl.mAccessoryMiddle.show(mScreenControl.mImageControlArrayList.size() - 1);
	}

	// 进度条归零
	private void resetProgress() {
		if (null != mSeekLayout) {
			mSeekLayout.getSeekBar().setProgress(0);
		}
	}

	private void setNewStateBack(){
		// Runs only while the stored flag is unset, and the flag is written before the menu work.
		if (!SettingUtil.getBoobsNewShowed()) {
			SettingUtil.setBoobsNewShowed(true);

			try{
				// When this flag and the lighten-eye flag are both set, the beautify button gets
				// the icon_bottomtab_new drawable on top. The gallery adapter is then rebuilt from
				// the array that matches the current state.
				if (SettingUtil.getBoobsNewShowed() && SettingUtil.getLightenEyeNewShowed()) {
					Drawable nowDrawble = LayoutController.getSingleton().getActivity().getResources()
							.getDrawable(R.drawable.icon_bottomtab_new);
					nowDrawble.setBounds(0, 0, nowDrawble.getMinimumWidth(), nowDrawble.getMinimumHeight());
					TextView nowText = (TextView) LayoutController.getSingleton().getBottomLayout()
							.findViewById(R.id.beautify_btn);
					nowText.setCompoundDrawables(null, nowDrawble, null, null);
				}
				if (LayoutController.getSingleton().isNormolState()) {
					BounceGalleryAdapter pic = new BounceGalleryAdapter(LayoutController.getSingleton().getActivity(),
							R.array.photowonder_beautify_array, -1);

					LayoutController.getSingleton().getBounceGallery().setAdapter(pic);
					pic.notifyDataSetChanged();
				}
				else {
					BounceGalleryAdapter pic = new BounceGalleryAdapter(LayoutController.getSingleton().getActivity(),
							R.array.photowonder_face_array, -1);

					LayoutController.getSingleton().getBottomMenuFace().setAdapter(pic);
					pic.notifyDataSetChanged();
				}
			}catch(Exception e){
				e.printStackTrace();
			}

		}
	}

	private void updatePerformedPixels() {
		// mPerformedPixels must hold at least width*height ints of the current ground bitmap.
		Bitmap bitmap = mGroundImage.getBitmap();
		int w = bitmap.getWidth();
		int h = bitmap.getHeight();
		bitmap.getPixels(mPerformedPixels, 0, w, 0, 0, w, h);
	}

	// 将小数组中的内容(半径为radius区域)赋值到larger数组中
	void ReverseAssignment(int[] larger, int[] smaller, int y, int x, int radius, int screenWidth, int screenHeight) {
		// There is no bounds check here. Callers must first get 1 from ForwardAssignment with the
		// same centre and radius, and the row stride radius<<1 matches its layout.
		for (int i = y - radius; i < y + radius; i++) {
			for (int j = x - radius; j < x + radius; ++j) {
				larger[i * screenWidth + j] = smaller[((i + radius - y)) * (radius << 1) + (j + radius - x)];
			}
		}
	}

	// 局部放大圆形区域
	void complexMagnify(int[] ret, int screenWidth, int screenHeight, int x, int y, int round, float level) {
		// Here x is the row and y the column, checked against height and width, which is how
		// enlarge passes them. Level 0, or a base circle that reaches an edge, leaves ret
		// unchanged.
		if (x - round < 0 || x + round >= screenHeight || y - round < 0 || y + round >= screenWidth || 0 == level) {
			return;
		}
		// Requested radius grows with level: round 100 at level 0.5 gives 150.
		int workRadius = (int) (round + round * level);
		float effectLevel = level;
		while (true) {
			// 尺寸乘2
			int newRound2 = workRadius << 1;
			// (2r)*(2r) ints, one square of side 2*workRadius.
			int[] smallPixels = new int[(newRound2 << 1) * workRadius];

			if (ForwardAssignment(ret, smallPixels, x, y, workRadius, screenWidth, screenHeight) == 1) {
				// Strength uses the requested level even after the radius has been shrunk.
				float algLevel = (ALG_BASE_SCALE * (1.0f + level));

				// Square of side 2r with centre (r, r) and radius r, so the effect spans the whole
				// copied square.
				CMTProcessor.eyeEnlarge(smallPixels, newRound2, newRound2, workRadius, workRadius, workRadius, algLevel);

				ReverseAssignment(ret, smallPixels, x, y, workRadius, screenWidth, screenHeight);
				break;
			}
			// 区域越界时降低级别，缩小范围后重试
			effectLevel -= 0.1;
			workRadius = (int) (round + round * Math.max(effectLevel, 0));
		}
	}

	/* eventPoint: view coordinate */
	public void enlarge(Bitmap bitmap, MyPoint eventPoint, float widthScale, float leftRightSeekbarProgress) {
		int circleX, circleY, circleRoundScaled;

		float[] ImageMatrixValues;

		ImageMatrixValues = new float[9];
		// View to bitmap: subtract the translation (entries 2 and 5) and divide by scale entry 0
		// on both axes, which treats x and y scale as equal with no rotation.
		mGroundImage.getImageMatrix().getValues(ImageMatrixValues);
		circleX = (int) ((eventPoint.x - ImageMatrixValues[2]) / ImageMatrixValues[0]);
		circleY = (int) ((eventPoint.y - ImageMatrixValues[5]) / ImageMatrixValues[0]);

		// widthScale is the overlay's scale relative to the image, so size*widthScale is the
		// circle's diameter in bitmap pixels; 400*0.5 gives radius 100.
		circleRoundScaled = (int) (mInitialBoobsCircleSize * widthScale) / 2;

		// Row first, then column, as complexMagnify expects, and the whole buffer is written back
		// to the bitmap.
		complexMagnify(mPerformedPixels, mWidth, mHeight, circleY, circleX, circleRoundScaled, leftRightSeekbarProgress);
		bitmap.setPixels(mPerformedPixels, 0, mWidth, 0, 0, mWidth, mHeight);
	}

	@Override
	protected String getTag() {
		return TAG;
	}

	@Override
	public void onAccessoryDeleted(AccessoryImage deleted) {
		// Dropping the reference makes stopUpdate and onSingleTapped skip this circle, and the
		// reset button lets both be recreated.
		if (mAccessoryImage1 == deleted) {
			mAccessoryImage1 = null;
			mResetButton.setVisibility(View.VISIBLE);
			resetProgress();
		}
		else if (mAccessoryImage2 == deleted) {
			mAccessoryImage2 = null;
			mResetButton.setVisibility(View.VISIBLE);
			resetProgress();
		}
	}

	@Override
	public void onAccessoryMoved(AccessoryImage moved) {
		// Any move of a circle sets the seek bar back to zero.
		resetProgress();
	}

	@Override
	public boolean onCancel() {
		mScreenControl.clearAddingAccessory();
		mScreenControl.setmIsAddingAccessory(false);
		mScreenControl.setmIsAddingBlush(false);
		mScreenControl.addScreenControlCallback(null);
		mResetButton.setVisibility(View.GONE);
		mMoveBtn.setVisibility(View.VISIBLE);
		// With the buffers gone, stopUpdate returns early.
		mOriginalPixels = null;
		mPerformedPixels = null;
		return super.onCancel();
	}

	@Override
	public void onClick(View view) {
		if (view == mResetButton) {
			if (mScreenControl.mImageControlArrayList != null) {
				// nSize is read once before the loop, and index 0 is deleted that many times.
				int nSize = mScreenControl.mImageControlArrayList.size();
				for (int i = 0; i < nSize; i++) {
					mScreenControl.deleteAccessory(0);
				}
			}
			// Fresh circles at the default positions, the seek bar zeroed and the reset button
			// hidden again.
			initialAccessory();
			resetProgress();
			mResetButton.setVisibility(View.GONE);
		}
		else {
			super.onClick(view);
		}
	}

	@Override
	public boolean onOk() {
		mScreenControl.clearAddingAccessory();
		mScreenControl.setmIsAddingAccessory(false);
		mScreenControl.setmIsAddingBlush(false);
		mScreenControl.addScreenControlCallback(null);
		mMoveBtn.setVisibility(View.VISIBLE);
		mResetButton.setVisibility(View.GONE);
		// The buffers are released only when the base class reports a change.
		boolean isChanged = super.onOk();
		if (isChanged) {
			mOriginalPixels = null;
			mPerformedPixels = null;
		}
		
		return isChanged;
	}

	@Override
	public void onSingleTapped() {

		AccessoryImage img;
		// The first surviving circle's visibility decides whether all overlays are shown or
		// hidden. With both deleted the tap does nothing.
		img = (mAccessoryImage1 != null) ? mAccessoryImage1 : mAccessoryImage2;
		if (img == null)
			return;
		if (img.getImageView().getVisibility() != View.VISIBLE) {
			mScreenControl.showAllView();
		}
		else {
			mScreenControl.hideAllView();
		}
	}

	@Override
	public void perform() {
		// Set before super.perform and handed to SeekBarAction below.
		DEFAULT_POSITION = 0;
		super.perform();
		setNewStateBack();
		try{
			Bitmap bitmapOriginal;
		
			bitmapOriginal = mGroundImage.getBitmap();
			mWidth = bitmapOriginal.getWidth();
			mHeight = bitmapOriginal.getHeight();
			
			mOriginalPixels = new int[mWidth * mHeight];
			mPerformedPixels = new int[mWidth * mHeight];
			bitmapOriginal.getPixels(mOriginalPixels, 0, mWidth, 0, 0, mWidth, mHeight);
			// The working buffer starts as an exact copy of the snapshot.
			System.arraycopy(mOriginalPixels, 0, mPerformedPixels, 0, mWidth * mHeight);
			
		}catch(OutOfMemoryError e){
			e.printStackTrace();
		}
		mUndoRedoLayout = (MosaicUndoRedoLayout) mLayoutController.getMosaicUndoRedoLayout();
		mUndoRedoLayout.setVisibility(View.GONE);
		

		mSeekLayout = (BeautifySeekLayout) mLayoutController.getBeautifySeekLayout();
		mSeekLayout.setSeekbarType(true);
		new SeekBarAction(mSeekLayout, this, DEFAULT_POSITION);
		ImageView left = (ImageView) mSeekLayout.findViewById(R.id.seekbar_bg_left);
		// The end images of the seek bar get no click handlers.
		left.setOnClickListener(null);
		left.setImageResource(R.drawable.beautify_incre);
		left.setVisibility(View.VISIBLE);

		ImageView right = (ImageView) mSeekLayout.findViewById(R.id.seekbar_bg_right);
		right.setOnClickListener(null);
		right.setImageResource(R.drawable.beautify_dele);

		right.setVisibility(View.VISIBLE);

		mMoveBtn.setVisibility(View.GONE);

		mResetButton = (Button) mSeekLayout.findViewById(R.id.reset_button);
		mResetButton.setOnClickListener(this);

		mScreenControl.setmIsAddingAccessory(true);
		mScreenControl.setmIsAddingBlush(true);

		// A new list is created before the adding-accessory state is initialised.
		mScreenControl.mImageControlArrayList = new ArrayList<>();
		mScreenControl.initializeAddingAccessory();
		mScreenControl.initialAddingAccessoryState();

		Bitmap newBit = ResourceBitmapLoader.loadBitmap(mContext, R.drawable.mask);
		mScreenControl.mAccessoryFlag.setBitmap(newBit);
		mGroundImage.getImageView().setOnTouchListener(mScreenControl);

		// Registered so deletions and moves of the circles come back to this object.
		mScreenControl.addScreenControlCallback(this);

		// Circles are created last, after the accessory state and touch listener are in place.
		initialAccessory();
	}

	@Override
	public void stopUpdate(int progress, boolean fromUser) {
		if (mOriginalPixels == null || mPerformedPixels == null)
			return;
		// Progress 50 gives level 0.5.
		float leftRightSeekbarProgress = progress / 100.0f;

		Bitmap bit = mGroundImage.getBitmap();
		// Restarts from the snapshot so each stop applies one level to the original: 50 then 70
		// yields 70, not both stacked. The second circle then works on the first circle's output.
		System.arraycopy(mOriginalPixels, 0, mPerformedPixels, 0, mWidth * mHeight);
		float[] accessoryImageMatrix;
		float[] groundImageMatrix;
		float newRadiusFactor;
		if (mAccessoryImage1 != null) {
			mAccessoryImage1.getMidPoint();
			accessoryImageMatrix = new float[9];
			Matrix tempMatrix = mAccessoryImage1.getImageMatrix();
			tempMatrix.getValues(accessoryImageMatrix);
			groundImageMatrix = new float[9];
			mGroundImage.getImageMatrix().getValues(groundImageMatrix);
			// Overlay scale divided by image scale, the circle's scale in bitmap pixels.
			newRadiusFactor = accessoryImageMatrix[0] / groundImageMatrix[0];
			enlarge(bit, mAccessoryImage1.getMidPoint(), newRadiusFactor, leftRightSeekbarProgress);
		}

		if (mAccessoryImage2 != null) {
			mAccessoryImage2.getMidPoint();
			accessoryImageMatrix = new float[9];
			Matrix tempMatrix = mAccessoryImage2.getImageMatrix();
			tempMatrix.getValues(accessoryImageMatrix);
			groundImageMatrix = new float[9];
			mGroundImage.getImageMatrix().getValues(groundImageMatrix);
			newRadiusFactor = accessoryImageMatrix[0] / groundImageMatrix[0];
			enlarge(bit, mAccessoryImage2.getMidPoint(), newRadiusFactor, leftRightSeekbarProgress);
		}

		mGroundImage.refresh();
		// Records that the image has changed.
		mModified = true;

	}

	@Override
	public void update(int progress) {
		// While the seek bar moves, the circles and markers are hidden, and pixels change only in
		// stopUpdate.
		mScreenControl.hideAllView();
          if (mScreenControl.mAccessoryFlag != null)
            mScreenControl.mAccessoryFlag.hide();
          if (mScreenControl.mAccessoryMiddle != null)
           mScreenControl.mAccessoryMiddle.hide();
		
    }
}
