/*
 * Runnable that clears the highlight on the given DragView when it runs.
 */
package com.baidu.supercamera.water;

final class DragViewHideTask implements Runnable {
    private DragView dragView;

    DragViewHideTask(DragView dragView) {
        this.dragView = dragView;
    }

    @Override
    public void run() {
        dragView.setHighlighted(false);
    }
}
