/*
 * Runnable wrapper around the fill-light capture's lighting transition, so that the transition can
 * be scheduled like any task.
 */
package cn.garrilix.lib.camera;

final class LightingTransitionRunnable implements Runnable {
    private FillLightCap cap;
    
    LightingTransitionRunnable(final FillLightCap cap) {
        this.cap = cap;
    }
    @Override
    public final void run() {
        cap.startLightingTransition();
    }
}
