// Stand-in for the GL live-filter renderer's base (a renderer is not rebuilt): only its frame-rate listener type.
package cn.garrilix.lib.livefilter;

/**
 * Base of the live-filter renderers.
 */
public abstract class AbsCameraRender {
    /**
     * Told the rendered frames per second.
     */
    public interface OnFpsListener {
        void onFpsUpdate(int fps);
    }
}
