/*
 * Does the decode and all pixel work on a background thread and writes both results into the
 * activity's mBefore and mAfter fields only at the end, so a failure part-way leaves them
 * unchanged. Only onPostExecute touches views. Any exception or out-of-memory error makes the task
 * return false, which closes the activity.
 */
package com.baidu.supercamera.expertedit;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.AsyncTask;

import cn.garrilix.lib.QueryImage;
import cn.garrilix.lib.file.ExifUtils;
import cn.garrilix.lib.filters.CMTProcessor;
import cn.garrilix.lib.filters.Curve;
import cn.garrilix.lib.filters.ImageProcessUtils;
import cn.garrilix.lib.filters.SmoothSkinProcessor;

import java.io.InputStream;

/**
 * Reads the picture of the intent (at most mImageSize on its long side, turned upright) as the
 * "before" image, beautifies a copy into the "after" image (skin buffing through the skin curve,
 * whitening, a little less saturation) and shows it.
 */
final class LoadImageTask extends AsyncTask<Uri, Void, Boolean> {

	private final IntellectBeautifyActivity mActivity;

	LoadImageTask(IntellectBeautifyActivity activity) {
		mActivity = activity;
	}

	@Override
	protected Boolean doInBackground(Uri... uris) {
		Uri uri = uris[0];
		try {
			BitmapFactory.Options options = new BitmapFactory.Options();
			// The first pass reads only the dimensions, so no pixels are allocated.
			options.inJustDecodeBounds = true;
			InputStream in = mActivity.getContentResolver().openInputStream(uri);
			BitmapFactory.decodeStream(in, null, options);
			in.close();
			options.inJustDecodeBounds = false;
			// Raises inSampleSize while the long side divided by the next size still reaches
			// mImageSize. For a 4000 px long side and mImageSize 1000: 4000, 2000, 1333 and 1000
			// all pass, 800 fails, so the size stops at 4. The decoder rounds the value down to a
			// power of two, so the result can be larger than mImageSize; the scale below handles
			// that.
			while (Math.max(options.outWidth, options.outHeight) / (options.inSampleSize + 1)
					>= mActivity.mImageSize) {
				options.inSampleSize++;
			}
			in = mActivity.getContentResolver().openInputStream(uri);
			Bitmap decoded;
			try {
				decoded = BitmapFactory.decodeStream(in, null, options);
			} finally {
				in.close();
			}
			Matrix matrix = new Matrix();
			matrix.postRotate(QueryImage.getImageRotationAngleFromMedia(mActivity, uri, false));
			// Only shrinks: a 2000 px long side with mImageSize 1000 gives 0.5, a smaller image
			// keeps 1.
			float scale = Math.min(1f, (float) mActivity.mImageSize
					/ Math.max(decoded.getWidth(), decoded.getHeight()));
			matrix.postScale(scale, scale);
			// The copy makes the rotated, scaled bitmap mutable ARGB_8888.
			Bitmap before = Bitmap.createBitmap(decoded, 0, 0, decoded.getWidth(),
					decoded.getHeight(), matrix, true).copy(Bitmap.Config.ARGB_8888, true);
			// EXIF is read only for file uris; for other schemes mExif keeps its earlier value.
			if ("file".equals(uri.getScheme())) {
				mActivity.mExif = ExifUtils.getFileExifInfo(uri.getPath());
			}
			int width = before.getWidth();
			int height = before.getHeight();
			int[] pixels = new int[width * height];
			before.getPixels(pixels, 0, width, 0, 0, width, height);
			// The steps change pixels in place, in this order: buffing template, weighted buffing
			// with the skin curve, release of the processor's buffers, brightening, then
			// saturation.
			SmoothSkinProcessor.buffingTemplate(pixels, width, height, 10, 0);
			Curve curve = new Curve(mActivity, "curves/skin_smooth.dat");
			SmoothSkinProcessor.faceBuffingWeight(pixels, width, height, curve.getCurveRed(),
					curve.getCurveGreen(), curve.getCurveBlue(), 80);
			SmoothSkinProcessor.releaseSource();
			CMTProcessor.brightEffect(pixels, width, height, 50);
			ImageProcessUtils.saturationPs(pixels, width, height, -10);
			// after starts as a copy, so before keeps the unprocessed pixels.
			Bitmap after = before.copy(Bitmap.Config.ARGB_8888, true);
			after.setPixels(pixels, 0, width, 0, 0, width, height);
			mActivity.mBefore = before;
			mActivity.mAfter = after;
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
			return false;
		}
	}

	@Override
	protected void onPostExecute(Boolean loaded) {
		if (loaded) {
			mActivity.mPhotoView.setImageBitmap(mActivity.mAfter);
		} else {
			mActivity.finish();
		}
	}
}
