/*
 * Eagerly created singleton that opens a camera with Camera.open, wraps it in a CameraDevice built
 * from this manager, and keeps the raw camera, device and status flags as package-visible fields.
 * The constructor starts a dedicated thread whose looper drives CameraManagerHandler. openCamera
 * resets the preview, focus, callback, closing and retry state on every call and returns null
 * instead of a device when the open yields no camera.
 */
package com.baidu.supercamera.module;

import android.hardware.Camera;
import android.os.ConditionVariable;
import android.os.Handler;
import android.os.HandlerThread;

import java.io.IOException;

public final class CameraManager {

    private static CameraManager instance;
    static {
        instance = new CameraManager();
    }

    int state;

    int retryCount = 5;

    /**
     * Volatile so that a write made on one thread is seen by other threads without locking.
     */
    volatile boolean released;

    volatile boolean openFailed;

    volatile boolean previewing;
    volatile boolean focusing;
    volatile boolean callbackRegistered;
    volatile boolean closing;

    Handler handler;

    ConditionVariable condition = new ConditionVariable();

    Camera camera;
    CameraDevice device;
    Camera.Parameters parameters;

    IOException openException;

    private CameraManager() {
        HandlerThread ht = new HandlerThread("Camera Handler Thread");
        ht.start();
        handler = new CameraManagerHandler(this, ht.getLooper());
        released = false;
    }

    static int resetRetryCount(CameraManager manager, int value) {
        manager.retryCount = 0;
        return 0;
    }

    static Camera clearCamera(CameraManager manager, Camera camera) {
        manager.camera = null;
        return null;
    }

    public static CameraManager getInstance() {
        return instance;
    }

    public CameraDevice getDevice() {
        return device;
    }

    static CameraDevice clearDevice(CameraManager manager, CameraDevice device) {
        manager.device = null;
        return null;
    }

    /**
     * Casts the callback, so an object that is not a Camera.AutoFocusMoveCallback throws
     * ClassCastException.
     */
    static void setAutoFocusMoveCallback(CameraManager manager, Camera camera, Object callback) {
        camera.setAutoFocusMoveCallback((Camera.AutoFocusMoveCallback) callback);
    }

    static boolean markOpenFailed(CameraManager manager, boolean failed) {
        manager.openFailed = true;
        return true;
    }

    /**
     * Package-private; CameraHolder.openCamera calls it and wraps any RuntimeException from
     * Camera.open.
     */
    final CameraDevice openCamera(int cameraId) {
        camera = Camera.open(cameraId);

        // Clears released before the null check, so it reads false even when the open failed.
        released = false;
        if (camera != null) {
            device = new CameraDevice(this);
            openFailed = false;
        } else {
            openFailed = true;
        }
        previewing = false;
        focusing = false;
        closing = false;
        callbackRegistered = false;
        retryCount = 0;
        return openFailed ? null : device;
    }

}
