package com.baidu.supercamera.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.supercamera.R;

/**
 * The scrolling bar of face presets or filters; its items carry their index as tag and the
 * selected one is shown selected.
 */
public class FaceFilterHorizontalScrollView extends HorizontalScrollView {

	private LinearLayout mContainer;
	private int mSelectedIndex = -1;

	public FaceFilterHorizontalScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setContainer(LinearLayout container) {
		mContainer = container;
	}

	/** Fills the bar with the face presets, the owner's preset selected. */
	public <T extends EffectStateProvider & View.OnClickListener> void showFaceItems(T owner) {
		mContainer.removeAllViews();
		String[] names = getResources().getStringArray(R.array.face_preset_names);
		for (int i = 0; i < names.length; i++) {
			TextView item = new TextView(getContext());
			item.setText(names[i]);
			item.setTag(i);
			item.setPadding(24, 24, 24, 24);
			item.setBackgroundResource(R.drawable.face_item_bg);
			item.setOnClickListener(owner);
			mContainer.addView(item);
		}
		mSelectedIndex = owner.getFilterIndexes()[0];
		refreshItems();
	}

	/** Selects an item; true when it already was, so nothing new is to be shown. */
	public boolean select(int index) {
		if (index == mSelectedIndex) {
			return true;
		}
		markSelected(index);
		return false;
	}

	public void markSelected(int index) {
		mSelectedIndex = index;
		refreshItems();
	}

	public int getSelectedIndex() {
		return mSelectedIndex;
	}

	/** Shows the selected item selected and the others not. */
	public void refreshItems() {
		for (int i = 0; i < mContainer.getChildCount(); i++) {
			mContainer.getChildAt(i).setSelected(i == mSelectedIndex);
		}
	}

	public void reset() {
		mSelectedIndex = -1;
	}

	/** Drops the items. */
	public void recycle() {
		mContainer.removeAllViews();
	}
}
