/*
 * Background thread that opens the camera for the owning PhotoModule and takes it through setup,
 * reporting progress to the owner's handler by message code. It resolves a camera id if none is
 * set and tries to open the camera twice. It then reads the parameters and waits on surfaceReady
 * before initializing the camera and zoom, and waits on cameraReady before setting state 0 and
 * posting message 1. Preview setup and capture initialization follow. cancel sets a volatile flag
 * that is checked between steps and interrupts the thread.
 */
package com.baidu.supercamera.module;

import android.os.SystemClock;

import com.baidu.supercamera.camera.CameraInfoHelper;
import com.baidu.supercamera.utils.ImageSaver;

/**
 * Background initialization of the photo module
 */
final class PhotoLoadThread extends Thread {
    /** Hosted module */
    private PhotoModule owner;

    /**
     * Volatile, so the flag set by cancel on another thread is seen at each check.
     */
    private volatile boolean cancelled;

    PhotoLoadThread(PhotoModule module) {
        owner = module;
    }

    public void cancel() {
        cancelled = true;
        interrupt();
    }

    @Override
    public void run() {
        try {
            if (cancelled) {
                return;
            }

            // -1 means no id has been chosen yet; the lookup honours preferFrontCamera.
            if (-1 == owner.cameraId) {
                owner.cameraInfos = CameraInfoHelper.getCameraInfos();
                owner.cameraId = CameraInfoHelper.findCameraId(owner.cameraInfos, owner.preferFrontCamera);
            }
            owner.cameraDevice = ImageSaver.openCamera(owner.activity, owner.cameraId);

            // Try once more when the first attempt returns null
            if (owner.cameraDevice == null) {
                owner.cameraDevice = ImageSaver.openCamera(owner.activity, owner.cameraId);
            }

            // Both attempts returned null, so message 2 is posted, the same code sent for
            // CameraOpenException.
            if (owner.cameraDevice == null) {
                owner.handler.sendEmptyMessage(2);
            } else {
                owner.cameraParameters = owner.cameraDevice.getParameters();
                owner.surfaceReady.block();

                owner.initializeCamera();
                owner.initializeZoom();
                if (cancelled) {
                    return;
                }

                owner.cancelAutoFocus();

                owner.cameraReady.block();

                owner.cameraState = 0;
                owner.handler.sendEmptyMessage(1);

                if (cancelled) {
                    return;
                }

                owner.setupPreview();

                // initializeCapture and message 4 are skipped when the preview state is 1.
                if (1 != owner.getPreviewState()) {
                    owner.initializeCapture();
                    owner.handler.sendEmptyMessage(4);
                }

                owner.startTime = SystemClock.uptimeMillis();
                owner.handler.sendEmptyMessage(5);
            }
        } catch (CameraOpenException e1) {
            owner.handler.sendEmptyMessage(2);
        } catch (CameraStateException e2) {
            owner.handler.sendEmptyMessage(3);
        }
    }
}
