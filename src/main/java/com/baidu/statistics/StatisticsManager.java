/*
 * Uploads the statistics logs kept on external storage and cleans them up. execute checks the
 * support level from Config, then execTask does the work under the singleton's lock. For each of
 * the last Config.getStatiticsDay() days, that day's .log files are zipped into one "<day>.zip".
 * Each non-empty zip is then posted and deleted on HTTP 200. Last, every .log or .zip whose date
 * is older than that day count is removed. The static upload_count carries the failure state from
 * one zip to the next.
 */
package com.baidu.statistics;

import android.os.AsyncTask;
import android.os.Environment;
import android.text.TextUtils;

import cn.garrilix.lib.statistics.LogPostUtils;
import cn.garrilix.lib.utils.LogUtils;

import java.io.File;
import java.io.FilenameFilter;
import java.io.IOException;
import java.text.ParseException;
import java.util.Calendar;
import java.util.Date;

public class StatisticsManager {

	public static final String TAG = "StatisticsManager";
	private static StatisticsManager instance = null;;

	/**
	 * Stays 0 in this class, so the upload gate in postZipFile opens only when upload_count is 0.
	 */
	private static int UPLOAD_MAX_COUNT = 0;
	/**
	 * Failure counter. With a maximum of 0, a failed post sets it to 1, the next zip is skipped
	 * and the counter resets to 0, and the zip after that is posted again.
	 */
	private static int upload_count = 0;

	private StatisticsManager() {
	}

	/**
	 * Deletes only entries that exist and are regular files; a null array or null entries are
	 * skipped, and the result of delete is ignored.
	 */
	private void deleteLogFile(File[] logs) {
		if (logs != null && logs.length > 0) {
			for (int i = 0; i < logs.length; i++) {
				if (logs[i] != null && logs[i].exists() && logs[i].isFile()) {
					logs[i].delete();
				}
			}
		}
	}

	private void deleteOutFile(File logDir) {
		File[] files = logDir.listFiles(new FilenameFilter() {

			@Override
			public boolean accept(File dir, String filename) {
				return isEnable(filename) && isOutDayFile(filename);
			}

			public boolean isEnable(String filename) {
				return filename.endsWith(".log") || filename.endsWith(".zip");
			}

			public boolean isOutDayFile(String filename) {
				try {
					// Names are expected to look like "<date>.<ext>"; the part before the first
					// dot is parsed with LogFile.SDF, and an unparseable name returns false, so
					// the file is kept.
					String[] strs = filename.split("\\.");
					String time = strs[0];
					Date date = LogFile.SDF.parse(time);
					// The 1000L makes the product a long. With 7 days the limit is 604,800,000 ms,
					// so a file dated more than a week ago is deleted.
					return new Date().getTime() - date.getTime() > 1000L * 60 * 60 * 24
							* Config.getStatiticsDay();
				} catch (ParseException e) {
					e.printStackTrace();
				}
				return false;
			}
		});
		deleteLogFile(files);
	}

	/**
	 * Synchronized so two execute calls on the singleton cannot zip, post or delete the same files
	 * at the same time.
	 */
	private synchronized void execTask() {
		String sdcardPath = getSdcardPath();
		File logDir = new File(sdcardPath + "/.baiduSuperCamera/statistics/");
		try {
			// The result is unused; a missing directory makes each listFiles call return null, and
			// every later step treats that as no files.
			logDir.exists();
			// 将最近若干天的日志按天分别打包
			int statiticsDay = Config.getStatiticsDay();
			if (statiticsDay > 0) {
				// i = 0 is today and i = 1 is yesterday; each day's logs go to its own zip, whose
				// name comes from getDay(i) just as the filter's day string does.
				for (int i = 0; i < statiticsDay; i++) {
					zipLogFile(logDir, getDay(i), i);
				}
			}
			postZipFile(logDir);
		} catch (Exception e) {
			e.printStackTrace();
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
		}
		// Runs after the catches, so old files are still removed when zipping or posting threw.
		deleteOutFile(logDir);
	}

	public static String getDay(int daybefore) {
		Calendar c = Calendar.getInstance();
		// Calendar.add moves the month or year backward as needed, so getDay(1) on the first of a
		// month gives the last day of the previous month.
		c.add(Calendar.DAY_OF_MONTH, -daybefore);
		Date date = c.getTime();
		return LogFile.SDF.format(date);
	}

	public static synchronized StatisticsManager getInstance() {
		if (instance == null) {
			instance = new StatisticsManager();

		}
		return instance;
	}

	/**
	 * Returns "" when storage is not mounted or the check throws, which leaves every derived path
	 * starting at "/.baiduSuperCamera".
	 */
	private String getSdcardPath() {
		String sdcardPath = "";
		try {
			String sdStatus = Environment.getExternalStorageState();
			if (!TextUtils.isEmpty(sdStatus) && sdStatus.equals(Environment.MEDIA_MOUNTED)) {
				sdcardPath = Environment.getExternalStorageDirectory().getPath();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return sdcardPath;
	}

	public static String getToday() {
		Calendar c = Calendar.getInstance();
		Date date = c.getTime();
		return LogFile.SDF.format(date);
	}

	private void postZipFile(File logDir) throws IOException {

		File[] files = logDir.listFiles(new FilenameFilter() {
			@Override
			public boolean accept(File dir, String filename) {
				return filename.endsWith(".zip");
			}
		});
		boolean isUpload = false;
		if (files != null && files.length > 0) {
			for (File zipFile : files) {
				isUpload = false;
				if (zipFile.exists() && zipFile.isFile()) {
					// A zero-length zip is left in place and not counted as a failure.
					if (zipFile.length() <= 0) { // 如果文件为空那么下一个
						continue;
					}
					if (upload_count <= UPLOAD_MAX_COUNT) {
						long t = System.currentTimeMillis();
						int result = LogPostUtils.postForStatus(Config.getStaticsticsPostUrl(), zipFile);
						// Only status 200 counts as success; any other code marks the post as
						// failed.
						if (200 == result) {
							isUpload = true;
						}
						if (isUpload) { // 如果上传成功,那么删除
							zipFile.delete();
							upload_count = 0;
						} else { // 上传失败时递增失败次数
							upload_count++;
						}
					} else {
						upload_count = 0;
					}
				}
			}

		}
	}

	/**
	 * Picks the .log files whose names contain the day string and packs them into the zip path for
	 * the same number of days back.
	 */
	private void zipLogFile(File logDir, final String day, int daybefore) {
		String filepath = getDayZipFilePath(daybefore);
		File[] files = logDir.listFiles(new FilenameFilter() {
			@Override
			public boolean accept(File dir, String filename) {
				return isEnable(filename) && isDay(filename);
			}

			public boolean isDay(String fileName) {
				return fileName.contains(day);
			}

			public boolean isEnable(String filename) {
				return filename.endsWith(".log");
			}
		});
		if (files != null && files.length > 0) {
			// On success the source logs are deleted. On failure the logs stay for the next run,
			// and a zero-length zip left behind is removed.
			boolean iszip = LogZipUtils.zipFileList(filepath, files);
			if (iszip) {
				deleteLogFile(files);
			} else {
				File file = new File(filepath);
				if (file.exists() && file.length() == 0) {
					file.delete();
				}
			}
		}

	}

	/**
	 * 执行
	 */
	public void execute() {
		try {
			// Level 0 only logs a warning, 1 always runs the task, 2 runs it only on WiFi, and any
			// other value does nothing; exceptions are printed and swallowed.
			int supportLevel = Config.getStatisticsSupportLevel();
			if (0 == supportLevel) {
				LogUtils.w("STATISTICS_LOG", "baidu camera Statistics Function can't support!");
			} else if (1 == supportLevel) {
				// 开始统计
				execTask();
			} else if (2 == supportLevel) {
				// 判断当前的网络状态，如果当前为wifi网络，则开始同步
				if (Config.isWiFiActive()) {
					execTask();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public String getDayZipFilePath(int daybefore) {
		StringBuffer sb = new StringBuffer();
		// Builds the same "<sdcard>/.baiduSuperCamera/statistics/<day>.zip" location that execTask
		// scans for zips.
		sb.append(getSdcardPath()).append("/.baiduSuperCamera/statistics/").append(getDay(daybefore))
				.append(".zip");
		return sb.toString();
	}

	class SyncStatisticsTask extends AsyncTask<Object, Integer, Void> {
		@Override
		protected Void doInBackground(Object... params) {
			return null;
		}

	}

}
