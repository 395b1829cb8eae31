/*
 * Camera error callback that logs every reported error code and, only when the camera service has
 * died, asks PhotoModule to show the camera error message.
 */
package com.baidu.supercamera.module;

import android.hardware.Camera;
import android.util.Log;

final class CameraErrorListener implements Camera.ErrorCallback {

	private PhotoModule photoModule;
	
	CameraErrorListener(PhotoModule photoModule) {
		this.photoModule = photoModule;
	}
	
	@Override
	public final void onError(int error, Camera camera) {
        Log.e("CameraErrorCallback", "Got camera error callback. error="
                + error);
        if (error == Camera.CAMERA_ERROR_SERVER_DIED) {
        	PhotoModule.showCameraError(photoModule, R.string.camera_error, 100);
        }
    }
}
