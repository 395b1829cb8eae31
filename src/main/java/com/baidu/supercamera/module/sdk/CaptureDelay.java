/*
 * Gives each delay-capture length its count of seconds: 3, 5 or 10.
 */
package com.baidu.supercamera.module.sdk;

/**
 * Delay-capture countdown lengths
 */
public enum CaptureDelay {
    SHORT(3), MIDDLE(5), LONG(10);

    public final int seconds;

    CaptureDelay(int seconds) {
        this.seconds = seconds;
    }
}
