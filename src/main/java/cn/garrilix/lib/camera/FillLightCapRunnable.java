/*
 * Task that notifies the fill-light capture listener that capturing should begin.
 */
package cn.garrilix.lib.camera;

final class FillLightCapRunnable implements Runnable {
    private FillLightCap cap;
    
    FillLightCapRunnable(final FillLightCap cap) {
        this.cap = cap;
    }
    @Override
    public final void run() {
        // A missing listener raises a NullPointerException rather than being skipped.
        if (cap.mListener == null) {
            throw new NullPointerException("The OnFillLightCapListener is null.Please check" +
            		" whether you have set it.");
        }
        cap.mListener.onFillLightCapturing();
    }
}
