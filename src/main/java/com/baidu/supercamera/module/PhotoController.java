/*
 * Links the photo nav bar to three capture aids: fill light, delayed capture with a countdown, and
 * a touch-to-capture overlay. onCaptureRequested sets a pending flag and passes control to
 * dispatchNavState. In delay mode that method starts the countdown and the timer; otherwise it
 * fires the fill light or returns the pending state through resetPendingCapture. The aid views are
 * inflated from stubs inside the nav root, which the handler inflates after setViewRoot, so
 * inflatedView must exist before any aid is set up. The host learns of results through
 * PhotoControllerCallback.
 */
package com.baidu.supercamera.module;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewStub;

import cn.garrilix.lib.utils.LogUtils;

import com.baidu.supercamera.module.R;
import com.baidu.supercamera.common.AppConfig;
import com.baidu.supercamera.module.nav.NavController;
import com.baidu.supercamera.module.sdk.CaptureDelay;
import com.baidu.supercamera.module.sdk.CaptureStateListener;
import com.baidu.supercamera.module.sdk.DelayCapController;
import com.baidu.supercamera.module.sdk.FillLightController;
import com.baidu.supercamera.module.sdk.GestureManager;
import com.baidu.supercamera.module.sdk.NavigationListener;
import com.baidu.supercamera.module.sdk.PhotoEventListener;
import com.baidu.supercamera.module.ui.CountDownView;
import com.baidu.supercamera.widgets.CameraViewRoot;

public final class PhotoController implements NavigationListener, PhotoEventListener, CaptureStateListener {
    /**
     * Null until inflateCountdownView inflates the countdown stub, so every use checks for null
     * first.
     */
    private CountDownView countDownView;
    private Context context;
    /**
     * Set by triggerFillLightMode(true); the fire and prepare paths need it to be set before they
     * run.
     */
    private FillLightController fillLightController;
    /**
     * Fetched once from the GestureManager and then kept; later calls only change its delay.
     */
    private DelayCapController delayCapController;
    /**
     * Created on the first setTouchCapMode(true) and kept after that; later calls only show or
     * hide it.
     */
    private OverlayController touchCapController;
    /**
     * The inflated nav root; the countdown, fill light and touch overlay stubs are looked up
     * inside it.
     */
    View inflatedView;
    CameraViewRoot cameraViewRoot;
    NavController navController = new NavController();
    private PhotoControllerCallback callback;
    private boolean countdownEnabled;
    /**
     * Global switch that is ANDed with the nav bar's fill light selection; it is also passed to
     * the nav controller's init.
     */
    boolean fillLightEnabled = true;
    /**
     * Defers inflation: message 1 inflates the countdown view and message 2 inflates the nav root.
     */
    private ControllerHandler handler = new ControllerHandler(this);
    /**
     * True from onCaptureRequested until the next resetPendingCapture, which reports the flag and
     * then clears it.
     */
    private boolean pendingDelayCap = false;

    public PhotoController(Context context, boolean countdownEnabled, PhotoControllerCallback callback) {
        this.context = context;
        this.countdownEnabled = countdownEnabled;
        this.callback = callback;
    }

    // In delay mode the countdown runs first; otherwise the fill light fires or the capture goes on directly.
    private void dispatchNavState(boolean start) {
        if (this.navController != null && this.navController.isDelayCapMode()) {
            // Nav input stays disabled from here on; enableNavController is the call that turns it
            // back on.
            disableNavController();
            inflateCountdownView();
            if (this.countDownView != null) {
                this.countDownView.start(this.navController.getDelaySeconds(), this.navController.getCountdownStyle(), true);
            }
            // If delay mode is selected before triggerDelayCapMode has run, the controller is
            // created here using the nav bar's current delay.
            if (this.delayCapController == null) {
                triggerDelayCapMode(true, this.navController.getDelaySeconds());
            }
            this.delayCapController.start();
            return;
        }
        // refreshNavState passes only the nav selection here, while onCaptureRequested also
        // requires fillLightEnabled.
        if (start) {
            this.fillLightController.fire();
        } else {
            resetPendingCapture();
        }
    }

    /**
     * Reports the pending flag to setCaptureBusy before clearing it. After onCaptureRequested the
     * first call reports true and a second call reports false.
     */
    private void resetPendingCapture() {
        this.callback.setCaptureBusy(this.pendingDelayCap);
        this.pendingDelayCap = false;
    }

    /**
     * Inflates the countdown stub at most once, and only after the nav root exists. It is called
     * directly and also through handler message 1, which triggerDelayCapMode posts 100 ms later.
     */
    final void inflateCountdownView() {
        LogUtils.e("PhotoController", "inflateCountdownView");
        if (this.countDownView == null && this.inflatedView != null) {
            this.countDownView = (CountDownView) ((ViewStub) this.inflatedView.findViewById(R.id.countdown_stub)).inflate();
            this.countDownView.init(this.countdownEnabled);
        }
    }

    /**
     * Persists the fill light selection under setting 60 and the delay seconds under setting 63.
     */
    public final void reportStats() {
        AppConfig.saveSetting(60, this.navController.isFillLightSelected());
        AppConfig.saveSetting(63, this.navController.getDelaySeconds());
    }

    /**
     * Sends the level to the countdown view only when that view exists, but always to the nav bar.
     */
    public final void setZoomLevel(int level) {
        if (this.countDownView != null) {
            this.countDownView.setLevel(level);
        }
        this.navController.setLevel(level);
    }

    public final void setNavParams(int type, boolean openWarning, String warningMsg) {
        this.navController.setItemState(type, openWarning, warningMsg);
    }

    /**
     * Forwards to the callback's setCaptureState; in this class, triggerFillLightMode sends
     * feature 0 and setTouchCapMode sends feature 2.
     */
    public final void dispatchCallback(int feature, boolean enable, boolean immediate) {
        this.callback.setCaptureState(feature, enable, immediate);
    }

    public final void attachView(View view, float density) {
        this.navController.attach(this, view, density);
    }

    /**
     * Acts only before the nav root is inflated. Inflation and nav init then run later through
     * handler message 2, so inflatedView is still null when this returns.
     */
    public final void setViewRoot(CameraViewRoot view) {
        if (this.inflatedView == null) {
            this.cameraViewRoot = view;
            this.handler.sendEmptyMessage(2);
        }
    }

    /**
     * Ends a pending capture directly, with no fill light and no countdown.
     */
    @Override
    public final void onCaptureReady() {
        resetPendingCapture();
    }

    /**
     * Marks a capture as pending. Fill light is wanted only when both the global switch and the
     * nav selection are on.
     */
    @Override
    public final void onCaptureRequested() {
        this.pendingDelayCap = true;
        dispatchNavState(this.fillLightEnabled && this.navController.isFillLightSelected());
    }

    /**
     * After the countdown, the same fill light test as onCaptureRequested decides between firing
     * the light and resetting the pending capture.
     */
    @Override
    public final void onCountdownFinished() {
        if (this.fillLightEnabled && this.navController.isFillLightSelected()) {
            this.fillLightController.fire();
        } else {
            resetPendingCapture();
        }
    }

    /**
     * Clears the nav bar's busy state; the delay argument is not read.
     */
    public final void onFinishCapture(boolean delay) {
        this.navController.setBusy(false);
    }

    /**
     * Fetches the delay controller once, then maps seconds to a level: 10 to LONG, 5 to MIDDLE, 3
     * to SHORT. Any other value keeps the previous level, and enable set to false does nothing.
     */
    public final void triggerDelayCapMode(boolean enable, int seconds) {
        LogUtils.e("PhotoController", "triggerDelayCapMode");
        if (enable) {
            if (this.delayCapController == null) {
                this.delayCapController = (DelayCapController) GestureManager.getInstance(this.context).getController(2);
                this.delayCapController.setListener(this);
                // The countdown view is inflated 100 ms later through the handler, not now.
                this.handler.sendEmptyMessageDelayed(1, 100);
            }
            if (seconds == 10) {
                this.delayCapController.setDelay(CaptureDelay.LONG);
            } else if (seconds == 5) {
                this.delayCapController.setDelay(CaptureDelay.MIDDLE);
            } else if (seconds == 3) {
                this.delayCapController.setDelay(CaptureDelay.SHORT);
            }
        }
    }

    /**
     * Only flashOn chooses the icon; autoMode is not read.
     */
    public final void updateFlashIcon(boolean flashOn, boolean autoMode) {
        if (flashOn) {
            this.navController.setFlashIcon(R.drawable.icon_nav_flash_on);
        } else {
            this.navController.setFlashIcon(R.drawable.icon_nav_flash_off);
        }
    }

    /**
     * Consumes the touch only when the nav bar is active, touch capture mode is on after
     * refreshState, and the overlay exists and handles the event.
     */
    public final boolean dispatchTouchEvent(MotionEvent ev) {
        if (this.navController == null || !this.navController.isActive()) {
            LogUtils.d("Nodin", "mPhotoNavController--isDisabled");
            return false;
        }
        this.navController.refreshState();
        if (this.navController.isTouchCapMode()) {
            LogUtils.d("Nodin", "mPhotoNavController--isTouchcapMode");
            return this.touchCapController != null && this.touchCapController.onTouchEvent(ev);
        } else {
            LogUtils.d("Nodin", "mPhotoNavController--is not TouchcapMode");
            return false;
        }
    }

    public final boolean queryCallback(String feature) {
        return this.callback.isFeatureEnabled(feature);
    }

    public final void enableNavController() {
        if (this.navController != null) {
            this.navController.setEnabled(true);
        }
    }

    public final void setNavMode(int mode) {
        this.navController.setMode(mode);
    }

    public final void setFillLightEnabled(boolean enable) {
        this.fillLightEnabled = enable;
    }

    /**
     * Disabling before the overlay has ever been created does nothing. The first enable builds the
     * overlay and inflates its stub, which needs inflatedView. Every call that gets past the guard
     * shows or hides the overlay and reports feature 2 to the callback.
     */
    public final void setTouchCapMode(boolean enable, boolean waitRendering) {
        if (enable || this.touchCapController != null) {
            if (enable && this.touchCapController == null) {
                this.touchCapController = new OverlayController(this.context);
                this.touchCapController.setTouchListener(this);
                this.touchCapController.inflateStub(this.inflatedView);
            }
            if (enable) {
                this.touchCapController.showAndMeasure();
            } else {
                this.touchCapController.hide();
            }
            dispatchCallback(2, enable, waitRendering);
        }
    }

    public final void disableNavController() {
        if (this.navController != null) {
            this.navController.setEnabled(false);
        }
    }

    /**
     * The first enable fetches the controller and inflates the fill light stub, which needs
     * inflatedView. Feature 0 reaches the callback only once a controller exists, so disabling
     * before any enable reports nothing.
     */
    public final void triggerFillLightMode(boolean enable) {
        LogUtils.e("PhotoController", "triggerFillLightMode");
        if (enable && this.fillLightController == null) {
            this.fillLightController = (FillLightController) GestureManager.getInstance(this.context).getController(0);
            this.fillLightController.setListener(this);
            this.fillLightController.setView(((ViewStub) this.inflatedView.findViewById(R.id.fill_light_stub)).inflate());
        }
        if (this.fillLightController != null) {
            dispatchCallback(0, enable, true);
        }
    }

    public final boolean isNavActive() {
        if (this.navController == null) {
            return false;
        }
        return this.navController.isActive();
    }

    public final int getNavMode() {
        return this.navController.getMode();
    }

    public final void lockNav() {
        this.navController.lock();
    }

    public final void unlockNav() {
        this.navController.unlock();
    }

    /**
     * Prepares the fill light under the same condition that later fires it.
     */
    public final void startFillLight() {
        if (this.fillLightEnabled && this.navController.isFillLightSelected()) {
            this.fillLightController.prepare();
        }
    }

    public final void hideCountdown() {
        if (this.countDownView != null) {
            this.countDownView.hide();
        }
    }

    /**
     * Returns the result of refreshState, the same call dispatchTouchEvent makes before it checks
     * touch capture mode.
     */
    public final boolean isNavTouchCap() {
        return this.navController.refreshState();
    }

    public final boolean isNavReady() {
        return this.navController.isFillLightSelected();
    }

    public final boolean isTouchCapMode() {
        return this.navController.isTouchCapMode();
    }

    /**
     * True when the nav bar is in delay capture mode.
     */
    public final boolean isNavCapturing() {
        return this.navController.isDelayCapMode();
    }

    public final int getNavValue() {
        return this.navController.getDelaySeconds();
    }

    public final boolean isCountdownRunning() {
        return this.countDownView != null && this.countDownView.isRunning();
    }

    /**
     * Runs the capture routing without setting the pending flag and without the fillLightEnabled
     * check that onCaptureRequested applies.
     */
    public final void refreshNavState() {
        dispatchNavState(this.navController.isFillLightSelected());
    }
}
