/*
 * Base for grid adapters that share the BitmapCache instance and a ThumbnailLoader, which a
 * subclass must assign before pause is called.
 */
package com.baidu.supercamera.album;

import android.widget.BaseAdapter;

public abstract class PhotoAdapter extends BaseAdapter {

    protected BitmapCache cache = BitmapCache.getInstance();
    protected ThumbnailLoader loader;
    protected boolean paused;

    /**
     * Redraws, recycles cached bitmaps, then empties the queue and stops the worker.
     */
    public final void pause() {
        paused = true;
        notifyDataSetChanged();
        cache.recycleAll();
        loader.drainPositions();
        loader.cancel();
    }

    public final void resume() {
        paused = false;
        notifyDataSetChanged();
    }
}
