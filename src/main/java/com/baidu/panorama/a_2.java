package com.baidu.panorama;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * 全景拍摄视图, 随设备方向旋转
 */
public class a_2 extends View {
    /**
     * 设备方向 (度)
     */
    private int orientation;

    public a_2(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * @param orientation 设备方向 (度)
     */
    public void setOrientation(int orientation) {
        this.orientation = orientation;
        setRotation(-orientation);
    }
}
