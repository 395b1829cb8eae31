/*
 * A lazily created singleton that holds the foreground flag and starts statistics. Its static init
 * stores the application context, which both the statistics Config and the version lookup use.
 */
package com.baidu.supercamera;

import android.content.Context;
import android.content.pm.PackageManager;

import com.baidu.statistics.Config;

/**
 * 应用级初始化: 统计启动, 前台状态, 版本标记
 */
public final class AppInitializer {
    /**
     * 单例
     */
    private static AppInitializer instance;
    /**
     * application context
     */
    private static Context appContext;
    /**
     * 是否在前台
     */
    private boolean foreground;

    /**
     * @return 单例
     */
    public static synchronized AppInitializer getInstance() {
        if (instance == null) {
            instance = new AppInitializer();
        }
        return instance;
    }

    /**
     * 应用启动时调用
     *
     * @param context context
     */
    static void init(Context context) {
        // getVersionTag reads this static field, so init must run first;
        // BaiduCameraApplication.onCreate calls it.
        appContext = context.getApplicationContext();
        Config.setContext(appContext);
    }

    /**
     * 启动统计: 取服务器开关, 再打包上传往日日志
     *
     * @param context context
     */
    public void startStatistics(Context context) {
        Config.statisticsInit(context);
    }

    /**
     * @param foreground 是否在前台
     */
    public void setForeground(boolean foreground) {
        // This setter is not synchronized itself; ActivityStateTracker calls it from inside its
        // own synchronized methods.
        this.foreground = foreground;
    }

    /**
     * @return 版本标记 (versionName)
     */
    public static String getVersionTag() {
        try {
            return appContext.getPackageManager()
                    .getPackageInfo(appContext.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // Returns an empty tag when the package lookup fails.
            return "";
        }
    }
}
