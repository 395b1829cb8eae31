/*
 * Holds the nav bar's chosen item as one integer mode, and derives the capture kind from it. Delay
 * modes double as their seconds, and fill light also needs the flag passed to init. The bar is
 * active only while it is enabled and not locked. A view and listener are attached later, and the
 * view is touched only once attached.
 */
package com.baidu.supercamera.module.nav;

import android.view.View;
import android.widget.ImageView;

import com.baidu.supercamera.module.sdk.NavigationListener;

/**
 * State of the photo nav bar. The mode is the chosen item: 0 none, 1 fill light, 2 touch capture,
 * 3, 5 or 10 a delay capture of that many seconds.
 */
public final class NavController {
    private NavigationListener listener;
    private View view;
    private int mode;
    private int level;
    /**
     * Starts enabled, so a fresh controller is active until setEnabled(false) or lock.
     */
    private boolean enabled = true;
    private boolean locked;
    private boolean busy;
    private boolean fillLightEnabled;
    private final String[] warnings = new String[3];

    public void attach(NavigationListener listener, View view, float density) {
        this.listener = listener;
        this.view = view;
    }

    public void init(boolean fillLightEnabled) {
        this.fillLightEnabled = fillLightEnabled;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public int getMode() {
        return mode;
    }

    public boolean isDelayCapMode() {
        return mode == 3 || mode == 5 || mode == 10;
    }

    public int getDelaySeconds() {
        // A delay mode's number is its seconds: mode 5 gives 5, while mode 2 (touch capture) gives
        // 0.
        return isDelayCapMode() ? mode : 0;
    }

    public int getCountdownStyle() {
        // The countdown style is whatever setLevel stored, 0 until set.
        return level;
    }

    public boolean isFillLightSelected() {
        // Fill light counts only when init(true) was called and mode is 1.
        return fillLightEnabled && mode == 1;
    }

    public boolean isTouchCapMode() {
        return mode == 2;
    }

    /**
     * Re-reads the chosen item; true while it is touch capture.
     */
    public boolean refreshState() {
        // Before attach the view is null, so only the touch-capture result is computed.
        if (view != null) {
            view.setSelected(mode != 0);
        }
        return isTouchCapMode();
    }

    public boolean isActive() {
        return enabled && !locked;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void lock() {
        locked = true;
    }

    public void unlock() {
        locked = false;
    }

    public void setBusy(boolean busy) {
        this.busy = busy;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public void setFlashIcon(int resId) {
        // The icon is set only when the attached view is an ImageView. Otherwise the call does
        // nothing.
        if (view instanceof ImageView) {
            ((ImageView) view).setImageResource(resId);
        }
    }

    public void setItemState(int type, boolean openWarning, String warningMsg) {
        // type indexes the three-slot warnings array, so it must be 0, 1 or 2. Closing the warning
        // stores null in place of the message.
        warnings[type] = openWarning ? warningMsg : null;
    }
}
