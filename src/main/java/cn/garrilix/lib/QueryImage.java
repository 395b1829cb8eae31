/*
 * Finds the clockwise angle at which a stored picture is shown upright. For file uris it reads the
 * EXIF orientation tag and maps it to 90, 180 or 270, with any other value giving 0. Other uris
 * are asked for the media store's orientation column.
 */
package cn.garrilix.lib;

import android.content.Context;
import android.database.Cursor;
import android.media.ExifInterface;
import android.net.Uri;
import android.provider.MediaStore;

import cn.garrilix.lib.utils.LogUtils;

import java.io.IOException;

/**
 * Rotation of a stored picture: from the media store for content uris, from the EXIF for files.
 */
public class QueryImage {
	private static final String TAG = "QueryImage";

	public static int getImageRotationAngleFromMedia(Context context, Uri uri, boolean debug) {
		if ("file".equals(uri.getScheme())) {
			try {
				int orientation = new ExifInterface(uri.getPath()).getAttributeInt(
						ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
				switch (orientation) {
				case ExifInterface.ORIENTATION_ROTATE_90:
					return 90;
				case ExifInterface.ORIENTATION_ROTATE_180:
					return 180;
				case ExifInterface.ORIENTATION_ROTATE_270:
					return 270;
				default:
					return 0;
				}
			} catch (IOException e) {
				// A file that cannot be read counts as upright.
				return 0;
			}
		}
		// Stays 0 when the query throws, returns no cursor or returns an empty one; the finally
		// block closes any cursor on each path.
		int angle = 0;
		Cursor cursor = null;
		try {
			cursor = context.getContentResolver().query(uri,
					new String[] { MediaStore.Images.ImageColumns.ORIENTATION }, null, null, null);
			if (cursor != null && cursor.moveToFirst()) {
				angle = cursor.getInt(0);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		if (debug) {
			LogUtils.d(TAG, "rotation " + angle + " for " + uri);
		}
		return angle;
	}
}
