/*
 * Removes the hint TextView (id 1000507) from the listener's layout. The null check means nothing
 * happens if that view was already removed.
 */
package com.baidu.supercamera.water;

import android.view.View;

final class HintRemover implements Runnable {
    private HintAnimationListener listener;

    HintRemover(HintAnimationListener animationListener) {
        listener = animationListener;
    }

    @Override
    public final void run() {
        View anchor = listener.layout.findViewById(1000507);
        if (anchor != null) {
            listener.layout.removeView(anchor);
        }
    }
}
