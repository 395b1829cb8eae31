package com.baidu.supercamera.material;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;
import android.widget.ListView;

import com.baidu.supercamera.R;
import com.baidu.supercamera.material.photoframe.PhotoFrameShopDbAdapter;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class MaterialListActivityTest {
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = MaterialTestSupport.startServer();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * setup runs create, start and resume, so the activity starts loading as soon as it is built.
     */
    private static MaterialListActivity open() {
        return Robolectric.buildActivity(MaterialListActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MaterialListActivity.class)).setup().get();
    }

    @Test
    public void listsStoredFramesThenTheServersStoredIntoTheDatabase() throws Exception {
        PhotoFrameShopDbAdapter database = PhotoFrameShopDbAdapter.getInstance(RuntimeEnvironment.getApplication());
        // The helper gives id 7 the update time "20140307", since 7 % 10 is 7.
        database.saveList(Arrays.asList(MaterialTestSupport.item(7, "Stored frame", null)));

        final MaterialListActivity activity = open();
        final ListView list = (ListView) activity.findViewById(R.id.material_list);
        // The assertion repeats the condition because waitUntil gives up without failing.
        MaterialTestSupport.waitUntil(() -> list.getAdapter().getCount() == 4);
        assertEquals(4, list.getAdapter().getCount());
        // newest update first
        assertEquals("Stored frame", ((MaterialItem) list.getAdapter().getItem(0)).name);
        // The server's entry 201 is written to the database with its name.
        assertNotNull(database.findByMaterialId(201));
        assertEquals("Red sticker", database.findByMaterialId(201).name);
    }

    @Test
    public void offlineWithNoDataShowsOfflineState() throws Exception {
        MaterialTestSupport.goOffline();
        MaterialListActivity activity = open();
        // The toast is posted only after the background load fails, so the test polls for it.
        MaterialTestSupport.waitUntil(() -> ShadowToast.shownToastCount() > 0);
        assertEquals(activity.getString(R.string.material_offline), ShadowToast.getTextOfLatestToast());
        assertEquals(0, ((ListView) activity.findViewById(R.id.material_list)).getAdapter().getCount());
    }
}
