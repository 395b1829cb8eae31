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

/**
 * Saves one captured JPEG and, unless skipSaveInfo is set, records save statistics. The mode field
 * is the capture-time mode, while module.mode is read live when this runs.
 */
final class PhotoSaveTask implements Runnable {
    final PhotoModule module;
    private int mode;
    private boolean skipSaveInfo;
    private byte[] data;
    private int rotation;
    private int zoom;

    /**
     * k and l are stored as rotation and zoom and passed unchanged to saveImage and recordSave.
     */
    public PhotoSaveTask(PhotoModule photoModule,
                         int j,
                         boolean flag,
                         byte[] abyte0, int k, int l) {
        module = photoModule;
        mode = j;
        skipSaveInfo = flag;
        data = abyte0;
        rotation = k;
        zoom = l;
    }

    @Override
    public final void run() {
        String s = module.filterLabel;
        boolean flag = false;
        // The portrait flag is taken only when the live module mode is 0. Otherwise it stays
        // false.
        if (module.mode == 0) {
            flag = module.intelligentMode.isPortraitMode();
        }
        // The bytes are written to a file, and the filter editor opens only if the write
        // succeeded. Statistics below are still recorded either way.
        if (mode == 2 && AppConfig.isFeatureEnabled(128)) {
            String s1 = CameraDevice.generatePath(module.settings.saveDir);
            if (CameraDevice.checkFile(s1, data)) {
                module.handler.post(new OpenFiltersTask(this, s1));
            }
        } else if (BeautifyInfo.isBeautifyMode(mode)) {
            // The watermark's box is placed on the preview as shown, which its layer covers.
            int i = module.liveFilterView.getWidth();
            int j = module.liveFilterView.getHeight();
            FilterParams filterparams = null;
            WatermarkParams watermarkparams = null;
            // Without a watermark view, only filter params are sent. With an active filter and an
            // empty selected item, the same happens. With an inactive filter, both are null.
            if (module.watermarkView == null) {
                filterparams = FilterItem.toParams(module.filterManager.getSelectedItem());
            } else if (module.filterManager.isFilterActive()) {
                if (module.filterManager.getSelectedItem().isEmpty()) {
                    filterparams = FilterItem.toParams(module.filterManager.getSelectedItem());
                } else {
                    Bitmap bitmap = module.watermarkView.captureBitmap();
                    DragView dragview = module.watermarkView.getDragView();
                    if (dragview != null) {
                        int k = dragview.getLeft();
                        int l = dragview.getTop();
                        int i1 = dragview.getRight();
                        int j1 = dragview.getBottom();
                        // The watermark box uses the drag view's edges plus the preview size. No
                        // watermark is sent when there is no drag view.
                        watermarkparams = new WatermarkParams(bitmap, false, k, l, i1, j1, i, j);
                    }
                }
            }
            module.imageSaver.saveImage(data,
                    module.mode,
                    module.settings.saveDir,
                    module.mirrored,
                    module.settings.saveOriginal,
                    module.fallbackSave,
                    s, filterparams, watermarkparams, flag, rotation, zoom, skipSaveInfo);
        } else {
            module.imageSaver.saveImage(
                    data,
                    module.settings.saveDir,
                    mode, module.mirrored,
                    module.settings.saveOriginal,
                    module.fallbackSave, s, flag, rotation, zoom, skipSaveInfo);
        }
        if (!skipSaveInfo) {
            String s2 = null;
            String tip = null;
            int k1 = 0;
            if (module.mode == 0 && module.intelligentMode != null && module.intelligentMode.isEnabled()) {
                tip = module.intelligentMode.getIndicatorText();
                if (TextUtils.isEmpty(tip)) {
                    tip = module.activity.getString(0x7f0601e4);
                }
                s2 = module.intelligentMode.getModeLabel();
                // With an empty label, a fixed default label is used and the count stays 0.
                if (TextUtils.isEmpty(s2)) {
                    k1 = 0;
                    s2 = "\u8273\u4E3D";
                }
            } else if (BeautifyInfo.isFilterMode(mode)) {
                k1 = module.sceneCounter.getCount();
                if (module.labelView != null) {
                    s2 = module.labelView.getText().toString();
                } else {
                    s2 = "ERROR";
                }
            }
            String s3 = PhotoHelper.getSceneName();
            // Off mode always records the scene as "off".
            if (BeautifyInfo.isOffMode(mode)) {
                s3 = "off";
            }
            String s4 = null;
            if (BeautifyInfo.isBeautifyMode(mode)) {
                s4 = PhotoModule.getSceneTag(module);
            }
            module.statistics.recordSave(zoom, module.shotTag, s3,
                    module.controls.getFlashMode(),
                    mode, module.mirrored, s2,
                    module.controls.getSceneState(),
                    module.settings.sudokuEnabled, tip, k1, s4);
        }
    }
}
