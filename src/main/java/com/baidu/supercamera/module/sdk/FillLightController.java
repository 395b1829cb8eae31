/*
 * Drives a white overlay view on the main thread. setView must come first, because prepare and
 * fire both use the view. prepare shows it fully transparent, and fire makes it opaque. After 300
 * ms, fire tells the listener the capture is ready, then hides the overlay.
 */
package com.baidu.supercamera.module.sdk;

import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

/**
 * Fill light: the screen turns white, and the picture is taken once it has lit the subject
 */
public final class FillLightController {
    private static final long LIGHT_TIME = 300L;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private PhotoEventListener listener;
    private View view;

    public void setListener(PhotoEventListener listener) {
        this.listener = listener;
    }

    public void setView(View view) {
        this.view = view;
        // The overlay is painted white and starts hidden.
        view.setBackgroundColor(Color.WHITE);
        view.setVisibility(View.GONE);
    }

    public void prepare() {
        view.setVisibility(View.VISIBLE);
        // Visible at alpha 0, so nothing shows until fire raises the alpha.
        view.setAlpha(0f);
    }

    public void fire() {
        view.setVisibility(View.VISIBLE);
        view.setAlpha(1f);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The listener is called before the view is hidden, so the capture happens while
                // the screen is still white.
                listener.onCaptureReady();
                view.setVisibility(View.GONE);
            }
        }, LIGHT_TIME);
    }
}
