package com.baidu.supercamera.task;

/**
 * Runs a task on its own named background thread
 */
public final class BackgroundExecutor {

    public static void execute(Runnable task, String name) {
        new Thread(task, name).start();
    }
}
