package com.baidu.supercamera.water;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

import com.baidu.supercamera.R;
import com.baidu.supercamera.common.AppConfig;
import com.baidu.supercamera.common.BeautifyInfo;
import com.baidu.supercamera.common.FileSuffix;
import com.baidu.supercamera.manager.BeautifyManager;
import com.baidu.supercamera.manager.OnProcessingListener;
import com.baidu.supercamera.material.MaterialItem;
import com.baidu.supercamera.water.material.MaterialInfo;
import com.baidu.supercamera.water.model.WatermarkParams;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.ByteArrayOutputStream;

/**
 * The watermark of the preview in the saved photo, the way PhotoSaveTask hands it to the saver
 * (PhotoModule is not in the build yet).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = android.app.Application.class)
public class WatermarkSaveTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /** Job 5: the watermark, boxed as PhotoSaveTask sends it, is in the saved photo. */
    @Test
    public void watermarkIsInTheSavedPhoto() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        MaterialItem item = new MaterialItem();
        item.id = 1;
        item.path = "image.xml";
        WaterUiController controller = showOnLayer(activity, item);
        Bitmap saved = saveWith(activity, controller, folder.getRoot().getPath());
        // the orange image item sits in the middle of the left of the box
        DragView box = controller.getDragView();
        View image = box.findViewById(1000504);
        int pixel = saved.getPixel(box.getLeft() + image.getLeft() + image.getWidth() / 2,
                box.getTop() + image.getTop() + image.getHeight() / 2);
        assertTrue(Integer.toHexString(pixel), Color.red(pixel) > 200 && Color.blue(pixel) < 60);
    }

    /** The camera's watermark layer (as PhotoModule lays it) showing the material. */
    public static WaterUiController showOnLayer(Activity activity, MaterialItem item) {
        AppConfig.init(RuntimeEnvironment.getApplication());
        FrameLayout root = new FrameLayout(activity);
        activity.setContentView(root);
        View layer = activity.getLayoutInflater().inflate(R.layout.water_layer, root, true);
        shadowOf(Looper.getMainLooper()).idle();
        DragViewParent parent = (DragViewParent) layer.findViewById(R.id.water_drag_parent);
        DragView dragView = new DragView(activity);
        WaterUiController controller = new WaterUiController(activity, parent, dragView,
                new SearchBarController(layer.findViewById(R.id.water_search_bar), dragView));
        controller.start(activity, null);
        controller.showMaterial(item, null, parent.getWidth(), parent.getHeight());
        shadowOf(Looper.getMainLooper()).idle();
        return controller;
    }

    /** A black photo of the preview's size saved with the shown watermark, as PhotoSaveTask boxes it. */
    public static Bitmap saveWith(Activity activity, WaterUiController controller, String dir) throws Exception {
        DragView box = controller.getDragView();
        View parent = (View) box.getParent();
        WatermarkParams params = new WatermarkParams(controller.captureBitmap(), false, box.getLeft(), box.getTop(),
                box.getRight(), box.getBottom(), parent.getWidth(), parent.getHeight());
        Bitmap photo = Bitmap.createBitmap(parent.getWidth(), parent.getHeight(), Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.BLACK);
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        photo.compress(Bitmap.CompressFormat.JPEG, 95, jpeg);
        final String[] saved = new String[1];
        BeautifyManager manager = BeautifyManager.getSingleTon(activity);
        manager.setOnProcessingListener(new OnProcessingListener() {
            public void onProcessingStart() {
            }

            public void onProcessingDone(BeautifyInfo info, String output) {
                saved[0] = output;
            }

            public void onProcessingFinished(boolean generalSuccess, boolean phoneWonderSuccess) {
            }
        });
        manager.add(new BeautifyInfo(jpeg.toByteArray(), dir + "/IMG_W.tmp", 0, false,
                false, null, false, "original", new MaterialInfo(params, null), false, 0, 1, false));
        for (int i = 0; i < 600 && manager.isRunning(); i++) {
            Thread.sleep(50);
        }
        manager.finish();
        assertEquals(dir + "/IMG_W" + FileSuffix.FILENAME_POST_SUFFIX_BEAUTIFY, saved[0]);
        return BitmapFactory.decodeFile(saved[0]);
    }
}
