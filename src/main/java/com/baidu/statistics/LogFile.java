/*
 * Represents one daily log file on external storage, named by the date in yyyyMMdd form under
 * LogStoreUtils.logpath. Construction creates the missing directories and, when storage is
 * mounted, the file. checkStoreLog reports when the file's date is no longer today, which
 * LogStoreUtils uses to switch to a new file.
 */
package com.baidu.statistics;

import android.os.Environment;

import java.io.File;
import java.io.IOException;
import java.text.FieldPosition;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Date;

public class LogFile {
	public File file = null;
	public String createLogFileTime = null;
	/**
	 * Synchronized overrides let the single static formatter be shared by the writer threads
	 * without corrupting its internal state.
	 */
	public final static SimpleDateFormat SDF = new SimpleDateFormat(
			"yyyyMMdd") {
		@Override
		public synchronized StringBuffer format(Date date,
				StringBuffer toAppendTo, FieldPosition pos) {
			return super.format(date, toAppendTo, pos);
		}

		@Override
		public synchronized Date parse(String source, ParsePosition pos) {
			return super.parse(source, pos);
		}
	};

	public LogFile() {
		createLogFileTime = SDF.format(new Date());
		createFile(createLogFileTime);
	}

	/**
	 * get sdcard
	 * 
	 * @return external storage path, or "" if not mounted
	 */
	public static String getSdcardPath() {
		String path = "";
		if (android.os.Environment.MEDIA_MOUNTED
				.equals(android.os.Environment.getExternalStorageState())) {
			path = Environment.getExternalStorageDirectory().getAbsolutePath();
		}
		return path;
	}

	public LogFile(int logFlag) {
		createLogFileTime = SDF.format(new Date());
		createFile(createLogFileTime);
	}

	/**
	 * Expects a date string already in SDF's yyyyMMdd form.
	 */
	public LogFile(String str) {
		this.createLogFileTime = str;
		createFile(createLogFileTime);
	}

	private void createFile(String createLogFileTime) {
		try {
			// When storage is not mounted, getSdcardPath returns "", so the path starts at logpath
			// itself.
			file = new File(getSdcardPath() + LogStoreUtils.logpath
					+ createLogFileTime + ".log");
			if (file != null) {
				// Directories are attempted regardless, but the file is created only when storage
				// is mounted.
				if (!file.getParentFile().exists()) {
					file.getParentFile().mkdirs();
				}
				boolean hasSdCard = Environment.MEDIA_MOUNTED.equals(Environment
						.getExternalStorageState());
				if (!file.exists() && hasSdCard) {
					file.createNewFile();
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * True only when the file exists and its date string differs from today's, meaning the day has
	 * rolled over. A missing file gives false.
	 */
	public boolean checkStoreLog() {
		if (file != null && file.exists()) {
			if (createLogFileTime != null) {
				if (!createLogFileTime
						.equals(LogFile.SDF.format(new Date()))) {
					return true;
				}
			}
		}
		return false;
	}

	public boolean checkValid() {
		return checkStoreLog();
	}

}
