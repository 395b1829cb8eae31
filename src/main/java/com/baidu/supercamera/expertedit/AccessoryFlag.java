/*
 * Both handles are ImageControl views added to the ScreenControl singleton the first time they are
 * placed. show(index) moves them to the transformed corners of that accessory, and hide() makes
 * them invisible. The hit tests report a touch only while the matching handle is visible.
 */
package com.baidu.supercamera.expertedit;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

/**
 * The handles of the selected accessory: rotate/scale at its bottom-right corner, delete at its
 * top-left corner.
 */
public class AccessoryFlag extends ImageControl {
	private ImageControl mDelete;

	public AccessoryFlag(ImageView flagView, Bitmap flagBitmap, ImageView deleteView, Bitmap deleteBitmap) {
		super(flagView, flagBitmap);
		initializeData();
		mDelete = new ImageControl(deleteView, deleteBitmap);
		mDelete.initializeData();
	}

	public void show(int index) {
		// index must be a valid position in ScreenControl's list of image controls.
		ImageControl accessory = ScreenControl.getSingleton().getmImageControlArrayList().get(index);
		// The bitmap's far corner (bmpWidth, bmpHeight), mapped through the accessory's matrix,
		// gives its on-screen corner with rotation and scale included.
		MyPoint corner = new MyPoint(accessory.bmpWidth, accessory.bmpHeight)
				.givePointAfterTransform(accessory.mTransformMatrix);
		MyPoint origin = new MyPoint(0, 0).givePointAfterTransform(accessory.mTransformMatrix);
		place(this, corner);
		place(mDelete, origin);
	}

	private static void place(ImageControl handle, MyPoint center) {
		if (handle.mImageView.getParent() == null) {
			ScreenControl.getSingleton().addView(handle.mImageView);
		}
		// Subtracting half the handle size centres it: a 40x40 handle at corner (300, 500) is
		// translated to (280, 480).
		handle.mTransformMatrix.setTranslate(center.x - handle.bmpWidth / 2, center.y - handle.bmpHeight / 2);
		handle.mImageView.setImageMatrix(handle.mTransformMatrix);
		handle.mImageView.setVisibility(View.VISIBLE);
		// Raises the handle over its siblings in the parent, so it is drawn above the accessory.
		handle.mImageView.bringToFront();
	}

	public void hide() {
		mImageView.setVisibility(View.GONE);
		mDelete.mImageView.setVisibility(View.GONE);
	}

	@Override
	public boolean isContainPoint(MyPoint point, int tolerance) {
		return mImageView.getVisibility() == View.VISIBLE && super.isContainPoint(point, tolerance);
	}

	public boolean isContainPointDel(MyPoint point, int tolerance) {
		return mDelete.mImageView.getVisibility() == View.VISIBLE && mDelete.isContainPoint(point, tolerance);
	}
}
