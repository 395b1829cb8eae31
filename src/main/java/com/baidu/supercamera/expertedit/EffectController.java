/*
 * Builds image effects by name and runs the selected one. A name is first tried as a class in the
 * effect package, created through its public no-argument constructor. Otherwise it is handed to
 * FilterFactory as a one-key filter, which is then wrapped in OneKeyEffectImpl. The newest effect
 * is kept per instance and in the static mCurrentEffect.
 */
package com.baidu.supercamera.expertedit;

import android.content.Context;
import android.graphics.Bitmap;

import cn.garrilix.lib.filters.FilterFactory;
import cn.garrilix.lib.filters.OneKeyFilter;

import com.baidu.supercamera.expertedit.action.HorizontalListViewGalleryAction.OnEffectSelectedListener;
import com.baidu.supercamera.expertedit.effect.Effect;
import com.baidu.supercamera.expertedit.effect.OneKeyEffectImpl;
import com.baidu.supercamera.utils.EventIds;

public class EffectController implements
		OnEffectSelectedListener {

	public static Effect mCurrentEffect = null;
	private Effect mEffect = null;

	private Effect createEffect(Context context, String className,
			String oneKeyFilterName) {

		Effect effect = null;

		try {
			Object assignClass = getEffectFromClassName(context, className);

			EventIds.logEvent(oneKeyFilterName);

			// One-key filters are wrapped; any other object is cast, so a non-Effect lands in the
			// catch and yields null.
			if (assignClass instanceof OneKeyFilter) {
				effect = new OneKeyEffectImpl((OneKeyFilter) assignClass);
			} else {
				effect = (Effect) assignClass;
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		return effect;
	}

	/***
	 * Looks up an effect class by name, falling back to a one-key filter
	 */
	static public Object getEffectFromClassName(Context context,
			String className) {

		Object assignClass = null;

		try {
			Class<?> aimClass;
			try {
				aimClass = Class
						.forName("com.baidu.supercamera.expertedit.effect."
								+ className);
			} catch (ClassNotFoundException e) {
				// The factory's filter is used as built (it carries its configuration).
				return FilterFactory.createOneKeyFilter(context, className);
			}

			// Any failure other than a missing class, such as no public no-argument constructor,
			// is printed and gives null.
			assignClass = aimClass.getConstructor().newInstance();

		} catch (Exception e) {
			e.printStackTrace();
		}
		return assignClass;
	}

	static public Bitmap getIconEffectBitmap(Context context,
			Object assignClass, Bitmap bitmap) {

		Bitmap tmpBitmap = null;

		try {
			if (assignClass instanceof OneKeyFilter) {
				tmpBitmap = ((OneKeyFilter) assignClass).apply(context, bitmap);
			} else {
				// Other objects leave the bitmap unchanged; a filter exception gives null.
				tmpBitmap = bitmap;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return tmpBitmap;
	}

	@Override
	public Effect getCreateEffect(Context context, String className,
			String oneKeyFilterName) {
		mEffect = createEffect(context, className, oneKeyFilterName);

		// Set even when creation failed, so the static can become null.
		mCurrentEffect = mEffect;

		return mEffect;
	}

	@Override
	public Effect getCurrentEffect() {
		return mEffect;
	}

	@Override
	public void performEffect() {

		if (mEffect != null) {
			mEffect.perform();
		}
		// Effect mode is switched on even when no effect exists.
		ScreenControl.getSingleton().mIsEffectMode = true;
	}
}
