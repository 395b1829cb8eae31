package com.baidu.supercamera.album;

import android.graphics.Bitmap;

/**
 * 缩略图数据来源
 */
public abstract class ThumbnailSource {
    /**
     * DateGroup.allChecked reads this flag.
     */
    public boolean ready;
    /**
     * LoaderThread passes its owner's high-density flag here.
     */
    public abstract Bitmap decode(boolean b);
}
