/*
 * Clears the controller's frameBusy flag so onFrame accepts the next preview frame.
 */
package com.baidu.supercamera.module;

/**
 * 重置正在分析图片的标志
 */
final class ResetCaptureFlagRunnable implements Runnable {

    private IntelligentModeController manager;

    ResetCaptureFlagRunnable(IntelligentModeController manager) {
        this.manager = manager;
    }

    @Override
    public final void run() {
        manager.frameBusy = false;
    }
}
