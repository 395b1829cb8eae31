/*
 * Applies a parameter set to the camera device that CameraManager currently holds.
 */
package com.baidu.supercamera.utils;

import android.hardware.Camera;

import com.baidu.supercamera.module.CameraDevice;
import com.baidu.supercamera.module.CameraManager;

/**
 * Pushes parameters to the open camera
 */
public final class CameraParamUtils {

    public static void applyParameters(Camera.Parameters parameters) {
        CameraDevice device = CameraManager.getInstance().getDevice();
        // Null parameters, no device or a closed device make the call do nothing, so nothing is
        // sent to a closed camera.
        if (parameters != null && device != null && !device.isClosed()) {
            device.setParameters(parameters);
        }
    }
}
