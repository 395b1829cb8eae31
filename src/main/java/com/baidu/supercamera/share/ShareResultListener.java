package com.baidu.supercamera.share;

/**
 * Receives the outcome of a sync as three integer status values.
 */
public interface ShareResultListener {

    void onResult(int is_business, int sync_mb_status, int sync_sj_status);

}
