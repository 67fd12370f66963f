/*
 * Converts between Date values and fixed text patterns. It also measures the gap between two
 * moments, or between a moment and the present, and reports it as whole days or hours, as a {day,
 * hour, minute, second} array, or as short Chinese phrases. Four shared SimpleDateFormat fields do
 * the parsing and formatting, except in the pattern-taking helpers and the month-advancing
 * counter, which build their own formatter. Most difference methods take the absolute gap and
 * floor it to whole units by integer division. On a parse failure they print the trace and return
 * zero values instead of throwing. describePublishTime chains hoursSince and daysSinceDate, and
 * daysSinceDate relies on getToday for a midnight reference.
 */
package com.calvovo.library.util;

import android.text.TextUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DateUtils {

    /**
     * Used by parseDateTime and by every difference method that reads "yyyy-MM-dd HH:mm:ss" text;
     * all shared patterns use the default time zone and locale.
     */
    private static final SimpleDateFormat dateTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    private static final SimpleDateFormat monthDayFormat = new SimpleDateFormat("MM-dd");

    private static final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");

    /**
     * EEEE yields the full weekday name in the default locale, so the text after the date follows
     * the device language.
     */
    private static final SimpleDateFormat weekdayFormat = new SimpleDateFormat("yyyy年MM月dd日 EEEE");

    /**
     * 获取yyyy-MM-dd HH:mm:ss字符串
     *
     * @param date
     * @return
     */
    public static String formatDateTime(Date date) {

        return dateTimeFormat.format(date);
    }

    /**
     * 获取yyyy-MM-dd字符串
     *
     * @param date
     * @return
     */
    public static String formatDate(Date date) {

        return dateFormat.format(date);
    }

    /**
     * 解析yyyy-MM-dd HH:mm:ss字符串，失败时返回null
     */
    public static Date parseDateTime(String dateTimeStr) {

        try {
            return dateTimeFormat.parse(dateTimeStr);
        } catch (ParseException e) {
            // Parse failures are logged and mapped to null, so callers must check the result
            // before use.
            e.printStackTrace();
            return null;
        }
    }

    public static String formatTodayWeekday() {

        return weekdayFormat.format(new Date());
    }

    /**
     * yyyy-MM-dd转为MM-dd，解析失败时原样返回
     */
    public static String toMonthDay(String dateStr) {

        // Null or empty input short-circuits to "" before any parsing.
        if (TextUtils.isEmpty(dateStr))
            return "";

        try {
            Date date = dateFormat.parse(dateStr);
            return monthDayFormat.format(date);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Reached only when parsing failed; the input is handed back unchanged, so "abc" returns
        // "abc".
        return dateStr;
    }

    public static String getMonthDayAfterDays(int offsetDays) {

        Calendar calendar = Calendar.getInstance();
        calendar.setTime(new Date());
        // The default Calendar is lenient, so an out-of-range day rolls into the next month: day
        // 30 plus 5 in a 31-day month lands on day 4 of the following month. Negative offsets roll
        // backward the same way, and the time of day is kept.
        calendar.set(Calendar.DAY_OF_MONTH, calendar.get(Calendar.DAY_OF_MONTH) + offsetDays);
        return monthDayFormat.format(calendar.getTime());
    }

    public static String getDateAfterDays(int offsetDays) {

        Calendar calendar = Calendar.getInstance();
        calendar.setTime(new Date());
        calendar.set(Calendar.DAY_OF_MONTH, calendar.get(Calendar.DAY_OF_MONTH) + offsetDays);
        return dateFormat.format(calendar.getTime());
    }

    public static Date getDateOffset(int offsetDays) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(new Date());
        calendar.set(Calendar.DAY_OF_MONTH, calendar.get(Calendar.DAY_OF_MONTH) + offsetDays);
        return calendar.getTime();
    }

    /**
     * Returns only the single weekday character for today shifted by offsetDays, without the "星期"
     * prefix; Sunday maps to "日".
     */
    public static String getWeekdayOffset(int offsetDays) {

        Calendar calendar = Calendar.getInstance();
        calendar.setTime(new Date());
        calendar.set(Calendar.DAY_OF_MONTH, calendar.get(Calendar.DAY_OF_MONTH) + offsetDays);

        String weekday = "";
        switch (calendar.get(Calendar.DAY_OF_WEEK)) {
            case Calendar.MONDAY:
                weekday = "一";
                break;
            case Calendar.TUESDAY:
                weekday = "二";
                break;
            case Calendar.WEDNESDAY:
                weekday = "三";
                break;
            case Calendar.THURSDAY:
                weekday = "四";
                break;
            case Calendar.FRIDAY:
                weekday = "五";
                break;
            case Calendar.SATURDAY:
                weekday = "六";
                break;
            case Calendar.SUNDAY:
                weekday = "日";
                break;
        }

        return weekday;
    }

    /**
     * 格式化时长
     *
     * @param duration
     * @return
     */
    public static String formatDuration(String duration) {

        // Returned as-is for null input; non-numeric text is not caught, so the
        // NumberFormatException from Double.parseDouble reaches the caller.
        String durationStr = "0秒";

        if (duration == null)
            return durationStr;

        // The "," flag groups digits by the default locale, so an hour count of 1234 prints with a
        // separator.
        String fort = "%1$,d" + "时" + "%2$,d" + "分" + "%3$,d" + "秒";
        String minute = "%1$,d" + "分" + "%2$,d" + "秒";
        String second = "%1$,d" + "秒";

        double durationDouble = Double.parseDouble(duration);

        // Input is a count of seconds, possibly fractional. For "3725.9": hour = 1, minutes =
        // (int)(62.09 - 60) = 2, seconds = (int)(3725.9 - 120 - 3600) = 5, giving "1时2分5秒".
        // Fractions are truncated.
        Integer hour = (int) (durationDouble / 3600);

        Integer minutes = (int) (durationDouble / 60 - hour * 60);

        Integer seconds = (int) (durationDouble - 60 * minutes - 60 * 60 * hour);

        // Leading zero units are dropped but inner zeros are kept: 3605 gives "1时0分5秒", 65 gives
        // "1分5秒", and 0.5 gives "0秒".
        if (hour > 0) {
            durationStr = String.format(fort, hour, minutes, seconds);
        } else if (minutes > 0) {
            durationStr = String.format(minute, minutes, seconds);

        } else {
            durationStr = String.format(second, seconds);

        }

        return durationStr;
    }

    /**
     * 计算yyyy-MM-dd HH:mm:ss型时间之间的天数差
     *
     * @param timeBegin
     * @param timeEnd
     * @return
     */
    public static long daysBetweenDateTimes(String timeBegin, String timeEnd) throws Exception {

        // Stays 0 when either string fails to parse.
        long days = 0;

        try {
            Date date1 = dateTimeFormat.parse(timeBegin);
            Date date2 = dateTimeFormat.parse(timeEnd);

            long t1 = date1.getTime();
            long t2 = date2.getTime();
            // Direction is ignored, and the absolute gap is floored to whole 24-hour periods, so
            // 23:00 one day to 01:00 the next yields 0.
            if (t1 < t2)
                days = (t2 - t1) / (1000 * 60 * 60 * 24);
            else
                days = (t1 - t2) / (1000 * 60 * 60 * 24);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return days;
    }

    /**
     * 计算yyyy-MM-dd型日期之间的天数差
     *
     * @param dateBegin
     * @param dateEnd
     * @return
     */
    public static long daysBetweenDates(String dateBegin, String dateEnd) {

        // Null or empty inputs give 0 without parsing, and the catch-all below turns any other
        // failure into 0.
        if (TextUtils.isEmpty(dateBegin) || TextUtils.isEmpty(dateEnd))
            return 0;

        long days = 0;

        try {
            Date date1 = dateFormat.parse(dateBegin);
            Date date2 = dateFormat.parse(dateEnd);

            long t1 = date1.getTime();
            long t2 = date2.getTime();
            if (t1 < t2)
                days = (t2 - t1) / (1000 * 60 * 60 * 24);
            else
                days = (t1 - t2) / (1000 * 60 * 60 * 24);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return days;
    }

    /**
     * 计算两个时间点之间的时间差，返回{天, 小时, 分, 秒}
     *
     * @param beginDatetime
     * @param endDatetime
     * @return
     */
    public static long[] getTimeSpanParts(String beginDatetime, String endDatetime) {
        Date begin, end;
        long days = 0, hours = 0, minutes = 0, seconds = 0;
        try {
            begin = dateTimeFormat.parse(beginDatetime);
            end = dateTimeFormat.parse(endDatetime);

            long t1 = begin.getTime();
            long t2 = end.getTime();
            long diff;
            if (t1 < t2)
                diff = t2 - t1;
            else
                diff = t1 - t2;
            // Each unit subtracts the larger units already taken. A gap of 90061000 ms gives days
            // 1, hours 25 - 24 = 1, minutes 1501 - 1440 - 60 = 1, and seconds 90061 - 86400 - 3600
            // - 60 = 1.
            days = diff / (1000 * 60 * 60 * 24);
            hours = (diff / (1000 * 60 * 60)) - (days * 24);
            minutes = (diff / (1000 * 60)) - (days * 24 * 60) - (hours * 60);
            seconds = (diff / (1000)) - (days * 24 * 60 * 60) - (hours * 60 * 60) - (minutes * 60);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // If parsing fails, all four slots are 0.
        return new long[]{days, hours, minutes, seconds};
    }

    /**
     * 描述一个时间点到当前时间的时差
     *
     * @param timePoint
     * @return
     */
    public static String describeElapsedSince(String timePoint) {

        Date now = new Date();
        long day = 0, hour = 0, minute = 0, second = 0;

        // A future timePoint is measured the same way as a past one, because only the absolute gap
        // is used.
        try {
            Date date1 = dateTimeFormat.parse(timePoint);

            long t1 = date1.getTime();
            long t2 = now.getTime();
            long diff;
            if (t1 < t2)
                diff = t2 - t1;
            else
                diff = t1 - t2;
            day = diff / (1000 * 60 * 60 * 24);
            hour = (diff / (1000 * 60 * 60)) - (day * 24);
            minute = (diff / (1000 * 60)) - (day * 24 * 60) - (hour * 60);
            second = (diff / (1000)) - (day * 24 * 60 * 60) - (hour * 60 * 60) - (minute * 60);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        String result;
        // Only the largest non-zero unit is reported, truncated, so a gap of 3 hours 50 minutes
        // gives "3小时". A zero gap or an unparseable string falls through to "1分钟".
        if (day > 0)
            result = day + "天";
        else if (hour > 0)
            result = hour + "小时";
        else if (minute > 0)
            result = minute + "分钟";
        else if (second > 0)
            result = second + "秒";
        else
            result = "1分钟";

        return result;
    }

    /**
     * 描述一个时间点到当前时间的时差
     *
     * @param date
     * @return
     */
    public static String describeElapsedSince(Date date) {

        Date now = new Date();
        long day = 0, hour = 0, minute = 0, second = 0;

        // Same arithmetic and wording as the String overload, but with no parsing step, so there
        // is no parse-failure fallback.
        long t1 = date.getTime();
        long t2 = now.getTime();
        long diff;
        if (t1 < t2)
            diff = t2 - t1;
        else
            diff = t1 - t2;
        day = diff / (1000 * 60 * 60 * 24);
        hour = (diff / (1000 * 60 * 60)) - (day * 24);
        minute = (diff / (1000 * 60)) - (day * 24 * 60) - (hour * 60);
        second = (diff / (1000)) - (day * 24 * 60 * 60) - (hour * 60 * 60) - (minute * 60);

        String result;
        if (day > 0)
            result = day + "天";
        else if (hour > 0)
            result = hour + "小时";
        else if (minute > 0)
            result = minute + "分钟";
        else if (second > 0)
            result = second + "秒";
        else
            result = "1分钟";

        return result;
    }

    /**
     * Spells out every unit including zeros, e.g. "0天2小时0分5秒"; unparseable input yields
     * "0天0小时0分0秒".
     */
    public static String describeTimeSpan(String beginDatetime, String endDatetime) {

        Date begin, end;
        long days = 0, hours = 0, minutes = 0, seconds = 0;
        try {
            begin = dateTimeFormat.parse(beginDatetime);
            end = dateTimeFormat.parse(endDatetime);

            long t1 = begin.getTime();
            long t2 = end.getTime();
            long diff;
            if (t1 < t2)
                diff = t2 - t1;
            else
                diff = t1 - t2;
            days = diff / (1000 * 60 * 60 * 24);
            hours = (diff / (1000 * 60 * 60)) - (days * 24);
            minutes = (diff / (1000 * 60)) - (days * 24 * 60) - (hours * 60);
            seconds = (diff / (1000)) - (days * 24 * 60 * 60) - (hours * 60 * 60) - (minutes * 60);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return days + "天" + hours + "小时" + minutes + "分" + seconds + "秒";
    }

    /**
     * 计算两时间点之间相差的小时数
     *
     * @param beginDatetime
     * @param endDatetime
     * @return
     */
    public static int hoursBetween(String beginDatetime, String endDatetime) {

        Date begin, end;
        int hours = 0;
        try {
            begin = dateTimeFormat.parse(beginDatetime);
            end = dateTimeFormat.parse(endDatetime);

            long t1 = begin.getTime();
            long t2 = end.getTime();
            long diff;
            if (t1 < t2)
                diff = t2 - t1;
            else
                diff = t1 - t2;

            // Floors to whole hours, so a gap of 119 minutes gives 1.
            hours = (int) (diff / (1000 * 60 * 60));
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return hours;
    }

    /**
     * 计算两时间点之间相差的天数
     *
     * @param beginDatetime
     * @param endDatetime
     * @return
     */
    public static int daysBetweenDateTimesInt(String beginDatetime, String endDatetime) {

        Date begin, end;
        int days = 0;
        try {
            begin = dateTimeFormat.parse(beginDatetime);
            end = dateTimeFormat.parse(endDatetime);

            long t1 = begin.getTime();
            long t2 = end.getTime();
            long diff;
            if (t1 < t2)
                diff = t2 - t1;
            else
                diff = t1 - t2;

            // Whole 24-hour periods, as in daysBetweenDateTimes, narrowed to int.
            days = (int) (diff / (1000 * 60 * 60 * 24));
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return days;
    }

    /**
     * 返回date距离今天的天数
     *
     * @param date
     * @return
     */
    public static int daysSinceDate(String date) {

        // Both sides are local midnights: today comes from getToday, and the argument is parsed
        // with the date-only pattern. The result therefore counts calendar days, not elapsed
        // 24-hour periods. parse(String) reads only the leading "yyyy-MM-dd" part, which lets
        // describePublishTime pass a full datetime here.
        Date today = getToday();
        Date d;
        int days = 0;
        try {
            d = dateFormat.parse(date);
            long t1 = d.getTime();
            long t2 = today.getTime();
            long diff;
            if (t1 < t2)
                diff = t2 - t1;
            else
                diff = t1 - t2;

            days = (int) (diff / (1000 * 60 * 60 * 24));
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return days;
    }

    /**
     * 取今天零点的日期
     *
     * @return
     */
    public static Date getToday() {
        Calendar c = Calendar.getInstance();
        Date d = c.getTime();
        // Calendar months are 0-based, hence the +1. The fields are unpadded ("-3-" rather than
        // "-03-"), which the numeric pattern still reads. Parsing the rebuilt string drops the
        // time of day, leaving local midnight.
        String today = c.get(Calendar.YEAR) + "-"
                + (c.get(Calendar.MONTH) + 1) + "-"
                + c.get(Calendar.DATE);
        Date todayDate;
        try {
            todayDate = dateFormat.parse(today);
        } catch (ParseException e) {
            e.printStackTrace();
            // Falls back to the current moment, time of day included.
            todayDate = new Date();
        }

        return todayDate;
    }

    /**
     * @param date yyyy-MM-dd
     * @return
     */
    public static int daysSince(String date) {

        if (TextUtils.isEmpty(date))
            return 0;

        // Unlike daysSinceDate, this compares against the current moment rather than midnight.
        // Yesterday's date checked at 10:00 today is 34 hours away and yields 1, and today's date
        // yields 0 all day.
        Date today = new Date();

        Date specifiedDate;
        int days = 0;
        try {
            specifiedDate = dateFormat.parse(date);
            long t1 = specifiedDate.getTime();
            long t2 = today.getTime();
            long diff;
            if (t1 < t2)
                diff = t2 - t1;
            else
                diff = t1 - t2;

            days = (int) (diff / (1000 * 60 * 60 * 24));
        } catch (Exception e) {
            e.printStackTrace();
        }

        return days;
    }

    /**
     * 带符号的天数差：date在现在之前为负数，之后为正数
     *
     * @param date yyyy-MM-dd
     * @return
     */
    public static int daysUntilSigned(String date) {
        if (TextUtils.isEmpty(date))
            return 0;
        Date today = new Date();
        Date specifiedDate;
        int days = 0;
        try {
            specifiedDate = dateFormat.parse(date);
            long t1 = specifiedDate.getTime();
            long t2 = today.getTime();
            // Today's date parses to a midnight already past, and -(int)(10h / 24h) is 0.
            // Yesterday's date at 10:00 gives -(34 / 24) = -1. Tomorrow's date at 10:00 is 14
            // hours ahead and yields 0.
            if (t1 < t2)
                days = -(int) ((t2 - t1) / (1000 * 60 * 60 * 24));
            else
                days = (int) ((t1 - t2) / (1000 * 60 * 60 * 24));
        } catch (Exception e) {
            e.printStackTrace();
        }

        return days;
    }

    /**
     * 返回datetime距离现在的小时数
     *
     * @param datetime
     * @return
     */
    public static int hoursSince(String datetime) {

        Date now = new Date();
        int hours = 0;
        try {
            Date specifiedDateTime = dateTimeFormat.parse(datetime);

            long t1 = specifiedDateTime.getTime();
            long t2 = now.getTime();
            long diff;
            if (t1 < t2)
                diff = t2 - t1;
            else
                diff = t1 - t2;

            // Truncates to whole hours in either direction; a parse failure leaves 0.
            hours = (int) (diff / (1000 * 60 * 60));
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return hours;
    }

    /**
     * 描述样式例如 “几天/几小时/昨天 前发布”
     *
     * @param datetime
     * @return
     */
    public static String describePublishTime(String datetime) {

        String[] descArray = new String[]{"小时前发布", "天前发布", "昨天发布"};
        String resultStr = "";

        // Under 24 hours the hour count is shown, e.g. "5小时前发布"; a parse failure also yields 0
        // here and so "0小时前发布".
        int hourLevel = hoursSince(datetime);
        if (hourLevel < 24) {
            resultStr = hourLevel + descArray[0];
            return resultStr;
        }

        // From 24 hours on, calendar days decide: 1 gives "昨天发布", 2 gives "2天前发布", and any other
        // count returns the input string unchanged.
        int dayLevel = daysSinceDate(datetime);
        if (dayLevel == 1) {
            resultStr = descArray[2];
            return resultStr;
        }
        if (dayLevel == 2) {
            resultStr = dayLevel + descArray[1];
            return resultStr;
        }

        return datetime;
    }

    /**
     * 取date的本月或者下个月
     *
     * @param date
     * @return
     */
    public static Date nextMonthDate(Date date) {

        Calendar calendar = Calendar.getInstance();
        // Keeps the day of month and time of day from date, while the next two lines move its year
        // and month to the current ones.
        calendar.setTime(date);

        Calendar now = Calendar.getInstance();
        calendar.set(Calendar.MONTH, now.get(Calendar.MONTH));
        calendar.set(Calendar.YEAR, now.get(Calendar.YEAR));

        // If that moment has already passed, it moves one month ahead, wrapping December to
        // January of the next year; otherwise it stays in the current month.
        if (calendar.getTimeInMillis() < now.getTimeInMillis()) {
            if (calendar.get(Calendar.MONTH) >= Calendar.DECEMBER) {
                calendar.set(Calendar.MONTH, Calendar.JANUARY);
                calendar.set(Calendar.YEAR, calendar.get(Calendar.YEAR) + 1);
            } else {
                calendar.set(Calendar.MONTH, calendar.get(Calendar.MONTH) + 1);
            }
        }

        return calendar.getTime();
    }

    /**
     * 两个日期按月同步递增，直到开始日期不早于今天，返回今天与递增后结束日期相隔的天数
     *
     * @param beginDatetime yyyy-MM-dd
     * @param endDatetime   yyyy-MM-dd
     * @return
     */
    public static int countDaysAdvancingMonths(String beginDatetime, String endDatetime) {

        int days = 0;

        // A local formatter is built here instead of the shared dateFormat; parsed dates land on
        // local midnight.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        Calendar beginCal = Calendar.getInstance();
        Calendar endCal = Calendar.getInstance();
        // Holds the current moment including the time of day, so a begin equal to today's date
        // still counts as earlier and is advanced once more.
        Calendar today = Calendar.getInstance();

        try {
            beginCal.setTime(sdf.parse(beginDatetime));
            endCal.setTime(sdf.parse(endDatetime));
            // Both calendars move forward one month per pass, keeping their month distance, until
            // begin is no longer before now. A begin already in the future skips the loop.
            while (today.getTimeInMillis() > beginCal.getTimeInMillis()) {
                if (beginCal.get(Calendar.MONTH) >= Calendar.DECEMBER) {
                    beginCal.set(Calendar.MONTH, Calendar.JANUARY);
                    beginCal.set(Calendar.YEAR, beginCal.get(Calendar.YEAR) + 1);
                } else {
                    beginCal.set(Calendar.MONTH, beginCal.get(Calendar.MONTH) + 1);
                }

                if (endCal.get(Calendar.MONTH) >= Calendar.DECEMBER) {
                    endCal.set(Calendar.MONTH, Calendar.JANUARY);
                    endCal.set(Calendar.YEAR, endCal.get(Calendar.YEAR) + 1);
                } else {
                    endCal.set(Calendar.MONTH, endCal.get(Calendar.MONTH) + 1);
                }
            }

            long t1 = today.getTimeInMillis();
            long t2 = endCal.getTimeInMillis();
            long diff;
            if (t1 < t2)
                diff = t2 - t1;
            else
                diff = t1 - t2;

            // Absolute whole days between now and the advanced end; a parse failure returns 0.
            days = (int) (diff / (1000 * 60 * 60 * 24));
        } catch (Exception e) {
            e.printStackTrace();
        }

        return days;
    }

    /**
     * date in the given SimpleDateFormat pattern.
     */
    public static String format(Date date, String pattern) {
        // Builds a fresh formatter on each call, so any pattern can be used.
        return new SimpleDateFormat(pattern).format(date);
    }

    /**
     * yyyy-MM-dd
     */
    public static String format(Date date) {
        return formatDate(date);
    }

    /**
     * text read with the given pattern, or null when it does not fit.
     */
    public static Date parseDate(String text, String pattern) {
        try {
            return new SimpleDateFormat(pattern).parse(text);
        } catch (ParseException e) {
            // Unlike parseDateTime, a failure here is swallowed with no stack trace.
            return null;
        }
    }

    /**
     * 星期一 .. 星期日 for date.
     */
    public static String getWeekDay(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        // DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday), so index 0 is "日". Monday is 2, which
        // is index 1 and gives "星期一".
        return "星期" + "日一二三四五六".charAt(calendar.get(Calendar.DAY_OF_WEEK) - 1);
    }
}
