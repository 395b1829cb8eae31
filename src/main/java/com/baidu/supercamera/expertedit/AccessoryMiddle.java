/*
 * Centres a marker bitmap on the midpoint of the image control at the given index in
 * ScreenControl's list, adding its view on first use and raising it above the others; hide only
 * makes it gone.
 */
package com.baidu.supercamera.expertedit;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

/**
 * The cross shown on the centre of the selected accessory.
 */
public class AccessoryMiddle extends ImageControl {
	public AccessoryMiddle(ImageView imageView, Bitmap bitmap) {
		super(imageView, bitmap);
		initializeData();
	}

	public void show(int index) {
		ScreenControl screenControl = ScreenControl.getSingleton();
		if (mImageView.getParent() == null) {
			screenControl.addView(mImageView);
		}
		MyPoint mid = screenControl.getmImageControlArrayList().get(index).getMidPoint();
		// Offsetting by half the bitmap size puts the bitmap's centre, not its top-left corner, on
		// the midpoint.
		mTransformMatrix.setTranslate(mid.x - bmpWidth / 2, mid.y - bmpHeight / 2);
		mImageView.setImageMatrix(mTransformMatrix);
		mImageView.setVisibility(View.VISIBLE);
		mImageView.bringToFront();
	}

	public void hide() {
		mImageView.setVisibility(View.GONE);
	}
}
