package com.baidu.supercamera.album;

import android.text.TextUtils;

import java.io.File;
import java.util.ArrayList;
import com.baidu.supercamera.utils.Utility;

/**
 * 处理扫描队列的线程。
 */
public final class ScanQueueThread extends Thread {

    /**
     * 该线程控制器。
     */
    private ScanController owner;

    /**
     * 待处理扫描任务队列。
     */
    private ArrayList pending = new ArrayList();

    /**
     * 队列已处理完、线程即将结束。
     */
    private boolean finished;

    /**
     * 构造线程。
     * 
     * @param owner 该线程控制器。
     */
    public ScanQueueThread(ScanController owner) {
        this.owner = owner;
    }

    /**
     * 入队列一个扫描任务。Returns false once the loop has ended; the path is then not queued.
     */
    public final boolean enqueue(String path) {
        synchronized (pending) {
            if (finished) {
                return false;
            }
            pending.add(path);
            return true;
        }
    }

    @Override
    public final void run() {
        super.run();
        // The loop ends when the owner stops or the queue is empty. A path whose lookup gives an
        // empty result goes back to the tail while its file exists, so it is retried roughly every
        // 2 seconds until it succeeds, the file is gone or the owner stops.
        while (owner.running) {
            String path;
            synchronized (pending) {
                if (pending.isEmpty()) {
                    finished = true;
                    break;
                }
                path = (String)pending.remove(0);
            }
            String uri = Utility.findImageIdByPath(owner.appContext, path);
            if (TextUtils.isEmpty(uri) && new File(path).exists()) {
                synchronized (pending) {
                    pending.add(path);
                }
            }
            try {
                Thread.sleep(2000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }
}
