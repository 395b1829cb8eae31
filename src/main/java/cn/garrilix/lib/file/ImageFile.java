package cn.garrilix.lib.file;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ExifInterface;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.provider.MediaStore;

import cn.garrilix.lib.filters.ImageProcessUtils;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

/**
 * Loading image files the way they are shown, and their orientation and media-store entries.
 */
public class ImageFile {

	private static final int[] ORIENTATIONS = { ExifInterface.ORIENTATION_NORMAL,
			ExifInterface.ORIENTATION_ROTATE_90, ExifInterface.ORIENTATION_ROTATE_180,
			ExifInterface.ORIENTATION_ROTATE_270 };

	/**
	 * The image at uri, turned upright by its EXIF orientation and scaled to fit maxWidth x
	 * maxHeight (the sides of an upright image). The bitmap is mutable.
	 */
	public static Bitmap loadImage(Context context, Uri uri, int maxWidth, int maxHeight)
			throws FileNotFoundException, OtherException {
		int orientation = getImageOrientation(context, uri);
		if (orientation % 180 != 0) {
			int swap = maxWidth;
			maxWidth = maxHeight;
			maxHeight = swap;
		}
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		decode(context, uri, opts);
		opts.inJustDecodeBounds = false;
		opts.inMutable = true;
		opts.inSampleSize = 1;
		while (opts.outWidth / (opts.inSampleSize * 2) >= maxWidth
				&& opts.outHeight / (opts.inSampleSize * 2) >= maxHeight) {
			opts.inSampleSize *= 2;
		}
		Bitmap bitmap = decode(context, uri, opts);
		if (bitmap == null) {
			throw new OtherException("cannot decode " + uri);
		}
		float scale = Math.max(1.0f * bitmap.getWidth() / maxWidth,
				1.0f * bitmap.getHeight() / maxHeight);
		if (scale > 1) {
			bitmap = scaleBitmap(bitmap, scale);
		}
		return ImageProcessUtils.rotate(bitmap, orientation);
	}

	/** Told the image loaded by loadImageAsync, or null when it cannot be read. */
	public interface ImageLoadListener {
		void onImageLoaded(Bitmap bitmap);
	}

	/** loadImage on a worker thread; the listener is told on the main thread. */
	public void loadImageAsync(final Context context, final Uri uri, final int maxWidth,
			final int maxHeight, final ImageLoadListener listener) {
		new AsyncTask<Void, Void, Bitmap>() {
			protected Bitmap doInBackground(Void... params) {
				try {
					return loadImage(context, uri, maxWidth, maxHeight);
				} catch (Exception e) {
					e.printStackTrace();
					return null;
				}
			}

			protected void onPostExecute(Bitmap bitmap) {
				listener.onImageLoaded(bitmap);
			}
		}.execute();
	}

	private static Bitmap decode(Context context, Uri uri, BitmapFactory.Options opts)
			throws FileNotFoundException {
		InputStream in = context.getContentResolver().openInputStream(uri);
		try {
			return BitmapFactory.decodeStream(in, null, opts);
		} finally {
			try {
				in.close();
			} catch (IOException e) {
			}
		}
	}

	/** A copy with both sides divided by scale. */
	public static Bitmap scaleBitmap(Bitmap bitmap, float scale) {
		return Bitmap.createScaledBitmap(bitmap, Math.round(bitmap.getWidth() / scale),
				Math.round(bitmap.getHeight() / scale), true);
	}

	/** Degrees clockwise the stored image is turned when shown; 0 when unknown. */
	public static int getImageOrientation(Context context, Uri uri) {
		try {
			int value = new ExifInterface(getRealPathFromUri(context, uri)).getAttributeInt(
					ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
			for (int i = 0; i < ORIENTATIONS.length; i++) {
				if (ORIENTATIONS[i] == value) {
					return i * 90;
				}
			}
			return 0;
		} catch (Exception e) {
			return 0;
		}
	}

	/** Sets the EXIF orientation of the JPEG at path to degrees; quality is not needed for it. */
	public static void setFileOrientation(Context context, String path, int quality, int degrees) {
		try {
			ExifInterface exif = new ExifInterface(path);
			exif.setAttribute(ExifInterface.TAG_ORIENTATION,
					String.valueOf(ORIENTATIONS[(degrees / 90) % 4]));
			exif.saveAttributes();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public static String getRealPathFromUri(Context context, Uri uri) {
		if (uri.getScheme() == null || "file".equals(uri.getScheme())) {
			return uri.getPath();
		}
		Cursor cursor = context.getContentResolver().query(uri,
				new String[] { MediaStore.Images.Media.DATA }, null, null, null);
		String path = null;
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				path = cursor.getString(0);
			}
			cursor.close();
		}
		return path;
	}

	/** Asks the media scanner to add the file to the media store. */
	public static void fileScan(Context context, String path, int flag) {
		MediaScannerConnection.scanFile(context, new String[] { path }, null, null);
	}
}
