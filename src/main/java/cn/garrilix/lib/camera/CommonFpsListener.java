/*
 * Relays renderer frame-rate updates to the preview flow's camera control.
 */
package cn.garrilix.lib.camera;

import cn.garrilix.lib.livefilter.AbsCameraRender.OnFpsListener;

final class CommonFpsListener implements OnFpsListener {
    private CommonPreViewFlow flow;
    
    CommonFpsListener(CommonPreViewFlow flow) {
        this.flow = flow;
    }
    @Override
    public final void onFpsUpdate(int fps) {
        // The control is read on each update, so updates that arrive before a control is set are
        // dropped.
        if (flow.mCameraControl != null) {
            flow.mCameraControl.onFpsUpdate(fps);
        }
    }
}
