/*
 * Hands a taken picture's data and camera to the control given at construction; the flow argument
 * is not kept.
 */
package cn.garrilix.lib.camera;

import android.hardware.Camera;

final class PictureTakenCallback implements Camera.PictureCallback {
    private final CameraManager.ICameraControl control;
    
    PictureTakenCallback(AbsPreViewFlow cameraPreviewFlow, CameraManager.ICameraControl control) {
        this.control = control;
    }

    @Override
    public final void onPictureTaken(final byte[] data, final Camera camera) {
        // With a null control the picture data is silently discarded.
        if (control != null) {
            control.didTakePicture(data, camera);
        }
    }

}
