/*
 * Applies a scene mode to camera parameters and remembers the last one applied, in a static field
 * that every caller in the process reads through getSceneName.
 */
package com.baidu.supercamera.module.camera;

import android.hardware.Camera;

/**
 * Scene mode of the camera parameters last applied: auto or HDR
 */
public final class PhotoHelper {
    /**
     * Starts as auto, so getSceneName gives auto before any mode is applied.
     */
    private static String sceneName = Camera.Parameters.SCENE_MODE_AUTO;

    public static String getSceneName() {
        return sceneName;
    }

    public static void applyAutoMode(Camera.Parameters parameters) {
        sceneName = Camera.Parameters.SCENE_MODE_AUTO;
        parameters.setSceneMode(sceneName);
    }

    public static void applyHdrMode(Camera.Parameters parameters) {
        // HDR is applied only when the device lists it among its supported scene modes. Otherwise
        // both the parameters and sceneName keep their previous values.
        if (parameters.getSupportedSceneModes() != null
                && parameters.getSupportedSceneModes().contains(Camera.Parameters.SCENE_MODE_HDR)) {
            sceneName = Camera.Parameters.SCENE_MODE_HDR;
            parameters.setSceneMode(sceneName);
        }
    }
}
