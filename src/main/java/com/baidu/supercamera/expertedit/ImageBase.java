/*
 * Decodes images from a content Uri at a reduced sample size, shrinks them to fit a target box and
 * rotates them by the media-store orientation. Other helpers draw frames or rounded corners,
 * rotate or flip bitmaps, check storage space and aspect ratio, and trim file names. An instance
 * carries the EXIF data given to its constructor into every save, and holds the background opener
 * thread and the background save task. Several helpers recycle their input bitmap, so callers must
 * switch to the returned one.
 */
package com.baidu.supercamera.expertedit;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.BitmapFactory;
import android.graphics.BitmapFactory.Options;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint.Style;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Handler;
import android.os.StatFs;

import cn.garrilix.lib.QueryImage;
import cn.garrilix.lib.file.ExifInfo;
import cn.garrilix.lib.file.OtherException;
import cn.garrilix.lib.file.SDCardFullException;

import com.baidu.supercamera.common.AppConfig;
import com.baidu.supercamera.utils.ImageSaver;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;

public class ImageBase {
	private ExifInfo exif;
	OnFileSavedListener mOnFileSavedListener;
	private ImageSaveTask mFileSaveAsyncTask;
	private OpenImageThread mOpenMainImageThread = null;
	private OpenImageEffectThread mOpenMainImageHandleEffectThread = null;
	/**
	 * Largest allowed ratio of long side to short side; isScaleRange rejects anything beyond it.
	 */
	private static final float MAX_SCALE_SELECTED = 3;
	/**
	 * 5 * 1024 * 1024 = 5,242,880 bytes of free space required by isSdcardFull.
	 */
	public static final long MIN_SD_CARD_SPACE = 5 * 1024 * 1024;

	/**
	 * Result codes: zero is success and every error is negative. saveImageBackground returns 0 or
	 * STILL_RUNNING.
	 */
	public static final int SUCCESSED = 0;
	public static final int OTHER_ERROR = -1; //其他错误
	public static final int FILE_NOT_EXSIT = -2; 
	public static final int URI_NOT_EXSIT = -3; //URI不存在
	public static final int FILE_PATH_NOT_EXIST = -4; //文件路径不存在
	public static final int OUT_OF_MEMORY = -5; //内存溢出
	public static final int STILL_RUNNING = -6; //后台操作还在进行
	public static final int SDCARD_FULL = -7; //sd卡空间不足
	public static final int IO_ERROR = -8; // IO异常

	public interface OnFileSavedListener {
		public void onFileSaved(int result, Uri uri);
	}
	
	/**
	 * Pairs a before bitmap and an after bitmap with the ImageBase that produced them.
	 */
	public static class IntellectBeautifyBitmapObject implements Serializable
	{
		private static final long serialVersionUID = 1L;
		final ImageBase imageBase;
		public Bitmap beforeBitmap;
		public Bitmap afterBitmap;
		
		
		public IntellectBeautifyBitmapObject(ImageBase imageBase,Bitmap beforeBitmap, Bitmap afterBitmap) {
			this.imageBase = imageBase;
			this.beforeBitmap = beforeBitmap;
			this.afterBitmap = afterBitmap;
		}

		/**
		 * Recycles and clears each bitmap that is still live, so calling it twice is harmless.
		 */
		public void release() {
			if (beforeBitmap!=null && !beforeBitmap.isRecycled()) {
				beforeBitmap.recycle();
				beforeBitmap=null;
			}
			if (afterBitmap!=null && !afterBitmap.isRecycled()) {
				afterBitmap.recycle();
				afterBitmap=null;
			}
		}
	}

	public void setOnFileSavedListener(OnFileSavedListener l) {
		mOnFileSavedListener = l;
	}

	public ImageBase() {

	}

	public ImageBase(ExifInfo exif) {
		this.exif = exif;
	}

	/**
	 * Returns null if drawing fails, including on OutOfMemoryError.
	 */
	public static Drawable addFrame(Bitmap bitmap, int strokeWidth) {

		BitmapDrawable drawable = null;

		try {
			// One pixel larger in each direction than the source, so the stroked border is not
			// drawn over the last row and column of the image.
			Bitmap temp = Bitmap.createBitmap(bitmap.getWidth() + 1, bitmap.getHeight() + 1, Config.ARGB_8888);
			Canvas canvas = new Canvas(temp);
			MyPaint paint = new MyPaint();

			canvas.drawBitmap(bitmap, new Matrix(), paint);
			paint.setStrokeWidth(strokeWidth);
			paint.setStyle(Style.STROKE);
			paint.setColor(Color.rgb(78, 187, 255));

			canvas.drawRect(new RectF(0, 0, temp.getWidth(), temp.getHeight()), paint);

			drawable = new BitmapDrawable(temp);

		} catch (OutOfMemoryError e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return drawable;
	}

	
	/**
	 * 在图片上加框
	 */
	public static Bitmap addFrameBitmap(Bitmap bitmap, int strokeWidth) {

		Bitmap temp = null;

		try {
			temp = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Config.ARGB_8888);

			Canvas canvas = new Canvas(temp);
			MyPaint paint = new MyPaint();

			canvas.drawBitmap(bitmap, new Matrix(), paint);
			paint.setStrokeWidth(strokeWidth);
			paint.setStyle(Style.STROKE);
			paint.setColor(Color.rgb(78, 187, 255));
			canvas.drawRect(new RectF(0, 0, temp.getWidth(), temp.getHeight()), paint);

		} catch (OutOfMemoryError e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return temp;
	}

	public static Drawable addFrameFromBitmap(Bitmap bitmap,
			Bitmap strokeBitmap, int strokeWidth) {

		BitmapDrawable drawable = null;

		try {
			Bitmap temp = Bitmap.createBitmap(bitmap.getWidth(),
					bitmap.getHeight(), Config.ARGB_8888);
			Canvas canvas = new Canvas(temp);
			MyPaint paint = new MyPaint();

			canvas.drawBitmap(bitmap, new Matrix(), paint);
			// The frame bitmap is stretched over the whole result, whatever its own size.
			canvas.drawBitmap(strokeBitmap, new Rect(0, 0, strokeBitmap.getWidth(), strokeBitmap.getHeight()),
					new Rect(0, 0, temp.getWidth(), temp.getHeight()), paint);

			drawable = new BitmapDrawable(temp);

		} catch (OutOfMemoryError e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return drawable;
	}

	public static Drawable addFrameFromBitmapForPhotoWonder(Bitmap bitmap,
			Bitmap strokeBitmap, int strokeWidth) {

		BitmapDrawable drawable = null;

		try {
			Bitmap temp = Bitmap.createBitmap(bitmap.getWidth(),
					bitmap.getHeight(), Config.ARGB_8888);
			Canvas canvas = new Canvas(temp);
			MyPaint paint = new MyPaint();

			// Insets the photo by 5 pixels left and right and 4 pixels top and bottom, so the
			// stretched frame drawn next surrounds it.
			canvas.drawBitmap(bitmap,
					new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight()),
					new Rect(5, 4, temp.getWidth() - 5, temp.getHeight() - 4),
					paint);

			canvas.drawBitmap(strokeBitmap,
					new Rect(0, 0, strokeBitmap.getWidth(), strokeBitmap.getHeight()),
					new Rect(0, 0, temp.getWidth(), temp.getHeight()), paint);

			drawable = new BitmapDrawable(temp);

		} catch (OutOfMemoryError e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return drawable;
	}

	/**
	 * On success the input is recycled and the new bitmap returned; if an Exception is thrown, the
	 * untouched input comes back. An OutOfMemoryError is not an Exception and passes to the
	 * caller.
	 */
	public static Bitmap GetRoundedCornerBitmap(Bitmap oldBitmap) {
		Bitmap output = null;
		try {
			output = Bitmap.createBitmap(oldBitmap.getWidth(), oldBitmap.getHeight(), Config.ARGB_8888);
			Canvas canvas = new Canvas(output);

			MyPaint paint = new MyPaint();
			final Rect rect = new Rect(0, 0, oldBitmap.getWidth(), oldBitmap.getHeight());

			final RectF rectF = new RectF(new Rect(0, 0, oldBitmap.getWidth(), oldBitmap.getHeight()));
			final float roundPx = 15;

			paint.setAntiAlias(true);
			canvas.drawARGB(0, 0, 0, 0);

			paint.setColor(Color.BLACK);

			// The opaque black rounded rectangle with 15-pixel corners is the mask. SRC_IN then
			// keeps image pixels only where the mask is opaque, leaving the corners transparent.
			canvas.drawRoundRect(rectF, roundPx, roundPx, paint);

			paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));

			canvas.drawBitmap(oldBitmap, new Rect(0, 0, oldBitmap.getWidth(), oldBitmap.getHeight()), rect, paint);
			oldBitmap.recycle();
			oldBitmap = output;
		} catch (Exception e) {

		}

		// on failure the original bitmap is returned
		return oldBitmap;

	}

	/**
	 * The hdr flag chooses which opener thread is started. Each call replaces the stored thread
	 * reference without stopping an earlier thread.
	 */
	public void openImageBackground(Context context, Uri uri, int width, int height, Handler handler, boolean debug, boolean hdr) {
		
		if (hdr) {
			mOpenMainImageHandleEffectThread = new OpenImageEffectThread(this, context, uri, width, height, handler, debug);
			mOpenMainImageHandleEffectThread.start();
			
		} else {
			mOpenMainImageThread = new OpenImageThread(this, context, uri, width, height, handler, debug);
			mOpenMainImageThread.start();
		}
		
	}

	public static Bitmap openImage(Context context, Uri uri, int width, int height) throws OtherException, FileNotFoundException {
		
		return openImage(context, uri, width, height, false);
	}

	/**
	 * Throws OtherException if decoding returns null or resizing fails. Landscape images are
	 * fitted into width×height and portrait ones into height×width, so the long side is always
	 * matched with the first target.
	 */
	public static Bitmap openImage(Context context, Uri uri, int width, int height, boolean debug) throws OtherException, FileNotFoundException {

		Bitmap bmp = null;

		bmp = getBitmapSample(context, uri, width, height);
		if (bmp == null) {
			throw new OtherException();
		}
		
		try {
			if (bmp.getWidth() > bmp.getHeight()) {
				bmp = resizeBitmap(bmp, width, height);
			} else {
				bmp = resizeBitmap(bmp, height, width);
			}
		} catch (Exception e) {
			e.printStackTrace();
			throw new OtherException();
		}

		// A non-zero angle from the media store rotates the pixels, so the bitmap comes back
		// upright.
		int orientation = QueryImage.getImageRotationAngleFromMedia(context, uri, debug);
		if (orientation != 0) {
			
			Matrix mat = new Matrix();
			mat.setRotate(orientation);
			
			bmp = Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(), bmp.getHeight(), mat, true);	
		}
		
		return bmp;
	}

	/**
	 * Both targets must be positive or the sampling loop never ends.
	 */
	public static Bitmap getBitmapSample(Context context, Uri uri, int targetWidth, int targetHeight) throws FileNotFoundException {

		Options opts = new Options();
		opts.inPurgeable = true;

		int be = 1;
		
		InputStream istm = context.getContentResolver().openInputStream(uri);

		int scaleWidth;
		int scaleHeight;
		opts.inJustDecodeBounds = true;
		// With inJustDecodeBounds set, only the dimensions are read. The stream is consumed by
		// this, so it is reopened below for the real decode.
		BitmapFactory.decodeStream(istm, null, opts);

		// Normalises orientation: scaleHeight ends up as the long side and scaleWidth as the short
		// side.
		if (opts.outHeight > opts.outWidth) {
			scaleHeight = opts.outHeight;
			scaleWidth = opts.outWidth;
		} else {
			scaleHeight = opts.outWidth;
			scaleWidth = opts.outHeight;
		}
		
		// Finds the smallest factor where the short side is at most targetHeight*(be+1) and the
		// long side at most targetWidth*(be+1). For a 4000×3000 image with targets 1280×720, the
		// short side 3000 exceeds 1440, 2160 and 2880, then fits under 3600, giving be=4.
		while (true) {
			if (scaleWidth > targetHeight * (be + 1) || scaleHeight > (targetWidth * (be + 1))) {
				be++;
			} else {
				break;
			}
		}
		
		try {
			istm.close();
		} catch (IOException e) {

		} catch (Exception ex) {
			ex.printStackTrace();
		}

		istm = context.getContentResolver().openInputStream(uri);
		opts.inJustDecodeBounds = false;
		opts.inSampleSize = be;
		opts.inDither = true;
		opts.inPreferredConfig = Bitmap.Config.ARGB_8888;
		Bitmap sample = BitmapFactory.decodeStream(istm, null, opts);
		try {
			istm.close();
		} catch (IOException e) {

		} catch (Exception ex) {
			ex.printStackTrace();
		}

		return sample;
	}

	/**
	 * Returns null when the context is not an Activity, the cursor is null, there is no "_data"
	 * column or there are no rows. Each of these ends in a caught exception or a skipped branch.
	 */
	public static String getRealPathFromUri(Context context, Uri uri) {
		String realPath = null;
		String[] projection = { "_data" };
		try {
			Cursor cursor = ((Activity) context).managedQuery(uri, projection, null, null, null);
			if (cursor != null) {
				int columnIndex = cursor.getColumnIndex("_data");
				cursor.moveToFirst();
				if (columnIndex != -1) {
					try {
						realPath = cursor.getString(columnIndex);
					} catch (Exception e) {

					}
				}
			}
		} catch (Exception e) {

		}
		return realPath;
	}

	/**
	 * Returns false when either dimension is zero, which is the case after a failed bounds decode.
	 * It also returns false when the aspect ratio exceeds 3. For example, 3000×1000 passes and
	 * 3100×1000 fails.
	 */
	private static boolean isScaleRange(Options opts) {
		float funx = opts.outHeight;
		float funy = opts.outWidth;
		
		if (funx == 0 || funy == 0 || funx / funy > MAX_SCALE_SELECTED || funy / funx > MAX_SCALE_SELECTED) {
			return false;
		}

		return true;
	}

	/**
	 * An unopenable Uri counts as out of range.
	 */
	public static boolean inScaleRange(Context context, Uri uri) {

		Options opts = new Options();
		opts.inJustDecodeBounds = true;
		try {
			InputStream istm = context.getContentResolver().openInputStream(uri);
			opts.inJustDecodeBounds = true;
			BitmapFactory.decodeStream(istm, null, opts);
			try {
				istm.close();
			} catch (IOException e) {

			} catch (Exception ex) {
				ex.printStackTrace();
			}
		} catch (FileNotFoundException e1) {
			e1.printStackTrace();
			return false;
		}

		return isScaleRange(opts);
	}

	public static boolean inScaleRange(String pathName) {

		Options opts = new Options();
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(pathName, opts);

		return isScaleRange(opts);
	}
	
	public static boolean isSdcardExist() {
	    String sdState = Environment.getExternalStorageState();
	    if (Environment.MEDIA_MOUNTED.equals(sdState)) {
		    return true;
	    }
	    else {
	    	return false;
	    }
	    		    
	}
	
	/**
	 * Holds back 4 blocks before comparing with MIN_SD_CARD_SPACE. With 4096-byte blocks and 1284
	 * available, 1280*4096 equals exactly 5 MB, which is not less, so the card is not full.
	 */
	public static boolean isSdcardFull()
	{
		String rootPath = Environment.getExternalStorageDirectory().getPath();

		File file = new File(rootPath);

		StatFs statFs = new StatFs(file.getPath());
		long blockSize = statFs.getBlockSize();
		long availableBlocks = statFs.getAvailableBlocks();

		availableBlocks = availableBlocks - 4;
		long unuse = availableBlocks * blockSize;
		
		if (unuse < MIN_SD_CARD_SPACE) {
			return true;
		} else {
			return false;
		}
	}
	
	/**
	 * Strips the directory and everything from the first dot on. For example, "/a/b/photo.v2.jpg"
	 * gives "photo". A null path gives null.
	 */
	public static String getFileNameFromPath(String path) {
		
		if (path == null) {
			return null;
		} else {
			String temp = path;
			if (path.contains("/")) {
				temp = path.substring(path.lastIndexOf("/")+1, path.length());
			}
			if (temp.contains(".")) {
				temp = temp.substring(0, temp.indexOf("."));
			}
			return temp;
		}
		
	}
	
	/**
	 * Only the lowercase ".jpg" and ".png" endings are removed. The length check leaves a bare
	 * ".jpg" unchanged.
	 */
	public static String removeImageExtensionName(String path) 
	{
		if (path.endsWith(".jpg") || path.endsWith(".png")) {
			int len = path.length();
			if (len > 4) {
				len = len -4;
				return path.substring(0, len);
			}
		}
		
		return path;
	}

	/**
	 * Scales by the larger of the two side ratios, so the result fits inside the target box. For
	 * example, 2000×1500 into 1000×1000 gives ratios 2 and 1.5 and a 1000×750 result. A bitmap
	 * that already fits is copied into a mutable bitmap instead. Either way, the input is
	 * recycled.
	 */
	public static Bitmap resizeBitmap(Bitmap bitmap, int targetWidth, int targetHeight) {
		int bmpWidth = bitmap.getWidth();
		int bmpHeight = bitmap.getHeight();
		
		float ratioW = (float) bmpWidth / (float) targetWidth;
		float ratioH = (float) bmpHeight / (float) targetHeight;

		float ratio = ratioW > ratioH ? ratioW : ratioH;

		if (ratio < 1.0f) {
			Bitmap temp = null;
			Config config = bitmap.getConfig();
			if (config == null) {
				config = Bitmap.Config.ARGB_8888;
			}
			temp = bitmap.copy(config, true);
			bitmap.recycle();
			return temp;

		}

		return scaleBitmap(bitmap, ratio);
	}


	/**
	 * Sizes are truncated toward zero. The source is recycled after drawing, so only the returned
	 * bitmap may be used.
	 */
	public static Bitmap scaleBitmap(Bitmap bitmap, float ratio) {
		Bitmap temp = null;
		int bmpWidth = bitmap.getWidth();
		int bmpHeight = bitmap.getHeight();

		int w = (int) ((float) bmpWidth / ratio);
		int h = (int) ((float) bmpHeight / ratio);

		Config config = bitmap.getConfig();
		if (config == null) {
			temp = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		} else {
			temp = Bitmap.createBitmap(w, h, config);
		}

		Canvas canvas = new Canvas(temp);
		MyPaint paint = new MyPaint();
		canvas.drawBitmap(bitmap, new Rect(0, 0, bmpWidth, bmpHeight), new Rect(0, 0, w, h), paint);
		bitmap.recycle();

		return temp;

	}

	/**
	 * 
	 * 旋转翻转图片
	 */
	public static Bitmap rotateOrFlipImage(RotateOrFlipType type, Bitmap bitmap, boolean destroy) {
		Bitmap temp = null;

		Matrix matrix = new Matrix();
		if (type == RotateOrFlipType.CLOCKWISE) {
			matrix.setRotate(90f);
		} else if (type == RotateOrFlipType.ANTICLOCKWISE) {
			matrix.setRotate(-90f);
		} else if (type == RotateOrFlipType.LEFT_RIGHT) {
			// A negative x scale mirrors left to right; the next branch negates y to mirror top to
			// bottom.
			matrix.setValues(new float[] { -1, 0, 0, 0, 1, 0, 0, 0, 1 });
		} else if (type == RotateOrFlipType.UP_DOWN) {
			matrix.setValues(new float[] { 1, 0, 0, 0, -1, 0, 0, 0, 1 });
		} else if (type == RotateOrFlipType.UP_DOWN_AND_LEFT_RIGHT) {
			matrix.setScale(-1, -1);
		}

		try {
			temp = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
			if (destroy) {
				// recycle the pre bitmap
				bitmap.recycle();
			}
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
		}
		return temp;
	}
	
	/**
	 * Type 1 writes PNG and type 0 writes JPEG, both with the EXIF given to the constructor (null
	 * with the no-argument constructor). Any other type throws OtherException.
	 */
	public Uri saveImage(Context context,Bitmap bm, String path, String fileName, int type, int quality) throws OtherException, SDCardFullException {
		if (type == 1) {
			return ImageSaver.saveBitmap(context,bm,path + "/" + fileName + ".png", 1, quality, exif,true);
		} else if (type == 0) {
			return ImageSaver.saveBitmap(context,bm, path + "/"+ fileName + ".jpg", 0, quality, exif,true);
		} else {
			throw new OtherException("");
		}
	}
	
	public static boolean isFileExist(String path, String fileName) {
		AppConfig.getPictureFormat();
		AppConfig.getPictureFormat();
		
		// The path is joined without a separator, so it must end with "/". Only the .jpg extension
		// is checked.
		fileName = path + fileName + ".jpg";
		File file = new File(fileName);
		
		return file.exists();
	}

	/**
	 * Walks subdirectories recursively and sends a scan request for each file whose lowercased
	 * name contains .jpg, .png or .bmp anywhere, not only at the end. An unreadable directory
	 * lists null and is skipped.
	 */
	public void folderScan(Context context, String targetDirectoryPath) {

		File targetDirectory = new File(targetDirectoryPath);
		if (targetDirectory.isDirectory()) {
			File[] fs = targetDirectory.listFiles();
			File file = null;
			String filename = null;
			for (int i = 0; fs != null && i < fs.length; i++) {
				file = fs[i];
				if (file.isFile()) {

					filename = file.getName();
					if (filename.toLowerCase().contains(".jpg") || filename.toLowerCase().contains(".png") || filename.toLowerCase().contains(".bmp")) {
						fileScan(context, file.getAbsolutePath());
					}
				} else {
					folderScan(context, file.getAbsolutePath());
				}

			}
		}

	}

	public static void fileScan(Context context, String filepath) {

		String fileprefix = "file://";
		filepath = fileprefix + filepath;
		// "%" is escaped first so that the "%" in the later "%23" and "%20" is not escaped again.
		// For example, "a b#.jpg" becomes "a%20b%23.jpg".
		filepath = filepath.replaceAll("%", "%25").replaceAll("#", "%23")
				.replaceAll(" ", "%20");
		Uri data = Uri.parse(filepath);
		context.sendBroadcast(new Intent(
				Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, data));
	}
	
	/**
	 * Always saves as JPEG (type 0) at the quality from AppConfig.getSaveQuality().
	 */
	public Uri saveImageByDefaultType(Context context,Bitmap bm, String path, String fileName, int quality) throws OtherException, SDCardFullException {
		AppConfig.getPictureFormat();
		AppConfig.getPictureFormat();
		return saveImage(context, bm, path, fileName, 0, AppConfig.getSaveQuality());
	}

	public int saveImageBackground(Context context, Bitmap bm, String path, String fileName, int type) {

		// An AsyncTask can execute only once, so a finished task is replaced with a new one tied
		// to this instance.
		if (mFileSaveAsyncTask == null || mFileSaveAsyncTask.getStatus() == AsyncTask.Status.FINISHED) {
			mFileSaveAsyncTask = new ImageSaveTask(this);

		}

		// A new or pending task is started and 0 is returned. While the previous save is still
		// running, the request is refused with STILL_RUNNING.
		if (mFileSaveAsyncTask.getStatus() == AsyncTask.Status.RUNNING) {
			return STILL_RUNNING;
		} else {
			mFileSaveAsyncTask.execute(context, bm, path, fileName, type);
			return 0;
		}
	}

}
