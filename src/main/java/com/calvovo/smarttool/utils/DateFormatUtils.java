/*
 * Formats and parses dates with fixed patterns held in shared static SimpleDateFormat instances.
 * It also names the weekday for today or for a given number of days ahead.
 */
package com.calvovo.smarttool.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DateFormatUtils {

    private static final SimpleDateFormat WEEKDAY_FORMAT = new SimpleDateFormat("EE");
    private static final SimpleDateFormat MINUTE_SECOND_FORMAT = new SimpleDateFormat("mm:ss");
    public static final SimpleDateFormat MONTH_YEAR_FORMAT = new SimpleDateFormat("MM/yyyy");
    public static final SimpleDateFormat MONTH_DAY_FORMAT = new SimpleDateFormat("MM/dd");

    /**
     * 获取自当前日期往后多少天指定的星期
     */
    public static String getWeekdayAfterDays(int leftDay) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(new Date());
        // Calendar is lenient by default, so a day past the month end rolls over. For example, the
        // 30th plus 5 days in a 31-day month becomes the 4th of the next month.
        calendar.set(Calendar.DAY_OF_MONTH, calendar.get(Calendar.DAY_OF_MONTH) + leftDay);
        return WEEKDAY_FORMAT.format(calendar.getTime());
    }

    public static String padZero(int data) {
        // Pads a number to two digits for time display: 5 gives "05" and 12 gives "12".
        return data < 10 ? "0" + data : data + "";
    }

    /**
     * Parses "mm:ss" into a Date on the epoch day in the default time zone, so "03:25" becomes
     * 00:03:25. It returns null when parsing fails.
     */
    public static Date parseMinuteSecond(String date) {
        Date seconds = null;
        try {
            seconds = MINUTE_SECOND_FORMAT.parse(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return seconds;
    }


    /**
     * 按传入的日期格式输出当前日期
     *
     * @param sdf
     */
    public static String formatNow(SimpleDateFormat sdf) {
        return sdf.format(new Date());
    }

    /**
     * 返回当前时间对星期
     *
     * @return
     */
    public static String getCurrentWeekdayName() {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(new Date());
        // DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, and each number maps to one
        // Chinese weekday name.
        String weekDay = String.valueOf(calendar.get(Calendar.DAY_OF_WEEK));
        if ("1".equals(weekDay)) {
            weekDay = "周日";
        } else if ("2".equals(weekDay)) {
            weekDay = "周一";
        } else if ("3".equals(weekDay)) {
            weekDay = "周二";
        } else if ("4".equals(weekDay)) {
            weekDay = "周三";
        } else if ("5".equals(weekDay)) {
            weekDay = "周四";
        } else if ("6".equals(weekDay)) {
            weekDay = "周五";
        } else if ("7".equals(weekDay)) {
            weekDay = "周六";
        }
        return weekDay;
    }
}
