/*
 * setActive sets the public flag, the view's selected state, the text colour and the background
 * together. The constructor takes the first value from the layout's active attribute, which is
 * false when absent.
 */
package com.baidu.supercamera.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.TextView;

import com.baidu.supercamera.R;

/**
 * 标签按钮：active时为选中状态（蓝底），否则为灰底；初始状态取自布局属性active
 */
public class SelectButton extends TextView {

    public boolean active;

    public SelectButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.SelectButton);
        setActive(array.getBoolean(R.styleable.SelectButton_active, false));
        // The attribute array is recycled only after its value has been read, as TypedArray
        // requires.
        array.recycle();
    }

    public void setActive(boolean active) {
        this.active = active;
        setSelected(active);
        setTextColor(active ? 0xFFFFFFFF : 0xFFBDBDBD);
        setBackgroundColor(active ? 0xFF2196F3 : 0xFF424242);
    }
}
