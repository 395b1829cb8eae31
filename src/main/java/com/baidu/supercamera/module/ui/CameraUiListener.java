package com.baidu.supercamera.module.ui;

/**
 * Clicks on the camera screen
 */
public interface CameraUiListener {
    void onShutterClick();

    void onPreviewClick();

    void onSwitchClick();

    void onPanelClose();
}
