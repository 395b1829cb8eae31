package com.baidu.supercamera.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.baidu.supercamera.config.StoragePaths;

import java.io.File;

/**
 * Makes the system gallery pick up the saved photos
 */
public final class GalleryUtils {
    private static final GalleryUtils instance = new GalleryUtils();

    public static GalleryUtils getInstance() {
        return instance;
    }

    public void refreshGallery(Context context) {
        context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                Uri.fromFile(new File(StoragePaths.getSaveDir()))));
    }
}
