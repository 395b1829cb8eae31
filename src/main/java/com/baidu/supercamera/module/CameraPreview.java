/*
 * SurfaceView that connects the camera controller to its surface and, when a GL view is supplied,
 * sets up that view's renderer and per-frame buffer before starting the preview. surfaceChanged
 * and refreshPreview both run initPreview, which points the preview display at this holder,
 * computes a render rotation code from the camera orientation and facing, queues one frame-sized
 * buffer and registers the frame callback. surfaceDestroyed releases the camera, drops the
 * controller reference and detaches from the holder, so every later call returns early through its
 * null check.
 */
package com.baidu.supercamera.module;

import android.content.Context;
import android.graphics.ImageFormat;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import cn.garrilix.lib.livefilter.CameraGLSurfaceViewEx;
import cn.garrilix.lib.utils.LogUtils;

import com.baidu.supercamera.utils.ImageSaver;

public final class CameraPreview extends SurfaceView implements
        SurfaceHolder.Callback {
    private static final String TAG = "BaiduCameraPreview";

    private CameraController cameraWrapper;
    private SurfaceHolder holder;
    private CameraGLSurfaceViewEx glView;
    private Camera.PreviewCallback previewCallback;

    /**
     * Registers itself as the holder's callback, so the surface lifecycle drives when the camera
     * preview starts and stops.
     */
    public CameraPreview(Context context, CameraGLSurfaceViewEx glView, Camera.PreviewCallback previewCallback) {
        super(context);
        holder = this.getHolder();
        holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        holder.addCallback(this);
        cameraWrapper = CameraController.getInstance();
        this.glView = glView;
        this.previewCallback = previewCallback;
    }

    private void initPreview() {
        // Returns without starting anything once the camera has been released or the view has been
        // destroyed.
        if (cameraWrapper==null || cameraWrapper.isReleased()) return;
        LogUtils.e(TAG, "initPreview");
        cameraWrapper.clearErrorCallback(TAG);
        cameraWrapper.setPreviewDisplay(holder);

        if (glView!=null) {
            Camera.Size size = cameraWrapper.getPreviewSize();
            if (size != null) {
                LogUtils.e("MainActivity",
                        "initCameraGLSurfaceView--previewSize["
                                + size.width + "," + size.height
                                + "]");
                int previewWidth = size.width;
                int previewHeight = size.height;
                int previewFormat = cameraWrapper.getPreviewFormat();
                int previewBPP = ImageFormat.getBitsPerPixel(previewFormat);
                int orientation = cameraWrapper.getOrientation();
                boolean frontFacing = cameraWrapper.isFrontFacing();
                // map the camera orientation in degrees to the render's rotation code
                int renderOrientation;
                // For example a back camera at 90 degrees gets code 0 and a front camera at 90
                // gets 2; any angle outside 0, 90, 180 and 270 falls back to 0.
                switch (orientation) {
                    case 0:
                        renderOrientation = 3;
                        break;
                    case 90:
                        renderOrientation = frontFacing ? 2 : 0;
                        break;
                    case 180:
                        renderOrientation = 1;
                        break;
                    case 270:
                        renderOrientation = frontFacing ? 0 : 2;
                        break;
                    default:
                        renderOrientation = 0;
                        break;
                }
                glView.initCommonRender(getWidth(), getHeight(),
                        previewWidth, previewHeight, renderOrientation,
                        previewFormat, cameraWrapper.isFrontFacing());
                // One frame's worth of bytes: a 640x480 preview with a 12-bit format such as NV21
                // needs 640*480*12/8 = 460800 bytes.
                byte[] previewData = new byte[(previewWidth
                        * previewHeight * previewBPP) / 8];

                // The buffer is queued before the callback is registered, so a buffer is already
                // in place when the first frame arrives.
                cameraWrapper.addCallbackBuffer(previewData);
                cameraWrapper.setPreviewCallback(previewCallback, true);
            }
        }

        // Runs even without a GL view or preview size, so a plain preview still starts on the
        // surface.
        cameraWrapper.startPreview(TAG);
    }

    /**
     * When enableGlThread is true the GL view is resumed after the preview is rebuilt.
     */
    public final void refreshPreview(boolean enableGlThread) {
        LogUtils.e(TAG, "refresh");
        initPreview();
        if (enableGlThread) {
            if (glView != null)
                glView.onResume();
        }
        invalidate();
    }

    @Override
    public final void surfaceCreated(SurfaceHolder holder) {
    }

    @Override
    public final void surfaceChanged(SurfaceHolder holder, int format, int w, int h) {
        // Skips work when there is no surface yet or the camera is already gone.
        if (this.holder.getSurface() == null || cameraWrapper==null || cameraWrapper.isReleased()) {
            return;
        }

        LogUtils.e(TAG, "surfaceChanged");
        // Any failure to stop the preview is ignored so initPreview still rebuilds it with the new
        // surface size.
        try {
            cameraWrapper.stopPreview(TAG);
        } catch (Exception e) {
        }
        initPreview();
    }

    @Override
    public final void surfaceDestroyed(SurfaceHolder holder) {
        LogUtils.e(TAG, "surfaceDestroyed");
        LogUtils.e(TAG, "release");
        if (cameraWrapper!=null && !cameraWrapper.isReleased()) {
            LogUtils.e(TAG, "release - close camera and release camera");
            cameraWrapper.releaseCamera(TAG);
            cameraWrapper.clearCallbacks();
        }
        // Nulling the controller makes the later checks in initPreview and surfaceChanged return
        // early.
        cameraWrapper = null;
        if (this.holder != null) {
            // The surface is released only when ImageSaver reports no save in progress.
            if (!ImageSaver.isSaving() && this.holder.getSurface() != null) {
                LogUtils.e(TAG, "release - release surface");
                this.holder.getSurface().release();
            }
            LogUtils.e(TAG, "release - remove callback of holder");
            this.holder.removeCallback(this);
            this.holder = null;
        }
    }
}
