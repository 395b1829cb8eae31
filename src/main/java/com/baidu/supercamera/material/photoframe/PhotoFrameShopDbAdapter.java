/*
 * Stores photo-frame materials in the T_PHOTO_FRAME_SHOP table and turns rows back into
 * MaterialItem objects, all through one shared instance. Every read goes through fillFromCursor,
 * so each query returns fully filled items, and each write is keyed by materialId. Server lists
 * are merged by saveList, which inserts unknown ids as a batch and updates known ones in place
 * while keeping their device-side local state. Selection, last-used time and removal each change
 * only their own columns, and the list queries treat isLocal 3 as a removed row to hide.
 */
package com.baidu.supercamera.material.photoframe;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.text.TextUtils;

import cn.garrilix.lib.utils.LogUtils;

import com.baidu.supercamera.material.MaterialItem;
import com.baidu.supercamera.utils.Utility;

import java.util.ArrayList;
import java.util.List;

/**
 * A single shared adapter over the photo-frame table; the database, context and
 * update/insert/delete helpers it uses come from DbAdapterBase.
 */
public final class PhotoFrameShopDbAdapter extends DbAdapterBase {
    private static PhotoFrameShopDbAdapter instance = null;

    private PhotoFrameShopDbAdapter(Context context) {
        super(context);
    }

    /**
     * Synchronized lazy singleton: only the context passed on the first call is used, and later
     * contexts are ignored.
     */
    public static synchronized PhotoFrameShopDbAdapter getInstance(Context context) {
        if (null == instance) {
            instance = new PhotoFrameShopDbAdapter(context);
        }
        return instance;
    }

    /**
     * Copies every column of the current cursor row into the item; the caller must have moved the
     * cursor onto a row before calling.
     */
    private void fillFromCursor(Cursor cursor, MaterialItem item) {
        item.materialId = cursor.getInt(cursor.getColumnIndex("materialId"));
        item.iconUrl = cursor.getString(cursor.getColumnIndex("iconUrl"));
        item.thumbsUrl = cursor.getString(cursor.getColumnIndex("thrumsUrl"));
        item.setUpdateTime(cursor.getString(cursor.getColumnIndex("updateTime")));
        item.zipUrl = cursor.getString(cursor.getColumnIndex("zipUrl"));
        item.type = cursor.getInt(cursor.getColumnIndex("type"));
        item.isLocal = cursor.getInt(cursor.getColumnIndex("isLocal"));
        item.usedTime = cursor.getLong(cursor.getColumnIndex("usedMaterial"));
        item.zipPath = cursor.getString(cursor.getColumnIndex("zipPath"));
        item.label = cursor.getString(cursor.getColumnIndex("label"));
        item.name = cursor.getString(cursor.getColumnIndex("name"));
        item.showIconPath = cursor.getString(cursor.getColumnIndex("showIconPath"));
        item.baseUrl = cursor.getString(cursor.getColumnIndex("baseUrl"));
        item.bigPath = cursor.getString(cursor.getColumnIndex("bigPath"));
        item.version = cursor.getString(cursor.getColumnIndex("version"));
        item.position = cursor.getInt(cursor.getColumnIndex("position"));
        item.layoutPath = cursor.getString(cursor.getColumnIndex("layoutPath"));
        // A stored material's layout is a file in its folder (WaterUiController reads id 1 from assets).
        item.id = 0;
        item.path = item.layoutPath;
        item.layoutSize = cursor.getInt(cursor.getColumnIndex("layoutSize"));
        item.screen = cursor.getInt(cursor.getColumnIndex("screen"));
        item.setCategory(
                cursor.getInt(cursor.getColumnIndex("categoryId")),
                cursor.getString(cursor.getColumnIndex("categoryName")));
        item.selectState = cursor.getInt(cursor.getColumnIndex("selectMaterial"));
        item.category.selectState = cursor.getInt(cursor.getColumnIndex("selectCategory"));

        // The server time is not in the row but in a shared preference, so every item filled here
        // gets the same value; a stored "123,456" gives "456" (the part after the first comma),
        // while a value without a comma, "0" or an empty value is passed through whole.
        try {
            String serverTime = Utility.getPrefString(context, "photoFrameShopServerTime", "0");
            if (!TextUtils.isEmpty(serverTime) && !serverTime.equals("0")) {
                String splitArry[] = serverTime.split(",");
                if (splitArry.length > 1) {
                    item.setServerTime(splitArry[1]);
                } else {
                    item.setServerTime(serverTime);
                }
            } else {
                item.setServerTime(serverTime);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        item.setDownloadTime(cursor.getString(cursor.getColumnIndex("downloadTime")));
    }

    /**
     * Returns the first row flagged selectMaterial=1, or null when no row is selected; further
     * flagged rows are ignored.
     */
    private MaterialItem findSelectedItem() {
        MaterialItem item = null;
        String selection = "selectMaterial=1";
        Cursor cursor = null;
        try {
            cursor = database.query(
                    "T_PHOTO_FRAME_SHOP",
                    null,
                    selection,
                    null,
                    null,
                    null,
                    null);
            if (cursor != null && cursor.moveToNext()) {
                item = new MaterialItem();
                fillFromCursor(cursor, item);
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        LogUtils.i("MyDbAdapter", "findSelectedItem : " + item);
        return item;
    }

    /**
     * 未被删除且有图标路径的记录数。
     */
    public int countRecords() {
        // Counts rows that are not marked removed (isLocal 3) and whose showIconPath is not NULL;
        // in SQL an empty-string path still counts, unlike the TextUtils.isEmpty filter the list
        // queries use.
        int count = 0;
        Cursor cursor = null;
        try {
            StringBuilder stringBuilder = new StringBuilder(
                    "Select count(*) from ");
            stringBuilder.append("T_PHOTO_FRAME_SHOP where ");
            stringBuilder.append("isLocal != 3").append(
                    " and showIconPath");
            stringBuilder.append("  not null;");
            cursor = database.rawQuery(stringBuilder.toString(), null);
            if (null != cursor && cursor.moveToFirst()) {
                count = cursor.getInt(0);
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return count;
    }

    /**
     * 按使用记录降序查询最多9个相框素材。
     */
    public ArrayList findTopUsed(int count) {
        ArrayList<MaterialItem> materialList = new ArrayList<MaterialItem>();

        // Only materials that were used at least once and are not removed qualify; removeRecord
        // resets usedMaterial to 0, so removed items drop out on both counts.
        String selection = "usedMaterial>0 and isLocal != 3";
        String sortOrder = "usedMaterial desc ";
        count = 9;

        // The limit string " 0,9" means offset 0 and at most nine rows, most recently used first.
        Cursor cursor = database.query("T_PHOTO_FRAME_SHOP", null, selection, null, null, null, sortOrder,
                " 0,"
                + count);
        try {
            if (cursor != null && cursor.moveToFirst()) {
                count = cursor.getCount();
                // Rows without an icon path are read but not added, so fewer than nine items can
                // come back even when nine rows match.
                if (count > 9) {
                    count = 9;
                }
                for (int i = 0; i < count; i++) {
                    MaterialItem item = new MaterialItem();
                    fillFromCursor(cursor, item);
                    if (!TextUtils.isEmpty(item.showIconPath)) {
                        materialList.add(item);
                    }
                    cursor.moveToNext();
                }
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return materialList;
    }

    public ArrayList queryByCategory(int category, String name) {
        ArrayList<MaterialItem> list = new ArrayList<MaterialItem>();

        // Builds the filter from whichever arguments are present: category 5 and name "Classic"
        // give categoryId=5 and categoryName='Classic'; a category of 0 or less drops that clause,
        // and with neither argument the selection stays empty so every row is read.
        String selection = "";
        if (category > 0) {
            selection = "categoryId=" + category;
        }
        if (!TextUtils.isEmpty(name)) {
            // sqlEscapeString quotes the name and doubles embedded quotes, so the user-visible
            // category name is not placed into the SQL as raw text.
            String nameClause = "categoryName=" + DatabaseUtils.sqlEscapeString(name);
            if (!TextUtils.isEmpty(selection)) {
                selection = selection + " and " + nameClause;
            } else {
                selection = nameClause;
            }
        }

        StringBuilder orderBy = new StringBuilder();
        orderBy.append("categoryId asc, ");
        orderBy.append("isLocal asc, "); // 先按分类，再按本地状态，最后按下载时间降序。
        orderBy.append("downloadTime desc ");

        Cursor cursor = database.query("T_PHOTO_FRAME_SHOP", null, selection, null, null, null,
                orderBy.toString());
        try {
            if (cursor != null && cursor.moveToFirst()) {
                int count = cursor.getCount();
                for (int i = 0; i < count; i++) {
                    int catId = cursor.getInt(cursor
                            .getColumnIndex("categoryId"));
                    String catName = cursor.getString(cursor
                            .getColumnIndex("categoryName"));
                    MaterialItem item = new MaterialItem(catId, catName);
                    fillFromCursor(cursor, item);
                    // Only items that have an icon file and are not marked deleted are listed;
                    // findAllItems returns exactly the remaining rows.
                    if (!TextUtils.isEmpty(item.showIconPath) && !item.isLocalDeleted()) {
                        list.add(item);
                    }
                    cursor.moveToNext();
                }
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return list;
    }

    /**
     * 查询当前数据库中有的相框素材分类。
     */
    public ArrayList findAllCategories(boolean watermark) {
        // Returns category objects rather than MaterialItems, one per categoryId in ascending
        // order.
        ArrayList list = new ArrayList(10);

        String selection = "";
        if (!watermark) {
            selection = "isLocal != 3";
        }
        // Grouping by categoryId yields one row per category; SQLite fills the other columns of
        // that row from one row of the group, so isLocal and categoryName here come from a single
        // member of the category.
        Cursor cursor = database.query("T_PHOTO_FRAME_SHOP", null, selection, null, "categoryId", null,
                "categoryId asc ");
        try {
            if (cursor != null && cursor.moveToFirst()) {
                int count = cursor.getCount();
                for (int i = 0; i < count; i++) {
                    int catId = cursor.getInt(cursor
                            .getColumnIndex("categoryId"));
                    String catName = cursor.getString(cursor
                            .getColumnIndex("categoryName"));
                    MaterialItem item = new MaterialItem(catId, catName);
                    item.isLocal = cursor.getInt(cursor.getColumnIndex("isLocal"));

                    // With watermark true no rows are filtered, so categories whose materials are
                    // all removed are still returned.
                    if (watermark) {
                        list.add(item.category);
                    } else if (!item.isLocalDeleted()) {
                        list.add(item.category);
                    }
                    cursor.moveToNext();
                }
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return list;
    }

    // ///// 修改记录或者状态 //////

    /**
     * 选中某个相框时，更新其选中状态，并取消之前选中的相框。
     */
    public void updateSelectedRecord(MaterialItem newItem) {
        // Reads the current selection from the table rather than trusting the caller, so at most
        // one newly deselected row and one newly selected row are written per call.
        MaterialItem preItem = findSelectedItem();
        boolean same = false;
        // When the stored selection equals the new item nothing is written at all.
        if (preItem != null && preItem.equals(newItem)) {
            same = true;
            LogUtils.w("MyDbAdapter", "updateSelectedRecord--The same. No need to update.");
        }

        if (!same) {
            // 取消选中之前选中的相框，更新分类
            if (preItem != null && preItem.isSelected()) {
                LogUtils.i("MyDbAdapter", "updateSelectedRecord--Deselect : " + preItem);
                // Both select columns are written from the item after setSelectState, so whatever
                // that call sets on the item and its category is exactly what is stored.
                preItem.setSelectState(0);

                ContentValues updataValues = new ContentValues();
                updataValues.put("selectCategory", preItem.category.selectState);
                updataValues.put("selectMaterial", preItem.selectState);
                String selection = "materialId=" + preItem.materialId;
                update("T_PHOTO_FRAME_SHOP", updataValues, selection, null);
            }

            // 选中需要选中的
            if (newItem != null) {
                LogUtils.i("MyDbAdapter", "updateSelectedRecord--Select : " + newItem);
                newItem.setSelectState(1);

                ContentValues updataValues = new ContentValues();
                updataValues.put("selectCategory", newItem.category.selectState);
                updataValues.put("selectMaterial", newItem.selectState);
                String selection = "materialId=" + newItem.materialId;
                update("T_PHOTO_FRAME_SHOP", updataValues, selection, null);

            }
        }
    }

    /**
     * 存储素材列表：不存在的插入，已存在的更新。
     */
    public boolean saveList(List newList) {
        // A null or empty list writes nothing and reports false.
        if (newList == null || newList.size() == 0) {
            return false;
        }
        boolean bOk = false;
        try {
            MaterialItem existedItem = null;
            ContentValues values = null;
            List newItemList = newList;
            // Rows for new materials are collected here and inserted together after the loop,
            // while existing materials are updated one by one inside it.
            ArrayList<ContentValues> valuesList = new ArrayList<ContentValues>();
            for (int i = 0; i < newItemList.size(); ++i) {
                MaterialItem item = (MaterialItem) newItemList.get(i);

                // findByMaterialId returns null for ids of 0 or less, so such items always take
                // the insert path; two entries with the same new id in one list are both queued
                // for insertion because the inserts have not run yet.
                existedItem = findByMaterialId(item.materialId);
                if (null == existedItem) {
                    values = new ContentValues();
                    values.put("materialId", item.materialId);

                    values.put("iconUrl", item.iconUrl);
                    values.put("type", item.type);
                    values.put("thrumsUrl", item.thumbsUrl);
                    values.put("zipUrl", item.zipUrl);
                    values.put("label", item.label);
                    values.put("name", item.name);
                    values.put("baseUrl", item.baseUrl);
                    values.put("isLocal", item.isLocal);
                    values.put("showIconPath", item.showIconPath);
                    // downloadTime is written only for new rows; the update branch leaves a stored
                    // download time unchanged.
                    values.put("downloadTime", item.downloadTime);

                    if (!TextUtils.isEmpty(item.showIconPath)) {
                        values.put("showIconPath", item.showIconPath);
                    }
                    if (!TextUtils.isEmpty(item.bigPath)) {
                        values.put("bigPath", item.bigPath);
                    }
                    if (!TextUtils.isEmpty(item.zipPath)) {
                        values.put("zipPath", item.zipPath);
                    }

                    values.put("isLocal", item.isLocal);
                    values.put("version", item.version);
                    values.put("position", item.position);
                    if (!TextUtils.isEmpty(item.layoutPath)) {
                        values.put("layoutPath", item.layoutPath);
                    }
                    values.put("layoutSize", item.layoutSize);
                    values.put("screen", item.screen);
                    if (item.category.id > 0) {
                        values.put("categoryId", item.category.id);
                    }
                    if (!TextUtils.isEmpty(item.category.name)) {
                        values.put("categoryName", item.category.name);
                    }
                    // usedMaterial and the two select columns are left out on both paths, so a
                    // server refresh never resets a material's use time or selection.
                    values.put("updateTime", item.getUpdateTime());

                    valuesList.add(values);
                } else {
                    values = new ContentValues();
                    values.put("materialId", item.materialId);

                    values.put("iconUrl", item.iconUrl);
                    values.put("type", item.type);
                    values.put("thrumsUrl", item.thumbsUrl);
                    values.put("updateTime", item.getUpdateTime());
                    values.put("zipUrl", item.zipUrl);
                    values.put("label", item.label);
                    values.put("name", item.name);
                    values.put("baseUrl", item.baseUrl);

                    // Empty local paths are skipped so a server item, which may lack them, does
                    // not blank out the file paths of an already downloaded material.
                    if (!TextUtils.isEmpty(item.zipPath)) {
                        values.put("zipPath", item.zipPath);
                    }
                    if (!TextUtils.isEmpty(item.showIconPath)) {
                        values.put("showIconPath", item.showIconPath);
                    }
                    if (!TextUtils.isEmpty(item.bigPath)) {
                        values.put("bigPath", item.bigPath);
                    }
                    // The local state (1 downloaded, 3 removed) is the device's: the server's
                    // item keeps the stored one.
                    item.isLocal = existedItem.isLocal;
                    values.put("isLocal", item.isLocal);
                    values.put("version", item.version);
                    values.put("position", item.position);
                    if (!TextUtils.isEmpty(item.layoutPath)) {
                        values.put("layoutPath", item.layoutPath);
                    }

                    values.put("layoutSize", item.layoutSize);
                    values.put("screen", item.screen);
                    if (item.category.id > 0) {
                        values.put("categoryId", item.category.id);
                    }
                    if (!TextUtils.isEmpty(item.category.name)) {
                        values.put("categoryName", item.category.name);
                    }

                    // The update is keyed by the stored row's id, which equals item.materialId
                    // since the row was found by that id.
                    String whereClause = "materialId="
                            + existedItem.materialId;
                    update("T_PHOTO_FRAME_SHOP", values, whereClause, null);
                }
            }

            // 批量插入新的数据项
            insertAll("T_PHOTO_FRAME_SHOP",
                    valuesList);
            LogUtils.i("java_bing", "PhotoFrame shop store list.");
            bOk = true;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return bOk;
    }

    /**
     * 查询本地数据表根据素材id。
     */
    public MaterialItem findByMaterialId(int materialId) {
        // Returns null for ids of 0 or less without querying, and also when no row has the id.
        MaterialItem item = null;
        Cursor cursor = null;
        if (materialId > 0) {
            String selection = "materialId=" + materialId;
            cursor = database.query("T_PHOTO_FRAME_SHOP", null, selection, null, null, null, null);
        }
        try {
            if (cursor != null && cursor.moveToNext()) {
                item = new MaterialItem();
                fillFromCursor(cursor, item);
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return item;
    }

    /**
     * 按更新时间降序查询没有图标路径或已被标记删除的素材。
     */
    public ArrayList findAllItems() {
        ArrayList<MaterialItem> list = new ArrayList<MaterialItem>();

        String sortOrder = "updateTime desc ";
        // No selection is given, so every row is read and the filter below keeps only rows without
        // an icon path or marked removed.
        Cursor cursor = database.query("T_PHOTO_FRAME_SHOP", null, null, null, null, null, sortOrder);
        try {
            if (cursor != null && cursor.moveToFirst()) {
                int count = cursor.getCount();
                for (int i = 0; i < count; i++) {
                    MaterialItem item = new MaterialItem();
                    fillFromCursor(cursor, item);

                    if (TextUtils.isEmpty(item.showIconPath) || item.isLocalDeleted()) {
                        list.add(item);
                    }

                    cursor.moveToNext();
                }
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return list;
    }

    /**
     * 更新最后使用的记录。
     */
    public void updateLastUsedRecord(MaterialItem item) {
        // Writes only the usedMaterial column, the value findTopUsed sorts by; other columns of
        // the row are untouched.
        if (item == null) {
            return;
        }
        LogUtils.i("MyDbAdapter", "updateLastestUsedRecord item: " + item);

        ContentValues updataValues = new ContentValues();
        updataValues.put("usedMaterial", item.usedTime);
        String whereClause = "materialId=" + item.materialId;
        update("T_PHOTO_FRAME_SHOP", updataValues, whereClause, null);
    }

    /**
     * 根据有的素材项内容更新本地数据表。
     */
    public void updateRecord(MaterialItem item) {
        // Overwrites the row for item.materialId from the item, except that empty zip, icon,
        // big-image and layout paths and a category id of 0 or less keep the stored values.
        if (item == null) {
            return;
        }

        ContentValues values = new ContentValues();
        values.put("materialId", item.materialId);
        values.put("iconUrl", item.iconUrl);
        values.put("thrumsUrl", item.thumbsUrl);
        values.put("updateTime", item.getUpdateTime());
        values.put("zipUrl", item.zipUrl);
        if (!TextUtils.isEmpty(item.zipPath)) {
            values.put("zipPath", item.zipPath);
        }
        values.put("label", item.label);
        if (!TextUtils.isEmpty(item.showIconPath)) {
            values.put("showIconPath", item.showIconPath);
        }
        values.put("baseUrl", item.baseUrl);
        values.put("name", item.name);
        if (!TextUtils.isEmpty(item.bigPath)) {
            values.put("bigPath", item.bigPath);
        }
        values.put("version", item.version);
        values.put("position", item.position);
        if (!TextUtils.isEmpty(item.layoutPath)) {
            values.put("layoutPath", item.layoutPath);
        }
        values.put("layoutSize", item.layoutSize);
        values.put("screen", item.screen);
        if (item.category.id > 0) {
            values.put("categoryId", item.category.id);
        }
        if (!TextUtils.isEmpty(item.category.name)) {
            values.put("categoryName", item.category.name);
        }
        values.put("isLocal", item.isLocal);
        // The download time is stored as text through string concatenation.
        values.put("downloadTime", item.downloadTime + "");

        String whereClause = "materialId=" + item.materialId;
        update("T_PHOTO_FRAME_SHOP", values, whereClause, null);
    }

    /**
     * 删除素材：如果使用过，则清除使用和选中状态并将isLocal更新为3（已删除）；
     * 否则直接在数据库中删除此素材项。
     */
    public void removeRecord(MaterialItem item) {
        // Used materials are kept as rows with isLocal 3 and their use and selection cleared,
        // which hides them from countRecords, findTopUsed and queryByCategory; materials never
        // used are deleted outright.
        if (item == null) {
            return;
        }
        if (item.isUsed()) {
            ContentValues values = new ContentValues();
            values.put("usedMaterial", 0);
            values.put("selectCategory", 0);
            values.put("selectMaterial", 0);
            values.put("isLocal", 3);
            String selection = "materialId=" + item.materialId;
            update("T_PHOTO_FRAME_SHOP", values, selection, null);
        } else {
            String whereClause = "materialId=" + item.materialId;
            delete("T_PHOTO_FRAME_SHOP", whereClause, null);
        }
    }
}
