package com.baidu.supercamera;

import android.app.Application;

import cn.garrilix.lib.SettingUtil;

/**
 * Application
 */
public class BaiduCameraApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        SettingUtil.init(this);
        AppInitializer.init(this);
    }
}
