package com.baidu.supercamera.utils;

/**
 * Where a ManagedAsyncTask stands: not yet run, running, or done (onPostExecute or onCancelled
 * has run).
 */
public enum TaskStatus {
    PENDING,
    RUNNING,
    FINISHED
}
