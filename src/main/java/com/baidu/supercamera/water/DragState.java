/*
 * Mutable drag data: where the touch went down, the current position, a state code and a dragging
 * flag.
 */
package com.baidu.supercamera.water;

public class DragState {
    public int downX;
    public int downY;
    public int posX;
    public int posY;
    public int state = 0;
    public boolean dragging = false;

    public DragState(DragView dragView) {
    }

}
