/*
 * Starts LiveFilterDetectionActivity with one back-facing camera and drives it twice. The first
 * run feeds no frames and expects the restart dialog with sceneHit false. After the dialog's
 * positive button is pressed, zero-filled frames go through the shadow camera's preview callback
 * until the found dialog shows, sceneHit is true and the preview's filter is jiuguanlive.
 */
package com.baidu.supercamera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.hardware.Camera;
import android.os.Looper;

import com.baidu.supercamera.module.CameraController;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowCamera;

import java.lang.reflect.Field;
import java.time.Duration;

/**
 * Live-filter detection drawing camera preview frames through each live filter.
 */
@RunWith(RobolectricTestRunner.class)
public class LiveFilterDetectionActivityTest {

	/** Runs the screen until a dialog shows, feeding preview frames when a camera is given. */
	private static AlertDialog runUntilDialog(ShadowCamera camera) throws InterruptedException {
		// The shadow's dialog record is cleared so the loop waits for a new dialog instead of
		// returning the previous one.
		ShadowAlertDialog.reset();
		// The buffer is zero-filled and 320*240*3/2 = 115200 bytes long, one 320x240 frame at 12
		// bits per pixel.
		byte[] frame = new byte[320 * 240 * 3 / 2];
		// Fails after 20 seconds of wall time; each round feeds one frame when a camera is given,
		// then moves the main looper 20 ms.
		long end = System.currentTimeMillis() + 20000;
		while (ShadowAlertDialog.getLatestAlertDialog() == null) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			if (camera != null) {
				camera.invokePreviewCallback(frame);
			}
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			Thread.sleep(20);
		}
		return (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
	}

	@Test
	public void previewFramesRunThroughEachLiveFilterAndTheResultIsShown() throws Exception {
		Camera.CameraInfo info = new Camera.CameraInfo();
		info.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
		ShadowCamera.addCameraInfo(0, info);
		LiveFilterDetectionActivity activity = Robolectric.buildActivity(LiveFilterDetectionActivity.class)
				.setup().get();
		// The Camera object is read from CameraController's private camera field by reflection, so
		// frames can be fed through its shadow.
		Field field = CameraController.class.getDeclaredField("camera");
		field.setAccessible(true);
		ShadowCamera camera = shadowOf((Camera) field.get(CameraController.getInstance()));

		// No frames: nothing is found, and detecting again is offered.
		AlertDialog dialog = runUntilDialog(null);
		assertEquals(activity.getString(R.string.live_filter_restart), shadowOf(dialog).getMessage().toString());
		assertFalse(activity.sceneHit);
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

		dialog = runUntilDialog(camera);
		assertEquals(activity.getString(R.string.live_filter_found), shadowOf(dialog).getMessage().toString());
		assertTrue(activity.sceneHit);
		assertEquals("jiuguanlive", activity.previewView.getFilter());
	}
}
