package com.baidu.supercamera.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

/**
 * A two-state switch over its two children; a tap moves it to the other child.
 */
public class SlideCheckLayout extends LinearLayout implements View.OnClickListener {

	/** Told the new state (the index of the checked child) after a tap. */
	public interface OnStateChangedListener {
		void onStateChanged(int state);
	}

	private OnStateChangedListener mListener;
	private int mChecked;

	public SlideCheckLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOnClickListener(this);
	}

	public void setOnStateChangedListener(OnStateChangedListener listener) {
		mListener = listener;
	}

	/** Checks the child at index without telling the listener. */
	public void setChecked(int index) {
		mChecked = index;
		for (int i = 0; i < getChildCount(); i++) {
			getChildAt(i).setSelected(i == index);
		}
	}

	@Override
	public void onClick(View view) {
		setChecked(1 - mChecked);
		if (mListener != null) {
			mListener.onStateChanged(mChecked);
		}
	}
}
