package com.baidu.supercamera;

import android.app.Application;

import cn.garrilix.lib.SettingUtil;
import cn.garrilix.lib.file.ExifInfo;
import cn.garrilix.lib.utils.ToastUtils;

import com.baidu.supercamera.common.AppConfig;

/**
 * Application
 */
public class BaiduCameraApplication extends Application {
    /** EXIF of the picture handed to the editor with getBitmapFromApplication. */
    private ExifInfo mExifInfo;

    @Override
    public void onCreate() {
        super.onCreate();
        SettingUtil.init(this);
        AppConfig.init(this);
        ToastUtils.init(this);
        AppInitializer.init(this);
    }

    public ExifInfo getExifInfo() {
        return mExifInfo;
    }

    public void setExifInfo(ExifInfo exifInfo) {
        mExifInfo = exifInfo;
    }
}
