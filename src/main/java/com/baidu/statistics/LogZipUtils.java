package com.baidu.statistics;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Packs log files into one zip.
 */
public class LogZipUtils {

    /**
     * Writes the files, each under its own name, into the zip at zipPath (replacing it).
     * Returns false when anything fails.
     */
    public static boolean zipFileList(String zipPath, File[] files) {
        try {
            ZipOutputStream zos = new ZipOutputStream(new FileOutputStream(zipPath));
            try {
                byte[] buffer = new byte[8192];
                for (File file : files) {
                    zos.putNextEntry(new ZipEntry(file.getName()));
                    InputStream is = new FileInputStream(file);
                    try {
                        int len;
                        while ((len = is.read(buffer)) != -1) {
                            zos.write(buffer, 0, len);
                        }
                    } finally {
                        is.close();
                    }
                    zos.closeEntry();
                }
            } finally {
                zos.close();
            }
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }
}
