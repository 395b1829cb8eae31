/*
 * Performs one-time setup of the bottom effect gallery after it has been laid out, when its
 * measured height is known. The gallery height sizes the ground image and becomes the crop height.
 * The listener then makes sure a current effect delegate exists: it creates and runs a crop effect
 * unless mode 3 is already active. Finally it attaches a HorizontalListViewGalleryAction to the
 * gallery with that delegate.
 */
package com.baidu.supercamera.expertedit.action;

import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.BaseAdapter;

import com.baidu.supercamera.expertedit.EffectController;
import com.baidu.supercamera.expertedit.GroundImage;
import com.baidu.supercamera.expertedit.ScreenControl;
import com.baidu.supercamera.expertedit.effect.Effect;
import com.baidu.supercamera.expertedit.layout.HorizontalListView;
import com.baidu.supercamera.expertedit.layout.LayoutController;

/**
 * 底部菜单gallery更新
 */
final class GalleryLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
	private BottomMenuAction menuAction;
	private View galleryView;
	// Gallery适配器
	private BaseAdapter galleryAdapter;

	GalleryLayoutListener(BottomMenuAction action, View mGalleryView,
			BaseAdapter mGalleryAdapter) {
		this.menuAction = action;
		galleryView = mGalleryView;
		galleryAdapter = mGalleryAdapter;
	}

	@Override
	public final void onGlobalLayout() {

		BounceGalleryAdapter.selectItem = 1;

		GroundImage groundImage = ScreenControl.getSingleton().getGroundImage();

		LayoutController controller = LayoutController.getSingleton();

		// Unregisters itself first so later layout passes do not repeat this setup.
		controller.getBounceGallery().getViewTreeObserver()
				.removeGlobalOnLayoutListener(this);

		groundImage.changeLayoutHeight(controller.getBounceGallery()
				.getHeight());
		groundImage.initializeData();

		BottomMenuAction.cropHeight = controller.getBounceGallery()
				.getHeight();

		HorizontalListViewGalleryAction.OnEffectSelectedListener delegate = null;
		// Outside mode 3, a fresh controller and crop effect become the shared current effect and
		// delegate and are run at once. In mode 3 the stored delegate is reused.
		if (ScreenControl.getSingleton().currentMode != 3) {
			delegate = new EffectController();
			Effect topEffect = delegate.getCreateEffect(
					galleryView.getContext(), "CropEffect", "裁剪");
			new TopBarAction(topEffect);
			ScreenControl.getSingleton().mCurEffect = topEffect;

			ScreenControl.getSingleton().mCurDelegate = delegate;

			delegate.performEffect();

		} else {
			delegate = ScreenControl.getSingleton().mCurDelegate;
		}
		
		if (delegate == null) {
			delegate = new EffectController();
		}

		new HorizontalListViewGalleryAction(
				(HorizontalListView) controller.getBounceGallery(), delegate,
				galleryAdapter, menuAction.isdoEffect);

		// Marking mode 3 here sends any later run down the reuse branch above.
		ScreenControl.getSingleton().currentMode = 3;

	}
}
