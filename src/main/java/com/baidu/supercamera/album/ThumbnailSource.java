package com.baidu.supercamera.album;

import android.content.Context;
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
     * LoaderThread passes its owner's context and high-density flag here.
     */
    public abstract Bitmap decode(Context context, boolean b);
}
