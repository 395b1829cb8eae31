/*
 * A save job that writes a filtered copy of the capture under the beautify name and, if the
 * capture has a material, saves it again with the material drawn on. It then scans the file and
 * removes a .tmp source. outputPath is set only when the row-by-row save succeeds.
 */
package com.baidu.supercamera.manager;

import android.graphics.Bitmap;
import android.net.Uri;

import cn.garrilix.lib.file.ImageFile;

import com.baidu.supercamera.common.AppConfig;
import com.baidu.supercamera.common.BeautifyInfo;
import com.baidu.supercamera.common.FileSuffix;
import com.baidu.supercamera.utils.ImageSaver;

/**
 * Poster mode and a live-filter capture: the full-size capture goes through its filter row by row
 * with the date poster drawn on it, then gets the watermark material.
 */
public final class PosterSaveBean extends SaveBean {

    /**
     * Stays empty until a save succeeds.
     */
    String outputPath = "";

    public PosterSaveBean(BeautifyManager manager, BeautifyInfo info) {
        super(manager);
        this.info = info;
    }

    @Override
    public String saveBitmapPhoto(boolean notification, boolean onlySaveOriginal) {
        // This job offers no bitmap save, so getOutputPath is overridden below to run save
        // instead.
        return null;
    }

    @Override
    public void save() {
        String out = manager.getPathPreContent(info.path)
                + (info.flip ? FileSuffix.FILENAME_POST_SUFFIX_BEAUTIFY_FLIP
                        : FileSuffix.FILENAME_POST_SUFFIX_BEAUTIFY);
        // The capture is read from the new file for info.path and written to out with the given
        // rotation and mark info.
        if (manager.saveByRow(info.flip, info.label, Uri.fromFile(manager.getNewFile(info.path)),
                out, info.jpegRotation, info.markInfo)) {
            outputPath = out;
            // A watermark material is drawn over the saved photo.
            if (hasMaterial()) {
                // A failure in this step is only printed. The row-saved photo stays as it is and
                // is still scanned.
                try {
                    // Sample size 1 reloads the full photo. It is copied to a mutable ARGB_8888
                    // bitmap so the material can be drawn on it.
                    Bitmap photo = manager.getScaleSizeBitmapSampleFromFile(out, false, 1).copy(Bitmap.Config.ARGB_8888, true);
                    ImageSaver.saveImage(BeautifyManager.mContext, manager.addMaterial(info, photo, info.screenOrientation, false),
                            out, AppConfig.getOutputWidth(), AppConfig.getOutputHeight(), info.exifInfo, true);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            ImageFile.fileScan(BeautifyManager.mContext, out, 0);
        }
        if (info.path.contains(".tmp")) {
            manager.deleteImageFile(info.path);
        }
    }

    @Override
    public String getOutputPath() {
        // Each call runs the whole save again. The result is empty if no save has succeeded.
        save();
        return outputPath;
    }
}
