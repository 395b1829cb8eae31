/*
 * Wraps one android.hardware.Camera behind a lazily created shared instance and a static lock,
 * tracking three flags: whether a device is held (released), whether preview runs (previewStopped)
 * and whether face detection runs. openCamera acquires the device and applies display orientation.
 * setPreviewDisplay or setPreviewTexture, setPreviewCallback and addCallbackBuffer then configure
 * it, and startPreview and stopPreview toggle the preview together with face detection. Methods
 * that touch the device take the lock and check released first, so calls made while nothing is
 * open fall through quietly. releaseCamera stops preview, frees the device and puts every flag
 * back into its closed state.
 */
package com.baidu.supercamera.module;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.os.Build;
import android.view.SurfaceHolder;

import cn.garrilix.lib.utils.LogUtils;
import com.baidu.supercamera.common.AppConfig;
import com.baidu.supercamera.utils.ImageSaver;
import com.baidu.supercamera.utils.Utility;

import java.io.IOException;

public final class CameraController {
    /**
     * Static monitor guarding the camera handle and the released flag, shared by every instance
     * because it is static.
     */
    private static final Object lock = new Object();

    /**
     * Created on the first getInstance call; the constructor is public, so other instances can
     * exist beside it.
     */
    private static CameraController instance = null;

    private Camera camera;
    /**
     * Degrees passed to setDisplayOrientation in openCamera, as computed by
     * Utility.getPreviewRotation for the chosen facing.
     */
    private int orientation;
    private boolean frontFacing;
    /**
     * True while no device is held; openCamera sets it to the inverse of its success, and
     * releaseCamera and resetState set it back to true.
     */
    private boolean released;

    /**
     * Guard read by startPreview and stopPreview, so each acts only when the state actually
     * changes.
     */
    private boolean previewStopped;

    /**
     * True when face detection is not running; startPreview starts detection only from this state
     * and stopPreview stops it only from the opposite one.
     */
    private boolean faceDetectionStopped;
    /**
     * Gate for both face-detection branches; resetState, called from the constructor and from
     * releaseCamera, sets it to false after this initializer runs.
     */
    private boolean faceDetectionSupported = AppConfig.DISABLE_FACE_DETECTION;

    /**
     * Held here so clearCallbacks can drop it; it is installed on the device through
     * setPreviewCallbackWithBuffer.
     */
    private Camera.PreviewCallback previewCallback;
    private Camera.ErrorCallback errorCallback;
    private Camera.FaceDetectionListener faceListener;

    public static CameraController getInstance() {
        if (instance == null) {
            instance = new CameraController();
        }

        return instance;
    }

    public CameraController() {
        resetState();
    }

    /**
     * Puts every flag into the closed state, so after construction or release, preview and face
     * detection read as stopped and face detection as unsupported.
     */
    private void resetState() {
        released = true;
        previewStopped = true;
        faceDetectionStopped = true;
        faceDetectionSupported = false;
    }

    /**
     * Drops only the references held in this object; the device is not touched.
     */
    public final void clearCallbacks() {
        previewCallback = null;
        errorCallback = null;
        faceListener = null;
    }

    public final int getOrientation() {
        return orientation;
    }

    /**
     * Acts only when preview is marked stopped. Under the lock it starts the camera preview and,
     * if face detection is supported and not running, starts detection with no listener on the
     * device. A detection failure leaves faceDetectionStopped true without aborting preview, and a
     * preview failure is logged and swallowed. The tag only labels log lines.
     */
    public final void startPreview(String tag) {
        if (previewStopped) {
        	LogUtils.e(tag, "startPreview first ：stopPreview.");
            stopPreview(tag);
            LogUtils.e(tag, "startPreview first ：stopPreview successfully.");
	        LogUtils.e(tag, "startPreview second ：try to get synchronized LOCK.");
	        synchronized (lock) {
	            LogUtils.e(tag, "startPreview second ：get synchronized LOCK successfully.");
                if (!released) {
                    try {
                        LogUtils.e(tag, "startPreview third ：try to startPreview.");
                        camera.startPreview();
                        LogUtils.e(tag, "startPreview third ：startPreview successessfully.");
                        
                        LogUtils.e(tag, "startPreview fourth ：try to startFaceDetection.");
                        if (faceDetectionSupported && faceDetectionStopped) {
                            try {
                                camera.setFaceDetectionListener(null);
                                camera.startFaceDetection();
                                faceDetectionStopped = false;
                            } catch (Exception e) {
                                e.printStackTrace();
                                // Leaving the flag true lets a later startPreview try detection
                                // again.
                                faceDetectionStopped = true;
                            }
                        }
                        LogUtils.e(tag, "startPreview fourth ：startFaceDetection successessfully.");
                    } catch (Exception e) {
                        e.printStackTrace();
                        LogUtils.e(tag, "startPreview error ：" + e.getMessage());
                    }
                }
                // Set inside the lock even when no camera is open, so a following stopPreview
                // enters its block and only marks the preview stopped again.
                previewStopped = false;
            }
	        LogUtils.e(tag, "startPreview startPreview successessfully.");
        }
    }

    /**
     * Null holders are ignored. With a camera open, the surface is attached under the lock, and an
     * IOException is logged rather than thrown, so callers get no failure signal.
     */
    public final void setPreviewDisplay(SurfaceHolder holder) {
        if (holder != null) {
        	LogUtils.e("BaiduCameraPreview", "setPreviewDisplay ：try to get synchronized LOCK.");
            synchronized (lock) {
            	LogUtils.e("BaiduCameraPreview", "setPreviewDisplay ：get synchronized LOCK successfully.");
                if (!released) {
                    try {
                        camera.setPreviewDisplay(holder);
                        LogUtils.e("BaiduCameraPreview", "setPreviewDisplay successfully.");
                    } catch (IOException e) {
                        e.printStackTrace();
                        LogUtils.e("BaiduCamera", "Error: setPreviewDisplay failed because " + e.getMessage());
                    }
                }
            }
        }
    }

    /**
     * Same flow as setPreviewDisplay, but for a SurfaceTexture target; its log lines reuse the
     * setPreviewDisplay wording.
     */
    public final void setPreviewTexture(SurfaceTexture texture) {
        if (texture != null) {
        	LogUtils.e("BaiduCameraPreview", "setPreviewDisplay ：try to get synchronized LOCK.");
            synchronized (lock) {
            	LogUtils.e("BaiduCameraPreview", "setPreviewDisplay ：get synchronized LOCK successfully.");
                if (!released) {
                    try {
                        camera.setPreviewTexture(texture);
                        LogUtils.e("BaiduCameraPreview", "setPreviewDisplay successfully.");
                    } catch (IOException e) {
                        e.printStackTrace();
                        LogUtils.e("BaiduCamera", "Error: setPreviewDisplay failed because " + e.getMessage());
                    }
                }
            }
        }
    }

    public final void addCallbackBuffer(byte[] buffer) {
        synchronized (lock) {
            if (!released) {
                camera.addCallbackBuffer(buffer);
            }
        }
    }

    /**
     * Stores the callback before the released check, so it is kept even with no camera open, then
     * installs it in buffered mode; frames arrive only in buffers queued through
     * addCallbackBuffer.
     */
    public final void setPreviewCallback(Camera.PreviewCallback callback, boolean immediate) {
        previewCallback = callback;
        synchronized (lock) {
            if (!released) {
                camera.setPreviewCallbackWithBuffer(previewCallback);
            }
        }
    }

    /**
     * Returns true when a device was opened. Any held camera is released first. On API level 9 and
     * above, the id from ImageSaver.getCameraId for the requested facing is used, and
     * Camera.open() is the fallback when that id is -1. On success the rotation is applied and
     * frontFacing is recorded; on any exception a partly opened device is released and false is
     * returned.
     */
    public final boolean openCamera(Context context, boolean frontFacing) {
        boolean succeeded = true;

        // Release a previously opened camera first
        if (!isReleased()) {
            releaseCamera("BaiduCamera");
        }

        try {
            if (Build.VERSION.SDK_INT >= 9) {
                int pCameraId = ImageSaver.getCameraId(frontFacing);
                if (-1 != pCameraId) {
                    camera = Camera.open(pCameraId);
                } else {
                    camera = Camera.open();
                }
            } else {
                camera = Camera.open();
            }

            if (null == camera) {
                camera = null;
                succeeded = false;
            } else {
                orientation = Utility.getPreviewRotation(context, frontFacing);
                camera.setDisplayOrientation(orientation);
                this.frontFacing = frontFacing;
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (camera != null) {
                camera.release();
            }
            camera = null;
            succeeded = false;
        }

        // The only place where success clears released; a failed open leaves it true, so the
        // guarded methods skip the device.
        released = !succeeded;

        return succeeded;
    }

    /**
     * Stops preview, then detaches the error callback; returns false when no camera is open.
     */
    public final boolean clearErrorCallback(String tag) {
        boolean succeeded = false;
        stopPreview(tag);
        synchronized (lock) {
            if (!released) {
                camera.setErrorCallback(null);
                succeeded = true;
            }
        }
        return succeeded;
    }

    /**
     * Returns null when no camera is open or getParameters returns null.
     */
    public final Camera.Size getPreviewSize() {
        Camera.Size size = null;
        synchronized (lock) {
            if (!released) {
                Camera.Parameters pParams = camera.getParameters();
                if (pParams != null) {
                    size = pParams.getPreviewSize();
                }
            }
        }
        return size;
    }

    /**
     * Returns 0 when no camera is open, otherwise the current preview format.
     */
    public final int getPreviewFormat() {
        int format = 0;
        synchronized (lock) {
            if (!released) {
                Camera.Parameters pParams = camera.getParameters();
                if (pParams != null) {
                    format = pParams.getPreviewFormat();
                }
            }
        }
        return format;
    }

    public final boolean isReleased() {
        synchronized (lock) {
            return released;
        }
    }

    public final boolean isFrontFacing() {
        return frontFacing;
    }

    /**
     * Acts only when preview is marked running. It stops face detection first if it runs, then
     * cancels autofocus and stops preview, swallowing a RuntimeException. previewStopped is set
     * afterwards even if those calls failed or no camera was open.
     */
    public final void stopPreview(String tag) {
        if (!previewStopped) {
            synchronized (lock) {
                if (!released) {
                    // Stop the face detection
                    if (faceDetectionSupported && !faceDetectionStopped) {
                        try {
                            camera.stopFaceDetection();
                            faceDetectionStopped = true;
                        } catch (Exception e) {
                            e.printStackTrace();
                            // Keeping the flag false makes the next stopPreview try to stop
                            // detection again.
                            faceDetectionStopped = false;
                        }
                    }

                    try {
                        camera.cancelAutoFocus();
                        camera.stopPreview();
                    } catch (RuntimeException e) {
                        e.printStackTrace();
                    }
                }
                previewStopped = true;
            }
        }
    }

    /**
     * Stops preview first. Then, under the lock, it detaches the error and preview callbacks,
     * stops preview on the device and releases it. resetState runs afterwards even when nothing
     * was open.
     */
    public final void releaseCamera(String tag) {
        stopPreview(tag);
        synchronized (lock) {
            if (!released) {
                camera.setErrorCallback(null);
                camera.setPreviewCallbackWithBuffer(null);
                camera.stopPreview();
                camera.release();
                camera = null;
                released = true;
            }
        }
        // Reset state
        resetState();
    }
}
