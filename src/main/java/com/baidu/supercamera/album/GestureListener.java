/*
 * Turns a horizontal fling on the preview screen into a tab switch on LocalPicPreviewActivity; the
 * other gesture callbacks return false and take no action.
 */
package com.baidu.supercamera.album;

import android.view.GestureDetector;
import android.view.MotionEvent;

/**
 * 左右滑动切换标签：滑动距离超过一个缩略图宽度时，向左滑到"其他"，向右滑到"自己"（编辑模式下不切换）
 */
final class GestureListener implements GestureDetector.OnGestureListener {

    private LocalPicPreviewActivity activity;

    GestureListener(LocalPicPreviewActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        // A fling with no start event, or one made while editing, is ignored.
        if (e1 == null || activity.editMode) {
            return false;
        }
        float dx = e2.getX() - e1.getX();
        // Short or mostly vertical flings are rejected: with thumbWidth 100, dx -80 fails, and dx
        // -150 with dy 200 fails too.
        if (Math.abs(dx) < activity.thumbWidth || Math.abs(dx) < Math.abs(e2.getY() - e1.getY())) {
            return false;
        }
        boolean self = dx > 0;
        // switchTab runs only when the target tab differs from the active one; a fling toward the
        // current tab still returns true.
        if (activity.selfTab.active != self) {
            activity.switchTab(self);
        }
        return true;
    }

    @Override
    public boolean onDown(MotionEvent e) {
        return false;
    }

    @Override
    public void onShowPress(MotionEvent e) {
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        return false;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        return false;
    }

    @Override
    public void onLongPress(MotionEvent e) {
    }
}
