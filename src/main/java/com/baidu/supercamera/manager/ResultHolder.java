package com.baidu.supercamera.manager;

/**
 * The outcome of processing one capture.
 */
final class ResultHolder {
    String path;
    boolean success;

    boolean isSuccess() {
        return success;
    }
}
