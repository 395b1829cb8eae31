/*
 * Records a start time per integer id in one static map, and reports the milliseconds since it.
 */
package com.baidu.supercamera.module.perf;

import android.util.SparseArray;

/**
 * Elapsed-time timers keyed by an id
 */
public final class PerfTimer {
    private static final SparseArray<Long> startTimes = new SparseArray<Long>();

    public static synchronized void startTimer(int id) {
        startTimes.put(id, System.currentTimeMillis());
    }

    public static synchronized long getElapsedTime(int id) {
        Long start = startTimes.get(id);
        // An id never started gives 0. Starting an id again overwrites its earlier start time.
        return start == null ? 0 : System.currentTimeMillis() - start;
    }
}
