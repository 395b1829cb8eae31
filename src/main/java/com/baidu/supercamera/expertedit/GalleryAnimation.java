package com.baidu.supercamera.expertedit;

import android.content.Context;
import android.view.View;
import android.view.animation.TranslateAnimation;

/**
 * Slides the gallery in from the bottom when its content changes.
 */
public class GalleryAnimation {
	private static final long DURATION = 300;

	public static void action(Context context, View gallery) {
		TranslateAnimation animation = new TranslateAnimation(0, 0, gallery.getHeight(), 0);
		animation.setDuration(DURATION);
		gallery.startAnimation(animation);
	}
}
