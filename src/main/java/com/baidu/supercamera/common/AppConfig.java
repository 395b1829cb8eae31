package com.baidu.supercamera.common;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.preference.PreferenceManager;

import com.baidu.supercamera.device.DeviceOrientation;

/**
 * The app's settings and first-run flags, kept in the default SharedPreferences. init(Context)
 * must run once (the Application does it) before any other member is used.
 */
public final class AppConfig {

    /** The starting value of CameraController's face-detection flag. */
    public static final boolean DISABLE_FACE_DETECTION = false;

    /** View.setRotation exists from API 11. */
    public static final boolean supportsViewRotation = Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB;

    public static boolean useSystemTransform = false;

    private static final String KEY_SAVE_FORMAT = "save_format";
    private static final String KEY_SAVE_QUALITY = "save_quality";
    private static final String KEY_PICTURE_SIZE_FRONT = "picture_size_front";
    private static final String KEY_PICTURE_SIZE_BACK = "picture_size_back";
    private static final String KEY_ORIENTATION_MODE = "orientation_mode";
    private static final String KEY_SETTING = "setting_";

    private static Context sContext;

    private AppConfig() {
    }

    public static void init(Context context) {
        sContext = context.getApplicationContext();
    }

    public static Context getContext() {
        return sContext;
    }

    private static SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(sContext);
    }

    public static String getString(String key, String defaultValue) {
        return prefs().getString(key, defaultValue);
    }

    public static void putString(String key, String value) {
        prefs().edit().putString(key, value).commit();
    }

    public static void setString(String key, String value) {
        putString(key, value);
    }

    public static boolean getBoolean(String key, boolean defaultValue) {
        return prefs().getBoolean(key, defaultValue);
    }

    public static void putBoolean(String key, boolean value) {
        prefs().edit().putBoolean(key, value).commit();
    }

    public static void setBoolean(String key, boolean value) {
        putBoolean(key, value);
    }

    public static boolean getBooleanSetting(String key, boolean defaultValue) {
        return getBoolean(key, defaultValue);
    }

    public static void setBooleanSetting(String key, boolean value) {
        putBoolean(key, value);
    }

    public static void putPreference(String key, boolean value) {
        putBoolean(key, value);
    }

    public static void putPreference(String key, String value) {
        putString(key, value);
    }

    /** Numbered settings (21 keep the original, 20 grid, 22 hint shown, 60 fill light...). */
    public static boolean isFeatureEnabled(int id) {
        return prefs().getBoolean(KEY_SETTING + id, false);
    }

    public static boolean isFeatureOn(int id) {
        return isFeatureEnabled(id);
    }

    public static void saveSetting(int id, boolean value) {
        putBoolean(KEY_SETTING + id, value);
    }

    public static void saveSetting(int id, int value) {
        prefs().edit().putInt(KEY_SETTING + id, value).commit();
    }

    /** 0 JPEG, 1 PNG. */
    public static int getSaveFormat() {
        return prefs().getInt(KEY_SAVE_FORMAT, 0);
    }

    public static int getPictureFormat() {
        return getSaveFormat();
    }

    /** JPEG quality 0..100. */
    public static int getSaveQuality() {
        return prefs().getInt(KEY_SAVE_QUALITY, 95);
    }

    /** The chosen picture size "WxH" of the front (flip) or back camera; empty when none is chosen. */
    public static String getPictureSizeSetting(boolean isFlip) {
        return getString(isFlip ? KEY_PICTURE_SIZE_FRONT : KEY_PICTURE_SIZE_BACK, "");
    }

    /** Long side of the back camera's chosen picture size; 0 when none is chosen (no limit). */
    public static int getOutputWidth() {
        return getOutputSide(true);
    }

    /** Short side of the back camera's chosen picture size; 0 when none is chosen (no limit). */
    public static int getOutputHeight() {
        return getOutputSide(false);
    }

    private static int getOutputSide(boolean longSide) {
        String size = getPictureSizeSetting(false);
        int index = size.indexOf('x');
        if (index == -1) {
            return 0;
        }
        int first = Integer.parseInt(size.substring(0, index));
        int second = Integer.parseInt(size.substring(index + 1));
        return longSide ? Math.max(first, second) : Math.min(first, second);
    }

    /** The longest side, in pixels, a picture is loaded at for editing on this device. */
    public static int getDeviceLevel() {
        return DeviceOrientation.isLargeScreen() ? 1600 : 1280;
    }

    /** The mode handed to ImageFile.setFileOrientation. */
    public static int getOrientationMode() {
        return prefs().getInt(KEY_ORIENTATION_MODE, 0);
    }
}
