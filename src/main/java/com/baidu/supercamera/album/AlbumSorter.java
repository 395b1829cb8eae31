/*
 * Reorders a list of image items in place. Temp-save entries whose task the checker reports as
 * running are moved to the top. Entries containing "_PANO" are placed relative to neighbours by
 * comparing timestamps parsed from their names. The rest keep their order. A lazily created single
 * instance also holds an array of file paths that buildPhotoItems turns into PathItem objects.
 */
package com.baidu.supercamera.album;

import android.text.TextUtils;

import cn.garrilix.lib.utils.LogUtils;

import com.baidu.supercamera.aidlinterface.RunningTaskChecker;
import com.baidu.supercamera.model.PathItem;
import com.baidu.supercamera.utils.FileUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

public class AlbumSorter {

    private static AlbumSorter instance;
    private static final String TAG = AlbumSorter.class.getSimpleName();

    public static int maxCount = 200;

    public static int pageSize = 100;

    /**
     * Set by setFilePaths and cleared by clearFilePaths; buildPhotoItems returns null while it is
     * null.
     */
    private String[] filePaths;

    private AlbumSorter(){

    }

    // 根据时间值长度，判断时间单位
    // time length is 10，second
    // time length is 13，ms
    public static int getTimeMultiplier(long time){
        int multiplier;
        int length = String.valueOf(time).length();
        // Judges the unit by digit count: 1400000000 has 10 digits, so it is taken as seconds and
        // gives 1000, while 1400000000000 has 13 digits and gives 1. A negative value's minus sign
        // counts as a digit.
        multiplier = length > 10 ? 1 : 1000;

        return multiplier;
    }

    public static List<ImageItem> sortPhotos(List<ImageItem> infos, int size, RunningTaskChecker checker) {

        // A null list is replaced by a new empty one. Otherwise the passed list itself is cleared
        // and refilled, and then returned.
        if (infos == null) {
            infos = new ArrayList<ImageItem>();
        } else {
            List<ImageItem> tempInfos = new ArrayList<ImageItem>();
            List<ImageItem> resultInfos = new ArrayList<ImageItem>();
            int count = infos.size();

            for (int i = 0; i < count; i++) {
                boolean isAdded = false;
                ImageItem item = infos.get(i);
                // The test is i > size, so indexes 0 through size are examined; with size 5, six
                // entries are checked and the rest are appended unchanged.
                if (i > size) {
                    resultInfos.add(item);
                } else {
                    // skip entries without a file name or type
                    if (TextUtils.isEmpty(item.folder)
                            || TextUtils.isEmpty(FileUtils.getMimeType(item.path))) {
                        continue;
                    }

                    if (item.folder.endsWith("_tmpsave.jpg") && checker != null
                            && checker.isTaskRuning(item.path)) {
                        LogUtils.d(TAG, "isTaskRuning");
                        // the tmp file sort top

                        tempInfos.add(item);
                        // After adding a running temp entry, if the first result so far contains
                        // "_PANO", it is moved into the temp block ahead of the first temp entry
                        // that isNeedInsert places it before.
                        int size2 = resultInfos.size();
                        // if exist result file
                        if (size2 > 0) {
                            // get the first result file
                            ImageItem resultItem = resultInfos.get(0);
                            // is panofile
                            if (resultItem.folder.contains("_PANO")) {
                                // insert panofile postion,the index if tempinfos's index, make sure
                                // that panofile is top of tempfile
                                LogUtils.d(TAG, "pano file check");
                                int insertPos = -1;
                                for (int tempI = 0; tempI < tempInfos.size(); tempI++) {
                                    // if the file should insert top of, get the index value
                                    if (isNeedInsert(resultItem.folder, tempInfos.get(tempI).folder)) {
                                        insertPos = tempI;
                                        break;
                                    }
                                }
                                // if the insertPos exist, insert the file
                                if (insertPos >= 0) {
                                    LogUtils.d(
                                            TAG,
                                            String.format("insert_pos pre tempInfos is %d",
                                                    insertPos));
                                    tempInfos.add(insertPos, resultItem);
                                    // Removed from the results only when it was inserted into
                                    // tempInfos, so the entry appears exactly once.
                                    resultInfos.remove(0);
                                }
                            }
                        }
                    } else if (item.folder.contains("_PANO")) {
                        // check whether pano taskes is time out
                        if (System.currentTimeMillis() - item.dateModified > 10 * 60 * 1000) {
                            resultInfos.add(item);
                            isAdded = true;
                        }

                        if (!isAdded) {
                            // A newer "_PANO" entry is tried against the temp block first, then
                            // against the results. It is appended to the results only if neither
                            // offers an insert position.
                            int tempSize = tempInfos.size();
                            if (tempSize > 0) {
                                int insertPos = -1;
                                for (int tempLoop = 0; tempLoop < tempSize; tempLoop++) {
                                    // if the file should insert top of, get the index value
                                    if (isNeedInsert(item.folder, tempInfos.get(tempLoop).folder)) {
                                        insertPos = tempLoop;
                                        break;
                                    }
                                }
                                // if the insertPos exist, insert the file
                                if (insertPos >= 0) {
                                    LogUtils.d(TAG,
                                            String.format("insert_pos tempInfos is %d", insertPos));
                                    tempInfos.add(insertPos, item);
                                    isAdded = true;
                                }
                            }
                        }
                        if (!isAdded) {
                            int resultSize = resultInfos.size();
                            if (resultSize > 0) {
                                int insertPos = -1;
                                for (int resultLoop = 0; resultLoop < resultSize; resultLoop++) {
                                    // if the file should insert top of, get the index value
                                    if (isNeedInsert(item.folder, resultInfos.get(resultLoop).folder)) {
                                        insertPos = resultLoop;
                                        break;
                                    }
                                }
                                // if the insertPos exist, insert the file
                                if (insertPos >= 0) {
                                    LogUtils.d(
                                            TAG,
                                            String.format("insert_pos resultInfos is %d",
                                                    insertPos));
                                    resultInfos.add(insertPos, item);
                                    isAdded = true;
                                }
                            }
                        }
                        if (!isAdded) {
                            resultInfos.add(item);
                        }
                    } else {
                        resultInfos.add(item);
                    }
                }

            }
            // 清空原列表，把新列表的内容复制
            infos.clear();
            if (resultInfos.size() > 0) {
                infos.addAll(resultInfos);
            }
            // reset the tmpInfos at top of files
            if (tempInfos.size() > 0) {
                // Final order is the temp block first, then the results; insertion at index 0
                // keeps the temp entries' own order.
                infos.addAll(0, tempInfos);
            }
        }
        return infos;
    }

    private static boolean isNeedInsert(String name1, String name2) {
        // Returns true only when both names match their patterns and name1's time is the same as
        // or later than name2's. Any parse or substring exception yields false. name1 supplies a
        // 13-digit millisecond stamp read from fixed characters 4 to 16, formatted as
        // yyyyMMdd_HHmmss. name2 supplies yyyyMMdd_HHmmss read from characters 4 to 18. Example:
        // name1 formatting to 20140514_180000 against IMG_20140514_175721001.jpg gives the same
        // date and 180000 ≥ 175721, so true.
        boolean isNeedInsert = true;
        try {

            // name1 is panofile
            String patternStr = "^[a-zA-Z]{0,4}[_]{1,}[0-9]{13}[_]{1,}[a-zA-Z]{0,4}.(jpg|png)$";
            boolean name1Match = Pattern.matches(patternStr, name1);
            // name2 is picfile or panofile
            patternStr = "^[a-zA-Z]{0,4}[_]{1,}[0-9]{0,8}[_]{1,}[0-9]{9,}[_]{0,1}[a-zA-Z]{0,8}.(jpg|png)$";
            boolean name2Match = Pattern.matches(patternStr, name2);
            if (name1Match && name2Match) {

                // get the millisecond timestamp of name1
                String time1 = name1.substring(4, 17);
                // get the datetime value, is 20140514_175721[_000x]
                String time2 = name2.substring(4, 19);
                // comper times, 1 is after 2 then insert 2's postion
                String fileNameformat1 = DateUtils.formatFileName(Long.parseLong(time1));
                String[] parts1 = fileNameformat1.split("_");
                long date1 = Long.parseLong(parts1[0]);
                long time1Day = Long.parseLong(parts1[1]);
                // second
                String[] parts2 = time2.split("_");
                long date2 = Long.parseLong(parts2[0]);
                long time2Day = Long.parseLong(parts2[1]);
                // day compare
                if (date1 == date2) {
                    // time compare, if frist bigger than second then insert
                    if (time1Day < time2Day) {
                        isNeedInsert = false;
                    } else {
                        isNeedInsert = true;
                    }
                } else if (date1 > date2) {
                    // day compare, if frist bigger than second then insert
                    isNeedInsert = true;
                } else {
                    isNeedInsert = false;
                }
                LogUtils.d(
                        TAG,
                        String.format("isNeedInsert result is %s ,and name1:%s,name2:%s",
                                String.valueOf(isNeedInsert), name1, name2));
            } else {
                isNeedInsert = false;
            }
        } catch (Exception ex) {
            isNeedInsert = false;
        }

        return isNeedInsert;
    }

    public static AlbumSorter getInstance(){
        // Created lazily on the first call and shared after that.
        if(instance == null){
            instance = new AlbumSorter();
        }

        return instance;
    }

    public final void clearFilePaths() {
        this.filePaths = null;
    }

    public final void setFilePaths(String[] files) {
        this.filePaths = files;
    }

    public final PathItem[] buildPhotoItems() {
        PathItem[] items = null;
        // Null means no paths were set; an empty array of paths yields an empty, non-null array.
        if(filePaths == null){
            return items;
        }

        int countOfAllImages = filePaths.length;
        items = new PathItem[countOfAllImages];
        if(countOfAllImages > 0){
            for (int i = 0; i < countOfAllImages; i++) {
                // One PathItem per path, in the same order.
                items[i] = new PathItem(filePaths[i]);
            }
        }

        return items;
    }


}
