/*
 * On start, sets up the libraries and AppInitializer. It holds the EXIF that is passed between
 * screens. A single OrientationEventListener, created on the first registration, turns the most
 * recently registered indicator to the nearest quarter turn.
 */
package com.baidu.supercamera;

import android.app.Application;
import android.view.OrientationEventListener;

import cn.garrilix.lib.SettingUtil;
import cn.garrilix.lib.file.ExifInfo;
import cn.garrilix.lib.utils.ToastUtils;

import com.baidu.supercamera.common.AppConfig;
import com.baidu.supercamera.widgets.RotateIndicator;

/**
 * Application
 */
public class BaiduCameraApplication extends Application {
    /**
     * 在界面间传递的照片 EXIF
     */
    private ExifInfo exifInfo;
    /**
     * 跟随设备方向转动的指示器
     */
    private RotateIndicator rotationListener;
    /**
     * 设备方向监听
     */
    private OrientationEventListener orientationListener;

    @Override
    public void onCreate() {
        super.onCreate();
        SettingUtil.init(this);
        AppConfig.init(this);
        ToastUtils.init(this);
        // AppInitializer.init stores the application context that getVersionTag and the statistics
        // Config rely on.
        AppInitializer.init(this);
    }

    /**
     * @return 在界面间传递的照片 EXIF
     */
    public ExifInfo getExifInfo() {
        return exifInfo;
    }

    /**
     * @param exifInfo 在界面间传递的照片 EXIF
     */
    public void setExifInfo(ExifInfo exifInfo) {
        this.exifInfo = exifInfo;
    }

    /**
     * 注册跟随设备方向转动的指示器 (切到另一个界面时仍随方向转动)
     *
     * @param indicator 指示器
     */
    public void registerRotationListener(RotateIndicator indicator) {
        // Only one indicator is kept, and a later registration replaces it. The listener reads
        // this field on every event, so it drives the newest indicator.
        rotationListener = indicator;
        if (orientationListener == null) {
            orientationListener = new OrientationEventListener(this) {
                @Override
                public void onOrientationChanged(int orientation) {
                    // ORIENTATION_UNKNOWN is reported when the device lies flat, so no turn is
                    // made.
                    if (orientation != ORIENTATION_UNKNOWN) {
                        // Rounds to the nearest multiple of 90 and wraps 360 to 0. For example, 44
                        // gives 0, 46 gives 90, 136 gives 180, and 350 gives 395 / 90 = 4, then 4
                        // % 4 = 0.
                        rotationListener.setOrientation((orientation + 45) / 90 % 4 * 90);
                    }
                }
            };
        }
        // enable is called on every registration, including when the listener already exists.
        orientationListener.enable();
    }
}
