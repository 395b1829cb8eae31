package com.baidu.supercamera.aidlinterface;

/**
 * Tells whether a save task is still working on the picture at a path (BeautifyManager), so the
 * album leaves such pictures out.
 */
public interface RunningTaskChecker {
    boolean isTaskRuning(String path);
}
