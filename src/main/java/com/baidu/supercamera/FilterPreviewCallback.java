package com.baidu.supercamera;

import android.hardware.Camera;

/**
 * 预览帧回调listener
 */
final class FilterPreviewCallback implements Camera.PreviewCallback {

    /**
     * 滤镜检测Activity
     */
    private LiveFilterDetectionActivity activity;

    /**
     * constructor
     *
     * @param activity LiveFilterDetectionActivity
     */
    FilterPreviewCallback(LiveFilterDetectionActivity activity) {
        super();

        this.activity = activity;
    }

    /**
     * 接收到camera回调的预览帧
     *
     * @param data 预览帧数据
     * @param c    camera
     */
    @Override
    public final void onPreviewFrame(final byte[] data, final Camera c) {

        // The same buffer is handed back to the camera below for the next frame, so setFrame has
        // to take what it needs before that buffer is reused.
        activity.previewView.setFrame(data);

        // 请求重新绘制
        activity.previewView.requestRender();

        // 归还缓冲区以便继续接收预览帧
        c.addCallbackBuffer(data);
    }
}
