package com.baidu.supercamera.water;

import android.widget.RelativeLayout;

/**
 * The location text (type 1000502): the address of the fix or the place picked in
 * SearchLocActivity; a tap opens the place search.
 */
public final class StickerItem extends TextWaterItem {
    public StickerItem(RelativeLayout layout) {
        super(layout, 1000502);
    }
}
