/*
 * Starts one HandlerThread on the first call and hands out a Handler on its looper. The method is
 * synchronized, so concurrent first calls share one thread, and the thread is never quit here;
 * getHandler returns the same handler.
 */
package com.baidu.supercamera.module;

import android.os.Handler;
import android.os.HandlerThread;

/**
 * The background handler that saving and scene detection post to
 */
public final class HandlerHolder {
    private static Handler handler;

    public static synchronized Handler getInstance() {
        if (handler == null) {
            HandlerThread thread = new HandlerThread("PhotoModule_Background");
            thread.start();
            handler = new Handler(thread.getLooper());
        }
        return handler;
    }

    public static Handler getHandler() {
        return getInstance();
    }
}
