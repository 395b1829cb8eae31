/*
 * Exercises the BeautifyManager singleton, which takes BeautifyInfo capture jobs, runs them while
 * isRunning is true and reports the written path through onProcessingDone. Each test writes JPEGs
 * into a temporary folder and queues a job with process, which waits for the manager to stop
 * running. It then decodes the output, named from the capture plus a FileSuffix suffix, and
 * compares colours within 8 per channel. Plain, mirrored, filtered, sticker, watermark and
 * row-by-row saves are covered, along with full storage and a blocked output name; tearDown calls
 * finish on the manager after each test.
 */
package com.baidu.supercamera.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;

import cn.garrilix.lib.filters.Curve;

import com.baidu.supercamera.common.AppConfig;
import com.baidu.supercamera.common.BeautifyInfo;
import com.baidu.supercamera.common.FileSuffix;
import com.baidu.supercamera.water.material.MaterialInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaScannerConnection;
import org.robolectric.shadows.ShadowStatFs;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = android.app.Application.class)
public class BeautifyManagerTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private Context context;
    private BeautifyManager manager;
    /**
     * Last path passed to onProcessingDone; it is null until the first job ends and an empty
     * string after a failed save.
     */
    private String donePath;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        AppConfig.init(context);
        manager = BeautifyManager.getSingleTon(context);
        // Only the done callback is used; the start and finished callbacks are left empty.
        manager.setOnProcessingListener(new OnProcessingListener() {
            public void onProcessingStart() {
            }

            public void onProcessingDone(BeautifyInfo info, String output) {
                donePath = output;
            }

            public void onProcessingFinished(boolean generalSuccess, boolean phoneWonderSuccess) {
            }
        });
    }

    @After
    public void tearDown() {
        // The manager is a singleton that outlives each test, so it is finished here.
        manager.finish();
    }

    /** A JPEG, its left half red and its right half blue. */
    private static byte[] jpeg(int width, int height) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        // Columns from width / 2 onward turn blue; for width 40 that is columns 20 to 39, so (5,
        // y) is red and (35, y) blue.
        for (int x = width / 2; x < width; x++) {
            for (int y = 0; y < height; y++) {
                bitmap.setPixel(x, y, Color.BLUE);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 95, out);
        return out.toByteArray();
    }

    private String write(String name, byte[] data) throws Exception {
        // The name may include a subfolder that already exists, as in the dotted-folder test.
        File file = new File(folder.getRoot(), name);
        FileOutputStream out = new FileOutputStream(file);
        out.write(data);
        out.close();
        return file.getPath();
    }

    private void process(BeautifyInfo info) throws Exception {
        manager.add(info);
        // Polls every 50 ms up to 600 times, about 30 s, then asserts the manager stopped.
        for (int i = 0; i < 600 && manager.isRunning(); i++) {
            Thread.sleep(50);
        }
        assertFalse(manager.isRunning());
    }

    private static void assertColor(int expected, int actual) {
        // Checks blue, green and red (shifts 0, 8 and 16) each within 8 to absorb JPEG rounding,
        // ignoring alpha; a failure message shows the actual colour in hex.
        for (int shift = 0; shift <= 16; shift += 8) {
            assertEquals(Integer.toHexString(actual), (expected >> shift) & 0xff,
                    (actual >> shift) & 0xff, 8);
        }
    }

    @Test
    public void normalCaptureIsRenamedAndFlippedCaptureSavedMirroredAndScanned() throws Exception {
        // This form takes the path of a written capture; the job must rename IMG_1.tmp to IMG_1
        // plus FileSuffix.ORIGINAL, so the .tmp is gone.
        BeautifyInfo plain = new BeautifyInfo(write("IMG_1.tmp", jpeg(40, 20)), 50, false, false,
                null, false, null, false, 0, false, false);
        process(plain);
        String original = folder.getRoot() + "/IMG_1" + FileSuffix.ORIGINAL;
        assertEquals(original, donePath);
        assertTrue(new File(original).exists());
        assertFalse(new File(folder.getRoot(), "IMG_1.tmp").exists());

        // Differs from the plain job only in its third argument; the output takes the flip suffix.
        BeautifyInfo flipped = new BeautifyInfo(write("IMG_2.tmp", jpeg(40, 20)), 50, true, false,
                null, false, null, false, 0, false, false);
        process(flipped);
        String mirrored = folder.getRoot() + "/IMG_2" + FileSuffix.FILENAME_POST_SUFFIX_FLIP;
        assertEquals(mirrored, donePath);
        Bitmap saved = BitmapFactory.decodeFile(mirrored);
        // Mirrored, source column 5, which is red, becomes blue, and column 35 becomes red; the
        // mirrored file must also reach the media scanner.
        assertColor(Color.BLUE, saved.getPixel(5, 10));
        assertColor(Color.RED, saved.getPixel(35, 10));
        assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(mirrored));
    }

    @Test
    public void intelligentModeSavesTheImageThroughItsFilter() throws Exception {
        byte[] data = jpeg(60, 40);
        // This form takes the JPEG bytes and the .tmp path to save beside; the label is FoodLive5.
        BeautifyInfo info = new BeautifyInfo(data, folder.getRoot() + "/IMG_3.tmp", 0, false,
                false, null, false, "FoodLive5", null, false, 0, 0, false);
        process(info);
        Bitmap input = BitmapFactory.decodeByteArray(data, 0, data.length);
        Bitmap saved = BitmapFactory.decodeFile(folder.getRoot() + "/IMG_3"
                + FileSuffix.FILENAME_POST_SUFFIX_BEAUTIFY);
        // live_food5: the layer at 60% overlay, then the curve
        Curve curve = new Curve(context, "curves/live_food5.dat");
        // Pixel (5, 20) of the decoded input is red, left of the split.
        int in = input.getPixel(5, 20);
        int layer = 0xF0D080;
        int expected = 0;
        int[][] tables = { curve.getCurveBlue(), curve.getCurveGreen(), curve.getCurveRed() };
        // Per channel from blue at shift 0 to red at 16: overlay of base and top (2bt/255 below
        // 128, the screen form above), moved 60% of the way from base toward it, then looked up in
        // that channel's curve. For red base 255 the overlay is 255, so the index is 255; for a
        // blue base near 0 the index stays near 0.
        for (int shift = 0; shift <= 16; shift += 8) {
            int base = (in >> shift) & 0xff;
            int top = (layer >> shift) & 0xff;
            int overlay = base < 128 ? 2 * base * top / 255 : 255 - 2 * (255 - base) * (255 - top) / 255;
            expected |= tables[shift / 8][base + (overlay - base) * 60 / 100] << shift;
        }
        assertColor(expected, saved.getPixel(5, 20));
        // The .tmp name must not remain after the save.
        assertFalse(new File(folder.getRoot(), "IMG_3.tmp").exists());
    }

    /**
     * The labels the intelligent mode hands (IntelligentModeController) each filter the capture;
     * an HDR capture after a portrait one keeps "justsmooth", and is saved unfiltered.
     */
    @Test
    public void intelligentModeLabelsSaveThroughTheirFilters() throws Exception {
        Bitmap grey = Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888);
        grey.eraseColor(Color.GRAY);
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        grey.compress(Bitmap.CompressFormat.JPEG, 95, jpeg);
        byte[] data = jpeg.toByteArray();
        // The reference is the decoded grey, so JPEG rounding in the input does not count as a
        // filter change.
        int in = BitmapFactory.decodeByteArray(data, 0, data.length).getPixel(5, 20);
        for (String label : new String[] { "clyanli", "clyazhi", "clfood1", "clvividscenery", "justsmooth" }) {
            // Only justsmooth uses mode 5; every other label runs with mode 0.
            int mode = "justsmooth".equals(label) ? 5 : 0;
            process(new BeautifyInfo(data, folder.getRoot() + "/" + label + ".tmp", mode, false, false,
                    null, false, label, null, false, 0, 0, false));
            int out = BitmapFactory.decodeFile(folder.getRoot() + "/" + label
                    + FileSuffix.FILENAME_POST_SUFFIX_BEAUTIFY).getPixel(5, 20);
            // With mode 5 the output must match the input within 8; for every other label red and
            // blue together must move by more than 16.
            if (mode == 5) {
                assertColor(in, out);
            } else {
                assertTrue(label, Math.abs(Color.red(out) - Color.red(in))
                        + Math.abs(Color.blue(out) - Color.blue(in)) > 16);
            }
        }
    }

    /** The brightest red value in the bottom-right corner, where the date goes. */
    private static int dateBrightness(Bitmap bitmap) {
        // Scans the right third of the columns and the bottom tenth of the rows; for 600 x 400
        // that is x 400 to 599 and y 360 to 399.
        int brightest = 0;
        for (int x = bitmap.getWidth() * 2 / 3; x < bitmap.getWidth(); x++) {
            for (int y = bitmap.getHeight() * 9 / 10; y < bitmap.getHeight(); y++) {
                brightest = Math.max(brightest, Color.red(bitmap.getPixel(x, y)));
            }
        }
        return brightest;
    }

    private String writeBlack(String name, int width, int height) throws Exception {
        Bitmap black = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        // On a black image any bright pixel in the corner comes from the drawn date.
        black.eraseColor(Color.BLACK);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        black.compress(Bitmap.CompressFormat.JPEG, 95, out);
        return write(name, out.toByteArray());
    }

    @Test
    public void fullSizeFilterRunsOverTheRowsWithThePoster() throws Exception {
        String in = writeBlack("IMG_4.jpg", 600, 400);
        String out = folder.getRoot() + "/IMG_4_out.jpg";
        // saveByRow must return true and keep the full 600 px width; its arguments are the ones
        // this case needs, ending with the true that the test name ties to the poster.
        assertTrue(manager.saveByRow(false, "G3Live", Uri.fromFile(new File(in)), out, 90, true));
        Bitmap saved = BitmapFactory.decodeFile(out);
        assertEquals(600, saved.getWidth());
        // the live_g3 curve lifts black to (15, 10, 25)
        assertColor(0x0f0a19, saved.getPixel(300, 100));
        // A corner red above 200 on a black source shows the date was drawn.
        assertTrue(dateBrightness(saved) > 200);
    }

    @Test
    public void stickerAndDateWatermarkAppearInTheSavedImage() throws Exception {
        MaterialInfo material = new MaterialInfo();
        material.sticker = new MaterialInfo.Sticker();
        // The sticker rectangle 50,60 to 150,160 is given against a 200 x 300 reference, which is
        // the image size itself, so it lands unscaled: (100, 110) falls inside and must be green.
        material.sticker.left = 50;
        material.sticker.top = 60;
        material.sticker.right = 150;
        material.sticker.bottom = 160;
        material.sticker.refWidth = 200;
        material.sticker.refHeight = 300;
        material.sticker.bitmap = Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888);
        material.sticker.bitmap.eraseColor(Color.GREEN);
        process(new BeautifyInfo(jpeg(200, 300), folder.getRoot() + "/IMG_5.tmp", 0, false,
                false, null, false, "original", material, false, 0, 1, false));
        Bitmap stickered = BitmapFactory.decodeFile(donePath);
        assertEquals(folder.getRoot() + "/IMG_5" + FileSuffix.FILENAME_POST_SUFFIX_BEAUTIFY, donePath);
        assertColor(Color.GREEN, stickered.getPixel(100, 110));
        // (20, 250) lies outside the sticker in the red half and must stay red.
        assertColor(Color.RED, stickered.getPixel(20, 250));

        byte[] black = Files.readAllBytes(Paths.get(writeBlack("black.jpg", 300, 200)));
        BeautifyInfo marked = new BeautifyInfo(black, folder.getRoot() + "/IMG_6.tmp", 0, true, false, null,
                false, "original", null, false, 0, 1, false);
        // markInfo asks for the date mark, so the black image's corner must turn bright.
        marked.markInfo = true;
        process(marked);
        assertTrue(dateBrightness(BitmapFactory.decodeFile(donePath)) > 200);
    }

    @Test
    public void thirdPartyCaptureIsSavedToItsOutputPath() throws Exception {
        // Differs from the plain job only in its tenth argument; it must still save to IMG_7 plus
        // FileSuffix.ORIGINAL and set info.success.
        BeautifyInfo info = new BeautifyInfo(write("IMG_7.tmp", jpeg(40, 20)), 50, false, false,
                null, false, null, false, 0, true, false);
        process(info);
        assertEquals(folder.getRoot() + "/IMG_7" + FileSuffix.ORIGINAL, donePath);
        assertTrue(new File(donePath).exists());
        assertTrue(info.success);
    }

    @Test
    public void fullStorageBroadcastsTheErrorAndLeavesNoFile() throws Exception {
        // The capture, original and beautified names are links to /dev/full, so writing any of
        // them fails for lack of space; StatFs also reports no free blocks.
        for (String name : new String[] { "IMG_8.tmp", "IMG_8" + FileSuffix.ORIGINAL,
                "IMG_8" + FileSuffix.FILENAME_POST_SUFFIX_BEAUTIFY }) {
            Files.createSymbolicLink(Paths.get(folder.getRoot().getPath(), name), Paths.get("/dev/full"));
        }
        ShadowStatFs.registerStats(folder.getRoot(), 100, 0, 0);
        BeautifyInfo info = new BeautifyInfo(jpeg(60, 40), folder.getRoot() + "/IMG_8.tmp", 2,
                false, false, null, false, "FoodLive5", null, false, 0, 0, false);
        // keepOriginal asks for the original file as well; it must not be left behind after the
        // failure.
        info.keepOriginal = true;
        process(info);
        List<Intent> broadcasts = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        boolean ioError = false;
        // Any broadcast with action sd_card_io_error passes; the broadcast order is not checked.
        for (Intent intent : broadcasts) {
            ioError |= "sd_card_io_error".equals(intent.getAction());
        }
        assertTrue(ioError);
        assertFalse(new File(folder.getRoot(), "IMG_8" + FileSuffix.ORIGINAL).exists());
    }

    @Test
    public void foodSceneSaveThatCannotBeWrittenReportsNoPath() throws Exception {
        // the output name is taken by a folder, so the save fails
        new File(folder.getRoot(), "IMG_9" + FileSuffix.FILENAME_POST_SUFFIX_BEAUTIFY).mkdir();
        // Mode 31 with FoodLive5 must report the failed save as an empty path through
        // onProcessingDone.
        process(new BeautifyInfo(jpeg(60, 40), folder.getRoot() + "/IMG_9.tmp", 31, false,
                false, null, false, "FoodLive5", null, false, 0, 0, false));
        assertEquals("", donePath);
    }

    @Test
    public void flippedCaptureInAFolderWithADotIsSavedBesideIt() throws Exception {
        // The folder name holds dots, and the expected path keeps it whole: only IMG_10.tmp takes
        // the flip suffix in place of .tmp.
        File dir = folder.newFolder("com.baidu.camera");
        process(new BeautifyInfo(write("com.baidu.camera/IMG_10.tmp", jpeg(40, 20)), 50,
                true, false, null, false, null, false, 0, false, false));
        assertEquals(dir + "/IMG_10" + FileSuffix.FILENAME_POST_SUFFIX_FLIP, donePath);
        assertTrue(new File(donePath).exists());
    }
}
