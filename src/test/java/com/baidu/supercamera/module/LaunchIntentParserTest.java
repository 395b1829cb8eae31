/*
 * Launches MainActivity with caller intents, a capture with EXTRA_OUTPUT and a custom action, and
 * checks what the activity returns through setResult before it finishes. A shared launch helper
 * registers a camera, frees any camera a previous test left held, and polls until the module has
 * opened its camera. Two tests skip the shutter and run OpenFiltersTask directly. They then play
 * the FiltersActivity reply back with receiveResult to check how the edited picture is returned or
 * copied.
 */
package com.baidu.supercamera.module;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.net.Uri;
import android.provider.MediaStore;

import com.baidu.supercamera.FiltersActivity;
import com.baidu.supercamera.MainActivity;
import com.baidu.supercamera.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class LaunchIntentParserTest {

    private static MainActivity launch(Intent intent) throws InterruptedException {
        // Camera id 0 is registered before launch so the activity has a camera to open.
        ShadowCamera.addCameraInfo(0, new Camera.CameraInfo());
        // MainActivity keeps the camera when it goes away, so an earlier test's camera screen still holds it.
        CameraHolder.getInstance().closeCamera();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        // previewView is private, so it is read through reflection.
        PhotoModule module = org.robolectric.util.ReflectionHelpers.getField(activity, "previewView");
        // Polls up to 50 × 100 ms, idling the main looper each time so work posted by the
        // camera-opening thread runs. It returns even if cameraDevice is still null, which leaves
        // the caller's asserts to fail.
        for (int i = 0; i < 50 && module.cameraDevice == null; i++) {
            Thread.sleep(100);
            ShadowLooper.idleMainLooper();
        }
        return activity;
    }

    /** IMAGE_CAPTURE with EXTRA_OUTPUT: the capture (an HDR one too) is written to the output and RESULT_OK returned. */
    @Test
    public void imageCaptureWritesTheOutput() throws Exception {
        File output = new File(RuntimeEnvironment.getApplication().getCacheDir(), "output.jpg");
        MainActivity activity = launch(new Intent(MediaStore.ACTION_IMAGE_CAPTURE)
                .putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(output)));
        // The mode tagged 5 is chosen before the shutter, so the capture path checked is that
        // mode's rather than the default one.
        activity.findViewById(R.id.camera_mode_selector).findViewWithTag(5).performClick();
        activity.findViewById(R.id.camera_shutter).performClick();
        // the shutter's capture thread hands the picture back on the main looper
        for (int i = 0; i < 50 && !output.exists(); i++) {
            Thread.sleep(100);
            ShadowLooper.idleMainLooper();
        }
        assertTrue(output.exists());
        // getResultCode reads what the activity passed to setResult, and isFinishing shows it also
        // called finish.
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertTrue(activity.isFinishing());
    }

    /** A thirdfilter (or PICK) caller gets back the Uri of the picture edited on the filters screen. */
    @Test
    public void thirdFilterRequestReturnsTheEditedPicture() throws Exception {
        MainActivity activity = launch(new Intent("com.baidu.supercamera.thirdfilter"));
        PhotoModule module = org.robolectric.util.ReflectionHelpers.getField(activity, "previewView");
        // run() executes on the test thread, so the FiltersActivity intent is already started when
        // the next line reads it.
        new OpenFiltersTask(new PhotoSaveTask(module, 2, false, new byte[0], 0, 0), "/sdcard/a.jpg").run();
        Intent filters = shadowOf(activity).getNextStartedActivity();
        assertEquals(FiltersActivity.class.getName(), filters.getComponent().getClassName());
        assertTrue(filters.getBooleanExtra("isFromThird", false));
        Uri edited = Uri.fromFile(new File("/sdcard/edited.jpg"));
        // receiveResult plays FiltersActivity's reply back into the activity, as if it had
        // returned RESULT_OK with the edited Uri.
        shadowOf(activity).receiveResult(filters, Activity.RESULT_OK, new Intent().setData(edited));
        assertEquals(edited, shadowOf(activity).getResultIntent().getData());
        assertTrue(activity.isFinishing());
    }

    /** An IMAGE_CAPTURE picture edited on the filters screen is written to EXTRA_OUTPUT too. */
    @Test
    public void imageCaptureEditedOnTheFiltersScreenWritesTheOutput() throws Exception {
        File output = new File(RuntimeEnvironment.getApplication().getCacheDir(), "output.jpg");
        File edited = new File(RuntimeEnvironment.getApplication().getCacheDir(), "edited.jpg");
        // Three known bytes let the check below prove that EXTRA_OUTPUT ends up as a byte-for-byte
        // copy of the edited file.
        java.nio.file.Files.write(edited.toPath(), new byte[] {1, 2, 3});
        MainActivity activity = launch(new Intent(MediaStore.ACTION_IMAGE_CAPTURE)
                .putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(output)));
        PhotoModule module = org.robolectric.util.ReflectionHelpers.getField(activity, "previewView");
        new OpenFiltersTask(new PhotoSaveTask(module, 2, false, new byte[0], 0, 0), "/sdcard/a.jpg").run();
        Intent filters = shadowOf(activity).getNextStartedActivity();
        shadowOf(activity).receiveResult(filters, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(edited)));
        org.junit.Assert.assertArrayEquals(new byte[] {1, 2, 3}, java.nio.file.Files.readAllBytes(output.toPath()));
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertTrue(activity.isFinishing());
    }
}
