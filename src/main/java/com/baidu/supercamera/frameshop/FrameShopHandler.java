/*
 * Runs on the main thread and applies a load result to PhotoFrameShopActivity. A frame list
 * replaces the activity's frames and refreshes its adapter. The two failure codes only show a
 * toast.
 */
package com.baidu.supercamera.frameshop;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.Toast;

import com.baidu.supercamera.R;

import java.util.ArrayList;

/**
 * Results of PhotoFrameShopActivity.loadShopData: 1 the fetched frames (obj), 2 the fetch failed,
 * 3 no network.
 */
final class FrameShopHandler extends Handler {
    private final PhotoFrameShopActivity activity;

    FrameShopHandler(PhotoFrameShopActivity activity) {
        // Bound to the main looper, so messages sent from the loader thread change views on the UI
        // thread.
        super(Looper.getMainLooper());
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message message) {
        switch (message.what) {
            case 1:
                // The activity's list is replaced before the adapter gets it, so both hold the
                // same list.
                activity.frames = (ArrayList) message.obj;
                activity.adapter.setFrames(activity.frames);
                activity.adapter.notifyDataSetChanged();
                break;
            case 2:
                Toast.makeText(activity, R.string.material_load_failed, Toast.LENGTH_SHORT).show();
                break;
            case 3:
                Toast.makeText(activity, R.string.material_offline, Toast.LENGTH_SHORT).show();
                break;
            // Any other message code is ignored.
            default:
                break;
        }
    }
}
