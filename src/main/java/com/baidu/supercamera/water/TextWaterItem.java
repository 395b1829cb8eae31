/*
 * Shows one watermark text. createView makes a text view whose view id is the type id. addToLayout
 * places it, applies the layout's colour and size unless they are -1, then shows text(). After
 * that, update replaces the text, but only for data whose id matches. createView must run before
 * addToLayout.
 */
package com.baidu.supercamera.water;

import android.view.View;
import android.widget.RelativeLayout;

import com.baidu.supercamera.water.data.WaterData;

/**
 * A watermark text of one type id: shows the layout's text, then the text of the updates meant
 * for its type.
 */
abstract class TextWaterItem extends BaseWaterItem {
    WaterTextView textView;
    private final int typeId;

    TextWaterItem(RelativeLayout layout, int typeId) {
        super(layout);
        this.typeId = typeId;
    }

    /**
     * Gives the first text shown; here it is the layout's own text, and subclasses may compute it
     * instead.
     */
    String text() {
        return info.text;
    }

    @Override
    public final void createView() {
        textView = new WaterTextView(context);
        textView.setId(typeId);
    }

    @Override
    public final void addToLayout() {
        layout.addView(textView, buildLayoutParams());
        if (info.textColor != -1) {
            textView.setTextColor(info.textColor);
        }
        if (info.textSize != -1) {
            textView.setTextSize(info.textSize);
        }
        textView.setText(text());
    }

    @Override
    public final void update(WaterData data) {
        if (textView != null && data != null && data.id == typeId) {
            textView.setText(data.text);
        }
    }

    @Override
    public final int getTypeId() {
        return typeId;
    }

    @Override
    public final View getWidget() {
        return textView;
    }
}
