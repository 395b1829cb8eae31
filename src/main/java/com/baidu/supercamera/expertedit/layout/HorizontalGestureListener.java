/*
 * Gesture callbacks for HorizontalListView. Down and fling events go straight back to the view.
 * Scrolling adds the distance to the view's pending x offset and requests a layout. Single taps,
 * double taps and long presses are hit-tested against the visible children, and the view's item
 * listeners are called with the adapter position of the touched child.
 */
package com.baidu.supercamera.expertedit.layout;

import android.graphics.Rect;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

final class HorizontalGestureListener extends GestureDetector.SimpleOnGestureListener{
	private HorizontalListView view;
	HorizontalGestureListener(HorizontalListView view){
		this.view = view;
	}
	
	/**
	 * Compares the event's raw screen coordinates with the child's on-screen bounds, so the hit
	 * test does not depend on the view's own position inside its parents.
	 */
	private static boolean isEventInView(MotionEvent e, View child) {
		Rect viewRect = new Rect();
		int[] childPosition = new int[2];
		child.getLocationOnScreen(childPosition);
		int left = childPosition[0];
		int right = left + child.getWidth();
		int top = childPosition[1];
		int bottom = top + child.getHeight();
		viewRect.set(left, top, right, bottom);
		return viewRect.contains((int) e.getRawX(), (int) e.getRawY());
	}


	@Override
	public final boolean onDown(MotionEvent e) {
		return view.onDown(e);
	}


	@Override
	public final boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		return view.onFling(e1, e2, velocityX, velocityY);
	}


	@Override
	public final void onLongPress(MotionEvent e) {
		int childcount = view.getChildCount();
		for (int i = 0; i < childcount; i++) {
			View child = view.getChildAt(i);
			if (isEventInView(e, child)) {
				if (view.mOnItemLongClicked != null) {
					// The adapter position is the child index plus one past mLeftViewIndex; for
					// example, if mLeftViewIndex is 4, the child at i = 2 is position 7.
					view.mOnItemLongClicked.onItemLongClick(view, child,
							view.mLeftViewIndex + 1 + i,
							view.mAdapter.getItemId(view.mLeftViewIndex + 1 + i));
				}
				// Stops at the first child that contains the point, so at most one item is
				// reported.
				break;
			}
		}
	}


	@Override
	public final boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
		synchronized (view) {
			// Updates mNextX under the view's monitor; the new offset is applied on the next
			// layout pass, which requestLayout schedules.
			view.mNextX += (int) distanceX;
		}
		view.requestLayout();
		return true;
	}
	
	@Override
	public final boolean onDoubleTapEvent(MotionEvent e){
		// Double-tap events arrive for the down, move and up actions; only the up action picks an
		// item, so one double tap fires the listeners once.
		if ((e.getAction() & MotionEvent.ACTION_MASK) != MotionEvent.ACTION_UP) {
			return true;
		}
		int childcount = view.getChildCount();
		for (int i = 0; i < childcount; i++) {
			View child = view.getChildAt(i);
			if (isEventInView(e, child)) {
				if (view.mOnItemClicked != null) {
					view.mOnItemClicked.onItemClick(view, child,
							view.mLeftViewIndex + 1 + i,
							view.mAdapter.getItemId(view.mLeftViewIndex + 1 + i));
				}
				// The click and select listeners both fire for the same child, with click first.
				if (view.mOnItemSelected != null) {
					view.mOnItemSelected.onItemSelected(view, child,
							view.mLeftViewIndex + 1 + i,
							view.mAdapter.getItemId(view.mLeftViewIndex + 1 + i));
				}
				break;
			}
		}

		return true;
	}

	@Override
	public final boolean onSingleTapConfirmed(MotionEvent e) {
		int childcount = view.getChildCount();
		for (int i = 0; i < childcount; i++) {
			View child = view.getChildAt(i);
			if (isEventInView(e, child)) {
				if (view.mOnItemClicked != null) {
					view.mOnItemClicked.onItemClick(view, child,
							view.mLeftViewIndex + 1 + i,
							view.mAdapter.getItemId(view.mLeftViewIndex + 1 + i));
				}
				if (view.mOnItemSelected != null) {
					view.mOnItemSelected.onItemSelected(view, child,
							view.mLeftViewIndex + 1 + i,
							view.mAdapter.getItemId(view.mLeftViewIndex + 1 + i));
				}
				break;
			}
		}

		return true;
	}
	
}
