// Stand-in for the GL live-filter preview renderer (a renderer is not rebuilt): a plain view that keeps the frame and filter it is given and makes the preview's surface texture.
package cn.garrilix.lib.livefilter;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.util.AttributeSet;
import android.view.View;

/**
 * Live-filter preview. Keeps the newest preview frame, the filter to draw it with and the render set-up;
 * counts the render requests and reports the frames drawn per second.
 */
public class CameraGLSurfaceViewEx extends View {
    private byte[] frame;
    private String filter;
    private int previewWidth;
    private int previewHeight;
    private int rotation;
    private boolean front;
    private boolean resumed;
    private int renderCount;
    private AbsCameraRender.OnFpsListener fpsListener;
    private long fpsStart;
    private int fpsFrames;

    public CameraGLSurfaceViewEx(Context context) {
        super(context);
    }

    public CameraGLSurfaceViewEx(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Sets up rendering of previewWidth x previewHeight frames into a viewWidth x viewHeight view.
     */
    public void initCommonRender(int viewWidth, int viewHeight, int previewWidth, int previewHeight,
                                 int rotation, int format, boolean front) {
        this.previewWidth = previewWidth;
        this.previewHeight = previewHeight;
        this.rotation = rotation;
        this.front = front;
    }

    public void onResume() {
        resumed = true;
    }

    /**
     * Makes the texture the camera's preview goes into and tells the observer of it.
     */
    public void setSurfaceTextureObserver(CameraSTRenderer.Observer observer) {
        observer.onSurfaceTextureCreated(new SurfaceTexture(0));
    }

    public void setFrame(byte[] frame) {
        this.frame = frame;
    }

    public byte[] getFrame() {
        return frame;
    }

    public void setFilter(String filter) {
        this.filter = filter;
    }

    public String getFilter() {
        return filter;
    }

    public void setOnFpsListener(AbsCameraRender.OnFpsListener listener) {
        fpsListener = listener;
    }

    /** Counts a frame; once a second has passed, the listener is told the frames per second. */
    public void requestRender() {
        renderCount++;
        postInvalidate();
        long now = System.nanoTime();
        if (fpsFrames == 0) {
            fpsStart = now;
        }
        fpsFrames++;
        if (now - fpsStart >= 1000000000L) {
            if (fpsListener != null) {
                fpsListener.onFpsUpdate((int) ((fpsFrames - 1) * 1000000000L / (now - fpsStart)));
            }
            fpsFrames = 0;
        }
    }

    public int getRenderCount() {
        return renderCount;
    }
}
