/*
 * Handles the picture data from a normal capture. Once the owner's camera is closed it ignores the
 * result. Otherwise it clears the capturing and preview-stopped flags, resets camera state, posts
 * message 7 and, 10 ms later, message 11, counts the capture and frees the shutter. Valid data
 * that passes the low-memory check goes to a PhotoSaveTask on the HandlerHolder handler, while
 * missing data posts a capture-failed message.
 */
package com.baidu.supercamera.module;

import android.hardware.Camera;
import android.os.Build;

final class PhotoPictureCallback extends SizedPictureCallback {
    /** Hosted module */
    private PhotoModule owner;

    public PhotoPictureCallback(PhotoModule module, int width, int height) {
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
            // A true result returns before the state reset, capture count and shutter release
            // below.
            if (owner.checkLowMemory(data)) {
                return;
            } else {
                pSaving = true;
            }
        } else {
            owner.handler.obtainMessage(80, Integer.valueOf(R.string.capture_failed)).sendToTarget();
        }

        // Only on API level 10, when preview restart after capture is requested and has not
        // happened yet, is message 32 posted.
        if (owner.restartPreviewAfterCapture && !owner.previewRestarted && Build.VERSION.SDK_INT == 10) {
            owner.handler.sendEmptyMessage(32);
        }
        owner.cameraState = 0;
        owner.handler.sendEmptyMessage(7);

        owner.captureCount++;
        owner.handler.sendEmptyMessageDelayed(11, 10);
        owner.setShutterBusy(false);

        if (pSaving) {
            HandlerHolder.getHandler().post(new PhotoSaveTask(owner, 1,
                    true, data, pictureWidth, pictureHeight));
        }
    }
}
