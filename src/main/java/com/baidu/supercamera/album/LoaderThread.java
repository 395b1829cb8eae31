/*
 * Drains ThumbnailLoader's queue on a background thread, waiting while the queue is empty and
 * taking the newest request from the end. A request whose view is off screen goes back to the
 * front once, so visible views decode first; on its next turn it is decoded anyway. Either the
 * stopped flag or an interrupt from cancel ends the loop.
 */
package com.baidu.supercamera.album;

import android.graphics.Bitmap;

import java.util.ArrayList;

/**
 * 图片加载工作的线程
 */
final class LoaderThread extends Thread {

    /**所属的加载器*/
    private ThumbnailLoader owner;
    /**
     * Set by ThumbnailLoader.cancel together with an interrupt.
     */
    public boolean stopped;

    LoaderThread(ThumbnailLoader ploader) {
        super();
        this.stopped = false;
        this.owner = ploader;
    }

    @Override
    public final void run() {
        final ArrayList queue = owner.queue;
        while (!stopped) {
            // 队列为空时等待新任务
            synchronized (queue) {
                if (queue.isEmpty()) {
                    try {
                        System.gc();
                        // Woken by enqueue's notifyAll; an interrupt here ends the thread.
                        queue.wait();
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                        // 从wait的状态被打断，说明需要取消当前的线程，直接退出
                        return;
                    }
                }
            }

            if (stopped) { // 处理不在wait的时间被打断的情况
                break;
            }

            LoadRequest request;
            boolean onScreen;
            synchronized (queue) {
                final int size = queue.size();
                if (size > 0) {
                    // Taking from the end serves the most recently enqueued request first.
                    request = (LoadRequest) queue.remove(size - 1);
                    if (request.skip) {
                        continue;
                    }
                    final int[] location = new int[2];
                    request.view.getLocationInWindow(location);
                    final int top = location[1];
                    // Visible when any part of the view lies between 0 and screenHeight; e.g. top
                    // -50 with height 100 ends at 50, so it counts as on screen.
                    onScreen = top + request.view.getHeight() > 0 && top < ThumbnailLoader.screenHeight;
                    if (!onScreen && !request.deferred) {
                        request.deferred = true;
                        queue.add(0, request);
                        continue;
                    }
                } else {
                    continue;
                }
            }

            ThumbnailSource source = request.source;
            // Decoding runs outside the lock, so enqueue and skipTags are not held up.
            Bitmap bitmap1 = source.decode(owner.context, owner.highDensity);

            request.callback.onBitmapLoaded(bitmap1);

            try {
                // An interrupt during this pause is only logged; the stopped check then ends the
                // loop.
                LoaderThread.sleep(100L);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }
}
