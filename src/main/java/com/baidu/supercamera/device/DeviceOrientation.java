package com.baidu.supercamera.device;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.provider.Settings;
import android.view.Surface;
import android.view.WindowManager;

import com.baidu.supercamera.common.AppConfig;

/**
 * Facts about the device's screen and orientation sensor that the camera and panorama screens
 * adjust to.
 */
public final class DeviceOrientation {

    /** Set on devices whose front camera preview comes out mirrored. */
    public static boolean isMirrored = false;

    /** Shows error toasts meant for testing. */
    public static boolean debugMode = false;

    private DeviceOrientation() {
    }

    /**
     * True on devices whose camera preview needs no rotation at all; the preview rotation is then
     * 0. No such device is known, so this is false.
     */
    public static boolean isOrientationReady() {
        return false;
    }

    /** The default display's rotation in degrees: 0, 90, 180 or 270. */
    public static int getDisplayRotation() {
        WindowManager windowManager = (WindowManager) AppConfig.getContext()
                .getSystemService(Context.WINDOW_SERVICE);
        switch (windowManager.getDefaultDisplay().getRotation()) {
        case Surface.ROTATION_90:
            return 90;
        case Surface.ROTATION_180:
            return 180;
        case Surface.ROTATION_270:
            return 270;
        default:
            return 0;
        }
    }

    /** Large and extra-large screens (tablets). */
    public static boolean isLargeScreen() {
        int size = Resources.getSystem().getConfiguration().screenLayout
                & Configuration.SCREENLAYOUT_SIZE_MASK;
        return size >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    /** True when the user has turned auto-rotation off. */
    public static boolean isOrientationLocked() {
        return Settings.System.getInt(AppConfig.getContext().getContentResolver(),
                Settings.System.ACCELEROMETER_ROTATION, 1) == 0;
    }

    /** True when the device has an accelerometer to follow its orientation with. */
    public static boolean isEnabled() {
        SensorManager sensorManager = (SensorManager) AppConfig.getContext()
                .getSystemService(Context.SENSOR_SERVICE);
        return sensorManager != null && sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER) != null;
    }

    /**
     * Degrees the sensor's 0 is off the portrait upright: 90 on devices whose natural orientation
     * is landscape, else 0.
     */
    public static int getOrientationOffset() {
        int rotation = getDisplayRotation();
        boolean landscape = Resources.getSystem().getConfiguration().orientation
                == Configuration.ORIENTATION_LANDSCAPE;
        boolean naturalLandscape = (rotation % 180 == 0) == landscape;
        return naturalLandscape ? 90 : 0;
    }
}
