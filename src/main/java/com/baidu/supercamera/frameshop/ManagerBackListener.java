/*
 * A back button handler that finishes the frame manager activity it was built with, closing that
 * screen.
 */
package com.baidu.supercamera.frameshop;

import android.view.View;

/**
 * The frame manager's back button.
 */
final class ManagerBackListener implements View.OnClickListener {
    private final PhotoFrameShopManagerActivity activity;

    ManagerBackListener(PhotoFrameShopManagerActivity activity) {
        this.activity = activity;
    }

    public void onClick(View view) {
        activity.finish();
    }
}
