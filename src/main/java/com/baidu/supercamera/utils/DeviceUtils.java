package com.baidu.supercamera.utils;

/**
 * Per-device quirks
 */
public final class DeviceUtils {
    /**
     * True on devices whose face detection reports no usable score
     */
    public static boolean ignoreFaceScore = false;
}
