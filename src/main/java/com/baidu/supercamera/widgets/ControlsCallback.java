package com.baidu.supercamera.widgets;

/**
 * Told when the camera controls are laid out
 */
public interface ControlsCallback {
    void onControlsReady();
}
