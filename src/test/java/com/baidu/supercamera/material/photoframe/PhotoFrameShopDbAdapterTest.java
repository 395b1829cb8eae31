/*
 * One test walks the frame database through save, select, use, a second save, reselect and
 * removal. It checks that a later save keeps the local selection and use, and that only one row is
 * selected at a time. It also checks that removing a used row keeps it flagged deleted while an
 * unused row is dropped.
 */
package com.baidu.supercamera.material.photoframe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.baidu.supercamera.material.MaterialItem;
import com.baidu.supercamera.material.MaterialTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class PhotoFrameShopDbAdapterTest {

    @Test
    public void keepsSelectedAndUsedStateAndMarksRemovedUsedRowDeleted() throws Exception {
        // Clearing the singletons makes getInstance below open a new adapter.
        MaterialTestSupport.resetSingletons();
        PhotoFrameShopDbAdapter database = PhotoFrameShopDbAdapter.getInstance(RuntimeEnvironment.getApplication());
        MaterialItem used = MaterialTestSupport.item(1, "Used", "/sdcard/1.png");
        MaterialItem unused = MaterialTestSupport.item(2, "Unused", "/sdcard/2.png");
        assertTrue(database.saveList(Arrays.asList(used, unused)));

        database.updateSelectedRecord(database.findByMaterialId(1));
        used.usedTime = 1000L;
        database.updateLastUsedRecord(used);
        // a later save from the server keeps the selection and the use
        used.name = "Renamed";
        // Re-saving with a new name stands for a later list from the server.
        database.saveList(Arrays.asList(used));
        MaterialItem stored = database.findByMaterialId(1);
        assertTrue(stored.isSelected());
        assertEquals(1, stored.category.selectState);
        assertEquals("Renamed", stored.name);
        // Only item 1 has a usedTime, so the top nine used hold one row.
        assertEquals(1, database.findTopUsed(9).size());

        database.updateSelectedRecord(database.findByMaterialId(2));
        assertFalse(database.findByMaterialId(1).isSelected());
        assertTrue(database.findByMaterialId(2).isSelected());

        // Item 1 was used and stays as a deleted row; item 2 was not and disappears, so the
        // category lists none and findAllItems returns one.
        database.removeRecord(database.findByMaterialId(1));
        database.removeRecord(database.findByMaterialId(2));
        assertTrue(database.findByMaterialId(1).isLocalDeleted());
        assertEquals(0, database.findTopUsed(9).size());
        assertEquals(null, database.findByMaterialId(2));
        assertEquals(0, database.queryByCategory(1, "Frames").size());
        assertEquals(1, database.findAllItems().size());
    }
}
