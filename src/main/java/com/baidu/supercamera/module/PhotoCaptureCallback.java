/*
 * Receives the JPEG from a capture and either saves it at once through saveJpeg or queues a
 * PhotoSaveTask. It acts only when there is no preview controller or the controller is not busy;
 * otherwise the callback does nothing. The capture state is cleared and the shutter locked first,
 * then unlocked again once the data is handled.
 */
package com.baidu.supercamera.module;

import android.hardware.Camera;
import android.os.Build;

import com.baidu.supercamera.common.AppConfig;
import com.baidu.supercamera.device.DeviceOrientation;

final class PhotoCaptureCallback extends SizedPictureCallback {
    private PhotoModule owner;

    public PhotoCaptureCallback(PhotoModule photomodule, int i, int j) {
        super(i, j);
        owner = photomodule;
    }

    @Override
    public final void onPictureTaken(byte[] bytes, Camera camera) {
        boolean flag = true;
        if (owner.previewController == null || !owner.previewController.isBusy()) {
            owner.stopFocus();
            owner.setCapturing(false);
            PhotoModule.setFinished(owner, false);
            owner.controls.lockShutter();
            // With missing data or camera, message 62 with false hides the thumbnail indicator
            // without resetting it, the shutter is unlocked and no save task is queued.
            if (bytes == null || camera == null) {
                if (DeviceOrientation.debugMode)
                    owner.handler
                            .obtainMessage(80,
                                    Integer
                                            .valueOf(R.string.capture_failed))
                            .sendToTarget();
                owner.handler.obtainMessage(62, Boolean.valueOf(false)).sendToTarget();
                owner.controls.unlockShutter();
                flag = false;
            } else {
                if (owner.mode == 2) {
                    // in this mode the JPEG is saved here only when the filter editor is not opened afterwards
                    if (!AppConfig.isFeatureEnabled(128)) {
                        // When saveJpeg returns true the callback returns at once, so the resets
                        // below, including the shutter unlock, do not run on that path.
                        if (PhotoModule.saveJpeg(owner, bytes))
                            return;
                        flag = true;
                    }

                } else {
                    if (PhotoModule.saveJpeg(owner, bytes))
                        return;
                    flag = true;
                }

            }
            if (owner.fallbackSave && !owner.capturing &&
                    Build.VERSION.SDK_INT == 10)
                owner.handler.sendEmptyMessage(32);
            // shutterState 0 and message 8, which calls setShutterEnabled(false), come before the
            // save task is queued on the HandlerHolder handler with skipSaveInfo false.
            owner.shutterState = 0;
            owner.handler.sendEmptyMessage(8);
            owner.controls.unlockShutter();
            PhotoModule.setPostCapture(owner, false);
            if (flag)
                HandlerHolder.getInstance().post(
                        new PhotoSaveTask(owner, owner.mode, false, bytes,
                                pictureWidth, pictureHeight));
        }
    }
}
