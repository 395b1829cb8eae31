/*
 * Content provider for tests, registered under MediaStore.AUTHORITY and holding one images table
 * in an in-memory SQLite database made in onCreate. install mounts external storage and registers
 * it. addPhoto writes a real JPEG file and inserts its row through the content resolver, which
 * reaches insert, where the bucket, display name and size columns are derived from the file.
 * query, delete and update ignore the URI and work on the same table, so every images URI sees the
 * same rows.
 */
package com.baidu.supercamera.album;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Test helper: the system media store's images table (authority "media") in an in-memory SQLite
 * database. Like the system's provider it fills the bucket columns from the file path and puts a
 * selection in parentheses.
 */
public class MediaStoreProvider extends ContentProvider {

    /**
     * Lives only as long as this provider instance; a new install starts from an empty table.
     */
    private SQLiteDatabase db;

    /** Mounts external storage and registers the provider. */
    public static void install() {
        // The album code reads the external storage state, so it is set to mounted before anything
        // is registered.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY);
    }

    /** Writes a JPEG into the folder and adds it to the media store, as a camera does. */
    public static String addPhoto(Context context, String dir, String name, long takenMillis) throws Exception {
        File file = new File(dir, name);
        // Creates missing folders such as DCIM/100ANDRO so the file can be written.
        file.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(file);
        // A 64 x 48 bitmap compressed as JPEG at quality 90 gives a file that decodes as a picture
        // and has a nonzero length for the size column.
        Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        out.close();
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DATA, file.getPath());
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        values.put(MediaStore.Images.Media.DATE_TAKEN, takenMillis);
        // DATE_TAKEN is in milliseconds and DATE_ADDED in seconds; for example, takenMillis 90500
        // stores date_added 90.
        values.put(MediaStore.Images.Media.DATE_ADDED, takenMillis / 1000);
        context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        return file.getPath();
    }

    @Override
    public boolean onCreate() {
        // A null path makes SQLite open an in-memory database.
        db = SQLiteDatabase.create(null);
        // orientation defaults to 0 because addPhoto never sets it.
        db.execSQL("CREATE TABLE images (_id INTEGER PRIMARY KEY AUTOINCREMENT, _data TEXT, _display_name TEXT,"
                + " _size INTEGER, mime_type TEXT, date_added INTEGER, datetaken INTEGER, orientation INTEGER DEFAULT 0,"
                + " bucket_id INTEGER, bucket_display_name TEXT)");
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // A null projection selects every column; otherwise the given names are joined with
        // commas.
        String sql = "SELECT " + (projection == null ? "*" : TextUtils.join(",", projection)) + " FROM images";
        if (!TextUtils.isEmpty(selection)) {
            sql += " WHERE (" + selection + ")";
        }
        // The sort order is appended as given, so callers must pass valid SQL column terms.
        if (!TextUtils.isEmpty(sortOrder)) {
            sql += " ORDER BY " + sortOrder;
        }
        // rawQuery binds selectionArgs to the selection's ? placeholders in order.
        return db.rawQuery(sql, selectionArgs);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // DATA must hold a file path; the derived columns below are all computed from it.
        File file = new File(values.getAsString(MediaStore.Images.Media.DATA));
        // Hashing the lower-cased parent path gives every photo in one folder the same bucket;
        // "/x/DCIM/Camera/a.jpg" and "/x/dcim/camera/b.jpg" share one.
        values.put("bucket_id", file.getParent().toLowerCase().hashCode());
        // The display name is the folder's last segment, e.g. "Camera".
        values.put("bucket_display_name", file.getParentFile().getName());
        values.put(MediaStore.Images.Media.DISPLAY_NAME, file.getName());
        // File.length gives 0 for a file that does not exist.
        values.put(MediaStore.Images.Media.SIZE, file.length());
        // The new row id is appended to the URI; SQLite's insert gives -1 on failure, which would
        // end the URI in /-1.
        return ContentUris.withAppendedId(uri, db.insert("images", null, values));
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        // Passes the selection straight to SQLite and returns the number of rows removed.
        return db.delete("images", selection, selectionArgs);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return db.update("images", values, selection, selectionArgs);
    }

    @Override
    public String getType(Uri uri) {
        // Reports image/jpeg for every URI.
        return "image/jpeg";
    }
}
