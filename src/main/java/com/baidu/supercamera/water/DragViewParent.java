package com.baidu.supercamera.water;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

/**
 * The layer over the preview that holds the watermark's DragView. setSize gives the preview's
 * size; a material's group places the DragView in it (GroupLocation is a Gravity value).
 */
public class DragViewParent extends RelativeLayout {
    private int width;
    private int height;

    public DragViewParent(Context context) {
        super(context);
    }

    public DragViewParent(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public void addDragView(DragView dragView, WaterStyle group) {
        if (dragView.getParent() != null) {
            ((ViewGroup) dragView.getParent()).removeView(dragView);
        }
        Rect place = new Rect();
        Gravity.apply(group.type, group.x, group.y, new Rect(0, 0, width, height), place);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(group.x, group.y);
        params.leftMargin = Math.max(0, place.left);
        params.topMargin = Math.max(0, place.top);
        dragView.setPadding(group.paddingLeft, group.paddingTop, group.paddingRight, group.paddingBottom);
        addView(dragView, params);
        setVisibility(View.VISIBLE);
    }
}
