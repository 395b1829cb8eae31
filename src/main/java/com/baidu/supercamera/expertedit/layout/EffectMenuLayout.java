/*
 * Runs a bar of three category tabs (portrait, scenery, food) above a horizontal gallery. Tapping
 * a tab gives the gallery a new BounceGalleryAdapter built from that category's array resource,
 * re-highlights the tabs and logs an event. mCurType tracks the category on screen, while
 * mEffetctType and selectIndex keep the category and item last committed by changeCurType. Both
 * work with the static BounceGalleryAdapter.selectItem. setEffectMode and setFrameMode show or
 * hide the watermark layout, then let hideMenu hide the tabs when the controller is not in its
 * normal state.
 */
package com.baidu.supercamera.expertedit.layout;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.supercamera.R;
import com.baidu.supercamera.expertedit.action.BounceGalleryAdapter;
import com.baidu.supercamera.utils.EventIds;
import com.baidu.supercamera.utils.Utility;

public class EffectMenuLayout extends RelativeLayout implements View.OnClickListener {

	private static final int PORTRAIT = 1; // 人像
	private static final int SCENERY = 2; // 风景
	private static final int FOOD = 3; // 美食
	private static final int WATERMARK = 4; // 水印
	private TextView mTextViewPortrait;
	private TextView mTextViewScenery;
	private TextView mTextViewFood;
	private Context mContext;
	/**
	 * Category whose gallery selection was last committed by changeCurType; changeEffect compares
	 * against it to decide whether to restore selectIndex.
	 */
	private int mEffetctType = 1;
	/**
	 * Category currently shown in the gallery; changeEffect does nothing when asked for this same
	 * category.
	 */
	private int mCurType = 1;
	private HorizontalListView mBounceGallery;
	public boolean mIsEffectMode = false;
	private int selectIndex;

	/**
	 * Inflates the bar into this layout itself and starts on portrait with that tab highlighted,
	 * so both type fields match and a first portrait tap changes nothing.
	 */
	public EffectMenuLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		View view = LayoutInflater.from(context).inflate(R.layout.effect_menu_bar, this);
		mTextViewPortrait = (TextView) view.findViewById(R.id.tv_effect_portrait);
		mTextViewScenery = (TextView) view.findViewById(R.id.tv_effect_scenery);
		mTextViewFood = (TextView) view.findViewById(R.id.tv_effect_food);
		mBounceGallery = (HorizontalListView) view.findViewById(R.id.frame_gellery);
		mTextViewPortrait.setOnClickListener(this);
		mTextViewScenery.setOnClickListener(this);
		mTextViewFood.setOnClickListener(this);
		changeButtonState(R.id.tv_effect_portrait);
		mEffetctType = PORTRAIT;
		mCurType = PORTRAIT;
	}

	/**
	 * Example: committed PORTRAIT with selectIndex 3 while viewing SCENERY; tapping portrait sets
	 * selectItem back to 3, while tapping food sets it to -1. selectItem is always set before the
	 * new adapter is attached.
	 */
	private void changeEffect(int dialogType, int curType) {
		if (mCurType != curType) {
			if (curType == mEffetctType) {
				BounceGalleryAdapter.selectItem = selectIndex;
			} else {
				// A selection of 0 is kept; any other value becomes -1.
				if (BounceGalleryAdapter.selectItem != 0) {
					BounceGalleryAdapter.selectItem = -1;
				}
			}
			mCurType = curType;
			LayoutController.getSingleton();
			mBounceGallery.setAdapter(new BounceGalleryAdapter(
					mContext, dialogType,
					1));
		}
	}

	/**
	 * Only hides the tabs, and only when the controller is not in its normal state; nothing here
	 * shows them again.
	 */
	private void hideMenu() {
		if (!LayoutController.getSingleton().isNormolState()) {
			mTextViewPortrait.setVisibility(View.GONE);
			mTextViewScenery.setVisibility(View.GONE);
			mTextViewFood.setVisibility(View.GONE);
		}
	}

	/**
	 * Resets all three tabs to the normal drawable and grey text, then highlights the one matching
	 * id; an id outside the switch leaves none highlighted.
	 */
	public void changeButtonState(int id) {
		Drawable normol = mContext.getResources().getDrawable(R.drawable.effect_normol);
		Drawable select = mContext.getResources().getDrawable(R.drawable.effectbutton_select);
		mTextViewPortrait.setBackgroundDrawable(normol);
		mTextViewScenery.setBackgroundDrawable(normol);
		mTextViewFood.setBackgroundDrawable(normol);
		mTextViewPortrait.setTextColor(0xFFB1B1B1);
		mTextViewScenery.setTextColor(0xFFB1B1B1);
		mTextViewFood.setTextColor(0xFFB1B1B1);
		switch (id) {
		case R.id.tv_effect_portrait:
			mTextViewPortrait.setBackgroundDrawable(select);
			mTextViewPortrait.setTextColor(0xFFE6E6E6);
			break;
		case R.id.tv_effect_scenery:
			mTextViewScenery.setBackgroundDrawable(select);
			mTextViewScenery.setTextColor(0xFFE6E6E6);
			break;
		case R.id.tv_effect_food:
			mTextViewFood.setBackgroundDrawable(select);
			mTextViewFood.setTextColor(0xFFE6E6E6);
			break;

		default:
			break;
		}
	}

	/**
	 * Commits the shown category and the adapter's current selection, so a later switch back to
	 * this category restores that item.
	 */
	public void changeCurType() {
		mEffetctType = mCurType;
		selectIndex = BounceGalleryAdapter.selectItem;
	}

	public HorizontalListView getBounceGallery() {
		return mBounceGallery;
	}

	@Override
	public void onClick(View v) {
		// Each tab switches the gallery to its own array and logs an event with its category
		// label; the highlight update after the switch runs for any view id.
		switch (v.getId()) {
		case R.id.tv_effect_portrait:
			changeEffect(R.array.portrait_effect, PORTRAIT);
			Utility.onEvent(LayoutController.getSingleton().getActivity(), EventIds.EFFECT_EVENT, "\u4eba\u7269");
			break;
		case R.id.tv_effect_scenery:
			changeEffect(R.array.scenery_effect, SCENERY);
			Utility.onEvent(LayoutController.getSingleton().getActivity(), EventIds.EFFECT_EVENT, "\u98ce\u666f");
			break;
		case R.id.tv_effect_food:
			changeEffect(R.array.food_effect, FOOD);
			Utility.onEvent(LayoutController.getSingleton().getActivity(), EventIds.EFFECT_EVENT, "\u7f8e\u98df");
			break;
		default:
			break;
		}
		changeButtonState(v.getId());
	}

	/**
	 * Puts both type fields back to portrait without touching selectIndex, the gallery or the tab
	 * highlight.
	 */
	public void resetFrameMode() {
		mEffetctType = PORTRAIT;
		mCurType = PORTRAIT;
	}

	/**
	 * Re-highlights the tab for mCurType before hideMenu may hide the tabs.
	 */
	public void setEffectMode() {
		mIsEffectMode = true;
		findViewById(R.id.watermark_layout).setVisibility(View.VISIBLE);
		if (mCurType == PORTRAIT) {
			changeButtonState(R.id.tv_effect_portrait);
		} else if (mCurType == SCENERY) {
			changeButtonState(R.id.tv_effect_scenery);
		} else if (mCurType == FOOD) {
			changeButtonState(R.id.tv_effect_food);
		} else if (mCurType == WATERMARK) {
			changeButtonState(R.id.layout_watermark);
		}
		hideMenu();
	}

	/**
	 * Leaves the tab highlight and the gallery as they are.
	 */
	public void setFrameMode() {
		mIsEffectMode = false;
		findViewById(R.id.watermark_layout).setVisibility(View.GONE);
		hideMenu();
	}
}
