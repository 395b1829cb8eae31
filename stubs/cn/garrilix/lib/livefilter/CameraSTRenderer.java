// Stand-in for the GL surface-texture renderer (a renderer is not rebuilt): only its observer type.
package cn.garrilix.lib.livefilter;

import android.graphics.SurfaceTexture;

/**
 * Renders the camera's surface texture.
 */
public abstract class CameraSTRenderer extends AbsCameraRender {
    /**
     * Told when the renderer's surface texture exists.
     */
    public interface Observer {
        void onSurfaceTextureCreated(SurfaceTexture surface);
    }
}
