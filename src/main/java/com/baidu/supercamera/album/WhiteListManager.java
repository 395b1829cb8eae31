/*
 * Keeps lists of media-store bucket ids in a private SharedPreferences table. The default list
 * covers folders directly under DCIM, and the custom list covers common third-party picture
 * folders; a separate history list holds folder paths stored as hashes. The constructor calls
 * refreshWhiteList, which lists DCIM, queries the image media store for matching bucket names and
 * rewrites both id lists. getWhiteList returns the two lists joined. addHistory and getHistoryList
 * share one key scheme: the hash of the lower-cased path without a trailing slash.
 */
package com.baidu.supercamera.album;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.baidu.supercamera.config.StoragePaths;
import com.baidu.supercamera.utils.Utility;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 相册白名单管理器
 */
public final class WhiteListManager {

    /**
     * 白名单SharedPreferences表名
     */
    private static final String WHITE_LISTS_TABLE_NAME = "white_lists_table";

    /**
     * 默认白名单键名
     */
    private static final String DEFAULT_WHITE_LIST_KEY = "default_white_list_key";

    /**
     * 自定义白名单键名
     */
    private static final String CUSTOM_WHITE_LIST_KEY = "custom_white_list_key";

    /**
     * 历史记录键名
     */
    private static final String CUSTOM_HISTORY_LIST_KEY = "custom_history_list_key";

    /**
     * 常见的图片文件夹名称
     */
    private static final String[] EXCLUDED_FOLDERS = {
            "MTTT",
            "MTXX",
            "DECOPIC",
            "DECOPIC_ORIGINAL",
            "FotolrPS",
            "Cymera",
            "SpyPhoto",
            "Photaf",
            "instagram",
            "LINEcamera",
            "vida",
            "flickr",
            "myphotos",
            "Download",
            "相机照片",
            "weibo_filter",
            "photo",
            "Path",
            "百度相册",
            "photowonder",
            "163photo",
            "Screenshots",
            "截屏",
            "screen_cap",
            "BaiduNetdisk",
            "QQ_Images",
            "Pictures",
            "UCDownloads",
            "MYXJ",
            "WonderCamera",
            "BaiduCamera",
            "百度魔拍"
    };

    /**
     * Used for the preference reads in the getters and for the content resolver in the media
     * query.
     */
    private Context context;

    /**
     * Every construction rescans and rewrites the stored lists before any getter can run.
     */
    public WhiteListManager(Context context) {
        this.context = context;
        refreshWhiteList(context);
    }

    /**
     * 增加历史记录。
     */
    public static void addHistory(Context context, String path) {
        //去除结尾的"/"
        if (path.endsWith("/")) {
            // Only one trailing slash is removed.
            path = path.substring(0, path.length() - 1);
        }

        //取得散列值
        String hashKey = "" + path.toLowerCase().hashCode();

        // Key example: "/sdcard/Foo/" and "/sdcard/foo" both hash "/sdcard/foo", so they count as
        // one entry.
        SharedPreferences sharedPreferences = context.getSharedPreferences(WHITE_LISTS_TABLE_NAME,
                Context.MODE_PRIVATE);
        //自定义路径历史记录
        List list = Utility.getStringList(sharedPreferences, CUSTOM_HISTORY_LIST_KEY);
        // A path already recorded is not added twice, but the list is written back in either case.
        if (list.size() == 0 || !list.contains(hashKey)) {
            list.add(hashKey);
        }
        SharedPreferences.Editor editor = sharedPreferences.edit();
        Utility.putStringList(editor, CUSTOM_HISTORY_LIST_KEY, list);
        editor.commit();
    }

    /**
     * 取得自定义白名单。
     */
    private ArrayList getCustomWhiteList() {
        SharedPreferences sharedPreferences = context.getSharedPreferences(WHITE_LISTS_TABLE_NAME,
                Context.MODE_PRIVATE);
        return Utility.getStringList(sharedPreferences, CUSTOM_WHITE_LIST_KEY);
    }

    /**
     * 取得默认白名单。
     */
    private ArrayList getDefaultWhiteList() {
        SharedPreferences sharedPreferences = context.getSharedPreferences(WHITE_LISTS_TABLE_NAME,
                Context.MODE_PRIVATE);
        return Utility.getStringList(sharedPreferences, DEFAULT_WHITE_LIST_KEY);
    }

    /**
     * 构建候选文件夹名称列表，去掉与当前相机文件夹同名的文件夹。
     */
    private ArrayList buildExcludedFolders() {
        // Returns the names from EXCLUDED_FOLDERS except the one equal to the last segment of the
        // camera directory. For example, a camera directory ending in BaiduCamera drops that name;
        // with no camera directory, all 32 names are kept.
        ArrayList excluded = new ArrayList();
        final String sdcard = StoragePaths.getCameraDir(context);
        String curName = "";
        if (!TextUtils.isEmpty(sdcard)) {
            curName = new File(sdcard).getName();
        }
        for (String folder : EXCLUDED_FOLDERS) {
            if (!TextUtils.isEmpty(curName) && curName.equals(folder)) {
                continue;
            } else {
                excluded.add(folder);
            }
        }

        return excluded;
    }

    /**
     * 取得白名单。
     */
    public final ArrayList getWhiteList() {
        // Default ids come first, then custom ids, and an id present in both lists appears twice.
        ArrayList list = new ArrayList();
        ArrayList ary = getDefaultWhiteList();
        if (ary != null && ary.size() > 0) {
            list.addAll(ary);
        }
        ary = getCustomWhiteList();
        if (ary != null && ary.size() > 0) {
            list.addAll(ary);
        }

        return list;
    }

    /**
     * 扫描相册文件夹，DCIM下的文件夹存入默认白名单，其他文件夹存入自定义白名单。
     */
    public final void refreshWhiteList(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(WHITE_LISTS_TABLE_NAME,
                Context.MODE_PRIVATE);

        try {
            // getExternalStoragePublicDirectory exists from API level 8. On older systems dcimList
            // stays empty, and only the named folders are queried.
            ArrayList dcimList = new ArrayList();
            //获取DCIM文件夹
            if (Build.VERSION.SDK_INT >= 8) {
                File dcim = android.os.Environment.getExternalStoragePublicDirectory(
                        android.os.Environment.DIRECTORY_DCIM);
                if (dcim.exists()) {
                    File[] files = dcim.listFiles();
                    // listFiles returns null on an I/O error; treating that as an empty array
                    // keeps the loop working.
                    if (files == null) {
                        files = new File[0];
                    }
                    boolean dcimHasImage = false;
                    for (File file : files) {
                        // Each DCIM subfolder becomes a bucket name, except names containing
                        // ".thumbnails".
                        if (file.isDirectory() && !file.getName().contains(".thumbnails")) {
                            dcimList.add(file.getName());
                        } else if (file.isFile() && !dcimHasImage) {
                            // A .jpg or .png file directly in DCIM adds DCIM's own name as a
                            // bucket. The suffix check is case-sensitive, and the check stops
                            // after the first match.
                            if (file.getName().endsWith(".jpg") || file.getName().endsWith(".png")) {
                                dcimHasImage = true;
                            }
                        }
                    }
                    //DCIM中有图片文件
                    if (dcimHasImage) {
                        dcimList.add(dcim.getName());
                    }
                }
            }

            //获取待查询文件夹名称
            ArrayList excluded = buildExcludedFolders();
            if (dcimList == null && excluded == null) {
                return;
            }

            // At least 31 excluded names are always present, so buckets is never empty here.
            ArrayList buckets = new ArrayList(excluded);
            buckets.addAll(dcimList);

            //按文件夹名称构建查询条件
            StringBuilder selection = new StringBuilder("bucket_display_name" + "=?");
            // The selection gets one placeholder more than the bucket count, and selectionArgs
            // repeats the first name to fill it. For example, buckets [A, B] give "=? or =? or =?"
            // with args [A, A, B].
            for (int i = 0; i < buckets.size(); i++) {
                selection.append(" or " + "bucket_display_name" + "=?");
            }
            String[] selectionArgs = new String[buckets.size() + 1];
            selectionArgs[0] = (String)buckets.get(0);
            for (int i = 0; i < buckets.size(); i++) {
                selectionArgs[i + 1] = (String)buckets.get(i);
            }

            //去重
            Uri.Builder builder = MediaStore.Images.Media.EXTERNAL_CONTENT_URI
                    .buildUpon().appendQueryParameter("distinct", "true");
            //查询列
            final String[] sorted = new String[] { MediaStore.Images.ImageColumns.BUCKET_ID,
                    MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME };
            //区分文件夹
            String sorted2 = selection.toString() + ") GROUP BY (" + MediaStore.Images.ImageColumns.BUCKET_ID;
            // The appended text closes the parenthesis the provider wraps around the selection and
            // adds GROUP BY on the bucket id. Together with the distinct parameter, each matching
            // folder yields one row of bucket id and display name.
            Cursor cursor = MediaStore.Images.Media.query(this.context.getContentResolver(),
                    builder.build(), sorted, sorted2, selectionArgs, null);
            if (cursor != null && !cursor.isClosed()) {
                List defaultWhiteList = new ArrayList();
                List customWhiteList = new ArrayList();
                while (cursor.moveToNext()) {
                    String folder = cursor.getString(1);
                    // A folder whose display name matches a DCIM entry goes to the default list,
                    // and any other match goes to the custom list. Same-named folders elsewhere
                    // land in the same list.
                    if (dcimList.contains(folder)) {
                        defaultWhiteList.add(cursor.getString(0));
                    } else {
                        customWhiteList.add(cursor.getString(0));
                    }
                }
                if (cursor != null && !cursor.isClosed()) {
                    cursor.close();
                }

                SharedPreferences.Editor editor = sharedPreferences.edit();
                //从默认白名单中去掉相机文件夹id
                List cameraIds = LocalAlbumManager.getCameraBucketIds();
                // Bucket ids that LocalAlbumManager reports as camera folders are removed from the
                // default list only.
                for (int i = 0; i < cameraIds.size(); i++) {
                    String cameraId = (String)cameraIds.get(i);
                    if (defaultWhiteList.contains(cameraId)) {
                        defaultWhiteList.remove(cameraId);
                    }
                }

                // Both keys are overwritten in one commit, so ids of folders no longer found
                // disappear. If the query returns null, the stored lists stay as they were.
                Utility.putStringList(editor, DEFAULT_WHITE_LIST_KEY, defaultWhiteList);
                Utility.putStringList(editor, CUSTOM_WHITE_LIST_KEY, customWhiteList);
                editor.commit();
            }
        } catch (Exception e) {
            // A failure before the commit leaves the stored lists as they were.
            e.printStackTrace();
        }
    }

    /**
     * 取得历史记录.
     */
    public final List getHistoryList(Context context) {
        List list = new ArrayList();
        // A null context gives an empty list.
        if (context == null) {
            return list;
        }

        SharedPreferences sharedPreferences = context.getSharedPreferences(WHITE_LISTS_TABLE_NAME,
                Context.MODE_PRIVATE);
        List history = Utility.getStringList(sharedPreferences, CUSTOM_HISTORY_LIST_KEY);
        if (history == null || history.size() == 0) {
            return list;
        }

        //去除当前相机文件夹的散列值
        String tmp = StoragePaths.getCameraDir(this.context);
        // The current camera folder is removed using addHistory's key scheme, so it never shows in
        // the history. Without a camera directory, the default camera directory is used, and its
        // trailing slash is not removed.
        if (!TextUtils.isEmpty(tmp)) {
            if(tmp.endsWith("/")){
                tmp = tmp.substring(0, tmp.length() - 1);
            }
        } else {
            tmp = StoragePaths.getDefaultCameraDir();
        }
        String hashKey = "" + tmp.toLowerCase().hashCode();
        if (history.contains(hashKey)) {
            history.remove(hashKey);
        }

        // The returned list is the one read from preferences minus the camera entry; the removal
        // is not written back.
        list = history;
        return list;
    }
}
