package com.baidu.supercamera.expertedit;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;

import cn.garrilix.lib.file.ExifInfo;

/**
 * Hands the loaded main image to the editor. what 2 (bitmap from the application): the
 * application holds no bitmap (the filter screen recycles its own before opening the editor), so
 * the image is loaded from the intent's uri instead.
 */
final class ImageLoadHandler extends Handler {
	private final PhotoWonder activity;

	ImageLoadHandler(PhotoWonder activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case PhotoWonder.FILE_OPEN:
			activity.mFileControl.onFileLoaded(msg.arg1, (Bitmap) msg.obj);
			break;
		case PhotoWonder.BITMAP_OPEN:
			// The EXIF the application handed over (the capture's; the filter screen's file has none)
			// stays.
			ExifInfo exif = FileControl.exif;
			activity.getIntent().removeExtra("getBitmapFromApplication");
			activity.mFileControl.openMainImage(this);
			if (exif != null) {
				FileControl.exif = exif;
			}
			break;
		default:
			break;
		}
	}
}
