/*
 * Callback contract between the camera screen and a capture module, covering preview start and
 * stop, capture start and end, shutter press, focus lock and point focus, zoom, flash and mode
 * support, key, touch and region events, orientation, view enabling, pause state, idle and
 * activity results.
 */
package com.baidu.supercamera.module;

import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;

public interface CameraUiCallback {

    public void onPreviewStart();

    public void onPreviewStop();

    public void setViewEnabled(View view, boolean enabled);

    public boolean isModeSupported(int mode);

    public boolean onKeyEvent(int keyCode, int action);

    public boolean onRegionChanged(int left, int top, int right, int bottom);

    public boolean onMotionEvent(MotionEvent ev);

    public boolean isFlashAvailable(int flashModeIdx);

    public void onFocusLock();

    public void onFocusUnlock();

    public boolean onSizeChanged(int width, int height);

    public void onActivityResult(int requestCode, int resultCode, Intent data);

    public void setOrientation(int orientation);

    public boolean onPointFocus(int x, int y);

    public void setIndicatorLevel(int index);

    public void onViewTouched(View view);

    public boolean isCapturing();

    public void onCaptureStart();

    public void onCaptureEnd();
    
    public void setPaused(boolean paused);

    public void onShutterPress();

    public void onModeSwitch();

    public boolean onZoomChanged(int value, int zoomLevel);

    public void onIdle();

}
