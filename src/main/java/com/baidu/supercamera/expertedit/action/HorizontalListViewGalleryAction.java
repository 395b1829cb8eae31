/*
 * Turns taps on the horizontal effect gallery into effect operations on the shared ScreenControl
 * state. onItemClick filters taps and logs them. The view overload reads the item's title hint,
 * text and tag and refuses crop on small images. The string overload creates or reuses the effect
 * and then branches on isdoEffectType. Type 1 applies one-key effects against a saved copy of the
 * image, type 2 rotates or flips, type 0 performs a plain effect, and type 3 changes the crop
 * ratio.
 */
package com.baidu.supercamera.expertedit.action;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.garrilix.lib.utils.LogUtils;
import cn.garrilix.lib.utils.ToastUtils;

import com.baidu.statistics.LogStoreUtils;
import com.baidu.supercamera.R;
import com.baidu.supercamera.expertedit.ScreenControl;
import com.baidu.supercamera.expertedit.effect.CropEffect;
import com.baidu.supercamera.expertedit.effect.Effect;
import com.baidu.supercamera.expertedit.effect.OneKeyRotateEffect;
import com.baidu.supercamera.expertedit.layout.HorizontalListView;
import com.baidu.supercamera.expertedit.layout.LayoutController;
import com.baidu.supercamera.utils.ClickUtils;
import com.baidu.supercamera.utils.EventIds;
import com.baidu.supercamera.utils.Utility;

public class HorizontalListViewGalleryAction extends Action implements AdapterView.OnItemClickListener {
	/**
	 * Shared by all instances. TopMenuAction sets it after undo or redo so the next type 1 pick
	 * takes a new snapshot; both constructors reset it.
	 */
	public static boolean isUndoRedo = false;
	public static final int MIN_CROP_SIZE = 55; // 裁剪的最小尺寸
	private OnEffectSelectedListener mDelegate = null;

	BaseAdapter mBounceGalleryAdapter;
	/**
	 * Copy of the ground image taken on the first type 1 pick. Later type 1 picks restore from it,
	 * so effects replace each other rather than stack.
	 */
	private Bitmap mOriginalBitmap;

	private int isdoEffectType = 0;

	public HorizontalListViewGalleryAction(HorizontalListView gallery, OnEffectSelectedListener delegate,
			BaseAdapter bounceGalleryAdapter) {
		mDelegate = delegate;
		mBounceGalleryAdapter = bounceGalleryAdapter;
		gallery.setOnItemClickListener(this);
		isdoEffectType = 0;
		isUndoRedo = false;

	}

	public HorizontalListViewGalleryAction(HorizontalListView gallery, OnEffectSelectedListener delegate,
			BaseAdapter bounceGalleryAdapter, int isdoEffectType) {
		mDelegate = delegate;
		mBounceGalleryAdapter = bounceGalleryAdapter;
		gallery.setOnItemClickListener(this);
		this.isdoEffectType = isdoEffectType;
		isUndoRedo = false;
	}

	/**
	 * Crop is refused when either side is under MIN_CROP_SIZE; a 40 by 200 image, for example,
	 * shows the failure tip. Any OutOfMemoryError or exception ends the activity through
	 * finishActivityMemory.
	 */
	public void doEffect(AdapterView<?> parent, View view, int position) {
		try {
			TextView textView = (TextView) view.findViewById(R.id.txt_effect_title);
			if (((String) textView.getHint()).equals("CropEffect")) {
				if ((ScreenControl.getSingleton().getGroundImageBitmap().getHeight() < MIN_CROP_SIZE || ScreenControl
						.getSingleton().getGroundImageBitmap().getWidth() < MIN_CROP_SIZE)) {
					ToastUtils.show(R.string.tips_crop_fail);
					return;
				}
			}
			doEffect(parent, textView.getText().toString(), (String) textView.getHint(),
					(String) textView.getTag(), position);

		} catch (OutOfMemoryError error) {
			error.printStackTrace();
			LayoutController.getSingleton().finishActivityMemory();
		} catch (Exception e) {
			e.printStackTrace();
			LayoutController.getSingleton().finishActivityMemory();
		}
	}

	public void doEffect(AdapterView<?> parent, String effectTitle, String effectMode, String id, int position) {
		if (mDelegate != null) {
			// The selected index is set before notifying, so the adapter redraws the highlight on
			// the tapped item.
			BounceGalleryAdapter.selectItem = position;
			mBounceGalleryAdapter.notifyDataSetChanged();

			Effect topEffect = mDelegate.getCurrentEffect();
			// Every type except 3 creates a new effect per tap and rebinds the top bar to it. Type
			// 3 keeps the current crop effect and creates one only when none exists.
			if (isdoEffectType != 3) {
				topEffect = mDelegate.getCreateEffect(parent.getContext(), effectMode, id);
				new TopBarAction(topEffect);
				ScreenControl.getSingleton().mCurEffect = topEffect;
			} else if (topEffect == null) {
				topEffect = mDelegate.getCreateEffect(parent.getContext(), effectMode, id);
				new TopBarAction(topEffect);
				ScreenControl.getSingleton().mCurEffect = topEffect;
			}

			LogUtils.d("YTL", "======hint = " + effectMode + "   tag = " + id);
			if (isdoEffectType == 1) {
				EffectGalleryAdapter.selectItem = position;
				Bitmap currentBitmap = ScreenControl.getSingleton().getGroundImageBitmap();
				if (currentBitmap != null && !currentBitmap.isRecycled()) {
					// The first pick, or the first after undo or redo, stores a mutable ARGB_8888
					// copy. Otherwise the current bitmap is recycled and replaced with a fresh
					// copy of the snapshot, so performEffect works on the original.
					if (mOriginalBitmap == null || isUndoRedo) {
						mOriginalBitmap = currentBitmap.copy(Bitmap.Config.ARGB_8888, true);
						isUndoRedo = false;
					} else { // 从原图到下一操作之前拷贝一个副本
						currentBitmap.recycle();
						ScreenControl.getSingleton().setGroundImageBitmap(mOriginalBitmap.copy(Bitmap.Config.ARGB_8888, true));
					}
				}
				ScreenControl.getSingleton().isChange = true;
				mDelegate.performEffect();

				EffectGalleryAdapter effectGalleryAdapter = (EffectGalleryAdapter) parent.getAdapter();
				// The label is taken only when position falls inside the adapter's class-name
				// array.
				if (effectGalleryAdapter != null && effectGalleryAdapter.mEffectClassNames != null
						&& position < effectGalleryAdapter.mEffectClassNames.length) {
					ScreenControl.getSingleton().effectLable = effectGalleryAdapter.mEffectClassNames[position];
				}
				if ("OneKeyOriginalEffect".equals(effectMode)) { // 选中原图时重置为没改变
					ScreenControl.getSingleton().isChange = false;
				}
			} else if (isdoEffectType == 2) {
				ScreenControl.getSingleton().isSaveByRow = false;
				ScreenControl.getSingleton().isHasOther = true;
				boolean isNotRemoveable = true;
				// With proMode 1 and a pending change, the snapshot is dropped, proMode takes
				// currentMode, and the sub-effect receives false as its second argument.
				if (ScreenControl.getSingleton().proMode == 1
						&& ScreenControl.getSingleton().isChange) {
					if (mOriginalBitmap != null) {
						mOriginalBitmap.recycle();
						mOriginalBitmap = null;
					}

					ScreenControl.getSingleton().isChange = false;
					ScreenControl.getSingleton().proMode = ScreenControl.getSingleton().currentMode;
					isNotRemoveable = false;
				}
				OneKeyRotateEffect rotateEffect = (OneKeyRotateEffect) topEffect;
				ScreenControl.getSingleton().isChange = true;
				// The id's suffix picks sub-effect 0 to 3; an id matching none of the four
				// suffixes performs nothing.
				if (id.endsWith("逆时针转")) {
					rotateEffect.performSubEffect(0, isNotRemoveable);
				} else if (id.endsWith("顺时针转")) {
					rotateEffect.performSubEffect(1, isNotRemoveable);
				} else if (id.endsWith("左右翻转")) {
					rotateEffect.performSubEffect(2, isNotRemoveable);
				} else if (id.endsWith("上下翻转")) {
					rotateEffect.performSubEffect(3, isNotRemoveable);
				}
			} else if (isdoEffectType == 0) {
				LayoutController.getSingleton().setEffectMode(effectTitle);
				LogUtils.d("YTL", "ScreenControl.getSingleton().proMode = " + ScreenControl.getSingleton().proMode);
				// Under proMode 1 or 2 with a pending change, the type 1 snapshot is discarded, so
				// a later type 1 pick starts from the current image.
				if ((ScreenControl.getSingleton().proMode == 1
						|| ScreenControl.getSingleton().proMode == 2)
						&& ScreenControl.getSingleton().isChange) {
					if (mOriginalBitmap != null) {
						mOriginalBitmap.recycle();
						mOriginalBitmap = null;
					}

					ScreenControl.getSingleton().isChange = false;
				}
				mDelegate.performEffect();
			} else if (isdoEffectType == 3) {
				ScreenControl.getSingleton().isSaveByRow = false;
				ScreenControl.getSingleton().isHasOther = true;
				ScreenControl.getSingleton().isChange = true;
				Activity activity = LayoutController.getSingleton().getActivity();

				CropEffect cropEffect = (CropEffect) topEffect;
				if (id.endsWith(activity.getString(R.string.ratio_max))) {
					ScreenControl.getSingleton().isChange = false;
					cropEffect.changeToMax();
				} else if (id.endsWith("1:1")) {
					cropEffect.changeCropScale(1.0f, false);
				} else if (id.endsWith("4:3")) {
					// Tapping 4:3 while the scale is exactly 4/3 switches to 3/4, and any other
					// scale switches to 4/3; 16:9 toggles the same way. The custom entry passes 0.
					if (cropEffect.getScale() == 4.0f / 3) {
						cropEffect.changeCropScale(3.0f / 4, false);
					} else {
						cropEffect.changeCropScale(4.0f / 3, false);
					}
				} else if (id.endsWith("16:9")) {
					if (cropEffect.getScale() == 16.0f / 9) {
						cropEffect.changeCropScale(9.0f / 16, false);
					} else {
						cropEffect.changeCropScale(16.0f / 9, false);
					}
				} else if (id.endsWith("自定义")) {
					cropEffect.changeCropScale(0.0f, false);
				}
			}
		}
	}

	public void setDelegate(OnEffectSelectedListener delegate) {
		mDelegate = delegate;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Taps are dropped when too fast, when the view or its title tag is missing, or when no
		// activity is available. Otherwise the tag is logged as an event before the effect runs.
		if (!ClickUtils.isFastClick() && view != null) {
			TextView textView = (TextView) view.findViewById(R.id.txt_effect_title);
			if (textView != null && textView.getTag() != null) {
				String effectLable = (String) textView.getTag();
				if (LayoutController.getSingleton()!=null&&LayoutController.getSingleton().getActivity() != null) {
					Utility.onEvent(LayoutController.getSingleton().getActivity(), EventIds.ITEM_CLICK_EVENT,
							effectLable);
					LogStoreUtils.storeData(effectLable);
					doEffect(parent, view, position);
				}
			}
		}
	}

	/**
	 * getCreateEffect is called with the item's hint as token and its tag as id.
	 */
	public interface OnEffectSelectedListener {
		void performEffect();
		Effect getCreateEffect(Context context, String token, String id);
		Effect getCurrentEffect();
	}

}
