/*
 * Buffers log strings in a static list and appends them as UTF-8 to the file of the most recently
 * supplied LogFile. setStoreLog adds an entry and fires the observable, whose single observer
 * decides when to write. A forced notification writes at once on the caller's thread. Otherwise a
 * new thread is started to write only once the list holds more than 40 entries. appendLog holds
 * the list's lock while writing and clears the list afterward, even if the write failed. If no
 * file exists, the list is neither written nor cleared and keeps growing.
 */
package com.baidu.statistics;

import android.database.DataSetObservable;
import android.database.DataSetObserver;
import android.text.TextUtils;

import java.io.BufferedWriter;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.util.ArrayList;

public class SyncStoreLog {

    private static SyncStoreLog instance = null;
    /**
     * Flushing starts when the size exceeds this value, that is, on the 41st buffered entry.
     */
    private static final int CACHE_SIZE = 40;
    private final String TAG = "SyncStoreLog";
    private LogFile logFile = null;
    private DataSetObservable obserable;
    /**
     * One-shot flag, read and reset by the observer inside the same notifyChanged call.
     */
    boolean forceExecute = false;
    /**
     * Static and shared; every access here synchronizes on the list itself.
     */
    static ArrayList<String> vsCache = new ArrayList<String>(CACHE_SIZE);

    public static synchronized SyncStoreLog getInstance() {
        if (instance == null) {
            instance = new SyncStoreLog();
        }
        return instance;
    }

    private SyncStoreLog() {
        obserable = new DataSetObservable();
        // notifyChanged calls this synchronously on the thread that sent the notification.
        obserable.registerObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                if (forceExecute) {
                    forceExecute = false;
                    appendLog();
                } else {
                    // Each add past the threshold can start another thread; those threads queue on
                    // the list's lock, and later ones write only what was added since the last
                    // clear.
                    if (vsCache.size() > CACHE_SIZE) {
                        new Thread(new Runnable() {

                            @Override
                            public void run() {
                                appendLog();
                            }
                        }).start();
                    }
                }
            }

            @Override
            public void onInvalidated() {
                super.onInvalidated();
            }
        });
    }

    final void appendLog() {
        synchronized (vsCache) {
        // When the file is missing, nothing is written and the buffered entries are kept.
        if (logFile != null && logFile.file!=null && logFile.file.exists()) {
            BufferedWriter bu = null;
            try {
                // Opened in append mode; entries are written as-is with no separator, so any line
                // break must already be in each string.
                bu = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(logFile.file,
                        true), "UTF-8"));
                for (String log : vsCache) {
                    try {
                        bu.write(log);
                    } catch (Exception e) {
                    }
                }
                bu.flush();
            } catch (Exception e) {
            } finally {
                if (bu != null)
                    try {
                        bu.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                // Cleared even after a failed write, so entries are dropped rather than retried.
                vsCache.clear();
            }
        }
        }
    }

    public void notifiyDataSetChanged() {
        forceExecute = false;
        obserable.notifyChanged();
    }

    /**
     * Passing true writes at once on the calling thread, whatever the list size.
     */
    public void notifiyDataSetChanged(boolean forceExecute) {
        this.forceExecute = forceExecute;
        obserable.notifyChanged();
    }

    public void setStoreLog(LogFile logFile, String log) {
        // A null or empty log is ignored entirely, including the logFile update; otherwise each
        // call replaces logFile, so all buffered entries go to the latest one.
        if (!TextUtils.isEmpty(log)) {
            this.logFile = logFile;
            synchronized (vsCache) {
                vsCache.add(log);
            }
            // Uses the non-forced path, so nothing is written until the size passes 40.
            notifiyDataSetChanged(); // 通知
        }
    }
}
