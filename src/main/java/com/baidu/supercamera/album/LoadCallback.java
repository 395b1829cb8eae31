/*
 * Carries a decoded thumbnail from the worker thread back to the grid: it caches the bitmap under
 * the item's cache name, then posts a ThumbnailSetter to the UI thread through the adapter's
 * context, which must be an Activity.
 */
package com.baidu.supercamera.album;

import android.app.Activity;
import android.graphics.Bitmap;
import android.widget.ImageView;

public class LoadCallback {
    final ImageItem item;
    final AlbumGridAdapter loader;
    final ImageView target;

    LoadCallback(AlbumGridAdapter adapter, ImageItem item,
            ImageView imageview) {
        this.loader = adapter;
        this.item = item;
        this.target = imageview;
    }

    /**
     * 缓存图片并在UI线程中显示
     */
    public void onBitmapLoaded(Bitmap bitmap) {
        loader.cache.put(item.getCacheName(), bitmap);
        ((Activity) loader.context).runOnUiThread(new ThumbnailSetter(this, bitmap));
    }
}
