/*
 * Singleton that holds the editing stage: the ground image, the RelativeLayout of overlay views,
 * and an ordered list of accessory images drawn above the ground image. onTouch passes each event
 * to the gesture detector first. updateView turns the remaining events into per-event dx, dy, a
 * clamped scale, a rotation and a midpoint, then hands them to at most one handler picked by the
 * mode flags, or to updateOnlyGround. Handlers share firstId, viewId and the will* latches across
 * one gesture and clear them on ACTION_UP. Other methods manage overlays, compute crops from the
 * crop corner points and paint accessories into the ground bitmap.
 */
package com.baidu.supercamera.expertedit;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import cn.garrilix.lib.ScreenInfo;
import cn.garrilix.lib.filters.detection.FaceDetection;
import cn.garrilix.lib.filters.detection.FaceDetectorResults;
import cn.garrilix.lib.utils.LogUtils;

import com.baidu.supercamera.R;
import com.baidu.supercamera.expertedit.ZoomViewHolder.ZoomViewCallback;
import com.baidu.supercamera.expertedit.action.HorizontalListViewGalleryAction.OnEffectSelectedListener;
import com.baidu.supercamera.expertedit.action.PointsCaculation;
import com.baidu.supercamera.expertedit.effect.CropView;
import com.baidu.supercamera.expertedit.effect.Effect;
import com.baidu.supercamera.expertedit.layout.CropBarLayout;
import com.baidu.supercamera.expertedit.layout.LayoutController;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

public class ScreenControl implements View.OnTouchListener {
	private static final String TAG = "ScreenControl";
	/**
	 * Shared instance handed out by getSingleton; release() sets it back to null, so the next
	 * getSingleton call builds a fresh, uninitialised one.
	 */
	private static ScreenControl mSingleton = null; // 单例化对象的引用

	public static final int ADDINGACCESSORY = 0; // 表示可以向画面上添加饰物，表情。
	public static final int ADDINGFRAME = 1; // 表示可以添加画框。
	public static final int ADDINGTEXT = 2; // 表示处于脸上写字模式
	public static final int ADDINGMULTIPICSFRAME = 3; // 表示可以添加多幅图像画框。
	public static final int ADDINGACCESSORY_DONE = 4; // the black-eye detection placed its markers
	public static final int ADDINGACCESSORY_FAILED = 5; // it found no usable face

	private static final float MAX_ONE_STEP_SCALE_LIMIT = 1.05f; // 一次放大的最大比例，用来控制灵敏度
	private static final float MAX_ONE_STEP_MOVE_LIMIT = 10; // 一次移动的距离，用来控制灵敏度
	private static final float MIN_POINTERS_DIST_LIMIT = 20; // 两个指头之间的最小有效距离
	/**
	 * Per-event limit for two-finger panning: when the fingers' midpoint moves more than this many
	 * pixels in one event, updateView cuts the step to MAX_ONE_STEP_MOVE_LIMIT and keeps its sign.
	 */
	private static final float JUMP_DIST = 50.0f;

	private static int boxId = 0;
	/**
	 * Set whenever the pointer count changes. The next event in updateView then records baseline
	 * positions instead of computing deltas, and both flags are cleared after it.
	 */
	private Boolean mFirstOnePointer = false;
	private Boolean mFirstTwoPointer = false;
	/**
	 * Set to ZOOM by updateView when a new two-finger contact starts with the fingers more than
	 * MIN_POINTERS_DIST_LIMIT apart.
	 */
	private int mode = 0;

	private static final int NONE = 0; // 初始状态
	static final int ONE = 1;
	private static final int ZOOM = 2; // 缩放模式下

	/**
	 * Last seen positions of pointers 0 and 1. Each event's deltas are measured against these, and
	 * they are then overwritten with the current positions.
	 */
	private MyPoint oldPointer0 = new MyPoint();
	private MyPoint oldPointer1 = new MyPoint();
	private MyPoint newPointer0 = new MyPoint();
	private MyPoint newPointer1 = new MyPoint();

	/**
	 * Previous and current positions for the event being handled, passed on to the ground and
	 * accessory update calls.
	 */
	private MyPoint oldFirstPointer = new MyPoint();
	private MyPoint newFirstPointer = new MyPoint();
	private MyPoint oldSecondPointer = new MyPoint();
	private MyPoint newSecondPointer = new MyPoint();

	/**
	 * Finger distance and angle of the previous and current two-finger events; in updateView the
	 * distance ratio becomes scale and the angle difference becomes rotate.
	 */
	private float oldDist;
	private float newDist;
	private double oldAngel;
	private double newAngel;
	/**
	 * While true, the first computed two-finger step reports rotate as 0 instead of an angle
	 * difference; updateView clears the flag at that point.
	 */
	private boolean isFirstRotate = true;

	/**
	 * Per-gesture latches used by updateAddingBlush. willRotate and willDelete keep a touch that
	 * began on the flag's rotate or delete handle bound to that handle. willMoveMain keeps a drag
	 * that began on the background on the background. willMoveOutter keeps dragging the accessory
	 * named by currentShow. isDoAll marks a two-finger rotate started on the background. isFirstIn
	 * limits showAllView to one call per gesture. On ACTION_UP the others return to false and
	 * isFirstIn to true.
	 */
	public Boolean willRotate = false,
			willDelete = false,
			willMoveMain = false,
			willMoveOutter = false,
			isDoAll = false,
			isFirstIn = true;
	/**
	 * Snapshot of currentShow, refreshed on each updateAddingBlush event until willMoveOutter
	 * latches, so the dragged index stays fixed for the rest of the gesture.
	 */
	private int tempCurrentShow; 

	/**
	 * Index of the selected accessory in mImageControlArrayList, or -1 for none. The shape and eye
	 * handlers latch the first accessory hit here, so a drag keeps its target when the finger
	 * leaves it. updateAddingBlush sets it on the first event after a pointer-count change and
	 * treats -5 as a request to move the background.
	 */
	public int viewId = -1;
	/**
	 * Hit-test result for the current event: an index into mImageControlArrayList, -1 for the
	 * background, -2 for the flag's rotate handle, -3 for its delete handle. In updateAddingBlush
	 * the latches can override it.
	 */
	public int firstId = -1;
	/**
	 * Flipped each time updateAddingBlush moves a touched accessory to the end of the list, and
	 * set true when a delete leaves the list empty.
	 */
	public boolean isRightPosition = true;
	/**
	 * Accessory index that updateAddingBlush keeps dragging when a drag starts off every
	 * accessory; deleteAccessory sets it to -1.
	 */
	public int currentShow;

	public int AddingMode;

	public Matrix mLastMatrix;
	public OnEffectSelectedListener mCurDelegate; // 用于动画效果的选择;
	public Effect mCurEffect;

	public final int PRESSED = 1, UP = 2, MID = 3;
	/**
	 * Screen size read in initWithActivity. It serves as the ink canvases' layout size and sets
	 * the size of the accessory centre marker.
	 */
	public static int mLayoutWidth;
	public static int mLayoutHeight;

	/**
	 * Top margin applied to the crop view and to every crop corner symbol; refreshCropSymbolImages
	 * reapplies it to existing symbols.
	 */
	public int marginSize = 0;

	/*
	 * currentMode 用以判断用户点击的是那个button，如果是文字，贴和，能点击两次才有效果
	 * 对于其他功能一次点击就有效果
	 */
	public int currentMode = 0;

	public int proMode = 0;

	public boolean isChange = false;

	// 是否使用过水彩笔，使用过才要保存
	public boolean isHasOther = false;

	public static final int FINGER_BOUND = 20;
	/**
	 * Wraps each MotionEvent for onTouch. PwMotion or PwMotionHigh is picked once, when the class
	 * loads, from VersionUtil.getVersion().
	 */
	protected static PwMotion mEvent = VersionUtil.getVersion() <= 4 ? new PwMotion()
			: new PwMotionHigh();
	/**
	 * Diagonal offset for the next accessory placed by addAccessory. It grows by 40 per call and
	 * wraps when it reaches a third of the ground view's width.
	 */
	private int addValue = 0;
	public String effectLable;

	public boolean isSaveByRow = false;
	public String saveByRowPath;

	public GroundImage mGroundImage = null;
	/**
	 * Shows the crop result. It is removed from the layout during init and is added back only by
	 * addPreviewBmp.
	 */
	private ImageControl previewImage = null;

	private BeautifyRoundView mBeautifyRoundView = null;

	/**
	 * Accessories in drawing order: the last element is topmost, hit tests scan from the end, and
	 * dragging an accessory in updateAddingBlush puts it last. This class never creates the list;
	 * it arrives through setmImageControlArrayList.
	 */
	public ArrayList<ImageControl> mImageControlArrayList = null;

	private Activity mActivity = null;
	public RelativeLayout mRelativeLayout = null;

	private CropView cropView = null; // 这个View必须是单例的
	/**
	 * Five crop corner symbols. The array is created on the first addCreateCropSymbolImages call
	 * and reused afterwards; the symbols are shown and hidden together.
	 */
	private CropSymbolImage[] cropSymbolImages = null;

	public AccessoryFlag mAccessoryFlag = null;
	public AccessoryMiddle mAccessoryMiddle = null;

	public Boolean mIsAddingAccessory = false; // 是否正在添加饰物，多个功能要和这个共存
	public Boolean mIsAddingText = false; // 是否正在添加文字
	public Boolean mIsAddingFrame = false; // 是否正在添加画框
	public Boolean mIsAddingBlush = false;// 是否在画水彩
	public Boolean mIsShape = false;// 是否在画瘦脸
	public Boolean mIsBlackEye = false; // 是否正在大黑眼珠
	public Boolean mIsLightenEye = false; // 是否进行亮眼
	public boolean mBlackEyeModeDone, mBlackEyeModeFailed; // the black-eye detection found a face / one whose eyes lie off the image
	public int mAccessoryNum; // faces the black-eye detection found
	public Bitmap mBmpTag; // the marker it puts on each eye
	/**
	 * Result of the last faceDetect call. updateAddingAccessoryData reads it, so faceDetect must
	 * run first.
	 */
	private FaceDetectorResults mFaces;
	public Boolean mIsShapeShow = true;// 瘦脸menu view是否显示
	private Boolean mIsMouseDown = false; // 鼠标是否按下
	private Boolean mIsShapeShowWhenDown = false; // 鼠标按下时瘦脸的view是否显示
	private Boolean mIsMosaic = false;

	public Boolean mIsEffectMode = false; // 用于关于动画模式的状态控制
	public InkCanvas mInkCanvas = null;
	public BitmapInkCanvas mBitmapInkCanvas = null;
	public InkCanvas mMosaicInkCanvas = null;
	public Boolean mActionIsUp = false; // 用于提供mInkCanvas是否进行绘图;

	private GestureDetector mGestureDetector = null;

	private boolean mIsBigMove; // 是否发生大幅度移动

	private MyPoint mFirstPoint; // 鼠标第一次按下时的点

	/**
	 * Screen height minus two dimension resources, computed in initWithActivity.
	 */
	private int mTextDeleteLimit;
	private ScreenControlCallback mScreenControlCallback = null;

	// 指头的个数记录;
	private int mPointerCnt = 0;

	/**
	 * Cleared at the start of every onTouch, before the gesture detector runs. A singleTapped()
	 * call in between is what the mode handlers then see for that event.
	 */
	private Boolean mSingleTapped = false;

	// 手指个数变化后的第一个事件
	public Boolean switchView = false;

	boolean isDelete = false;

	/**
	 * Single listener slot filled by addScreenControlCallback, which replaces any earlier
	 * listener. The private callBack helpers skip the call when no listener is set, and
	 * onAccessoryMoved receives null from this class.
	 */
	public interface ScreenControlCallback {
		public void onAccessoryDeleted(AccessoryImage accessoryImage);
		public void onAccessoryMoved(AccessoryImage accessoryImage);
		public void onSingleTapped();
	}

	/**
	 * Builds the instance on first use, and again after release() has cleared it.
	 */
	public static ScreenControl getSingleton() {
		if (mSingleton == null) {
			mSingleton = new ScreenControl(); // 构造单例对象
		}
		return mSingleton;
	}

	public ScreenControl() {
	}

	/**
	 * Captures the screen size, wraps the ground ImageView around the given bitmap, and builds the
	 * preview wrapper on the ground image's bitmap. The gesture detector is taken from the ground
	 * image before obtainControl runs; obtainControl registers this object as the ground view's
	 * touch listener, so these steps must stay in this order.
	 */
	public void initWithActivity(Activity activity, Bitmap bitmap) {
		mLayoutWidth = ScreenInfo.getScreenWidth();
		mLayoutHeight = ScreenInfo.getScreenHeight();

		this.mActivity = activity;
		ImageView groundImageView = (ImageView) this.mActivity
				.findViewById(R.id.groundimageview);
		mGroundImage = new GroundImage(groundImageView, bitmap);

		/*
		 * 增加预览ground,不能添加到布局中
		 */
		ImageView previewImageView = (ImageView) this.mActivity
				.findViewById(R.id.previewimageview);
		previewImage = new GroundImage(previewImageView,
				mGroundImage.getBitmap());

		mRelativeLayout = (RelativeLayout) this.mActivity
				.findViewById(R.id.main_relativelayout);
		mGroundImage.initializeData();

		// The preview view stays out of the layout until addPreviewBmp adds it.
		mRelativeLayout.removeView(previewImage.getImageView());
		mGestureDetector = mGroundImage.getGestureDetector();
		// Needs mGestureDetector assigned on the line above, because obtainControl installs the
		// double-tap listener on it.
		obtainControl();

		mTextDeleteLimit = (int) (mLayoutHeight
				- mActivity.getResources().getDimension(R.dimen.ecp_186_to_msp) - mActivity
						.getResources().getDimension(R.dimen.ecp_83_to_msp));
	}

	/**
	 * Must run before addAccessory or updateAddingBlush, which use mAccessoryFlag and
	 * mAccessoryMiddle directly.
	 */
	public void initializeAddingAccessory() {
		initializeAccessoryFlag();
		initializeAccessoryMiddle();
	}

	/**
	 * Builds the flag from two matrix-scaled views: the flag bitmap and the options bitmap. In
	 * findTouchedViewId, a hit on its isContainPoint gives -2 and a hit on its isContainPointDel
	 * gives -3.
	 */
	private void initializeAccessoryFlag() {
		ViewGroup.LayoutParams imgPm = new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		ImageView accessoryFlagImageView = new ImageView(this.mActivity);
		accessoryFlagImageView.setLayoutParams(imgPm);
		accessoryFlagImageView.setScaleType(ImageView.ScaleType.MATRIX);

		Bitmap flagbitmap = ((BitmapDrawable) this.mActivity.getResources()
				.getDrawable(R.drawable.tracking_x)).getBitmap();

		ImageView accessoryOptionsImageView = new ImageView(this.mActivity);
		accessoryOptionsImageView.setLayoutParams(imgPm);
		accessoryOptionsImageView.setScaleType(ImageView.ScaleType.MATRIX);

		Bitmap optionbitmap = ((BitmapDrawable) this.mActivity.getResources()
				.getDrawable(R.drawable.x_option)).getBitmap();

		mAccessoryFlag = new AccessoryFlag(accessoryFlagImageView, flagbitmap,
				accessoryOptionsImageView, optionbitmap);
	}

	private void initializeAccessoryMiddle() {
		ViewGroup.LayoutParams imgPm = new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		ImageView accessoryMiddleImageView = new ImageView(this.mActivity);
		accessoryMiddleImageView.setLayoutParams(imgPm);
		accessoryMiddleImageView.setScaleType(ImageView.ScaleType.MATRIX);

		// The side is width / 30, made odd so the centre column size / 2 has equal pixels on both
		// sides. Example: width 1080 gives 36, raised to 37; the centre is 18, so the bars cover
		// rows and columns 17 to 19.
		int size = mLayoutWidth / 30;

		if (size % 2 == 0) {
			size += 1;
		}

		Bitmap middleBitmap = Bitmap.createBitmap(size, size,
				Bitmap.Config.ARGB_8888);

		// 画一个中心十字
		for (int i = 0; i < size; i++) {
			// Draws a three-pixel-wide vertical bar. Integer.MIN_VALUE as ARGB is 0x80000000,
			// half-transparent black; the rest of the new bitmap stays transparent.
			middleBitmap.setPixel(size / 2, i, Integer.MIN_VALUE);
			middleBitmap.setPixel(size / 2 - 1, i, Integer.MIN_VALUE);
			middleBitmap.setPixel(size / 2 + 1, i, Integer.MIN_VALUE);
		}

		for (int i = 0; i < size; i++) {
			middleBitmap.setPixel(i, size / 2, Integer.MIN_VALUE);
			middleBitmap.setPixel(i, size / 2 - 1, Integer.MIN_VALUE);
			middleBitmap.setPixel(i, size / 2 + 1, Integer.MIN_VALUE);
		}

		mAccessoryMiddle = new AccessoryMiddle(accessoryMiddleImageView,
				middleBitmap);
	}

	private void callBackAccessoryDeleted(AccessoryImage accessoryImage) {
		if (null != mScreenControlCallback) {
			mScreenControlCallback.onAccessoryDeleted(accessoryImage);
		}
	}

	private void callBackAccessoryMoved() {
		if (null != mScreenControlCallback) {
			mScreenControlCallback.onAccessoryMoved(null);
		}
	}

	private void callBackSingleTapped() {
		if (null != mScreenControlCallback) {
			mScreenControlCallback.onSingleTapped();
		}
	}

	public void addScreenControlCallback(ScreenControlCallback screenControl) {
		mScreenControlCallback = screenControl;
	}

	public void singleTapped() {
		mSingleTapped = true;
	}

	/**
	 * Events the gesture detector consumes stop here; the rest become a TouchParameter for
	 * updateView. Only the first two pointers' positions are read, though the real pointer count
	 * is passed on, and isUp is true only for ACTION_UP. Returning true keeps the rest of the
	 * gesture coming to this listener.
	 */
	@Override
	public boolean onTouch(View view, MotionEvent motionEvent) {

		mSingleTapped = false;

		if (!mGestureDetector.onTouchEvent(motionEvent)) {
			mEvent.setEvent(motionEvent);
			int action = mEvent.getAction();
			int pointerCnt = mEvent.getPointerCount();
			if (pointerCnt == 1) { // one point operate
				MyPoint firstPoint = new MyPoint(mEvent.getX(0),
						mEvent.getY(0));
				// For a one-finger event updateView reads only the first point, so both fields can
				// share one object.
				MyPoint secondPoint = firstPoint;
				updateView(new TouchParameter(1, firstPoint, secondPoint,
						action == MotionEvent.ACTION_UP));
			} else { // multi point operate
				MyPoint firstPoint = new MyPoint(mEvent.getX(0),
						mEvent.getY(0));
				MyPoint secondPoint = new MyPoint(mEvent.getX(1),
						mEvent.getY(1));
				updateView(new TouchParameter(pointerCnt, firstPoint,
						secondPoint, action == MotionEvent.ACTION_UP));
			}
		}
		return true;
	}

	/**
	 * 只有背景图移动<br>
	 * 
	 * @param dx
	 * @param dy
	 * @param scale
	 * @param pointerCnt
	 * @param touchPointer
	 */
	private void updateOnlyGround(float dx, float dy, float scale,
			int pointerCnt, MyPoint touchPointer) {
		// Applies the step to the background alone; touchPointer is the two-finger midpoint, or
		// null for one finger. After the move the ground rebounds when the finger lifts, except in
		// frame mode. The ink and mosaic canvases, when present, then copy the new ground matrix
		// and adjust their pen width.
		try {
			if (mSingleTapped && !getSingleton().mIsEffectMode) {
				int[] ids = new int[] { R.id.acneremoverbutton,
						R.id.newreddeleterbutton, R.id.masicbutton,
						R.id.inkpaintbutton, };

				View bottomlayout = LayoutController.getSingleton()
						.getBottomLayout();
				for (int i = 0; i < ids.length; i++) {
					bottomlayout.findViewById(ids[i]).isSelected();
				}
			}

			mGroundImage.updateImageView(dx, dy, scale, false, null, null,
					touchPointer);

			if (mActionIsUp && !mIsAddingFrame) {
				mGroundImage.rebound();
			}

			if (getSingleton().mMosaicInkCanvas != null) {
				getSingleton().mMosaicInkCanvas.setImageMatrix(getGroundImage()
						.getImageMatrix());
				getSingleton().mMosaicInkCanvas.adjustPenWidth();
			}
			if (getSingleton().mInkCanvas != null) {
				getSingleton().mInkCanvas.setImageMatrix(getGroundImage()
						.getImageMatrix());
				getSingleton().mInkCanvas.adjustPenWidth();
			}
		} catch (Exception e) {

		}
	}

	public GroundImage getGroundImage() {
		return mGroundImage;
	}

	public ImageControl getPreviewImage() {
		return previewImage;
	}

	/**
	 * 添加瘦脸专用
	 * 
	 */
	private void updateAddingShape(float dx, float dy, float scale,
			Boolean switchFlag, int pointerCnt, TouchParameter parameter,
			MyPoint midPoint) {

		// Drives the face-shape markers. The previous finger position is hit-tested without the
		// flag handles, and the first marker hit is latched in viewId for the whole gesture. On
		// the first event of a press the press point is stored and all markers shown; once the
		// finger moves more than big_touch_limit from it, the move counts as big. A tap on empty
		// space hides markers that were visible at the press. One finger on a marker feeds the
		// zoom view and, after a big move, drags the marker; otherwise the ground moves.
		ZoomViewCallback tEffect = (ZoomViewCallback) mCurEffect;
		firstId = findTouchedViewIdForShape(oldFirstPointer);
		if (viewId < 0 && firstId >= 0) {
			viewId = firstId;
		}

		if (viewId >= 0) {
			firstId = viewId;
		}

		// mIsMouseDown marks that the press has started, so this block runs once per gesture; it
		// is cleared on ACTION_UP at the end of the method.
		if (!mIsMouseDown) {
			mFirstPoint = parameter.FirstPointer;
			mIsBigMove = false;
			mIsMouseDown = true;
			mIsShapeShowWhenDown = mIsShapeShow;
			showAllView();
		}

		if (!mIsBigMove) {
			float bigTouchLimit = mActivity.getResources().getDimension(
					R.dimen.big_touch_limit);
			if (MyPoint.distance(mFirstPoint, parameter.FirstPointer) > bigTouchLimit) {
				mIsBigMove = true;
			}
		}

		if (mIsShapeShowWhenDown && firstId == -1 && mSingleTapped
				&& mActionIsUp) {
			hideAllView();
		}

		tEffect.setLastOperaionTime(System.currentTimeMillis());
		if (firstId >= 0 && pointerCnt == 1) {
			Matrix imagematrix = ScreenControl.getSingleton().getGroundImage()
					.getImageMatrix();
			MyPoint currentTouchPoint = null;
			// Before a big move the zoom view stays centred on the press point in bitmap
			// coordinates, so small jitter moves neither the marker nor the magnified spot.
			if (mIsBigMove) {
				currentTouchPoint = parameter.getFirstPointer()
						.givePointBeforeTransform(imagematrix);
			} else {
				currentTouchPoint = mFirstPoint
						.givePointBeforeTransform(imagematrix);
			}
			boolean show_zoomview_left = true;
			// The zoom view goes on the left only when the finger is in the right half. On a
			// 1080-pixel-wide screen, x = 540 gives false and x = 541 gives true.
			if (parameter.getFirstPointer().x <= ScreenInfo.getScreenWidth(mActivity) / 2)
				show_zoomview_left = false;

			if (mIsBigMove) {
				AccessoryImage imageControl = (AccessoryImage) mImageControlArrayList
						.get(firstId);
				imageControl.updateImageView(dx, dy, scale, false,
						oldFirstPointer, newFirstPointer);
			}

			tEffect.showZoomView((int) currentTouchPoint.x,
					(int) currentTouchPoint.y, show_zoomview_left);

		}

		// On lift after a big move, the marker's midpoint is mapped from screen to bitmap
		// coordinates and reported through changePosition for its index. The zoom view is hidden
		// either way.
		if (firstId >= 0 && mActionIsUp) {
			if (mIsBigMove) {
				Matrix imageMatrix = ScreenControl.getSingleton()
						.getGroundImage().getImageMatrix();
				tEffect.reset();
				float[] values = new float[9];
				imageMatrix.getValues(values);
				ImageControl aimageControl = mImageControlArrayList
						.get(firstId);
				MyPoint accessoryMidPoint = aimageControl.getMidPoint();
				// Undoes the ground matrix's translate and scale. With MTRANS_X 100, MSCALE_X 2
				// and a midpoint x of 500, x = (500 - 100) / 2 = 200.
				int x = (int) ((accessoryMidPoint.x - values[Matrix.MTRANS_X]) / values[Matrix.MSCALE_X]);
				int y = (int) ((accessoryMidPoint.y - values[Matrix.MTRANS_Y]) / values[Matrix.MSCALE_X]);
				tEffect.changePosition(x, y, firstId);
			}
			tEffect.hideZoomView();
		}

		// A touch off every marker, or any two-finger event, moves the ground instead: two fingers
		// zoom about midPoint, and one finger pans with scale fixed at 1.
		if (firstId == -1 || pointerCnt == 2) {
			if (pointerCnt == 2) {
				mGroundImage.addingShapeUpdate(dx, dy, scale, false,
						oldFirstPointer, newFirstPointer, midPoint);
			}

			if (pointerCnt == 1) {
				mGroundImage.addingBlushUpdate(dx, dy, 1, false,
						oldFirstPointer, newFirstPointer, null);
			}
		}

		// ACTION_UP ends the gesture: the latch, press state and big-move flag are cleared and the
		// ground rebounds.
		if (mActionIsUp) {
			mIsBigMove = false;
			mGroundImage.addingAccessoryRebound();
			viewId = -1;
			mIsMouseDown = false;
		}
	}

	/**
	 * 亮眼专用<br>
	 * 
	 * @param dx
	 * @param dy
	 * @param scale
	 * @param switchFlag
	 * @param pointerCnt
	 * @param parameter
	 * @param midPoint
	 */
	private void updateAddingLightenEye(float dx, float dy, float scale,
			Boolean switchFlag, int pointerCnt, TouchParameter parameter,
			MyPoint midPoint) {

		// Same sequence as updateAddingShape, applied to the lighten-eye markers. It latches the
		// first marker hit and shows the markers on press. It switches to dragging once the finger
		// passes big_touch_limit and reports the marker's bitmap position through changePosition
		// on lift. It moves the ground when no marker is held or two fingers are down.
		ZoomViewCallback tEffect = (ZoomViewCallback) mCurEffect;
		firstId = findTouchedViewIdForShape(oldFirstPointer);
		if (viewId < 0 && firstId >= 0) {
			viewId = firstId;
		}

		if (viewId >= 0) {
			firstId = viewId;
		}

		if (!mIsMouseDown) {
			mFirstPoint = parameter.FirstPointer;
			mIsBigMove = false;
			mIsMouseDown = true;
			mIsShapeShowWhenDown = mIsShapeShow;
			showAllView();
		}

		if (!mIsBigMove) {
			float bigTouchLimit = mActivity.getResources().getDimension(
					R.dimen.big_touch_limit);
			if (MyPoint.distance(mFirstPoint, parameter.FirstPointer) > bigTouchLimit) {
				mIsBigMove = true;
			}
		}

		if (mIsShapeShowWhenDown && firstId == -1 && mSingleTapped
				&& mActionIsUp) {
			hideAllView();

		}

		tEffect.setLastOperaionTime(System.currentTimeMillis());
		if (firstId >= 0 && pointerCnt == 1) {
			Matrix imagematrix = ScreenControl.getSingleton().getGroundImage()
					.getImageMatrix();
			MyPoint pMyPoint = null;
			if (mIsBigMove) {
				pMyPoint = parameter.getFirstPointer().givePointBeforeTransform(
						imagematrix);
			} else {
				// Before the finger passes big_touch_limit, the zoom view is centred on the press
				// point rather than the current finger.
				pMyPoint = mFirstPoint.givePointBeforeTransform(imagematrix);
			}
			boolean show_zoomview_left = true;
			if (parameter.getFirstPointer().x <= ScreenInfo
					.getScreenWidth(mActivity) / 2)
				show_zoomview_left = false;

			if (mIsBigMove) {
				AccessoryImage imageControl = (AccessoryImage) mImageControlArrayList
						.get(firstId);
				imageControl.updateImageView(dx, dy, scale, false,
						oldFirstPointer, newFirstPointer);
			}

			tEffect.showZoomView((int) pMyPoint.x, (int) pMyPoint.y,
					show_zoomview_left);

		}

		if (firstId >= 0 && mActionIsUp) {
			if (mIsBigMove) {
				Matrix imageMatrix = ScreenControl.getSingleton()
						.getGroundImage().getImageMatrix();
				tEffect.reset();
				float[] values = new float[9];
				imageMatrix.getValues(values);
				ImageControl aimageControl = mImageControlArrayList
						.get(firstId);
				MyPoint accessoryMidPoint = aimageControl.getMidPoint();
				// Same screen-to-bitmap mapping as in updateAddingShape; the index passed to
				// changePosition is the marker's place in the list.
				int x = (int) ((accessoryMidPoint.x - values[Matrix.MTRANS_X]) / values[Matrix.MSCALE_X]);
				int y = (int) ((accessoryMidPoint.y - values[Matrix.MTRANS_Y]) / values[Matrix.MSCALE_X]);
				tEffect.changePosition(x, y, firstId);
			}
			tEffect.hideZoomView();
		}

		if (firstId == -1 || pointerCnt == 2) {
			if (pointerCnt == 2) {
				mGroundImage.addingShapeUpdate(dx, dy, scale, false,
						oldFirstPointer, newFirstPointer, midPoint);
			}

			if (pointerCnt == 1) {
				mGroundImage.addingBlushUpdate(dx, dy, 1, false,
						oldFirstPointer, newFirstPointer, null);
			}
		}

		// Clears the per-gesture state, so the next press starts from a fresh hit test.
		if (mActionIsUp) {
			mIsBigMove = false;
			mGroundImage.addingAccessoryRebound();
			viewId = -1;
			mIsMouseDown = false;
		}
	}

	/**
	 * 大黑眼珠专用
	 * 
	 * @param dx
	 * @param dy
	 * @param scale
	 * @param switchFlag
	 * @param pointerCnt
	 * @param parameter
	 * @param midPoint
	 */
	private void updateAddingBlackEye(float dx, float dy, float scale,
			Boolean switchFlag, int pointerCnt, TouchParameter parameter,
			MyPoint midPoint) {

		// Same flow as updateAddingLightenEye, for the black-eye markers. The two-eye form of
		// addShapeByFaceDetect lists the right eye at 0 and the left eye at 1. These are the same
		// slots that updateAddingAccessoryData passes to changePosition.
		ZoomViewCallback tEffect = (ZoomViewCallback) mCurEffect;
		firstId = findTouchedViewIdForShape(oldFirstPointer);
		if (viewId < 0 && firstId >= 0) {
			viewId = firstId;
		}

		if (viewId >= 0) {
			firstId = viewId;
		}

		if (!mIsMouseDown) {
			mFirstPoint = parameter.FirstPointer;
			mIsBigMove = false;
			mIsMouseDown = true;
			mIsShapeShowWhenDown = mIsShapeShow;
			showAllView();
		}

		if (!mIsBigMove) {
			float bigTouchLimit = mActivity.getResources().getDimension(
					R.dimen.big_touch_limit);
			if (MyPoint.distance(mFirstPoint, parameter.FirstPointer) > bigTouchLimit) {
				mIsBigMove = true;
			}
		}

		if (mIsShapeShowWhenDown && firstId == -1 && mSingleTapped
				&& mActionIsUp) {
			hideAllView();

		}

		tEffect.setLastOperaionTime(System.currentTimeMillis());
		if (firstId >= 0 && pointerCnt == 1) {
			Matrix imagematrix = ScreenControl.getSingleton().getGroundImage()
					.getImageMatrix();
			MyPoint pMyPoint = null;
			if (mIsBigMove) {
				pMyPoint = parameter.getFirstPointer().givePointBeforeTransform(
						imagematrix);
			} else {
				pMyPoint = mFirstPoint.givePointBeforeTransform(imagematrix);
			}
			boolean show_zoomview_left = true;
			if (parameter.getFirstPointer().x <= ScreenInfo
					.getScreenWidth(mActivity) / 2)
				show_zoomview_left = false;

			if (mIsBigMove) {
				AccessoryImage imageControl = (AccessoryImage) mImageControlArrayList
						.get(firstId);
				imageControl.updateImageView(dx, dy, scale, false,
						oldFirstPointer, newFirstPointer);
			}

			tEffect.showZoomView((int) pMyPoint.x, (int) pMyPoint.y,
					show_zoomview_left);

		}

		if (firstId >= 0 && mActionIsUp) {
			if (mIsBigMove) {
				Matrix imageMatrix = ScreenControl.getSingleton()
						.getGroundImage().getImageMatrix();
				tEffect.reset();
				float[] values = new float[9];
				imageMatrix.getValues(values);
				ImageControl aimageControl = mImageControlArrayList
						.get(firstId);
				MyPoint accessoryMidPoint = aimageControl.getMidPoint();
				int x = (int) ((accessoryMidPoint.x - values[Matrix.MTRANS_X]) / values[Matrix.MSCALE_X]);
				int y = (int) ((accessoryMidPoint.y - values[Matrix.MTRANS_Y]) / values[Matrix.MSCALE_X]);
				tEffect.changePosition(x, y, firstId);
			}
			tEffect.hideZoomView();
		}

		if (firstId == -1 || pointerCnt == 2) {
			if (pointerCnt == 2) {
				mGroundImage.addingShapeUpdate(dx, dy, scale, false,
						oldFirstPointer, newFirstPointer, midPoint);
			}

			if (pointerCnt == 1) {
				mGroundImage.addingBlushUpdate(dx, dy, 1, false,
						oldFirstPointer, newFirstPointer, null);
			}
		}

		if (mActionIsUp) {
			mIsBigMove = false;
			mGroundImage.addingAccessoryRebound();
			viewId = -1;
			mIsMouseDown = false;
		}
	}

	/**
	 * 饰物项目的触屏专用<br>
	 * 可以移动、旋转、删除饰物，也可以移动饰物的背景图片<br>
	 * 
	 * @param dx
	 * @param dy
	 * @param scale
	 * @param switchFlag
	 * @param pointerCnt
	 * @param parameter
	 * @param midPoint
	 * @param rotate
	 */
	private void updateAddingBlush(float dx, float dy, float scale,
			Boolean switchFlag, int pointerCnt, TouchParameter parameter,
			MyPoint midPoint, double rotate) {

		// Handles accessories and their flag handles. Each event starts from findTouchedViewId on
		// the previous position, then the latches override it in order: a background drag forces
		// -1, an active rotate -2, an active delete -3, so delete wins. On ACTION_UP every latch
		// is cleared before the rest runs, so the checks below see the firstId computed earlier in
		// this call. A single tap on the background with accessories present skips all
		// manipulation.
		firstId = findTouchedViewId(oldFirstPointer);

		// firstId == -1 指的是按在背影图片上
		if (firstId == -1) {
			// A tap on the background reports onSingleTapped unless a delete is latched.
			if (mSingleTapped && !willDelete)
				callBackSingleTapped();
		}

		if (!willMoveOutter) {
			tempCurrentShow = currentShow;

		}

		// A drag that starts off every accessory still moves the accessory named by currentShow,
		// if there is one, and latches willMoveOutter so that target holds; a tap does not.
		if (firstId == -1 && !mSingleTapped && tempCurrentShow >= 0) {
			firstId = tempCurrentShow;
			willMoveOutter = true;
		}

		if (firstId == -1) {
			willMoveMain = true;
		}

		// Once the background has been grabbed, the gesture stays on it even when the finger later
		// crosses an accessory.
		if (willMoveMain) {
			firstId = -1;
		}

		if (willRotate) {
			firstId = -2;
		}

		if (willDelete) {
			firstId = -3;
		}

		if (firstId == -3) {
			willDelete = true;
		}

		// 触摸按下时,显示所有饰物;
		if (isFirstIn) {
			if ((firstId >= 0) || willDelete || willRotate) {
				isFirstIn = false;
				showAllView();
			}
		}

		if (mActionIsUp) {
			isFirstIn = true;
			isDoAll = false;

			willRotate = false;
			willDelete = false;
			willMoveMain = false;
			willMoveOutter = false;
			if (mCurEffect instanceof ZoomViewCallback) {
				((ZoomViewCallback) mCurEffect).hideZoomView();
			}
		}

		if ((!mActionIsUp) || (firstId != -1) || (!mSingleTapped)
				|| (mImageControlArrayList.size() <= 0)) {
			if (mActionIsUp && viewId >= 0) {
				mAccessoryFlag.show(viewId);
				mAccessoryMiddle.show(viewId);
				showAllView();
			}
			// The first event after the pointer count changes, while a finger is still down, hides
			// the flag and the centre marker during the manipulation. The block above brings them
			// back at the selected index on lift.
			if (switchFlag && !mActionIsUp) {
				mAccessoryFlag.hide();
				mAccessoryMiddle.hide();
			}

			// A tap on the delete handle stores the matrix of the last accessory in the list, the
			// topmost one, and removes that accessory. Dragging or adding an accessory puts it in
			// that position.
			if (firstId == -3 && mSingleTapped
					&& mImageControlArrayList.size() > 0) {
				mLastMatrix = mImageControlArrayList
						.get(mImageControlArrayList.size() - 1).mImageView
						.getImageMatrix();
				deleteAccessory(mImageControlArrayList.size() - 1);
				if (mImageControlArrayList.size() == 0)
					isRightPosition = true;

				willRotate = false;
				willDelete = false;
				willMoveMain = false;
				willMoveOutter = false;
			}
			else if (!willDelete) {

				// 点击一下以后，切换到该图片;

				if (switchFlag) {
					if (firstId == -2 && viewId >= 0)
						willRotate = true;

					if (firstId == -1)
						viewId = -1;

					if (firstId >= 0)
						viewId = firstId;
				}

				// One finger on an accessory or a handle, or a rotate in progress, manipulates an
				// accessory; otherwise the else branch below moves the background.
				if ((firstId != -1 && pointerCnt != 2) || willRotate) {
					AccessoryImage ti = null;
					if (viewId == -5 && !willRotate) {
						mGroundImage.addingAccessoryUpdate(dx, dy, scale, false,
								oldFirstPointer, newFirstPointer);
						if (mActionIsUp) {
							mGroundImage.addingAccessoryRebound();
						}
					} else {

						// With nothing selected, the topmost accessory is used.
						if (viewId == -1) {
							viewId = mImageControlArrayList.size() - 1;
						}

						/*
						 * 1.旋转 2.平移,但需要变更顺序
						 */
						if (willRotate) {
							// Rotation and scale apply to the selected accessory, with isDoAll
							// passed through. The centre marker follows it, and while a finger is
							// down the zoom view centres on its midpoint in bitmap coordinates.
							ti = (AccessoryImage) mImageControlArrayList
									.get(viewId);
							ti.updateImageView(dx, dy, scale, true,
									oldFirstPointer, newFirstPointer, isDoAll,
									rotate);
							mAccessoryMiddle.show(viewId);

							if (mCurEffect instanceof ZoomViewCallback) {
								boolean show_zoomview_left = true;
								if (parameter.getFirstPointer().x <= ScreenInfo
										.getScreenWidth(mActivity) / 2)
									show_zoomview_left = false;

								float[] values = new float[9];
								mGroundImage.getImageMatrix().getValues(values);

								MyPoint midPoint2 = ti.getMidPoint();
								int x = (int) ((midPoint2.x - values[Matrix.MTRANS_X]) / values[Matrix.MSCALE_X]);
								int y = (int) ((midPoint2.y - values[Matrix.MTRANS_Y]) / values[Matrix.MSCALE_X]);

								if (!mActionIsUp)
									((ZoomViewCallback) mCurEffect)
											.showZoomView(x, y,
													show_zoomview_left);
							}

						} else {
							int viewCnt = mImageControlArrayList.size();

							// Out-of-range selections fall back to the topmost accessory. An empty
							// list leaves viewId at -1, and nothing moves.
							if (viewId >= viewCnt || viewId < 0) {
								viewId = viewCnt - 1;
							}

							/** 设置按下时触发事件 */
							if (viewId >= 0) {
								boolean show_zoomview_left = true;

								ti = (AccessoryImage) mImageControlArrayList
										.get(viewId);
								// Dragging an accessory raises it: it moves to the end of the list
								// and to the front of the layout. With [A, B, C] and viewId 0, the
								// list becomes [B, C, A] and viewId becomes 2.
								if (viewId != viewCnt - 1) {
									isRightPosition = !isRightPosition;

									mImageControlArrayList.remove(viewId);

									mImageControlArrayList.add(ti);

									ti.mImageView.bringToFront();
								}

								// 进行首尾添加;
								viewId = viewCnt - 1;

								ti = (AccessoryImage) mImageControlArrayList
										.get(viewId);
								ti.updateImageView(dx, dy, scale, false,
										oldFirstPointer, newFirstPointer);

								// Listeners hear about the move only when the finger lifts.
								if (parameter.getIsUp())
									callBackAccessoryMoved();

								if (mCurEffect instanceof ZoomViewCallback) {
									if (parameter.getFirstPointer().x <= ScreenInfo
											.getScreenWidth(mActivity) / 2)
										show_zoomview_left = false;

									float[] values = new float[9];
									mGroundImage.getImageMatrix().getValues(values);

									MyPoint midPoint2 = ti.getMidPoint();
									int x = (int) ((midPoint2.x - values[Matrix.MTRANS_X]) / values[Matrix.MSCALE_X]);
									int y = (int) ((midPoint2.y - values[Matrix.MTRANS_Y]) / values[Matrix.MSCALE_X]);

									if (!mActionIsUp)
										((ZoomViewCallback) mCurEffect)
												.showZoomView(x, y,
														show_zoomview_left);
								}

								if (mActionIsUp) {
									mGroundImage.addingAccessoryRebound();
								}

								if (parameter.getIsUp()) {
									if (mCurEffect instanceof ZoomViewCallback) {
										((ZoomViewCallback) mCurEffect)
												.hideZoomView();
									}
								}

							}
						}
					}
				} else { // 按在了背景图片上,并没有选择任何图片;
					// Two fingers on the background with a selection start a rotate of that
					// accessory with isDoAll, which later events pick up through willRotate. With
					// no selection, the background is pinched about midPoint.
					if (pointerCnt == 2) {

						if (viewId >= 0) {
							willRotate = true;
							isDoAll = true;
						} else { // 按住了背景图片;
							mGroundImage.addingBlushUpdate(dx, dy, scale, false,
									oldFirstPointer, newFirstPointer, midPoint);
						}
					}

					if (pointerCnt == 1) {
						mGroundImage.addingBlushUpdate(dx, dy, 1, false,
								oldFirstPointer, newFirstPointer, null);
					}

					if (mActionIsUp) {
						mGroundImage.addingAccessoryRebound();
					}
				}
			}
		} else {
			// firstId=-1 处理状态
			willRotate = false;
			willDelete = false;
			willMoveMain = false;
			willMoveOutter = false;

		}
	}

	/**
	 * Turns one TouchParameter into the step values the handlers take: dx and dy, a scale clamped
	 * per event, rotate, and for two or more fingers the midpoint of the first two. The first
	 * event after a pointer-count change only records baselines, so it reports dx = dy = 0 and
	 * scale 1 and sets switchView. The result goes to at most one handler: accessory modes in the
	 * order blush, shape, black eye, lighten eye, or the ground alone when neither accessory nor
	 * text mode is on.
	 */
	public void updateView(TouchParameter parameter) {
		int pointerCnt = parameter.pointerCnt;
		float dx = 0.0f;
		float dy = 0.0f;
		float scale = 1.0f;
		double rotate = 1.0f;
		MyPoint midPoint = null;

		if (pointerCnt != mPointerCnt) {
			mPointerCnt = pointerCnt;
			mFirstOnePointer = true;
			mFirstTwoPointer = true;
		}

		// Lifting resets the stored count to 0, so the next press counts as a change and starts
		// from a baseline.
		if (parameter.isUp) {
			mPointerCnt = 0;
			mActionIsUp = true;
		} else {
			mActionIsUp = false;
		}

		if (pointerCnt == 1) {
			if (mFirstOnePointer) {
				oldPointer0.set(parameter.FirstPointer);
			} else {
				// One-finger step since the previous event; on a baseline event only the position
				// is stored.
				dx = parameter.FirstPointer.x - oldPointer0.x;
				dy = parameter.FirstPointer.y - oldPointer0.y;
			}
			oldFirstPointer.set(oldPointer0);
			newFirstPointer.set(parameter.FirstPointer);
			oldPointer0.set(parameter.FirstPointer);

		} else {
			if (mFirstTwoPointer) {
				oldPointer0.set(parameter.FirstPointer);
				oldPointer1.set(parameter.secondPointer);
				// Baseline distance and angle. The contact counts as ZOOM only when the fingers
				// start more than MIN_POINTERS_DIST_LIMIT apart.
				oldDist = MyPoint.distance(oldPointer0, oldPointer1);
				oldAngel = PointsCaculation.caculateTwoPointsAngle(
						oldPointer0.x, oldPointer0.y, oldPointer1.x,
						oldPointer1.y);
				newDist = oldDist;
				newAngel = oldAngel;
				if (oldDist > MIN_POINTERS_DIST_LIMIT) {
					mode = ZOOM;
				}
			} else {
				newPointer0.set(parameter.FirstPointer);
				newPointer1.set(parameter.secondPointer);
				newDist = MyPoint.distance(newPointer0, newPointer1);
				newAngel = PointsCaculation.caculateTwoPointsAngle(
						newPointer0.x, newPointer0.y, newPointer1.x,
						newPointer1.y);

				if (isFirstRotate) {
					rotate = 0.0f;
					isFirstRotate = false;
				} else {
					rotate = newAngel - oldAngel;
				}

				// Scale is the distance ratio, clamped to one step of MAX_ONE_STEP_SCALE_LIMIT in
				// each direction. Going from 100 to 120 pixels gives 1.2, cut to 1.05; going from
				// 100 to 90 gives 0.9, raised to about 0.952. With the fingers 20 pixels apart or
				// closer, scale stays at 1.
				if (newDist > MIN_POINTERS_DIST_LIMIT) {
					scale = newDist / oldDist;
					if (scale > MAX_ONE_STEP_SCALE_LIMIT) {
						scale = MAX_ONE_STEP_SCALE_LIMIT;
					} else if (scale < 1.0f / MAX_ONE_STEP_SCALE_LIMIT) {
						scale = 1.0f / MAX_ONE_STEP_SCALE_LIMIT;
					}
				}
			}
			oldFirstPointer.set(oldPointer0);
			oldSecondPointer.set(oldPointer1);
			newFirstPointer.set(parameter.FirstPointer);
			newSecondPointer.set(parameter.secondPointer);

			// dx and dy are the movement of the two fingers' midpoint. Old points (0, 0) and (100,
			// 0) with new points (10, 0) and (110, 0) give dx = 10.
			dx = -(oldFirstPointer.x + oldSecondPointer.x) / 2
					+ (newFirstPointer.x + newSecondPointer.x) / 2;
			dy = -(oldFirstPointer.y + oldSecondPointer.y) / 2
					+ (newFirstPointer.y + newSecondPointer.y) / 2;
			// Steps larger than JUMP_DIST are cut to MAX_ONE_STEP_MOVE_LIMIT with their sign kept:
			// dx = -80 becomes -10, while dx = 30 passes unchanged.
			if (newDist > MIN_POINTERS_DIST_LIMIT) {
				if (Math.abs(dx) > JUMP_DIST) {
					dx = sig(dx)
							* Math.min(MAX_ONE_STEP_MOVE_LIMIT,
									Math.abs(dx));
				}
				if (Math.abs(dy) > JUMP_DIST) {
					dy = sig(dy)
							* Math.min(MAX_ONE_STEP_MOVE_LIMIT,
									Math.abs(dy));
				}
			}

			// midPoint exists only on multi-finger events; one-finger events hand null to the
			// handlers.
			midPoint = new MyPoint();
			midPoint.x = (newFirstPointer.x + newSecondPointer.x) / 2;
			midPoint.y = (newFirstPointer.y + newSecondPointer.y) / 2;

			// Stores the current positions, distance and angle as the previous ones for the next
			// event.
			oldPointer0.set(newFirstPointer);
			oldPointer1.set(newSecondPointer);
			oldDist = newDist;
			oldAngel = newAngel;
		}
		// switchView is true only on the first event after a change of pointer count.
		if (mFirstOnePointer || mFirstTwoPointer) {
			mFirstOnePointer = false;
			mFirstTwoPointer = false;
			switchView = true;
		} else {
			switchView = false;
		}

		if (mIsAddingAccessory) {
			if (mIsAddingBlush) {
				updateAddingBlush(dx, dy, scale, switchView, pointerCnt,
						parameter, midPoint, rotate);
			} else if (mIsShape) {
				updateAddingShape(dx, dy, scale, switchView, pointerCnt,
						parameter, midPoint);
			} else if (mIsBlackEye) {
				updateAddingBlackEye(dx, dy, scale, switchView, pointerCnt,
						parameter, midPoint);
			} else if (mIsLightenEye) {
				updateAddingLightenEye(dx, dy, scale, switchView, pointerCnt,
						parameter, midPoint);
			}
		} else if (!mIsAddingText) {
			updateOnlyGround(dx, dy, scale, pointerCnt, midPoint);
		}
	}

	// 遍历ArrayList，找到触摸点所在的image
	private int findTouchedViewId(MyPoint touchedPoint) {
		// In accessory mode the flag's handles are tested before any accessory, giving -2 or -3.
		// Accessories are then tested from the end of the list, topmost first, with a 10-pixel
		// tolerance; -1 means nothing was hit.
		int result = -1;

		if (mIsAddingAccessory) {
			if (mAccessoryFlag.isContainPoint(touchedPoint, 10)) {
				return -2;
			} else if (mAccessoryFlag
					.isContainPointDel(touchedPoint, 10)) {
				return -3;
			}
		}

		for (int i = mImageControlArrayList.size() - 1; i >= 0; i--) {

			// 顺序为从两图片级别从高到低;
			boolean b = mImageControlArrayList.get(i)
					.isContainPoint(touchedPoint, 10);
			if (b) {
				result = i;
				break;
			}
		}
		return result;
	}

	private int findTouchedViewIdForShape(MyPoint touchedPoint) {
		// Same scan as findTouchedViewId without the flag handles, so it returns only an index or
		// -1.
		int result = -1;

		for (int i = mImageControlArrayList.size() - 1; i >= 0; i--) {
			if (mImageControlArrayList.get(i).isContainPoint(
					touchedPoint, 10)) {
				result = i;

				break;
			}
		}
		return result;
	}

	public void obtainControl() {
		// Registers this object as the ground view's touch listener, sends double taps to the
		// ground image, and turns off long-press detection on the shared gesture detector.
		try {
			mGroundImage.initializeData();
			mGroundImage.getImageView().setOnTouchListener(this);
			mGestureDetector.setOnDoubleTapListener(mGroundImage);
			mGestureDetector.setIsLongpressEnabled(false);
		} catch (Exception e) {
		}
	}

	public AccessoryFlag getmAccessoryFlag() {
		return mAccessoryFlag;
	}

	public void setmAccessoryFlag(AccessoryFlag mAccessoryFlag) {
		this.mAccessoryFlag = mAccessoryFlag;
	}

	public AccessoryMiddle getmAccessoryMiddle() {
		return mAccessoryMiddle;
	}

	public void setmAccessoryMiddle(AccessoryMiddle mAccessoryMiddle) {
		this.mAccessoryMiddle = mAccessoryMiddle;
	}

	public Boolean getmIsAddingAccessory() {
		return mIsAddingAccessory;
	}

	public void setmIsAddingAccessory(Boolean mIsAddingAccessory) {
		this.mIsAddingAccessory = mIsAddingAccessory;
	}

	public Boolean getmIsAddingText() {
		return mIsAddingText;
	}

	public Boolean getmIsAddingFrame() {
		return mIsAddingFrame;
	}

	public void setmIsAddingFrame(Boolean mIsAddingFrame) {
		this.mIsAddingFrame = mIsAddingFrame;
	}

	public void setmIsAddingText(Boolean mIsAddingText) {
		this.mIsAddingText = mIsAddingText;
	}

	public void setmIsAddingBlush(Boolean mIsAddingBlush) {
		this.mIsAddingBlush = mIsAddingBlush;
	}

	public Boolean getmActionIsUp() {
		return mActionIsUp;
	}

	public void setmActionIsUp(Boolean mActionIsUp) {
		this.mActionIsUp = mActionIsUp;
	}

	public void setmIsShape(Boolean isShape) {
		mIsShape = isShape;
	}

	public void setmIsLightenEye(Boolean isLightenEye) {
		mIsLightenEye = isLightenEye;
	}

	public void setmIsBlackEye(Boolean isBlackEye) {
		mIsBlackEye = isBlackEye;
	}

	/** Loads the marker the black-eye detection puts on each eye; false when it cannot be read. */
	public boolean loadingDetectParams(int type) {
		// try-with-resources closes the stream. BitmapFactory.decodeStream returns null for data
		// it cannot decode, which also makes the result false.
		try (InputStream in = LayoutController.getSingleton().getAssetsResource("shape/effect_shape_eye.png")) {
			mBmpTag = BitmapFactory.decodeStream(in);
		} catch (IOException e) {
			mBmpTag = null;
		}
		return mBmpTag != null;
	}

	/** Detects the faces of the ground image; the number found. */
	public int faceDetect() {
		// Keeps the full result for updateAddingAccessoryData and returns the face count.
		mFaces = FaceDetection.detect(getGroundImageBitmap());
		return mFaces.humans.length;
	}

	/** Hands the eyes of the face found to the current effect, for its markers. */
	public void updateAddingAccessoryData() {
		// Uses only the first face. Detection counts as failed when the left eye has a negative
		// coordinate, or the right eye lies at or beyond the bitmap's width or height; for an
		// 800-pixel-wide bitmap, a right eye at x = 800 fails. Both eye positions are still sent
		// to the current effect, the right eye to slot 0 and the left to slot 1. When a face is
		// found, mCurEffect must implement ZoomViewCallback.
		mAccessoryNum = mFaces.humans.length;
		mBlackEyeModeDone = mAccessoryNum > 0;
		mBlackEyeModeFailed = false;
		if (mBlackEyeModeDone) {
			Point left = mFaces.humans[0].leftEye, right = mFaces.humans[0].rightEye;
			mBlackEyeModeFailed = left.x < 0 || left.y < 0 || right.x >= getGroundImageBitmap().getWidth()
					|| right.y >= getGroundImageBitmap().getHeight();
			((ZoomViewCallback) mCurEffect).changePosition(right.x, right.y, 0);
			((ZoomViewCallback) mCurEffect).changePosition(left.x, left.y, 1);
		}
	}

	/**
	 * 添加饰物
	 * 
	 * @return 添加的饰物
	 */
	public AccessoryImage addAccessory(Bitmap bmp) {
		// Each new accessory sits 40 pixels further along the diagonal, and reaching a third of
		// the ground view's width resets the offset. With a 900-pixel view the threshold is 300:
		// after 280, the next value 320 resets to bmp width / 2 - 450. For a 200-pixel bitmap that
		// is -350, and counting resumes from there on the next call.
		addValue += 40;
		if (addValue >= (ScreenControl.getSingleton().getmGroundImage()
				.getImageView().getWidth() / 3)) {
			addValue = bmp.getWidth() / 2 - ScreenControl.getSingleton()
					.getmGroundImage().getImageView().getWidth() / 2;
		}

		ViewGroup.LayoutParams imgPm = new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		ImageView image = new ImageView(this.mActivity);
		image.setLayoutParams(imgPm);

		AccessoryImage accessoryImage = new AccessoryImage(image, bmp);

		// The view joins the end of the layout and the entry joins the end of the list, so the new
		// accessory is topmost in both and becomes the selection below.
		addView(image); // add ImageView to relatilayout
		mImageControlArrayList.add(accessoryImage);
		int accessoryCount = mImageControlArrayList.size();

		accessoryImage.translateImageView(addValue, addValue);

		mAccessoryFlag.show(accessoryCount - 1);
		mAccessoryMiddle.show(accessoryCount - 1);
		accessoryImage.inValidateImageView();

		firstId = -1;
		viewId = accessoryCount - 1;

		return accessoryImage;

	}

	/**
	 * 删除一个控件
	 * 
	 * @param id
	 */
	public void deleteAccessory(int id) {
		// Clearing currentShow stops updateAddingBlush from redirecting drags to a removed index.
		// The entry leaves both the list and the layout, the selection and markers are cleared,
		// and listeners receive the removed image.
		currentShow = -1;
		ImageControl imageControl = mImageControlArrayList
				.get(id);
		ImageView imv = imageControl.mImageView;
		mImageControlArrayList.remove(id);
		mRelativeLayout.removeView(imv);
		initialAddingAccessoryState();
		mAccessoryFlag.hide();
		mAccessoryMiddle.hide();

		callBackAccessoryDeleted((AccessoryImage) imageControl);
	}

	public void initialAddingAccessoryState() {
		firstId = -1;
		viewId = -1;
	}

	/**
	 * 去掉添加饰物相关的view
	 */
	public void clearAddingAccessory() {
		// Strips the layout back to the ground view, recycles every accessory bitmap, and drops
		// the list and the markers. Afterwards a new list must come through
		// setmImageControlArrayList, and initializeAddingAccessory must run again before
		// accessories are used. Exceptions are printed.
		try {
			removeView(mAccessoryFlag.getImageView());
			removeView(mAccessoryMiddle.getImageView());
			mAccessoryFlag = null;
			mAccessoryMiddle = null;

			mRelativeLayout.removeAllViews();
			mRelativeLayout.addView(getGroundImage().getImageView());

			int size = mImageControlArrayList.size();
			for (int i = 0; i < size; i++) {
				mImageControlArrayList.get(i).getBitmap()
						.recycle();
			}
			mImageControlArrayList.clear();
			mImageControlArrayList = null;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void addView(View v) {
		mRelativeLayout.addView(v);
	}

	public void removeView(View v) {
		// A view that is not a child is skipped; indexOfChild returns -1 for it.
		if (null != mRelativeLayout) {
			int count = mRelativeLayout.getChildCount();
			int position = mRelativeLayout.indexOfChild(v);
			// 防止没有view造成的crash
			if (position >= 0 && position < count) {
				mRelativeLayout.removeView(v);
			}
		}
	}

	public void addAccessoryByFaceDetect(Bitmap faceBitmap,
			Bitmap hairBitmap, Point faceCenter, Point hairCenter, Matrix matrix) {
		// Places a face accessory and a hair accessory from face detection. Each gets a copy of
		// the given matrix pre-translated by its centre, so the offset applies in the accessory's
		// own coordinates before the matrix. The list holds hair then face, so hit tests reach the
		// face first, while in the layout the hair view is added last. The face becomes the
		// selection.
		ImageView faceImageView = new ImageView(this.mActivity);
		ImageView hairImageView = new ImageView(this.mActivity);

		ViewGroup.LayoutParams imgPm = new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		faceImageView.setLayoutParams(imgPm);
		hairImageView.setLayoutParams(imgPm);

		Point show_center = new Point();
		show_center.x = 0;
		show_center.y = 0;

		AccessoryImage faceAccessoryImage = new AccessoryImage(faceImageView,
				faceBitmap, show_center);
		AccessoryImage hairAccessoryImage = new AccessoryImage(hairImageView,
				hairBitmap, show_center);

		addView(faceImageView);
		addView(hairImageView);

		mImageControlArrayList.add(hairAccessoryImage);
		mImageControlArrayList.add(faceAccessoryImage);
		int accessoryCount = mImageControlArrayList.size();

		Matrix orinMaxtrix = new Matrix();
		orinMaxtrix.set(matrix);

		Matrix copyMaxtrix = new Matrix();

		copyMaxtrix.set(orinMaxtrix);

		copyMaxtrix.preTranslate(faceCenter.x, faceCenter.y);

		faceAccessoryImage.setImageViewMatrix(copyMaxtrix);
		faceAccessoryImage.inValidateImageView();

		copyMaxtrix = new Matrix();

		copyMaxtrix.set(orinMaxtrix);

		copyMaxtrix.preTranslate(hairCenter.x, hairCenter.y);

		hairAccessoryImage.setImageViewMatrix(copyMaxtrix);
		hairAccessoryImage.inValidateImageView();

		firstId = -1;
		viewId = accessoryCount - 1;
	}

	/**
	 * 保存并且标题
	 */
	public void saveAndTitle() {
		// 增加一个checkpoint
		OperationQueue operationQueue = OperationQueue.getSingleton();
		Bitmap bmp = ScreenControl.getSingleton().getGroundImageBitmap();
		operationQueue.addCheckPoint(bmp);
		operationQueue.setSavedFlag(false, null);
		// 处理标题状态
		LayoutController.getSingleton().setUnReDo(operationQueue.canUndo(),
				operationQueue.canRedo());
	}

	public void addShapeByFaceDetect(Bitmap faceShapeBitmap,
			Bitmap faceBitmap, Point cheekLeftTop, Point cheekRightTop,
			Point chinBottom, Matrix matrix, int height, int width) {
		// Places the two cheek markers and the chin marker. Each copy of the matrix is
		// pre-translated to its point shifted up by height / 2; with height 40 and a point at y =
		// 200, the marker starts at y = 180. The list order is right cheek, left cheek, chin, and
		// the selection is cleared.
		ImageView cheekLeftImageView = new ImageView(this.mActivity);
		ImageView cheekRightImageView = new ImageView(this.mActivity);
		ImageView chinImageView = new ImageView(this.mActivity);

		ViewGroup.LayoutParams imgPm = new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		cheekLeftImageView.setLayoutParams(imgPm);
		cheekRightImageView.setLayoutParams(imgPm);
		chinImageView.setLayoutParams(imgPm);

		Point show_center = new Point();
		show_center.x = 0;
		show_center.y = 0;

		AccessoryImage cheekLeftAccessoryImage = new AccessoryImage(
				cheekLeftImageView, faceShapeBitmap, show_center);
		AccessoryImage cheekRightAccessoryImage = new AccessoryImage(
				cheekRightImageView, faceShapeBitmap, show_center);
		AccessoryImage chinAccessoryImage = new AccessoryImage(
				chinImageView, faceBitmap, show_center);

		addView(cheekLeftImageView);
		addView(cheekRightImageView);
		addView(chinImageView);

		mImageControlArrayList.add(cheekRightAccessoryImage);
		mImageControlArrayList.add(cheekLeftAccessoryImage);
		mImageControlArrayList.add(chinAccessoryImage);

		// cheekleft
		Matrix orinMaxtrix = new Matrix();
		orinMaxtrix.set(matrix);

		Matrix copyMaxtrix = new Matrix();

		copyMaxtrix.set(orinMaxtrix);

		copyMaxtrix.preTranslate(cheekLeftTop.x, cheekLeftTop.y - height / 2);

		cheekLeftAccessoryImage.setImageViewMatrix(copyMaxtrix);
		cheekLeftAccessoryImage.inValidateImageView();

		// cheekRight
		copyMaxtrix = new Matrix();

		copyMaxtrix.set(orinMaxtrix);

		copyMaxtrix.preTranslate(cheekRightTop.x, cheekRightTop.y - height / 2);

		cheekRightAccessoryImage.setImageViewMatrix(copyMaxtrix);
		cheekRightAccessoryImage.inValidateImageView();

		// chin
		copyMaxtrix = new Matrix();

		copyMaxtrix.set(orinMaxtrix);

		copyMaxtrix.preTranslate(chinBottom.x, chinBottom.y - height / 2);

		chinAccessoryImage.setImageViewMatrix(copyMaxtrix);

		firstId = -1;
		viewId = -1;
	}

	public void addShapeByFaceDetect(Bitmap faceShapeBitmap, Point leftEye,
			Point rightEye, Matrix matrix, int height) {
		// Places one marker per eye the same way, shifted up by height / 2. The right eye is
		// listed first, at index 0, the left eye at 1, and the selection is cleared.
		ImageView leftEyeImageView = new ImageView(this.mActivity);
		ImageView rightEyeImageView = new ImageView(this.mActivity);

		ViewGroup.LayoutParams imgPm = new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		leftEyeImageView.setLayoutParams(imgPm);
		rightEyeImageView.setLayoutParams(imgPm);

		Point show_center = new Point();
		show_center.x = 0;
		show_center.y = 0;

		AccessoryImage leftEyeAccessoryImage = new AccessoryImage(
				leftEyeImageView, faceShapeBitmap, show_center);
		AccessoryImage rightEyeAccessoryImage = new AccessoryImage(
				rightEyeImageView, faceShapeBitmap, show_center);

		addView(leftEyeImageView);
		addView(rightEyeImageView);

		mImageControlArrayList.add(rightEyeAccessoryImage);
		mImageControlArrayList.add(leftEyeAccessoryImage);

		// left eye
		Matrix orinMaxtrix = new Matrix();
		orinMaxtrix.set(matrix);

		Matrix copyMaxtrix = new Matrix();

		copyMaxtrix.set(orinMaxtrix);

		copyMaxtrix.preTranslate(leftEye.x, leftEye.y - height / 2);

		leftEyeAccessoryImage.setImageViewMatrix(copyMaxtrix);
		leftEyeAccessoryImage.inValidateImageView();

		// right eye
		copyMaxtrix = new Matrix();

		copyMaxtrix.set(orinMaxtrix);

		copyMaxtrix.preTranslate(rightEye.x, rightEye.y - height / 2);

		rightEyeAccessoryImage.setImageViewMatrix(copyMaxtrix);
		rightEyeAccessoryImage.inValidateImageView();

		firstId = -1;
		viewId = -1;
	}

	public Bitmap getGroundImageBitmap() {
		return mGroundImage.getBitmap();
	}

	public void drawInkCanvas(Bitmap bmp) {
		// Paints bmp at the origin with an identity matrix straight into the ground bitmap, so
		// that bitmap must be mutable for Canvas to accept it.
		Canvas canvas = new Canvas(mGroundImage.getBitmap());
		MyPaint paint = new MyPaint();
		Matrix matrix = new Matrix();
		canvas.drawBitmap(bmp, matrix, paint);

	}

	/**
	 * 得到预览控制view
	 * 
	 * @return
	 */
	public ImageView getGroundImageView() {
		return mGroundImage.getImageView();
	}

	public void setGroundImageBitmap(Bitmap bitmap) {
		mGroundImage.setBitmap(bitmap);
	}

	public void showAllView() {
		// Sets mIsShapeShow even when there is no list; the shape and eye handlers read it at the
		// start of each press.
		mIsShapeShow = true;
		if (mImageControlArrayList != null) {
			for (Object object : mImageControlArrayList) {
				((ImageControl)object).getImageView().setVisibility(View.VISIBLE);
			}
		}
	}

	public void hideAllView() {
		mIsShapeShow = false;
		if (mImageControlArrayList != null) {
			for (Object object : mImageControlArrayList) {
				((ImageControl)object).getImageView().setVisibility(View.GONE);
			}
		}
	}

	public void release() {
		// Drops the references, so the next getSingleton builds a new instance. The ground bitmap
		// itself is left alone, apart from a log line when it reports being recyclable. The static
		// screen-size fields keep their values.
		if (mGroundImage != null) {
			if (mGroundImage.isRecycleable()) {
				LogUtils.e("java_bing", "mGroundImage isRecycleable");
			}
			mGroundImage = null;
		}
		mImageControlArrayList = null;
		mActivity = null;
		mAccessoryFlag = null;
		mIsAddingAccessory = false;
		mIsAddingText = false;
		cropView = null;
		mCurEffect = null;
		mSingleton = null;
	}

	public float sig(float num) {
		// Returns 1, -1 or 0 by the sign of num; updateView uses it to keep the direction of a
		// clamped step.
		float result = 0.0f;
		if (num > 0)
			result = 1.0f;
		else if (num < 0)
			result = -1.0f;
		return result;
	}
	
	public void removeLoopForRemoveAcneCanvas(){

		// Resets the layout to just the ground view, removing every overlay.
		mRelativeLayout.removeAllViews();
		mRelativeLayout.addView(getGroundImage().getImageView());
	
	}
	
    public RectImage[] addCreateCropRectImage() {
        // Creates four overlay views and adds them to the layout. Each is built from a 1×1 bitmap
        // filled with half-transparent black and an identity matrix. The caller keeps the returned
        // array.
        Bitmap targetBitmap;
        RectImage[] temp = new RectImage[4];
        for (int i = 0; i < 4; i++) {
            targetBitmap = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
            targetBitmap.eraseColor(Integer.MIN_VALUE);
            temp[i] = new RectImage(mActivity, targetBitmap, new Matrix());
            getmRelativeLayout().addView(temp[i].getImageView());
        }
        return temp;
    }

    public CropSymbolImage[] addCreateCropSymbolImages() {
        // Each call builds and adds five new square views of the beautify_crop_symbol_padding
        // size, reusing only the array. The first four use getCropSymbol(2), the last uses
        // getCropSymbol(3). Once added to the RelativeLayout, each view holds
        // RelativeLayout.LayoutParams, which is why the cast is possible; each gets marginSize as
        // its top margin.
        ViewGroup.LayoutParams imgPm = new ViewGroup.LayoutParams(
                this.mActivity.getResources().getDimensionPixelSize(R.dimen.beautify_crop_symbol_padding), this.mActivity.getResources().getDimensionPixelSize(R.dimen.beautify_crop_symbol_padding));
        if(cropSymbolImages == null) {
            cropSymbolImages = new CropSymbolImage[5];
        }

        for (int i = 0; i < cropSymbolImages.length-1; i++) {
            ImageView image = new ImageView(this.mActivity);
            image.setLayoutParams(imgPm);
            Bitmap targetBitmap = getCropSymbol(2);
            cropSymbolImages[i] = new CropSymbolImage(image, targetBitmap);
            getmRelativeLayout().addView(image);

            RelativeLayout.LayoutParams layout = ((RelativeLayout.LayoutParams) image.getLayoutParams());
            layout.setMargins(0, getSingleton().marginSize, 0, 0);
            image.setLayoutParams(layout);
        }
        ImageView image = new ImageView(this.mActivity);
        image.setLayoutParams(imgPm);
        Bitmap targetBitmap = getCropSymbol(3);
        cropSymbolImages[cropSymbolImages.length -1] = new CropSymbolImage(image, targetBitmap);
        getmRelativeLayout().addView(image);

        RelativeLayout.LayoutParams layout = ((RelativeLayout.LayoutParams) image.getLayoutParams());
        layout.setMargins(0, getSingleton().marginSize, 0, 0);
        image.setLayoutParams(layout);

        return cropSymbolImages;
    }
    
    public void addCropSymbolImages()
    {
    	// Both visibility toggles need addCreateCropSymbolImages to have run first.
    	for (int i = 0; i < cropSymbolImages.length; i++) {
    		cropSymbolImages[i].mImageView.setVisibility(View.VISIBLE);
    	}
    }
    public void removeCropSymbolImages()
    {
    	for (int i = 0; i < cropSymbolImages.length; i++) {
    		cropSymbolImages[i].mImageView.setVisibility(View.GONE);
    	}
    }

    public void refreshCropSymbolImages() {
        // Reapplies marginSize to the symbols already created; does nothing before they exist.
        if(cropSymbolImages != null) {
            for (CropSymbolImage cropSymbolImage : cropSymbolImages) {
                ImageView image = cropSymbolImage.getImageView();
                RelativeLayout.LayoutParams layout = ((RelativeLayout.LayoutParams) image.getLayoutParams());
                layout.setMargins(0, getSingleton().marginSize, 0, 0);
                image.setLayoutParams(layout);
            }
        }
    }
    
	public Matrix getCropBmpSize(int[] params){
		// Works out the crop rectangle without making a bitmap. From the ring of four crop points,
		// getTopPoint and isRectToLeft pick the top-left, top-right and bottom-right corners. The
		// angle of the top edge sets how far matrix2, which carries the ground matrix's sin and
		// cos, is rotated back. Corners are mapped from screen to bitmap through the ground
		// matrix's inverse, then through matrix2, and shifted so the mapped bitmap centre lands at
		// half of rotateWidth and rotateHeight. params receives x, y, width and height, and
		// matrix2 is returned.
		MyPoint previousPoint, nextPoint, leftPoint;
		int topPointId = CropSymbolImage.getTopPoint();
		int canvasWidth;
		int canvasHeight;

		// With rect-to-left, the corner before the top point is the top-left and the top point is
		// the top-right; otherwise the top point itself is the top-left. For top point 0 that
		// gives indices 3, 0, 1 versus 0, 1, 2.
		if (CropSymbolImage.isRectToLeft()) {
			previousPoint = CropSymbolImage.mCropPoints[(topPointId + 3) % 4];
			nextPoint = CropSymbolImage.mCropPoints[topPointId];
			leftPoint = CropSymbolImage.mCropPoints[(topPointId + 1) % 4];
		} else {
			previousPoint = CropSymbolImage.mCropPoints[topPointId];
			nextPoint = CropSymbolImage.mCropPoints[(topPointId + 1) % 4];
			leftPoint = CropSymbolImage.mCropPoints[(topPointId + 2) % 4];
		}
		float rotate;
		rotate = (float) PointsCaculation.caculateTwoPointsAngle(
				previousPoint.x, previousPoint.y, nextPoint.x, nextPoint.y);
		MyPoint oldLeftTopPosition = null;
		MyPoint oldRightBottomPosition = null;

		Bitmap bitmap = mGroundImage.getBitmap();
		canvasWidth = bitmap.getWidth();
		canvasHeight = bitmap.getHeight();
		Matrix matrix = mGroundImage.getImageMatrix();
		MyPoint mScaleWithDirect = MyPoint.getSinCos(matrix);
		Matrix matrix2 = new Matrix();
		matrix2.setSinCos(mScaleWithDirect.x, mScaleWithDirect.y);
		matrix2.postRotate(-rotate);

		oldLeftTopPosition = previousPoint.givePointBeforeTransform(matrix);
		oldRightBottomPosition = leftPoint.givePointBeforeTransform(matrix);

		MyPoint newLeftTopPosition = oldLeftTopPosition
				.givePointAfterTransform(matrix2);
		MyPoint newRightBottomPosition = oldRightBottomPosition
				.givePointAfterTransform(matrix2);

		MyPoint newProcessFlatpMidpoint = new MyPoint(canvasWidth / 2,
				canvasHeight / 2).givePointAfterTransform(matrix2);

		MyPoint leftTopPointer = new MyPoint(0f, 0f);
		MyPoint rightTopPointer = new MyPoint(canvasWidth, 0f);
		MyPoint rightBottomPointer = new MyPoint(canvasWidth, canvasHeight);

		MyPoint rotateLeftTopPointer = leftTopPointer
				.givePointAfterTransform(matrix2);
		MyPoint rotateRightTopPointer = rightTopPointer
				.givePointAfterTransform(matrix2);
		MyPoint rotateRightBottomPointer = rightBottomPointer
				.givePointAfterTransform(matrix2);


		// Lengths of the whole bitmap's top and right edges after matrix2.
		float rotateWidth = MyPoint.distance(rotateLeftTopPointer,
				rotateRightTopPointer);
		float rotateHeight = MyPoint.distance(rotateRightTopPointer,
				rotateRightBottomPointer);

		newLeftTopPosition.x += rotateWidth / 2 - newProcessFlatpMidpoint.x;
		newLeftTopPosition.y += rotateHeight / 2 - newProcessFlatpMidpoint.y;
		newRightBottomPosition.x += rotateWidth / 2 - newProcessFlatpMidpoint.x;
		newRightBottomPosition.y += rotateHeight / 2 - newProcessFlatpMidpoint.y;
		
		float x, y, w, h;

		x = newLeftTopPosition.x;
		y = newLeftTopPosition.y;
		w = newRightBottomPosition.x;
		h = newRightBottomPosition.y;

		// Clamps the corners into [0, rotateWidth] × [0, rotateHeight] before turning the
		// bottom-right corner into a width and height. For example, x = -5 and right = 310 with
		// width 300 give x = 0 and w = 300.
		if (x <= 0)
			x = 0;

		if (y <= 0)
			y = 0;

		if (w >= rotateWidth)
			w = rotateWidth;

		if (h >= rotateHeight)
			h = rotateHeight;

		w = w - x;
		h = h - y;

		params[0] = (int)Math.floor(x);
		params[1] = (int)Math.floor(y);
		params[2] = (int)Math.floor(w);
		params[3] = (int)Math.floor(h);
		
		return matrix2;
	}
	
	public Bitmap getCropSize(int[] params) {
		// Same corner and angle steps as getCropBmpSize, but builds the rotated bitmap with
		// filtering and centres the crop on that bitmap's real size. With a 1000 × 800 result and
		// the mapped centre at (480, 390), every corner shifts by (+20, +10).
		MyPoint crop_p1, crop_p3, crop_p4;
		int crop_toppoint = CropSymbolImage.getTopPoint();
		int crop_picwidth;
		int crop_picheight;

		if (CropSymbolImage.isRectToLeft()) {
			crop_p1 = CropSymbolImage.mCropPoints[(crop_toppoint + 3) % 4];
			crop_p3 = CropSymbolImage.mCropPoints[crop_toppoint];
			crop_p4 = CropSymbolImage.mCropPoints[(crop_toppoint + 1) % 4];
		} else {
			crop_p1 = CropSymbolImage.mCropPoints[crop_toppoint];
			crop_p3 = CropSymbolImage.mCropPoints[(crop_toppoint + 1) % 4];
			crop_p4 = CropSymbolImage.mCropPoints[(crop_toppoint + 2) % 4];
		}
		float crop_angle;
		crop_angle = (float) PointsCaculation.caculateTwoPointsAngle(crop_p1.x,
				crop_p1.y, crop_p3.x, crop_p3.y);
		MyPoint crop_oldLeftTopPosition = null;
		MyPoint crop_oldRightBottomPosition = null;

		Bitmap bitmap = mGroundImage.getBitmap();
		crop_picwidth = bitmap.getWidth();
		crop_picheight = bitmap.getHeight();
		Matrix crop_matrix = mGroundImage.getImageMatrix();
		MyPoint mScaleWithDirect = MyPoint.getSinCos(crop_matrix);
		Matrix crop_matrix2 = new Matrix();
		crop_matrix2.setSinCos(mScaleWithDirect.x, mScaleWithDirect.y);
		LogUtils.i(TAG, "sin:" + mScaleWithDirect.x + " cos:" + mScaleWithDirect.y);
		crop_matrix2.postRotate(-crop_angle);

		crop_oldLeftTopPosition = crop_p1.givePointBeforeTransform(crop_matrix);
		crop_oldRightBottomPosition = crop_p4
				.givePointBeforeTransform(crop_matrix);

		MyPoint newLeftTopPosition = crop_oldLeftTopPosition
				.givePointAfterTransform(crop_matrix2);
		MyPoint newRightBottomPosition = crop_oldRightBottomPosition
				.givePointAfterTransform(crop_matrix2);

		MyPoint newProcessFlatpMidpoint = new MyPoint(crop_picwidth / 2,
				crop_picheight / 2).givePointAfterTransform(crop_matrix2);

		// createBitmap with a matrix returns a bitmap sized to hold the transformed image, so its
		// size can differ from the source.
		Bitmap dstBitmap = Bitmap.createBitmap(bitmap, 0, 0, crop_picwidth,
				crop_picheight, crop_matrix2, true);

		newLeftTopPosition.x += dstBitmap.getWidth() / 2
				- newProcessFlatpMidpoint.x;
		newLeftTopPosition.y += dstBitmap.getHeight() / 2
				- newProcessFlatpMidpoint.y;
		newRightBottomPosition.x += dstBitmap.getWidth() / 2
				- newProcessFlatpMidpoint.x;
		newRightBottomPosition.y += dstBitmap.getHeight() / 2
				- newProcessFlatpMidpoint.y;

		float x, y, w, h;

		x = newLeftTopPosition.x;
		y = newLeftTopPosition.y;
		w = newRightBottomPosition.x;
		h = newRightBottomPosition.y;

		if (x <= 0)
			x = 0;

		if (y <= 0)
			y = 0;

		// Clamps to the rotated bitmap, then turns the bottom-right corner into a width and
		// height, floored into params.
		if (w >= dstBitmap.getWidth())
			w = dstBitmap.getWidth();

		if (h >= dstBitmap.getHeight())
			h = dstBitmap.getHeight();

		w = w - x;
		h = h - y;
		params[0] = (int)Math.floor(x);
		params[1] = (int)Math.floor(y);
		params[2] = (int)Math.floor(w);
		params[3] = (int)Math.floor(h);
		return dstBitmap;
	}

    public void addPreviewBmp() {
        // Crops, shows the result, and puts the crop bar in its preview state. The bar update runs
        // even when cropping threw, because exceptions are only printed.
        Bitmap bmp = null;
        try {
            bmp = doCrop();
            addPreviewBmp(bmp);

        } catch (Exception e) {
            e.printStackTrace();
        }

        ((CropBarLayout) LayoutController.getSingleton().getCutBarLayout()).updateCropBarState(true);

    }
    
	public void addPreviewBmp(Bitmap bmp) {
		// Swaps the preview in: bmp is shown through the preview view, which is added to the
		// layout, while the crop symbols, crop view and ground view are hidden. addCropView and
		// addCreateCropSymbolImages must have run first.
		previewImage.setBitmap(bmp);
		previewImage.initializeData();
		previewImage.getImageView().setVisibility(View.VISIBLE);
		mRelativeLayout.addView(previewImage.getImageView());
		removeCropSymbolImages();
		cropView.setVisibility(View.GONE);
		mGroundImage.getImageView().setVisibility(View.GONE);
	}

    public void removePreviewBmp() {
        // Reverses addPreviewBmp and returns the crop bar to its editing state.
        previewImage.getImageView().setVisibility(View.GONE);
        mGroundImage.getImageView().setVisibility(View.VISIBLE);
        mRelativeLayout.removeView(previewImage.getImageView());
        addCropSymbolImages();
        cropView.setVisibility(View.VISIBLE);
        ((CropBarLayout) LayoutController.getSingleton().getCutBarLayout()).updateCropBarState(false);

    }

    public Bitmap doCrop() {
        // Cuts the params rectangle out of the rotated bitmap. Bitmap.createBitmap may return its
        // source unchanged, so the intermediate bitmap is recycled only when a new one came back.
        // A zero width or height in params makes createBitmap throw.
        int[] params = new int[4];
        Bitmap dstBitmap = getCropSize(params);
        Bitmap bitmap = Bitmap.createBitmap(dstBitmap, params[0], params[1], params[2], params[3]);
        LogUtils.i(TAG, "bmpWidth:" + bitmap.getWidth());
        LogUtils.i(TAG, "bmpHeight:" + bitmap.getHeight());
        if (bitmap != dstBitmap) {
            dstBitmap.recycle();
        }
        return bitmap;
    }

    public InkCanvas addInkcanvas() {
        // Adds two full-screen overlays that start on the ground matrix. The bitmap canvas goes in
        // first, so the ink canvas sits above it. updateOnlyGround later re-syncs mInkCanvas and
        // mMosaicInkCanvas with the ground matrix.
        mInkCanvas = new InkCanvas(mActivity, false);
        ViewGroup.LayoutParams imgPm = new ViewGroup.LayoutParams(mLayoutWidth,
                mLayoutHeight);

        mInkCanvas.setLayoutParams(imgPm);
        Matrix imageMatrix = mGroundImage.getImageMatrix();
        mInkCanvas.setImageMatrix(imageMatrix);

        mBitmapInkCanvas = new BitmapInkCanvas(mActivity, false);
        mBitmapInkCanvas.setLayoutParams(imgPm);
        mBitmapInkCanvas.setImageMatrix(imageMatrix);
        addView(mBitmapInkCanvas);
        
        addView(mInkCanvas);
        return mInkCanvas;
    }
    public InkCanvas addInkcanvasMosaic() {
        // Mosaic overlay of the same size, also starting on the ground matrix.
        mMosaicInkCanvas = new InkCanvas(mActivity, true);
        ViewGroup.LayoutParams imgPm = new ViewGroup.LayoutParams(mLayoutWidth,
                mLayoutHeight);
        mMosaicInkCanvas.setLayoutParams(imgPm);
        Matrix imageMatrix = mGroundImage.getImageMatrix();
        mMosaicInkCanvas.setImageMatrix(imageMatrix);
        addView(mMosaicInkCanvas);
        return mMosaicInkCanvas;
    }
	/**
	 * 调用接口，存在背景图片上;
	 */
	public Bitmap getBitmapHasAccessory() {
		// Paints every accessory into the ground bitmap in place and returns that bitmap. Each
		// accessory's screen matrix is post-concatenated with the inverse ground matrix, which
		// maps accessory pixels to ground-bitmap pixels. With ground scale 2 and translate 100, an
		// accessory at screen x = 300 lands at x = 100. Each accessory is drawn with its own alpha
		// through the shared paint.
		Canvas canvas = new Canvas(mGroundImage.getBitmap());
		MyPaint paint = new MyPaint();

		int accessoryCount = mImageControlArrayList.size();
		ImageControl imageControl;

		// 与背景图片,对齐所有的饰物;
		Matrix matrix2 = null;
		Matrix matrix;

		matrix = new Matrix(); // Groundimage 逆矩阵
		mGroundImage.getImageMatrix().invert(matrix);

		for (int i = 0; i < accessoryCount; i++) {
			try {
				imageControl = mImageControlArrayList.get(i);
				paint.setAlpha(imageControl.getAlpha());

				matrix2 = imageControl.getImageMatrix();
				matrix2.postConcat(matrix);

				canvas.drawBitmap(imageControl.getBitmap(), matrix2, paint);

			} catch (Exception e) {
			}
		}
		return mGroundImage.getBitmap();
	}


	public BeautifyRoundView getBeautifyRoundView() {

		// Reuses the view when present, re-initialising it, and adds it hidden to the layout on
		// every call; removeBeautifyRoundView drops it.
		if (mBeautifyRoundView == null){
			mBeautifyRoundView = new BeautifyRoundView(mActivity);
		}

		else
			mBeautifyRoundView.init();
		mBeautifyRoundView.setVisibility(View.GONE);
		getmRelativeLayout().addView(mBeautifyRoundView);
		return mBeautifyRoundView;
	}

	public void removeBeautifyRoundView() {
		getmRelativeLayout().removeView(mBeautifyRoundView);
		mBeautifyRoundView = null;
	}


	public CropView addCropView(){
		// Reuses the crop view when present, re-initialising it, then shows it, adds it to the
		// layout and gives it marginSize as top margin. removeCropView drops the reference, so the
		// next call builds a new one.
		if(cropView == null){
			cropView = new CropView(mActivity);
		}else{
			cropView.init();
		}
		cropView.setVisibility(View.VISIBLE);
		getmRelativeLayout().addView(cropView);
		RelativeLayout.LayoutParams layout = ((RelativeLayout.LayoutParams) cropView.getLayoutParams());
		layout.setMargins(0, getSingleton().marginSize, 0, 0);
		cropView.setLayoutParams(layout);
		return cropView;
	}
	public void removeCropView(){
        getmRelativeLayout().removeView(cropView);
        cropView = null;
    }
	public Bitmap getCropSymbol(int type)
    {
        // Accepts only types 1, 2 and 3; any other type leaves cropIcon null. The result is
        // Bitmap.createScaledBitmap at the drawable bitmap's own size, without filtering.
        Drawable cropIcon = null;
        if (type == 1)
        {
            cropIcon = mActivity.getResources().getDrawable(R.drawable.crop_corner_left);
        } else if (type == 2)
        {
            cropIcon = mActivity.getResources().getDrawable(R.drawable.crop_corner_right);
        } else if (type == 3)
        {
            cropIcon = mActivity.getResources().getDrawable(R.drawable.crop_corner_up);
        }
        Bitmap srcBitmap = ((BitmapDrawable) cropIcon).getBitmap();
        return Bitmap.createScaledBitmap(srcBitmap, srcBitmap.getWidth(), srcBitmap.getHeight(), false);
    }

    public void removeInkCanvas() {
        // Releases each ink overlay that exists, then resets the layout to the ground view alone,
        // which also removes any other overlay.
        if(mMosaicInkCanvas != null) {
            mMosaicInkCanvas.release();
            mMosaicInkCanvas = null;
        }
        if(mInkCanvas != null) {
            mInkCanvas.release();
            mInkCanvas = null;
        }
        if(mBitmapInkCanvas != null) {
            mBitmapInkCanvas.release();
            mBitmapInkCanvas = null;
        }

        mRelativeLayout.removeAllViews();
        mRelativeLayout.addView(getGroundImage().getImageView());
    }

    public void removeCutCanvas() {
        // Resets the layout to the ground view alone.
        mRelativeLayout.removeAllViews();
        mRelativeLayout.addView(getGroundImage().getImageView());
    }

    public GestureDetector getGestureDetector() {
        return mGestureDetector;
    }

    public Boolean getmIsMosaic() {
        return mIsMosaic;
    }

    public void setmIsMosaic(Boolean aIsMosaic) {
        mIsMosaic = aIsMosaic;
    }

    public RelativeLayout getmRelativeLayout() {
        return mRelativeLayout;
    }

    public void setmRelativeLayout(RelativeLayout mRelativeLayout) {
        this.mRelativeLayout = mRelativeLayout;
    }

    public ArrayList<ImageControl> getmImageControlArrayList() {
        return mImageControlArrayList;
    }

    public void setmImageControlArrayList(
            ArrayList<ImageControl> aImageControlArrayList) {
        mImageControlArrayList = aImageControlArrayList;
    }

    public void setmActivity(Activity activitiy) {
        mActivity = activitiy;
    }

    public void setmGroundImage(GroundImage groundImage) {
        mGroundImage = groundImage;
    }

    public GroundImage getmGroundImage() {
        return mGroundImage;
    }

}
