/*
 * Base class for one-shot capture threads. start clears the cancelled flag just before the thread
 * runs, and cancel sets it, so run can check isCancelled and skip its work; a thread that was
 * never started reads as cancelled.
 */
package com.baidu.supercamera.module;

import cn.garrilix.lib.utils.LogUtils;

/**
 * 可取消的拍摄线程的抽象类，调用start开始，调用cancel取消。
 */
abstract class CaptureThread extends Thread {

    // 是否已取消的flag
    private volatile boolean cancelled = true;
    
    public abstract void execute();

    /**
     * 运行这个Thread。
     */
    @Override
    public synchronized void start() {
        cancelled = false;
        super.start();
    }

    public final boolean isCancelled() {
        return cancelled;
    }

    public final void cancel() {
        cancelled = true;
        LogUtils.e("CAM_FocusManager", "CaptureRunnable--cancel");
    }
}
