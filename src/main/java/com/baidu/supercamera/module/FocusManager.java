/*
 * Drives tap-to-focus and the shutter's capture for PhotoModule. focusAt maps a view point into
 * the camera's -1000..1000 area space, sets the focus and metering areas, starts autofocus and
 * schedules message 0 on its main-looper handler 3 s later; resetTouchFocus clears the areas and
 * the state again. trigger passes an AutoFocusListener, and PhotoModule.onFocusResult later writes
 * focusState. The shutter and continuous capture callbacks capture whether focus succeeded or not.
 */
package com.baidu.supercamera.module;

import android.graphics.Rect;
import android.hardware.Camera;
import android.os.Looper;

import java.util.Collections;

/**
 * Touch focus and metering of the photo module. focusState: 0 idle, 1 focusing, 2 focused.
 */
final class FocusManager {
    private static final long RESET_DELAY = 3000L;
    ContinuousCaptureThread continuousCaptureThread;
    ShutterDownCaptureThread shutterDownCaptureThread;
    int focusState;
    final FocusMessageHandler handler;
    final PhotoUi ui;
    private final PhotoModule module;

    FocusManager(PhotoModule module) {
        this.module = module;
        ui = module.ui;
        handler = new FocusMessageHandler(this, Looper.getMainLooper());
        shutterDownCaptureThread = new ShutterDownCaptureThread(this);
    }

    /**
     * The shutter is pressed: ShutterDownCaptureThread has the picture taken (message 3).
     */
    void onShutterDown() {
        shutterDownCaptureThread.execute();
    }

    void trigger() {
        // Does nothing when the device is missing or released, leaving focusState unchanged.
        if (module.cameraDevice != null && !module.cameraDevice.isClosed()) {
            focusState = 1;
            module.cameraDevice.camera.autoFocus(new AutoFocusListener(module));
        }
    }

    /**
     * Focuses and meters on the area around a point of the preview view.
     */
    void focusAt(int x, int y, int viewWidth, int viewHeight) {
        Camera.Parameters parameters = module.cameraDevice.getParameters();
        // Integer maths: x 270 in a 1080-wide view gives 270 * 2000 / 1080 - 1000 = 500 - 1000 =
        // -500. Math.max(1, ...) avoids division by zero before layout.
        int areaX = x * 2000 / Math.max(1, viewWidth) - 1000;
        int areaY = y * 2000 / Math.max(1, viewHeight) - 1000;
        // A 200-unit square around the point, clipped at the edges: areaX -950 gives left -1000
        // and right -850.
        Rect rect = new Rect(Math.max(-1000, areaX - 100), Math.max(-1000, areaY - 100),
                Math.min(1000, areaX + 100), Math.min(1000, areaY + 100));
        if (parameters.getMaxNumFocusAreas() > 0) {
            parameters.setFocusAreas(Collections.singletonList(new Camera.Area(rect, 1000)));
        }
        if (parameters.getMaxNumMeteringAreas() > 0) {
            parameters.setMeteringAreas(Collections.singletonList(new Camera.Area(rect, 1000)));
        }
        module.cameraDevice.setParameters(parameters);
        trigger();
        handler.removeMessages(0);
        // Removing first keeps one pending reset, so repeated taps restart the 3 s timer instead
        // of stacking resets.
        handler.sendEmptyMessageDelayed(0, RESET_DELAY);
    }

    /**
     * The focus flag is not consulted: the picture is taken either way.
     */
    void onContinuousCapture(boolean focused) {
        module.capture();
    }

    void onShutterDownCapture(boolean focused) {
        module.capture();
    }

    void resetTouchFocus() {
        focusState = 0;
        if (module.cameraDevice != null && !module.cameraDevice.isClosed()) {
            Camera.Parameters parameters = module.cameraDevice.getParameters();
            parameters.setFocusAreas(null);
            parameters.setMeteringAreas(null);
            module.cameraDevice.setParameters(parameters);
        }
    }

    void updateFocusUi() {
        ui.update(focusState != 1);
    }
}
