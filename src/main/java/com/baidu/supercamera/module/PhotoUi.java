/*
 * Keeps the camera screen's control state as plain fields and applies the visible part directly to
 * two views. Shutter enabling goes through a lock: update can only enable the shutter while it is
 * unlocked. The chosen filter is resolved lazily from the filter list on first request. Whether a
 * filter counts as active is recomputed on every mode change and forced on by a pick.
 */
package com.baidu.supercamera.module;

import android.hardware.Camera;
import android.view.View;

import com.baidu.supercamera.common.FilterItem;

/**
 * State of the camera screen's controls: shutter, mode selector, panels, thumbnail indicator,
 * counters and the focus and face frames.
 */
final class PhotoUi {
    private final View shutter;
    private final View modeSelector;
    private boolean shutterLocked;
    private boolean animation;
    private int flashMode;
    private boolean fillLight;
    private int leftBound;
    private int sizeOption;
    private int count;
    private boolean busy;
    private boolean visible;
    private boolean active;
    private int rotation;
    private FilterItem selectedItem;
    private boolean filterActive;
    Camera.Face[] faces;

    PhotoUi(View shutter, View modeSelector) {
        this.shutter = shutter;
        this.modeSelector = modeSelector;
    }

    void update(boolean enabled) {
        // A locked shutter stays disabled whatever flag is passed. Only unlockShutter lifts the
        // lock.
        shutter.setEnabled(enabled && !shutterLocked);
    }

    void lockShutter() {
        shutterLocked = true;
        shutter.setEnabled(false);
    }

    void unlockShutter() {
        shutterLocked = false;
        // Unlocking enables the shutter at once, without waiting for a later update call.
        shutter.setEnabled(true);
    }

    boolean isShutterLocked() {
        return shutterLocked;
    }

    int getFlashMode() {
        return flashMode;
    }

    boolean getSceneState() {
        // Reports fillLight, which is cleared by hideHdrOverlay.
        return fillLight;
    }

    int getLeftBound() {
        return leftBound;
    }

    /**
     * One call sets both values read back by getLeftBound and getFlashMode.
     */
    void setRange(int leftBound, int flashMode) {
        this.leftBound = leftBound;
        this.flashMode = flashMode;
    }

    boolean hasAnimation() {
        return animation;
    }

    void setAnimation(boolean animation, boolean immediate) {
        this.animation = animation;
    }

    void setSizeOption(int sizeOption) {
        this.sizeOption = sizeOption;
    }

    void updateIndicators(int mode, boolean mirrored, String sceneName) {
        shutter.setContentDescription(sceneName);
    }

    void resetLayout() {
        modeSelector.setVisibility(View.GONE);
    }

    void hideHdrOverlay() {
        fillLight = false;
    }

    void resetOverlay() {
        faces = null;
    }

    void resetFocusView() {
        shutter.setActivated(false);
    }

    void setFaces(Camera.Face[] faces) {
        this.faces = faces;
    }

    boolean isBusy() {
        return busy;
    }

    void dismiss() {
        busy = false;
    }

    void show() {
        setVisibility(View.VISIBLE);
    }

    void hide() {
        setVisibility(View.GONE);
    }

    void setVisibility(int visibility) {
        modeSelector.setVisibility(visibility);
    }

    void setExpanded(boolean expanded) {
        modeSelector.setActivated(expanded);
    }

    void selectMode(int mode) {
        modeSelector.setTag(mode);
    }

    void onModeChanged(int oldMode, int newMode) {
        // The filter counts as active for any mode other than 0. In mode 0 it is active only when
        // a selected item exists and is not empty. For example, newMode 0 with nothing yet picked
        // gives false.
        filterActive = newMode != 0 || (selectedItem != null && !selectedItem.isEmpty());
    }

    void showHotTip() {
        modeSelector.setSelected(true);
    }

    void setVisible(boolean visible) {
        this.visible = visible;
    }

    void setActive(boolean active) {
        this.active = active;
    }

    void setRotation(int rotation) {
        this.rotation = rotation;
    }

    void reset() {
        // Only the visible and active flags are cleared. Rotation, count and the selected filter
        // keep their values.
        visible = false;
        active = false;
    }

    int getCount() {
        return count;
    }

    void setCount(int count) {
        this.count = count;
    }

    /**
     * The filter picked for the capture: the original photo until one is picked.
     */
    FilterItem getSelectedItem() {
        // The first call loads the filter list with arguments 0 and true, then caches entry 0.
        // Later calls return the cached item until select replaces it.
        if (selectedItem == null) {
            FilterItem.load(shutter.getContext(), 0, true);
            selectedItem = FilterItem.getFilters().get(0);
        }
        return selectedItem;
    }

    /** The item picked on the filter panel: a live filter, or the watermark shown. */
    void select(FilterItem item) {
        selectedItem = item;
        // Picking any item marks the filter active, even in mode 0, until the next onModeChanged
        // recomputes the flag.
        filterActive = true;
    }

    boolean isFilterActive() {
        return filterActive;
    }
}
