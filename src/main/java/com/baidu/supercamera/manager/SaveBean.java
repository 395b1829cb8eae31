package com.baidu.supercamera.manager;

import com.baidu.supercamera.common.BeautifyInfo;

/**
 * One save job of BeautifyManager for one capture.
 */
public abstract class SaveBean {

    final BeautifyManager manager;
    public BeautifyInfo info;

    public SaveBean(BeautifyManager manager) {
        this.manager = manager;
    }

    public abstract String saveBitmapPhoto(boolean notification, boolean onlySaveOriginal);

    /** The full save, run on the save thread. */
    public abstract void save();

    /** Saves a third-party capture; returns its output path, empty or null when none. */
    public String getOutputPath() {
        return saveBitmapPhoto(false, false);
    }

    /** The capture carries a watermark material (a sticker or a frame) to draw on the photo. */
    final boolean hasMaterial() {
        return info.material != null && (info.material.sticker != null || info.material.frame != null);
    }

    /** result 0: the capture was saved to path; 1: it was not. */
    public void complete(String path, int result) {
        info.success = result == 0;
    }
}
