/*
 * Returns the controller to MODE_AUTO after the delay scheduled by onFocusChanged. Both worker
 * threads are paused while the mode is applied with state CONTINUE, so results arriving meanwhile
 * are ignored. Afterwards frameBusy and portraitBusy are cleared and the threads are resumed.
 */
package com.baidu.supercamera.module;

import com.baidu.supercamera.module.task.ScheduledTask;

final class ResetModeTask extends ScheduledTask {

    private IntelligentModeController manager;

    ResetModeTask(IntelligentModeController manager) {
        this.manager = manager;
    }

    @Override
    public final void runTask() {
        if (manager.focusThread != null) {
            manager.focusThread.pause();
        }
        if (manager.detectThread != null) {
            manager.detectThread.pause();
        }

        manager.state = IntelligentModeController.CONTINUE;
        manager.applyMode(SceneMode.MODE_AUTO);
        manager.frameBusy = false;
        manager.portraitBusy = false;

        if (manager.focusThread != null) {
            manager.focusThread.resume();
        }
        if (manager.detectThread != null) {
            manager.detectThread.resume();
        }
    }

}
