/*
 * Starts the activity's camera preview view in the activity's current previewMode.
 */
package com.baidu.supercamera;

/**
 * 预览启动
 */
final class MainPreviewStartRunnable implements Runnable {

    /**
     * context
     */
    private MainActivity activity;

    /**
     * constructor
     *
     * @param activity context
     */
    MainPreviewStartRunnable(MainActivity activity) {
        super();

        this.activity = activity;
    }

    /**
     * 开启预览
     */
    @Override
    public final void run() {
        // The mode is applied before start, so the preview begins in that mode.
        activity.previewView.setMode(activity.previewMode);
        activity.previewView.start();
    }
}
