/*
 * Turns touches on the camera preview into Listener calls: single taps, two-finger pinch zoom, a
 * still two-finger hold that selects a metering area, and drags of the focus and exposure frames
 * while the FocusRenderer is in meter mode. onTouch is the only entry point. It keeps pinch and
 * drag state in fields between events, so every event of a gesture must pass through it in order.
 * When forwarding is off, each touch goes to the activity instead. A GestureDetector, if one is
 * set, also sees taps and moves when zoom is enabled.
 */
package com.baidu.supercamera.module;

import android.view.GestureDetector;
import android.view.MotionEvent;

import cn.garrilix.lib.utils.LogUtils;

import com.baidu.supercamera.MainActivity;
import com.baidu.supercamera.module.ui.FocusRenderer;

public final class PreviewGestureHandler {
    /**
     * Told of the preview gestures
     */
    public interface Listener {
        void onPinchStart();

        void onPinchEnd();

        void onZoomDelta(int delta);

        boolean onSingleTap(int x, int y);

        boolean onMeterTap(int x, int y);

        boolean onMeterAreaSelected(int left, int top, int right, int bottom);

        void onFocusFrameMoved(int x, int y);

        void onExposureFrameMoved(int x, int y);
    }

    private MainActivity activity;
    private GestureDetector gestureDetector;
    private Listener listener;
    /**
     * Float finger spacing at pinch start. A later spacing that differs by more than 15 px marks
     * the pinch as moved.
     */
    private float startDistance;
    /**
     * The two finger positions at pinch start; they define the metering rectangle when a pinch
     * ends without moving.
     */
    private int startX1;
    private int startY1;
    private int startX2;
    private int startY2;
    /**
     * Set when a second finger goes down outside meter mode and cleared on the final up.
     */
    private boolean pinching = false;
    private boolean zoomChanged = false;
    /**
     * Integer finger spacing at pinch start, used as the base for each zoom delta.
     */
    private int pinchDistance = 0;
    private boolean pinchMoved = false;
    private FocusRenderer focusRenderer;
    /**
     * Which frame the last down in meter mode landed on: 0 for none, 1 for the focus frame, 2 for
     * the exposure frame.
     */
    private int focusMode = 0;
    /**
     * When false, onTouch hands every event to the activity.
     */
    private boolean forwardTouch;

    public PreviewGestureHandler(MainActivity activity, Listener listener, FocusRenderer renderer) {
        this.activity = activity;
        this.listener = listener;
        this.focusRenderer = renderer;
        this.forwardTouch = true;
    }

    /**
     * Euclidean distance between two points, or 0 if an exception is caught; (0,0) and (60,80)
     * give 100.
     */
    private static float computeLength(int x1, int y1, int x2, int y2) {
        float length = 0.0f;
        float radix = (float) ((x1 - x2) * (x1 - x2) + (y1 - y2) * (y1 - y2));
        try {
            length = (float) Math.sqrt(radix);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (Exception e2) {
            e2.printStackTrace();
        }
        return length;
    }

    /**
     * Distance between the first two pointers, truncated to an int; it needs at least two
     * pointers.
     */
    private static int pointerDistance(MotionEvent event) {
        return (int) Math.sqrt((double) (((event.getX(0) - event.getX(1)) * (event.getX(0) - event.getX(1))) + ((event.getY(0) - event.getY(1)) * (event.getY(0) - event.getY(1)))));
    }

    /**
     * The same distance as a float, returning 0 if reading a pointer throws; pointers at (0,0) and
     * (30,40) give 50.
     */
    private static float pointerSpacing(MotionEvent event) {
        try {
            return (float) Math.sqrt((((event.getX(0) - event.getX(1)) * (event.getX(0) - event.getX(1))) + ((event.getY(0) - event.getY(1)) * (event.getY(0) - event.getY(1)))));
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
            return 0.0f;
        } catch (Exception e2) {
            e2.printStackTrace();
            return 0.0f;
        }
    }

    /**
     * Turns meter mode off, so later touches are handled as normal taps and pinches.
     */
    public final void exitMeterFocus() {
        LogUtils.d("YTL", "PreviewGestures exitMeterFocus=======");
        this.focusRenderer.setMeterMode(false);
    }

    public final void setGestureDetector(GestureDetector detector) {
        this.gestureDetector = detector;
    }

    public final void setForwardTouch(boolean forward) {
        this.forwardTouch = forward;
    }

    /**
     * The action codes are MotionEvent constants: 0 down, 1 up, 2 move, 5 and 261 pointer down, 6
     * pointer up. The return value says whether the event was consumed.
     */
    public final boolean onTouch(MotionEvent event, boolean zoomEnabled, boolean showingDialog) {
        int action = event.getAction();
        boolean handle = false;
        int y;
        if (this.forwardTouch) {
            // A down in meter mode records which frame the finger started on, for the moves and
            // the up that follow.
            if (action == 0) {
                if (this.focusRenderer.isMeterMode()) {
                    LogUtils.d("YTL", "焦点曝光范围判断 " + event.getX() + ":" + event.getY());
                    if (this.focusRenderer.isInFocusFrame(event.getX(), event.getY())) {
                        LogUtils.d("YTL", "按下了焦点框范围");
                        this.focusMode = 1;
                    } else if (this.focusRenderer.isInExposureFrame(event.getX(), event.getY())) {
                        LogUtils.d("YTL", "按下了曝光框范围");
                        this.focusMode = 2;
                    } else {
                        this.focusMode = 0;
                    }
                    handle = true;
                } else {
                    // Outside meter mode, the detector sees the down only when zoom is enabled,
                    // but the event counts as handled either way.
                    if (zoomEnabled && this.gestureDetector != null) {
                        this.gestureDetector.onTouchEvent(event);
                    }
                    handle = true;
                }
            } else if (!showingDialog && (action == 5 || action == 261)) {
                this.pinchMoved = false;
                // In meter mode a second finger is consumed but does not start a pinch.
                if (!this.focusRenderer.isMeterMode()) {
                    this.listener.onPinchStart();
                    this.pinching = true;
                    // Start positions are recorded only when exactly two pointers are down; with
                    // three, the earlier values stay.
                    if (event.getPointerCount() == 2) {
                        this.pinchDistance = pointerDistance(event);
                        this.startDistance = pointerSpacing(event);
                        try {
                            this.startX1 = (int) event.getX(0);
                            this.startY1 = (int) event.getY(0);
                            this.startX2 = (int) event.getX(1);
                            this.startY2 = (int) event.getY(1);
                        } catch (IllegalArgumentException e) {
                            e.printStackTrace();
                        }
                    }
                }
                handle = true;
            } else if (action == 6) {
                // Lifting one of several fingers is left unhandled, so the pinch state lasts until
                // the last finger lifts.
                return false;
            } else {
                if (action == 1) {
                    // An up counts as a tap only when no pinch is running, or when a dialog is
                    // showing.
                    if (showingDialog || !this.pinching) {
                        boolean triggerFunction;
                        if (this.focusRenderer.isMeterMode()) {
                            // An up with no frame hit leaves meter mode and reports a meter tap;
                            // after a frame drag, the frame's final position is reported instead.
                            if (this.focusMode == 0) {
                                exitMeterFocus();
                                triggerFunction = this.listener.onMeterTap((int) event.getX(), (int) event.getY());
                            } else {
                                if (this.focusMode == 1) {
                                    this.listener.onFocusFrameMoved((int) event.getX(), (int) event.getY());
                                } else if (this.focusMode == 2) {
                                    this.listener.onExposureFrameMoved((int) event.getX(), (int) event.getY());
                                }
                                triggerFunction = true;
                            }
                            handle = triggerFunction;
                        } else {
                            if (zoomEnabled && this.gestureDetector != null) {
                                // The detector gets the first claim; onSingleTap runs only if the
                                // detector did not handle the up.
                                handle = this.gestureDetector.onTouchEvent(event);
                            }
                            handle = handle ? true : this.listener.onSingleTap((int) event.getX(), (int) event.getY());
                        }
                    } else {
                        // The last finger of a pinch has lifted.
                        this.listener.onPinchEnd();
                        this.pinching = false;
                        if (this.zoomChanged) {
                            this.zoomChanged = false;
                        }
                        // A pinch whose spacing stayed within 15 px, with fingers at least 100 px
                        // apart, selects a metering area with the leftmost finger first. Fingers
                        // at (300,200) and (100,400) give 100,400,300,200. A true result enters
                        // meter mode.
                        if (!this.pinchMoved) {
                            if (!(computeLength(this.startX2, this.startY2, this.startX1, this.startY1) < 100.0f)) {
                                if (this.startX2 < this.startX1) {
                                    handle = this.listener.onMeterAreaSelected(this.startX2, this.startY2, this.startX1, this.startY1);
                                } else {
                                    handle = this.listener.onMeterAreaSelected(this.startX1, this.startY1, this.startX2, this.startY2);
                                }
                                if (handle) {
                                    LogUtils.d("YTL", "x1y1==== " + this.startX1 + ":" + this.startY1 + "   " + this.startX2 + ":" + this.startY2);
                                    this.focusRenderer.setMeterMode(true);
                                }
                            }
                        }
                    }
                } else if (action == 2) {
                    if (this.focusRenderer.isMeterMode()) {
                        // y and action are reused here to hold the touch x and y.
                        y = (int) event.getX();
                        action = (int) event.getY();
                        if (this.focusMode == 1) {
                            this.focusRenderer.moveFocusFrame((float) y, (float) action);
                        } else if (this.focusMode == 2) {
                            this.focusRenderer.moveExposureFrame(y, action);
                        }
                        handle = true;
                    } else {
                        if (!showingDialog && this.pinching && event.getPointerCount() == 2) {
                            if (!this.focusRenderer.isMeterMode()) {
                                this.zoomChanged = true;
                                y = pointerDistance(event);
                                // The zoom step is the change in integer spacing since pinch
                                // start, divided by 5 and truncated. Going from 200 px to 263 px
                                // gives 12, and each move reports the total since the start, not
                                // since the last move.
                                action = (y - this.pinchDistance) / 5;
                                this.listener.onZoomDelta(action);
                                if (Math.abs(pointerSpacing(event) - this.startDistance) > 15.0f) {
                                    this.pinchMoved = true;
                                }
                            }
                        } else if (zoomEnabled && this.gestureDetector != null) {
                            this.gestureDetector.onTouchEvent(event);
                        }
                        handle = true;
                    }
                }
            }
            return handle;
        } else {
            return this.activity.handlePreviewTouch(event);
        }
    }
}
