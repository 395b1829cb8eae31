package com.baidu.supercamera.module.sdk;

import android.content.Context;

/**
 * Hands out the capture helpers by id: detector 1 touch capture; controller 0 fill light, 2 delay
 */
public final class GestureManager {
    private static GestureManager instance;

    public static synchronized GestureManager getInstance(Context context) {
        if (instance == null) {
            instance = new GestureManager();
        }
        return instance;
    }

    public Object getDetector(int id) {
        return id == 1 ? new GestureHandler() : null;
    }

    public Object getController(int id) {
        if (id == 0) {
            return new FillLightController();
        }
        return id == 2 ? new DelayCapController() : null;
    }
}
