/*
 * Renders a self-mode shot. saveBitmapPhoto prepares the path, loads a sampled bitmap, may write
 * an untouched copy after an earlier write failure, smooths the image under LOCK_SMOOTH, applies
 * the label filter, draws material or the mark, saves, then recycles the bitmap. It returns the
 * path on success and null on any caught failure. getOutputPath skips rendering for the "original"
 * label: it flips or renames the temporary file and reports the result to CameraDevice. Other
 * labels render through saveBitmapPhoto.
 */
package com.baidu.supercamera.manager;

import android.graphics.Bitmap;
import android.text.TextUtils;

import cn.garrilix.lib.file.OtherException;
import cn.garrilix.lib.file.SDCardFullException;
import cn.garrilix.lib.filters.FilterFactory;
import cn.garrilix.lib.utils.LogUtils;

import com.baidu.statistics.LogStoreUtils;
import com.baidu.supercamera.common.AppConfig;
import com.baidu.supercamera.common.BeautifyInfo;
import com.baidu.supercamera.common.FileSuffix;
import com.baidu.supercamera.module.CameraDevice;
import com.baidu.supercamera.utils.ImageSaver;
import com.baidu.supercamera.utils.Utility;
import com.baidu.supercamera.water.material.MaterialInfo;

import java.io.FileNotFoundException;

public final class SelfSaveTask extends OriginalSaveBean {

    private BeautifyManager beautifyManager;

    public SelfSaveTask(BeautifyManager manager, BeautifyInfo info) {
        super(manager);

        beautifyManager = manager;
        this.info = info;
    }

    @Override
    public String saveBitmapPhoto(boolean notification, boolean onlySaveOriginal) {
        Utility.logTrace("func savebitmapphoto self");
        // The path is prepared before the try block with isOrigin false, so every self save uses
        // the same kind of path.
        String savePath = prepareSavePath(notification, onlySaveOriginal, false);
        LogUtils.d("BeautifyManager", "save pic path is :" + savePath);
        boolean result = true;
        Bitmap bitmap = null;
        Bitmap outputBitmap = null;
        try {
            bitmap = beautifyManager.getTargetSizeBitmapSample(info, notification);

            // 保存原图
            if (onlySaveOriginal && info.writeFail) {
            		if ( bitmap != null ) {
            			// The original copy is named with the path prefix plus the ORIGINAL
            			// suffix.
            			String originPath = beautifyManager.getPathPreContent(info.path) + FileSuffix.ORIGINAL;
            			ImageSaver.saveImage(BeautifyManager.mContext, bitmap
    	        				,originPath, AppConfig.getOutputWidth(), AppConfig.getOutputHeight(), info.exifInfo,
    	                        true);
            		}
            }
            
            synchronized (BeautifyManager.LOCK_SMOOTH) {
                // For "original", smoothing is skipped, yet the label step below still runs
                // "original" through createOneKeyFilter.
                if (!"original".equals(info.label)) {
                    outputBitmap = FilterFactory
                            .createOneKeyFilter(BeautifyManager.mContext, "bmopi")
                            .apply(BeautifyManager.mContext, bitmap);
                    bitmap = outputBitmap;
                }
            }

            // The "justsmooth" label stops after smoothing. For example, "justsmooth" yields only
            // the "bmopi" result.
            if (!"justsmooth".equals(info.label)) {
                Utility.logTrace("func savebitmapphoto self use filter");
                outputBitmap = FilterFactory.createOneKeyFilter(
                        BeautifyManager.mContext, info.label).apply(BeautifyManager.mContext, bitmap);
                bitmap = outputBitmap;
            }
            MaterialInfo materialInfo = info.material;
            // Material is drawn when either a sticker or a frame is set; otherwise the mark is
            // drawn.
            boolean isNeedDrawMaterial = (materialInfo == null || (materialInfo.sticker == null && materialInfo.frame == null)) ? false
                    : true;
            if (isNeedDrawMaterial) {
                LogUtils.d("CameraApp","has materaial");
                bitmap = beautifyManager.addMaterial(info, bitmap, info.screenOrientation, false);
            } else {
            	LogUtils.d("CameraApp","no materaial");
                bitmap = beautifyManager.mark(bitmap, info.markInfo);
            }
            ImageSaver.saveImage(BeautifyManager.mContext, bitmap, savePath,
                    AppConfig.getOutputWidth(), AppConfig.getOutputHeight(), info.exifInfo, true);
            if(null != bitmap){
	            	// Only the final bitmap is recycled. It is recycled after saving, because
	            	// ImageSaver still reads it until then.
	            	bitmap.recycle();
	            	bitmap = null;
            }
            result = true;
            Utility.logTrace("func savebitmapphoto self over");
        } catch (OutOfMemoryError oom) {
            oom.printStackTrace();
            // Any caught failure sets result to false, so null is returned even though savePath
            // was prepared.
            result = false;
            LogStoreUtils.storeInfo("", "",
                    "self saveBitmap outof memory:" + oom.getMessage());
        } catch (FileNotFoundException fne) {
            fne.printStackTrace();
            result = false;
        } catch (OtherException oe) {
            oe.printStackTrace();
            // OtherException and SDCardFullException broadcast an IO error. A full card is also
            // stored in the statistics log.
            beautifyManager.sendBroadCastWhenIOE(notification);
            result = false;
        } catch (SDCardFullException se) {
            se.printStackTrace();
            beautifyManager.sendBroadCastWhenIOE(notification);
            LogStoreUtils.storeInfo("", "",
                    "self saveBitmap sdcardfull:" + se.getMessage());
            result = false;
        } 
        return result?savePath:null;
    }

    @Override
    public void save() {
        super.save();
    }
    
    @Override
    public void saveOutputForCpu(boolean saveOutput) {
    	Utility.logTrace("func getOutputForCpu self mode");
       // A false saveOutput becomes an original-only save, so an untouched copy is written if a
       // write failed before.
       saveBitmapPhoto(false, !saveOutput);
       Utility.logTrace("func getOutputForCpu over");
    }

    @Override
    public String getSavedPath() {
        return saveBitmapPhoto(true, false);
    }

    @Override
    public String getOutputPath() {
        if ("original".equals(info.label)) {
            String finalPath = "";
            // A flipped original is flipped with the mark flag false. An unflipped one is renamed
            // from the temporary file.
            if (info.flip) {
                finalPath = beautifyManager.saveFlipOriginalSyncWithMark(info,false);
            } else {
                finalPath = beautifyManager.renameTMPtoOriginal(beautifyManager
                        .getNewFile(info.path));
            }
            // CameraDevice is told about the original only when info.path is not empty.
            if (!TextUtils.isEmpty(info.path)) {
                CameraDevice.onOriginalSaved(info.path);
            }
            return finalPath;
        } else {
            return saveBitmapPhoto(false, false);
        }
    }

}
