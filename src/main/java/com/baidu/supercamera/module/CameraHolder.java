/*
 * Process-wide holder that opens one camera at a time through CameraManager, keeps its parameters
 * and frees it either at once or through an idle check run on its own handler thread. The
 * constructor reads each camera's info once and records the first back-facing and first
 * front-facing ids, which the getters return. Every method that changes state is synchronized on
 * the instance, and CameraHolderHandler takes the same lock before calling releaseWhenIdle, so
 * opening, closing and the delayed release never interleave. A second openCamera while inUse is
 * still true is logged as a double open and passed to ImageSaver.assertTrue.
 */
package com.baidu.supercamera.module;

import android.hardware.Camera;
import android.os.Handler;
import android.os.HandlerThread;

import cn.garrilix.lib.utils.LogUtils;

import com.baidu.supercamera.utils.ImageSaver;

import java.io.IOException;
import java.text.SimpleDateFormat;

/**
 * Singleton that opens, keeps and releases the device camera.
 */
public final class CameraHolder {

    private static final String TAG = "CameraHolder";

    /**
     * Created lazily by getInstance and never reset in this class.
     */
    private static CameraHolder instance;

    private CameraDevice camera;
    private Camera.Parameters cameraParameters;

    private final int cameraCount;

    private final Camera.CameraInfo[] cameraInfos;

    private final Handler handler;

    /**
     * True from a successful openCamera until closeCamera or releaseWhenIdle clears it;
     * package-visible so CameraHolderHandler can read it while holding the holder's lock.
     */
    boolean inUse;
    /**
     * Milliseconds compared with System.currentTimeMillis in releaseWhenIdle; openCamera sets it
     * to 0, and with 0 that method takes the release branch.
     */
    private long idleSince;

    /**
     * -1 means no camera is open; the back and front ids also use -1 for none found.
     */
    private int currentCameraId = -1;

    private int backCameraId = -1;

    private int frontCameraId = -1;

    private static final SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");

    private CameraHolder() {
        HandlerThread ht = new HandlerThread("CameraHolder");
        ht.start();
        handler = new CameraHolderHandler(this, ht.getLooper());
        cameraCount = Camera.getNumberOfCameras();
        // With zero cameras cameraInfos stays null and both facing ids remain -1.
        if (cameraCount > 0) {
            cameraInfos = new Camera.CameraInfo[cameraCount];
            // A RuntimeException from getCameraInfo ends the loop and leaves the later entries
            // null, and the scan below skips null entries.
            try {
                for (int i = 0; i < cameraCount; i++) {
                    cameraInfos[i] = new Camera.CameraInfo();
                    Camera.getCameraInfo(i, cameraInfos[i]);
                }
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
        } else {
            cameraInfos = null;
        }
        if (cameraInfos != null && cameraInfos.length > 0) {
            // Only the first match per facing is kept: with facings back, front, back the ids
            // become 0 and 1, and index 2 is ignored.
            for (int i = 0; i < cameraCount; i++) {
                if (cameraInfos[i] != null) {
                    if (backCameraId == -1 && cameraInfos[i].facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
                        backCameraId = i;
                    } else if (frontCameraId == -1 && cameraInfos[i].facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                        frontCameraId = i;
                    }
                }
            }
        }
    }


    public static synchronized CameraHolder getInstance() {
        if (instance == null) {
            instance = new CameraHolder();
        }
        return instance;
    }

    public synchronized CameraDevice openCamera(int cameraId) throws CameraOpenException {

        if (inUse) {
            LogUtils.e(TAG, "double open");
        }
        ImageSaver.assertTrue(!inUse);

        // Any camera still held is released before the new open, and currentCameraId drops to -1
        // until the open succeeds.
        if (camera != null) {
            camera.release();
            camera = null;
            currentCameraId = -1;
        }

        if (camera == null) {
            try {
                LogUtils.d(TAG, "open camera " + cameraId);
                // A RuntimeException from the open is wrapped in the checked CameraOpenException,
                // leaving currentCameraId at -1.
                camera = CameraManager.getInstance().openCamera(cameraId);
                currentCameraId = cameraId;
            } catch (RuntimeException e) {
                LogUtils.e(TAG, "fail to connect Camera" + e.getMessage());
                throw new CameraOpenException(e);
            }
            // CameraManager.openCamera returns null when Camera.open gives no camera, so
            // parameters are read only from a real device.
            if (camera != null) {
                cameraParameters = camera.getParameters();
            }
        } else {
            try {
                camera.reconnect();
            } catch (IOException e) {
                LogUtils.e(TAG, "reconnect failed.");
                throw new CameraOpenException(e);
            }
            camera.setParameters(cameraParameters);
        }

        inUse = true;
        // Cancels any pending idle-release message so it cannot free the camera that is about to
        // be returned.
        handler.removeMessages(1);
        idleSince = 0;
        return camera;
    }

    /**
     * Releases at once and clears the parameters and current id, so isFrontCameraOpened returns
     * false afterwards.
     */
    public synchronized void closeCamera() {
        if (camera != null) {
            handler.removeMessages(1); //if it idled, remove it
            inUse = false;
            camera.release();
            camera = null;
            cameraParameters = null;
            currentCameraId = -1;
        }
    }

    /**
     * If the current time is before idleSince, stops the preview once, clears inUse and re-posts
     * message 1 for the time left (idleSince 5000 ms ahead gives a 5000 ms delay, after which the
     * handler calls back here); otherwise releases the camera now.
     */
    public synchronized void releaseWhenIdle() {
        if (camera != null) {
            long now = System.currentTimeMillis();
            if (now < idleSince) {
                if (inUse) {
                    inUse = false;
                    camera.stopPreview();
                }
                long nextIdlePoint = idleSince - now;
                handler.sendEmptyMessageDelayed(1, nextIdlePoint);
            } else {
                inUse = false;
                camera.release();
                camera = null;
                cameraParameters = null;
                currentCameraId = -1;
            }
        }
    }

    public int getBackCameraId() {
        return backCameraId;
    }

    public int getFrontCameraId() {
        return frontCameraId;
    }

    public boolean isFrontCameraOpened() {
        // The -1 check keeps this false when no camera is open, even on a device whose
        // frontCameraId is also -1.
        return currentCameraId != -1 && currentCameraId == frontCameraId;
    }

    public int getBackCameraIdWithLog() {
        int cameraId = -1;
        if (backCameraId != -1) {
            LogUtils.i("java_dev", "camera cameraId." + backCameraId);
            cameraId = backCameraId;
        }
        return cameraId;
    }

    public boolean hasBothCameras() {
        return -1 != backCameraId && -1 != frontCameraId;
    }
}
