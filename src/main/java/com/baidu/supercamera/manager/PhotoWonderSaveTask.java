/*
 * Saves the full-size photo-wonder image. save() reads EXIF, renders the source row by row into
 * the preview path's prefix plus the PHOTO_WONDER suffix, then updates or removes the preview. If
 * the viewer shows the preview, it is told to swap to the new file; otherwise the preview file is
 * deleted. saveBitmapPhoto and getOutputPath both return null.
 */
package com.baidu.supercamera.manager;

import android.net.Uri;
import android.text.TextUtils;

import cn.garrilix.lib.file.ExifUtils;
import cn.garrilix.lib.utils.LogUtils;

import com.baidu.supercamera.common.BeautifyInfo;
import com.baidu.supercamera.common.FileSuffix;
import com.baidu.supercamera.utils.FileUtils;

public final class PhotoWonderSaveTask extends SaveBean {

    private BeautifyManager beautifyManager;
    
    public PhotoWonderSaveTask(BeautifyManager manager, BeautifyInfo info) {
        super(manager);

        beautifyManager = manager;
        this.info = info;
    }
    
    @Override
    public String saveBitmapPhoto(boolean notification, boolean onlySaveOriginal) {
        return null;
    }
    
    @Override
    public void save() {
        try {
            info.exifInfo = ExifUtils.getFileExifInfo(info.path);
            String outPath = beautifyManager.getPathPreContent(info.previewPath) + FileSuffix.PHOTO_WONDER;
            // When the source has no file info, the row save is skipped but the preview is still
            // refreshed or deleted.
            if (!TextUtils.isEmpty(FileUtils.getFileInfo(info.path))) {
                Uri uriSrc = Uri.fromFile(beautifyManager.getNewFile(info.path));
                boolean result = beautifyManager.saveByRow(info.flip, info.label, uriSrc, outPath, info.jpegRotation, info.markInfo);
                LogUtils.d("BeautifyManager","save big pic ,and outPath is :" + outPath);
                // A failed row save returns before the preview is touched, so the preview file
                // stays.
                if (!result) {
                    return;
                }
            }

            String previewPath = info.previewPath;
            // A preview on screen is swapped for outPath rather than deleted.
            if (beautifyManager.mPhotoViewerListener != null
                    && beautifyManager.mPhotoViewerListener.isPathShowing(previewPath)) {
                beautifyManager.mPhotoViewerListener.notifyRefresh(previewPath, outPath);
                LogUtils.d("BeautifyManager",String.format("photowonder notifiyRefresh:%s",previewPath));
            } else {               
                beautifyManager.deleteImageFile(previewPath);
                LogUtils.d("BeautifyManager",String.format("deleteImageFile(previewPath):%s",previewPath));
            }

        } catch (NullPointerException ne) {
            ne.printStackTrace();
        } catch (Exception e) {
            // Every exception ends the save with only a log entry or stack trace; nothing is
            // rethrown to SaveThread.
            LogUtils.d("BeautifyManager", "photowonder save failed: " + e);
        }
    }

    @Override
    public String getOutputPath() {
    	    return null;
    }

}
