/*
 * Applies the storage location picked in the save-path dialog to the settings screen.
 */
package com.baidu.supercamera;

import android.os.Environment;

import com.baidu.supercamera.common.AppConfig;
import com.baidu.supercamera.config.StoragePaths;
import com.baidu.supercamera.dialog.SavePathChoiceListener;

/**
 * 存储位置dialog选择的listener
 */
final class SettingsSavePathChoiceListener implements SavePathChoiceListener {

    /**
     * SettingsActivity
     */
    private SettingsActivity activity;

    /**
     * constructor
     *
     * @param activity SettingsActivity
     */
    SettingsSavePathChoiceListener(SettingsActivity activity) {
        super();

        this.activity = activity;
    }

    /**
     * 选定存储路径
     *
     * @param which 0:默认目录 1:手机根目录 其它:其它目录
     */
    @Override
    public final void onChoiceSelected(final int which) {
        boolean choice = true;
        String path = "";
        // Choice 0 records the default path and its flag in AppConfig and lets the activity react;
        // it skips applySavePath.
        if (which == 0) {
            //用户选定默认文件夹，记录默认文件夹
            AppConfig.putString("user_default_save_path",
                    StoragePaths.getDefaultSavePath());
            AppConfig.putBoolean("user_default_state", true);
            activity.onDefaultPathSelected();
        } else if (which == 1) {

            // Choice 1 passes false with the external storage root; any other value passes true
            // with the default save path, so which = 2 gives (true, default path).
            choice = false;
            path = Environment.getExternalStorageDirectory().getAbsolutePath();

        } else {

            path = StoragePaths.getDefaultSavePath();

        }
        if (which != 0) {
            SettingsActivity.applySavePath(activity, choice, path);
        }
    }
}
