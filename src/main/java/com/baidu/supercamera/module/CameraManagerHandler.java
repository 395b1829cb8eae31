/*
 * Binds a Handler to the given looper and keeps the camera manager; it overrides no message
 * handling, so posted runnables run and plain messages do nothing.
 */
package com.baidu.supercamera.module;

import android.os.Handler;
import android.os.Looper;

/**
 * Handler on the camera manager's thread
 */
final class CameraManagerHandler extends Handler {
    private final CameraManager manager;

    CameraManagerHandler(CameraManager manager, Looper looper) {
        super(looper);
        this.manager = manager;
    }
}
