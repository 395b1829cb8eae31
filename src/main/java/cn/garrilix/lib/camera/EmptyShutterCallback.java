/*
 * Shutter callback that ignores its flow argument and does nothing when the shutter fires.
 */
package cn.garrilix.lib.camera;

import android.hardware.Camera;

final class EmptyShutterCallback implements Camera.ShutterCallback {
    EmptyShutterCallback(AbsPreViewFlow cameraPreviewFlow) {
        
    }
    
    @Override
    public final void onShutter() {
    }

}
