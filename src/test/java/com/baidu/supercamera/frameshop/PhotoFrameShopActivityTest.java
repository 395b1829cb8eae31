/*
 * Tests the photo-frame shop and its manager against the local server that MaterialTestSupport
 * starts before each test and stops after it. The test saves two downloaded frames into
 * PhotoFrameShopDbAdapter's database and opens the shop until its grid shows three items. It then
 * follows the manage button into the manager, using the intent the shop started. Deleting the
 * first manager item is checked in both the grid's adapter and the database.
 */
package com.baidu.supercamera.frameshop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;

import com.baidu.supercamera.R;
import com.baidu.supercamera.material.MaterialItem;
import com.baidu.supercamera.material.MaterialTestSupport;
import com.baidu.supercamera.material.photoframe.PhotoFrameShopDbAdapter;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.Arrays;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class PhotoFrameShopActivityTest {
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = MaterialTestSupport.startServer();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void shopShowsServerFramesAndManagerDeletesDownloadedFrame() throws Exception {
        PhotoFrameShopDbAdapter database = PhotoFrameShopDbAdapter.getInstance(RuntimeEnvironment.getApplication());
        // Rows with material ids 7 and 8 are what the manager lists, so it must show exactly two
        // items.
        database.saveList(Arrays.asList(MaterialTestSupport.item(7, "Downloaded A", "/sdcard/a.png"),
                MaterialTestSupport.item(8, "Downloaded B", "/sdcard/b.png")));

        PhotoFrameShopActivity shop = Robolectric.buildActivity(PhotoFrameShopActivity.class).setup().get();
        final GridView shopGrid = (GridView) shop.findViewById(R.id.photoframeshop_gridview);
        // The shop fills its grid after setup, so wait for the count of 3; the repeated assert
        // reports a plain failure if the wait gives up.
        MaterialTestSupport.waitUntil(() -> shopGrid.getAdapter().getCount() == 3);
        assertEquals(3, shopGrid.getAdapter().getCount());

        shop.findViewById(R.id.tv_frame_shop_manage).performClick();
        // Uses the exact intent the shop started, so the manager gets whatever extras the shop put
        // in it.
        Intent intent = shadowOf(shop).getNextStartedActivity();
        PhotoFrameShopManagerActivity manager = Robolectric.buildActivity(
                PhotoFrameShopManagerActivity.class, intent).setup().get();
        GridView grid = (GridView) manager.findViewById(R.id.photoframeshop_gridview);
        assertEquals(2, grid.getAdapter().getCount());

        // The item view is built straight from the adapter with no convert view, and its delete
        // button is clicked; the id is read first because the item is gone afterwards.
        View first = grid.getAdapter().getView(0, null, grid);
        int deletedId = ((MaterialItem) grid.getAdapter().getItem(0)).materialId;
        first.findViewById(R.id.material_delete).performClick();
        // Runs the work the delete posted to the main thread before counting.
        ShadowLooper.idleMainLooper();
        assertEquals(1, grid.getAdapter().getCount());
        assertNull(database.findByMaterialId(deletedId));
        // With category 0 and a null second argument the query returns just the one remaining row.
        assertEquals(1, database.queryByCategory(0, null).size());
    }
}
