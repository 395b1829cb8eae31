/*
 * Owns the thumbnail request queue and the single worker thread that drains it. enqueue starts a
 * low-priority LoaderThread on first use and wakes it. cancel clears the queue and stops the
 * worker, so the next enqueue starts a fresh thread. skipTags and drainPositions change queued
 * requests under the queue lock that the worker also holds.
 */
package com.baidu.supercamera.album;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;

import com.baidu.supercamera.module.gallery.GalleryItemTag;

import java.util.ArrayList;
import java.util.List;

public final class ThumbnailLoader {
    /**
     * Static and shared by all loaders; it stays 800 until a loader is built with an Activity, and
     * LoaderThread uses it for its on-screen test.
     */
    static int screenHeight;
    static {
        screenHeight = 800;
    }
    Context context;
    boolean highDensity = false;
    ArrayList queue = new ArrayList();
    private LoaderThread worker;

    public ThumbnailLoader(Context context) {
        super();
        if (context instanceof Activity) {
            DisplayMetrics displaymetrics = new DisplayMetrics();
            ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
            // Above 240 dpi counts as high density; e.g. 320 sets the flag, 240 does not.
            if (displaymetrics.densityDpi > 240) {
                highDensity = true;
            }
        }
        // Only the application context is kept; the Activity is used just for display metrics.
        this.context = context.getApplicationContext();
        if (context instanceof Activity) {
            screenHeight = ((Activity) context).getWindowManager().getDefaultDisplay().getHeight();
        }
    }

    public final void cancel() {
        synchronized (queue) {
            queue.clear();
        }
        if (worker != null) {
            worker.stopped = true;
            // The interrupt wakes a worker blocked in wait; clearing the field lets the next
            // enqueue create a new thread.
            worker.interrupt();
            worker = null;
        }
    }

    public final void enqueue(LoadRequest loadrequest) {
        if (worker == null) {
            worker = new LoaderThread(this);
            worker.setPriority(Thread.MIN_PRIORITY);
            worker.start();
        }
        synchronized (queue) {
            // Appended at the end, where the worker takes from, so the latest request runs next.
            queue.add(loadrequest);
            queue.notifyAll();
        }
    }

    /**
     * list holds Integer view hashes; matching requests are marked, not removed, and the worker
     * discards them when it reaches them.
     */
    public final void skipTags(List list) {
        if (list.size() == 0) {
            return;
        }
        synchronized (queue) {
            if (queue == null || queue.size() == 0) {
                return;
            }
            for (int i = 0; i < queue.size(); i++) {
                LoadRequest loadrequest = (LoadRequest) queue.get(i);
                GalleryItemTag galleryitemtag = (GalleryItemTag) loadrequest.view.getTag();
                if (galleryitemtag != null && list.contains(Integer.valueOf(galleryitemtag.viewHash))) {
                    loadrequest.skip = true;
                }
            }

        }
    }

    /**
     * 取出队列中全部任务的位置并清空队列
     */
    public final Integer[] drainPositions() {
        List list = new ArrayList();
        synchronized (queue) {
            for (int i = 0; i < queue.size(); i++) {
                LoadRequest loadrequest = (LoadRequest) queue.get(i);
                list.add(Integer.valueOf(loadrequest.position));
            }

            queue.clear();
        }
        return (Integer[]) list.toArray(new Integer[0]);
    }
}
