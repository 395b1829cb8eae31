/*
 * Relays renderer frame-rate updates to the ST preview flow's camera control.
 */
package cn.garrilix.lib.camera;

import cn.garrilix.lib.livefilter.AbsCameraRender.OnFpsListener;

final class STFpsListener implements OnFpsListener {
    private STPreViewFlow flow;
    
    STFpsListener(final STPreViewFlow flow) {
        this.flow = flow;
    }
    @Override
    public final void onFpsUpdate(final int fps) {
        // Checked on each update, so updates before a control is set are dropped.
        if (flow.mCameraControl != null) {
            flow.mCameraControl.onFpsUpdate(fps);
        }
    }

}
