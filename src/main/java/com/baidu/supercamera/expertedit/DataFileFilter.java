/*
 * Accepts only regular files whose names end in ".dat"; directories never pass.
 */
package com.baidu.supercamera.expertedit;

import java.io.File;
import java.io.FileFilter;

/**
 * The checkpoint files (*.dat).
 */
final class DataFileFilter implements FileFilter {
	@Override
	public boolean accept(File file) {
		return file.isFile() && file.getName().endsWith(".dat");
	}
}
