/*
 * Adapts an OneKeyFilter to the queued one-key pipeline. foregroundPerform hands the context and
 * bitmap to the filter's apply and always reports success.
 */
package com.baidu.supercamera.expertedit.effect;

import android.content.Context;
import android.graphics.Bitmap;

import cn.garrilix.lib.filters.OneKeyFilter;

public class OneKeyEffectImpl extends OneKeyEffect {

	private OneKeyFilter mFilter;
	
	public OneKeyEffectImpl(OneKeyFilter filter){
		mFilter = filter;
	}
	
	@Override
	protected boolean foregroundPerform(Context context, Bitmap bitmap) {
		mFilter.apply(context, bitmap);
		return true;
	}

}
