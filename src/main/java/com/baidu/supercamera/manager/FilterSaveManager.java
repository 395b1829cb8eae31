package com.baidu.supercamera.manager;

/**
 * Sizes of the photos the save tasks write.
 */
public class FilterSaveManager {

    /** The long and the short side of the saved photo: the camera's picture size. */
    public static int[] getTargetPicSize(boolean flip, int mode) {
        return BeautifyManager.getCameraPicSize(flip);
    }

    /** The long side of the picture the camera takes. */
    public static int getLongSizeFromSetting(boolean flip, int mode) {
        return BeautifyManager.getCameraPicSize(flip)[0];
    }
}
