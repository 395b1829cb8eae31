/*
 * Polls the generate activity's panoramaEngine while isRunning is true, sleeping about 50 ms
 * before each reportProgress call. Each result is posted to activity.handler as message 1102, with
 * the progress in arg1. Once isDone is true, it clears the generating flag and releases the
 * engine. It then either opens ThirdPartyViewActivity with savedUri for a third-party caller or
 * finishes the activity. A null engine clears the flag and finishes at once.
 */
package com.baidu.panorama;

import android.content.Intent;

import cn.garrilix.lib.utils.LogUtils;

import com.baidu.supercamera.ThirdPartyViewActivity;

final class ProgressReportThread extends Thread {
    private PanoramaGenerateActivity activity;
    ProgressReportThread(PanoramaGenerateActivity activity) {
        this.activity=activity;
    }
    @Override
    public final void run() {
        while (activity.isRunning == true) {
            if (activity.panoramaEngine != null) {
                try {
                    Thread.sleep(50);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    activity.finish();
                }
                // isDone is passed as the second argument and is checked again just below.
                int progress = activity.panoramaEngine.reportProgress(true, activity.isDone);
                LogUtils.i("java_bing", "reportProgress progress:" + progress);
                try {
                    if (activity.isDone) {
                        activity.setGenerating(false);
                        activity.panoramaEngine.release();

                        if (activity.isFromThirdParty) {
                            Intent intent = new Intent(activity, ThirdPartyViewActivity.class);
                            intent.putExtra("scene_mode", 6);
                            // savedUri holds whatever GenerateMessageHandler stored from message
                            // 13 by this point.
                            intent.setData(activity.savedUri);
                            activity.startActivityForResult(intent, 100);
                        } else {
                            activity.finish();
                        }
                    }
                } catch (Exception e) {
                    activity.finish();
                    // Any failure in the done branch finishes the activity and then rethrows,
                    // which ends this thread with the cause attached.
                    throw new RuntimeException("Panorama reportProgress failed", e);
                }
                // Progress is posted after the done branch as well, so the final value is still
                // sent after the engine is released.
                activity.handler.sendMessage(activity.handler.obtainMessage(1102, progress, 0));
            } else {
                activity.setGenerating(false);
                activity.finish();
            }
        }
    }
}
