/*
 * Splits a photo list into groups of photos shot on the same day and answers display questions
 * about each group. groupByDate sorts the caller's list in place and passes it through
 * AlbumSorter.sortPhotos. It then starts a new group whenever a photo's formatted date differs
 * from the photo before it, so only neighbouring photos merge. getDateLabel uses each group's date
 * parts, and isRecent and allChecked use its items.
 */
package com.baidu.supercamera.album;

import android.content.Context;
import android.text.TextUtils;

import cn.garrilix.lib.utils.LogUtils;

import com.baidu.supercamera.R;
import com.baidu.supercamera.aidlinterface.RunningTaskChecker;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;

/**
 * 分组图片的分组，按照日期分组
 */
public final class DateGroup implements Serializable {

    /** 年份 */
    public String year;
    /** 月份 */
    public String month;
    /** 日 */
    public String day;
    /** 星期几 */
    public String weekday;
    /** 全部日期字符串 */
    public String dateText;
    /**
     * groupByDate puts one photo in each group when it creates it, and isRecent relies on that
     * because it reads the first item.
     */
    public ArrayList<ImageItem> items = new ArrayList<ImageItem>();

    /**
     * 按照日期分组排序
     * @param photos 全部照片
     * @param pageCount 需要处理的照片数量
     * @param checker 任务检查者
     * @return 分组后的结果
     */
    public static ArrayList<DateGroup> groupByDate(ArrayList<ImageItem> photos, int pageCount,
            RunningTaskChecker checker) {

        ArrayList<DateGroup> groups = new ArrayList<DateGroup>();
        // Null or empty input returns an empty list before any sorting.
        if (photos == null || photos.size() == 0) {
            return groups;
        }

        DateGroup group;
        ImageItem item;
        String[] dateStrings;
        // Starting value for the previous date: the first photo opens a group unless its formatted
        // date equals this text.
        String currentDate = "currentdate";
        String shotDate;
        LogUtils.d("sohu", "pic size:" + photos.size());
        // Any value below 30, including zero or a negative value, falls back to
        // AlbumSorter.maxCount; e.g. 10 becomes maxCount, while 50 is kept.
        if (pageCount < 30) { // 不足30时使用默认数量
            pageCount = AlbumSorter.maxCount;
        }
        // Always equals groups.size(), so count - 1 indexes the newest group.
        int count = 0;

        // 1.排序
        Collections.sort(photos);

        // 2.按数量整理图片
        photos = (ArrayList<ImageItem>) AlbumSorter.sortPhotos(photos, pageCount, checker);

        // 3.分组
        for (int i = 0; i < photos.size(); i++) {
            item = photos.get(i);
            shotDate = DateUtils.formatDate(item.dateModified, false);

            dateStrings = DateUtils.getDateParts(item.dateModified);
            // Only the previous photo's date is compared, so a date that comes back after another
            // date starts a second group.
            if (shotDate.equals(currentDate)) { // 日期相同，加入到一个分组
                group = groups.get(count - 1);
                group.items.add(item);
            } else {
                group = new DateGroup();
                group.year = dateStrings[0];
                group.month = dateStrings[1];
                group.day = dateStrings[2];
                group.dateText = shotDate;
                group.weekday = dateStrings[3];
                group.items.add(item);

                groups.add(group);
                currentDate = shotDate;
                count++;
            }
        }

        return groups;
    }

    /**
     * 得到分组标签，如”今天”“昨天”
     *
     * @param context 环境变量，可为空
     * @return
     *      “” 表示无法识别
     */
    public final String getDateLabel(Context context) {
        // Stays empty when context is null or the date is none of the three days checked.
        String label = "";

        String[] thisDates = DateUtils.getDateParts(System.currentTimeMillis()); // 现在的年月日，0:年,1:月,2:日,3:星期
        boolean thisYear = !TextUtils.isEmpty(year) && thisDates[0].equals(year);
        boolean thisMonth = !TextUtils.isEmpty(month) && thisDates[1].equals(month);
        boolean thisDay = !TextUtils.isEmpty(day) && thisDates[2].equals(day);

        if (thisYear && thisMonth && thisDay && context != null) {
            label = context.getString(R.string.today) + " ";
        } else if (context != null) {
            // The calendar steps back whole days, so yesterday is found across a month or year end.
            Calendar past = Calendar.getInstance();
            past.add(Calendar.DAY_OF_MONTH, -1);
            // dateText was built by the same formatDate call, so equal strings mean the same
            // calendar day.
            if (DateUtils.formatDate(past.getTimeInMillis(), false).equals(dateText)) {
                label = context.getString(R.string.yesterday) + " ";
            } else {
                past.add(Calendar.DAY_OF_MONTH, -1);
                if (DateUtils.formatDate(past.getTimeInMillis(), false).equals(dateText)) {
                    label = context.getString(R.string.theDayBeforeYesterday) + " ";
                }
            }
        }

        return label;
    }

    /**
     * 根据第一条的时间来判断
     *
     * @return 是否距离现在在1周以内，且不少于2天
     */
    public final boolean isRecent() {
        final long howlong = System.currentTimeMillis() - items.get(0).dateModified; // 上一次拍照已经过去的时间
        // Long division runs before the float conversion, so only whole days count: 7.9 days gives
        // 7 and is recent, 1.9 gives 1 and is not, and a future time gives zero or less.
        final float numOfDays = howlong / 86400000L;
        return numOfDays <= 7.0f && numOfDays >= 2.0f;
    }

    /**
     * @return 是否条目内的item全部勾选完毕
     */
    public final boolean allChecked() {
        // An empty group reports true; the loop stops at the first item that is not ready.
        boolean allChecked = true;
        for (ImageItem item : items) {
            if (!item.ready) {
                allChecked = false;
                break;
            }
        }

        return allChecked;
    }

}
