/*
 * Starts statistics collection for MainActivity through the AppInitializer singleton when run,
 * which lets that work happen apart from the activity's setup.
 */
package com.baidu.supercamera;

/**
 * 延迟启动操作
 */
final class MainDeferredInitRunnable implements Runnable {

    /**
     * context
     */
    private MainActivity activity;

    /**
     * constructor
     *
     * @param activity MainActivity
     */
    MainDeferredInitRunnable(MainActivity activity) {
        super();

        this.activity = activity;
    }

    /**
     * Delay initialize.
     */
    @Override
    public final void run() {
        AppInitializer.getInstance().startStatistics(activity);
    }
}
