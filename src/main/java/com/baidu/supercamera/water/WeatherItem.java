package com.baidu.supercamera.water;

import android.widget.RelativeLayout;

/**
 * The weather text (type 1000501), set from the weather of the located place.
 */
public final class WeatherItem extends TextWaterItem {
    public WeatherItem(RelativeLayout layout) {
        super(layout, 1000501);
    }
}
