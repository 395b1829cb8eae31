/*
 * Base class for the camera tests. Before each test it mounts external storage, clears the
 * CameraHolder singleton and registers one back camera with the shadow camera. It then launches
 * MainActivity as a launcher and reads its PhotoModule from the private previewView field. Setup
 * waits until the preview runs and the save folder is known, so subclasses start from a working
 * camera screen.
 */
package com.baidu.supercamera.module;

import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.hardware.Camera;
import android.os.Environment;

import com.baidu.supercamera.MainActivity;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.util.concurrent.Callable;

/** The camera tests' start: MainActivity launched with a back camera, its preview running. */
abstract class CameraScreenTestBase {
    ActivityController<MainActivity> controller;
    MainActivity activity;
    PhotoModule module;

    @Before
    public void setUp() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Clearing the holder makes it look up the camera info added below instead of keeping a
        // previous test's state.
        ReflectionHelpers.setStaticField(CameraHolder.class, "instance", null);
        Camera.CameraInfo info = new Camera.CameraInfo();
        info.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        ShadowCamera.addCameraInfo(0, info);
        controller = Robolectric.buildActivity(MainActivity.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup();
        activity = controller.get();
        module = ReflectionHelpers.getField(activity, "previewView");
        await(() -> module.previewStarted && module.settings.saveDir != null);
    }

    static void await(Callable<Boolean> condition) throws Exception {
        // Polls up to 250 times at 20 ms, about 5 s, idling the main looper between tries; the
        // final assertTrue fails the test if the condition never holds.
        for (int i = 0; i < 250 && !condition.call(); i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        assertTrue(condition.call());
    }
}
