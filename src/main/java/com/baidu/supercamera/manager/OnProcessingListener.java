/*
 * Callbacks around each item that WorkerThread processes: one at the start, and one when done with
 * its output path. A finished callback carries two success flags.
 */
package com.baidu.supercamera.manager;

import com.baidu.supercamera.common.BeautifyInfo;

public interface OnProcessingListener {
    public void onProcessingStart();
    public void onProcessingDone(BeautifyInfo info, String output);
    public void onProcessingFinished(boolean generalSuccess, boolean phoneWonderSuccess);
}
