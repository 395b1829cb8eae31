package com.baidu.supercamera.frameshop.data;

import android.content.Context;

import com.baidu.supercamera.material.photoframe.PhotoFrameShopDbAdapter;

import java.util.ArrayList;

/**
 * The frame shop's frames, kept in the frame database (T_PHOTO_FRAME_SHOP).
 */
public final class FrameRepository {
    private final PhotoFrameShopDbAdapter database;

    private FrameRepository(PhotoFrameShopDbAdapter database) {
        this.database = database;
    }

    public static FrameRepository getInstance(Context context) {
        return new FrameRepository(PhotoFrameShopDbAdapter.getInstance(context));
    }

    /** The frames of the shop that are not downloaded. */
    public ArrayList getShopFrames() {
        return database.findAllItems();
    }

    public void saveShopFrames(ArrayList frames) {
        database.saveList(frames);
    }

    /** The downloaded frames (with a local icon) not deleted by the user. */
    public ArrayList getDownloadedFrames() {
        return database.queryByCategory(0, null);
    }
}
