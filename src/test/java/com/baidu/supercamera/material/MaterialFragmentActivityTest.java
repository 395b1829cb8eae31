package com.baidu.supercamera.material;

import static com.baidu.supercamera.material.MaterialTestSupport.currentPage;
import static com.baidu.supercamera.material.MaterialTestSupport.download;
import static com.baidu.supercamera.material.MaterialTestSupport.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.baidu.supercamera.MainActivity;
import com.baidu.supercamera.R;
import com.baidu.supercamera.material.photoframe.PhotoFrameShopDbAdapter;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.util.concurrent.ThreadPoolExecutor;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class MaterialFragmentActivityTest {
    /**
     * A new server is created for each test and stopped in tearDown, so no test reuses another's
     * port or responses.
     */
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        // startServer also points ServerConfig.baseUrl at this server and nulls the database and
        // category singletons, so rows and categories of an earlier test do not leak in.
        server = MaterialTestSupport.startServer();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void opensWithCategoryTabsAndTabShowsItsMaterials() throws Exception {
        MaterialFragmentActivity activity = open(new Intent(RuntimeEnvironment.getApplication(),
                MaterialFragmentActivity.class));
        // The server's list yields two category tabs with "Frames" first, and the first page's
        // grid holds two frames.
        assertEquals(2, activity.categoryMenu.getChildCount());
        assertEquals("Frames", ((TextView) activity.categoryMenu.getChildAt(0)).getText().toString());
        assertEquals(2, currentPage(activity).getAdapter().getCount());

        // Clicking the second tab moves the pager; currentPage then waits until that page's
        // fragment exists before reading its grid.
        activity.categoryMenu.getChildAt(1).performClick();
        GridView stickers = currentPage(activity);
        assertEquals(1, stickers.getAdapter().getCount());
        assertEquals("Red sticker", ((MaterialItem) stickers.getAdapter().getItem(0)).name);
    }

    @Test
    public void failedDownloadStoresNothingAndRetryDownloads() throws Exception {
        MaterialFragmentActivity activity = open(new Intent(RuntimeEnvironment.getApplication(),
                MaterialFragmentActivity.class));
        MaterialItem item = CategoryManager.getInstance().findMaterial(101);
        String zipUrl = item.zipUrl;
        // The cached item is the one the download reads, so changing its zipUrl redirects the next
        // download; the real url is kept in zipUrl to restore it for the retry.
        item.zipUrl = server.baseUrl() + "/photoframe/files/gone.zip"; // the server answers 404
        final ThreadPoolExecutor tasks = MaterialTestSupport.tasks();
        // The target is the tasks scheduled so far plus the one download: with 3 earlier tasks the
        // test waits for 4 completed, which means the failing download has run to its end.
        final long count = tasks.getTaskCount() + 1;
        download(activity, 0);
        MaterialTestSupport.waitUntil(() -> tasks.getCompletedTaskCount() >= count);
        final PhotoFrameShopDbAdapter database = PhotoFrameShopDbAdapter.getInstance(activity);
        // A failed download leaves the row not local and without an icon path.
        assertEquals(0, database.findByMaterialId(101).isLocal);
        assertEquals(null, database.findByMaterialId(101).showIconPath);

        item.zipUrl = zipUrl;
        download(activity, 0);
        // waitUntil returns silently after 100 rounds, so if the retry never stores the icon, the
        // isFile assertion below is the one that fails.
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
        // Both frames are downloaded once category 0 holds two rows; frame 102 is then marked used
        // and removed.
        MaterialTestSupport.waitUntil(() -> database.queryByCategory(0, null).size() == 2);
        MaterialItem used = database.findByMaterialId(102);
        used.usedTime = 1000L;
        database.updateLastUsedRecord(used);
        database.removeRecord(used);

        // reopening the centre stores the server's list again
        open(new Intent(RuntimeEnvironment.getApplication(), MaterialFragmentActivity.class));
        // After the reload, category 0 lists only 101 and 102 stays flagged deleted rather than
        // being restored by the server's list.
        assertEquals(1, database.queryByCategory(0, null).size());
        assertEquals(1, database.findByMaterialId(101).isLocal);
        assertTrue(database.findByMaterialId(102).isLocalDeleted());
    }

    @Test
    public void confirmingMaterialDownloadsItIntoTheFrameDatabase() throws Exception {
        MaterialFragmentActivity activity = open(new Intent(RuntimeEnvironment.getApplication(),
                MaterialFragmentActivity.class));
        GridView frames = currentPage(activity);
        // Same steps as the download helper, spelled out: click the first item, idle the looper so
        // the dialog is shown, then press its positive button.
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
        // The network is cut before the broadcast so the activity opened from the notification has
        // no connection.
        MaterialTestSupport.goOffline();
        // the push service's broadcast of a material message posts the notification that opens the centre
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent("com.baidu.android.pushservice.action.MESSAGE")
                .putExtra("message_string", "{\"type\":1,\"title\":\"Frames\",\"text\":\"New frames\"}"));
        ShadowLooper.idleMainLooper();
        NotificationManager notifications = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        // The notification is posted under id 311 and its ticker carries the message's "text"
        // field.
        assertEquals("New frames", shadowOf(notifications).getNotification(311).tickerText.toString());
        // The notification's pending intent is opened the way a tap on it would open it.
        MaterialFragmentActivity activity = open(shadowOf(
                shadowOf(notifications).getNotification(311).contentIntent).getSavedIntent());
        // With no network, the empty view showing the offline text replaces the pager.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.material_empty_view).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.material_pager).getVisibility());
        assertEquals(activity.getString(R.string.material_offline),
                ((TextView) activity.findViewById(R.id.material_empty_text)).getText().toString());

        // The back button finishes the centre and starts MainActivity.
        activity.findViewById(R.id.material_back).performClick();
        assertTrue(activity.isFinishing());
        assertEquals(MainActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
