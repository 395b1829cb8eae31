package com.baidu.supercamera.share;

/**
 * Receives progress updates from a share as three integer values.
 */
public interface ShareProgressListener {

    void onProgress(int current, int total, int done);

}
