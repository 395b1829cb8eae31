package com.baidu.supercamera.util;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs background work on a small shared thread pool.
 */
public final class TaskRunner {
    private static final ExecutorService executor = Executors.newFixedThreadPool(2);

    private TaskRunner() {
    }

    public static void execute(Runnable runnable) {
        executor.execute(runnable);
    }
}
