package com.baidu.supercamera.water.material;

import android.graphics.Bitmap;

import com.baidu.supercamera.common.FilterParams;
import com.baidu.supercamera.water.model.WatermarkParams;

import java.io.Serializable;

/**
 * The watermark applied to a photo: a frame stretched over it, or a sticker placed in a box of a
 * reference-sized view.
 */
public class MaterialInfo implements Serializable {

    public Frame frame;
    public Sticker sticker;
    /** Whether a sticker's file is deleted once it has been read. */
    public boolean deleteSourceFile;
    public boolean enabled = true;

    public MaterialInfo() {
    }

    /**
     * The watermark placed on the preview becomes a sticker in the same box; one with no image
     * (none shown) is no sticker. The filter is applied by its label, not as a material.
     */
    public MaterialInfo(WatermarkParams watermark, FilterParams filter) {
        if (watermark != null && watermark.bitmap != null) {
            sticker = new Sticker();
            sticker.left = watermark.left;
            sticker.top = watermark.top;
            sticker.right = watermark.right;
            sticker.bottom = watermark.bottom;
            sticker.refWidth = watermark.previewWidth;
            sticker.refHeight = watermark.previewHeight;
            sticker.bitmap = watermark.bitmap;
        }
    }

    public static class Frame implements Serializable {
        private String filePath;
        private int resId;

        public Frame(String filePath, int resId) {
            this.filePath = filePath;
            this.resId = resId;
        }

        public boolean isFromFile() {
            return filePath != null;
        }

        public String getFilePath() {
            return filePath;
        }

        public int getResId() {
            return resId;
        }
    }

    public static class Sticker implements Serializable {
        /** The box, in pixels of a refWidth x refHeight view. */
        public int left, top, right, bottom, refWidth, refHeight;
        public boolean fromFile;
        public String filePath;
        public transient Bitmap bitmap;
    }
}
