/*
 * Routes the camera UI events (shutter, preview tap, camera switch and panel close) to the
 * PhotoModule and its views.
 */
package com.baidu.supercamera.module;

import android.view.View;

import com.baidu.supercamera.module.ui.CameraUiListener;

final class PhotoUiListener implements CameraUiListener {
    private PhotoModule module;

    PhotoUiListener(PhotoModule module) {
        this.module = module;
    }

    @Override
    public final void onShutterClick() {
        // While the panel is visible, the shutter only closes it and posts
        // message 13 after 800 ms. No photo is taken.
        if (this.module.panelView == null || this.module.panelView.getVisibility() != View.VISIBLE) {
            // In module state 3 the shutter is ignored. Otherwise the module takes the shot and
            // the control bar, if present, collapses.
            if (3 != this.module.moduleState) {
                this.module.onShutterPressed();
                if (this.module.controlBar != null) {
                    this.module.controlBar.setExpanded(false);
                    return;
                }
                return;
            }
            return;
        }
        this.module.hidePanel(true);
        this.module.mainHandler.sendEmptyMessageDelayed(13, 800);
    }

    @Override
    public final void onPreviewClick() {
        // Shows the control bar only after preview has started and while no overlay is visible.
        if ((this.module.overlayView == null || this.module.overlayView.getVisibility() != View.VISIBLE) && this.module.previewStarted) {
            this.module.controlBar.show();
        }
    }

    @Override
    public final void onSwitchClick() {
        // Only camera id 1 reacts to the switch click; any other id ignores it.
        if (1 == this.module.cameraId) {
            this.module.handleFrontCamera();
        }
    }

    @Override
    public final void onPanelClose() {
        // The same close sequence the shutter runs while the panel is visible.
        this.module.hidePanel(true);
        this.module.mainHandler.sendEmptyMessageDelayed(13, 800);
    }
}
