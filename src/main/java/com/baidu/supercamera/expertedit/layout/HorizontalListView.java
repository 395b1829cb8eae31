/*
 * A horizontal adapter view that inflates every adapter item as a child whenever the data changes
 * and lays them side by side, shifted left by mNextX. Touches go through a gesture detector fed
 * from dispatchTouchEvent, and a fling starts the Scroller. Each layout pass reads the scroller's
 * offset and clamps it to 0..mMaxX. It then posts a RequestLayoutTask until the scroller finishes.
 */
package com.baidu.supercamera.expertedit.layout;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.Scroller;

/**
 * The bottom gallery: a row of all adapter items, dragged and flung sideways within its ends.
 * Every item is a child, so child i is adapter position mLeftViewIndex + 1 + i.
 */
public class HorizontalListView extends AdapterView<ListAdapter> {
	protected ListAdapter mAdapter;
	int mLeftViewIndex = -1;
	protected int mNextX;
	private int mMaxX = 0;
	private Scroller mScroller;
	private GestureDetector mGesture;
	OnItemClickListener mOnItemClicked;
	OnItemSelectedListener mOnItemSelected;
	OnItemLongClickListener mOnItemLongClicked;
	private boolean mDataChanged = true;

	private DataSetObserver mDataObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			// Only marks the children as stale. The rebuild happens in the next onLayout, so many
			// changes cost a single rebuild.
			mDataChanged = true;
			requestLayout();
		}

		@Override
		public void onInvalidated() {
			onChanged();
		}
	};

	public HorizontalListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mScroller = new Scroller(context);
		mGesture = new GestureDetector(context, new HorizontalGestureListener(this));
	}

	@Override
	public ListAdapter getAdapter() {
		return mAdapter;
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		if (mAdapter != null) {
			mAdapter.unregisterDataSetObserver(mDataObserver);
		}
		mAdapter = adapter;
		if (adapter != null) {
			adapter.registerDataSetObserver(mDataObserver);
		}
		// A new adapter starts at the left end, with any fling stopped.
		mNextX = 0;
		mScroller.forceFinished(true);
		mDataChanged = true;
		requestLayout();
	}

	@Override
	public View getSelectedView() {
		return null;
	}

	@Override
	public void setSelection(int position) {
	}

	@Override
	public void setOnItemClickListener(OnItemClickListener listener) {
		super.setOnItemClickListener(listener);
		mOnItemClicked = listener;
	}

	@Override
	public void setOnItemSelectedListener(OnItemSelectedListener listener) {
		mOnItemSelected = listener;
	}

	@Override
	public void setOnItemLongClickListener(OnItemLongClickListener listener) {
		mOnItemLongClicked = listener;
	}

	@Override
	protected synchronized void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		if (mAdapter == null) {
			return;
		}
		if (mDataChanged) {
			// All children are thrown away and made again with no convert view, so adapter views
			// are never reused.
			removeAllViewsInLayout();
			for (int i = 0; i < mAdapter.getCount(); i++) {
				View child = mAdapter.getView(i, null, this);
				LayoutParams params = child.getLayoutParams();
				if (params == null) {
					params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
				}
				addViewInLayout(child, -1, params, true);
			}
			mDataChanged = false;
		}
		if (mScroller.computeScrollOffset()) {
			mNextX = mScroller.getCurrX();
		}
		int width = 0;
		// Children take their natural width and at most the view's height.
		int childHeight = MeasureSpec.makeMeasureSpec(bottom - top, MeasureSpec.AT_MOST);
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			child.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), childHeight);
			width += child.getMeasuredWidth();
		}
		// Children 100, 200 and 300 wide in a view 400 wide give mMaxX 200. An mNextX of 250 is
		// then clamped to 200, and the children start at -200, -100 and 100.
		mMaxX = Math.max(0, width - (right - left));
		mNextX = Math.max(0, Math.min(mNextX, mMaxX));
		int x = -mNextX;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			child.layout(x, 0, x + child.getMeasuredWidth(), child.getMeasuredHeight());
			x += child.getMeasuredWidth();
		}
		// mNextX follows a fling only when onLayout runs, so another pass is queued while the
		// scroller is still moving.
		if (!mScroller.isFinished()) {
			post(new RequestLayoutTask(this));
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// The non-short-circuit | gives every event to both the gesture detector and the children.
		return mGesture.onTouchEvent(ev) | super.dispatchTouchEvent(ev);
	}

	protected boolean onDown(MotionEvent e) {
		// A touch down stops any fling in progress.
		mScroller.forceFinished(true);
		return true;
	}

	protected boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		synchronized (this) {
			// Velocity is negated because a finger moving right scrolls toward the start. The
			// scroller keeps the offset between 0 and mMaxX.
			mScroller.fling(mNextX, 0, (int) -velocityX, 0, 0, mMaxX, 0, 0);
		}
		requestLayout();
		return true;
	}
}
