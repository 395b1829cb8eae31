/*
 * Zips daily statistics logs on external storage, uploads the zips and prunes expired files,
 * behind a lazily created singleton. execute reads the support level from Config. A level of 0
 * logs a warning, 1 runs execTask, 2 runs it only while Wi-Fi is active, and any other value does
 * nothing. execTask zips each of the last N days, posts every zip and deletes those answered with
 * 200, then deletes expired files even if an earlier step threw.
 */
package cn.garrilix.lib.statistics;

import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.IOException;
import java.util.Calendar;

public class StatisticsManager {
	public static final String TAG = "StatisticsManager";
	private static StatisticsManager instance = null;
	/**
	 * Static count of failed uploads with a limit of 0. A failure sets it to 1, so the next zip
	 * sees 1 > 0, is skipped, and the count resets to 0.
	 */
	private static int UPLOAD_MAX_COUNT = 0;
	private static int upload_count = 0;

	private StatisticsManager() {
	}

	private void deleteLogFile(File[] logs) {
		if (logs == null || logs.length <= 0)
			return;
		for (int i = 0; i < logs.length; i++) {
			if (logs[i] != null && logs[i].exists() && logs[i].isFile()) {
				logs[i].delete();
			}
		}
	}

	private void deleteOutFile(File folder) {
		File[] outfiles = folder.listFiles(new ExpiredFileFilter(this));
		deleteLogFile(outfiles);
	}

	private void execTask() {
		File folder = new File(getSdcardPath() + "/.baiduCameraSdk/statistics/");
		try {
			folder.exists();
			int supportDayNum = Config.getStatiticsDay();
			if (supportDayNum > 0) {
				for (int i = 0; i < supportDayNum; i++) {
					String today = getDay(i);
					zipLogFile(folder, today, i);
				}
			}
			postZipFile(folder);
		} catch (Exception e) {
			e.printStackTrace();
		}
		deleteOutFile(folder);
	}

	/**
	 * Formats the date "before" days back with LogFile.SDF: 0 gives today and 1 gives yesterday.
	 * getDayZipFilePath names each day's zip with this string.
	 */
	public static String getDay(int before) {
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DATE, -before);
		String format = LogFile.SDF.format(c.getTime());
		return format;
	}

	public static synchronized StatisticsManager getInstance() {
		if (instance == null) {
			instance = new StatisticsManager();
		}
		return instance;
	}

	/**
	 * An empty result makes the statistics folder a path from the filesystem root.
	 */
	private String getSdcardPath() {
		boolean tag = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
		if (tag) {
			return Environment.getExternalStorageDirectory().getPath();
		}
		return "";
	}

	public static String getToday() {
		Calendar c = Calendar.getInstance();
		String today = LogFile.SDF.format(c.getTime());
		return today;
	}

	private void postZipFile(File folder) throws IOException {
		File[] zipfiles = folder.listFiles(new ZipFileFilter(this));
		if (zipfiles != null && zipfiles.length > 0) {
			for (File zipfile : zipfiles) {
				// Only non-empty regular files are posted. A 200 deletes the zip and resets the
				// count, any other status keeps the zip, and an IOException ends this run's loop.
				if (zipfile.exists() && zipfile.isFile() && zipfile.length() > 0) {
					if (upload_count > UPLOAD_MAX_COUNT) {
						upload_count = 0;
						continue;
					}else{
						System.currentTimeMillis();
						int response = LogPostUtils.postForStatus(Config.getStaticsticsPostUrl(), zipfile);
						if (200 != response) {
							upload_count++;
							continue;
						} else {
							zipfile.delete();
						}
						upload_count = 0;
					}
				}
			}
		}else{
			return;
		}
	}

	/**
	 * When zipping succeeds the day's logs are deleted. When it fails, only a zero-length zip left
	 * at the day's path is removed.
	 */
	private void zipLogFile(File folder, String today, int before) {
		String dayZipFilePath = getDayZipFilePath(before);
		File[] logs = folder.listFiles(new LogFileFilter(this, today));
		if (logs != null && logs.length > 0) {
			
			if (LogZipUtils.zipFileList(dayZipFilePath, logs)) {
				deleteLogFile(logs);
			}else{
				File zipfile = new File(dayZipFilePath);
				if (zipfile.exists() && zipfile.length() == 0) {
					zipfile.delete();
				}
			}
		}else{
			return;
		}
	}

	public void execute() {
		int support = 0;
		try {
			support = Config.getStatisticsSupportLevel();
			if (support == 0) {
				Log.w("STATISTICS_LOG", "baidu camera Statistics Function can't support!");
			} else {
				if (support == 1) {
					execTask();
				} else if (support == 2) {
					if (Config.isWiFiActive()) {
						execTask();
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public String getDayZipFilePath(int before) {
		StringBuffer fname = new StringBuffer();
		fname.append(getSdcardPath()).append("/.baiduCameraSdk/statistics/").
				append(getDay(before)).append(".zip");
		return fname.toString();
	}
}
