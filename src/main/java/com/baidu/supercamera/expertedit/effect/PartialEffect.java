/*
 * Base for touch-driven local photo edits. perform connects the ground image view, seek bar,
 * undo/redo bar and compare button to this object, snapshots the current picture as an original
 * and a working copy, and records a first checkpoint. Touches on the image become image-space
 * points passed to update(MyPoint) or update(MyPoint, MyPoint), which subclasses override, at a
 * moment chosen by mTouchType; finished strokes add checkpoints to the shared operation queue. The
 * seek bar sets the brush radius through getFingerRound, and holding the compare button shows the
 * original until release. onOk keeps the result, onCancel restores the original, and both release
 * the queue.
 */
package com.baidu.supercamera.expertedit.effect;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.preference.PreferenceManager;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import cn.garrilix.lib.ScreenInfo;

import com.baidu.supercamera.R;
import com.baidu.supercamera.expertedit.BeautifyGuideActivity;
import com.baidu.supercamera.expertedit.BeautifyRoundView;
import com.baidu.supercamera.expertedit.GroundImage;
import com.baidu.supercamera.expertedit.MyPoint;
import com.baidu.supercamera.expertedit.PwMotion;
import com.baidu.supercamera.expertedit.PwMotionHigh;
import com.baidu.supercamera.expertedit.ScreenControl;
import com.baidu.supercamera.expertedit.SingleOperationQueue;
import com.baidu.supercamera.expertedit.ToastMaker;
import com.baidu.supercamera.expertedit.TouchParameter;
import com.baidu.supercamera.expertedit.VersionUtil;
import com.baidu.supercamera.expertedit.ZoomViewHolder;
import com.baidu.supercamera.expertedit.action.SeekBarAction;
import com.baidu.supercamera.expertedit.layout.BeautifySeekLayout;
import com.baidu.supercamera.expertedit.layout.LayoutController;
import com.baidu.supercamera.expertedit.layout.MosaicUndoRedoLayout;
import com.baidu.supercamera.expertedit.layout.MosaicUndoRedoLayout$OnUndoRedoListener;

/**
 * One instance serves as the listener for image touches and the compare button (onTouch), the move
 * button (onClick), the seek bar (update and stopUpdate) and the undo/redo bar.
 */
public abstract class PartialEffect extends Effect implements View.OnClickListener,
		View.OnTouchListener, SeekBarAction.OnProgressChangedListener,
		MosaicUndoRedoLayout$OnUndoRedoListener {

	/**
	 * When true, perform opens the guide screen once, remembered under mKey in the default shared
	 * preferences.
	 */
	protected boolean isShowGuide;

	protected RelativeLayout mBtnOriginal;

	protected int mDrawableId;

	protected String mKey;

	protected int mLableResource;

	/**
	 * Set by any touch on the drawing surface and cleared again by perform.
	 */
	protected boolean mModified;

	/**
	 * Copy taken in perform; shown while the compare button is held and put back by onCancel.
	 */
	protected Bitmap mOriginalBitmap;

	/**
	 * Working copy; a compare press reassigns it to whatever is on screen, so releasing the button
	 * restores that state.
	 */
	protected Bitmap mPerformedBitmap;

	protected SharedPreferences mSharedPreferences;

	protected int mTitleResource;

	/**
	 * Text for both the guide screen and the entry toast; zeroed once the guide opens, so the
	 * toast is not shown as well.
	 */
	protected int mToastId;

	protected MosaicUndoRedoLayout mUndoRedoLayout;

	protected String TAG = null;

	protected GroundImage mGroundImage = ScreenControl.getSingleton()
			.getGroundImage();

	protected ScreenControl mScreenControl = ScreenControl.getSingleton();

	protected LayoutController mLayoutController = LayoutController
			.getSingleton();

	// 美颜界面的seekbar操作组件
	protected BeautifySeekLayout mSeekLayout;

	// 美颜操作的画笔
	protected BeautifyRoundView mRoundView = null;

	// 是否恢复原图
	protected boolean mIsReturnOrinigal = false;

	/**
	 * When true, a touch-down does not arm the effect, so single-finger strokes change nothing;
	 * perform resets it.
	 */
	protected boolean mIsGroundOnly = false;

	// 移动按钮
	protected Button mMoveBtn = null;

	/**
	 * Reads mLayoutController, so it must stay declared after that field, because field
	 * initializers run in textual order.
	 */
	protected Context mContext = mLayoutController.getActivity();

	// 特效的第二张图片ID
	protected int mDrawableId2 = 0;
	// 特效效果提示语言ID
	protected int mTipsId = 0;
	// 是否显示通用效果提示语言
	protected boolean mShowCommonTips = true;

	// 是否总是显示指定特效的toast提示
	protected boolean mShowToast = true;

	/**
	 * Seek bar stops on a 0 to 100 scale; stopUpdate snaps the released progress to the nearest
	 * one.
	 */
	protected final int FIRST = 0;

	protected final int SECOND = 25;

	protected final int THIRD = 50;

	protected final int FORTH = 75;

	protected final int FIFTH = 100;

	/**
	 * Chosen once from VersionUtil.getVersion(); onTouch reads pointers only through this wrapper,
	 * after setEvent.
	 */
	protected PwMotion mEvent = VersionUtil.getVersion() <= 4 ? new PwMotion()
			: new PwMotionHigh();

	// 触摸处理方式: 0 移动时生效, 1 抬起时生效, 2 按下与抬起两点之间生效
	protected int mTouchType = 0;

	// 记录上一点击事件的坐标
	protected MyPoint lastPoint = null;

	/**
	 * Armed by a single-finger down and disarmed once the effect fires or a second finger lands;
	 * every update call in onTouch checks it.
	 */
	protected boolean canDoEffect = false;

	/**
	 * Records that a two-finger gesture happened since the last down, so in touch type 0 the
	 * lifting finger does not apply the effect.
	 */
	protected boolean justTwoPointerTouched = false;

	protected int pointerCnt = 0;

	protected GestureDetector mGestureDetector = null;

	// seekbar默认位置, 默认情况下seekbar指向第二个点
	protected int DEFAULT_POSITION = SECOND;

	// 效果半径
	protected int mEffectRound = 10;

	// 效果圈相对手指圈的比例
	protected float mEffectRoundFactor = 1f;

	// 中值手指圈半径
	protected int MID_FINGER_ROUND = 10;

	// 最大手指圈半径
	protected int MAX_FINGER_ROUND = 20;

	// 最小手指圈半径
	protected int MIN_FINGER_ROUND = 5;

	private ZoomViewHolder mZoomHolder = null;

	private boolean mEnableZoomView = false;

	/**
	 * Runs when the compare button is released: normal background back, working bitmap back on
	 * screen unless mIsReturnOrinigal, and the effect title back.
	 */
	protected void enterEditMode() {
		int left = mBtnOriginal.getPaddingLeft();
		int right = mBtnOriginal.getPaddingRight();
		int bottom = mBtnOriginal.getPaddingBottom();
		int top = mBtnOriginal.getPaddingTop();
		mBtnOriginal.setBackgroundResource(R.drawable.bt_curvature_cntl_bg);
		// 防止设置图片时, 设置区域被冲掉
		mBtnOriginal.setPadding(left, top, right, bottom);

		// 编辑效果图
		if (!mIsReturnOrinigal) {
			mScreenControl.setGroundImageBitmap(mPerformedBitmap);
		}
		// 设置标题
		mLayoutController.setTopBarTitle(mTitleResource);
	}

	/**
	 * Linear on two segments that meet at THIRD: 0..50 runs from MIN to MID, 50..100 from MID to
	 * MAX, truncated to int. With 5/10/20, position 25 gives 5 + 0.1*25 = 7, 75 gives 0 + 0.2*75 =
	 * 15, and 100 gives 20.
	 */
	protected int getFingerRound(int position) {
		int round;
		if (position == THIRD) {
			round = MID_FINGER_ROUND;
		} else {
			float stepValue;
			int startVlaue;
			if (position > THIRD) {
				stepValue = (float) (MAX_FINGER_ROUND - MID_FINGER_ROUND)
						/ THIRD;
				// Start value chosen so the upper line hits MID at 50 and MAX at 100: (2*MID -
				// MAX) + (MAX - MID) = MID.
				startVlaue = MID_FINGER_ROUND * 2 - MAX_FINGER_ROUND;
			} else {
				stepValue = (float) (MID_FINGER_ROUND - MIN_FINGER_ROUND)
						/ THIRD;
				startVlaue = MIN_FINGER_ROUND;
			}
			round = (int) (startVlaue + stepValue * position);
		}
		return round;
	}

	protected String getTag() {
		return TAG;
	}

	protected void hideRoundView() {
		if (mRoundView != null) {
			mRoundView.setVisibility(View.GONE);
		}
	}

	protected void hideZoomView() {
		if (!mEnableZoomView) {
			return;
		}
		if (mZoomHolder != null) {
			mZoomHolder.hideZoomView();
		}
	}

	/**
	 * Closes a stroke by recording the current ground bitmap as a checkpoint in the shared queue
	 * that undo and redo step through.
	 */
	protected void moveUp() {
		SingleOperationQueue.getSingleton().addCheckPoint(
				mGroundImage.getBitmap(), false);
	}

	/**
	 * Discards the edit: removes the brush circle, puts back the snapshot from perform if one was
	 * taken, and releases the queue.
	 */
	@Override
	public boolean onCancel() {

		// 确定取消操作
		if (mRoundView != null) {
			mScreenControl.removeBeautifyRoundView();
		}
		mRoundView = null;

		// 恢复原始数据
		if (mOriginalBitmap != null) {
			mGroundImage.setBitmap(mOriginalBitmap);
		}

		// 清空操作栈等
		SingleOperationQueue.getSingleton().release();

		return true;
	}

	@Override
	public void onClick(View v) {
		ToastMaker.showToastShortMidUp(R.string.lable_stretch);
	}

	/**
	 * Keeps whatever is on the ground image and only tears down the brush circle and the queue.
	 */
	@Override
	public boolean onOk() {
		// 确定取消操作
		if (mRoundView != null) {
			mScreenControl.removeBeautifyRoundView();
		}
		mRoundView = null;

		// 清空操作栈等
		SingleOperationQueue.getSingleton().release();

		return true;
	}

	/**
	 * Touches on the compare button show the original image. Every other view is the drawing surface.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Only a type 2 tap whose up point equals its down point makes this false; every other
		// path reports the event as consumed.
		boolean result = true;

		// Each effect's own compare button (ori_btn, the lighten-eye and shape ones) takes the
		// ori_btn branch.
		switch (v == mBtnOriginal ? R.id.ori_btn : v.getId()) {
		default:
			ToastMaker.hideToastMidUp();
			mModified = true;
			// Events consumed by the shared gesture detector skip all brush handling.
			if (!mGestureDetector.onTouchEvent(event)) {
				mEvent.setEvent(event);
				pointerCnt = mEvent.getPointerCount();
				int action = mEvent.getAction();

				if (pointerCnt == 1) {
					if (action == MotionEvent.ACTION_DOWN) {
						if (null == lastPoint) {
							// 一定不为空, 防止某些初始化不当的情况出现
							lastPoint = new MyPoint(mEvent.getX(0),
									mEvent.getY(0));
						} else {
							lastPoint.set(mEvent.getX(0), mEvent.getY(0));
						}
						canDoEffect = true;
						justTwoPointerTouched = false;
						if (mIsGroundOnly) {
							canDoEffect = false;
						}
						// With the zoom view enabled, the circle and magnifier appear on
						// touch-down, before any movement.
						if (mEnableZoomView) {
							MyPoint point = new MyPoint(mEvent.getX(0),
									mEvent.getY(0));
							showRoundView(point);
							showZoomView(point);
						}
					} else {
						if (mTouchType == 0) {
							MyPoint point = new MyPoint(mEvent.getX(0),
									mEvent.getY(0));
							if (canDoEffect
									&& action == MotionEvent.ACTION_MOVE) {
								showRoundView(point);
								showZoomView(point);

								// Manhattan distance from the down point, because lastPoint is set
								// only on down. Example: down (100,100), move (104,103) gives 7,
								// below 10, so break leaves the switch without updating; once the
								// finger is 10 away, every move updates.
								float dis = Math.abs(point.x - lastPoint.x)
										+ Math.abs(point.y - lastPoint.y);
								if (dis < 10) {
									break;
								}
								// Subclasses get the point from givePointBeforeTransform with the
								// current image matrix, not raw screen coordinates.
								update(point
										.givePointBeforeTransform(mGroundImage
												.getImageMatrix()));
							} else if (action == MotionEvent.ACTION_UP) {
								// Skipped after a two-finger gesture, so lifting the remaining
								// finger paints nothing.
								if (canDoEffect && !justTwoPointerTouched) {
									hideRoundView();
									hideZoomView();
									update(point
											.givePointBeforeTransform(mGroundImage
													.getImageMatrix()));
									canDoEffect = false;
								}
							}
						} else if (mTouchType == 1) {
							MyPoint point = new MyPoint(mEvent.getX(0),
									mEvent.getY(0));
							// Type 1 only previews while moving. On up it applies the effect once,
							// adds the checkpoint itself, and breaks before the shared up block,
							// so moveUp runs only once.
							if (action == MotionEvent.ACTION_MOVE) {
								if (!justTwoPointerTouched && canDoEffect) {
									showRoundView(point);
									showZoomView(point);
								}
							}
							if (canDoEffect && action == MotionEvent.ACTION_UP) {
								showRoundView(point);
								showZoomView(point);
								update(point.givePointBeforeTransform(mGroundImage
										.getImageMatrix()));
								canDoEffect = false;
								moveUp();
								hideRoundView();
								hideZoomView();
								break;
							}
						} else if (mTouchType == 2) {
							MyPoint point = new MyPoint(mEvent.getX(0),
									mEvent.getY(0));
							// Type 2 passes both the down point and the up point in image space.
							// Both breaks leave the switch before the shared up block, so this
							// branch adds no checkpoint here.
							if (canDoEffect && action == MotionEvent.ACTION_UP) {
								update(lastPoint
										.givePointBeforeTransform(mGroundImage
												.getImageMatrix()), point
										.givePointBeforeTransform(mGroundImage
												.getImageMatrix()));
								// A tap without movement leaves canDoEffect armed and makes
								// onTouch return false.
								if (lastPoint.x == point.x
										&& lastPoint.y == point.y) {
									// break强制退出switch
									result = false;
									break;
								}
								canDoEffect = false;
								break;
							}
						}
						// Shared finish for type 0, and for a type 1 up that applied nothing: hide
						// the previews and record a checkpoint.
						if (action == MotionEvent.ACTION_UP) {
							hideRoundView();
							hideZoomView();
							moveUp();
						}
					}
				} else {
					// With two or more fingers, the previews hide and the first two pointers go to
					// the screen control as a two-finger parameter, flagged when the action is up.
					// The effect then stays disarmed until the next single-finger down.
					hideRoundView();
					hideZoomView();
					MyPoint point0 = new MyPoint(mEvent.getX(0),
							mEvent.getY(0));
					MyPoint point1 = new MyPoint(mEvent.getX(1),
							mEvent.getY(1));
					// 2: 双指操作
					TouchParameter param = new TouchParameter(2, point0,
							point1,
							mEvent.getAction() == MotionEvent.ACTION_UP);
					mScreenControl.updateView(param);
					canDoEffect = false;
					justTwoPointerTouched = true;
				}
			}
			break;

		// Compare button: down saves the shown bitmap into mPerformedBitmap and shows the
		// original, and up or cancel calls enterEditMode. Events with more than one pointer are
		// ignored.
		case R.id.ori_btn:

			mEvent.setEvent(event);
			pointerCnt = mEvent.getPointerCount();

			int action = mEvent.getAction();

			if (pointerCnt == 1) {
				if (action == MotionEvent.ACTION_DOWN) {
					mBtnOriginal
							.setBackgroundResource(R.drawable.bt_curvature_cntl_bg_light);
					mScreenControl.hideAllView();
					// 显示原图
					mPerformedBitmap = mScreenControl.getGroundImageBitmap();
					mScreenControl.setGroundImageBitmap(mOriginalBitmap);
					// 设置标题
					mLayoutController.setTopBarTitle(R.string.type_original);
				} else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
					enterEditMode();
				}
			}
		}
		return result;

	}

	/**
	 * Must run before any touch or seek callback, since it sets the gesture detector, seek layout,
	 * mBtnOriginal and mZoomHolder that those callbacks use.
	 */
	@Override
	public void perform() {
		mGroundImage.initializeData();
		mGroundImage.getImageView().setOnTouchListener(this);
		mGestureDetector = mScreenControl.getGestureDetector();

		mSeekLayout = (BeautifySeekLayout) mLayoutController
				.getBeautifySeekLayout();
		mSeekLayout.setBeautifyLabel(mLableResource);
		mSeekLayout.setSeekbarType(false);
		mSeekLayout.setVisibility(View.VISIBLE);
		mSeekLayout.hideImage();
		mSeekLayout.getButton().setVisibility(View.GONE);
		// The bar starts at DEFAULT_POSITION, which a subclass may set before calling this.
		new SeekBarAction(mSeekLayout, this, DEFAULT_POSITION);
		mMoveBtn = mSeekLayout.getButton();
		mMoveBtn.setOnClickListener(this);

		mUndoRedoLayout = (MosaicUndoRedoLayout) mLayoutController
				.getMosaicUndoRedoLayout();
		mUndoRedoLayout.setOnUndoRedoListener(this);
		mUndoRedoLayout.setVisibility(View.VISIBLE);
		mUndoRedoLayout.setUndoRedo(false, false);

		mGroundImage.getImageView().setOnTouchListener(this);
		mBtnOriginal = (RelativeLayout) mSeekLayout.findViewById(R.id.ori_btn);
		mBtnOriginal.setVisibility(View.VISIBLE);
		mBtnOriginal.setOnTouchListener(this);

		// On OutOfMemoryError the trace is printed and the rest of the block is skipped, so
		// mRoundView can stay null and the round-view helpers then do nothing.
		try {
			mOriginalBitmap = Bitmap.createBitmap(mScreenControl
					.getGroundImageBitmap());
			mPerformedBitmap = Bitmap.createBitmap(mScreenControl
					.getGroundImageBitmap());

			mScreenControl.setGroundImageBitmap(mPerformedBitmap);

			mRoundView = mScreenControl.getBeautifyRoundView();
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
		}

		// The flag is written as soon as the guide is launched, so it opens once per mKey.
		if (isShowGuide) {
			mSharedPreferences = PreferenceManager.getDefaultSharedPreferences(
					mContext);
			boolean flag = mSharedPreferences.getBoolean(mKey, false);
			if (!flag) {
				Intent intent = new Intent(mContext,
						BeautifyGuideActivity.class);
				intent.putExtra("image_id", mDrawableId);
				intent.putExtra("image_id_2", mDrawableId2);
				intent.putExtra("text_id", mToastId);
				intent.putExtra("text_id_2", mTipsId);
				intent.putExtra("show_common_tips", mShowCommonTips);
				mContext.startActivity(intent);
				mSharedPreferences.edit().putBoolean(mKey, true).commit();
				mToastId = 0;
			}
		}
		if (mToastId != 0 && mShowToast) {
			ToastMaker.showToastShort(mToastId);
		}

		mModified = false;
		mIsGroundOnly = false;

		// Brush radius for the starting position; the circle and magnifier use it scaled by
		// mEffectRoundFactor.
		mEffectRound = getFingerRound(DEFAULT_POSITION);

		if (mRoundView != null) {
			mRoundView.setRadius((int) (mEffectRound * mEffectRoundFactor));
		}

		mZoomHolder = new ZoomViewHolder(mLayoutController.getActivity());
		mZoomHolder.setShowCircle(true);
		mZoomHolder.setRadius((int) (mEffectRound * mEffectRoundFactor));

		// Base checkpoint, so the first undo can return to the untouched image.
		SingleOperationQueue.getSingleton().addCheckPoint(
				mGroundImage.getBitmap(), false);
	}

	@Override
	public void redo() {
		SingleOperationQueue.getSingleton().redo();
	}

	public void setEnableZoomView(boolean enable) {
		mEnableZoomView = enable;
	}

	protected void showRoundView(MyPoint touchPoint) {
		if (null != mRoundView) {
			mRoundView.setMidPoint(touchPoint);
			mRoundView.invalidate();
			mRoundView.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * The magnifier sits on the right unless the touch is in the left half of the screen; it gets
	 * the image-space point and the current matrix.
	 */
	protected void showZoomView(MyPoint touchPoint) {
		if (!mEnableZoomView) {
			return;
		}
		boolean isRight = true;
		if (touchPoint.x < ScreenInfo.getScreenWidth(mLayoutController
				.getActivity()) / 2) {
			isRight = false;
		}
		MyPoint point = touchPoint.givePointBeforeTransform(mGroundImage
				.getImageMatrix());

		if (mZoomHolder != null) {
			mZoomHolder.showZoomView((int) point.x, (int) point.y, isRight,
					mGroundImage.getImageMatrix());
		}
	}

	/**
	 * Runs when the bar is released and snaps to a stop using the integer midpoints 13, 37, 62 and
	 * 87. Example: 40 lies in [37, 62) and becomes 50, and 90 becomes 100. The bar moves only if
	 * snapping changed the value, and the stop stays in DEFAULT_POSITION for the next perform on
	 * this object.
	 */
	@Override
	public void stopUpdate(int progress, boolean fromUser) {
		DEFAULT_POSITION = progress;

		if (DEFAULT_POSITION < 13) {
			DEFAULT_POSITION = FIRST;
		} else if (DEFAULT_POSITION >= 13
				&& DEFAULT_POSITION < (25 + 50) / 2) {
			DEFAULT_POSITION = SECOND;
		} else if (DEFAULT_POSITION >= (25 + 50) / 2
				& DEFAULT_POSITION < (50 + 75) / 2) {
			DEFAULT_POSITION = THIRD;
		} else if (DEFAULT_POSITION >= (50 + 75) / 2
				&& DEFAULT_POSITION < (75 + 100) / 2) {
			DEFAULT_POSITION = FORTH;
		} else {
			DEFAULT_POSITION = FIFTH;
		}

		if (progress != DEFAULT_POSITION) {
			mSeekLayout.getSeekBar().setProgress(DEFAULT_POSITION);
		}

		mEffectRound = getFingerRound(DEFAULT_POSITION);

		if (mRoundView != null) {
			mRoundView.setRadius((int) (mEffectRound * mEffectRoundFactor));
			// mZoomHolder is dereferenced without a check, so this relies on perform having
			// created it.
			mZoomHolder.setRadius((int) (mEffectRound * mEffectRoundFactor));
		}

		hideRoundView();
	}

	@Override
	public void undo() {
		SingleOperationQueue.getSingleton().undo();
	}

	/**
	 * Live feedback while dragging: takes the raw progress, not a snapped stop, and shows the
	 * circle at the layout centre, raised by the bottom bar height, to preview its size.
	 */
	@Override
	public void update(int progress) {
		mEffectRound = getFingerRound(progress);

		if (mRoundView != null) {
			mRoundView.setRadius((int) (mEffectRound * mEffectRoundFactor));
			mZoomHolder.setRadius((int) (mEffectRound * mEffectRoundFactor));
			showRoundView(new MyPoint(ScreenControl.mLayoutWidth / 2,
					ScreenControl.mLayoutHeight / 2
							- mContext.getResources().getDimension(
									R.dimen.bottombar_height)));
		}
	}

	/**
	 * Hook for touch types 0 and 1; the point is already in image coordinates.
	 */
	protected void update(MyPoint point) {
		// for overridden
	}

	/**
	 * Hook for touch type 2, taking the down and up points in image coordinates.
	 */
	protected void update(MyPoint from, MyPoint to) {
		// for overridden
	}
}
