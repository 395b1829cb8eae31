/*
 * Merges log files into one zip while keeping what an earlier zip at the same path held. The old
 * entries are first read fully into memory, in zip order, and then the zip is rewritten. Each file
 * becomes an entry whose bytes are the kept same-name entry followed by the file. Any old entries
 * that are left over are written after the files. A single 8 KB buffer serves every copy.
 */
package com.baidu.statistics;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

/**
 * Packs log files into one zip.
 */
public class LogZipUtils {

    /**
     * Writes the files, each under its own name, into the zip at zipPath. A zip already there (kept
     * after a failed upload) keeps its entries: one of the same name as a file comes before that
     * file's lines. Returns false when anything fails.
     */
    public static boolean zipFileList(String zipPath, File[] files) {
        try {
            byte[] buffer = new byte[8192];
            // A LinkedHashMap keeps the old entries in their zip order; if the old zip has two
            // entries with the same name, the last one read wins.
            Map<String, byte[]> kept = new LinkedHashMap<String, byte[]>();
            if (new File(zipPath).exists()) {
                ZipInputStream zis = new ZipInputStream(new FileInputStream(zipPath));
                try {
                    for (ZipEntry entry; (entry = zis.getNextEntry()) != null;) {
                        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                        // getNextEntry positions the stream at that entry's data, and copy stops
                        // at the entry's end, where read returns -1.
                        copy(zis, bytes, buffer);
                        kept.put(entry.getName(), bytes.toByteArray());
                    }
                } finally {
                    zis.close();
                }
            }
            // Opening the FileOutputStream truncates the zip, which is why the old entries have to
            // be read into memory first; a failure while reading them leaves the old zip
            // untouched.
            ZipOutputStream zos = new ZipOutputStream(new FileOutputStream(zipPath));
            try {
                for (File file : files) {
                    zos.putNextEntry(new ZipEntry(file.getName()));
                    // Removing the entry stops it from being written a second time by the trailing
                    // loop. For example, with an old zip of a.log and b.log and files [a.log], the
                    // output is a.log as old bytes plus new bytes, followed by b.log.
                    byte[] earlier = kept.remove(file.getName());
                    if (earlier != null) {
                        zos.write(earlier);
                    }
                    InputStream is = new FileInputStream(file);
                    try {
                        copy(is, zos, buffer);
                    } finally {
                        is.close();
                    }
                    zos.closeEntry();
                }
                // With an empty files array, the zip is rewritten holding only its old entries.
                for (Map.Entry<String, byte[]> entry : kept.entrySet()) {
                    zos.putNextEntry(new ZipEntry(entry.getKey()));
                    zos.write(entry.getValue());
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

    private static void copy(InputStream in, OutputStream out, byte[] buffer) throws IOException {
        int len;
        while ((len = in.read(buffer)) != -1) {
            out.write(buffer, 0, len);
        }
    }
}
