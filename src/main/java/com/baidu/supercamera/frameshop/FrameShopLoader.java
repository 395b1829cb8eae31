package com.baidu.supercamera.frameshop;

/**
 * Fetches the frame shop's frames off the UI thread.
 */
final class FrameShopLoader implements Runnable {
    private final PhotoFrameShopActivity activity;

    FrameShopLoader(PhotoFrameShopActivity activity) {
        this.activity = activity;
    }

    public void run() {
        PhotoFrameShopActivity.loadShopData(activity);
    }
}
