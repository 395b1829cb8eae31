package com.baidu.supercamera.camera;

import android.hardware.Camera;

/**
 * Infos of the device's cameras and the choice of the one to open
 */
public final class CameraInfoHelper {

    public static Camera.CameraInfo[] getCameraInfos() {
        Camera.CameraInfo[] infos = new Camera.CameraInfo[Camera.getNumberOfCameras()];
        for (int i = 0; i < infos.length; i++) {
            infos[i] = new Camera.CameraInfo();
            Camera.getCameraInfo(i, infos[i]);
        }
        return infos;
    }

    /**
     * @return the first camera facing the preferred way, else camera 0
     */
    public static int findCameraId(Camera.CameraInfo[] infos, boolean preferFront) {
        int facing = preferFront ? Camera.CameraInfo.CAMERA_FACING_FRONT : Camera.CameraInfo.CAMERA_FACING_BACK;
        for (int i = 0; i < infos.length; i++) {
            if (infos[i].facing == facing) {
                return i;
            }
        }
        return 0;
    }
}
