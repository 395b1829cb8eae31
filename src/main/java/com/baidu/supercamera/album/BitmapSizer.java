/*
 * Sizes each bitmap as row bytes times height so the LRU limit counts bytes; for example, a
 * 200×200 ARGB_8888 bitmap counts as 800 × 200 = 160000.
 */
package com.baidu.supercamera.album;

import android.graphics.Bitmap;
import android.util.LruCache;

/**
 * Bitmap尺寸计算
 */
final class BitmapSizer extends LruCache {

    BitmapSizer(BitmapCache bitmapcache, int i) {
        super(i);
    }

    @Override
    protected final int sizeOf(Object obj, Object obj1) {
        Bitmap bitmap = (Bitmap) obj1;
        return bitmap.getRowBytes() * bitmap.getHeight();
    }
}
