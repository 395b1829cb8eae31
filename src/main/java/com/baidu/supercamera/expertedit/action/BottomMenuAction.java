/*
 * Handles taps on the four bottom menu buttons of the editor (beauty, effect, rotate and crop). A
 * click first records the old mode in ScreenControl's proMode and picks the new mode and gallery
 * adapter. It then calls leaveSameMode to commit or cancel the work of the mode being left. Last,
 * it loads the adapter into the bounce gallery and binds a HorizontalListViewGalleryAction to it.
 * State is shared through ScreenControl's singleton fields (currentMode, proMode, isChange,
 * mCurEffect, mCurDelegate) and BounceGalleryAdapter's static selectItem and originalImage. Crop
 * sets up its gallery inside the switch and defers that setup until layout when cropHeight is
 * still 0.
 */
package com.baidu.supercamera.expertedit.action;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.BaseAdapter;

import cn.garrilix.lib.SettingUtil;
import cn.garrilix.lib.utils.LogUtils;
import cn.garrilix.lib.utils.ToastUtils;

import com.baidu.statistics.LogStoreUtils;
import com.baidu.supercamera.R;
import com.baidu.supercamera.expertedit.BoobsAndAutoBeautyGuideActivity;
import com.baidu.supercamera.expertedit.EffectController;
import com.baidu.supercamera.expertedit.GalleryAnimation;
import com.baidu.supercamera.expertedit.GroundImage;
import com.baidu.supercamera.expertedit.ScreenControl;
import com.baidu.supercamera.expertedit.effect.Effect;
import com.baidu.supercamera.expertedit.layout.HorizontalListView;
import com.baidu.supercamera.expertedit.layout.LayoutController;
import com.baidu.supercamera.expertedit.action.HorizontalListViewGalleryAction.OnEffectSelectedListener;
import com.baidu.supercamera.utils.EventIds;
import com.baidu.supercamera.utils.Utility;

/**
 * 最大功能菜单触发按钮的响应事件
 */
public class BottomMenuAction extends Action implements View.OnClickListener {
	/**
	 * Array order matches the MODE_* values (beauty 0, effect 1, rotate 2, crop 3), but onClick
	 * maps a button to its mode by view id, not by index.
	 */
	public static int[] mButtonIDs = new int[] { R.id.menu_beauty,
			R.id.menu_effect, R.id.menu_rotate, R.id.menu_crop };

	// 当前进入特效模式按钮
	public static final int MODE_COSMESIS = 0;
	public static final int MODE_EFFECT = 1;
	public static final int MODE_ROTATE = 2;
	public static final int MODE_CROP = 3;

	/** bounceGallery的类型：0：美容，1：特效，2：旋转，3：裁剪 */
	int isdoEffect = 0;
	/** 要裁剪图片的高度 */
	public static int cropHeight = 0;

	/**
	 * Requires the bottom layout to already contain all four button ids, since each findViewById
	 * result is used without a null check.
	 */
	public BottomMenuAction() {
		View layout = LayoutController.getSingleton().getBottomLayout();

		// 设置button监听器
		for (int i = 0; i < mButtonIDs.length; i++)
			layout.findViewById(mButtonIDs[i]).setOnClickListener(this);
	}

	/** 离开上一个模式时，保存或取消该模式下的修改 */
	private void leaveSameMode() {
		// 离开裁剪模式
		if (ScreenControl.getSingleton().currentMode != MODE_CROP
				&& ScreenControl.getSingleton().proMode == MODE_CROP) {
			// 确定裁剪
			if (ScreenControl.getSingleton().isChange == true) {
				// The crop is kept only when both sides of the bitmap are at least 55 pixels; for
				// example, 60x40 fails on height and is cancelled with a toast.
				if (ScreenControl.getSingleton().getGroundImageBitmap()
						.getHeight() >= 55
						&& ScreenControl.getSingleton().getGroundImageBitmap()
								.getWidth() >= 55) {
					ScreenControl.getSingleton().mCurEffect.onOk();
				} else {
					ToastUtils.show(R.string.image_too_small);
					ScreenControl.getSingleton().mCurEffect.onCancel();
				}
				// saveAndTitle runs whenever isChange was set, whether the crop was applied or
				// cancelled.
				ScreenControl.getSingleton().saveAndTitle();
			} else {
				ScreenControl.getSingleton().mCurEffect.onCancel();
			}
			// Leaving crop re-enables move and zoom on the ground image and clears effect mode,
			// whether or not anything changed.
			GroundImage groundImage = ScreenControl.getSingleton()
					.getGroundImage();
			groundImage.setFlagMove(true);
			groundImage.setFlagZoom(true);
			ScreenControl.getSingleton().mIsEffectMode = false;

			// 释放原图
			if (BounceGalleryAdapter.originalImage != null) {
				BounceGalleryAdapter.originalImage.recycle();
				BounceGalleryAdapter.originalImage = null;
			}

			LayoutController.getSingleton().setMenuModeFromEffectMode();

			ScreenControl.getSingleton().obtainControl();
			BounceGalleryAdapter.selectItem = 0;
			ScreenControl.getSingleton().isChange = false;
		}

		// 离开旋转模式
		if (ScreenControl.getSingleton().currentMode != MODE_ROTATE
				&& ScreenControl.getSingleton().proMode == MODE_ROTATE) {
			// Rotate has no cancel path here; unchanged rotate work is simply left as is.
			if (ScreenControl.getSingleton().isChange == true) {
				// 保存图片
				ScreenControl.getSingleton().saveAndTitle();
				ScreenControl.getSingleton().isChange = false;
				BounceGalleryAdapter.selectItem = 0;
			}
		}

		// 离开特效模式
		if (ScreenControl.getSingleton().currentMode != MODE_EFFECT
				&& ScreenControl.getSingleton().proMode == MODE_EFFECT) {
			// Unlike crop, effect re-enables move and zoom only when there were changes.
			if (ScreenControl.getSingleton().isChange == true) {
				// 保存图片
				ScreenControl.getSingleton().saveAndTitle();
				ScreenControl.getSingleton().isChange = false;
				BounceGalleryAdapter.selectItem = 0;
				GroundImage groundImage = ScreenControl.getSingleton()
						.getGroundImage();
				groundImage.setFlagMove(true);
				groundImage.setFlagZoom(true);
			}
		}
	}

	@Override
	public void onClick(View v) {
		LayoutController command = LayoutController.getSingleton();
		// 避免重复点击
		if (v.isSelected() == true) {
			return;
		}
		View layout = command.getBottomLayout();
		if (layout != null) {
			int len = mButtonIDs.length;
			// Every button is cleared before the tapped one is selected, so only the tapped button
			// stays selected.
			for (int i = 0; i < len; i++) {
				View button = layout.findViewById(mButtonIDs[i]);
				if (button != null) {
					button.setSelected(false);
				}
			}
		}
		v.setSelected(true);
		Activity father = command.getActivity();
		if (father == null) {
			return;
		}
		OnEffectSelectedListener createEffecterDelegate = null;
		BaseAdapter createEffecterAdapter = null;

		// 对于特效初始化（点击特效按钮对galley的View进行更改）
		ScreenControl.getSingleton().proMode = ScreenControl.getSingleton().currentMode;
		GroundImage groundimage = ScreenControl.getSingleton()
				.getGroundImage();
		switch (v.getId()) {
		case R.id.menu_effect: {
			if (ScreenControl.getSingleton().isHasOther == false)
				ScreenControl.getSingleton().isSaveByRow = true;
			groundimage.changePaddingTo0();
			createEffecterAdapter = new EffectGalleryAdapter(father,
					R.array.photowonder_effectgallery_array, 1);
			
			isdoEffect = MODE_EFFECT;
			
			ScreenControl.getSingleton().currentMode = isdoEffect;
			EventIds.eventName = "特效";
		}
			break;
		case R.id.menu_beauty: {
			// Beauty presets the gallery selection to item 2, and crop presets it to item 1; the
			// reset to 0 below does not fire when entering beauty.
			BounceGalleryAdapter.selectItem = 2;
			groundimage.changePaddingTo0();
			// 首先创建适配器
			createEffecterAdapter = new BounceGalleryAdapter(father,
					R.array.photowonder_beautify_array, -1);
			// 设置当前模式为美容模式
			
			isdoEffect = MODE_COSMESIS;
			
			ScreenControl.getSingleton().currentMode = isdoEffect;
			EventIds.eventName = "美容";
			// The bust and auto beauty guide shows on the first visit to the beauty menu.
			if (!SettingUtil.getAutoBoobsTipShowed()) {
				father.startActivity(new Intent(father, BoobsAndAutoBeautyGuideActivity.class));
			}
		}
			break;
		case R.id.menu_rotate: {
			groundimage.changePaddingTo0();
			createEffecterAdapter = new BounceGalleryAdapter(father,
					R.array.photowonder_rotate_array, 3);
			// 设置当前模式为旋转模式
			
			isdoEffect = MODE_ROTATE;
			
			ScreenControl.getSingleton().currentMode = isdoEffect;
			EventIds.eventName = "旋转";
		}
			break;
		// At the currentMode check below, currentMode still holds the mode from before this click,
		// because crop only sets it at the end of the known-height branch.
		case R.id.menu_crop: {
			BounceGalleryAdapter.selectItem = 1;
			createEffecterAdapter = new BounceGalleryAdapter(father,
					R.array.photowonder_crop_array, 2);
			// 设置当前模式为裁剪模式
			
			isdoEffect = MODE_CROP;

			// 先进行动画处理
			GalleryAnimation.action(v.getContext(),
					command.getBounceGallery());
			// 更新BounceGallery的数据源
			command.getBounceGallery().setAdapter(createEffecterAdapter);
			createEffecterAdapter.notifyDataSetChanged();
			// 显示BounceGallery
			command.showBounceGallery();

			// A cropHeight of 0 means the height is not known yet. The rest of the setup is handed
			// to a GalleryLayoutListener that runs on the gallery's layout pass. In that case
			// currentMode stays equal to proMode, so leaveSameMode finds no mode being left.
			if (cropHeight == 0) {
				// 裁剪高度未知时，等待布局完成后再处理
				if (command.getBounceGallery() != null) {
					command.getBounceGallery().getViewTreeObserver()
							.addOnGlobalLayoutListener(new GalleryLayoutListener(this,v,createEffecterAdapter));
				}
			} else {
				// With a known height, the image area is resized to it before the image data is
				// reinitialized.
				groundimage.changeLayoutHeight(cropHeight);
				groundimage.initializeData();
				if (ScreenControl.getSingleton().currentMode != MODE_CROP) {
					EffectController effectController = new EffectController();
					Effect effect = effectController.getCreateEffect(
							v.getContext(), "CropEffect", "裁剪");
					new TopBarAction(effect);
					ScreenControl.getSingleton().mCurEffect = effect;
					ScreenControl.getSingleton().mCurDelegate = effectController;
					effectController.performEffect();
					createEffecterDelegate = effectController;
				} else {
					createEffecterDelegate = ScreenControl
							.getSingleton().mCurDelegate;
				}
				// Falls back to a fresh EffectController when crop was already active and
				// mCurDelegate is null.
				createEffecterDelegate = createEffecterDelegate != null ? createEffecterDelegate
						: new EffectController();
				// 绑定HorizontalListViewAdapter和HorizontalListView点击事件
				new HorizontalListViewGalleryAction(
						(HorizontalListView) command.getBounceGallery(),
						createEffecterDelegate, createEffecterAdapter,
						isdoEffect);
				ScreenControl.getSingleton().currentMode = MODE_CROP;
			}
			EventIds.eventName = "剪裁";
			break;
		}

		}
		// 如果从特效切出，并且当前不在美容模式，则应该选中第一项
		if (ScreenControl.getSingleton().isChange == true
				&& ScreenControl.getSingleton().proMode == 1
				&& ScreenControl.getSingleton().currentMode != 0) {
			// For example, leaving effect (proMode 1) with changes and entering rotate
			// (currentMode 2) resets the selection to item 0.
			BounceGalleryAdapter.selectItem = 0;
		}

		// Must run after currentMode is set for the new button, since each check tests currentMode
		// against proMode.
		leaveSameMode();
		// 在结束模式之后再进行模式切入
		// 如果当前菜单进入剪裁模式，则初始化选中第二项
		if (ScreenControl.getSingleton().currentMode == MODE_CROP) {
			// Re-forces item 1 for crop, because leaveSameMode may have reset selectItem to 0.
			BounceGalleryAdapter.selectItem = 1;
		}
		// Non-crop buttons set up the gallery only after the old mode is left; crop already did
		// this inside its case.
		if(v.getId() != R.id.menu_crop){
		// 先进行动画处理
		GalleryAnimation.action(v.getContext(),
				command.getBounceGallery());
		// 更新BounceGallery的数据源
		command.getBounceGallery().setAdapter(createEffecterAdapter);
		createEffecterAdapter.notifyDataSetChanged();
		// 显示BounceGallery
		command.showBounceGallery();
		
		// For non-crop buttons the delegate is still null here, so each tap binds a new
		// EffectController.
		createEffecterDelegate = createEffecterDelegate != null ? createEffecterDelegate
				: new EffectController();
		// 绑定HorizontalListViewAdapter和HorizontalListView点击事件
		new HorizontalListViewGalleryAction(
				(HorizontalListView) command.getBounceGallery(),
				createEffecterDelegate, createEffecterAdapter,
				isdoEffect);
		}
		// 点击事件发送log
		LogUtils.e("YTL", EventIds.eventId + "：" + EventIds.eventName);
		// The analytics event and stored log are sent only while the layout controller still has
		// an activity.
		if (LayoutController.getSingleton() != null
				&& LayoutController.getSingleton().getActivity() != null) {
			Utility.onEvent(LayoutController.getSingleton()
					.getActivity(), EventIds.eventId, EventIds.eventName);
			// 另外存储log
			LogStoreUtils.storeData(EventIds.eventName);
		}
	}

}
