/*
 * Loads the capture thumbnail named by activity.thumbPath, bounded by thumbSize on both sides, and
 * posts the Bitmap to activity.handler as message 1101. Any load failure posts message 7 with arg1
 * 2, which GenerateMessageHandler turns into quitGenerate plus a save-failed toast. An empty path
 * or a missing file posts nothing.
 */
package com.baidu.panorama;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Message;
import android.text.TextUtils;

import cn.garrilix.lib.file.ImageFile;

import java.io.File;

final class ThumbnailLoadTask implements Runnable {
    private PanoramaGenerateActivity activity;
    ThumbnailLoadTask(PanoramaGenerateActivity activity) {
        this.activity=activity;
    }
    @Override
    public final void run() {
        if (TextUtils.isEmpty(activity.thumbPath) == false) {
            File imageFile = new File(activity.thumbPath);
            
            if (imageFile.exists()) {
                try {
                    Bitmap temp = ImageFile.loadImage(activity, Uri.fromFile(imageFile), activity.thumbSize, activity.thumbSize);
                    Message message = new Message();
                    message.obj = temp;
                    message.what = 1101;
                    activity.handler.sendMessage(message);
                } catch (OutOfMemoryError e1) {
                    e1.printStackTrace();
                    Message message = new Message();
                    message.what = 7;
                    message.arg1 = 2;
                    activity.handler.sendMessage(message);
                } catch (Exception e2) {
                    e2.printStackTrace();
                    Message message = new Message();
                    message.what = 7;
                    message.arg1 = 2;
                    activity.handler.sendMessage(message);
                }
            }
        }
    }
}
