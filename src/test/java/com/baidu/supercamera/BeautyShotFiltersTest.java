/*
 * Drives the app from the launcher through one capture. It releases any camera still held, starts
 * MainActivity and waits for its preview to start. It then opens SettingsActivity from the intent
 * the settings button queued, flips one toggle, and switches the capture mode before pressing the
 * shutter. The await helper polls a condition while running the main looper, so work posted back
 * from other threads can finish before the checks on the started intent.
 */
package com.baidu.supercamera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.hardware.Camera;
import android.os.Environment;
import android.view.ViewGroup;

import com.baidu.supercamera.module.CameraHolder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.function.BooleanSupplier;

/** From the launcher: the settings screen turns on setting 128, and a beauty shot opens the filters screen. */
@RunWith(RobolectricTestRunner.class)
public class BeautyShotFiltersTest {

	@Test
	public void settingOnMakesABeautyShotOpenTheFiltersScreen() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		ShadowCamera.addCameraInfo(0, new Camera.CameraInfo());
		// CameraHolder is a shared singleton, so a camera held from an earlier test is released
		// before this launch.
		CameraHolder.getInstance().closeCamera();
		MainActivity camera = Robolectric.buildActivity(MainActivity.class,
				new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup().get();
		Object module = ReflectionHelpers.getField(camera, "previewView");
		await(() -> ReflectionHelpers.<Boolean>getField(module, "previewStarted"));
		camera.findViewById(R.id.main_settings).performClick();
		SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class,
				shadowOf(camera).getNextStartedActivity()).setup().get();
		settings.toggles[4].performClick();
		settings.finish();

		((ViewGroup) camera.findViewById(R.id.camera_mode_selector)).findViewWithTag(2).performClick();
		camera.findViewById(R.id.camera_shutter).performClick();
		Intent[] started = new Intent[1];
		// The one-element array lets the lambda keep the intent it peeked, because a lambda can
		// only capture effectively final locals; peeking leaves the intent queued.
		await(() -> (started[0] = shadowOf(camera).peekNextStartedActivity()) != null);
		assertEquals(FiltersActivity.class.getName(), started[0].getComponent().getClassName());
		assertTrue(new File(started[0].getData().getPath()).exists());
	}

	private static void await(BooleanSupplier condition) throws InterruptedException {
		// At most 250 rounds of 20 ms, about 5 seconds, each followed by running everything queued
		// on the main looper; the final assert fails the test if the condition never held.
		for (int i = 0; i < 250 && !condition.getAsBoolean(); i++) {
			Thread.sleep(20);
			ShadowLooper.idleMainLooper();
		}
		assertTrue(condition.getAsBoolean());
	}
}
