/*
 * A posted task that forwards a portrait flag to onFocusChanged. true reports ready with
 * MODE_PORTRAIT, and false reports not ready with no scene, which in EXCEPTION state schedules the
 * reset to auto.
 */
package com.baidu.supercamera.module;

import com.baidu.supercamera.module.task.ScheduledTask;

final class PortraitModeTask extends ScheduledTask {

    private IntelligentModeController manager;

    private boolean portraitFlag;

    PortraitModeTask(IntelligentModeController manager) {
        this.manager = manager;
    }

    @Override
    public final void runTask() {
        manager.onFocusChanged(portraitFlag, (portraitFlag ? SceneMode.MODE_PORTRAIT : null));
    }

    protected final void setPortraitFlag(boolean portraitFlag) {
        this.portraitFlag = portraitFlag;
    }

}
