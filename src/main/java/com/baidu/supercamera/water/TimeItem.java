/*
 * Shows the current moment formatted with the layout's pattern, or with a default pattern;
 * DateItem reuses it with another type id and default.
 */
package com.baidu.supercamera.water;

import android.text.TextUtils;
import android.widget.RelativeLayout;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * The time of day (type 1000503), in the layout's format or HH:mm.
 */
public class TimeItem extends TextWaterItem {
    private final String defaultFormat;

    public TimeItem(RelativeLayout layout) {
        this(layout, 1000503, "HH:mm");
    }

    TimeItem(RelativeLayout layout, int typeId, String defaultFormat) {
        super(layout, typeId);
        this.defaultFormat = defaultFormat;
    }

    @Override
    String text() {
        // A null or empty format falls back, so "HH:mm" at 9:05 shows 09:05.
        return new SimpleDateFormat(TextUtils.isEmpty(info.format) ? defaultFormat : info.format).format(new Date());
    }
}
