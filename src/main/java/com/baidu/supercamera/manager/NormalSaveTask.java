/*
 * Saves a normal-mode shot without any filtering. save() stores the file through
 * saveFlipOriginalSync, deletes the source when the shot was flipped, and asks for a media scan
 * when no image id is found for the saved path. getOutputPath returns a flipped copy or renames
 * the temporary file. saveBitmapPhoto always returns null.
 */
package com.baidu.supercamera.manager;

import android.text.TextUtils;

import cn.garrilix.lib.file.ExifUtils;
import cn.garrilix.lib.file.ImageFile;

import com.baidu.supercamera.common.BeautifyInfo;
import com.baidu.supercamera.utils.Utility;

import java.io.File;

public final class NormalSaveTask extends SaveBean {

    private BeautifyManager beautifyManager;
	
    public NormalSaveTask(BeautifyManager manager, BeautifyInfo info) {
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
    	   Utility.logTrace("func save normal mode");
        File file = beautifyManager.getNewFile(info.path);
        // Work proceeds only for an existing file that is not empty.
        if (file != null && (file == null || file.length() != 0)) {
            if (null == info.exifInfo) {
                info.exifInfo = ExifUtils.getFileExifInfo(info.path);
            }
  
            String savePath = beautifyManager.saveFlipOriginalSync(info);
            if (info.flip) {
                // After a flipped save returns its own path, the source at info.path is deleted.
                beautifyManager.deleteImageFile(info.path);
            }
            String imageId = Utility.findImageIdByPath(BeautifyManager.mContext, savePath);
            // The file scan is requested only when no image id is found for savePath.
            if (TextUtils.isEmpty(imageId)) {
                ImageFile.fileScan(BeautifyManager.mContext, savePath, 0);
            }
        }
    }
    
    @Override
    public String getOutputPath() {
    		if (info.flip) {
    			return beautifyManager.saveFlipOriginalSync(info);
    		} else {
    			return beautifyManager.renameTMPtoOriginal(beautifyManager.getNewFile(info.path));
    		}

    }

}
