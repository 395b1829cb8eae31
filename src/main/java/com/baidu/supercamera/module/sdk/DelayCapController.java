/*
 * Posts one main-thread callback per start call, timed by the chosen CaptureDelay. When it fires,
 * it calls the listener's onCountdownFinished.
 */
package com.baidu.supercamera.module.sdk;

import android.os.Handler;
import android.os.Looper;

/**
 * Delay capture: tells its listener when the set delay has passed
 */
public final class DelayCapController {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private NavigationListener listener;
    /**
     * Defaults to SHORT, three seconds, until setDelay is called.
     */
    private CaptureDelay delay = CaptureDelay.SHORT;

    public void setListener(NavigationListener listener) {
        this.listener = listener;
    }

    public void setDelay(CaptureDelay delay) {
        this.delay = delay;
    }

    public void start() {
        // The delay is read when start is called and converted to milliseconds in long arithmetic.
        // For example, MIDDLE gives 5000 ms.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The listener is read when the callback runs, so it must be set by then.
                listener.onCountdownFinished();
            }
        }, delay.seconds * 1000L);
    }
}
