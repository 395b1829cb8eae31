package com.baidu.supercamera.utils;

import android.graphics.BitmapFactory;

import com.baidu.supercamera.config.StoragePaths;

import java.io.File;

/**
 * File look-ups that answer with an empty string when there is no such file.
 */
public final class FileUtils {

    private FileUtils() {
    }

    /** The path itself when it names a non-empty file, else "". */
    public static String getFilePath(String path) {
        if (path == null) {
            return "";
        }
        File file = new File(path);
        return file.isFile() && file.length() > 0 ? path : "";
    }

    public static String getFileInfo(String path) {
        return getFilePath(path);
    }

    /** The image type of the file, such as "image/jpeg", or "" when it is no readable image. */
    public static String getMimeType(String path) {
        if (getFilePath(path).length() == 0) {
            return "";
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        return options.outMimeType == null ? "" : options.outMimeType;
    }

    /** A file under the app's folder, its parent folders created. */
    public static File getStorageFile(String relativePath) {
        File file = new File(StoragePaths.getRootDir(), relativePath);
        file.getParentFile().mkdirs();
        return file;
    }
}
