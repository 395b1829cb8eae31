/*
 * Forwards the controls-ready callback to the owning PhotoModule, which refreshes its controls
 * when onControlsReady fires.
 */
package com.baidu.supercamera.module;

import com.baidu.supercamera.widgets.ControlsCallback;

final class ControlsListener implements ControlsCallback {
    /** Hosted module */
    private PhotoModule owner;

    ControlsListener(PhotoModule module) {
        owner = module;
    }

    @Override
    public void onControlsReady() {
        owner.refreshControls();
    }
}
