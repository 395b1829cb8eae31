/*
 * Filename filter accepting only .log files whose names contain the given keyword; the manager
 * argument is not kept.
 */
package cn.garrilix.lib.statistics;

import java.io.File;
import java.io.FilenameFilter;

final class LogFileFilter implements FilenameFilter {
	private final String keyword;
	LogFileFilter(StatisticsManager statisticsManager,String keyword){
		this.keyword = keyword;
	}
	public final boolean accept(File dir, String filename) {
        return filename.endsWith(".log") && filename.contains(keyword);
    }
}
