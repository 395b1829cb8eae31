/*
 * Turns an intelligent-mode shot into a finished JPEG. saveBitmapPhoto loads a sampled bitmap and
 * may write an untouched copy. It smooths the image when a face was found, applies the label
 * filter, then draws the sticker or frame material, or else the mark, and writes the result
 * through ImageSaver. getSavedPath and most saveOutputForCpu calls go through that method. The
 * exception is a CPU save with no face and no material, which hands the file to
 * beautifyManager.saveByRow. Smoothing holds BeautifyManager.LOCK_SMOOTH, the same lock
 * SelfSaveTask takes for its smoothing step.
 */
package com.baidu.supercamera.manager;

import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;

import cn.garrilix.lib.file.OtherException;
import cn.garrilix.lib.file.SDCardFullException;
import cn.garrilix.lib.filters.FilterFactory;
import cn.garrilix.lib.utils.LogUtils;

import com.baidu.statistics.LogStoreUtils;
import com.baidu.supercamera.common.AppConfig;
import com.baidu.supercamera.common.BeautifyInfo;
import com.baidu.supercamera.common.FileSuffix;
import com.baidu.supercamera.utils.FileUtils;
import com.baidu.supercamera.utils.ImageSaver;
import com.baidu.supercamera.utils.Utility;
import com.baidu.supercamera.water.material.MaterialInfo;

import java.io.FileNotFoundException;

public final class IntelligentSaveTask extends OriginalSaveBean {
    private BeautifyManager beautifyManager;

    public IntelligentSaveTask(BeautifyManager manager, BeautifyInfo info) {
        super(manager);

        beautifyManager = manager;
        this.info = info;
    }

    @Override
    public String getSavedPath() {
        return saveBitmapPhoto(true, false);
    }

    @Override
    public String saveBitmapPhoto(boolean notification, boolean onlySaveOriginal) {
        LogUtils.d("BeautifyManager", "func saveBitmapPhoto");
        Utility.logTrace("func savebitmapphoto intelligent");
       
        String tmpPath = null;
        MaterialInfo mi = info.material;
        // isOrigin is true only when there is neither a sticker nor a frame and no face. For
        // example, mi null and faceContained false gives true, while any face forces false.
        boolean isOrigin = (null == mi || (null == mi.sticker && null == mi.frame));
        if (info.faceContained) {
            isOrigin = false;
        }
        // The path is prepared outside the try block, so a failure inside prepareSavePath is not
        // caught by the handlers below.
        tmpPath = prepareSavePath(notification, onlySaveOriginal, isOrigin);
     
        
        LogUtils.d("BeautifyManager", String.format("tmp:%s,savepath:%s",this.info.path,tmpPath));

        String savePath = tmpPath;
        Bitmap outputBitmap = null;
        Bitmap exportBitmap = null;
        
        try {
	        	LogUtils.d("BeautifyManager", "getTargetSizeBitmapSample");
	        	
	            exportBitmap = beautifyManager.getTargetSizeBitmapSample(info, notification);
	            
	            // 保存原图
	            if (onlySaveOriginal && info.writeFail) {
		            	// The untouched copy is written only for an original-only save after an
		            	// earlier write failure, and only when sampling returned a bitmap.
		            	if ( exportBitmap != null ) {
		            		LogUtils.d("BeautifyManager","isWriteFail,and save bm original");
		            		// Keeps the text before the last dot of the file name, so "/x/img.jpg" becomes
		            		// "/x/img" plus the ORIGINAL suffix.
		            		int dot = info.path.lastIndexOf(".");
		            		// A dot counts only when it comes after the last slash. So "/a.b/img"
		            		// has no such dot and is kept whole before the suffix is added.
		            		String originPath = (dot > info.path.lastIndexOf("/") ? info.path.substring(0 ,dot) : info.path) + FileSuffix.ORIGINAL;
		            		ImageSaver.saveImage(BeautifyManager.mContext, exportBitmap
	        				,originPath, AppConfig.getOutputWidth(), AppConfig.getOutputHeight(), info.exifInfo,
	                        true);
		            	}
            }
            
            if (info.faceContained) { // face detect
                // Every face shot is smoothed with the "bmopi" filter first. The label filter then
                // runs on the smoothed bitmap.
                synchronized (BeautifyManager.LOCK_SMOOTH) {
                	LogUtils.d("BeautifyManager", "func saveBitmapPhoto filter bm ,use label justsmooth");
                	
            			Utility.logTrace("func saveBitmapPhoto filter bm ,use label justsmooth");
					outputBitmap = FilterFactory.createOneKeyFilter(BeautifyManager.mContext, "bmopi")
							.apply(BeautifyManager.mContext, exportBitmap);
					
				// The labels "justsmooth" and "original" stop after smoothing. Any other label is
				// applied on top of it.
				if (!"justsmooth".equals(info.label) && !"original".equals(info.label)) {
					LogUtils.d("BeautifyManager", "func saveBitmapPhoto filter bm ,use label " + info.label);
					
					Utility.logTrace("func saveBitmapPhoto filter bm ,use filter");
		                outputBitmap = FilterFactory.createOneKeyFilter(BeautifyManager.mContext, info.label)
		                		.apply(BeautifyManager.mContext, outputBitmap);
				}
				
            }
            } else {
	        	LogUtils.d("BeautifyManager", "func saveBitmapPhoto not face contained,and  label is"+info.label );

            	Utility.logTrace("func saveBitmapPhoto not face contained use filter");
            	
            	// Without a face, "original" keeps the sampled bitmap as it is, and any other
            	// label filters it.
            	outputBitmap = exportBitmap;
            	if (!"original".equals(info.label)) {
                outputBitmap = FilterFactory.createOneKeyFilter(BeautifyManager.mContext, info.label)
                		.apply(BeautifyManager.mContext, exportBitmap);
            	}
                
            }
      
            // This is the same sticker-or-frame test behind isOrigin. Material replaces the mark;
            // it is never drawn together with it.
            if (mi != null && (mi.sticker != null || mi.frame != null)) {
                outputBitmap = beautifyManager.addMaterial(info, outputBitmap, info.screenOrientation, false);
            } else {
                outputBitmap = beautifyManager.mark(outputBitmap, info.markInfo);
            }
            
            LogUtils.d("BeautifyManager", "func saveBitmapPhoto saveImageMoPai");
            Utility.logTrace("func savebitmapphoto save over");
            
            ImageSaver.saveImage(BeautifyManager.mContext, outputBitmap, savePath,
                    AppConfig.getOutputWidth(), AppConfig.getOutputHeight(), info.exifInfo,
                    true);
            
        } catch (OutOfMemoryError oom) {
            oom.printStackTrace();
            LogStoreUtils.storeInfo(
                    "", "",
                    "intelligent saveBitmap outof memory:" + oom.getMessage());
            // Every caught failure returns null instead of the path. OutOfMemoryError is also
            // stored in the statistics log.
            savePath = null;
        } catch (FileNotFoundException fnfe) {
            fnfe.printStackTrace();
            savePath = null;
        } catch (OtherException oe) {
            oe.printStackTrace();
            // Only OtherException and SDCardFullException broadcast an IO error, and they pass the
            // caller's notification flag along.
            beautifyManager.sendBroadCastWhenIOE(notification);
            savePath = null;
        } catch (SDCardFullException sde) {
            sde.printStackTrace();
            beautifyManager.sendBroadCastWhenIOE(notification);
            savePath = null;
        } 
        Utility.logTrace("func savebitmapphoto intelligent over");
        return savePath;
    }
    
    @Override
    public void save() {
        super.save();
    }
    
    @Override
    public void saveOutputForCpu(boolean saveOutput) {
    	  Utility.logTrace("func getOutputForCpu intelligent");
        // A face or a material needs the full-bitmap path, so both branches save without
        // notification and without an original-only copy.
        if (info.faceContained) {
        	    LogUtils.d("BeautifyManager","getOutputForCpu faceContained and then saveBitmapPhoto(false,false)");
        	    Utility.logTrace("func getOutputForCpu face and savebitmap not thumb and not writefail");
            saveBitmapPhoto(false, false);
        } else if (hasMaterial()){
            saveBitmapPhoto(false, false);
        } else {
        	   LogUtils.d("BeautifyManager",String.format("getOutputForCpu saveByRow,out path is %s,label is %s",info.path,info.label));
        	
        	   Utility.logTrace("func getOutputForCpu intellignet save by row");
           // The output name is the path prefix plus the beautify suffix, or the flip variant of
           // that suffix when the shot is flipped.
           String out = beautifyManager.getPathPreContent(info.path)
                   + (info.flip ? FileSuffix.FILENAME_POST_SUFFIX_BEAUTIFY_FLIP : FileSuffix.FILENAME_POST_SUFFIX_BEAUTIFY);
           // When FileUtils.getFileInfo returns empty for the source, nothing is written on this
           // path.
           if (!TextUtils.isEmpty(FileUtils.getFileInfo(info.path))) {
               Uri uriSrc = Uri.fromFile(beautifyManager.getNewFile(info.path));
               beautifyManager.saveByRow(info.flip, info.label, uriSrc, out, info.jpegRotation, info.markInfo);
           }
        }
        Utility.logTrace("func getOutputForCpu intelligent over");
    }

}
