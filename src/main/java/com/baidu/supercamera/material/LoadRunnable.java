package com.baidu.supercamera.material;

/**
 * Loads the material centre's materials off the UI thread.
 */
final class LoadRunnable implements Runnable {
    private final MaterialFragmentActivity activity;

    LoadRunnable(MaterialFragmentActivity activity) {
        this.activity = activity;
    }

    public void run() {
        CategoryManager.getInstance().load(activity.getApplicationContext());
    }
}
