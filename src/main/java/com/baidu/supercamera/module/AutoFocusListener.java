/*
 * Forwards the camera's autofocus result to PhotoModule.onFocusResult after removing the pending
 * owner.focusRunnable, so that runnable cannot fire after the result.
 */
package com.baidu.supercamera.module;

import android.hardware.Camera;

final class AutoFocusListener implements android.hardware.Camera.AutoFocusCallback {
    private PhotoModule owner;

    AutoFocusListener(PhotoModule module) {
        owner = module;
    }

    @Override
    public final void onAutoFocus(boolean flag, Camera camera) {
        owner.handler.removeCallbacks(owner.focusRunnable);
        PhotoModule.onFocusResult(owner, flag);
    }
}
