/*
 * Computes the layout parameters and the icon bound used by the editor's galleries and rotate row,
 * chooses them by screen width, and keeps them in static fields that the getters read. Every
 * getter returns null, or 0 for the bound, until initLayoutParams has run, and each later call
 * replaces the shared values.
 */
package com.baidu.supercamera.expertedit.layout;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.Gallery;
import android.widget.LinearLayout;

import cn.garrilix.lib.ScreenInfo;

import com.baidu.supercamera.R;

public class LayoutInfo {
	private static ViewGroup.LayoutParams mBounceGalleryParams;
	private static ViewGroup.LayoutParams mBottomGalleyParams;
	private static ViewGroup.LayoutParams mBottomGalleyParamsViewPhoto;
	private static LinearLayout.LayoutParams mRotateFuncLayoutParams;
	private static int mBounceGalleryDrawableBound;

	public static ViewGroup.LayoutParams getBottomGalleryParams() {
		return mBottomGalleyParams;
	}
	
	public static ViewGroup.LayoutParams getBottomGalleryParamsViewPhoto() {
		return mBottomGalleyParamsViewPhoto;
	}

	public static ViewGroup.LayoutParams getBounceGalleryParams() {
		return mBounceGalleryParams;
	}

	public static int getBouncedGalleyDrawableBound() {
		return mBounceGalleryDrawableBound;
	}

	public static ViewGroup.LayoutParams getRotateFuncLayoutParams() {
		return mRotateFuncLayoutParams;
	}
	
	/**
	 * Width tiers are below 320, below 480, and everything wider. Example: a 400-pixel-wide screen
	 * takes the middle tier, giving 100 by 100 for both galleries and a bound of 60. The first two
	 * tiers use literal pixel sizes and both use bottom_menu_width_320 for the photo gallery; the
	 * widest tier reads dimension resources, whose float pixel values the int cast truncates.
	 */
	public static void initLayoutParams(Context context) {
		// Full width with weight 1, so every item that shares these params gets an equal share of
		// the row.
		mRotateFuncLayoutParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT, 1);
		
		if (ScreenInfo.getScreenWidth() < 320) {
			mBounceGalleryParams = new Gallery.LayoutParams(55, 55);
			mBottomGalleyParams = new Gallery.LayoutParams(75, 75);
			mBounceGalleryDrawableBound = 50;
			mBottomGalleyParamsViewPhoto =  new Gallery.LayoutParams(
					(int)context.getResources().getDimension(R.dimen.bottom_menu_width_320), 
					(int)context.getResources().getDimension(R.dimen.bottom_menu_width_320));
		} else if (ScreenInfo.getScreenWidth() < 480) {
			mBounceGalleryParams = new Gallery.LayoutParams(100, 100);
			mBottomGalleyParams = new Gallery.LayoutParams(100, 100);
			mBounceGalleryDrawableBound = 60;
			mBottomGalleyParamsViewPhoto =  new Gallery.LayoutParams(
					(int)context.getResources().getDimension(R.dimen.bottom_menu_width_320), 
					(int)context.getResources().getDimension(R.dimen.bottom_menu_width_320));
		} else {
			mBounceGalleryParams = new Gallery.LayoutParams(
					(int)context.getResources().getDimension(R.dimen.bounce_gallery_size), 
					(int)context.getResources().getDimension(R.dimen.bounce_gallery_size));
			mBottomGalleyParams = new Gallery.LayoutParams(150, 150);
			mBounceGalleryDrawableBound = (int)context.getResources().getDimension(R.dimen.bounce_gallery_icon_padding);
			mBottomGalleyParamsViewPhoto =  new Gallery.LayoutParams(
					(int)context.getResources().getDimension(R.dimen.bottom_menu_width_480),
					(int)context.getResources().getDimension(R.dimen.bottom_menu_width_480));
		}
	}
}
