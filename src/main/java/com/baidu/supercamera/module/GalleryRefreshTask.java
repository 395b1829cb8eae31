/*
 * Posted to the HandlerHolder handler when the preview starts (message 4). It applies the module's
 * camera parameters through CameraParamUtils, then refreshes the gallery with the activity as
 * Context.
 */
package com.baidu.supercamera.module;

import android.content.Context;

import com.baidu.supercamera.utils.CameraParamUtils;
import com.baidu.supercamera.utils.GalleryUtils;

final class GalleryRefreshTask implements Runnable {
    private PhotoModuleHandler owner;

    GalleryRefreshTask(PhotoModuleHandler handler) {
        owner = handler;
    }

    @Override
    public final void run() {
        CameraParamUtils.applyParameters(owner.module.parameters);
        GalleryUtils.getInstance().refreshGallery((Context) owner.module.activity);
    }
}
