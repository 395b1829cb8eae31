package com.baidu.supercamera.material;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.supercamera.MainActivity;
import com.baidu.supercamera.R;
import com.baidu.supercamera.material.photoframe.PhotoFrameShopDbAdapter;
import com.baidu.supercamera.water.WaterUiController;
import com.baidu.supercamera.water.WatermarkSaveTest;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.util.concurrent.ThreadPoolExecutor;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class MaterialFragmentActivityTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = MaterialTestSupport.startServer();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static MaterialFragmentActivity open(Intent intent) throws Exception {
        final MaterialFragmentActivity activity = Robolectric.buildActivity(
                MaterialFragmentActivity.class, intent).setup().get();
        MaterialTestSupport.waitUntil(() -> activity.categories != null);
        return activity;
    }

    /** The grid of the pager's current page. */
    private static GridView currentPage(MaterialFragmentActivity activity) throws Exception {
        final ViewPager pager = (ViewPager) activity.findViewById(R.id.material_pager);
        MaterialTestSupport.waitUntil(() -> activity.fragments != null
                && activity.fragments.get(pager.getCurrentItem()) != null);
        ShadowLooper.idleMainLooper();
        // the support library wraps the fragment's view
        return (GridView) ((ViewGroup) ((CategoryFragment) activity.fragments.get(pager.getCurrentItem()))
                .getView()).getChildAt(0);
    }

    @Test
    public void opensWithCategoryTabsAndTabShowsItsMaterials() throws Exception {
        MaterialFragmentActivity activity = open(new Intent(RuntimeEnvironment.getApplication(),
                MaterialFragmentActivity.class));
        assertEquals(2, activity.categoryMenu.getChildCount());
        assertEquals("Frames", ((TextView) activity.categoryMenu.getChildAt(0)).getText().toString());
        assertEquals(2, currentPage(activity).getAdapter().getCount());

        activity.categoryMenu.getChildAt(1).performClick();
        GridView stickers = currentPage(activity);
        assertEquals(1, stickers.getAdapter().getCount());
        assertEquals("Red sticker", ((MaterialItem) stickers.getAdapter().getItem(0)).name);
    }

    /** Taps the material at the position of the current page and confirms its download. */
    private static void download(MaterialFragmentActivity activity, int position) throws Exception {
        currentPage(activity).performItemClick(null, position, 0);
        ShadowLooper.idleMainLooper();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    @Test
    public void failedDownloadStoresNothingAndRetryDownloads() throws Exception {
        MaterialFragmentActivity activity = open(new Intent(RuntimeEnvironment.getApplication(),
                MaterialFragmentActivity.class));
        MaterialItem item = CategoryManager.getInstance().findMaterial(101);
        String zipUrl = item.zipUrl;
        item.zipUrl = server.baseUrl() + "/photoframe/files/gone.zip"; // the server answers 404
        final ThreadPoolExecutor tasks = MaterialTestSupport.tasks();
        final long count = tasks.getTaskCount() + 1;
        download(activity, 0);
        MaterialTestSupport.waitUntil(() -> tasks.getCompletedTaskCount() >= count);
        final PhotoFrameShopDbAdapter database = PhotoFrameShopDbAdapter.getInstance(activity);
        assertEquals(0, database.findByMaterialId(101).isLocal);
        assertEquals(null, database.findByMaterialId(101).showIconPath);

        item.zipUrl = zipUrl;
        download(activity, 0);
        MaterialTestSupport.waitUntil(() -> database.findByMaterialId(101).showIconPath != null);
        assertTrue(new File(database.findByMaterialId(101).showIconPath).isFile());
    }

    @Test
    public void refreshKeepsDownloadedAndRemovedState() throws Exception {
        MaterialFragmentActivity activity = open(new Intent(RuntimeEnvironment.getApplication(),
                MaterialFragmentActivity.class));
        download(activity, 0);
        download(activity, 1);
        final PhotoFrameShopDbAdapter database = PhotoFrameShopDbAdapter.getInstance(activity);
        MaterialTestSupport.waitUntil(() -> database.queryByCategory(0, null).size() == 2);
        MaterialItem used = database.findByMaterialId(102);
        used.usedTime = 1000L;
        database.updateLastUsedRecord(used);
        database.removeRecord(used);

        // reopening the centre stores the server's list again
        open(new Intent(RuntimeEnvironment.getApplication(), MaterialFragmentActivity.class));
        assertEquals(1, database.queryByCategory(0, null).size());
        assertEquals(1, database.findByMaterialId(101).isLocal);
        assertTrue(database.findByMaterialId(102).isLocalDeleted());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void downloadedFrameShowsOnTheWatermarkLayerAndIsInTheSavedPhoto() throws Exception {
        download(open(new Intent(RuntimeEnvironment.getApplication(), MaterialFragmentActivity.class)), 0);
        final PhotoFrameShopDbAdapter database = PhotoFrameShopDbAdapter.getInstance(RuntimeEnvironment.getApplication());
        MaterialTestSupport.waitUntil(() -> database.queryByCategory(1, null).size() == 1);
        MaterialItem row = (MaterialItem) database.queryByCategory(1, null).get(0);

        Activity camera = Robolectric.buildActivity(Activity.class).setup().get();
        WaterUiController controller = WatermarkSaveTest.showOnLayer(camera, row);
        assertNotNull(((ImageView) controller.getDragView().findViewById(1000504)).getDrawable());
        Bitmap photo = WatermarkSaveTest.saveWith(camera, controller, folder.getRoot().getPath());
        // the frame's blue border is on the black photo
        int blue = 0;
        for (int y = 0; y < photo.getHeight(); y++) {
            for (int x = 0; x < photo.getWidth(); x++) {
                int pixel = photo.getPixel(x, y);
                blue += Color.blue(pixel) > 180 && Color.red(pixel) < 80 ? 1 : 0;
            }
        }
        assertTrue(blue > 100);
    }

    @Test
    public void confirmingMaterialDownloadsItIntoTheFrameDatabase() throws Exception {
        MaterialFragmentActivity activity = open(new Intent(RuntimeEnvironment.getApplication(),
                MaterialFragmentActivity.class));
        GridView frames = currentPage(activity);
        frames.performItemClick(null, 0, 0);
        ShadowLooper.idleMainLooper();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        final PhotoFrameShopDbAdapter database = PhotoFrameShopDbAdapter.getInstance(activity);
        MaterialTestSupport.waitUntil(() -> database.findByMaterialId(101).showIconPath != null);
        MaterialItem stored = database.findByMaterialId(101);
        assertTrue(new File(stored.showIconPath).isFile());
        assertEquals(1, database.queryByCategory(0, null).size());
    }

    @Test
    public void pushMessageNotifiesAndOpensCentreOfflineEmptyBackReopensMain() throws Exception {
        MaterialTestSupport.goOffline();
        // the push service's broadcast of a material message posts the notification that opens the centre
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent("com.baidu.android.pushservice.action.MESSAGE")
                .putExtra("message_string", "{\"type\":1,\"title\":\"Frames\",\"text\":\"New frames\"}"));
        ShadowLooper.idleMainLooper();
        NotificationManager notifications = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals("New frames", shadowOf(notifications).getNotification(311).tickerText.toString());
        MaterialFragmentActivity activity = open(shadowOf(
                shadowOf(notifications).getNotification(311).contentIntent).getSavedIntent());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.material_empty_view).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.material_pager).getVisibility());
        assertEquals(activity.getString(R.string.material_offline),
                ((TextView) activity.findViewById(R.id.material_empty_text)).getText().toString());

        activity.findViewById(R.id.material_back).performClick();
        assertTrue(activity.isFinishing());
        assertEquals(MainActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
