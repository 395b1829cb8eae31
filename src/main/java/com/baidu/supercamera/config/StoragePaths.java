package com.baidu.supercamera.config;

import android.content.Context;
import android.os.Environment;

import com.baidu.supercamera.common.AppConfig;

import java.io.File;

/**
 * Where the app keeps its files on external storage: the save folder (the user's choice, stored
 * under "user_default_save_path", else the system camera folder), and the app's own folder with
 * its temp and thumbnail folders.
 */
public final class StoragePaths {

    /** The key the chosen save folder is stored under (SettingsSavePathChoiceListener). */
    public static final String KEY_SAVE_PATH = "user_default_save_path";

    private static final String APP_NAME = "SuperCamera";

    private StoragePaths() {
    }

    /** The name saved pictures start with ("<app>_<n>.jpg"). */
    public static String getAppName() {
        return APP_NAME;
    }

    private static String getExternalDir() {
        return Environment.getExternalStorageDirectory().getAbsolutePath();
    }

    /** The system camera folder, DCIM/Camera. */
    public static String getDefaultCameraDir() {
        return getExternalDir() + "/" + Environment.DIRECTORY_DCIM + "/Camera";
    }

    /** The save folder used until the user chooses one: the camera folder. */
    public static String getDefaultSavePath() {
        return getDefaultCameraDir();
    }

    /** The folder pictures are saved in. */
    public static String getSaveDir() {
        return AppConfig.getString(KEY_SAVE_PATH, getDefaultSavePath());
    }

    public static String getSavePath(Context context) {
        return getSaveDir();
    }

    public static String getSaveDirectory(Context context) {
        return getSaveDir();
    }

    /** The folder the camera saves into. */
    public static String getCameraDir(Context context) {
        return getSaveDir();
    }

    /** The app's own folder. */
    public static String getRootDir() {
        return getExternalDir() + "/" + APP_NAME;
    }

    /** Working files: camera captures before processing, undo checkpoints. Created on demand. */
    public static String getTempDir() {
        return makeDir(getRootDir() + "/.temp");
    }

    /** Cached album thumbnails. Created on demand. */
    public static String getThumbnailDir() {
        return makeDir(getRootDir() + "/.thumbnail");
    }

    public static void ensureDirectories() {
        makeDir(getRootDir());
        getTempDir();
        getThumbnailDir();
    }

    private static String makeDir(String path) {
        new File(path).mkdirs();
        return path;
    }
}
