package com.baidu.supercamera;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import cn.garrilix.lib.file.ExifUtils;
import cn.garrilix.lib.filters.ImageProcessUtils;
import cn.garrilix.lib.utils.ToastUtils;

import com.baidu.supercamera.common.AppConfig;
import com.baidu.supercamera.common.FileSuffix;
import com.baidu.supercamera.utils.ImageSaver;

import java.io.File;

/**
 * Keeps the original of a mirrored capture: the .tmp is saved mirrored as the original and
 * removed, then the screen closes; if saving fails the user is told and the screen stays open.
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
		boolean failed = false;
		if (bitmap != null) {
			try {
				ImageSaver.save(activity, ImageProcessUtils.flip(bitmap, true),
						path.replace(".tmp", FileSuffix.ORIGINAL), AppConfig.getSaveQuality(), 0,
						ExifUtils.getFileExifInfo(path), true);
				new File(path).delete();
			} catch (Exception e) {
				e.printStackTrace();
				failed = true;
			}
		}
		final boolean saveFailed = failed;
		activity.mHandler.post(new Runnable() {
			public void run() {
				FiltersActivity.dismissProgressDialog(activity);
				activity.mFlipSaving = false;
				if (saveFailed) {
					ToastUtils.show(R.string.save_failed);
					return;
				}
				activity.finish();
			}
		});
	}
}
