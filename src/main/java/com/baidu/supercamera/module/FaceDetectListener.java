/*
 * Receives face detection results from the camera and passes them to the module's face overlay, or
 * clears the overlay while face frames are hidden. For camera id 0 with a tracker present, it also
 * tells the tracker whether a face counts as detected.
 */
package com.baidu.supercamera.module;

import android.hardware.Camera;

import com.baidu.supercamera.utils.DeviceUtils;

final class FaceDetectListener implements Camera.FaceDetectionListener {
    private PhotoModule module;

    FaceDetectListener(PhotoModule module) {
        this.module = module;
    }

    @Override
    public final void onFaceDetection(Camera.Face[] faces, Camera camera) {
        if (this.module.hideFaceFrames) {
            this.module.faceView.setFaces(null);
        } else {
            this.module.faceView.setFaces(faces);
        }
        if (this.module.faceTracker != null && this.module.cameraId == 0) {
            boolean hasFace = faces != null && faces.length > 0;
            if (hasFace) {
                // The first face counts only with a score of at least 50, unless the device flag
                // says to ignore scores; a score of 40 gives false.
                hasFace = !DeviceUtils.ignoreFaceScore ? faces[0].score >= 50 : true;
            }
            // While tracking runs and is enabled, a detected face locks focus; otherwise the
            // tracker only records the detection state.
            if (!this.module.trackingPaused && this.module.faceTracker.isEnabled()) {
                this.module.faceTracker.setFocusLocked(hasFace);
            } else {
                this.module.faceTracker.setFaceDetected(hasFace);
            }
        }
    }
}
