/*
 * Filename filter picking .log and .zip files whose name, up to the first dot, parses with
 * LogFile's date format as a time older than the configured statistics day count.
 */
package cn.garrilix.lib.statistics;

import java.io.File;
import java.io.FilenameFilter;
import java.text.ParseException;
import java.util.Date;

final class ExpiredFileFilter implements FilenameFilter {

	ExpiredFileFilter(StatisticsManager statisticsManager) {
	}

	private static boolean isExpired(String filename) {
		try {
			String key = filename.split("\\.")[0];
			Date lastDate = LogFile.SDF.parse(key);
			Date current = new Date();
			long delta = current.getTime() - lastDate.getTime();
			// For example, with a day count of 2, a file expires once more than 172,800,000 ms
			// have passed.
			if (delta > 24 * 60 * 60 * 1000 * Config.getStatiticsDay()) {
				return true;
			}
		} catch (ParseException e) {
			// An unparseable name counts as not expired, so such files are kept.
			e.printStackTrace();
		}
		return false;
	}

	public boolean accept(File dir, String filename) {
		boolean expiredFile = (filename.endsWith(".log") || filename
				.endsWith(".zip"));
		if (expiredFile && isExpired(filename)) {
			return true;
		}
		return false;
	}
}
