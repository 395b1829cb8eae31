package com.baidu.supercamera.frameshop;

import android.content.Context;

import com.baidu.supercamera.material.MaterialFetcher;

import java.util.ArrayList;

/**
 * The frame shop's server client: the frames are the material server's list.
 */
final class FrameShopClient {
    private static final FrameShopClient instance = new FrameShopClient();

    static FrameShopClient getInstance() {
        return instance;
    }

    ArrayList fetchFrames(Context context) {
        return MaterialFetcher.getInstance().fetchMaterials(context);
    }
}
