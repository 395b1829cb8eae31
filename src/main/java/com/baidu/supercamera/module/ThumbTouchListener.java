/*
 * Handles touches for the zoom bar. A press shows the pressed thumb drawable for the current
 * camera facing and stops the timers; a release restores the normal drawable and re-arms zoom
 * timeout 81. Other actions return false, leaving the event unconsumed.
 */
package com.baidu.supercamera.module;

import android.view.MotionEvent;
import android.view.View;

final class ThumbTouchListener implements android.view.View.OnTouchListener {
    private PhotoModule owner;

    ThumbTouchListener(PhotoModule module) {
        owner = module;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent motionevent) {
        boolean flag = true;
        // On ACTION_DOWN the pending zoom timeout 81 is cancelled so the bar stays up while
        // pressed.
        if (motionevent.getAction() == MotionEvent.ACTION_DOWN) {
            // A press sets shutterState 5 and clears thumbPressed; a release sets shutterState
            // back to 1 and sets thumbPressed.
            owner.shutterState = 5;
            owner.handler.removeMessages(81);
            owner.thumbPressed = false;
            owner.cancelTimers();
            if (owner.previewInfo.isFrontCamera()) {
                owner.zoomBar.setThumb(owner.activity.getResources()
                        .getDrawable(R.drawable.zoom_thumb_front_pressed));
            } else {
                owner.zoomBar.setThumb(owner.activity.getResources()
                        .getDrawable(R.drawable.zoom_thumb_back_pressed));
            }
            owner.zoomBar.setProgress(owner.zoomBar.getProgress());

            //统计上报数据
            PhotoStatisticModule.recordFocusMode(owner.activity, false);
        } else if (motionevent.getAction() == MotionEvent.ACTION_UP) {
            owner.shutterState = 1;
            owner.thumbPressed = true;
            // The timeout is armed only when zoom is supported. Removing it first leaves one
            // pending 81, so onZoomTimeout runs 3000 ms after the last release.
            if (owner.parameters != null && owner.parameters.isZoomSupported()) {
                owner.handler.removeMessages(81);
                owner.handler.sendEmptyMessageDelayed(81, 3000L);
            }
            if (owner.previewInfo.isFrontCamera()) {
                owner.zoomBar.setThumb(owner.activity.getResources()
                        .getDrawable(R.drawable.zoom_thumb_front));
            } else {
                owner.zoomBar.setThumb(owner.activity.getResources().
                        getDrawable(R.drawable.zoom_thumb_back));
            }
            owner.zoomBar.setProgress(owner.zoomBar.getProgress());
        } else {
            flag = false;
        }
        return flag;
    }
}
