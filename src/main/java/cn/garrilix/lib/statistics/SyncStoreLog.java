package cn.garrilix.lib.statistics;

import android.database.DataSetObservable;
import android.text.TextUtils;

import java.io.BufferedWriter;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.util.ArrayList;

/**
 * Store the log info to the file,when the cache size is greater than certain
 * amount
 */
public class SyncStoreLog {
    // the size of the cache
    private static final int CACHE_SIZE = 40;
    //the instance of this class
    private static SyncStoreLog instance = null;
    // the tag used for log
    private final String TAG = "SyncStoreLog";
    // The log file
    private LogFile logFile = null;
    // the cache of the log
    static ArrayList<String> vsCache = new ArrayList<String>(CACHE_SIZE);
    // the flag to force the thread execute the task now
    boolean forceExecute = false;
    // the callback
    private DataSetObservable obserable = null;

    private SyncStoreLog() {
        obserable = new DataSetObservable();
        obserable.registerObserver(new LogDataObserver(this));
    }

    /**
     * get the instance of this class
     */
    public static synchronized SyncStoreLog getInstance() {
        if (instance == null) {
            instance = new SyncStoreLog();
        }
        return instance;
    }

    // set the current log info to the current log file
    public void setStoreLog(LogFile dataFile, String json) {
        if (!TextUtils.isEmpty(json)) {
            logFile = dataFile;
            vsCache.add(json);
            notifiyDataSetChanged();
        }
    }

    // notify the change of the data, and don't {@Code
    // forceExecute}(forceExecute : false )
    public void notifiyDataSetChanged() {
        // Clearing the flag lets the observer decide by cache size alone.
        forceExecute = false;
        obserable.notifyChanged();
    }

    /**
     * notify the change of the data
     * 
     * @param force
     *            the flag
     */
    public void notifiyDataSetChanged(boolean force) {
        // With force true, the observer appends at once on the calling thread.
        forceExecute = force;
        obserable.notifyChanged();
    }

    // append the log to the file
    final void appendLog() {
        // With no target file the cache is kept and keeps growing until a later call supplies one.
        if (logFile == null || logFile.file == null || !logFile.file.exists()) {
            return;
        }
        BufferedWriter writer = null;
        try {
            writer = new BufferedWriter(new OutputStreamWriter(
                    new FileOutputStream(logFile.file, true), "UTF-8"));

            // A failed write of one entry is skipped so the remaining entries still reach the
            // file.
            for (String string : vsCache) {
                try {
                    writer.write(string);
                } catch (Exception e) {
                }
            }
            writer.flush();
        } catch (Exception ex) {
        } finally {
            if (writer != null) {
                try {
                    writer.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            // The cache is emptied even when opening or writing failed, so those entries are lost.
            vsCache.clear();
        }
    }
}
