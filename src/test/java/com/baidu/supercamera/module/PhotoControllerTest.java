/*
 * Tests PhotoController's capture helpers against a bare CameraViewRoot, with no activity. A
 * recording callback puts every setCaptureBusy value into captures, and the tests read its size as
 * the number of captures taken. Timing is measured on the paused main looper, which only moves
 * forward when idled for a set duration. Each test picks a nav mode, turns a feature on, calls
 * onCaptureRequested, and then checks the views reached through controller.inflatedView.
 */
package com.baidu.supercamera.module;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewStub;
import android.widget.TextView;

import com.baidu.supercamera.widgets.CameraViewRoot;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PhotoControllerTest {
    /**
     * An instance field, so JUnit's new instance per test makes it start empty each time.
     */
    private final List<Boolean> captures = new ArrayList<Boolean>();
    private PhotoController controller;
    private CameraViewRoot root;

    @Before
    public void setUp() {
        Application context = RuntimeEnvironment.getApplication();
        root = new CameraViewRoot(context, null);
        // The nav layout is supplied only as a ViewStub carrying photo_nav_root's id; its views
        // are later read through controller.inflatedView.
        ViewStub navStub = new ViewStub(context, com.baidu.supercamera.R.layout.camera_photo_nav);
        navStub.setId(R.id.photo_nav_root);
        root.addView(navStub);
        controller = new PhotoController(context, true, new PhotoControllerCallback() {
            @Override
            public void setCaptureState(int feature, boolean on, boolean showHint) {
            }

            @Override
            public void setCaptureBusy(boolean busy) {
                captures.add(busy);
            }

            @Override
            public boolean isFeatureEnabled(String feature) {
                return false;
            }
        });
        controller.setViewRoot(root);
        // Runs the work posted while the view root was set, so each test starts from an idle
        // queue.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Delay capture: the countdown shows 3 and the picture is asked for after 3 seconds, not before. */
    @Test
    public void delayCaptureCountsDownThenCaptures() {
        controller.setNavMode(3);
        controller.triggerDelayCapMode(true, 3);
        // Lets 100 ms pass before the request, so work posted by the mode switch has run first.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        controller.onCaptureRequested();
        TextView countdown = (TextView) controller.inflatedView.findViewById(com.baidu.supercamera.R.id.camera_countdown);
        assertEquals("3", countdown.getText().toString());
        assertEquals(View.VISIBLE, countdown.getVisibility());

        // The request was made at 100 ms, so this checks 2900 ms after it and the next step checks
        // 3100 ms after it, which brackets the 3 s delay.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2900));
        assertTrue(captures.isEmpty());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertEquals(1, captures.size());
        // The single recorded value is busy = true.
        assertTrue(captures.get(0));
        assertTrue(!controller.isCountdownRunning());
    }

    /** Fill light: the screen lights up white before the picture; touch capture: a tap on the overlay takes one. */
    @Test
    public void fillLightAndTouchCapture() {
        controller.setNavMode(1);
        controller.triggerFillLightMode(true);
        controller.onCaptureRequested();
        View light = controller.inflatedView.findViewById(com.baidu.supercamera.R.id.camera_fill_light);
        assertEquals(View.VISIBLE, light.getVisibility());
        // The light comes first: nothing is captured at the moment of the request.
        assertTrue(captures.isEmpty());
        // Within 300 ms of looper time the capture has happened and the light is hidden again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertEquals(1, captures.size());
        assertEquals(View.GONE, light.getVisibility());

        controller.setNavMode(2);
        // Touch capture follows fill light; captures already holds one entry, so a second entry
        // shows that the tap took a picture.
        controller.setTouchCapMode(true, false);
        long now = SystemClock.uptimeMillis();
        // Only ACTION_UP is sent, with no earlier DOWN, and the controller is expected to consume
        // it.
        assertTrue(controller.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 10, 10, 0)));
        assertEquals(2, captures.size());
    }
}
