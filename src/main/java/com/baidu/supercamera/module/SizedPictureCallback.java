/*
 * Base for camera picture callbacks that keep the requested picture width and height for use by
 * subclasses, which implement onPictureTaken.
 */
package com.baidu.supercamera.module;

import android.hardware.Camera;

public abstract class SizedPictureCallback implements Camera.PictureCallback {
    protected int pictureHeight;
    protected int pictureWidth;

    public SizedPictureCallback(int width, int height) {
        this.pictureWidth = width;
        this.pictureHeight = height;
    }
}
