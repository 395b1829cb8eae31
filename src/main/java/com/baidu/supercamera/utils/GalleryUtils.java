/*
 * Asks the media scanner, one broadcast per file, to scan every plain file in the save folder so
 * the gallery lists them; one shared instance serves all callers.
 */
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
        File[] files = new File(StoragePaths.getSaveDir()).listFiles();
        // listFiles gives null when the folder is missing or unreadable, and then nothing is
        // broadcast.
        if (files == null) {
            return;
        }
        for (File file : files) {
            // Subfolders are skipped, so only files directly in the save folder are scanned.
            if (file.isFile()) {
                context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                        Uri.fromFile(file)));
            }
        }
    }
}
