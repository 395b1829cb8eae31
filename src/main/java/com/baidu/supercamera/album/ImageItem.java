/*
 * One local photo record whose thumbnail comes from a disk cache. decode looks for a cached JPEG
 * in the thumbnail directory under the name from getCacheName. When no such file exists, it builds
 * a square thumbnail from the photo and stores it there for later calls. compareTo orders items
 * newest-modified first, so sorting a list puts the most recently changed photos at the head.
 */
package com.baidu.supercamera.album;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.baidu.supercamera.config.StoragePaths;
import com.baidu.supercamera.utils.Utility;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.Serializable;
import java.text.SimpleDateFormat;

public final class ImageItem extends ThumbnailSource implements Serializable, Comparable {

    /**
     * 文件绝对路径
     */
    public String path;

    /**
     * 文件名
     */
    public String name;

    /**
     * 文件大小
     */
    public long size;

    public String folder;

    public String mimeType;

    /**
     * 修改日期
     */
    public long dateModified;

    public long dateAdded;

    /**
     * 缓存文件名
     */
    private String cachedName;

    public ImageItem() {
        new SimpleDateFormat("yyyyMMdd");
    }

    @Override
    public final Bitmap decode(Context context, boolean latestTOHead) {
        Bitmap bitmap = null;
        if (!TextUtils.isEmpty(this.path)) {
            final String localPath = StoragePaths.getThumbnailDir() + "/" + getCacheName();
            File file = new File(localPath);
            if (file.exists()) {
                BitmapFactory.Options options = new BitmapFactory.Options();
                // RGB_565 uses two bytes per pixel instead of four, and the purgeable and
                // shareable flags let the system reclaim the decoded pixel data.
                options.inPreferredConfig = Bitmap.Config.RGB_565;
                options.inPurgeable = true;
                options.inInputShareable = true;
                try {
                    bitmap = BitmapFactory.decodeFile(localPath, options);
                    // A cache file that fails to decode is deleted, so the next call rebuilds it
                    // from the photo instead of failing the same way again.
                    if (bitmap == null) {
                        file.delete();
                    }
                } catch (Exception e) {
                }
            } else {
                // With no cache file, a square thumbnail of the photo is made and written as the
                // cache file, which the next call decodes.
                int size = latestTOHead ? 240 : 160;
                bitmap = Utility.loadSquareThumbnail(context, path, size, size);
                if (bitmap != null) {
                    try {
                        file.getParentFile().mkdirs();
                        FileOutputStream out = new FileOutputStream(file);
                        // The thumbnail is stored as JPEG at quality 85. If writing fails, the
                        // stack trace is printed and the freshly built bitmap is still returned.
                        bitmap.compress(Bitmap.CompressFormat.JPEG, 85, out);
                        out.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return bitmap;
    }

    /**
     * 获取缓存文件名。
     */
    public final String getCacheName() {
        String name;
        if (cachedName != null) {
            name = cachedName;
        } else {
            // The name is the decimal hash of the path, computed once per item and reused
            // afterwards; for example, a path hashing to -12345 gives the cache file name
            // "-12345".
            cachedName = String.valueOf(this.path.hashCode());
            name = cachedName;
        }
        return name;
    }

    /**
     * 时间降序
     */
    @Override
    public final int compareTo(Object o) {
        ImageItem otherItem = (ImageItem)o;
        // Descending by dateModified: 200 against 100 gives -1, so the later item sorts first; 100
        // against 200 gives 1, and equal times give 0.
        return dateModified < otherItem.dateModified ? 1 : dateModified == otherItem.dateModified ? 0 : -1;
    }
}
