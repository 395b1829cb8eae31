/*
 * Stores the surface texture on the module when the renderer creates it. If a camera is open,
 * preview state is -1 and module state is not 4, it starts the preview at once and posts message
 * 30.
 */
package com.baidu.supercamera.module;

import android.graphics.SurfaceTexture;

import cn.garrilix.lib.livefilter.CameraSTRenderer;

final class SurfaceTextureListener implements CameraSTRenderer.Observer {
    private PhotoModule module;

    SurfaceTextureListener(PhotoModule module) {
        this.module = module;
    }

    @Override
    public final void onSurfaceTextureCreated(SurfaceTexture surface) {
        this.module.surfaceTexture = surface;
        if (this.module.cameraDevice != null && -1 == this.module.previewState && 4 != this.module.moduleState) {
            this.module.startPreview();
            this.module.mainHandler.sendEmptyMessage(30);
        }
    }
}
