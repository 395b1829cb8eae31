/*
 * Callback that builds an effect preview icon from a source bitmap.
 */
package com.baidu.supercamera.expertedit;

import android.graphics.Bitmap;

public interface EffectController$OnEffectRealTimeDisplayListener {
	Bitmap getRealTimeEffectIcon(Bitmap source);
}
