/*
 * Static date-formatting helpers that share one static Calendar. Every public method resets that
 * Calendar to its argument before formatting. getMonthName reads it without setting it, so it is
 * valid only right after a caller has set it. All formats use fixed patterns with Locale.CHINA.
 * getDateParts additionally picks year and month text by the default locale, and adds a Chinese
 * weekday name.
 */
package com.baidu.supercamera.album;

import android.text.TextUtils;

import cn.garrilix.lib.utils.LogUtils;

import java.text.DateFormat;
import java.text.DateFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * 时间（Locale）工具类
 */
public final class DateUtils {

    /**
     * Indexed by DAY_OF_WEEK minus 1, so Sunday (1) maps to index 0.
     */
    private static String[] WEEKDAY_NAMES = {
            "星期日", "星期一", "星期二",
            "星期三", "星期四", "星期五", "星期六"
    };
    /**
     * Shared by all methods and overwritten on each call.
     */
    private static Calendar calendar = null;

    public static int getHour(long time) {
        calendar = Calendar.getInstance();
        calendar.setTimeInMillis(time);
        return calendar.get(Calendar.HOUR_OF_DAY);
    }

    private static String getMonthName(int fieldType, int pattern, Locale locale) {
        String[] dateMonths = null;

        // A field other than the four handled cases leaves the array null, so null is returned.
        // The value comes from the shared calendar; for example, May gives MONTH 4 and returns
        // getMonths()[4].
        Locale mLocale = (locale == null) ? Locale.getDefault() : locale;
        DateFormatSymbols dfs = new DateFormatSymbols(mLocale);

        switch (fieldType){
            case Calendar.ERA:
                dateMonths = dfs.getEras();
                break;
            case Calendar.MONTH:
                dateMonths = dfs.getMonths();
                break;
            case Calendar.DAY_OF_WEEK:
                dateMonths = dfs.getWeekdays();
                break;
            case Calendar.AM_PM:
                dateMonths = dfs.getAmPmStrings();
                break;
            default:
                break;
        }

        String date = null;
        int fieldValue = calendar.get(fieldType);
        if(dateMonths != null){
            date = dateMonths[fieldValue];
        }

        return date;
    }

    public static String formatDate(long time, boolean needLocale) {
        calendar = Calendar.getInstance();
        calendar.setTimeInMillis(time);

        // Month and day are not padded, so May 4 gives 2014-5-4, where formatDateOnly gives
        // 2014-05-04.
        DateFormat df = new SimpleDateFormat("yyyy-M-d", Locale.CHINA);
        return df.format(calendar.getTime());
    }

    public static String formatDateOnly(long time, boolean needLocale) {
        calendar = Calendar.getInstance();
        calendar.setTimeInMillis(time);

        DateFormat df = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
        return df.format(calendar.getTime());
    }

    public static String formatDateTime(long time) {
        calendar = Calendar.getInstance();
        calendar.setTimeInMillis(time);

        DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA);
        return df.format(calendar.getTime());
    }

    public static String formatFileName(long time) {
        calendar = Calendar.getInstance();
        calendar.setTimeInMillis(time);

        // AlbumSorter.isNeedInsert splits this result on "_" into date and time numbers, for
        // example 20140514 and 175721.
        DateFormat df = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.CHINA);
        return df.format(calendar.getTime());
    }

    public static String formatWithWeekday(String pattern, long time, boolean needLocale) {
        calendar = Calendar.getInstance();
        calendar.setTimeInMillis(time);
        String dateStr = "";
        if(needLocale){
            DateFormat df = new SimpleDateFormat(pattern, Locale.CHINA);
            dateStr = df.format(calendar.getTime());
            // Index 3 of getDateParts is the Chinese weekday name, appended after a space.
            String[] dateParts = getDateParts(time);

            dateStr += " " + dateParts[3];
        } else {
            DateFormat df = new SimpleDateFormat(pattern, Locale.CHINA);
            dateStr = df.format(calendar.getTime());
        }

        return dateStr;
    }

    public static String formatWithPattern(String pattern, long time, boolean needLocale) {
        calendar = Calendar.getInstance();
        calendar.setTimeInMillis(time);
        String dateStr = "";
        if(needLocale){
            // The locale branch needs exactly one comma; any other pattern returns an empty
            // string. "C_M" anywhere in the pattern picks the Chinese morning/afternoon marker.
            // The marker goes first only when the first part is exactly "C_M". Example:
            // "C_M,hh:mm" at 15:30 gives "下午 03:30", and "hh:mm,X" gives "03:30 PM".
            String []patterns = pattern.split(",");
            if(patterns != null && patterns.length == 2){
                String amPm;
                if(pattern.contains("C_M")){
                    if(calendar.get(Calendar.AM_PM) == 0){
                        amPm = "上午";
                    } else {
                        amPm = "下午";
                    }
                } else {
                    if(calendar.get(Calendar.AM_PM) == 0){
                        amPm = "AM";
                    } else {
                        amPm = "PM";
                    }
                }

                if("C_M".equals(patterns[0])){
                    dateStr = amPm + " " + new SimpleDateFormat(patterns[1], Locale.CHINA).format(calendar.getTime());
                }else{
                    dateStr = new SimpleDateFormat(patterns[0], Locale.CHINA).format(calendar.getTime()) + " " + amPm;
                }
            }
        } else {
            DateFormat df = new SimpleDateFormat(pattern, Locale.CHINA);
            dateStr = df.format(calendar.getTime());
        }

        return dateStr;
    }

    /**
     * Returns year, month name, day of month and weekday name. Under simplified Chinese the year
     * gets a 年 suffix and the month is localized; otherwise the year is bare and the month is
     * English. Example: 2014-05-14 in English gives {"2014", "May", "14", "星期三"}.
     */
    public static String[] getDateParts(long time) {
        calendar = Calendar.getInstance();
        calendar.setTimeInMillis(time);
        String[] parts = new String[4];
        Locale currLocale = Locale.getDefault();
        if (Locale.SIMPLIFIED_CHINESE.equals(currLocale)) {
            StringBuilder yearSb = new StringBuilder();
            yearSb.append(calendar.get(Calendar.YEAR)).append("年");
            parts[0] = yearSb.toString();

            String monthName = getMonthName(Calendar.MONTH, Calendar.LONG, currLocale);
            parts[1] = monthName;
        } else{
            StringBuilder yearSb = new StringBuilder();
            yearSb.append(calendar.get(Calendar.YEAR));
            parts[0] = yearSb.toString();

            String monthName = getMonthName(Calendar.MONTH, Calendar.LONG, Locale.ENGLISH);
            parts[1] = monthName;
        }
        StringBuilder daySb = new StringBuilder();
        daySb.append(calendar.get(Calendar.DAY_OF_MONTH));
        parts[2] = daySb.toString();
        // DAY_OF_WEEK runs from 1 to 7, so the index stays within 0 to 6.
        int day = (calendar.get(Calendar.DAY_OF_WEEK) - 1 >= 0) ? (calendar.get(Calendar.DAY_OF_WEEK) - 1) : 0;
        parts[3] = WEEKDAY_NAMES[day];
        LogUtils.d("baidu", parts[3]);

        return parts;
    }

    /**
     * 时间解析工具：解析以空格分隔的时间，每个时间由':'或'-'分隔的时、分、秒组成
     */
    public static int[][] parseTimeRanges(String timeRanges) {
        // Example: "08:00:00 18:30:00" gives {{8,0,0},{18,30,0}}. A '-' anywhere makes '-' the
        // separator for both parts. Null is returned for empty input, a part count other than
        // exactly two, a part without three fields, or any non-numeric field.
        if(!TextUtils.isEmpty(timeRanges)){
            String [] ranges = timeRanges.split(" ");
            if(ranges.length != 2){//最少应切分成2部分，否则返回
                return null;
            }

            String style = ":";
            if(timeRanges.contains("-")){
                style = "-";
            }

            int [][] rangeTimes = new int[2][3];
            int index = 0;
            for (String range : ranges) {
                String[] times = range.split(style);
                if(times.length != 3){//时分秒是3部分
                    return null;
                }
                for(int i = 0; i < times.length; i++) {
                    try {
                        rangeTimes[index][i] = Integer.parseInt(times[i]);
                    } catch (NumberFormatException e) {
                        return null;
                    }
                }
                index++;
            }
            return rangeTimes;
        }

        return null;
    }
}
