/*
 * Tests ImageSaver's writes in Robolectric's native graphics mode, so Bitmap encoding and decoding
 * use real codecs and pixels can be read back. Each test saves a solid red bitmap into a
 * TemporaryFolder. Two tests decode the file to check its format, size or colour. The last checks
 * that a failed write throws OtherException and still clears the saving flag.
 */
package com.baidu.supercamera.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.fail;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;

import cn.garrilix.lib.file.OtherException;

import com.baidu.supercamera.common.AppConfig;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImageSaverTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private static Bitmap redBitmap(int width, int height) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        // A single colour lets any pixel be checked without knowing its position.
        bitmap.eraseColor(Color.RED);
        return bitmap;
    }

    @Test
    public void saveWritesThePictureInTheChosenFormat() throws Exception {
        File png = new File(folder.getRoot(), "new/dir/a.png");
        // The directories new/dir do not exist beforehand, so save is expected to create them.
        ImageSaver.save(RuntimeEnvironment.getApplication(), redBitmap(40, 30), png.getPath(), 90, 1, null, false);
        BitmapFactory.Options options = new BitmapFactory.Options();
        Bitmap read = BitmapFactory.decodeFile(png.getPath(), options);
        assertEquals("image/png", options.outMimeType);
        assertEquals(40, read.getWidth());
        // PNG is lossless, so the decoded pixel equals Color.RED exactly.
        assertEquals(Color.RED, read.getPixel(5, 5));
        // The saving flag must be cleared once save returns.
        assertFalse(ImageSaver.isSaving());
    }

    @Test
    public void saveImageShrinksThePictureToTheOutputSize() throws Exception {
        AppConfig.init(RuntimeEnvironment.getApplication());
        File jpg = new File(folder.getRoot(), "b.jpg");
        // Output size 400x300 either way round: a 300x800 portrait picture becomes 150x400.
        ImageSaver.saveImage(RuntimeEnvironment.getApplication(), redBitmap(300, 800), jpg.getPath(), 400, 300, null, false);
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // With inJustDecodeBounds only the header is read, filling outWidth, outHeight and
        // outMimeType without decoding pixels.
        BitmapFactory.decodeFile(jpg.getPath(), options);
        assertEquals("image/jpeg", options.outMimeType);
        assertEquals(150, options.outWidth);
        assertEquals(400, options.outHeight);
    }

    @Test
    public void aPathThatCannotBeWrittenIsReported() throws Exception {
        // A regular file, so a path beneath it cannot be created and the write has to fail.
        File blocker = folder.newFile("file");
        try {
            ImageSaver.saveBitmap(RuntimeEnvironment.getApplication(), redBitmap(4, 4),
                    new File(blocker, "c.jpg").getPath(), 0, 90, null, false);
            // Reached only if no exception was thrown.
            fail();
        } catch (OtherException expected) {
            // The flag is cleared even when the save fails.
            assertFalse(ImageSaver.isSaving());
        }
    }
}
