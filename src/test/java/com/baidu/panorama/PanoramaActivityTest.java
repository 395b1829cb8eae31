/*
 * Drives the panorama screens under Robolectric with native graphics. A sweep feeds synthetic NV21
 * preview frames through the shadow camera, and the generate screen joins them into a saved image.
 * Third-party callers get that image shown and returned. The helpers build frames, run a full
 * sweep and wait for generation, polling while the main looper is idled. Other tests cover
 * quitting generation, a sweep too short to use, and the QR scene that hands a coded frame to the
 * scanner.
 */
package com.baidu.panorama;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Camera;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.baiducamera.zxing.CaptureActivity;
import com.baidu.supercamera.R;
import com.baidu.supercamera.ThirdPartyViewActivity;
import com.baidu.supercamera.utils.Utility;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.time.Duration;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PanoramaActivityTest {

    private static final int WIDTH = 640;
    private static final int HEIGHT = 480;

    @Before
    public void setUp() {
        // A camera 0 must be registered with the shadow camera before the activity can open one.
        ShadowCamera.addCameraInfo(0, new Camera.CameraInfo());
    }

    private static PanoramaActivity start(boolean fromThirdParty) {
        return Robolectric.buildActivity(PanoramaActivity.class,
                new Intent().putExtra("isFromThirdParty", fromThirdParty)).setup().get();
    }

    /** An NV21 preview frame of one grey level, or of a QR code's modules. */
    private static byte[] frame(int luma, BitMatrix code) {
        // NV21 is a full-size luma plane followed by interleaved chroma at half that size. At 640
        // x 480 that is 307200 + 153600 = 460800 bytes.
        byte[] data = new byte[WIDTH * HEIGHT * 3 / 2];
        Arrays.fill(data, 0, WIDTH * HEIGHT, (byte) luma);
        // Chroma 128 is neutral, so the frame is plain grey at the given luma.
        Arrays.fill(data, WIDTH * HEIGHT, data.length, (byte) 128);
        for (int y = 0; code != null && y < code.getHeight(); y++) {
            for (int x = 0; x < code.getWidth(); x++) {
                // Set modules become black (0) and unset ones white (255) in the top-left corner
                // of the luma plane. A 300 x 300 code fits inside 640 x 480.
                data[y * WIDTH + x] = (byte) (code.get(x, y) ? 0 : 255);
            }
        }
        return data;
    }

    /** Sweeps eight frames (grey 40, 60, ... 180) and returns the generate screen's intent. */
    private static Intent sweep(PanoramaActivity activity) {
        activity.shutterButton.performClick();
        for (int i = 0; i < PanoramaActivity.MAX_FRAMES; i++) {
            // The shadow clock moves one FRAME_INTERVAL before each frame, so the activity sees
            // frames that many milliseconds apart.
            ShadowSystemClock.advanceBy(Duration.ofMillis(PanoramaActivity.FRAME_INTERVAL));
            // After MAX_FRAMES frames the sweep ends without a second shutter click, as the first
            // test relies on.
            shadowOf(activity.camera).invokePreviewCallback(frame(40 + 20 * i, null));
        }
        // Idling runs what the activity posted to the main thread, including the start of the
        // generate screen.
        ShadowLooper.idleMainLooper();
        return shadowOf(activity).getNextStartedActivity();
    }

    private static PanoramaGenerateActivity generate(Intent intent) throws InterruptedException {
        PanoramaGenerateActivity activity = Robolectric.buildActivity(PanoramaGenerateActivity.class, intent).setup().get();
        // Waits up to 100 polls of 50 ms while the screen is running and not finishing. Each poll
        // idles the main looper so results posted from the generation work are delivered.
        for (int i = 0; i < 100 && !activity.isFinishing() && activity.isRunning; i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        // One last pause and idle lets steps posted just as the loop ended run before the caller
        // checks.
        Thread.sleep(100);
        ShadowLooper.idleMainLooper();
        return activity;
    }

    @Test
    public void sweepSavesThumbnailAndOpensGenerate() {
        PanoramaActivity activity = start(false);
        Intent intent = sweep(activity);
        assertEquals(PanoramaGenerateActivity.class.getName(), intent.getComponent().getClassName());
        assertTrue(new File(intent.getStringExtra("thum_path")).length() > 0);
        // The frames reach the generate screen through the shared Utility singleton's panorama
        // view; the intent carries only the thumbnail path.
        assertEquals(PanoramaActivity.MAX_FRAMES, Utility.getInstance().getPanoramaView().getFrames().size());
        // captureMode returns to 0, the same value the failed sweep leaves.
        assertEquals(0, activity.captureMode);
    }

    /** The frames are joined side by side, the bar reaches 100 and the screen closes. */
    @Test
    public void generateReportsProgressAndSavesPanorama() throws Exception {
        PanoramaGenerateActivity activity = generate(sweep(start(false)));
        assertTrue(activity.isFinishing());
        assertEquals(100, activity.progressBar.getProgress());
        Bitmap panorama = BitmapFactory.decodeFile(activity.savedUri.getPath());
        // The output is half the frame size each way. Eight frames of 640 give 8 x 320 = 2560
        // wide, and 480 gives 240 high.
        assertEquals(PanoramaActivity.MAX_FRAMES * WIDTH / 2, panorama.getWidth());
        assertEquals(HEIGHT / 2, panorama.getHeight());
        // The low byte is blue. The left pixel must be darker than the right, because frames
        // brighten from 40 to 180 and are placed left to right in capture order.
        assertTrue((panorama.getPixel(10, 10) & 0xff) < (panorama.getPixel(panorama.getWidth() - 10, 10) & 0xff));
    }

    @Test
    public void thirdPartyCallerIsShownThePanorama() throws Exception {
        PanoramaGenerateActivity activity = generate(sweep(start(true)));
        // The third-party case starts ThirdPartyViewActivity with the saved file's Uri as its
        // data.
        Intent shown = shadowOf(activity).getNextStartedActivity();
        assertEquals(ThirdPartyViewActivity.class.getName(), shown.getComponent().getClassName());
        assertEquals(activity.savedUri, shown.getData());
        ThirdPartyViewActivity view = Robolectric.buildActivity(ThirdPartyViewActivity.class, shown).setup().get();
        // The content root's first child is the screen's layout: child 0 is the image and child 1
        // the control that returns the result.
        ViewGroup layout = (ViewGroup) ((ViewGroup) view.findViewById(android.R.id.content)).getChildAt(0);
        ImageView image = (ImageView) layout.getChildAt(0);
        // The image is set asynchronously, so the test polls up to 40 times, idling the looper
        // each time.
        for (int i = 0; i < 40 && image.getDrawable() == null; i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        Bitmap shownPanorama = ((BitmapDrawable) image.getDrawable()).getBitmap();
        // Only the aspect ratio is checked, within 0.5, because the shown bitmap may be scaled.
        // The frames give 8 x 640 / 480, about 10.67.
        assertEquals(PanoramaActivity.MAX_FRAMES * WIDTH / (double) HEIGHT,
                shownPanorama.getWidth() / (double) shownPanorama.getHeight(), 0.5);
        // Clicking child 1 must finish with RESULT_OK and hand back the same Uri.
        layout.getChildAt(1).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(view).getResultCode());
        assertEquals(activity.savedUri, shadowOf(view).getResultIntent().getData());
    }

    @Test
    public void quitStopsGeneration() throws Exception {
        // Built directly instead of through generate, so the quit control, child 2 of the progress
        // bar's parent, is pressed while generation is still running.
        PanoramaGenerateActivity activity = Robolectric.buildActivity(PanoramaGenerateActivity.class,
                sweep(start(false))).setup().get();
        ((ViewGroup) activity.progressBar.getParent()).getChildAt(2).performClick();
        // Allows up to two seconds for isRunning to drop after the quit click.
        for (int i = 0; i < 40 && activity.isRunning; i++) {
            Thread.sleep(50);
        }
        assertFalse(activity.isRunning);
        assertTrue(activity.isFinishing());
    }

    /** A sweep stopped before two frames fails: its toast, no generate screen, the shutter ready again. */
    @Test
    public void tooShortSweepFails() {
        PanoramaActivity activity = start(false);
        activity.shutterButton.performClick();
        // Two clicks with no frame in between start and stop a sweep of zero frames.
        activity.shutterButton.performClick();
        // Idling lets the failure toast and the reset of the shutter run before the checks.
        ShadowLooper.idleMainLooper();
        assertEquals(activity.getString(R.string.panorama_capture_failed), ((TextView) ShadowToast.getLatestToast().getView()).getText().toString());
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals(0, activity.captureMode);
        assertEquals(activity.getString(com.baidu.supercamera.R.string.panorama_start), activity.shutterButton.getText().toString());
    }

    /** Mode 7 opens the QR scanner, which shows the text of a code in a preview frame. */
    @Test
    public void qrSceneScansCodeFromPreview() throws Exception {
        PanoramaActivity activity = start(false);
        // The seventh child, index 6, is the mode-7 entry that starts the scanner.
        activity.settingsPanel.getChildAt(6).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        CaptureActivity scanner = Robolectric.buildActivity(CaptureActivity.class, intent).setup().get();
        // The scanner's camera is read by reflection so preview frames can be fed to it.
        Camera camera = ReflectionHelpers.getField(scanner, "camera");
        // A blank white frame goes first, so the scanner must also cope with a frame that holds no
        // code. Only the coded frame's result is checked.
        shadowOf(camera).invokePreviewCallback(frame(255, null));
        BitMatrix code = new QRCodeWriter().encode("hello panorama", BarcodeFormat.QR_CODE, 300, 300);
        shadowOf(camera).invokePreviewCallback(frame(255, code));
        ViewGroup layout = (ViewGroup) scanner.findViewById(android.R.id.content);
        // The result text view is child 1 of the first child under the content root.
        TextView result = (TextView) ((ViewGroup) layout.getChildAt(0)).getChildAt(1);
        assertEquals("hello panorama", result.getText().toString());
    }
}
