/*
 * Runs 200 ms after onTouchFocus(false) in portrait mode, clearing portraitBusy so onFrame accepts
 * frames again and resuming the scene detection thread that the portrait switch paused.
 */
package com.baidu.supercamera.module;

final class ResetPortraitRunnable implements Runnable {

    private IntelligentModeController manager;

    ResetPortraitRunnable(IntelligentModeController manager) {
        this.manager = manager;
    }

    @Override
    public final void run() {
        manager.portraitBusy = false;

        // 恢复检测线程
        if (manager.detectThread != null) {
            manager.detectThread.resume();
        }
    }
}
