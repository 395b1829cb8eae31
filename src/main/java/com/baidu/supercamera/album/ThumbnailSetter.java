/*
 * Runs a loaded bitmap into LoadCallback's target only while the target's tag still names the same
 * cacheName, so a recycled view never shows another item's thumbnail; a null bitmap leaves the
 * view unchanged.
 */
package com.baidu.supercamera.album;

import android.graphics.Bitmap;

import com.baidu.supercamera.module.gallery.GalleryItemTag;

final class ThumbnailSetter implements Runnable {

    private LoadCallback holder;
    private Bitmap bitmap;

    ThumbnailSetter(LoadCallback loadCallback, Bitmap bitmap) {
        holder = loadCallback;
        this.bitmap = bitmap;
    }

    @Override
    public final void run() {
        GalleryItemTag tag = (GalleryItemTag) holder.target.getTag();
        if(tag != null && tag.cacheName.equals(holder.item.getCacheName())) {
            if(bitmap != null) {
                holder.target.setImageBitmap(bitmap);
            }
        }
    }
}
