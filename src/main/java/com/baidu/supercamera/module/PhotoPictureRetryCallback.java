/*
 * Retry variant of the picture callback. It shares the closed-camera guard, the flag resets and
 * the API level 10 restart check, posts message 8, and saves with the arguments 5 and false. Every
 * path past the guard ends by posting message 42: at once on low memory or missing data, or 5000
 * ms after message 44 when a save is queued.
 */
package com.baidu.supercamera.module;

import android.hardware.Camera;
import android.os.Build;

final class PhotoPictureRetryCallback extends SizedPictureCallback {
    /** Hosted module */
    private PhotoModule owner;

    public PhotoPictureRetryCallback(PhotoModule module, int width, int height) {
        super(width, height);
        owner = module;
    }

    @Override
    public void onPictureTaken(byte[] data, Camera pCamera) {
        if (owner.cameraDevice != null && owner.cameraDevice.isClosed()) {
            return;
        }

        owner.onPictureReceived();
        owner.setPreviewStopped(false);
        owner.setCapturing(false);

        boolean pSaving = false;
        if (data != null && pCamera != null) {
            if (owner.checkLowMemory(data)) {
                // Posted before the early return, so the low-memory path still sends its closing
                // message.
                owner.handler.sendEmptyMessage(42);
                return;
            } else {
                pSaving = true;
            }
        } else {
            owner.handler.obtainMessage(80, Integer.valueOf(R.string.capture_failed)).sendToTarget();
            owner.handler.obtainMessage(62, Boolean.valueOf(false))
                    .sendToTarget();
            owner.progressController.dismiss();
        }

        if (owner.restartPreviewAfterCapture && !owner.previewRestarted && Build.VERSION.SDK_INT == 10) {
            owner.handler.sendEmptyMessage(32);
        }
        owner.cameraState = 0;
        owner.handler.sendEmptyMessage(8);
        owner.setShutterBusy(false);

        // Success queues the save, posts message 44 and delays message 42 by 5000 ms; the else
        // branch covers missing data.
        if (pSaving) {
            HandlerHolder.getHandler().post(new PhotoSaveTask(owner, 5, false,
                    data, pictureWidth, pictureHeight));

            owner.handler.sendEmptyMessage(44);
            owner.handler.sendEmptyMessageDelayed(42, 5000L);
        } else {
            owner.handler.obtainMessage(62, Boolean.valueOf(false))
                    .sendToTarget();
            owner.handler.sendEmptyMessage(42);
        }
    }
}
