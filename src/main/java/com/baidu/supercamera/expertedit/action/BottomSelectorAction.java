/*
 * Builds a row of selectable buttons inside a given LinearLayout from an array of resource ids:
 * string ids shown as text, or drawable ids shown as images. A separator view sits between each
 * pair of buttons. Children are interleaved, with button i at child index 2i and separator i at
 * 2i+1. Each button's view id is its array index, which onClick uses to find the tapped entry,
 * select it, update the separators and report the index to the listener. Selection lives in the
 * views' selected state, which getSelectorIndex reads back, and release empties the layout and
 * drops the view arrays.
 */
package com.baidu.supercamera.expertedit.action;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.supercamera.R;
import com.baidu.supercamera.utils.ClickUtils;

/**
 * 动作：屏幕底部选择控制条动作
 */
public class BottomSelectorAction extends Action implements
		android.view.View.OnClickListener {
	private Context mContext;
	private int[] mList;
	private LinearLayout mLayout;
	private OnSelectorClickedListener mListener;
	private TextView[] mTxtViews;
	private ImageView[] mImgViews;
	private TextView[] mSplitViews;
	/**
	 * More than 3 buttons uses the small margin; for example, 4 buttons get SMALL_MARGIN and 3 get
	 * BIG_MARGIN.
	 */
	private final int SPLITER = 3; // 当控制个数大于3个时，间距变小
	// 间距限定
	private int mSize, mMargin;
	/**
	 * These hold dimension resource ids, which the constructors resolve to pixels.
	 */
	private final int SMALL_MARGIN = R.dimen.bottom_layout_small_margin;
	private final int BIG_MARGIN = R.dimen.bottom_layout_big_margin;
	/**
	 * Selects TextViews built from string ids (true) or ImageViews built from drawable ids
	 * (false); the five-argument constructors leave it true.
	 */
	private boolean mIsText = true;

	/**
	 * Selects index 0 by default.
	 */
	public BottomSelectorAction(Context context, int[] list,
			LinearLayout layout, OnSelectorClickedListener listener) {
		this(context, list, layout, 0, listener);
	}

	/**
	 * Constructor
	 * 
	 * @param context
	 * @param list
	 * @param layout
	 * @param defaultIndex
	 *            默认选中的索引
	 * @param listener
	 *            点击事件监听
	 */
	public BottomSelectorAction(Context context, int[] list,
			LinearLayout layout, int defaultIndex,
			OnSelectorClickedListener listener) {
		// This constructor is always in text mode, so only mTxtViews is allocated.
		mList = list;
		mContext = context;
		mLayout = layout;
		mListener = listener;

		if (mList != null) {
			mSize = mList.length;
			mTxtViews = new TextView[mSize];
			// There is one separator fewer than buttons; for example, 4 buttons get 3 separators.
			mSplitViews = new TextView[mSize - 1];
			// 控制个数大于3个时，边距变小
			if (mSize > SPLITER) {
				mMargin = (int) mContext.getResources().getDimension(
						SMALL_MARGIN);
			} else {
				mMargin = (int) mContext.getResources().getDimension(
						BIG_MARGIN);
			}
		} else {
			// A null list leaves mSize at 0, so initLinearLayout adds no views and selects
			// nothing.
			mList = new int[1];
			mSize = 0;
			mMargin = 0;
		}
		// 初始化
		initLinearLayout(defaultIndex);
	}

	/**
	 * Constructor
	 * 
	 * @param context
	 * @param list
	 * @param layout
	 * @param defaultIndex
	 *            默认选中的索引
	 * @param listener
	 *            点击事件监听
	 * @param isText
	 */
	public BottomSelectorAction(Context context, int[] list,
			LinearLayout layout, int defaultIndex,
			OnSelectorClickedListener listener, boolean isText) {
		// Same as above, except that only the view array matching mIsText is allocated.
		mList = list;
		mContext = context;
		mLayout = layout;
		mListener = listener;
		mIsText = isText;

		if (mList != null) {
			mSize = mList.length;
			if (mIsText) {
				mTxtViews = new TextView[mSize];
			} else {
				mImgViews = new ImageView[mSize];
			}
			mSplitViews = new TextView[mSize - 1];
			// 控制个数大于3个时，边距变小
			if (mSize > SPLITER) {
				mMargin = (int) mContext.getResources().getDimension(
						SMALL_MARGIN);
			} else {
				mMargin = (int) mContext.getResources().getDimension(
						BIG_MARGIN);
			}
		} else {
			mList = new int[1];
			mSize = 0;
			mMargin = 0;
		}
		// 初始化
		initLinearLayout(defaultIndex);
	}

	/**
	 * The view id is set to the index so onClick can map it back. The background depends on
	 * position: with 3 items, index 0 is left, 1 is mid and 2 is right.
	 */
	private ImageView getImageView(int index) {
		mImgViews[index] = new ImageView(mContext);
		ImageView imageView = mImgViews[index];
		imageView.setImageResource(mList[index]);
		imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
		imageView.setId(index);
		imageView.setOnClickListener(this);

		if (index == 0) {
			imageView.setBackgroundResource(R.drawable.bottom_btn_left);
		} else if (index == mSize - 1) {
			imageView.setBackgroundResource(R.drawable.bottom_btn_right);
		} else {
			imageView.setBackgroundResource(R.drawable.bottom_btn_mid);
		}

		return imageView;
	}

	/**
	 * 获取TextView
	 * 
	 * @param isSplit
	 *            TextView是否是分隔符
	 * @param index
	 *            当前索引
	 * @return TextView
	 */
	private TextView getTextView(boolean isSplit, int index) {
		// Returns null for a separator index past the last one; initLinearLayout only asks for
		// indices below mSize - 1.
		TextView textView = null;
		// 获取的是控件View
		if (!isSplit) {
			mTxtViews[index] = new TextView(mContext);
			textView = mTxtViews[index];
			textView.setText(mContext.getResources().getString(mList[index]));
			textView.setGravity(Gravity.CENTER);
			textView.setTextAppearance(mContext,
					R.style.camera_bottom_button_text);
			textView.setId(index);
			textView.setOnClickListener(this);

			if (index == 0) {
				textView.setBackgroundResource(R.drawable.bottom_btn_left);
			} else if (index == mSize - 1) {
				textView.setBackgroundResource(R.drawable.bottom_btn_right);
			} else {
				textView.setBackgroundResource(R.drawable.bottom_btn_mid);
			}
		} else { // 获取的是分隔符
			if (index < mSplitViews.length) {
				mSplitViews[index] = new TextView(mContext);
				textView = mSplitViews[index];
				textView.setBackgroundResource(R.drawable.bottom_splits);
			}
		}

		return textView;
	}

	/**
	 * 初始化LinearLayout
	 * 
	 * @param defaultIndex
	 *            默认选中的索引
	 */
	private void initLinearLayout(int defaultIndex) {
		// 获取底部边距
		int layoutTop = (int) mContext.getResources().getDimension(
				R.dimen.bottom_layout_top);
		int layoutBottom = (int) mContext.getResources().getDimension(
				R.dimen.bottom_layout_bottom);
		// The size-dependent margin is applied as left and right padding of the whole bar.
		mLayout.setPadding(mMargin, layoutTop, mMargin, layoutBottom);
		// A width of 0 with weight 1 makes the buttons share the width equally, while separators
		// only wrap their content.
		LinearLayout.LayoutParams childParams = new LinearLayout.LayoutParams(0,
				LinearLayout.LayoutParams.MATCH_PARENT, 1);
		LinearLayout.LayoutParams splitParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.MATCH_PARENT);
		int len = mSize;
		for (int i = 0; i < len; i++) {
			if (mIsText == true) {
				mLayout.addView(getTextView(false, i), i * 2, childParams);
			} else {
				mLayout.addView(getImageView(i), i * 2, childParams);
			}
			if (i < mSize - 1) {
				mLayout.addView(getTextView(true, i), i * 2 + 1, splitParams);
			}
		}
		// A negative defaultIndex skips the initial selection; otherwise it must be below mSize.
		if (defaultIndex >= 0 && mSize > 0) {
			if (mIsText == true) {
				mTxtViews[defaultIndex].setSelected(true);
			} else {
				mImgViews[defaultIndex].setSelected(true);
			}
			// 分隔线
			if (defaultIndex > 0 && defaultIndex <= mSplitViews.length) {
				switchSplit(mSplitViews[defaultIndex - 1], false);
			}
		}
	}

	/**
	 * 点击控制监听
	 * 
	 * @param v
	 *            View
	 * @param ignoreClickFastCheck
	 *            是否忽略防止快速点击（true的话，不判断防止快速点击）
	 */
	private void onClick(View v, boolean ignoreClickFastCheck) {
		// Real taps go through ClickUtils' fast-click guard, while performClick bypasses it.
		if (!ignoreClickFastCheck && ClickUtils.isFastClick()) {
			return;
		}

		int id = v.getId();
		// Ids outside 0..mSize-1 are ignored, so views not created by this bar do nothing.
		if (id != -1 && id >= 0 && id < mSize) {
			if (mIsText == true) {
				for (int i = 0; i < mSize; i++) {
					if (i != id) {
						mTxtViews[i].setSelected(false);
					} else {
						// With mIsOpenSwitch on, tapping the selected text button turns it off and
						// leaves nothing selected, so getSelectorIndex then returns -1.
						if (mIsOpenSwitch && mTxtViews[i].isSelected()) {
							mTxtViews[i].setSelected(false);
						} else {
							mTxtViews[i].setSelected(true);
						}
					}
					// 分隔线
					if (i > 0 && i < mSize) {
						if (id > 0 && i == id
								&& (!mIsOpenSwitch || !mIsText || mTxtViews[i]
										.isSelected())) {
							switchSplit(mSplitViews[i - 1], false);
						} else {
							switchSplit(mSplitViews[i - 1], true);
						}
					}
				}
			} else {
				// Image mode has no toggle, so the tapped image always ends up selected.
				for (int i = 0; i < mSize; i++) {
					if (i != id) {
						mImgViews[i].setSelected(false);
					} else {
						mImgViews[i].setSelected(true);
					}
					// 分隔线
					if (i > 0 && i < mSize) {
						// In image mode !mIsText is true, so the condition short-circuits before
						// reading mTxtViews.
						if (id > 0 && i == id
								&& (!mIsOpenSwitch || !mIsText || mTxtViews[i]
										.isSelected())) {
							switchSplit(mSplitViews[i - 1], false);
						} else {
							switchSplit(mSplitViews[i - 1], true);
						}
					}
				}
			}
			// 控件点击回调
			if (mListener != null) {
				// The listener gets the index even when the tap toggled the button off.
				mListener.onIndexClick(id);
			}
		}
	}

	/**
	 * Off by default; it only affects text mode, and must be set before taps to take effect.
	 */
	private boolean mIsOpenSwitch = false;

	public void setIsOpenSwitch(boolean isOpenSwitch) {
		mIsOpenSwitch = isOpenSwitch;
	}

	/**
	 * 使能分割线
	 * 
	 * @param v
	 *            分割线
	 * @param enable
	 *            是否能使
	 */
	private void switchSplit(TextView v, boolean enable) {
		// The flag is inverted: passing false puts the separator in its selected state.
		v.setSelected(!enable);
	}

	/**
	 * 获取当前选中的索引
	 * 
	 * @return 选中的索引
	 */
	public int getSelectorIndex() {
		// If several views were selected, the highest index wins; -1 means none is selected.
		int index = -1;
		if (mIsText == true) {
			for (int i = 0; i < mTxtViews.length; i++) {
				if (mTxtViews[i].isSelected()) {
					index = i;
				}
			}
		} else {
			for (int i = 0; i < mImgViews.length; i++) {
				if (mImgViews[i].isSelected()) {
					index = i;
				}
			}
		}
		return index;
	}

	@Override
	public void onClick(View v) {
		// 点击事件响应
		onClick(v, false);
	}

	/**
	 * 执行控制点击，可以跳过快速点击判断
	 */
	public void performClick(View v) {
		// 执行点击事件响应，（手动执行时，不进行防止快速点击判断）
		onClick(v, true);
	}

	/**
	 * removeAllViews clears every child of the layout, not just those this bar added. The view
	 * arrays are null afterwards, so the instance should not be clicked or queried again.
	 */
	public void release() {
		try {
			mLayout.removeAllViews();
			if (mTxtViews != null) {
				for (int i = 0; i < mTxtViews.length; i++) {
					mTxtViews[i] = null;
				}
				mTxtViews = null;
			}
			if (mImgViews != null) {
				for (int i = 0; i < mImgViews.length; i++) {
					mImgViews[i] = null;
				}
				mImgViews = null;
			}
			if (mSplitViews != null) {
				for (int i = 0; i < mSplitViews.length; i++) {
					mSplitViews[i] = null;
				}
				mSplitViews = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 控制条点击监听接口
	 */
	public interface OnSelectorClickedListener {
		/**
		 * 点击触发事件
		 * 
		 * @param index
		 *            控制条索引
		 */
		void onIndexClick(int index);
	}
}
