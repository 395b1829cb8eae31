package com.baidu.supercamera.manager;

import android.graphics.Bitmap;
import android.net.Uri;

import cn.garrilix.lib.file.OtherException;
import cn.garrilix.lib.file.SDCardFullException;
import cn.garrilix.lib.filters.FilterFactory;
import cn.garrilix.lib.utils.LogUtils;

import com.baidu.statistics.LogStoreUtils;
import com.baidu.supercamera.common.AppConfig;
import com.baidu.supercamera.common.BeautifyInfo;
import com.baidu.supercamera.common.FileSuffix;
import com.baidu.supercamera.utils.ImageSaver;
import com.baidu.supercamera.utils.Utility;

import java.io.FileNotFoundException;

/**
 * Task for the food scene. It applies one label filter and a mark or the watermark material, with
 * no smoothing.
 */
public final class FoodSceneSaveTask extends OriginalSaveBean {

    private BeautifyManager beautifyManager;
    
    public FoodSceneSaveTask(BeautifyManager manager, BeautifyInfo info) {
        super(manager);
        beautifyManager = manager;
        this.info = info;
    }
    
    @Override
    public String saveBitmapPhoto(boolean notification, boolean onlySaveOriginal) {
    		Utility.logTrace("func savebitmapphoto food scene");
        String savePath = "";
        try {
            // The sample is always loaded with notification true, whatever the caller passed.
            final boolean t = true;
            Bitmap exportBitmap = beautifyManager.getTargetSizeBitmapSample(info, t);
            LogUtils.d("BeautifyManager",String.format("bm size is : %d,%d",exportBitmap.getWidth(),exportBitmap.getHeight()));
            Bitmap outputBitmap = FilterFactory.createOneKeyFilter(BeautifyManager.mContext, info.label)
                    .apply(BeautifyManager.mContext, exportBitmap);
            // The path is prepared only after filtering. A failure before this line returns the
            // empty string, as does a later save failure; a later out-of-memory failure returns
            // the prepared path. No failure here broadcasts an IO error.
            savePath = prepareSavePath(notification, onlySaveOriginal, false);
            outputBitmap = hasMaterial() ? beautifyManager.addMaterial(info, outputBitmap, info.screenOrientation, false)
                    : beautifyManager.mark(outputBitmap, info.markInfo);
            ImageSaver.saveImage(BeautifyManager.mContext,
                    outputBitmap, savePath, AppConfig.getOutputWidth(), AppConfig.getOutputHeight(), info.exifInfo,
                    true);
            Utility.logTrace("func savebitmapphoto food scene over");
        } catch (OutOfMemoryError oom) {
            oom.printStackTrace();
            LogStoreUtils.storeInfo("", "",
                    "scene food mode saveBitmap out of memory:" + oom.getMessage());
        } catch (FileNotFoundException fnfe) {
            fnfe.printStackTrace();
            savePath = "";
        } catch (OtherException oe) {
            oe.printStackTrace();
            savePath = "";
        } catch (SDCardFullException sde) {
            sde.printStackTrace();
            savePath = "";
        }
        
        return savePath;
    }

    @Override
    public void save() {
        super.save();
    }
    
    @Override
    public void saveOutputForCpu(boolean saveOutput) {
    	Utility.logTrace("func getOutputForCpu scene mode");
        // Row saving happens only when saveOutput is true. Otherwise nothing is written. A material
        // is drawn on the whole bitmap instead.
        if (saveOutput && hasMaterial()) {
            saveBitmapPhoto(false, false);
        } else if (saveOutput) {
            String out = beautifyManager.getPathPreContent(info.path)
                   + (info.flip ? FileSuffix.FILENAME_POST_SUFFIX_BEAUTIFY_FLIP : FileSuffix.FILENAME_POST_SUFFIX_BEAUTIFY);
            Uri uriSrc = Uri.fromFile(beautifyManager.getNewFile(info.path));
            beautifyManager.saveByRow(info.flip, info.label, uriSrc, out, info.jpegRotation, info.markInfo);
        }
        Utility.logTrace("func getOutputForCpu scene mode over");
    }

    @Override
    public String getSavedPath() {
        return saveBitmapPhoto(true, false);
    }
}
