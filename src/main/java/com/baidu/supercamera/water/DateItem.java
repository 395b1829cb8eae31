package com.baidu.supercamera.water;

import android.widget.RelativeLayout;

/**
 * The date (type 1000506), in the layout's format or yyyy.MM.dd.
 */
public final class DateItem extends TimeItem {
    public DateItem(RelativeLayout layout) {
        super(layout, 1000506, "yyyy.MM.dd");
    }
}
