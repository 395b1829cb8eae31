/*
 * Applies a scene mode chosen by IntelligentModeController, reading and writing the controller's
 * state, mode, lastCandidate and stableCount fields directly. The controller calls setTargetMode
 * before each post of this task.
 */
package com.baidu.supercamera.module;

import com.baidu.supercamera.module.task.ScheduledTask;

final class ApplyModeTask extends ScheduledTask {

    private IntelligentModeController manager;

    private SceneMode targetMode = null;

    ApplyModeTask(IntelligentModeController manager) {
        this.manager = manager;
    }

    @Override
    public final void runTask() {
        // Nothing is applied while the controller is stopped or mid-switch, or when the target is
        // already current. DEFAULT forces auto, and AUTO or EXCEPTION apply the target. State is
        // set to CONTINUE first so results arriving meanwhile are ignored until applyMode settles
        // it.
        if (manager.state == IntelligentModeController.UNSTARTED
                || manager.state == IntelligentModeController.CONTINUE
                || manager.mode == targetMode) {
            ;
        } else {
            if (manager.state == IntelligentModeController.DEFAULT) {
                manager.state = IntelligentModeController.CONTINUE;
                manager.applyMode(SceneMode.MODE_AUTO);
            } else if (manager.state == IntelligentModeController.EXCEPTION
                    || manager.state == IntelligentModeController.AUTO) {
                if (targetMode != null) {
                    manager.state = IntelligentModeController.CONTINUE;
                    manager.applyMode(targetMode);
                }
            }
        }
        // Stability counting restarts on every run, so checkSceneStable needs two fresh sightings
        // before it posts this task again.
        manager.lastCandidate = null;
        manager.stableCount = 1;
    }

    protected final void setTargetMode(SceneMode targetMode) {
        this.targetMode = targetMode;
    }
}
