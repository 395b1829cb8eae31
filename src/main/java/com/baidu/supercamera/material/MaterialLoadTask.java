package com.baidu.supercamera.material;

/**
 * Fetches the frame shop list off the UI thread.
 */
final class MaterialLoadTask implements Runnable {
    private final MaterialListActivity activity;

    MaterialLoadTask(MaterialListActivity activity) {
        this.activity = activity;
    }

    public void run() {
        MaterialListActivity.loadMaterials(activity);
    }
}
