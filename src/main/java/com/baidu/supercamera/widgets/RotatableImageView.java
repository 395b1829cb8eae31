package com.baidu.supercamera.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * The icon view of a filter item.
 */
public class RotatableImageView extends ImageView {
	public RotatableImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
