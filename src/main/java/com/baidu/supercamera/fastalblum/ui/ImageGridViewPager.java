/*
 * A plain ViewPager subclass that adds no behaviour. Its two constructors let it be created in
 * code or inflated from an XML layout.
 */
package com.baidu.supercamera.fastalblum.ui;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * The pager of the material centre's category pages.
 */
public class ImageGridViewPager extends ViewPager {
    public ImageGridViewPager(Context context) {
        super(context);
    }

    public ImageGridViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
