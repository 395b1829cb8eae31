package com.baidu.supercamera.expertedit;

import java.io.File;

/**
 * Deletes the temporary original after the edited copy was saved.
 */
final class TempFileDeleter extends Thread {
	private final PhotoWonder activity;

	TempFileDeleter(PhotoWonder activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		new File(activity.mDeletePath).delete();
	}
}
