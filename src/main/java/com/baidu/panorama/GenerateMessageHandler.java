/*
 * Turns messages posted to the generate screen's handler into UI updates on the shared
 * PanoramaGenerateActivity, such as those sent by ThumbnailLoadTask and ProgressReportThread. Code
 * 1101 carries a thumbnail Bitmap, 1102 carries progress in arg1, 13 carries the saved Uri, and 7
 * ends generation. Codes 13 and 7 both call quitGenerate; arg1 of 2 on code 7 also logs and toasts
 * the save-failed text.
 */
package com.baidu.panorama;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import cn.garrilix.lib.utils.LogUtils;

import com.baidu.supercamera.R;

final class GenerateMessageHandler extends Handler {
    private PanoramaGenerateActivity activity;
    GenerateMessageHandler(PanoramaGenerateActivity activity) {
        this.activity=activity;
    }

    @Override
    public final void dispatchMessage(Message msg) {
        // 1101: thumbnail loaded
        if (msg.what == 1101) {
            if (activity.thumbnailView != null && msg.obj != null) {
                // The bitmap is fitted to the thumbnail view's current size.
                int thumbImgWidth = activity.thumbnailView.getWidth();
                int thumbImgHeight = activity.thumbnailView.getHeight();
                
                try {
                    if (msg.obj != null) {
                        activity.thumbnailView.setBitmap((Bitmap) msg.obj, thumbImgWidth, thumbImgHeight, 0.0F);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else if (msg.what == 7) {
            if (msg.arg1 == 2) {
                activity.quitGenerate();
                String errorMsg = activity.getString(R.string.panorama_save_failed);
                LogUtils.e("java_bing", errorMsg);
                Toast.makeText(activity, errorMsg, Toast.LENGTH_SHORT).show();
            } else {
                LogUtils.i("java_bing", activity.getString(R.string.panorama_generate_ended));
                activity.quitGenerate();
            }
        } else if (msg.what == 13) {
            if (msg.obj != null) {
                // savedUri is stored before quitGenerate, where ProgressReportThread's third-party
                // branch can attach it to its Intent; a null obj leaves any earlier Uri in place.
                activity.savedUri = (Uri) msg.obj;
            }
            activity.quitGenerate();
        } else if (msg.what == 1102) {
            int newProgress = msg.arg1;
            // Only a changed value is pushed to the bar, since ProgressReportThread posts roughly
            // every 50 ms whether or not the value moved.
            if (newProgress != activity.progressBar.getProgress()) {
                activity.progressBar.setProgress(newProgress);
            }
        }
    }
}
