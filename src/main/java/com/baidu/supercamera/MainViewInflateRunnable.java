/*
 * Inflates the toolbar and bottom view stubs, applies the activity's pending state, then enables
 * the shutter.
 */
package com.baidu.supercamera;

/**
 * inflate toolbarStub
 */
final class MainViewInflateRunnable implements Runnable {

    /**
     * context
     */
    private MainActivity activity;

    /**
     * constructor
     *
     * @param activity context
     */
    MainViewInflateRunnable(MainActivity activity) {
        super();

        this.activity = activity;
    }

    /**
     * inflate toolbar
     */
    @Override
    public final void run() {
        activity.toolbarStub.inflate();

        activity.bottomStub.inflate();

        // Pending state is applied only after both stubs exist, and the shutter is enabled last.
        MainActivity.applyPendingState(activity, activity.pendingState);

        activity.shutterHelper.enable();
    }
}
