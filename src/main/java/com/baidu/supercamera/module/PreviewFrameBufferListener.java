/*
 * Buffered preview callback. Each frame goes to the live filter view for rendering, its buffer is
 * returned to the camera, and face tracking also gets the frame when it is enabled.
 */
package com.baidu.supercamera.module;

import android.hardware.Camera;

final class PreviewFrameBufferListener implements Camera.PreviewCallback {
    private PhotoModule module;

    PreviewFrameBufferListener(PhotoModule module) {
        this.module = module;
    }

    @Override
    public final void onPreviewFrame(byte[] data, Camera camera) {
        this.module.liveFilterView.setFrame(data);
        this.module.liveFilterView.requestRender();
        camera.addCallbackBuffer(data);
        if (this.module.isFaceTrackingEnabled()) {
            this.module.faceTracker.onFrame(data, this.module.mirrored, this.module.screenOrientation);
        }
    }
}
