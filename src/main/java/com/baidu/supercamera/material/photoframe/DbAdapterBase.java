/*
 * Opens or creates photoframe.db at schema version 1 and keeps a writable handle for subclasses,
 * which build the table's queries on it. update and delete pass straight through to that handle,
 * while insertAll batches rows in one transaction.
 */
package com.baidu.supercamera.material.photoframe;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;

/**
 * Opens the material database and owns the schema of T_PHOTO_FRAME_SHOP.
 */
public class DbAdapterBase {
    protected SQLiteDatabase database;
    protected Context context;

    public DbAdapterBase(Context context) {
        this.context = context;
        // getWritableDatabase runs onCreate on the first open, so the table exists before any
        // method here is used; the helper itself is not kept, and the handle stays open for the
        // object's life.
        database = new SQLiteOpenHelper(context, "photoframe.db", null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                // Column names must be used exactly as written here: the thumbnail URL column is
                // named thrumsUrl, and usedMaterial, selectMaterial and selectCategory have no
                // MaterialItem field of the same name.
                db.execSQL("CREATE TABLE T_PHOTO_FRAME_SHOP (materialId INTEGER, iconUrl TEXT,"
                        + " thrumsUrl TEXT, updateTime TEXT, zipUrl TEXT, type INTEGER,"
                        + " isLocal INTEGER DEFAULT 0, usedMaterial INTEGER DEFAULT 0, zipPath TEXT,"
                        + " label TEXT, name TEXT, showIconPath TEXT, baseUrl TEXT, bigPath TEXT,"
                        + " version TEXT, position INTEGER, layoutPath TEXT, layoutSize INTEGER,"
                        + " screen INTEGER, categoryId INTEGER DEFAULT 0, categoryName TEXT,"
                        + " selectMaterial INTEGER DEFAULT 0, selectCategory INTEGER DEFAULT 0,"
                        + " downloadTime TEXT)");
            }

            // The version stays 1 and onUpgrade does nothing, so a change to the CREATE statement
            // reaches only newly created databases.
            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        }.getWritableDatabase();
    }

    public int update(String table, ContentValues values, String whereClause, String[] whereArgs) {
        return database.update(table, values, whereClause, whereArgs);
    }

    public int delete(String table, String whereClause, String[] whereArgs) {
        return database.delete(table, whereClause, whereArgs);
    }

    /** Inserts all rows in one transaction. */
    public void insertAll(String table, ArrayList<ContentValues> valuesList) {
        // If an insert throws, endTransaction runs without setTransactionSuccessful and every row
        // rolls back. SQLiteDatabase.insert returns -1 on a constraint failure instead of
        // throwing, so such a row is skipped while the others commit.
        database.beginTransaction();
        try {
            for (ContentValues values : valuesList) {
                database.insert(table, null, values);
            }
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }
}
