/*
 * Same capture flow as the normal picture callback, with different follow-up. Missing data also
 * posts message 62 with false and dismisses the progress controller. Success posts message 8
 * instead of 7, captureCount is not incremented, and the save task gets the arguments 50 and
 * false.
 */
package com.baidu.supercamera.module;

import android.hardware.Camera;
import android.os.Build;

final class PhotoPictureFallbackCallback extends SizedPictureCallback {
    /** Hosted module */
    private PhotoModule owner;

    public PhotoPictureFallbackCallback(PhotoModule module, int width, int height) {
        super(width, height);
        owner = module;
    }

    @Override
    public void onPictureTaken(byte[] data, Camera pCamera) {
        if (null != owner.cameraDevice && owner.cameraDevice.isClosed()) {
            return;
        }

        owner.onPictureReceived();
        owner.setPreviewStopped(false);
        owner.setCapturing(false);

        boolean pSaving = false;
        if (data != null && pCamera != null) {
            // Low memory returns early, leaving cameraState and the shutter busy flag as they
            // were.
            if (owner.checkLowMemory(data)) {
                return;
            } else {
                pSaving = true;
            }
        } else {
            owner.handler.obtainMessage(80, Integer.valueOf(R.string.capture_failed))
                    .sendToTarget();
            owner.handler.obtainMessage(62, Boolean.valueOf(false))
                    .sendToTarget();
            owner.progressController.dismiss();
        }

        // Only on API level 10, when preview restart after capture is requested and has not
        // happened yet, is message 32 posted.
        if (owner.restartPreviewAfterCapture && !owner.previewRestarted && Build.VERSION.SDK_INT == 10) {
            owner.handler.sendEmptyMessage(32);
        }
        owner.cameraState = 0;
        owner.handler.sendEmptyMessage(8);
        owner.setShutterBusy(false);

        if (pSaving) {
            HandlerHolder.getHandler().post(new PhotoSaveTask(owner, 50, false,
                    data, pictureWidth, pictureHeight));
        }
    }
}
