/*
 * Turns events and device details into single-line JSON records and appends them to the current
 * daily log file. It also starts uploads through StatisticsManager, and each public entry point
 * does its work on a new thread. storeLog keeps one static LogFile and replaces it once the date
 * changes. A record carries a time offset, a fixed app ID, the MAC, version, OS version, a channel
 * value, device ID, build model and IP.
 */
package com.baidu.statistics;

import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Base64;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.RandomAccessFile;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public final class LogStoreUtils {
	/**
	 * Current log target shared by every writer thread; replaced only in storeLog.
	 */
	private static LogFile logfile = null;
	public static final String TAG = "LogStoreUtils";
	public static final String logpath = "/.baiduSuperCamera/statistics/";
	public final static String SLIP_TAG = "\t";
	/**
	 * Every record ends with CRLF, so the log holds one record per line.
	 */
	public final static String ENTER_TAG = "\r\n";

	public static boolean checkSDCARD() {
		if (android.os.Environment.MEDIA_MOUNTED
				.equals(android.os.Environment.getExternalStorageState()))
			return true;
		else
			return false;
	}

	/**
	 * Appends the text as UTF-8 at the end of the file, creating it if missing. Failures are
	 * printed and that record is lost.
	 */
	private static void appendLog(LogFile logf, String s) {
		if (logf == null || logf.file == null)
			return;

		if (!logf.file.exists()) {
			try {
				logf.file.createNewFile();
			} catch (IOException e1) {
				e1.printStackTrace();
			}
		}

		BufferedWriter bfw = null;
		try {
			bfw = new BufferedWriter(new OutputStreamWriter(
					new FileOutputStream(logf.file, true), "UTF-8"));
			bfw.write(s);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {

			if (bfw != null) {
				try {
					bfw.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	private static void appendLogAction(LogFile logf, String s) {
		appendLog(logf, s);
	}

	/**
	 * Starts an upload of what is already stored on a background thread.
	 */
	public static void dataCommit() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					StatisticsManager.getInstance().execute();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();
	}

	public static void storeDataCommitOnce(final String sBehaviour) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					// Writing before execute on the same thread puts the new record on disk before
					// the upload runs.
					writeData(sBehaviour);
					StatisticsManager.getInstance().execute();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();
	}

	public static void storeInfo(final String sFps, final String sFilter,
			final String sException) {
		// Nothing is written when all three values are empty.
		if (!TextUtils.isEmpty(sFps) || !TextUtils.isEmpty(sFilter)
				|| !TextUtils.isEmpty(sException)) {
			new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						StringBuilder sb = new StringBuilder();
						sb.append("{\"").append("scT\":\"").append(getCTime())
								.append("\",\"").append("sAId\":")
								.append(1618956).append(",\"")
								.append("sMac\":\"").append(Config.getMacAddress())
								.append("\",\"").append("sVName\":\"")
								.append(Config.getVersionName()).append("\",\"")
								.append("sOsVer\":\"")
								.append(Config.getOsVersion()).append("\",\"")
								.append("sChId\":\"").append("guanwang")
								.append("\",").append("\"sImei").append("\":\"")
								.append(Config.getIMEI()).append("\",");
						if (!TextUtils.isEmpty(sFps)) {
							sb.append("\"sFPS").append("\":\"").append(sFps)
									.append("\",");
						}

						if (!TextUtils.isEmpty(sFilter)) {
							sb.append("\"sFilter").append("\":\"")
									.append(sFilter).append("\",");
						}
						// Exception text is Base64-encoded with NO_WRAP so its quotes and newlines
						// stay on one line inside the record; getBytes uses the platform default
						// charset.
						if (!TextUtils.isEmpty(sException)) {
							sb.append("\"sException").append("\":\"")
									.append(Base64
											.encodeToString(
													sException.getBytes(),
													Base64.NO_WRAP))
									.append("\",");
						}
						sb.append("\"sBuildModel").append("\":\"")
								.append(Build.MODEL).append("\",");
						sb.append("\"sIp").append("\":\"")
								.append(Config.getIpAddress());

						sb.append("\"}").append(ENTER_TAG);
						storeLog(sb.toString());
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}).start();
		}
	}

	public static void storeData(final String sBehaviour) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				writeData(sBehaviour);
			}
		}).start();
	}

	/**
	 * Builds one record carrying the behaviour label and passes it to storeLog. Any exception,
	 * such as from Config getters when no context is set, is printed and the record is dropped.
	 */
	private static void writeData(String sBehaviour) {
				try {
					StringBuilder sb = new StringBuilder();
					sb.append("{\"").append("scT\":\"").append(getCTime())
							.append("\",\"").append("sAId\":")
							.append(1618956).append(",\"").append("sLabel\":\"")
							.append(sBehaviour).append("\",\"")
							.append("sMac\":\"").append(Config.getMacAddress())
							.append("\",\"").append("sVName\":\"")
							.append(Config.getVersionName()).append("\",\"")
							.append("sOsVer\":\"").append(Config.getOsVersion())
							.append("\",\"").append("sChId\":\"")
							.append("guanwang").append("\",")
							.append("\"sImei").append("\":\"")
							.append(Config.getIMEI()).append("\",")
							.append("\"sBuildModel").append("\":\"")
							.append(Build.MODEL).append("\",")
							.append("\"sIp").append("\":\"")
							.append(Config.getIpAddress()).append("\"}")
							.append(ENTER_TAG);
					storeLog(sb.toString());
				} catch (Exception e) {
					e.printStackTrace();
				}
	}

	/**
	 * Milliseconds elapsed since the fixed reference date parsed here, in the default time zone,
	 * as decimal text; one hour after it gives "3600000". Returns "" if parsing fails.
	 */
	static String getCTime() {
		String result = "";
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		Date date = null;

		try {
			date = sdf.parse("2010-01-01");
			long cha = System.currentTimeMillis() - date.getTime();
			result = String.valueOf(cha);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * The first call creates today's file. Later calls switch to a new file once checkStoreLog
	 * sees that the date has changed.
	 */
	static void storeLog(String str) {
		if (logfile == null) {
			logfile = new LogFile();
		} else if (logfile.checkStoreLog()) {
			logfile = new LogFile(LogFile.SDF.format(new Date()));
		}
		appendLogAction(logfile, str);
	}

	/**
	 * Writes one newline-terminated line to a file under external storage, using the default
	 * charset.
	 */
	private static void writeLogFile(String str, String filePath) {
		String sdcard = Environment.getExternalStorageDirectory()
				.getAbsolutePath();
		String fileName = sdcard + filePath;
		try {
			File file = new File(fileName);
			if (!file.exists()) {
				file.createNewFile();
			}

			RandomAccessFile raf = new RandomAccessFile(file, "rw");
			// Past 1 MiB, so at 1,048,577 bytes, writing restarts at offset 0 and overwrites the
			// start instead of growing the file.
			if (file.length() > 1024 * 1024) {
				raf.seek(0);
			} else {
				raf.seek(file.length());
			}

			String temp = str + "\n";
			byte[] bytes = temp.getBytes();
			raf.write(bytes);
			raf.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

}
