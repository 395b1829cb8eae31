/*
 * Saves a captured JPEG and then records statistics for the shot. The mode passed in chooses the
 * save path, while the intelligent-scene checks read the module's current mode. Mode 2 with
 * feature 128 writes the raw file and posts OpenFiltersTask to the module handler; beautify modes
 * save with filter or watermark parameters; all other modes use the plain saveImage overload.
 * Statistics are skipped when skipSaveInfo is true.
 */
package com.baidu.supercamera.module;

import android.graphics.Bitmap;
import android.text.TextUtils;

import com.baidu.supercamera.common.AppConfig;
import com.baidu.supercamera.common.BeautifyInfo;
import com.baidu.supercamera.common.FilterItem;
import com.baidu.supercamera.common.FilterParams;
import com.baidu.supercamera.module.camera.PhotoHelper;
import com.baidu.supercamera.water.DragView;
import com.baidu.supercamera.water.model.WatermarkParams;

final class PhotoSaveTask implements Runnable {
    final PhotoModule module;
    private int mode;
    private boolean skipSaveInfo;
    private byte[] data;
    private int rotation;
    private int zoom;

    /**
     * rotation and zoom are stored and passed unchanged to saveImage and recordSave.
     */
    public PhotoSaveTask(PhotoModule module,
                         int mode,
                         boolean skipSaveInfo,
                         byte[] data, int rotation, int zoom) {
        this.module = module;
        this.mode = mode;
        this.skipSaveInfo = skipSaveInfo;
        this.data = data;
        this.rotation = rotation;
        this.zoom = zoom;
    }

    @Override
    public final void run() {
        String filterLabel = module.filterLabel;
        boolean portrait = false;
        // Portrait detection applies only while the module is in mode 0; other modes save with
        // portrait false.
        if (module.mode == 0) {
            portrait = module.intelligentMode.isPortraitMode();
        }
        if (mode == 2 && AppConfig.isFeatureEnabled(128)) {
            String path = CameraDevice.generatePath(module.settings.saveDir);
            // The editor is opened only when checkFile returns true, through OpenFiltersTask
            // posted to module.handler.
            if (CameraDevice.checkFile(path, data)) {
                module.handler.post(new OpenFiltersTask(this, path));
            }
        } else if (BeautifyInfo.isBeautifyMode(mode)) {
            // The watermark's box is placed on the preview as shown, which its layer covers.
            int previewWidth = module.liveFilterView.getWidth();
            int previewHeight = module.liveFilterView.getHeight();
            FilterParams filterparams = null;
            WatermarkParams watermarkparams = null;
            // Without a watermark view only filter parameters are built. With one, an active
            // filter whose selected item is empty still gives filter parameters, and a non-empty
            // item gives watermark parameters from the captured bitmap and the drag view's bounds,
            // if the drag view exists. An inactive filter leaves both null.
            if (module.watermarkView == null) {
                filterparams = FilterItem.toParams(module.filterManager.getSelectedItem());
            } else if (module.filterManager.isFilterActive()) {
                if (module.filterManager.getSelectedItem().isEmpty()) {
                    filterparams = FilterItem.toParams(module.filterManager.getSelectedItem());
                } else {
                    Bitmap bitmap = module.watermarkView.captureBitmap();
                    DragView dragview = module.watermarkView.getDragView();
                    if (dragview != null) {
                        int left = dragview.getLeft();
                        int top = dragview.getTop();
                        int right = dragview.getRight();
                        int bottom = dragview.getBottom();
                        watermarkparams = new WatermarkParams(bitmap, false, left, top, right, bottom, previewWidth, previewHeight);
                    }
                }
            }
            module.imageSaver.saveImage(data,
                    module.mode,
                    module.settings.saveDir,
                    module.mirrored,
                    module.settings.saveOriginal,
                    module.fallbackSave,
                    filterLabel, filterparams, watermarkparams, portrait, rotation, zoom, skipSaveInfo);
        } else {
            module.imageSaver.saveImage(
                    data,
                    module.settings.saveDir,
                    mode, module.mirrored,
                    module.settings.saveOriginal,
                    module.fallbackSave, filterLabel, portrait, rotation, zoom, skipSaveInfo);
        }
        // In mode 0 with intelligent mode enabled, the tip and label come from it: an empty tip
        // falls back to a default string, and an empty label falls back to a fixed label. Filter
        // modes take the scene count and the label view's text, or "ERROR" when there is no label
        // view.
        if (!skipSaveInfo) {
            String label = null;
            String tip = null;
            int sceneCount = 0;
            if (module.mode == 0 && module.intelligentMode != null && module.intelligentMode.isEnabled()) {
                tip = module.intelligentMode.getIndicatorText();
                if (TextUtils.isEmpty(tip)) {
                    tip = module.activity.getString(R.string.intelligent_default_tip);
                }
                label = module.intelligentMode.getModeLabel();
                if (TextUtils.isEmpty(label)) {
                    sceneCount = 0;
                    label = "\u8273\u4E3D";
                }
            } else if (BeautifyInfo.isFilterMode(mode)) {
                sceneCount = module.sceneCounter.getCount();
                if (module.labelView != null) {
                    label = module.labelView.getText().toString();
                } else {
                    label = "ERROR";
                }
            }
            String sceneName = PhotoHelper.getSceneName();
            // Off modes report the scene name as "off", and the scene tag is computed only for
            // beautify modes.
            if (BeautifyInfo.isOffMode(mode)) {
                sceneName = "off";
            }
            String sceneTag = null;
            if (BeautifyInfo.isBeautifyMode(mode)) {
                sceneTag = PhotoModule.getSceneTag(module);
            }
            module.statistics.recordSave(zoom, module.shotTag, sceneName,
                    module.controls.getFlashMode(),
                    mode, module.mirrored, label,
                    module.controls.getSceneState(),
                    module.settings.sudokuEnabled, tip, sceneCount, sceneTag);
        }
    }
}
