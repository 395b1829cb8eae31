/*
 * Runs on the main looper, so MaterialListActivity's background load can post results that touch
 * views and show toasts. What 1 re-reads the list from the database into the activity and its
 * adapter; 2, 3 and 4 only show a toast.
 */
package com.baidu.supercamera.material;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.Toast;

import com.baidu.supercamera.R;
import com.baidu.supercamera.material.photoframe.PhotoFrameShopDbAdapter;

/**
 * Results of MaterialListActivity.loadMaterials: 1 reload from the database, 2 offline with no
 * data, 3 no data, 4 the fetch failed (arg1 1) or the network is off (arg1 2) while local data shows.
 */
final class MaterialListHandler extends Handler {
    private final MaterialListActivity activity;

    MaterialListHandler(MaterialListActivity activity) {
        // Bound to the main looper explicitly, so it works even when constructed off the UI
        // thread.
        super(Looper.getMainLooper());
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message message) {
        switch (message.what) {
            case 1:
                // Re-reads every row instead of merging, and the adapter then shows the new list.
                activity.materials = PhotoFrameShopDbAdapter.getInstance(
                        activity.getApplicationContext()).findAllItems();
                activity.adapter.setItems(activity.materials);
                activity.adapter.notifyDataSetChanged();
                break;
            case 2:
                Toast.makeText(activity, R.string.material_offline, Toast.LENGTH_SHORT).show();
                break;
            case 3:
                Toast.makeText(activity, R.string.material_empty, Toast.LENGTH_SHORT).show();
                break;
            case 4:
                // arg1 2 picks the offline text; any other value, 1 included, shows the
                // load-failed text.
                Toast.makeText(activity, message.arg1 == 2 ? R.string.material_offline
                        : R.string.material_load_failed, Toast.LENGTH_SHORT).show();
                break;
            default:
                break;
        }
    }
}
