package com.baidu.supercamera.utils;

import android.os.SystemClock;

/**
 * Filters out taps that come too soon after the last accepted one.
 */
public final class ClickUtils {

    private static final long MIN_INTERVAL = 500L;

    private static long lastClickTime;

    private ClickUtils() {
    }

    /** True when the last accepted tap was less than 500 ms ago; otherwise this tap is accepted. */
    public static synchronized boolean isFastClick() {
        long now = SystemClock.uptimeMillis();
        if (lastClickTime != 0 && now - lastClickTime < MIN_INTERVAL) {
            return true;
        }
        lastClickTime = now;
        return false;
    }

    public static boolean isFastDoubleClick() {
        return isFastClick();
    }
}
