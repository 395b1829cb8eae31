/*
 * Passes each preview frame to the flow's GL surface view, requests a redraw, then requeues the
 * buffer.
 */
package cn.garrilix.lib.camera;

import android.hardware.Camera;

final class CommonPreviewCallback implements Camera.PreviewCallback {
    private CommonPreViewFlow flow;
    
    CommonPreviewCallback(CommonPreViewFlow flow) {
        this.flow = flow;
    }
    @Override
    public final void onPreviewFrame(final byte[] data, final Camera camera){
        flow.mCameraViewBean.cameraGLSurfaceView.setFrame(data);
        flow.mCameraViewBean.cameraGLSurfaceView.requestRender();
        // Requeuing lets the camera refill this same array with a later frame.
        camera.addCallbackBuffer(data);
    }
}
