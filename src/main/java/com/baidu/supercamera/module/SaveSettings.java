/*
 * Holds the module's save options, which SettingsLoadTask fills in; isFallbackDir reports whether
 * saveDir was switched to the fallbackDir value after the directory could not be created.
 */
package com.baidu.supercamera.module;

final class SaveSettings {
    boolean sudokuEnabled;
    boolean saveOriginal;
    boolean hintShown;
    boolean isEnabled;
    String saveDir;
    PhotoModule owner;
    String fallbackDir;
    boolean isReady;
    boolean launchingExternal;

    SaveSettings(PhotoModule module) {
        owner = module;
        fallbackDir = "ERROR_SAVE_DIR";
        isReady = true;
        launchingExternal = false;
    }

    final boolean isFallbackDir() {
        return fallbackDir.equals(saveDir);
    }
}
