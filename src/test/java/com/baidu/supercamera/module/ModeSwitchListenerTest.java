/*
 * Drives the launcher activity under Robolectric from the mode icon to the panorama screen and
 * back, and checks that a scene picked there reaches the photo module. The intent MainActivity
 * starts is captured rather than launched. It is then used to build PanoramaActivity directly, and
 * that activity's result is handed back with receiveResult, so the return path runs without a real
 * activity stack.
 */
package com.baidu.supercamera.module;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.baidu.panorama.PanoramaActivity;
import com.baidu.supercamera.MainActivity;
import com.baidu.supercamera.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class ModeSwitchListenerTest {

    /** The camera's mode selector: panorama (mode 6) opens the panorama screen, whose scene buttons switch the camera to the mode they return. */
    @Test
    public void panoramaModeOpensPanoramaScreenAndItsScenesReturn() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup().get();
        // Runs the work posted during startup so the first click finds the screen ready.
        ShadowLooper.idleMainLooper();
        activity.findViewById(R.id.camera_mode_icon).performClick();
        ViewGroup selector = (ViewGroup) activity.findViewById(R.id.camera_mode_selector);
        assertEquals(View.VISIBLE, selector.getVisibility());
        // getChildAt is zero-based, so index 5 is the sixth entry of the selector.
        selector.getChildAt(5).performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(PanoramaActivity.class.getName(), started.getComponent().getClassName());
        // With a default of true, this check fails both when the extra is true and when it is
        // missing.
        assertFalse(started.getBooleanExtra("isFromThirdParty", true));

        PanoramaActivity panorama = Robolectric.buildActivity(PanoramaActivity.class, started).setup().get();
        ((ViewGroup) panorama.findViewById(R.id.panorama_scene_panel)).getChildAt(2).performClick();
        assertTrue(panorama.isFinishing());
        // The two activities were built separately, so the panorama result is passed to
        // MainActivity's onActivityResult by hand.
        shadowOf(activity).receiveResult(started, shadowOf(panorama).getResultCode(), shadowOf(panorama).getResultIntent());
        // ReflectionHelpers reads the field whatever its access modifier.
        PhotoModule module = ReflectionHelpers.getField(activity, "previewView");
        assertEquals(2, module.mode);
        assertEquals(activity.getString(R.string.scene_beauty), module.modeText.getText().toString());
    }
}
