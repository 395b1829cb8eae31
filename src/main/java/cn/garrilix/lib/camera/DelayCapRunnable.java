/*
 * Task that tells the delay-capture listener to start capturing when it runs.
 */
package cn.garrilix.lib.camera;

final class DelayCapRunnable implements Runnable {
    private DelayCap cap;
    
    DelayCapRunnable(final DelayCap cap) {
        this.cap = cap;
    }
    @Override
    public final void run() {
        // Fails loudly if no listener was registered before the task ran.
        if (cap.mListener == null) {
            throw new NullPointerException("The OnDelayCapListener is null.Please" +
            		" check whether you have set it.");
        }
        cap.mListener.onDelayCapturing();
    }
}
