package com.baidu.supercamera.common;

import cn.garrilix.lib.file.ExifInfo;

import com.baidu.supercamera.R;
import com.baidu.supercamera.water.material.MaterialInfo;

/**
 * One capture on its way to BeautifyManager: where it lies, how it was shot and what is to be
 * applied when it is saved.
 */
public class BeautifyInfo {

    public static final int MODE_PHOTOWONDER = 111;

    /** The capture file (a .tmp until it is saved) and the preview shown meanwhile. */
    public String path;
    public String previewPath;
    /** The filter label. */
    public String label;
    public byte[] jpegData;
    public int mode;
    public boolean flip;
    public boolean frontFacing;
    public boolean flashUsed;
    public ExifInfo exifInfo;
    /** The frame or sticker to draw on the photo. */
    public MaterialInfo material;
    /** Whether the date watermark is drawn. */
    public boolean markInfo;
    public int jpegRotation;
    /** 0, 1 or 2: the screen turned 90, 180 or 270 degrees at the capture. */
    public int screenOrientation;
    public boolean fromThird;
    public boolean faceContained;
    public boolean keepOriginal;
    public boolean deferSave;
    public boolean writeFail;
    public boolean success;

    public BeautifyInfo() {
    }

    /** A capture whose JPEG is still in memory. */
    public BeautifyInfo(byte[] jpegData, String path, int mode, boolean flip, boolean keepOriginal,
            ExifInfo exifInfo, boolean frontFacing, String label, MaterialInfo material,
            boolean faceContained, int jpegRotation, int screenOrientation, boolean fromThird) {
        this(path, mode, flip, keepOriginal, exifInfo, frontFacing, label, faceContained, jpegRotation,
                fromThird, false);
        this.jpegData = jpegData;
        this.material = material;
        this.screenOrientation = screenOrientation;
    }

    /** A capture already written to path. */
    public BeautifyInfo(String path, int mode, boolean flip, boolean keepOriginal, ExifInfo exifInfo,
            boolean frontFacing, String label, boolean faceContained, int jpegRotation,
            boolean fromThird, boolean flashUsed) {
        this.path = path;
        this.mode = mode;
        this.flip = flip;
        this.keepOriginal = keepOriginal;
        this.exifInfo = exifInfo;
        this.frontFacing = frontFacing;
        this.label = label;
        this.faceContained = faceContained;
        this.jpegRotation = jpegRotation;
        this.fromThird = fromThird;
        this.flashUsed = flashUsed;
    }

    /** Intelligent, self, scene and poster captures: beautified from the JPEG in memory. */
    public static boolean isBeautifyMode(int mode) {
        return mode == 0 || mode == 2 || mode == 31 || mode == 5;
    }

    /** The scene filter modes. */
    public static boolean isFilterMode(int mode) {
        return mode == 3 || mode == 4 || mode == 31;
    }

    /** The plain camera, with no effect. */
    public static boolean isOffMode(int mode) {
        return mode == 1 || mode == 50;
    }

    public static int getModeNameRes(int mode) {
        switch (mode) {
        case 0:
            return R.string.mode_name_intelligent;
        case 2:
            return R.string.mode_name_self;
        case 3:
        case 4:
        case 31:
            return R.string.mode_name_scene;
        case 5:
            return R.string.mode_name_poster;
        case MODE_PHOTOWONDER:
            return R.string.mode_name_photowonder;
        default:
            return R.string.mode_name_normal;
        }
    }
}
