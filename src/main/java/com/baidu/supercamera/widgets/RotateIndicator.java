/*
 * Animates the icon to a quarter-turn orientation. isRunning reports true from the start of each
 * call until the animation's end action clears the flag.
 */
package com.baidu.supercamera.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Icon that turns with the device orientation
 */
public class RotateIndicator extends ImageView {
    private boolean running;

    public RotateIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * @param orientation 0 to 3, quarter turns
     */
    public void setOrientation(int orientation) {
        running = true;
        // The target rotation is absolute, not added to the current one. Orientation 1 gives -90
        // degrees and 3 gives -270, each reached over 200 ms.
        animate().rotation(-90f * orientation).setDuration(200L).withEndAction(new Runnable() {
            @Override
            public void run() {
                running = false;
            }
        }).start();
    }

    public boolean isRunning() {
        return running;
    }
}
