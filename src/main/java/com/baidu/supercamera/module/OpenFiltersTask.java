/*
 * Opens FiltersActivity on the JPEG that PhotoSaveTask has just written. The file is the intent's
 * data, and the module's filter label, mirroring, screen orientation, material info and
 * save-original setting go in as extras.
 */
package com.baidu.supercamera.module;

import android.content.Intent;
import android.net.Uri;

import com.baidu.supercamera.FiltersActivity;

import java.io.File;

final class OpenFiltersTask implements Runnable {
    private PhotoSaveTask task;
    private String path;

    OpenFiltersTask(PhotoSaveTask saveTask, String s) {
        task = saveTask;
        path = s;
    }

    @Override
    public final void run() {
        PhotoModule photomodule = task.module;
        Intent intent = new Intent(photomodule.activity, FiltersActivity.class);
        intent.putExtra("playAnimation", true);
        intent.putExtra("mode", 2);
        intent.putExtra("filter_label", photomodule.filterLabel);
        intent.putExtra("isFromThird", photomodule.launchSource.isFromThirdParty());
        intent.setData(Uri.fromFile(new File(path)));
        intent.putExtra("flip", photomodule.mirrored);
        intent.putExtra("screendirection", photomodule.screenOrientation);
        intent.putExtra("material_info", photomodule.getMaterialInfo());
        intent.putExtra("save_original", photomodule.settings.saveOriginal);
        // For third-party launches the editor is started for a result with request code 100, so
        // its result comes back to this activity; otherwise it is started plainly.
        if (photomodule.launchSource.isFromThirdParty()) {
            photomodule.activity.startActivityForResult(intent, 100);
        } else {
            photomodule.activity.startActivity(intent);
        }
    }
}
