package com.baidu.supercamera.module;

import android.hardware.Camera;

final class AutoFocusListener implements android.hardware.Camera.AutoFocusCallback {
    private PhotoModule owner;

    private AutoFocusListener(PhotoModule photoModule1) {
        owner = photoModule1;
    }

    /**
     * The byte argument is ignored.
     */
    AutoFocusListener(PhotoModule photoModule1, byte byte0) {
        this(photoModule1);
    }

    @Override
    public final void onAutoFocus(boolean flag, Camera camera) {
        // The pending focusRunnable is removed first, so only this callback reports the focus
        // result.
        owner.handler.removeCallbacks(owner.focusRunnable);
        PhotoModule.onFocusResult(owner, flag);
    }
}
