/*
 * Builds a horizontal strip of equally weighted TextView tabs from a list of categories. Each tab
 * is tagged with its MaterialItem2, so a tap hands that category to the registered listener.
 * Callers redraw the whole strip to move the highlight.
 */
package com.baidu.supercamera.material.selection;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.supercamera.material.MaterialItem2;

import java.util.ArrayList;

/**
 * A row of category tabs; the selected one is drawn in the highlight colour.
 */
public class MaterialCategoryMenu extends LinearLayout implements View.OnClickListener {
    private CategorySelectionListener listener;
    /**
     * White until setHighlightColor is called; tabs that are not selected are gray.
     */
    private int highlightColor = Color.WHITE;

    public MaterialCategoryMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public void setOnCategorySelectionListener(CategorySelectionListener listener) {
        this.listener = listener;
    }

    public void setHighlightColor(int color) {
        highlightColor = color;
    }

    public void setCategories(ArrayList categories, int selected) {
        // Every call removes the old tabs first, so the listener and colour set earlier apply to
        // the new tabs; an index outside the list highlights nothing.
        removeAllViews();
        for (int i = 0; i < categories.size(); i++) {
            MaterialItem2 category = (MaterialItem2) categories.get(i);
            TextView tab = new TextView(getContext());
            tab.setText(category.name);
            tab.setGravity(Gravity.CENTER);
            tab.setTextColor(i == selected ? highlightColor : Color.GRAY);
            tab.setTag(category);
            tab.setOnClickListener(this);
            // Width 0 with weight 1 shares the row evenly: four tabs get a quarter each.
            addView(tab, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        }
    }

    public void onClick(View view) {
        if (listener != null) {
            listener.onCategorySelected((MaterialItem2) view.getTag());
        }
    }
}
