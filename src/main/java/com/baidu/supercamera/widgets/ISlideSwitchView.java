/*
 * Abstract base for horizontal slide switch views. Its constructors only pass through to View, so
 * subclasses can be inflated from XML, and each subclass supplies setChecked and setSlideListener.
 */
package com.baidu.supercamera.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * 继承此抽象类以添加自定义水平滑动的开关控件
 */
public abstract class ISlideSwitchView extends View {

	public ISlideSwitchView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ISlideSwitchView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * 按开关状态设置开关图片
	 * 
	 * @param checked
	 *            ：ture为开启
	 */
	public abstract void setChecked(boolean checked);

	/**
	 * 添加滑动监听
	 * 
	 * @param listener
	 *            滑动监听器
	 */
	public abstract void setSlideListener(final SlideListener listener);

}
