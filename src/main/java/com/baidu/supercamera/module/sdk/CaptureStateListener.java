package com.baidu.supercamera.module.sdk;

/**
 * Told when a touch on the capture overlay asks for a picture
 */
public interface CaptureStateListener {
    void onCaptureRequested();
}
