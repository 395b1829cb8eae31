/*
 * Maps raw sensor degrees to the capture screen's rotation fields and pushes them to its widgets.
 * Each reading is shifted by a device offset into 0..359. It is then snapped to a quarter level,
 * which rotates the back, thumbnail and scene buttons. Separately, ImageSaver.roundOrientation
 * rounds it into activity.orientation, and only a change in that value rotates the shutter,
 * capture view, settings, guide, arrows and hint. In walk-through mode (captureMode 1) all
 * readings are ignored after the shift.
 */
package com.baidu.panorama;

import android.content.Context;
import android.view.OrientationEventListener;

import com.baidu.supercamera.device.DeviceOrientation;
import com.baidu.supercamera.common.AppConfig;
import com.baidu.supercamera.utils.ImageSaver;

final class PanoramaOrientationListener extends OrientationEventListener {
    private PanoramaActivity activity;
    public PanoramaOrientationListener(PanoramaActivity activity, Context context) {
        super(context);
        this.activity=activity;
    }

    /**
     * Read once when the listener is constructed.
     */
    private int baseOrientation = DeviceOrientation.getOrientationOffset();

    @Override
    public void onOrientationChanged(int orientation) {
        if (orientation == ORIENTATION_UNKNOWN) {
            return;
        }

        // The double modulo keeps the result non-negative: with offset 90 and reading 30, (30 -
        // 90) % 360 is -60, and adding 360 then taking % 360 gives 300.
        orientation = ((orientation - baseOrientation) % 360 + 360) % 360;

        boolean isWalkThrough = activity.captureMode == 1;

        if (isWalkThrough) {
            return;
        }

        // Adding 45 centres each level on a right angle: readings 315..359 and 0..44 give level 0,
        // 45..134 give 1, and 314 gives 359 / 90 = 3.
        int iCurrentLevel = ((orientation + 45) % 360) / 90;
        if (activity.orientationLevel != iCurrentLevel) {
            activity.orientationLevel = iCurrentLevel;
            // nLevel reverses the level order, so levels 0, 1, 2 and 3 become 4, 3, 2 and 1.
            int nLevel = 4 - activity.orientationLevel % 4;

            if (activity.backButton != null) {
                activity.backButton.setOrientation(nLevel);
            }

            if (activity.thumbnailButton != null) {
                activity.thumbnailButton.setOrientation(nLevel);
            }

            if (activity.sceneButton != null) {
                activity.sceneButton.setOrientation(nLevel);
            }
        }

        int newBaseRotate = ImageSaver.roundOrientation(orientation, activity.orientation);
        if (activity.orientation != newBaseRotate) {
            activity.orientation = newBaseRotate;

            if (activity.menuButton != null) {
                activity.menuButton.setOrientation(activity.orientation, false);
            }

            if (isWalkThrough == false) {
                activity.shutterButton.setOrientation(activity.orientation, true);
                activity.captureView.setOrientation(activity.orientation);

                // uiRotation reuses the level computed above for this same reading, but it is
                // refreshed only when the rounded orientation changes.
                activity.uiRotation = (4 - activity.orientationLevel % 4);
                activity.settingsPanel.setOrientation(activity.uiRotation);
                if (AppConfig.supportsViewRotation) {
                    if (activity.indicatorView != null) {
                        // The indicator turns only when view rotation is supported; uiRotation 4
                        // gives 360 % 360, which is 0 degrees, and 3 gives 270.
                        activity.indicatorView.setRotation((activity.uiRotation % 4) * 90);
                    }
                }

                activity.captureGuide.setOrientation(activity.uiRotation);

                // At uiRotation 3 both arrows are set to orientation 1 instead of 3.
                if (activity.uiRotation == 3) {
                    activity.leftArrow.setOrientation(1);
                    activity.rightArrow.setOrientation(1);
                } else {
                    activity.leftArrow.setOrientation(activity.uiRotation);
                    activity.rightArrow.setOrientation(activity.uiRotation);
                }

                activity.hintText.setOrientation(activity.uiRotation);
            }
        }
    }
}
