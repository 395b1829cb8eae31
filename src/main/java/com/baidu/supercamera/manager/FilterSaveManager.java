package com.baidu.supercamera.manager;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;

import cn.garrilix.lib.file.ExifInfo;
import cn.garrilix.lib.filters.ImageProcessUtils;

import com.baidu.supercamera.EditMode;
import com.baidu.supercamera.common.AppConfig;
import com.baidu.supercamera.config.StoragePaths;
import com.baidu.supercamera.utils.ImageSaver;

import java.io.File;

/**
 * Saves the photo edited on the filters screen in the background, and the sizes of the photos the
 * save tasks write.
 */
public class FilterSaveManager {

    public static final int STATUS_IDLE = 0;
    public static final int STATUS_SAVING = 1;
    public static final int STATUS_SAVED = 2;
    public static final int STATUS_FAILED = 3;

    /** Told on the handler's thread when a save has ended, with the saved photo (null on failure). */
    public interface StatusListener {
        void onStatusChanged(int status, Uri saved);
    }

    private final Handler mHandler;
    private final Context mContext;
    private StatusListener mListener;
    private volatile int mStatus = STATUS_IDLE;
    private ExifInfo mExif;

    public FilterSaveManager(Handler handler, Context context, StatusListener listener) {
        mHandler = handler;
        mContext = context;
        mListener = listener;
    }

    public int getStatus() {
        return mStatus;
    }

    public ExifInfo getExif() {
        return mExif;
    }

    public void setExif(ExifInfo exif) {
        mExif = exif;
    }

    /**
     * Writes the bitmap (mirrored when flip is set) into the save folder as a JPEG with the EXIF
     * set here, then removes the source file unless keepSource is set.
     */
    public void savePicAysc(EditMode mode, final Uri source, final Bitmap bitmap, final boolean keepSource,
            final boolean flip) {
        mStatus = STATUS_SAVING;
        final Bitmap output = flip ? ImageProcessUtils.flip(bitmap, true) : bitmap;
        new Thread(new Runnable() {
            public void run() {
                Uri saved = null;
                try {
                    String path = StoragePaths.getSaveDirectory(mContext) + "/IMG_" + System.currentTimeMillis() + ".jpg";
                    saved = ImageSaver.save(mContext, output, path, AppConfig.getSaveQuality(), 0, mExif, true);
                    if (!keepSource) {
                        new File(source.getPath()).delete();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                final Uri result = saved;
                mStatus = result != null ? STATUS_SAVED : STATUS_FAILED;
                mHandler.post(new Runnable() {
                    public void run() {
                        if (mListener != null) {
                            mListener.onStatusChanged(mStatus, result);
                        }
                    }
                });
            }
        }, "filter-save").start();
    }

    /** Forgets the listener and EXIF; a save under way still ends. */
    public void clear() {
        mListener = null;
        mExif = null;
    }

    /** The long and the short side of the saved photo: the camera's picture size. */
    public static int[] getTargetPicSize(boolean flip, int mode) {
        return BeautifyManager.getCameraPicSize(flip);
    }

    /** The long side of the picture the camera takes. */
    public static int getLongSizeFromSetting(boolean flip, int mode) {
        return BeautifyManager.getCameraPicSize(flip)[0];
    }
}
