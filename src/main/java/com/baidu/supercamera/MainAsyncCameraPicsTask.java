/*
 * Loads every image that LocalAlbumManager returns and stores the list in the activity's
 * cameraPics field, replacing any earlier value.
 */
package com.baidu.supercamera;

import cn.garrilix.lib.utils.LogUtils;

import com.baidu.supercamera.album.LocalAlbumManager;
import com.baidu.supercamera.module.perf.PerfTimer;

/**
 * 读取相机相片
 */
final class MainAsyncCameraPicsTask implements Runnable {

    /**
     * context
     */
    private MainActivity activity;

    /**
     * constructor
     *
     * @param activity MainActivity
     */
    MainAsyncCameraPicsTask(MainActivity activity) {
        super();

        this.activity = activity;
    }

    /**
     * load album pics
     */
    @Override
    public final void run() {
        final LocalAlbumManager albumManager = new LocalAlbumManager(activity.getApplication());
        activity.cameraPics = albumManager.loadAllImages();

        // Timer id 999 pairs startTimer with getElapsedTime for the log line below.
        PerfTimer.startTimer(999);
        LogUtils.d("MainActivity",
                "asyncGetCameraPics use:" + PerfTimer.getElapsedTime(999));
    }
}
