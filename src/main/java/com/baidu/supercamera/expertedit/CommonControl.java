/*
 * Static helpers for the editor. One checks whether external storage is mounted and shows a toast
 * if it is not. One asks the media scanner to scan the external storage root. One requests garbage
 * collection.
 */
package com.baidu.supercamera.expertedit;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;

import cn.garrilix.lib.utils.ToastUtils;

import com.baidu.supercamera.R;

public class CommonControl {
    public static boolean isSdcardAvailable(Context ctx) {
        // "mounted" is the string that getExternalStorageState returns for the mounted state. Any
        // other state counts as unavailable.
        if ("mounted".equals(Environment.getExternalStorageState())) {
           return true;
        }
        displayNoSdcard(ctx);
        return false;
    }
    
    public static void refreshGallery(Context ctx) {
        // Broadcasts a media-scanner scan request for the external storage root so the media scanner
        // picks up new files.
        Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        Uri data = Uri.parse("file://"+ Environment.getExternalStorageDirectory());
        mediaScanIntent.setData(data);
        
        ctx.sendBroadcast(mediaScanIntent);
    }
    
    public static void gcMemory(Activity act) {
        // The activity argument is ignored, and the call only asks the VM to collect garbage.
        System.gc();
    }
    
    private static void displayNoSdcard(Context ctx) {
        ToastUtils.show(R.string.sdcard_not_present);
    }
}
