/*
 * Exercises the filter panel on a running camera screen. The activity, module, activity controller
 * and the await poller are inherited from CameraScreenTestBase. Helpers click a panel item by its
 * text, encode a Bitmap as JPEG, synthesise a drag, and run a capture straight through
 * PhotoCaptureCallback, waiting for the saved file to reach the media scanner and decoding it.
 * Tests pick filters, watermarks and a downloaded frame, then check either the frame and filter
 * the live view holds or the pixels of the saved photo. Native graphics mode makes bitmaps really
 * compress, decode and report pixel values.
 */
package com.baidu.supercamera.module;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.baidu.supercamera.MainActivity;
import com.baidu.supercamera.R;
import com.baidu.supercamera.common.AppConfig;
import com.baidu.supercamera.common.FileSuffix;
import com.baidu.supercamera.material.MaterialFragmentActivity;
import com.baidu.supercamera.material.MaterialTestSupport;
import com.baidu.supercamera.material.photoframe.PhotoFrameShopDbAdapter;
import com.baidu.supercamera.water.SearchLocActivity;
import com.baidu.supercamera.water.material.MaterialInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaScannerConnection;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.time.Duration;

import standin.StandInServer;

/** The camera's filter panel, from MainActivity: live filters and watermarks, and the captures saved with them. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LiveFilterPanelTest extends CameraScreenTestBase {

    /** Clicks the filter panel's item of that text. */
    private void pick(String text) {
        ViewGroup list = (ViewGroup) activity.findViewById(R.id.camera_filter_list);
        // Every child is cast to TextView, so a child of any other type throws. Every child whose
        // text matches is clicked, not just the first.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (((TextView) list.getChildAt(i)).getText().toString().equals(text)) {
                list.getChildAt(i).performClick();
            }
        }
        // Idling the main looper lets work posted by the click finish before the caller checks
        // anything.
        ShadowLooper.idleMainLooper();
    }

    private static byte[] jpeg(Bitmap picture) {
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        // Quality 95 keeps JPEG loss small, so colour comparisons on the decoded picture mostly
        // reflect the processing.
        picture.compress(Bitmap.CompressFormat.JPEG, 95, jpeg);
        return jpeg.toByteArray();
    }

    /** Captures the picture and returns the photo saved (and scanned) with the given suffix. */
    private Bitmap capture(Bitmap picture, final String suffix) throws Exception {
        // The camera's picture callback is called directly with the JPEG, bypassing the shutter,
        // so the test controls what the picture holds.
        new PhotoCaptureCallback(module, 0, 0).onPictureTaken(jpeg(picture), module.cameraDevice.camera);
        final String[] saved = new String[1];
        await(() -> {
            // Of the scanned paths, the last one in list order that ends with the suffix wins. The
            // list is reset afterwards so a later capture in the same test cannot match this
            // capture's file.
            for (String path : ShadowMediaScannerConnection.getSavedPaths()) {
                saved[0] = path.endsWith(suffix) ? path : saved[0];
            }
            return saved[0] != null;
        });
        ShadowMediaScannerConnection.reset();
        return BitmapFactory.decodeFile(saved[0]);
    }

    private static void drag(View view, int dx, int dy) {
        long now = SystemClock.uptimeMillis();
        // Coordinates are relative to the view: down at (10,10), then a move and an up at
        // (10+dx,10+dy), 50 and 90 ms later. With dx=30 and dy=-20 the pointer ends at (40,-10).
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_MOVE, 10 + dx, 10 + dy, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 90, MotionEvent.ACTION_UP, 10 + dx, 10 + dy, 0));
        ShadowLooper.idleMainLooper();
    }

    /** Job 1: the live-filter mode shows the panel and its guide; a picked filter gets the frames and the capture goes through it. */
    @Test
    public void liveFilterCaptureDiffersFromUnfilteredSave() throws Exception {
        activity.findViewById(R.id.camera_mode_selector).findViewWithTag(1).performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.camera_filter_panel).getVisibility());
        // its captures carry no watermark, so it offers none
        ViewGroup list = (ViewGroup) activity.findViewById(R.id.camera_filter_list);
        assertEquals(View.GONE, list.getChildAt(list.getChildCount() - 1).getVisibility());
        // A single touch-down on the guide is enough to dismiss it. After that the module no
        // longer keeps the view, hence the null check.
        module.liveFilterGuideView.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
        assertNull(module.liveFilterGuideView);

        Bitmap picture = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.rgb(120, 140, 160));
        pick(activity.getString(R.string.wonder_filter_holga));
        byte[] frame = new byte[16];
        // assertEquals on arrays compares references. The check therefore passes only if
        // liveFilterView holds the very array the preview callback delivered.
        shadowOf(module.cameraDevice.camera).invokePreviewCallback(frame);
        assertEquals(frame, module.liveFilterView.getFrame());
        assertEquals("holga", module.liveFilterView.getFilter());
        Bitmap filtered = capture(picture, FileSuffix.FILENAME_POST_SUFFIX_BEAUTIFY);
        // an unfiltered save holds the picture as taken
        Bitmap plain = BitmapFactory.decodeByteArray(jpeg(picture), 0, jpeg(picture).length);
        // Sums the red-channel difference over all 64 × 48 = 3072 pixels. The integer mean must
        // exceed 5, so the total has to reach at least 6 × 3072 = 18432.
        long change = 0;
        for (int x = 0; x < 64; x++) {
            for (int y = 0; y < 48; y++) {
                change += Math.abs(Color.red(plain.getPixel(x, y)) - Color.red(filtered.getPixel(x, y)));
            }
        }
        assertTrue("mean change " + change / (64 * 48), change / (64 * 48) > 5);
    }

    /** A filter picked in the intelligent mode holds when the scene detection reports a scene. */
    @Test
    public void pickedFilterHoldsAgainstTheSceneDetection() throws Exception {
        activity.findViewById(R.id.camera_filter_entry).performClick();
        pick(activity.getString(R.string.wonder_filter_holga));
        // The frame matches the module's preview size so it is a full NV21 image: width × height Y
        // bytes followed by half as many V/U bytes, filled like the frames in
        // IntelligentModeControllerTest.
        int size = module.previewSize.width * module.previewSize.height;
        final byte[] green = new byte[size * 3 / 2];
        java.util.Arrays.fill(green, 0, size, (byte) 150);
        for (int i = size; i < green.length; i += 2) {
            green[i] = 34;
            green[i + 1] = 54;
        }
        // Each poll feeds the frame again and advances the detection looper 300 ms. Polling stops
        // once the indicator shows the flower label, so a scene has been reported after holga was
        // picked.
        await(() -> {
            shadowOf(module.cameraDevice.camera).invokePreviewCallback(green);
            shadowOf(HandlerHolder.getInstance().getLooper()).idleFor(Duration.ofMillis(300));
            return activity.getString(R.string.mode_label_flower).equals(module.intelligentMode.getIndicatorText());
        });
        // Both the module's label and the live view's filter must still be holga after that scene
        // report.
        assertEquals("holga", module.filterLabel);
        assertEquals("holga", module.liveFilterView.getFilter());
    }

    /** A beauty shot after the live-filter mode is beautified, as one before it. */
    /** A live filter picked after a watermark gets the preview frames. */
    @Test
    public void liveFilterAfterAWatermarkGetsTheFrames() throws Exception {
        activity.findViewById(R.id.camera_filter_entry).performClick();
        // The image watermark is picked first, so holga is chosen over a watermark selection
        // rather than from the starting state.
        pick("image");
        pick(activity.getString(R.string.wonder_filter_holga));
        byte[] frame = new byte[16];
        shadowOf(module.cameraDevice.camera).invokePreviewCallback(frame);
        assertEquals(frame, module.liveFilterView.getFrame());
    }

    @Test
    public void beautyShotAfterTheLiveFilterModeIsBeautified() throws Exception {
        // The capture runs after the mode tagged 1, the one that shows the filter panel as the
        // first test checks, has been entered and then left for the mode tagged 2.
        activity.findViewById(R.id.camera_mode_selector).findViewWithTag(1).performClick();
        activity.findViewById(R.id.camera_mode_selector).findViewWithTag(2).performClick();
        Bitmap picture = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.rgb(200, 150, 120));
        // A non-null decode means a file with the beautify suffix was scanned and is a readable
        // image.
        assertNotNull(capture(picture, FileSuffix.FILENAME_POST_SUFFIX_BEAUTIFY));
    }

    /** Jobs 2 and 3: a watermark picked from the filter entry's panel and dragged is in the saved photo where it was dragged. */
    @Test
    public void draggedWatermarkIsInTheSavedPhoto() throws Exception {
        activity.findViewById(R.id.camera_filter_entry).performClick();
        pick("image");
        View box = module.watermarkView.getDragView();
        int left = box.getLeft();
        // Dragging 30 px right and 20 px up must move the box's left edge by exactly 30.
        drag(box, 30, -20);
        assertEquals(left + 30, box.getLeft());

        // a photo of the preview's size: the watermark is where it was on the screen
        Bitmap black = Bitmap.createBitmap(module.liveFilterView.getWidth(), module.liveFilterView.getHeight(), Bitmap.Config.ARGB_8888);
        black.eraseColor(Color.BLACK);
        // The watermark's inner image is looked up by its fixed view id inside the drag box.
        View image = box.findViewById(1000504);
        // in the intelligent, HDR and filters modes
        for (int mode : new int[] {0, 5, 31}) {
            activity.findViewById(R.id.camera_mode_selector).findViewWithTag(mode).performClick();
            Bitmap photo = capture(black, FileSuffix.FILENAME_POST_SUFFIX_BEAUTIFY);
            // The sample point is the image's centre in screen coordinates: the box offset, plus
            // the image's offset inside the box, plus half its size. On a black photo only the
            // drawn watermark can give red above 180 and blue below 80 there.
            int pixel = photo.getPixel(box.getLeft() + image.getLeft() + image.getWidth() / 2, box.getTop() + image.getTop() + image.getHeight() / 2);
            assertTrue(mode + ": " + Integer.toHexString(pixel), Color.red(pixel) > 180 && Color.blue(pixel) < 80);
        }
        // a capture that opens FiltersActivity hands it the watermark
        AppConfig.saveSetting(128, true);
        activity.findViewById(R.id.camera_mode_selector).findViewWithTag(2).performClick();
        // The capture goes through the callback right after the mode switch. The started
        // activity's material_info extra must then carry the sticker at the box's top, with a
        // sticker file that exists on disk.
        new PhotoCaptureCallback(module, 0, 0).onPictureTaken(jpeg(black), module.cameraDevice.camera);
        await(() -> shadowOf(activity).peekNextStartedActivity() != null);
        MaterialInfo info = (MaterialInfo) shadowOf(activity).getNextStartedActivity().getSerializableExtra("material_info");
        assertEquals(box.getTop(), info.sticker.top);
        assertTrue(new File(info.sticker.filePath).exists());
    }

    /** Job 2: location starts with the camera; a tap on the watermark's location text opens SearchLocActivity, whose pick lands in the text. */
    @Test
    public void tapOnLocationTextOpensSearchLocActivity() throws Exception {
        // Advancing the main clock 300 ms lets the location lookup started with the camera fill in
        // waterInfo before the panel opens.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertNotNull(module.watermarkView.waterInfo);
        activity.findViewById(R.id.camera_filter_entry).performClick();
        pick("location");
        // The watermark's location text is found by its fixed view id.
        TextView location = (TextView) activity.findViewById(1000502);
        long now = SystemClock.uptimeMillis();
        // A down and an up at the same point 50 ms apart make a tap on the text itself rather than
        // on the drag box.
        location.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        location.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 1, 1, 0));
        // the box's highlight goes, though the tap's release stays with the text
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        android.graphics.drawable.Drawable highlight = module.watermarkView.getDragView().getBackground();
        // A ColorDrawable of colour 0 is fully transparent, so the highlight is gone. The cast
        // throws if the background is any other drawable type.
        assertEquals(0, ((android.graphics.drawable.ColorDrawable) highlight).getColor());
        Intent search = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(SearchLocActivity.class.getName(), search.getComponent().getClassName());
        // The reply carries the chosen place in the new_location extra, which must end up as the
        // location text.
        shadowOf(activity).receiveResult(search, Activity.RESULT_OK, new Intent().putExtra("new_location", "North Park"));
        assertEquals("North Park", location.getText().toString());
    }

    /** A frame downloaded in the material centre is offered on the panel; picked, its use is recorded and its border is in the saved photo. */
    @Test
    public void downloadedFrameIsOfferedAndInTheSavedPhoto() throws Exception {
        // The server is stopped in the finally block, so it goes down even when an assert fails.
        StandInServer server = MaterialTestSupport.startServer();
        try {
            // The camera screen is paused while the material centre runs. It is resumed only once
            // the download shows up in the frame database, so on resume the panel can list it.
            controller.pause();
            MaterialFragmentActivity centre = MaterialTestSupport.open(new Intent(activity, MaterialFragmentActivity.class));
            MaterialTestSupport.download(centre, 0);
            await(() -> PhotoFrameShopDbAdapter.getInstance(activity).queryByCategory(1, null).size() == 1);
            controller.resume();
            await(() -> module.previewStarted);
            activity.findViewById(R.id.camera_filter_entry).performClick();
            pick("Blue frame");
            // Picking the frame must mark material 101 as used in the database.
            assertTrue(PhotoFrameShopDbAdapter.getInstance(activity).findByMaterialId(101).isUsed());

            Bitmap black = Bitmap.createBitmap(module.liveFilterView.getWidth(), module.liveFilterView.getHeight(), Bitmap.Config.ARGB_8888);
            black.eraseColor(Color.BLACK);
            Bitmap photo = capture(black, FileSuffix.FILENAME_POST_SUFFIX_BEAUTIFY);
            // Counts pixels with blue above 180 and red below 80. On an all-black capture only the
            // frame's border can supply them, and more than 100 are required.
            int blue = 0;
            for (int y = 0; y < photo.getHeight(); y++) {
                for (int x = 0; x < photo.getWidth(); x++) {
                    int pixel = photo.getPixel(x, y);
                    blue += Color.blue(pixel) > 180 && Color.red(pixel) < 80 ? 1 : 0;
                }
            }
            assertTrue("blue pixels " + blue, blue > 100);
        } finally {
            server.stop();
        }
    }
}
