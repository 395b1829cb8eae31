package com.baidu.supercamera.utils;

import android.hardware.Camera;

/**
 * What the camera supports
 */
public final class CameraFeatures {

    /**
     * False for null parameters or when no scene modes are listed; true only when SCENE_MODE_HDR
     * is among them.
     */
    public static boolean isHdrSupported(Camera.Parameters parameters) {
        return parameters != null && parameters.getSupportedSceneModes() != null
                && parameters.getSupportedSceneModes().contains(Camera.Parameters.SCENE_MODE_HDR);
    }
}
