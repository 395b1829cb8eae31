/*
 * Adds nothing to FrameLayout; its only constructor is the one layout inflation calls with XML
 * attributes.
 */
package com.baidu.supercamera.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Root view of the camera screen
 */
public class CameraViewRoot extends FrameLayout {

    public CameraViewRoot(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
