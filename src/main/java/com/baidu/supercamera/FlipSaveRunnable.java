package com.baidu.supercamera;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import cn.garrilix.lib.file.ExifUtils;
import cn.garrilix.lib.filters.ImageProcessUtils;

import com.baidu.supercamera.common.AppConfig;
import com.baidu.supercamera.common.FileSuffix;
import com.baidu.supercamera.utils.ImageSaver;

import java.io.File;

/**
 * Keeps the original of a mirrored capture: the .tmp is saved mirrored as the original and
 * removed, then the screen closes.
 */
final class FlipSaveRunnable implements Runnable {
	private final FiltersActivity activity;

	FlipSaveRunnable(FiltersActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		String path = activity.mUri.getPath();
		Bitmap bitmap = BitmapFactory.decodeFile(path);
		if (bitmap != null) {
			try {
				ImageSaver.save(activity, ImageProcessUtils.flip(bitmap, true),
						path.replace(".tmp", FileSuffix.ORIGINAL), AppConfig.getSaveQuality(), 0,
						ExifUtils.getFileExifInfo(path), true);
				new File(path).delete();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		activity.mHandler.post(new Runnable() {
			public void run() {
				FiltersActivity.dismissProgressDialog(activity);
				activity.mFlipSaving = false;
				activity.finish();
			}
		});
	}
}
