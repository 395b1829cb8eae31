/*
 * Loads the save options from AppConfig feature flags 21, 20 and 22 into SaveSettings, enables the
 * camera callbacks from the owner's hintShown setting and resolves the save directory.
 */
package com.baidu.supercamera.module;

import java.io.File;

import com.baidu.supercamera.common.AppConfig;
import com.baidu.supercamera.config.StoragePaths;

final class SettingsLoadTask implements Runnable {
    private SaveSettings config;

    SettingsLoadTask(SaveSettings saveSettings) {
        config = saveSettings;
    }

    @Override
    public final void run() {
        config.saveOriginal = AppConfig.isFeatureEnabled(21);
        config.sudokuEnabled = AppConfig.isFeatureEnabled(20);
        config.hintShown = AppConfig.isFeatureEnabled(22);
        config.owner.cameraCallbacks
                .setEnabled(config.owner.settings.hintShown);
        config.saveDir = StoragePaths.getSaveDirectory(config.owner.activity);
        File file = new File(config.saveDir);
        // If the directory is missing and cannot be created, message 80 shows the save_dir_error
        // toast and saveDir becomes fallbackDir, which isFallbackDir then detects.
        if (!file.exists() && !file.mkdirs()) {
            config.owner.handler.obtainMessage(80,
                    Integer.valueOf(R.string.save_dir_error)).sendToTarget();
            config.saveDir = config.fallbackDir;
        }
    }
}
