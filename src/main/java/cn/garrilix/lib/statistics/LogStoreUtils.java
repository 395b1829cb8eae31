/*
 * Appends statistics action strings to a log file and starts statistics work on new threads.
 * storeLog keeps one LogFile in a static field. It creates that LogFile on first use and replaces
 * it with one built from today's yyyyMMdd string whenever checkStoreLog returns true, then appends
 * through appendLog. storeData, storeDataCommitOnce and dataCommit each start a fresh thread per
 * call and return at once.
 */
package cn.garrilix.lib.statistics;

import android.os.Environment;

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
	public static final String logpath = "/.baiduCameraSdk/statistics/";
	public static final String TAG = "LogStoreUtils";
	public static final String SLIP_TAG = "\t";
	public static final String ENTER_TAG = "\r\n";
	private static LogFile logFile = null;
	public static final SimpleDateFormat SDF = new SimpleDateFormat("yyyyMMdd");

	/**
	 * Does nothing when the LogFile or its file is null. Otherwise it creates a missing file and
	 * then appends the string in UTF-8 exactly as given, with no separator added. Failures are
	 * printed and swallowed, so callers never see an error.
	 */
	private static void appendLog(LogFile logfile, String actionstr) {
		if (logfile != null && logfile.file != null) {
			if (!logfile.file.exists()) {
				try {
					logfile.file.createNewFile();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			BufferedWriter bw = null;
			try {
				bw = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(logfile.file, true), "UTF-8"));
				bw.write(actionstr);
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (bw != null) {
					try {
						bw.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}
	}

	private static void appendLogAction(LogFile logfile, String actionstr) {
		appendLog(logfile, actionstr);
	}

	/**
	 * True only for the fully mounted state, so read-only or absent storage gives false.
	 */
	public static boolean checkSDCARD() {
		return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
	}

	public static void dataCommit() {
		new Thread(new StatisticsExecuteTask()).start();
	}

	/**
	 * Returns the milliseconds from local midnight of the date parsed here until now, as a decimal
	 * string. If that parse fails it returns an empty string.
	 */
	static String getCTime() {
		String str1 = "";
		SimpleDateFormat localSimpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
		try {
			Date localDate = localSimpleDateFormat.parse("2010-01-01");
			long l1 = System.currentTimeMillis() - localDate.getTime();
			str1 = String.valueOf(l1);
		} catch (ParseException localParseException) {
			localParseException.printStackTrace();
		}
		return str1;
	}

	public static void storeData(String actionstr) {
		new Thread(new LogEntryTask(actionstr)).start();
	}

	public static void storeDataCommitOnce(String actionstr) {
		new Thread(new StoreAndExecuteTask(actionstr)).start();
	}

	static void storeLog(String actionStr) {
		if (logFile == null) {
			logFile = new LogFile();
		} else if (logFile.checkStoreLog()) {
			logFile = new LogFile(SDF.format(new Date()));
		}
		appendLogAction(logFile, actionStr);
	}

	@SuppressWarnings("unused")
	private static void writeLogFile(String actionStr, String fileName) {
		String path = Environment.getExternalStorageDirectory().getAbsolutePath() + fileName;
		try {
			File file = null;
			file = new File(path);
			if (!file.exists()) {
				file.createNewFile();
			}
			// 打开一个随机访问文件流，按读写方式
			RandomAccessFile randomFile = new RandomAccessFile(file, "rw");
			// 文件长度，字节数
			long fileLength = file.length();
			// 超过1M时从文件头开始写，否则将写文件指针移到文件尾
			if (fileLength > 1024 * 1024) {
				randomFile.seek(0);
			} else {
				randomFile.seek(fileLength);
			}
			randomFile.write((actionStr + "\n").getBytes());
			randomFile.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
