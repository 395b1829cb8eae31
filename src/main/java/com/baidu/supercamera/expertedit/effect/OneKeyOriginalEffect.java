/*
 * One-key entry that leaves the bitmap unchanged. BackProcess skips its dialog for this class by
 * name.
 */
package com.baidu.supercamera.expertedit.effect;

import android.content.Context;
import android.graphics.Bitmap;

public class OneKeyOriginalEffect extends OneKeyEffect {

	@Override
	protected boolean foregroundPerform(Context context, Bitmap bitmap) {
		return true;
	}
}
