package com.baidu.supercamera.module.task;

/**
 * A task posted to a handler: pending from markPending until it runs, running while runTask runs.
 */
public abstract class ScheduledTask implements Runnable {
    private volatile boolean pending;
    private volatile boolean running;

    public abstract void runTask();

    @Override
    public final void run() {
        pending = false;
        running = true;
        try {
            runTask();
        } finally {
            running = false;
        }
    }

    public final boolean isRunning() {
        return running;
    }

    public final boolean isPending() {
        return pending;
    }

    public final void markPending() {
        pending = true;
    }
}
