/*
 * RelativeLayout base that holds a protected SeekBar for subclasses to assign; getSeekBar returns
 * null until one does.
 */
package com.baidu.supercamera.expertedit.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

public class SeekBarLayout extends RelativeLayout
{
	protected SeekBar mSeekBar;

	public SeekBarLayout(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	public SeekBar getSeekBar()
	{
		return mSeekBar;
	}
}
