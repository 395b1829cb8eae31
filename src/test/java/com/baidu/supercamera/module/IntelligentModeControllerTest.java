/*
 * Drives IntelligentModeController by hand, with no activity. It wires in a status listener that
 * records each filter name, gives the controller a ViewStub for its indicator, starts a preview on
 * a shadow camera, and then feeds it synthetic NV21 frames. Frame work runs on the HandlerHolder
 * looper and results return on the main looper, so the test advances both until the controller
 * clears frameBusy. It then checks the indicator text and the recorded filter name.
 */
package com.baidu.supercamera.module;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.ImageFormat;
import android.hardware.Camera;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewStub;
import android.widget.FrameLayout;

import com.baidu.supercamera.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCamera;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class IntelligentModeControllerTest {

    /** Intelligent mode: green preview frames are classified as plants and the indicator says so. */
    @Test
    public void greenFramesShowThePlantScene() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        final List<String> filters = new ArrayList<String>();
        IntelligentModeController controller = new IntelligentModeController(new StatusListener() {
            @Override
            public void onMessage(String filter) {
                filters.add(filter);
            }
        }, new Handler(Looper.getMainLooper()));
        FrameLayout parent = new FrameLayout(context);
        // The stub is put in a parent FrameLayout because a ViewStub can only inflate when it has
        // a parent to replace itself in.
        ViewStub stub = new ViewStub(context, R.layout.camera_indicator);
        parent.addView(stub);
        controller.setIndicatorStub(stub);
        controller.init(context);
        ShadowCamera.addCameraInfo(0, new Camera.CameraInfo());
        Camera camera = Camera.open(0);
        int width = 64;
        int height = 48;
        controller.onPreviewStarted(false, 0, camera.new Size(width, height), ImageFormat.NV21, true, true);

        // NV21 is a full-size Y plane followed by interleaved V/U bytes at quarter resolution.
        // Here 64 × 48 gives 3072 luma bytes plus 1536 chroma bytes, 4608 in all, or 768 V/U
        // pairs.
        byte[] frame = new byte[width * height * 3 / 2];
        Arrays.fill(frame, 0, width * height, (byte) 150);
        // Both chroma values sit well below the 128 midpoint, which under the standard YUV
        // conversion tints the mid-grey luma green.
        for (int i = width * height; i < frame.length; i += 2) {
            frame[i] = 34;     // V
            frame[i + 1] = 54; // U
        }
        for (int i = 0; i < 3; i++) {
            controller.onFrame(frame, false, 0);
            // Each round waits at most 100 × 20 ms while frameBusy is set. Each try advances the
            // HandlerHolder looper 300 ms so its queued frame work can run.
            for (int wait = 0; wait < 100 && controller.frameBusy; wait++) {
                Thread.sleep(20);
                shadowOf(HandlerHolder.getInstance().getLooper()).idleFor(Duration.ofMillis(300));
            }
            // Idling the main looper then delivers whatever was posted to it, including work sent
            // through the Handler the controller was given.
            shadowOf(Looper.getMainLooper()).idle();
        }

        assertEquals(context.getString(R.string.mode_label_flower), controller.getIndicatorText());
        assertTrue(filters.contains("clvividscenery"));
        controller.releaseAll();
    }
}
