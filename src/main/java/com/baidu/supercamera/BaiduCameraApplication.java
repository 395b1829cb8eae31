package com.baidu.supercamera;

import android.app.Application;

import cn.garrilix.lib.SettingUtil;

import com.baidu.supercamera.common.AppConfig;

/**
 * Application
 */
public class BaiduCameraApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        SettingUtil.init(this);
        AppConfig.init(this);
        AppInitializer.init(this);
    }
}
