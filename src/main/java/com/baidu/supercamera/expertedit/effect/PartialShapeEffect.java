/*
 * Reshapes a face with eye enlargement and face thinning, driven by two degree bars and by three
 * draggable landmarks: both eyes and the mouth. perform builds the panel, wires the bar listeners
 * and starts a FaceDetectTask; changePosition moves landmarks, and updateEffect starts a
 * ShapeOperationTask. enlarge and thin cut a square pixel block with getFullPixels, run a
 * CMTProcessor filter on it and write it back with setFullPixels. mPreOperateTime and mIsTimeStop
 * are shared with the BackProcess idle poller, which onOk and onCancel stop.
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
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.RelativeLayout;

import cn.garrilix.lib.filters.CMTProcessor;

import com.baidu.supercamera.R;
import com.baidu.supercamera.expertedit.BeautifyGuideActivity;
import com.baidu.supercamera.expertedit.ImageControl;
import com.baidu.supercamera.expertedit.MyPoint;
import com.baidu.supercamera.expertedit.ZoomViewHolder;
import com.baidu.supercamera.expertedit.action.SeekBarAction;
import com.baidu.supercamera.expertedit.layout.DegreeBarLayout;
import com.baidu.supercamera.expertedit.layout.LayoutController;
import com.baidu.supercamera.utils.TaskStatus;

import java.util.ArrayList;

public class PartialShapeEffect extends PartialEffect implements
		ZoomViewHolder.ZoomViewCallback {

	/**
	 * Divisor in addingImageControl, so the face icon is drawn half the eye distance wide.
	 */
	private static final float SCALE_ADJUST = 2.0f;
	private static final double FACE_WIDTH_COEF = 2;

	private static final double FACE_INNER_WIDTH_COEF = 18;

	public static final float SCALE_REALTIME_RATE = 2.0f;

	protected static ArrayList mImageList = new ArrayList();

	private ShapeOperationTask mOperationTask;
	private ProgressDialog mProgressDialog;

	private DegreeBarLayout mEyeBar;
	private DegreeBarLayout mThinBar;

	/**
	 * Epoch milliseconds of the last edit, which BackProcess compares against its 3000 ms idle
	 * limit.
	 */
	public double mPreOperateTime; /* 记录上一次有效操作时间 */

	int mCenterX;
	int mCenterY;

	protected float mEffectRoundFactor = 0.0f;

	private ZoomViewHolder mZoomViewHolder = null;
	/**
	 * Landmarks in bitmap coordinates; changePosition writes them with id 0 for the right eye, 1
	 * for the left eye and 2 for the mouth.
	 */
	Point mLeft = new Point();
	Point mRight = new Point();
	Point mMouth = new Point();
	int mProgressEye;
	int mProgressThin;

	double mStartTime;

	boolean mIsTimeStop = false;

	boolean mIsReturnOrinigal = false;

	public PartialShapeEffect() {
		mToastId = 0;
		mTouchType = 2;
	}

	/**
	 * 放大眼睛算法
	 * 
	 * @param bitmap
	 *            人脸图像
	 * 
	 * @param imageX
	 *            中心点X
	 * @param imageY
	 *            中心点Y
	 * @param r
	 *            影响区域半径
	 * @param strength
	 *            眼睛放大强度，实际效果因子为 strength / 280.0f
	 */
	final void enlarge(Bitmap bitmap, int imageX, int imageY, int r,
			int strength) {
		// The block is 2r on a side with its top-left at (imageX - r, imageY - r), so the eye sits
		// at block-local (r, r). For r = 40 at (100, 120) the block is 80 x 80 from (60, 80), and
		// a strength of 140 gives a factor of 0.5.
		int dst = r << 1;
		int centerX = r;
		int centerY = r;
		int initX = imageX - r;
		int initY = imageY - r;
		int[] full = getFullPixels(bitmap, initX, initY, dst);
		CMTProcessor.eyeEnlarge(full, dst, dst, centerX, centerY, r,
				strength / 280.0f);
		setFullPixels(bitmap, full, initX, initY, dst);
	}

	/**
	 * 获取两眼的间距
	 */
	final int getEyeDistance() {

		// Euclidean distance truncated to int, e.g. eyes at (100, 200) and (160, 280) give
		// sqrt(3600 + 6400) = 100.
		return (int) (Math.sqrt((mLeft.x - mRight.x) * (mLeft.x - mRight.x)
				+ (mLeft.y - mRight.y) * (mLeft.y - mRight.y)));
	}

	/**
	 * 读取完整像素，超出图片范围的像素填0
	 */
	private int[] getFullPixels(Bitmap bitmap, int initX, int initY, int sizeXY) {
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		int[] full = new int[sizeXY * sizeXY];
		// Bulk read only when the block is strictly inside; a block ending exactly on the right or
		// bottom edge goes per pixel.
		if (initX >= 0 && initY >= 0 && initX + sizeXY < width
				&& initY + sizeXY < height) {
			bitmap.getPixels(full, 0, sizeXY, initX, initY, sizeXY, sizeXY);
		} else {
			for (int i = 0; i < sizeXY; ++i) {
				for (int j = 0; j < sizeXY; ++j) {
					int destX = initX + j;
					int destY = initY + i;
					if (destX < 0 || destY < 0 || destX >= width
							|| destY >= height) {
						// Outside pixels become 0, which setFullPixels skips, so padding is never
						// written back; on this path a real pixel value of 0 is also not written
						// back.
						full[i * sizeXY + j] = 0;
					} else {
						full[i * sizeXY + j] = bitmap.getPixel(destX, destY);
					}
				}
			}
		}
		return full;
	}

	/**
	 * 实时相对位置操作
	 */
	final void modifyImageRelativePosition(int x, int y, int scale) {

		// Android matrix layout: [0] x scale, [2] x translation, [4] y scale, [5] y translation,
		// [8] perspective scale.
		float[] matrixValue = new float[9];
		mGroundImage.getImageMatrix().getValues(matrixValue);

		// 当前图片的尺寸
		float tempImageHeight = ((mGroundImage.bmpHeight) * matrixValue[8])
				* matrixValue[4];
		float tempImageWidth = ((mGroundImage.bmpWidth) * matrixValue[8])
				* matrixValue[0];

		Point CenterScreen = new Point();

		CenterScreen.x = (int) (mCenterX * matrixValue[8] * matrixValue[4]);
		CenterScreen.y = (int) (mCenterY * matrixValue[8] * matrixValue[4]);

		// 获得底图显示区域的尺寸
		Rect screenRect = mScreenControl.getGroundImage().getGrounImageRect();
		int screenWidth = screenRect.width();
		int screenHeight = screenRect.height();

		// 取显示区域与图片尺寸中较小者
		tempImageWidth = screenWidth < tempImageWidth ? screenWidth
				: tempImageWidth;
		int visibleHeight = (int) (screenHeight < tempImageHeight ? screenHeight
				: tempImageHeight);

		// Shift that moves the point, now drawn at CenterScreen plus the current translation, to
		// mid-width: a width of 800, a point at 300 and a translation of 50 give 400 - 300 - 50 =
		// 50.
		int translateX = (int) ((int) tempImageWidth / 2 - CenterScreen.x - matrixValue[2]);
		int translateY = (int) (visibleHeight / 2 - CenterScreen.y - matrixValue[5]);

		// The same shift goes to the ground image and to every overlay, so the landmark icons stay
		// on the face.
		mGroundImage.getImageMatrix()
				.postTranslate(translateX, translateY);
		mGroundImage.inValidateImageView();
		ImageControl tempConInfo = null;
		for (int i = 0; i < mScreenControl.mImageControlArrayList.size(); ++i) {
			tempConInfo = mScreenControl.mImageControlArrayList
					.get(i);
			tempConInfo.getImageMatrix().postTranslate(translateX, translateY);
			tempConInfo.inValidateImageView();

		}

	}

	/**
	 * 实时相对大小操作
	 * 
	 * @param scale
	 *            缩放比
	 */
	final void modifyImageRelativeScale(float scale) {

		// postScale without a pivot scales about the origin, identically for every layer.
		mGroundImage.getImageMatrix().postScale(scale, scale);
		mGroundImage.inValidateImageView();
		ImageControl tempConInfo = null;
		for (int i = 0; i < mScreenControl.mImageControlArrayList.size(); ++i) {
			tempConInfo = mScreenControl.mImageControlArrayList
					.get(i);
			tempConInfo.getImageMatrix().postScale(scale, scale);
			tempConInfo.inValidateImageView();
		}
	}

	/**
	 * 进度条变化时调用
	 */
	final void onBarChanged() {
		// Refreshing mPreOperateTime restarts the BackProcess idle countdown.
		mModified = true;
		mPreOperateTime = System.currentTimeMillis();
		mScreenControl.hideAllView();
		enterEditMode();
	}

	/**
	 * 设置像素，超出图片范围或值为0的像素不写回
	 */
	private void setFullPixels(Bitmap bitmap, int[] full, int initX, int initY,
			int sizeXY) {
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		if (initX >= 0 && initY >= 0 && initX + sizeXY < width
				&& initY + sizeXY < height) {
			bitmap.setPixels(full, 0, sizeXY, initX, initY, sizeXY, sizeXY);
		} else {
			for (int i = 0; i < sizeXY; ++i) {
				for (int j = 0; j < sizeXY; ++j) {
					int destX = initX + j;
					int destY = initY + i;
					if (destX < 0 || destY < 0 || destX >= width
							|| destY >= height) {
						continue;
					}
					// Zero marks padding from getFullPixels.
					if (full[i * sizeXY + j] != 0) {
						bitmap.setPixel(destX, destY, full[i * sizeXY + j]);
					}
				}
			}
		}
	}

	/**
	 * 显示引导
	 */
	final boolean showGuide() {
		// Launches the guide only the first time, tracked by guide_shape, and returns true only
		// then.
		Context context = LayoutController.getSingleton().getActivity();
		SharedPreferences pref = PreferenceManager
				.getDefaultSharedPreferences(context);
		if (!pref.getBoolean("guide_shape", false)) {
			Intent intent = new Intent(context, BeautifyGuideActivity.class);
			intent.putExtra("image_id", R.drawable.beauty_shape_guide);
			intent.putExtra("text_id", R.string.beauty_shape_guide);
			intent.putExtra("tip", true);
			context.startActivity(intent);
			pref.edit().putBoolean("guide_shape", true).commit();
			mToastId = 0;
			return true;
		}
		return false;

	}

	/**
	 * 瘦脸算法
	 * 
	 * @param bitmap
	 *            人脸图像
	 * @param startX
	 *            划过的起点
	 * @param startY
	 *            划过的起点
	 * 
	 * @param endX
	 *            划过的终点
	 * @param endY
	 *            划过的终点
	 * @param strength
	 *            瘦脸强度
	 */
	private void thin(Bitmap bitmap, int startX, int startY, int endX,
			int endY, int strength) {
		// R is the larger axis distance of the stroke, and the block is centered on the start. For
		// start (100, 100) and end (130, 110), R = 30, the block is 60 x 60 from (70, 70), and the
		// point passed where PartialThinEffect passes the stroke end is (34, 31), one seventh
		// along the stroke with integer division. A strength of 50 gives 0.4.
		int R = Math.max(Math.abs(endX - startX), Math.abs(endY - startY));
		int dst = R * 2;

		int centerX = R;
		int centerY = R;
		int radius = R;

		int initX = startX - radius;
		int initY = startY - radius;

		centerX += (endX - startX) / 7;
		centerY += (endY - startY) / 7;
		int[] full = getFullPixels(bitmap, initX, initY, dst);
		CMTProcessor.thinEffect(full, dst, dst, radius, radius, centerX,
				centerY, radius, 0.8f * (strength / 100.0f), 1);
		setFullPixels(bitmap, full, initX, initY, dst);
	}

	final void updateEffect() { // 更新效果
		// Only one ShapeOperationTask runs at a time; a call made while the previous one is
		// unfinished starts nothing.
		if (mOperationTask == null
				|| mOperationTask.getStatus() == TaskStatus.FINISHED) {
			mOperationTask = new ShapeOperationTask(this);
			mOperationTask.executeOnThreadPool();
		}
	}

	/**
	 * Builds cheek and upper-face points from the landmarks; a negative level runs two strokes and
	 * any other level runs four.
	 */
	final void updateThin(Bitmap bitmap, int level) {
		// 为了方便，人为将脸的大小定为眼距的两倍
		int left_x = this.mLeft.x;
		int left_y = this.mLeft.y;
		int right_x = this.mRight.x;
		int right_y = this.mRight.y;
		int mid_x = (left_x + right_x) / 2;
		int mid_y = (left_y + right_y) / 2;

		// 由两眼中点经嘴部继续延长得到的下巴点
		int _leftC_x = ((mMouth.x << 2) - mid_x) / 3;
		int _leftC_y = ((mMouth.y << 2) - mid_y) / 3;

		// 确定脸的矩形框
		int face_leftUp_x = (int) (left_x - (right_x - left_x) / 2.);
		int face_leftUp_y = (int) (left_y + (left_y - right_y) / 2.);
		int face_rightDown_x = (int) (right_x + (right_x - left_x) / 2.);
		int face_rightDown_y = (int) (right_y - (left_y - right_y) / 2.);

		// 与矩形框的边，构成被拖动的区域
		int leftC_x = 0;
		int leftC_y = 0;
		int rightC_x = 0;
		int rightC_y = 0;
		// Cheek points lie on the line through the chin point parallel to the eyes; the
		// axis-aligned cases are handled directly, giving (50, 220) and (250, 220) in the example.
		if (left_x == right_x) {
			// 垂线
			rightC_y = face_rightDown_y;
			rightC_x = _leftC_x;
			leftC_y = face_leftUp_y;
			leftC_x = _leftC_x;
		} else if (left_y == right_y) {
			leftC_y = _leftC_y;
			leftC_x = face_leftUp_x;
			rightC_x = face_rightDown_x;
			rightC_y = _leftC_y;
		} else {
			// General case: intersect the chin line (slope k1, intercept b1) with lines through
			// each corner parallel to the midpoint-to-chin axis, whose slope is k2, or
			// perpendicular to the eyes when that axis is vertical.
			double k1 = ((double) (left_y - right_y))
					/ ((double) (left_x - right_x));
			double k2 = 0;
			if (mid_x == _leftC_x) {
				k2 = -1 / k1;
			} else {
				k2 = (mid_y - _leftC_y) * 1F / (mid_x - _leftC_x);
			}
			double b1, b2 = 0;
			b1 = _leftC_y - k1 * _leftC_x;
			b2 = face_leftUp_y - k2 * face_leftUp_x;
			leftC_x = (int) (-(b1 - b2) / (k1 - k2));
			leftC_y = (int) (leftC_x * k1 + b1);
			b2 = face_rightDown_y - k2 * face_rightDown_x;
			rightC_x = (int) (-(b1 - b2) / (k1 - k2));
			rightC_y = (int) (rightC_x * k1 + b1);
		}

		// 获得对应的点
		int dst_lx = (int) (_leftC_x - (_leftC_x - leftC_x) / 18.);
		int dst_ly = (int) (_leftC_y - (_leftC_y - leftC_y) / 18.);

		int dst_rx = (int) (_leftC_x - (_leftC_x - rightC_x) / 18.);
		int dst_ry = (int) (_leftC_y - (_leftC_y - rightC_y) / 18.);

		// 坐标在底部的瘦脸区域
		int _left_point_x = ((left_x + right_x) * 4 / 2 + _leftC_x) / 5;
		int _left_point_y = ((left_y + right_y) * 4 / 2 + _leftC_y) / 5;

		// 算出拖动区域的点
		int src1_x = (face_leftUp_x * 3 + leftC_x) / 4;
		int src1_y = (face_leftUp_y * 3 + leftC_y) / 4;
		// 用对应的点，拖动
		int dst1_x = (int) (src1_x - (_left_point_x - src1_x) / 18.);
		int dst1_y = (int) (src1_y - (_left_point_y - src1_y) / 18.);

		int src2_x = (face_rightDown_x * 3 + rightC_x) / 4;
		int src2_y = (face_rightDown_y * 3 + rightC_y) / 4;
		// 用对应的点，拖动
		int dst2_x = (int) (src2_x - (_left_point_x - src2_x) / 18.);
		int dst2_y = (int) (src2_y - (_left_point_y - src2_y) / 18.);

		// A negative level strokes from each cheek point to its target mirrored through that
		// point, at -level. Otherwise the upper strokes run two thirds toward the fifth point at
		// half strength, then the cheek strokes run at full strength.
		if (level < 0) {
			thin(bitmap, leftC_x, leftC_y, leftC_x * 2 - dst_lx, leftC_y * 2
					- dst_ly, -level);
			thin(bitmap, rightC_x, rightC_y, rightC_x * 2 - dst_rx, rightC_y
					* 2 - dst_ry, -level);
		} else {
			thin(bitmap, dst1_x, dst1_y, (_left_point_x * 2 + dst1_x) / 3,
					(_left_point_y * 2 + dst1_y) / 3, level / 2);
			thin(bitmap, dst2_x, dst2_y, (_left_point_x * 2 + dst2_x) / 3,
					(_left_point_y * 2 + dst2_y) / 3, level / 2);
			thin(bitmap, leftC_x, leftC_y, dst_lx, dst_ly, level);
			thin(bitmap, rightC_x, rightC_y, dst_rx, dst_ry, level);
		}

	}

	/**
	 * 将定位图标水平镜像并按眼距缩放，再在画布上添加定位图层
	 */
	public void addingImageControl(Bitmap face, Bitmap shape) {
		Matrix matrix = new Matrix();
		matrix.postScale(-1.0f, 1.0f);
		Bitmap mirrorFace = Bitmap.createBitmap(face, 0, 0, face.getWidth(),
				face.getHeight(), matrix, true);
		Bitmap mirrorShape = Bitmap.createBitmap(shape, 0, 0,
				shape.getWidth(), shape.getHeight(), matrix, true);
		// With the eyes apart, the mirror matrix is replaced by a uniform scale, e.g. 100 / 50 / 2
		// = 1.0. With coincident eyes it keeps the mirror transform.
		if (getEyeDistance() != 0) {
			float scale = (float) getEyeDistance() / face.getWidth()
					/ SCALE_ADJUST;
			matrix.reset();
			matrix.postScale(scale, scale);
		}
		Matrix imageMatrix = new Matrix(mScreenControl.getGroundImage()
				.getImageMatrix());
		imageMatrix.preConcat(matrix);

		// 定位点横向偏移四分之一眼距
		Point leftPoint = new Point();
		Point rightPoint = new Point();
		Point mouthPoint = new Point();
		// eyeDistance / 2 is integer division before / 2.0f, so an eye distance of 101 gives a
		// shift of 25, not 25.25.
		leftPoint.x = (int) (mLeft.x - getEyeDistance() / 2 / 2.0f);
		leftPoint.y = mLeft.y;
		rightPoint.x = (int) (mRight.x - getEyeDistance() / 2 / 2.0f);
		rightPoint.y = mRight.y;
		mouthPoint.x = (int) (mMouth.x - getEyeDistance() / 2 / 2.0f);
		mouthPoint.y = mMouth.y;
		mScreenControl.addShapeByFaceDetect(mirrorFace, mirrorShape,
				MyPoint.givePointBeforeTransform(leftPoint, matrix),
				MyPoint.givePointBeforeTransform(rightPoint, matrix),
				MyPoint.givePointBeforeTransform(mouthPoint, matrix),
				imageMatrix, face.getWidth(), shape.getWidth());
	}

	@Override
	protected void update(MyPoint start, MyPoint end) {}

	/**
	 * 拖拽各个定位点
	 */
	@Override
	public void changePosition(int _x, int _y, int id) {

		if (id == 0) {
			mRight.x = _x;
			mRight.y = _y;
		} else if (id == 1) {
			mLeft.x = _x;
			mLeft.y = _y;
		} else if (id == 2) {
			mMouth.x = _x;
			mMouth.y = _y;
		}
	}

	protected void hideFaceDetectionDialog() {
		if (mProgressDialog != null) {
			mProgressDialog.dismiss();
		}

	}

	@Override
	public void hideZoomView() {
		if (mZoomViewHolder != null) {
			mZoomViewHolder.hideZoomView();
		}

	}

	@Override
	public void redo() {

	}

	/**
	 * 退出的时候调用
	 */
	@Override
	public boolean onCancel() {
		mScreenControl.clearAddingAccessory();
		mScreenControl.setmIsAddingAccessory(false);
		mScreenControl.setmIsShape(false);
		mIsTimeStop = true;
		return super.onCancel();
	}

	/**
	 * 确定的时候调用
	 */
	@Override
	public boolean onOk() {
		mScreenControl.clearAddingAccessory();
		mScreenControl.setmIsAddingAccessory(false);
		mScreenControl.setmIsShape(false);
		mIsTimeStop = true;
		return super.onOk();
	}

	/**
	 * Undo操作的时候调用
	 */
	@Override
	public void undo() {

	}

	/**
	 * 效果被载入的时候调用
	 */
	@Override
	public void perform() {

		// These fields are set before super.perform runs, and the seek and undo layouts are hidden
		// after it.
		mToastId = 0;
		mLableResource = 0;

		mTitleResource = R.string.beauty_shape_title;
		isShowGuide = false;
		super.perform();
		mSeekLayout.setVisibility(View.GONE);
		mUndoRedoLayout.setVisibility(View.GONE);

		// 下面为每个功能控制
		mScreenControl.setmIsAddingAccessory(true);
		mScreenControl.setmIsShape(true);
		mZoomViewHolder = new ZoomViewHolder(mLayoutController.getActivity());

		// 进行数据重置
		mGroundImage.initializeData();
		mGroundImage.setFlagZoom(true);
		mGroundImage.setFlagMove(true);
		mGroundImage.setFlagDoubleZoom(true);
		// A fresh overlay list drops icons from any earlier session before the accessory state is
		// initialized.
		mScreenControl.mImageControlArrayList = new ArrayList();

		mScreenControl.initializeAddingAccessory();
		mScreenControl.initialAddingAccessoryState();

		mGroundImage.getImageView().setOnTouchListener(mScreenControl);

		// 进行进度条的控制和变化
		View v = LayoutController.getSingleton().getShapeLayout();
		v.findViewById(R.id.shape_bar_panel).setOnTouchListener(
				new ShapeTouchListener(this));
		v.setVisibility(View.VISIBLE);

		mEyeBar = (DegreeBarLayout) v.findViewById(R.id.shape_eye_bar);
		mThinBar = (DegreeBarLayout) v.findViewById(R.id.shape_thin_bar);
		mBtnOriginal = (RelativeLayout) v.findViewById(R.id.shape_original_button);
		mBtnOriginal.setVisibility(View.VISIBLE);
		mBtnOriginal.setOnTouchListener(this);
		new SeekBarAction(mThinBar, new ThinProgressListener(this), 0);
		new SeekBarAction(mEyeBar, new EyeProgressListener(this), 0);

		mStartTime = System.currentTimeMillis();
		new FaceDetectTask(this).executeOnThreadPool();

	}

	/**
	 * 重置的时候调用
	 */
	@Override
	public void reset() {
		// Bars and stored progress return to 0 before re-rendering; a task still running blocks
		// the new one.
		mIsReturnOrinigal = true;
		mEyeBar.reset();
		mThinBar.reset();
		mProgressEye = 0;
		mProgressThin = 0;
		updateEffect();
		enterEditMode();
	}

	@Override
	public void setLastOperaionTime(long lastOperaionTime) {
		this.mPreOperateTime = lastOperaionTime;

	}

	protected void showFaceDetectionDialog() {
		mProgressDialog = ProgressDialog.show(mContext, null,
				mContext.getString(R.string.beauty_face_detecting));

	}

	@Override
	public void showZoomView(int x, int y, boolean left) {
		if (mZoomViewHolder != null) {
			mZoomViewHolder.showZoomView(x, y, left,
					mGroundImage.getImageMatrix());
		}

	}

	@Override
	public void update(int progress) {

	}

	@Override
	public void stopUpdate(int progress, boolean fromUser) {

	}

}
