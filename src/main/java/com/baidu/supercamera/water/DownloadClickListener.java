/*
 * Click handler for a dialog button that opens a fixed web address in any activity that handles
 * ACTION_VIEW, started through the controller's activity. showMaterial sets it as the positive
 * button of the update dialog.
 */
package com.baidu.supercamera.water;

import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

final class DownloadClickListener implements DialogInterface.OnClickListener {
    private WaterUiController controller;

    DownloadClickListener(WaterUiController uiController) {
        controller = uiController;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        try {
            Uri uri = Uri.parse("http://camera.example/d1");
            Intent intent = new Intent("android.intent.action.VIEW", uri);
            controller.activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }
}
