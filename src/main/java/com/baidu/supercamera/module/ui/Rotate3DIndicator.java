/*
 * Keeps references to its first two children as front and back faces. flip swaps them and their
 * visibility. init must run after the children exist, because the faces are read from child
 * indices 0 and 1. Orientation turns the whole view in quarter turns.
 */
package com.baidu.supercamera.module.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

/**
 * Indicator with two faces; flip turns the back face to the front
 */
public class Rotate3DIndicator extends FrameLayout {
    private View front;
    private View back;
    private int orientation;

    public Rotate3DIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void init() {
        // Before init the faces are null, and isInitialized reports false.
        front = getChildAt(0);
        back = getChildAt(1);
        back.setVisibility(View.INVISIBLE);
    }

    public boolean isInitialized() {
        return front != null;
    }

    public View getFrontView() {
        return front;
    }

    public View getBackView() {
        return back;
    }

    public void flip() {
        // Swapping the references means two flips restore the original faces.
        View shown = back;
        back = front;
        front = shown;
        front.setVisibility(View.VISIBLE);
        back.setVisibility(View.INVISIBLE);
    }

    public void setOrientation(int orientation) {
        this.orientation = orientation;
        // Each orientation step is a quarter turn counter-clockwise. For example, orientation 1
        // rotates the view by -90 degrees.
        setRotation(-90f * orientation);
    }

    public void stopAnimation() {
        clearAnimation();
    }
}
