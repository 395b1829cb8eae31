/*
 * Lets the user mark a crop rectangle over the ground image and then crop to it. The rectangle
 * lives in the shared static array CropSymbolImage.mCropPoints: indices 0 to 3 are the corners
 * clockwise from left-top, and index 4 is the centre. perform() builds the crop view and the
 * handle images, sets this as the touch listener and lays out the first rectangle. onTouch() then
 * edits the points: a one-finger drag on a handle resizes from that corner, a drag anywhere else
 * moves the rectangle, and two fingers scale it about its centre. After each change
 * updateCropSymbolPostions() redraws, and onOk() or onCancel() puts the plain ground image view
 * back.
 */
package com.baidu.supercamera.expertedit.effect;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import cn.garrilix.lib.utils.ToastUtils;

import com.baidu.supercamera.R;
import com.baidu.supercamera.expertedit.CropSymbolImage;
import com.baidu.supercamera.expertedit.GroundImage;
import com.baidu.supercamera.expertedit.MyPoint;
import com.baidu.supercamera.expertedit.PwMotion;
import com.baidu.supercamera.expertedit.PwMotionHigh;
import com.baidu.supercamera.expertedit.ScreenControl;
import com.baidu.supercamera.expertedit.VersionUtil;
import com.baidu.supercamera.expertedit.action.BottomMenuAction;
import com.baidu.supercamera.expertedit.action.PointsCaculation;
import com.baidu.supercamera.expertedit.layout.CropBarLayout;
import com.baidu.supercamera.expertedit.layout.CropBarLayout.OnCropScaleChanged;
import com.baidu.supercamera.expertedit.layout.LayoutController;

public class CropEffect extends Effect implements View.OnTouchListener,
		OnCropScaleChanged {
	protected static final float MAX_ONE_STEP_SCALE_LIMIT = 1.05f;

	private final String TAG = "CropEffectClass";

	private GroundImage mGroundImage;

	/**
	 * Handle images; handle i is drawn centred on mCropPoints[i]. The array is created in
	 * perform() and set to null in onOk(), so it is usable only between those two calls.
	 */
	private CropSymbolImage[] mCropSymbolImages;
	/**
	 * Required width-to-height ratio of the crop rectangle; 0 means the ratio is free.
	 */
	private float mScale;

	CropView mCropView;
	float mGroundWidth, mGroundHeight;

	/**
	 * Wraps each incoming MotionEvent; VersionUtil.getVersion() decides whether a PwMotion or a
	 * PwMotionHigh is used.
	 */
	protected PwMotion mEvent;

	/**
	 * Position of the first pointer at the previous event and at this event; their difference is
	 * the step applied by move and resize.
	 */
	private MyPoint oldPoint, newPoint;
	/**
	 * Current gesture mode, one of the constants below; -1 (NONE_MODE) means no gesture is in
	 * progress.
	 */
	private int cropMode;
	private final int ROTATE_MODE = 10, MOVE_MODE = 5, NONE_MODE = -1;
	/**
	 * The digit in each name, not its value, is the corner index that the mode drags: ZOOM0_MOOD
	 * drags mCropPoints[0] and handle 0, even though its value is 2. The values only have to
	 * differ from each other and from the other modes.
	 */
	private final int ZOOM0_MOOD = 2, ZOOM1_MOOD = 0, ZOOM2_MOOD = 3,
			ZOOM3_MOOD = 1;
	private MyPoint oldFirstPointer, newFirstPointer, oldSecondPointer,
			newSecondPointer;
	/**
	 * Finger distance and angle at the previous two-finger event; preDistance is the base for the
	 * next pinch step.
	 */
	private double preAngle, preDistance, postAngle, postDistance;

	/**
	 * Touches no views; mCropSymbolImages stays null until perform() runs.
	 */
	public CropEffect() {
		mGroundImage = ScreenControl.getSingleton().getGroundImage();
		mCropSymbolImages = null;
		mScale = 0;

		mEvent = VersionUtil.getVersion() <= 4 ? new PwMotion()
				: new PwMotionHigh();

		oldPoint = new MyPoint();
		newPoint = new MyPoint();
		cropMode = -1;
		oldFirstPointer = new MyPoint();
		newFirstPointer = new MyPoint();
		oldSecondPointer = new MyPoint();
		newSecondPointer = new MyPoint();
	}

	/**
	 * Swaps the bitmap of handle index to show it as selected or not selected, then forces a
	 * redraw.
	 */
	private void changeCropImage(int index, boolean add) {
		Bitmap b;
		// 1 为选中状态的图标，2 为未选中状态的图标
		if (add) {
			b = ScreenControl.getSingleton().getCropSymbol(1);
		} else {
			b = ScreenControl.getSingleton().getCropSymbol(2);
		}

		mCropSymbolImages[index].getImageView().setImageBitmap(b);
		mCropSymbolImages[index].getImageView().invalidate();
	}

	// 在裁剪比例改变时更新对应的信息。
	private void initializeCropSymbolValues() {
		// Maps the bitmap's corners through the image matrix into view coordinates, so the
		// rectangle is placed in the same space as touches.
		float content_width = mGroundImage.bmpWidth;
		float content_height = mGroundImage.bmpHeight;
		MyPoint leftTop = new MyPoint(0, 0).givePointAfterTransform(mGroundImage
				.getImageMatrix());
		MyPoint rightBottom = new MyPoint(content_width, content_height)
				.givePointAfterTransform(mGroundImage.getImageMatrix());
		MyPoint leftBottom = new MyPoint(0, content_height)
				.givePointAfterTransform(mGroundImage.getImageMatrix());
		MyPoint rightTop = new MyPoint(content_width, 0)
				.givePointAfterTransform(mGroundImage.getImageMatrix());

		// 精确四个顶点的坐标，消除转换过的误差。
		leftTop.x = (leftTop.x + leftBottom.x) / 2;
		leftTop.y = (leftTop.y + rightTop.y) / 2;
		rightBottom.x = (rightBottom.x + rightTop.x) / 2;
		rightBottom.y = (rightBottom.y + leftBottom.y) / 2;

		// Example: dx=1000, dy=800, mScale=2 gives 1600>1000, so x=100 and y=(800-640/2... ) works
		// out as y=(800-400)/2=200, a centred 800x400 box. With mScale=1 the else branch gives
		// y=80 and x=180, a 640x640 box. With a free ratio each side is inset by 10%.
		float dx = rightBottom.x - leftTop.x, dy = rightBottom.y - leftTop.y;
		float x, y;
		if (mScale != 0) {
			if (mScale * dy > dx) {
				x = dx * 0.1f;
				y = (dy - dx * 0.8f / mScale) / 2;
			} else {
				y = dy * 0.1f;
				x = (dx - dy * 0.8f * mScale) / 2;
			}
		} else {
			x = dx * 0.1f;
			y = dy * 0.1f;
		}

		// Corner order is 0 left-top, 1 right-top, 2 right-bottom, 3 left-bottom; point 4 is the
		// midpoint of the diagonal.
		CropSymbolImage.mCropPoints[0].set(leftTop.x + x, leftTop.y + y);
		CropSymbolImage.mCropPoints[2].set(rightBottom.x - x, rightBottom.y - y);
		CropSymbolImage.mCropPoints[1].set(rightBottom.x - x, leftTop.y + y);
		CropSymbolImage.mCropPoints[3].set(leftTop.x + x, rightBottom.y - y);
		CropSymbolImage.mCropPoints[4].set(MyPoint.midPoint(
				CropSymbolImage.mCropPoints[0], CropSymbolImage.mCropPoints[2]));

		// Half of the handle bitmap width; updateCropSymbolPostions subtracts it so that each
		// handle image is centred on its point.
		CropSymbolImage
				.setPixelLength(mCropSymbolImages[0].bmpWidth / 2);
		updateCropSymbolPostions();
	}

	/**
	 * The two axes move separately, so a step that is blocked on one axis at the image edge still
	 * slides along the other.
	 */
	private void moveCropSymbol(float dx, float dy) {
		subMoveCropSymbol(dx, 0);
		subMoveCropSymbol(0, dy);
	}

	/**
	 * Shifts copies of all five points and commits them only if every copy stays inside the ground
	 * image within a 20-pixel tolerance; otherwise the rectangle does not move. p has five slots,
	 * to match the corners plus the centre.
	 */
	private void subMoveCropSymbol(float dx, float dy) {
		int i;
		MyPoint[] p = new MyPoint[5];
		for (i = 0; i < p.length; i++) {
			p[i] = new MyPoint();
			p[i].set(CropSymbolImage.mCropPoints[i]);
			p[i].add(dx, dy);
		}

		for (i = 0; i < CropSymbolImage.mCropPoints.length; i++) {
			if (mGroundImage.isContainPoint(p[i], 20) == false) {
				for (i = 0; i < p.length; i++)
					p[i] = null;
				return;
			}
		}

		for (i = 0; i < CropSymbolImage.mCropPoints.length; i++) {
			CropSymbolImage.mCropPoints[i].set(p[i]);
		}

		for (i = 0; i < p.length; i++)
			p[i] = null;
	}

	/**
	 * Call this after any change to mCropPoints. It sets each handle's top-left to its point minus
	 * half the handle width, then invalidates both the crop view and the ground image.
	 */
	private void updateCropSymbolPostions() {
		int i;
		for (i = 0; i < mCropSymbolImages.length; i++) {
			mCropSymbolImages[i].updatePosition(
					CropSymbolImage.mCropPoints[i].x
							- CropSymbolImage.getPixelLength(),
					CropSymbolImage.mCropPoints[i].y
							- CropSymbolImage.getPixelLength());
		}
		mCropView.invalidate();
		mGroundImage.inValidateImageView();
	}

	/**
	 * touch is the previous pointer position and indexPoint the current one. point1 is the dragged
	 * corner, point2 and point4 are its neighbours, and point3 is the opposite corner, which stays
	 * fixed. The movedPoint copies hold the old values of point1, point2, point4 and the centre
	 * for rollback. Always returns true.
	 */
	private boolean updateCropSymbolValues(MyPoint touch, MyPoint indexPoint) {
		float dx = indexPoint.x - touch.x, dy = indexPoint.y - touch.y;

		MyPoint point1 = null, point2 = null, point3 = null, point4 = null;
		MyPoint movePoint1 = new MyPoint(), movePoint2 = new MyPoint(), movePoint3 = new MyPoint();
		MyPoint movedPoint1 = null, movedPoint2 = null, movedPoint3 = null, movedPoint4 = null;

		if (cropMode == ZOOM0_MOOD) {
			point1 = CropSymbolImage.mCropPoints[0];// leftTop
			point2 = CropSymbolImage.mCropPoints[1];// rightTop
			point3 = CropSymbolImage.mCropPoints[2];// rightBottom
			point4 = CropSymbolImage.mCropPoints[3];// leftBottom
			movedPoint1 = new MyPoint(CropSymbolImage.mCropPoints[0]);
			movedPoint2 = new MyPoint(CropSymbolImage.mCropPoints[1]);
			movedPoint3 = new MyPoint(CropSymbolImage.mCropPoints[3]);
		} else if (cropMode == ZOOM1_MOOD) {
			point1 = CropSymbolImage.mCropPoints[1];// rightTop
			point2 = CropSymbolImage.mCropPoints[2];// rightBottom
			point3 = CropSymbolImage.mCropPoints[3];// leftBottom
			point4 = CropSymbolImage.mCropPoints[0];// leftTop
			movedPoint1 = new MyPoint(CropSymbolImage.mCropPoints[1]);
			movedPoint2 = new MyPoint(CropSymbolImage.mCropPoints[2]);
			movedPoint3 = new MyPoint(CropSymbolImage.mCropPoints[0]);
		} else if (cropMode == ZOOM2_MOOD) {
			point1 = CropSymbolImage.mCropPoints[2];// rightBottom
			point2 = CropSymbolImage.mCropPoints[3];// leftBottom
			point3 = CropSymbolImage.mCropPoints[0];// leftTop
			point4 = CropSymbolImage.mCropPoints[1];// rightTop
			movedPoint1 = new MyPoint(CropSymbolImage.mCropPoints[2]);
			movedPoint2 = new MyPoint(CropSymbolImage.mCropPoints[3]);
			movedPoint3 = new MyPoint(CropSymbolImage.mCropPoints[1]);
		} else if (cropMode == ZOOM3_MOOD) {
			point1 = CropSymbolImage.mCropPoints[3];// leftBottom
			point2 = CropSymbolImage.mCropPoints[0];// leftTop
			point3 = CropSymbolImage.mCropPoints[1];// rightTop
			point4 = CropSymbolImage.mCropPoints[2];// rightBottom
			movedPoint1 = new MyPoint(CropSymbolImage.mCropPoints[3]);
			movedPoint2 = new MyPoint(CropSymbolImage.mCropPoints[0]);
			movedPoint3 = new MyPoint(CropSymbolImage.mCropPoints[2]);
		}
		MyPoint centerPoint = CropSymbolImage.mCropPoints[4];// centerPoint
		movedPoint4 = new MyPoint(CropSymbolImage.mCropPoints[4]);
		MyPoint movePoint4;

		// Free ratio: point1 follows the finger exactly. length1 and length2 weight the drag
		// length by the .y value MyPoint.getSinCos returns against each side. Each neighbour is
		// scaled about point3 by (old-length)/old; for example oldLength1=400 and length1=40 move
		// point2 10% toward point3.
		if (mScale == 0) {
			movePoint1.set(point1);
			movePoint1.add(dx, dy);
			// 计算point1point2的方向向量
			MyPoint vector1 = new MyPoint(point2.x - point1.x, point2.y
					- point1.y);
			MyPoint vector2 = new MyPoint(point4.x - point1.x, point4.y
					- point1.y);
			MyPoint sinAndcos1 = MyPoint.getSinCos(new MyPoint(dx, dy),
					vector1, new MyPoint());
			MyPoint sinAndcos2 = MyPoint.getSinCos(new MyPoint(dx, dy),
					vector2, new MyPoint());
			float length1 = MyPoint.distance(point1, movePoint1);
			length1 *= sinAndcos2.y;
			float length2 = MyPoint.distance(point1, movePoint1);
			length2 *= sinAndcos1.y;

			float oldLength1 = MyPoint.distance(point3, point2);
			float oldLength2 = MyPoint.distance(point3, point4);
			// newLength为新边长与原边长之比
			Matrix m = new Matrix();
			float newLength1 = (oldLength1 - length1) / oldLength1;
			m.setScale(newLength1, newLength1, point3.x, point3.y);
			movePoint2 = point2.givePointAfterTransform(m);
			m.reset();

			float newLength2 = (oldLength2 - length2) / oldLength2;
			m.setScale(newLength2, newLength2, point3.x, point3.y);
			movePoint3 = point4.givePointAfterTransform(m);

			movePoint4 = MyPoint.midPoint(point3, movePoint1);
		} else {
			MyPoint p1 = new MyPoint(point1);
			MyPoint p3 = new MyPoint(dx, dy);
			MyPoint p2 = new MyPoint(point1.x - point3.x, point1.y - point3.y);
			p1.add(dx, dy);
			MyPoint r = new MyPoint();
			MyPoint sinAndcos = MyPoint.getSinCos(p2, p3, r);
			float diagonalLen = MyPoint.distance(point1, point3);
			float l1 = MyPoint.distance(point1, p1) * sinAndcos.y;
			float scale = (diagonalLen + l1) / diagonalLen;
			Matrix m = new Matrix();
			m.postScale(scale, scale, point3.x, point3.y);

			movePoint1 = point1.givePointAfterTransform(m);
			movePoint2 = point2.givePointAfterTransform(m);
			movePoint3 = point4.givePointAfterTransform(m);
			movePoint4 = centerPoint.givePointAfterTransform(m);
		}
		// Commits only if the moved corner and both neighbours stay within 20 pixels of the image;
		// point3 does not move, so it is not checked.
		if ((mGroundImage.isContainPoint(movePoint1, 20)
				&& mGroundImage.isContainPoint(movePoint3, 20) && mGroundImage
				.isContainPoint(movePoint2, 20))) {
			point1.set(movePoint1);
			point4.set(movePoint3);
			point2.set(movePoint2);
			centerPoint.set(movePoint4);
		}

		// Runs after the commit, so a size that CropSymbolImage.ScaleIsOk() rejects is rolled back
		// to the saved copies.
		if (!CropSymbolImage.ScaleIsOk()) {
			point1.set(movedPoint1);
			point4.set(movedPoint3);
			point2.set(movedPoint2);
			centerPoint.set(movedPoint4);
		}

		return true;
	}

	/**
	 * When isChangePhoto is true, the stored ratio is kept and only the rectangle is laid out
	 * again for the current image geometry, which is the path refreshCropScale uses.
	 */
	@Override
	public void changeCropScale(float mScale, boolean isChangePhoto) {
		if (isChangePhoto == false)
			this.mScale = mScale;
		initializeCropSymbolValues();
		mCropView.init();
	}

	/**
	 * Spreads the rectangle over the whole mapped image, inset by 1 pixel on each side. It ignores
	 * mScale and does not average the corners as initializeCropSymbolValues does.
	 */
	public void changeToMax() {
		float content_width = mGroundImage.bmpWidth;
		float content_height = mGroundImage.bmpHeight;

		// 变成四边形的大小
		float x = 1;
		float y = 1;

		MyPoint leftTop = new MyPoint(0, 0).givePointAfterTransform(mGroundImage
				.getImageMatrix());
		MyPoint rightBottom = new MyPoint(content_width, content_height)
				.givePointAfterTransform(mGroundImage.getImageMatrix());
		CropSymbolImage.mCropPoints[0].set(leftTop.x + x, leftTop.y + y);
		CropSymbolImage.mCropPoints[2].set(rightBottom.x - x, rightBottom.y - y);
		CropSymbolImage.mCropPoints[1].set(rightBottom.x - x, leftTop.y + y);
		CropSymbolImage.mCropPoints[3].set(leftTop.x + x, rightBottom.y - y);
		CropSymbolImage.mCropPoints[4].set(MyPoint.midPoint(
				CropSymbolImage.mCropPoints[0], CropSymbolImage.mCropPoints[2]));

		CropSymbolImage
				.setPixelLength(mCropSymbolImages[0].bmpWidth / 2);
		updateCropSymbolPostions();

	}

	public float getScale() {
		return mScale;
	}

	/**
	 * Releases the crop view, makes the ground image view the only child of the layout and makes
	 * it visible again. Always returns true.
	 */
	@Override
	public boolean onCancel() {
		if (mGroundImage.getImageView().getVisibility() != View.VISIBLE) {
			mGroundImage.getImageView().setVisibility(View.VISIBLE);
		}
		mCropView.release();
		ScreenControl.getSingleton().mRelativeLayout.removeAllViews();
		ScreenControl.getSingleton().mRelativeLayout
				.addView(mGroundImage.getImageView());

		return true;
	}

	/**
	 * Refuses to crop a bitmap under 55 pixels on either side: it shows a toast and returns false.
	 */
	@Override
	public boolean onOk() {
		boolean canCut = true;
		if (ScreenControl.getSingleton().getGroundImageBitmap().getHeight() < 55
				|| ScreenControl.getSingleton().getGroundImageBitmap()
						.getWidth() < 55) {
			ToastUtils.show(R.string.too_smal_to_crop);
			canCut = false;
		}

		if (mGroundImage.getImageView().getVisibility() == View.VISIBLE
				&& canCut) {
			// The inner catch lets the view teardown go ahead even if doCrop or setBitmap throws;
			// the outer catch also takes an OutOfMemoryError.
			try {
				try {
					Bitmap b = ScreenControl.getSingleton().doCrop();
					mGroundImage.setBitmap(b);
				} catch (Exception e) {
					e.printStackTrace();
				}

				mCropView.release();
				ScreenControl.getSingleton().mRelativeLayout.removeAllViews();
				ScreenControl.getSingleton().mRelativeLayout
						.addView(mGroundImage.getImageView());

				for (int i = 0; i < mCropSymbolImages.length; i++)
					mCropSymbolImages[i] = null;
				mCropSymbolImages = null;
			} catch (Exception e) {
				e.printStackTrace();
			} catch (OutOfMemoryError e) {
				e.printStackTrace();
			}
		} else {

			// Reached when the image is hidden or too small to crop. It puts back a copy of the
			// preview bitmap instead of a cropped one, then tears down the crop views the same
			// way.
			Bitmap b = Bitmap.createBitmap(ScreenControl.getSingleton()
					.getPreviewImage().getBitmap());
			mGroundImage.setBitmap(b);

			mCropView.release();
			ScreenControl.getSingleton().mRelativeLayout.removeAllViews();
			ScreenControl.getSingleton().mGroundImage.getImageView()
					.setVisibility(View.VISIBLE);
			ScreenControl.getSingleton().mRelativeLayout
					.addView(mGroundImage.getImageView());

			// After either branch mCropSymbolImages is null, so perform() must run again before
			// onTouch or any re-layout method is used.
			for (int i = 0; i < mCropSymbolImages.length; i++)
				mCropSymbolImages[i] = null;
			mCropSymbolImages = null;
		}

		return canCut ? true : false;
	}

	/**
	 * Returns true for down and move events so that the following events of the same gesture keep
	 * arriving.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent mEvent) {
		boolean isFinish = false;

		this.mEvent.setEvent(mEvent);
		int action = this.mEvent.getAction();
		int num = this.mEvent.getPointerCount();

		switch (action & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_POINTER_DOWN:
		case MotionEvent.ACTION_DOWN: {
			// Any touch marks the image as changed in ScreenControl's shared flags before the mode
			// is chosen.
			ScreenControl.getSingleton().isSaveByRow = false;
			ScreenControl.getSingleton().isHasOther = true;
			if (ScreenControl.getSingleton().isChange == false) {
				ScreenControl.getSingleton().isChange = true;
			}

			// Clears the highlight of the handle that the previous gesture selected, in case no up
			// event reset it.
			if (cropMode == ZOOM0_MOOD) {
				changeCropImage(0, false);
			} else if (cropMode == ZOOM1_MOOD) {
					changeCropImage(1, false);
			} else if (cropMode == ZOOM2_MOOD) {
					changeCropImage(2, false);
			} else if (cropMode == ZOOM3_MOOD) {
					changeCropImage(3, false);
			}

			// Handles are checked in the order 1, 3, 0, 2 with a 20-pixel tolerance, so where
			// handles overlap the first one hit wins. With three or more pointers the previous
			// mode is kept.
			if (num == 1) {
				oldPoint.set(this.mEvent.getX(0), this.mEvent.getY(0));
				newPoint.set(this.mEvent.getX(0), this.mEvent.getY(0));
				if (mCropSymbolImages[1].isContainPoint(oldPoint, 20) == true) {
					cropMode = ZOOM1_MOOD;
					changeCropImage(1, true);
				} else if (mCropSymbolImages[3].isContainPoint(oldPoint, 20) == true) {
					cropMode = ZOOM3_MOOD;
					changeCropImage(3, true);
				} else if (mCropSymbolImages[0].isContainPoint(oldPoint, 20) == true) {
					cropMode = ZOOM0_MOOD;
					changeCropImage(0, true);
				} else if (mCropSymbolImages[2].isContainPoint(oldPoint, 20) == true) {
					cropMode = ZOOM2_MOOD;
					changeCropImage(2, true);
				} else {
					cropMode = MOVE_MODE;
				}
			} else if (num == 2) {
				cropMode = ROTATE_MODE;
				oldFirstPointer.set(this.mEvent.getX(0), this.mEvent.getY(0));
				newFirstPointer.set(this.mEvent.getX(0), this.mEvent.getY(0));
				oldSecondPointer.set(this.mEvent.getX(1), this.mEvent.getY(1));
				newSecondPointer.set(this.mEvent.getX(1), this.mEvent.getY(1));

				// The two-finger baseline: later move events divide the new distance by
				// preDistance.
				preAngle = PointsCaculation.caculateTwoPointsAngle(this.mEvent);
				preDistance = PointsCaculation
						.caculateTwoPointsDis(this.mEvent);
			}
			CropBarLayout cb = (CropBarLayout) LayoutController.getSingleton()
					.getCutBarLayout();
			// Any touch enables the OK button of the crop bar.
			cb.setViewState(R.id.bt_editcutbar_ok, true);
			isFinish = true;
		}
			break;
		// Java matches cases by label, not by order, so ACTION_MOVE still reaches its own case
		// although default comes first. ACTION_POINTER_UP and ACTION_CANCEL end up here.
		case MotionEvent.ACTION_UP:
		default: {
			if (cropMode == ZOOM0_MOOD) {
				changeCropImage(0, false);
			} else if (cropMode == ZOOM1_MOOD) {
					changeCropImage(1, false);
			} else if (cropMode == ZOOM2_MOOD) {
					changeCropImage(2, false);
			} else if (cropMode == ZOOM3_MOOD) {
					changeCropImage(3, false);
			}
			// After the finger lifts, or the gesture ends otherwise, no mode stays active until the next
			// ACTION_DOWN.
			cropMode = -1;
		}
			break;
		case MotionEvent.ACTION_MOVE: {
			// Pinch step: scale = postDistance/preDistance about the centre, for example 200 to
			// 220 gives 1.1. If CropSymbolImage.ScaleIsOk() fails, or a point leaves the image,
			// the inverse transform restores the points. preDistance is then updated, so each step
			// is relative to the last event.
			if (cropMode == ROTATE_MODE) {
				newFirstPointer.set(this.mEvent.getX(0), this.mEvent.getY(0));
				newSecondPointer.set(this.mEvent.getX(1), this.mEvent.getY(1));

				Matrix m = new Matrix();
				postAngle = PointsCaculation.caculateTwoPointsAngle(this.mEvent);
				postDistance = PointsCaculation.caculateTwoPointsDis(this.mEvent);
				float scale = (float) (postDistance / preDistance);
				m.postScale(scale, scale,
						CropSymbolImage.mCropPoints[4].x,
						CropSymbolImage.mCropPoints[4].y);
				for (int i = 0; i < CropSymbolImage.mCropPoints.length; i++)
					CropSymbolImage.mCropPoints[i] = CropSymbolImage.mCropPoints[i]
							.givePointAfterTransform(m);

				if (CropSymbolImage.ScaleIsOk()) {
					for (int i = 0; i < CropSymbolImage.mCropPoints.length; i++) {
						if (mGroundImage.isContainPoint(
								CropSymbolImage.mCropPoints[i], 20) == false) {
							for (int j = 0; j < CropSymbolImage.mCropPoints.length; j++)
								CropSymbolImage.mCropPoints[j] = CropSymbolImage.mCropPoints[j]
										.givePointBeforeTransform(m);
						}
					}
				} else {
					for (int i = 0; i < CropSymbolImage.mCropPoints.length; i++) {
						CropSymbolImage.mCropPoints[i] = CropSymbolImage.mCropPoints[i]
								.givePointBeforeTransform(m);
					}
				}
				preAngle = postAngle;
				preDistance = postDistance;
				updateCropSymbolPostions();
			} else if (cropMode == MOVE_MODE) {
				// The step is measured from the last event and oldPoint is then advanced, so the
				// moves add up to the full drag without counting it twice.
				newPoint.set(this.mEvent.getX(0), this.mEvent.getY(0));
				moveCropSymbol(newPoint.x - oldPoint.x, newPoint.y - oldPoint.y);
				oldPoint.set(newPoint);
				updateCropSymbolPostions();
			} else if (cropMode == ZOOM0_MOOD || cropMode == ZOOM1_MOOD
					|| cropMode == ZOOM2_MOOD || cropMode == ZOOM3_MOOD) {
				newPoint.set(this.mEvent.getX(0), this.mEvent.getY(0));
				// A move event with no change in position skips the corner computation; break
				// leaves the switch with isFinish already true.
				if (newPoint.x == oldPoint.x && newPoint.y == oldPoint.y) {
					isFinish = true;
					break;
				}
				updateCropSymbolValues(oldPoint, newPoint);
				oldPoint.set(newPoint);
				updateCropSymbolPostions();
			}
			isFinish = true;
		}
			break;
		}
		return isFinish;
	}

	/**
	 * Must run before onTouch or any re-layout method, because it creates mCropView and
	 * mCropSymbolImages. It turns off the ground image's own move and zoom, so touches only edit
	 * the rectangle.
	 */
	@Override
	public void perform() {
		mGroundImage.initializeData();
		mGroundImage.setFlagMove(false);
		mGroundImage.setFlagZoom(false);

		mCropView = ScreenControl.getSingleton().addCropView();
		mCropSymbolImages = ScreenControl.getSingleton()
				.addCreateCropSymbolImages();
		CropSymbolImage
				.setPixelLength(mCropSymbolImages[0].bmpWidth / 2);
		mGroundImage.getImageView().setOnTouchListener(this);
		initializeCropSymbolValues();
	}

	/**
	 * Does nothing unless the current effect is a CropEffect. A non-zero
	 * BottomMenuAction.cropHeight resizes the ground image layout and re-initialises it first.
	 * changeCropScale(0, true) then lays the rectangle out again with the ratio kept, and the crop
	 * view gets the shared top margin.
	 */
	public void refreshCropScale() {
		if (ScreenControl.getSingleton().mCurEffect == null
				|| !(ScreenControl.getSingleton().mCurEffect instanceof CropEffect)) {
			return;
		}

		mGroundImage.changePaddingTo0();
		if (BottomMenuAction.cropHeight != 0) {
			GroundImage g = ScreenControl.getSingleton().getGroundImage();
			g.changeLayoutHeight(BottomMenuAction.cropHeight);

			g.initializeData();
		}

		CropEffect c = (CropEffect) ScreenControl.getSingleton().mCurEffect;
		c.changeCropScale(0, true);

		RelativeLayout.LayoutParams p = (RelativeLayout.LayoutParams) mCropView
				.getLayoutParams();
		p.setMargins(0, ScreenControl.getSingleton().marginSize, 0, 0);
		mCropView.setLayoutParams(p);

		ScreenControl.getSingleton().refreshCropSymbolImages();
	}
}
