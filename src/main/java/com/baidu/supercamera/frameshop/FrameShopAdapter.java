/*
 * A material list adapter for frames. setFrames only replaces the items, so callers must still
 * call notifyDataSetChanged, as FrameShopHandler does.
 */
package com.baidu.supercamera.frameshop;

import android.content.Context;

import com.baidu.supercamera.material.MaterialListAdapter;

import java.util.ArrayList;

/**
 * The frame shop grid's frames.
 */
class FrameShopAdapter extends MaterialListAdapter {
    FrameShopAdapter(Context context, ArrayList frames) {
        super(context, frames);
    }

    void setFrames(ArrayList frames) {
        setItems(frames);
    }
}
