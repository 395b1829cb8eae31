package com.baidu.supercamera.module.ui;

/**
 * Told when a capture mode is picked, with the string resource of its label
 */
public interface SceneModeListener {
    void onModeChanged(int mode, int labelRes);
}
