/*
 * Base album activity that resumes the shared photo adapter when the activity starts and pauses it
 * when it stops, skipping both while no adapter exists.
 */
package com.baidu.supercamera.album;

import com.baidu.supercamera.BaseActivity;

public abstract class ImageActivity extends BaseActivity {

    /**
     * 相册适配器
     */
    protected PhotoAdapter adapter;

    @Override
    public void onStart() {
        super.onStart();
        if (adapter != null) {
            adapter.resume();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (adapter != null) {
            adapter.pause();
        }
    }
}
