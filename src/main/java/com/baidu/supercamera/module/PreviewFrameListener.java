/*
 * Preview callback that only feeds frames to the face tracker when tracking is enabled, passing
 * the module's mirror flag and screen orientation.
 */
package com.baidu.supercamera.module;

import android.hardware.Camera;

final class PreviewFrameListener implements Camera.PreviewCallback {
    private PhotoModule module;

    PreviewFrameListener(PhotoModule module) {
        this.module = module;
    }

    @Override
    public final void onPreviewFrame(byte[] data, Camera camera) {
        if (this.module.isFaceTrackingEnabled()) {
            this.module.faceTracker.onFrame(data, this.module.mirrored, this.module.screenOrientation);
        }
    }
}
