package com.baidu.supercamera.album;

import android.content.Context;

/**
 * 扫描控制器，负责调度扫描任务。
 */
public final class ScanController {

    private static ScanController instance;

    /**
     * 当前app context
     */
    Context appContext;

    /**
     * 扫描队列线程
     */
    private ScanQueueThread scanThread;

    /**
     * 是否正在执行扫描
     */
    public boolean running;

    /**
     * 锁
     */
    private Object lock = new Object();

    private ScanController(Context context) {
        // The application context is kept so that this long-lived singleton does not hold on to an
        // activity.
        appContext = context.getApplicationContext();
    }

    /**
     * 获取ScanController实例。
     */
    public static ScanController getInstance(Context context) {
        // Only the first call creates the instance. Later calls return it, and their context
        // argument is not used.
        if (instance == null) {
            instance = new ScanController(context);
        }
        return instance;
    }

    /**
     * 停止扫描队列
     */
    public final void stop() {
        synchronized (lock) {
            running = false;
            // Clearing the reference makes the next startScan create a fresh thread. The old
            // thread leaves its loop once it sees running set to false.
            scanThread = null;
        }
    }

    /**
     * 入队列一个扫描任务。
     */
    public final void startScan(String path) {
        synchronized (lock) {
            running = true;
            // A thread is created on the first call, after stop() has cleared it or after the old one
            // has ended. The path is queued before start() so the loop finds a non-empty queue on
            // its first check.
            if (scanThread == null || !scanThread.isAlive() || !scanThread.enqueue(path)) {
                scanThread = new ScanQueueThread(this);
                scanThread.enqueue(path);
                scanThread.start();
            }
        }
    }
}
