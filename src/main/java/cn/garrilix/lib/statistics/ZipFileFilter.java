/*
 * Filename filter accepting only names ending in .zip; the manager argument is unused.
 */
package cn.garrilix.lib.statistics;

import java.io.File;
import java.io.FilenameFilter;

final class ZipFileFilter implements FilenameFilter {
	ZipFileFilter(StatisticsManager statisticsManager){
	}
	public final boolean accept(File dir, String filename) {
        return filename.endsWith(".zip");
    }
}
