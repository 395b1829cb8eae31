/*
 * A lazily created singleton that reads the hidden album ids from the private preferences file
 * hidden_albums_table. Turning the stored string into a list is left to Utility.getStringList.
 */
package com.baidu.supercamera.fastalblum.store;

import android.content.Context;

import java.util.List;
import com.baidu.supercamera.utils.Utility;

/**
 * 隐藏相册的bucket id，存于SharedPreferences（以'&'连接）
 */
public class HiddenAlbumStore {

    private static final String TABLE_NAME = "hidden_albums_table";

    private static final String HIDDEN_LIST_KEY = "hidden_bucket_ids";

    private static HiddenAlbumStore instance;

    /**
     * Synchronized, so concurrent first calls still create only one instance.
     */
    public static synchronized HiddenAlbumStore getInstance() {
        if (instance == null) {
            instance = new HiddenAlbumStore();
        }
        return instance;
    }

    public List getHiddenBucketIds(Context context) {
        return Utility.getStringList(context.getSharedPreferences(TABLE_NAME, Context.MODE_PRIVATE), HIDDEN_LIST_KEY);
    }
}
