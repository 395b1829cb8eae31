package com.baidu.supercamera.module.sdk;

/**
 * Told when the fill light is lit and the picture can be taken
 */
public interface PhotoEventListener {
    void onCaptureReady();
}
