/*
 * Runs deferred view setup for a PhotoController on the handler's thread. Message 1 inflates the
 * countdown view; message 2 inflates the nav root stub and initialises the nav controller; any
 * other code is ignored.
 */
package com.baidu.supercamera.module;

import android.os.Handler;
import android.os.Message;
import android.view.ViewStub;

import com.baidu.supercamera.module.R;

final class ControllerHandler extends Handler {
    private PhotoController controller;

    ControllerHandler(PhotoController controller) {
        this.controller = controller;
    }

    @Override
    public final void handleMessage(Message msg) {
        switch (msg.what) {
            case 1:
                controller.inflateCountdownView();
                return;
            case 2:
                ViewStub photoNavStub = (ViewStub) controller.cameraViewRoot.findViewById(R.id.photo_nav_root);
                // A missing stub leaves inflatedView as it was, but the nav controller is still
                // initialised with the current fill light flag.
                if (photoNavStub != null) {
                    controller.inflatedView = photoNavStub.inflate();
                }
                controller.navController.init(controller.fillLightEnabled);
                return;
            default:
                return;
        }
    }
}
