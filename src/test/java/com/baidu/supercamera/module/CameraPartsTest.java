package com.baidu.supercamera.module;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.baidu.supercamera.R;
import com.baidu.supercamera.common.FileSuffix;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class CameraPartsTest extends CameraScreenTestBase {

    private void tap() {
        long now = SystemClock.uptimeMillis();
        module.rootView.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        module.rootView.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 10, 10, 0));
    }

    /** After a 3 s delay capture, touch capture (chosen with the nav button) takes a picture for each touch. */
    @Test
    public void touchCaptureAfterDelayCaptureTakesPictures() throws Exception {
        module.setMode(1);
        final File folder = new File(module.settings.saveDir);
        View nav = activity.findViewById(R.id.camera_nav);
        for (int i = 0; i < 3; i++) {
            nav.performClick(); // fill light, touch capture, 3 s
        }
        ShadowLooper.idleMainLooper();
        activity.findViewById(R.id.camera_shutter).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        await(() -> folder.list().length == 1);
        for (int i = 0; i < 5; i++) {
            nav.performClick(); // 5 s, 10 s, none, fill light, touch capture
        }
        assertEquals(View.VISIBLE, activity.findViewById(R.id.touch_translucent_overlay).getVisibility());
        tap();
        tap();
        await(() -> folder.list().length == 3);
    }

    /** The intelligent mode shows its smart scene from the start, and its first capture is saved through that scene's filter. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void intelligentFirstCaptureIsFiltered() throws Exception {
        assertEquals(activity.getString(R.string.mode_label_smart), module.intelligentMode.getIndicatorText());
        Bitmap grey = Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888);
        grey.eraseColor(Color.GRAY);
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        grey.compress(Bitmap.CompressFormat.JPEG, 95, jpeg);
        new PhotoCaptureCallback(module, 0, 0).onPictureTaken(jpeg.toByteArray(), module.cameraDevice.camera);
        final File folder = new File(module.settings.saveDir);
        await(() -> folder.list().length == 1 && folder.list()[0].endsWith(FileSuffix.FILENAME_POST_SUFFIX_BEAUTIFY));
        int out = BitmapFactory.decodeFile(folder.listFiles()[0].getPath()).getPixel(5, 20);
        assertTrue(Math.abs(Color.red(out) - Color.red(Color.GRAY)) + Math.abs(Color.blue(out) - Color.blue(Color.GRAY)) > 16);
    }

    /** A picture that cannot be written to the card makes the camera say that the card is full. */
    @Test
    public void cardErrorShowsTheMessage() throws Exception {
        module.setMode(1);
        File folder = new File(module.settings.saveDir);
        assertTrue(folder.delete() && folder.createNewFile());
        activity.findViewById(R.id.camera_shutter).performClick();
        await(() -> activity.getString(R.string.sdcard_full).equals(ShadowToast.getTextOfLatestToast()));
    }

    /** An HDR picture keeps the shutter off for 5 s while it is processed. */
    @Test
    public void hdrCaptureLocksTheShutterFor5s() throws Exception {
        module.setMode(5);
        View shutter = activity.findViewById(R.id.camera_shutter);
        shutter.performClick();
        await(() -> module.handler.hasMessages(42));
        assertFalse(shutter.isEnabled());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertTrue(shutter.isEnabled());
    }
}
