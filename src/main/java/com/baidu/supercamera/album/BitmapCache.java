/*
 * Keeps decoded thumbnails in a process-wide LRU cache capped at 6MB of bitmap bytes, sized by
 * BitmapSizer. Every key put is also recorded in a list, so recycleAll can recycle whatever
 * bitmaps are still cached, then empty both the cache and the list.
 */
package com.baidu.supercamera.album;

import android.graphics.Bitmap;
import android.util.LruCache;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * Bitmap图片高速缓存
 */
public final class BitmapCache {
    private static BitmapCache instance;//单例
    private static int maxSizeBytes = 6 * 1024 * 1024;//最大缓存容量：6MB

    private LruCache cache;
    private List bitmapKeys = new ArrayList();

    public BitmapCache() {
        new LinkedHashMap(10, 0.75F, true);
        cache = new BitmapSizer(this, maxSizeBytes);
    }

    public static synchronized BitmapCache getInstance() {
        if(instance == null){
            instance = new BitmapCache();
        }

        return instance;
    }

    public final Bitmap get(String key) {
        return (Bitmap) cache.get(key);
    }

    public synchronized void put(String key, Bitmap value) {
        // Null keys and values are silently ignored.
        if (key == null || value == null) {
            return;
        }
        cache.put(key, value);
        // Listed once per put, duplicates included, until recycleAll; keys already evicted by the
        // LRU return null from get and are skipped there.
        bitmapKeys.add(key);
    }

    public synchronized void recycleAll() {
        for (String bitmapKey : (List<String>) bitmapKeys) {
            Bitmap bitmap = (Bitmap) cache.get(bitmapKey);
            if(bitmap != null && !bitmap.isRecycled()){
                bitmap.recycle();
            }
        }
        // Eviction follows recycling, so only bitmaps still cached at this moment are recycled.
        cache.evictAll();
        bitmapKeys.clear();
    }
}
