/*
 * Converts between Date, Joda DateTime, Calendar and formatted strings, and builds the option
 * lists that date and time pickers show. Each list entry is a DatePickerBean holding numeric
 * fields, a display string and a prefix or suffix label. The builders fall into a few groups:
 * plain ranges of years, months, days, hours and minutes; day lists labelled relative to a
 * reference day; lunar month and day lists read from LunarCalendarUtils; and lists cut off at the
 * current moment. The helpers near the end share the static calendar and defaultFormat instances
 * and overwrite their state on each call, so each call sets the time or pattern before reading.
 * Several builders read the clock themselves, so their output depends on when they are called.
 */
package com.calvovo.smarttool.utils;

import android.text.TextUtils;

import com.calvovo.library.util.LogUtils;
import com.calvovo.smarttool.model.DatePickerBean;
import com.necer.ncalendar.utils.LunarCalendarUtils;
import com.necer.ncalendar.model.Lunar;
import com.necer.ncalendar.model.Solar;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.joda.time.DateTime;

public class DateUtils {
    

    //    获取小时
    public static int getHour(Date endDate) {
        // Calendar.getInstance uses the default time zone, so the hour is local time in the 0 to
        // 23 range of HOUR_OF_DAY.
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(endDate);
        return calendar.get(Calendar.HOUR_OF_DAY);
    }

    //    获取分钟
    public static int getMinute(Date endDate) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(endDate);
        return calendar.get(Calendar.MINUTE);
    }

    /**
     * Zero and negative values give a single "0" rather than "00". Values 1 to 9 gain a leading
     * zero, so 7 gives "07", and values of 10 or more are printed as they are, so 125 stays "125".
     */
    public static String formatTwoDigits(int s){
        String ms="0";
        if (s<=0){
            ms="0";
        }else if (s<10){
            ms="0"+s;
        }else {
            ms=String.valueOf(s);
        }
        return ms;
    }

    /**
     * Matches formatTwoDigits except that zero and negatives give "00", so 0 renders as "00" and 7
     * as "07".
     */
    public static String formatTwoDigitsMinZero(int s){
        String ms="00";
        if (s<=0){
            ms="00";
        }else if (s<10){
            ms="0"+s;
        }else {
            ms=String.valueOf(s);
        }
        return ms;
    }
    
    /**
     * Shared formatter used by formatDateTime; parseDateTime builds its own instance with the same
     * pattern instead.
     */
    private static SimpleDateFormat dateTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    
    /**
     * Returns Calendar's numbering, 1 for Sunday to 7 for Saturday, unlike the Monday-first Joda
     * values used by the list builders below.
     */
    public static int getDayOfWeek(Date date) {
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        return c.get(Calendar.DAY_OF_WEEK);
    }

    /**
     * A null date means the current moment. DAY_OF_WEEK runs from 1 for Sunday, so stepping back
     * DAY_OF_WEEK - 1 days lands on the Sunday of the same week: a Wednesday (4) moves back 3 days
     * and a Sunday stays put. The time of day is kept.
     */
    public static Date getWeekStart(Date date) {
        date=date == null ? new Date() : date;
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        c.add(Calendar.DATE, -c.get(Calendar.DAY_OF_WEEK) + 1);
        return c.getTime();
    }

    /**
     * Returns null when the text does not match yyyy-MM-dd HH:mm:ss; the exception is printed and
     * swallowed, so callers must check for null.
     */
    public static Date parseDateTime(String d) {
        Date result = null;
        SimpleDateFormat sim_date_time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try {
            result=sim_date_time.parse(d);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Takes a bare yyyy-MM-dd string and appends midnight so that parseDateTime accepts it, then
     * returns that week's Sunday in the same format. Text that does not parse gives null, which
     * getWeekStart replaces with the current date.
     */
    public static String getWeekStartDate(String d) {
        Date temp=getWeekStart(parseDateTime(d + " 00:00:00"));
        return formatDate(temp,"yyyy-MM-dd");
    }

    /**
     * Digits are not pattern letters, so the pattern embeds a literal 00:00:00. The
     * format-then-parse round trip therefore yields midnight of the same day with milliseconds
     * dropped. A null date formats to "", which fails to parse and gives null.
     */
    public static Date getDayStart(Date date) {
        return parseDateTime(formatDate(date, "yyyy-MM-dd 00:00:00"));
    }

    /**
     * Same round trip with a literal 23:59:59, so the result is the last whole second of the day
     * with milliseconds zero; null input gives null.
     */
    public static Date getDayEnd(Date date) {
        return parseDateTime(formatDate(date, "yyyy-MM-dd 23:59:59"));
    }

    /**
     * There is no null check here, unlike formatDate; any exception thrown while formatting is
     * printed and null is returned.
     */
    public static String formatDateTime(Date date) {
        String dateString = null;
        try {
            dateString = dateTimeFormat.format(date);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return dateString;
    }

    /**
     * A null date returns the empty string, while a pattern that SimpleDateFormat rejects is
     * caught, printed and yields null. The default locale is used.
     */
    public static String formatDate(Date date, String regx) {
        if (date == null) {
            return "";
        }
        String dateString = null;
        try {
            dateString = new SimpleDateFormat(regx).format(date);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return dateString;
    }

    /**
     * Same as formatDate but with an explicit locale, which decides localized text such as month
     * and weekday names.
     */
    public static String formatDateWithLocale(Date date, String regx,Locale locale) {
        if (date == null) {
            return "";
        }
        String dateString = null;
        try {
            dateString = new SimpleDateFormat(regx,locale).format(date);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return dateString;
    }


    /**
     * Fixed-pattern formatters bound to Locale.CHINA. The public ones are shared instances that
     * callers can hand to formatMillis and parseWith.
     */
    private static final SimpleDateFormat plainDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
    public static final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
    public static final SimpleDateFormat dotDateTimeFormat = new SimpleDateFormat("yyyy.MM.dd HH:mm", Locale.CHINA);
    public static final SimpleDateFormat chineseDateTimeFormat = new SimpleDateFormat("yyyy年MM月dd日 HH:mm", Locale.CHINA);
    public static final SimpleDateFormat chineseDateFormat = new SimpleDateFormat("yyyy年MM月dd日", Locale.CHINA);
    public static final SimpleDateFormat spacedDateTimeFormat = new SimpleDateFormat("yyyy-MM-dd   HH:mm", Locale.CHINA);
    public static final SimpleDateFormat dotSpacedDateTimeFormat = new SimpleDateFormat("yyyy.MM.dd   HH:mm", Locale.CHINA);

    /**
     * Monday-first weekday characters, so index 0 is Monday and 6 is Sunday, matching Joda's
     * getDayOfWeek() - 1 (Monday 1 to Sunday 7). The same array is indexed by WEEK_OF_MONTH - 1 in
     * getWeekOfMonthCn.
     */
    public static final String[] weekNamesCn = {"一", "二", "三", "四", "五", "六", "日"};
    /**
     * Sunday-first order, matching Calendar.DAY_OF_WEEK - 1 (Sunday 1 to Saturday 7).
     */
    public static final String[] weekNamesSundayFirst = {"日", "一", "二", "三", "四", "五", "六"};

    /**
     * month is 1-based here and is shifted to Calendar's 0-based month; offset is the day of the
     * month. The result uses Calendar's numbering, 1 for Sunday to 7 for Saturday, and the fields
     * not set keep the current time of day.
     */
    public static int getWeekdayOf(int year, int month, int offset) // 获取指定年份，月，日是
                                                                    // 星期
    {
        int week = 1;
        Calendar calendar = Calendar.getInstance();
        calendar.set(year, month - 1, offset);
        week = calendar.get(Calendar.DAY_OF_WEEK);
        return week;
    }

    // 获得指定日期的月份
    public static int getMonth(Date date) {
        // Calendar.MONTH is 0-based, so one is added: January gives 1 and December gives 12.
        int month = 1;
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        month = c.get(Calendar.MONTH) + 1;
        return month;
    }

    public static int getDayOfMonth(Date date) {
        int day = 1;
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        day = c.get(Calendar.DATE);
        return day;
    }

    /** 当前日期是这个月第几个星期 */
    public static String getWeekOfMonthCn(Date date) {
        // WEEK_OF_MONTH counts the first week as 1, so subtracting one maps it onto weekNamesCn
        // starting at the first entry.
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        return weekNamesCn[calendar.get(Calendar.WEEK_OF_MONTH) - 1];
    }

    /**
     * Entry m is returned for days of 0-based month m that fall on or after zodiacBoundaryDays[m];
     * earlier days take entry m - 1.
     */
    private static final String[] zodiacSigns = {"水瓶座", "双鱼座", "白羊座", "金牛座",
            "双子座", "巨蟹座", "狮子座", "处女座", "天秤座", "天蝎座", "射手座", "魔羯座"};
    /**
     * For each 0-based month, the day of the month from which that month's own entry in
     * zodiacSigns applies.
     */
    private static final int[] zodiacBoundaryDays = {
            20, 19, 21, 20, 21, 22, 23, 23, 23, 24, 23, 22};
    private static final String[] earthlyBranches = { "子", "丑", "寅", "卯", "辰", "巳", "午", "未", "申", "酉",
            "戌", "亥" };
    private static final String[] heavenlyStems = { "甲", "乙", "丙", "丁", "戊", "己", "庚", "辛", "壬", "癸" };
    private static final String[] chineseNumbers = { "一", "二", "三", "四", "五", "六", "七", "八",
            "九", "十", "十一", "十二" };

    /**
     * m is a 0-based month from 0 to 11, since it indexes the 12-entry arrays directly. Example: m
     * = 0 and d = 25 is on or after the boundary 20, so entry 0 is returned. With m = 0 and d = 10
     * the index becomes -1 and wraps to zodiacSigns[11].
     */
    public static String getZodiac(int m, int d) {
        int index = m;
        if (d < zodiacBoundaryDays[m]) {
            index = index - 1;
        }
        if (index >= 0) {
            return zodiacSigns[index];
        }
        return zodiacSigns[11];
    }

    /**
     * Both cycles are aligned so that year 4 maps to index 0 in each array: year 64 gives (60 %
     * 10, 60 % 12) = (0, 0), the first stem and the first branch. A year below 4 gives a negative
     * remainder, so year must be at least 4.
     */
    public static String getGanZhiYear(int year) {
        return heavenlyStems[(year - 4) % 10] + earthlyBranches[(year - 4) % 12];
    }

    /**
     * Returns "" outside 1 to 12; otherwise the 1-based month picks from chineseNumbers.
     */
    public static String getChineseMonth(int m) {
        if (m < 1 || m > chineseNumbers.length) {
            return "";
        }
        return chineseNumbers[m - 1];
    }

    /**
     * Builds the numeral from a tens prefix plus a units part. 10, 20 and 30 have fixed strings;
     * other values take the unit with d % 10 and shift it to the 0-based chineseNumbers. Example:
     * 23 gives "二十" followed by chineseNumbers[2]. Values above 31 return "".
     */
    public static String getChineseDay(int d) {
        if (d < 0 || d > 31) {
            return "";
        }
        if (d < 10) { // 一到九
            return chineseNumbers[d - 1];
        } else if (d == 10) { // 十
            return "十";
        } else if (d < 20) { // 十一到十九
            return "十" + chineseNumbers[(d % 10) - 1];
        } else if (d == 20) { // 二十
            return "二十";
        } else if (d < 30) { // 二十一到二十九
            return "二十" + chineseNumbers[(d % 10) - 1];
        } else if (d == 30) {
            return "三十";
        } else {
            // 31,三十一
            return "三十" + chineseNumbers[(d % 10) - 1];
        }
    }

    /**
     * month is Calendar's 0-based month, so 0 means January. The day count comes from
     * getActualMaximum, which accounts for leap years, and format switches on two-digit padding
     * through padZero.
     */
    public static ArrayList<DatePickerBean> buildDayList(int year, int month, boolean format) {

        ArrayList<DatePickerBean> result = new ArrayList<>();
        Calendar calendar = Calendar.getInstance(Locale.CHINA);
        calendar.set(year, month, 1);
        int maxDate = calendar.getActualMaximum(Calendar.DATE);
        for (int i = 1; i <= maxDate; i++) {
            DatePickerBean datePickerBean = new DatePickerBean();
            datePickerBean.setIntValue(i);
            datePickerBean.setStrValue(format ? padZero(i) : String.valueOf(i));
            datePickerBean.setSuffix("日");
            result.add(datePickerBean);
        }

        return result;
    }
    /**
     * Twenty-four entries, one for each hour from 0 to 23. format pads with padZero and suffix
     * adds the hour character.
     */
    public static ArrayList<DatePickerBean> buildHourList(boolean format,boolean suffix) {

        ArrayList<DatePickerBean> result = new ArrayList<>();
        for (int i = 0; i <=23; i++) {
            DatePickerBean datePickerBean = new DatePickerBean();
            datePickerBean.setHour(i);
            datePickerBean.setIntValue(i);
            datePickerBean.setStrValue(format ? padZero(i) : String.valueOf(i));
            datePickerBean.setSuffix(suffix ? "时" : "");
            result.add(datePickerBean);
        }

        return result;
    }
    /**
     * Sixty entries, one for each minute from 0 to 59 in steps of one, unlike buildMinuteListFrom,
     * which steps by five.
     */
    public static ArrayList<DatePickerBean> buildMinuteList(boolean format,boolean suffix) {

        ArrayList<DatePickerBean> result = new ArrayList<>();
        for (int i = 0; i <=59; i++) {
            DatePickerBean datePickerBean = new DatePickerBean();
            datePickerBean.setMinute(i);
            datePickerBean.setIntValue(i);
            datePickerBean.setStrValue(format ? padZero(i) : String.valueOf(i));
            datePickerBean.setSuffix(suffix ? "分" : "");
            result.add(datePickerBean);
        }

        return result;
    }


    /**
     * Twelve entries for months 1 to 12, each carrying the month suffix.
     */
    public static ArrayList<DatePickerBean> buildMonthList( boolean format) {

        ArrayList<DatePickerBean> result = new ArrayList<>();
        for (int i = 1; i < 13; i++) {
            DatePickerBean datepickerBean = new DatePickerBean();
            datepickerBean.setIntValue(i);
            datepickerBean.setStrValue(format ? padZero(i) : String.valueOf(i));
            datepickerBean.setSuffix("月");
            result.add(datepickerBean);
        }

        return result;
    }

    /**
     * With after false, counts down from start's year for years entries and skips any year below
     * zero; with after true, counts up. Example: start year Y and years 3 give Y, Y-1, Y-2 or Y,
     * Y+1, Y+2.
     */
    public static ArrayList<DatePickerBean> buildYearList(DateTime start, int years, boolean after) {


        ArrayList<DatePickerBean> result = new ArrayList<>();

        if (!after) {
            for (int i = start.getYear(); i > start.getYear() - years; i--) {
                if (i >= 0) {
                    DatePickerBean datepickerBean = new DatePickerBean();
                    datepickerBean.setIntValue(i);
                    datepickerBean.setStrValue(String.valueOf(i));
                    datepickerBean.setSuffix("年");
                    result.add(datepickerBean);
                }
            }
        }else {
            for (int i = start.getYear(); i < start.getYear() + years; i++) {
                DatePickerBean datepickerBean = new DatePickerBean();
                datepickerBean.setIntValue(i);
                datepickerBean.setStrValue(String.valueOf(i));
                datepickerBean.setSuffix("年");
                result.add(datepickerBean);
            }
        }

        return result;
    }

    /**
     * Pads values below 10 with one zero, so 5 gives "05" and 12 stays "12".
     */
    public static String padZero(int i) {
        return i < 10 ? "0" + i : "" + i;
    }

    // 13 位毫秒时间戳转为秒，其余原样返回
    public static long normalizeToSeconds(long timestamp) {
        long result=timestamp;
        // Only values with exactly 13 decimal digits are divided by 1000: 1234567890123 becomes
        // 1234567890. Values with any other digit count, including 10-digit second values, pass
        // through unchanged.
        int length =String.valueOf(timestamp).length();
        if (length==13){
            result=timestamp/1000;
        }
        
        return result;
    }

    /**
     * Lists each day from start for one month, then the 1st of each later month in start's year.
     * Days are labelled relative to start.
     */
    public static ArrayList<DatePickerBean> buildDateList(DateTime start) {

        DateTime day = new DateTime(start.getMillis());
        DateTime end = day.plusMonths(1);
        // The millisecond span is divided by one day and then rounded, so a 23-hour or 25-hour day
        // in the span still counts as one. A start on the 15th of a 31-day month reaches the 15th
        // of the next month, giving a count of 31.
        int count = (int) Math.round((end.getMillis() - start.getMillis()) /
                (24 * 60 * 60 * 1000.0));
        // m + (5 - m % 5) rounds the minute up to the next multiple of five, and it always moves
        // forward even when the minute is already a multiple. The sum exceeds 55 only for minutes
        // 55 to 59, when the next 5-minute slot falls in the next hour, and one fewer day is then
        // listed.
        boolean addOne = start.getMinuteOfHour() + (5 - start.getMinuteOfHour() % 5) > 55;
        ArrayList<DatePickerBean> result = new ArrayList<>();

        // Runs count + 1 times, or count times when addOne is set, so in the normal case both
        // start's day and the same day of the next month are listed.
        for (int i = 0; i <= count-(addOne ? 1 : 0); i++) {

            DatePickerBean datepickerBean = new DatePickerBean();
            datepickerBean.setStrValue(padZero(day.getMonthOfYear()) + "月" + padZero(day.getDayOfMonth()) + "日");
            datepickerBean.setMonth(day.getMonthOfYear());
            datepickerBean.setDay(day.getDayOfMonth());
            // day is start plus whole days at the same time of day, so these exact millisecond
            // comparisons match start itself and the days offset from it.
            if (day.getMillis() == start.plusDays(-1).getMillis()) {
                datepickerBean.setSuffix(" 昨天");
            } else if (day.getMillis() == start.plusDays(-2).getMillis()) {
                datepickerBean.setSuffix(" 前天");
            } else if (day.getMillis() == start.getMillis()) {
                datepickerBean.setSuffix("今天");
                datepickerBean.setToday(true);
            } else if (day.getMillis() == start.plusDays(1).getMillis()) {
                datepickerBean.setSuffix(" 明天");
            } else if (day.getMillis() == start.plusDays(2).getMillis()) {
                datepickerBean.setSuffix(" 后天");
            } else {

                // Joda's getDayOfWeek() runs from Monday 1 to Sunday 7, which lines up with the
                // Monday-first weekNamesCn after subtracting one.
                datepickerBean.setSuffix(" " + "周" + weekNamesCn[day.getDayOfWeek() - 1]);
            }
            result.add(datepickerBean);
            day = day.plusDays(1);

        }
        // 之后本年内每月 1 号
        day = day.plusMonths(1).withDayOfMonth(1);

        // Before this loop day is already one past the last listed day and has been moved a
        // further month forward to the 1st. Example: a start on the 15th lists through the 15th of
        // the next month, day becomes the 16th, and the loop resumes at the 1st of the month after
        // that. The loop stops when the month rolls past December, so a start late in the year can
        // leave no such entries.
        while (day.getYear()==start.getYear()){
            DatePickerBean datepickerBean = new DatePickerBean();
            datepickerBean.setStrValue(padZero(day.getMonthOfYear()) + "月" + padZero(1) + "日");
            datepickerBean.setMonth(day.getMonthOfYear());
            datepickerBean.setDay(1);
            datepickerBean.setSuffix(" 周" + weekNamesCn[day.getDayOfWeek() - 1]);
            result.add(datepickerBean);
            day=day.plusMonths(1).withDayOfMonth(1);
        }

        return result;
    }
    /**
     * Hours start at the reference hour on start's own month and day, and at 0 on any other day;
     * the year is not compared.
     */
    public static ArrayList<DatePickerBean> buildHourListFrom(DateTime start ,int month,int day) {

        int hour=0;
        if (start.getMonthOfYear()==month&&start.getDayOfMonth()==day){
            hour=start.getHourOfDay();
        }else {
            hour=0;
        }
        // Same rounding test as in buildDateList, applied on the start day only. From minute 55 on,
        // the next 5-minute slot falls in the next hour, so the list starts one hour later.
        boolean addOne = start.getMonthOfYear()==month&&start.getDayOfMonth()==day&&start.getMinuteOfHour() + (5 - start.getMinuteOfHour() % 5) > 55;
        int first = hour +(addOne ? 1 : 0);


        ArrayList<DatePickerBean> result = new ArrayList<>();

        // When the rounding pushes the first hour past 23 (a start at 23:55 or later), the list
        // restarts at 0 and covers the whole day. Example: a start at 23:57 gives first = 24, so
        // the hours run from 0 to 23.
        for (int i = first < 24 ? first : 0; i <24; i++) {

            DatePickerBean datepickerBean = new DatePickerBean();
            datepickerBean.setIntValue(i);
            datepickerBean.setHour(i);
            datepickerBean.setStrValue(padZero(i));
            result.add(datepickerBean);


        }



        return result;
    }
    /**
     * Minutes are listed in 5-minute steps from the rounded reference minute when month, day and
     * hour all match start, and from 0 otherwise; the year is not compared.
     */
    public static ArrayList<DatePickerBean> buildMinuteListFrom(DateTime start ,int month,int day ,int hour) {

        int minute=0;
        if (start.getMonthOfYear()==month&&start.getDayOfMonth()==day&&start.getHourOfDay()==hour){
            minute=start.getMinuteOfHour();
        }else {
            minute=0;
        }
        // 向上取整到 5 分钟
        minute= minute==0?minute:minute + (5 - minute % 5);


        ArrayList<DatePickerBean> result = new ArrayList<>();

        // A nonzero minute that is already a multiple of five still moves to the next slot, so 10
        // becomes 15, while 37 becomes 40. Above 55 the rounded value is 60, and the list restarts
        // at 0 with all twelve slots.
        for (int i = minute <= 55 ? minute : 0 ; i <60; i+=5) {

            DatePickerBean datepickerBean = new DatePickerBean();
            datepickerBean.setIntValue(i);
            datepickerBean.setMinute(i);
            datepickerBean.setStrValue(padZero(i));
            result.add(datepickerBean);


        }




        return result;
    }
    /**
     * Covers Jan 1 of start's year through Dec 31 of the following year, one entry per day, or
     * roughly two years in all.
     */
    public static ArrayList<DatePickerBean> buildDateRangeOfYear(DateTime start ) {

        DateTime startMilliss = start.withMonthOfYear(1).withDayOfMonth(1).withTimeAtStartOfDay();
        DateTime endMilliss = start.plusYears(1).withMonthOfYear(12).withDayOfMonth(31).withTimeAtStartOfDay();
        // All loop dates fall at the start of a day, so truncating start here is what lets the
        // exact millisecond comparisons below match.
        start = start.withTimeAtStartOfDay();

        ArrayList<DatePickerBean> result = new ArrayList<>();
        // Runs day by day with both ends included. Labels are relative to start's day.
        while (startMilliss.getMillis() <= endMilliss.getMillis()){

            DatePickerBean datepickerBean = new DatePickerBean();
            datepickerBean.setStrValue(padZero(startMilliss.getMonthOfYear()) + "月" + padZero(startMilliss.getDayOfMonth()) + "日");
            datepickerBean.setYear(startMilliss.getYear());
            datepickerBean.setMonth(startMilliss.getMonthOfYear());
            datepickerBean.setDay(startMilliss.getDayOfMonth());
            if (startMilliss.getMillis() == start.plusDays(-1).getMillis()) {
                datepickerBean.setSuffix(" 昨天");
            } else if (startMilliss.getMillis() == start.plusDays(-2).getMillis()) {
                datepickerBean.setSuffix(" 前天");
            } else if (startMilliss.getMillis() == start.getMillis()) {
                datepickerBean.setSuffix("今天");
                datepickerBean.setToday(true);
            } else if (startMilliss.getMillis() == start.plusDays(1).getMillis()) {
                datepickerBean.setSuffix(" 明天");
            } else if (startMilliss.getMillis() == start.plusDays(2).getMillis()) {
                datepickerBean.setSuffix(" 后天");
            } else {

                datepickerBean.setSuffix(" 周" + weekNamesCn[startMilliss.getDayOfWeek() - 1]);
            }
            result.add(datepickerBean);
            startMilliss = startMilliss.plusDays(1);

        }
        return result;
    }
    /**
     * Lists from start's day up to end. A null end means Dec 31 of the year after start. end is
     * used as given, including its time of day.
     */
    public static ArrayList<DatePickerBean> buildDateRange(DateTime start ,DateTime end) {

        DateTime startMilliss = start.withTimeAtStartOfDay();
        DateTime endMilliss =  start.plusYears(1).withMonthOfYear(12).withDayOfMonth(31).withTimeAtStartOfDay();
        if (end!=null)endMilliss = end;

        ArrayList<DatePickerBean> result = new ArrayList<>();
        while (startMilliss.getMillis() <= endMilliss.getMillis()){

            DatePickerBean datepickerBean = new DatePickerBean();
            datepickerBean.setStrValue(padZero(startMilliss.getMonthOfYear()) + "月" + padZero(startMilliss.getDayOfMonth()) + "日");
            datepickerBean.setYear(startMilliss.getYear());
            datepickerBean.setMonth(startMilliss.getMonthOfYear());
            datepickerBean.setDay(startMilliss.getDayOfMonth());
            LogUtils.Logger.log("date","date : "+startMilliss.toString("yyyy-MM-dd"));
            // These comparisons use start as passed, not its midnight, so a label matches a loop
            // entry only when start already falls at the start of a day.
            if (startMilliss.getMillis() == start.plusDays(-1).getMillis()) {
                datepickerBean.setSuffix(" 昨天");
            } else if (startMilliss.getMillis() == start.plusDays(-2).getMillis()) {
                datepickerBean.setSuffix(" 前天");
            } else if (startMilliss.getMillis() == start.getMillis()) {
                datepickerBean.setSuffix("今天");
                datepickerBean.setToday(true);
            } else if (startMilliss.getMillis() == start.plusDays(1).getMillis()) {
                datepickerBean.setSuffix(" 明天");
            } else if (startMilliss.getMillis() == start.plusDays(2).getMillis()) {
                datepickerBean.setSuffix(" 后天");
            } else {

                datepickerBean.setSuffix(" 周" + weekNamesCn[startMilliss.getDayOfWeek() - 1]);
            }
            result.add(datepickerBean);
            startMilliss = startMilliss.plusDays(1);

        }
        return result;
    }
    /**
     * Runs from Jan 1 of start's year to Dec 31 of end's year. end keeps its time of day, and
     * since each listed day is at midnight, that final day is still included.
     */
    public static ArrayList<DatePickerBean> buildDateRangeBetween(DateTime start  ,DateTime end) {

        DateTime startMilliss = start.withMonthOfYear(1).withDayOfMonth(1).withTimeAtStartOfDay();
        DateTime endMilliss =  end.withMonthOfYear(12).withDayOfMonth(31);

        ArrayList<DatePickerBean> result = new ArrayList<>();
        while (startMilliss.getMillis() <= endMilliss.getMillis()){

            DatePickerBean datepickerBean = new DatePickerBean();
            datepickerBean.setStrValue(padZero(startMilliss.getMonthOfYear()) + "月" + padZero(startMilliss.getDayOfMonth()) + "日");
            datepickerBean.setYear(startMilliss.getYear());
            datepickerBean.setMonth(startMilliss.getMonthOfYear());
            datepickerBean.setDay(startMilliss.getDayOfMonth());
            LogUtils.Logger.log("date","date : "+startMilliss.toString("yyyy-MM-dd"));
            // Labels here are relative to the start of today at each check, not to start or end.
            if (startMilliss.getMillis() == DateTime.now().withTimeAtStartOfDay().plusDays(-1).getMillis()) {
                datepickerBean.setSuffix(" 昨天");
            } else if (startMilliss.getMillis() == DateTime.now().withTimeAtStartOfDay().plusDays(-2).getMillis()) {
                datepickerBean.setSuffix(" 前天");
            } else if (startMilliss.getMillis() == DateTime.now().withTimeAtStartOfDay().getMillis()) {
                datepickerBean.setSuffix("今天");
                datepickerBean.setToday(true);
            } else if (startMilliss.getMillis() == DateTime.now().withTimeAtStartOfDay().plusDays(1).getMillis()) {
                datepickerBean.setSuffix(" 明天");
            } else if (startMilliss.getMillis() == DateTime.now().withTimeAtStartOfDay().plusDays(2).getMillis()) {
                datepickerBean.setSuffix(" 后天");
            } else {

                datepickerBean.setSuffix(" 周" + weekNamesCn[startMilliss.getDayOfWeek() - 1]);
            }
            result.add(datepickerBean);
            startMilliss = startMilliss.plusDays(1);

        }
        return result;
    }

    /**
     * Lists every day from the date set by withDate(2000, 1, 1), which keeps the current time of
     * day from new DateTime(), through Dec 31 of the year after now.
     */
    public static ArrayList<DatePickerBean> buildYearRangeList(DateTime now) {
        DateTime start = new DateTime().withDate(2000,1,1);
        DateTime end = now.plusYears(1).withMonthOfYear(12).withDayOfMonth(31);

        ArrayList<DatePickerBean> result = new ArrayList<>();

        // Only years are compared, so the loop ends after the last day of end's year.
        while (start.getYear()<=end.getYear()){
            DatePickerBean datepickerBean = new DatePickerBean();
            datepickerBean.setStrValue(padZero(start.getMonthOfYear()) + "月" + padZero(start.getDayOfMonth()) + "日");
            datepickerBean.setMonth(start.getMonthOfYear());
            datepickerBean.setDay(start.getDayOfMonth());
            // Labels here are relative to end, the last day of the range, and are compared to the
            // millisecond, so they match only where start and end share the same time of day.
            if (start.getMillis() == end.plusDays(-1).getMillis()) {
                datepickerBean.setSuffix(" 昨天");
            } else if (start.getMillis() == end.getMillis()) {
                datepickerBean.setSuffix("今天");
                datepickerBean.setToday(true);
            } else if (start.getMillis() == end.plusDays(1).getMillis()) {
                datepickerBean.setSuffix(" 明天");
            } else if (start.getMillis() == end.plusDays(2).getMillis()) {
                datepickerBean.setSuffix(" 后天");
            } else {

                datepickerBean.setSuffix(" 周" + weekNamesCn[start.getDayOfWeek() - 1]);
            }
            result.add(datepickerBean);
            start = start.plusDays(1);

        }

        return result;
    }

    /**
     * Lists each day at midnight from tomorrow through Dec 31 of the year after now. ind counts
     * the entries from 0.
     */
    public static ArrayList<DatePickerBean> buildYearDateList(DateTime now) {
        int ind=0;
       DateTime startMilliss = now.withTimeAtStartOfDay().plusDays(1);
        DateTime endMilis =  now.plusYears(1).withMonthOfYear(12).withDayOfMonth(31).withTimeAtStartOfDay();

        ArrayList<DatePickerBean> result = new ArrayList<>();

        while (endMilis.getYear() >= startMilliss.getYear()){
            DatePickerBean datepickerBean = new DatePickerBean();

            datepickerBean.setYear(startMilliss.getYear());
            datepickerBean.setMonth(startMilliss.getMonthOfYear());
            datepickerBean.setDay(startMilliss.getDayOfMonth());
            // Within the final year, Jan 1 gets the year in front of its month and day; every
            // other entry shows only month and day.
            if (endMilis.getYear() == startMilliss.getYear()) {
                if (startMilliss.getDayOfMonth() == 1&&startMilliss.getMonthOfYear()==1) {
                    datepickerBean.setStrValue(startMilliss.getYear()+"年"+padZero(startMilliss.getMonthOfYear()) + "月" + padZero(startMilliss.getDayOfMonth()) + "日");
                }else {
                    datepickerBean.setStrValue(padZero(startMilliss.getMonthOfYear()) + "月" + padZero(startMilliss.getDayOfMonth()) + "日");
                }
            }else {
                datepickerBean.setStrValue(padZero(startMilliss.getMonthOfYear()) + "月" + padZero(startMilliss.getDayOfMonth()) + "日");
            }

            if (startMilliss.getMillis() == now.withTimeAtStartOfDay().getMillis()) {
                datepickerBean.setSuffix(" 今天");
            } else if (startMilliss.getMillis() == now.plusDays(1).withTimeAtStartOfDay().getMillis()) {
                datepickerBean.setSuffix(" 明天");
            } else if (startMilliss.getMillis() == now.plusDays(2).withTimeAtStartOfDay().getMillis()) {
                datepickerBean.setSuffix(" 后天");
            } else {
                // ind is the entry's position from 0, so tomorrow is index 0 and the day after is
                // index 1. The first plain label therefore falls on the third entry and reads "
                // 2天".
                datepickerBean.setSuffix(" " +ind+"天");
            }
            result.add(datepickerBean);
            startMilliss = startMilliss.plusDays(1);
            ind++;

        }
        return result;
    }

    /**
     * chose is the first year, and -1 means 100 years before start's year. The exclusive end is
     * start's year + 1 when choseStart is set, otherwise year + 2 when choseEnd is set, otherwise
     * year + 100. Example: chose -1 with choseStart and start year Y lists Y - 100 through Y,
     * which is 101 entries. Each entry shows the stem-branch name as its prefix and the year
     * number in parentheses.
     */
    public static ArrayList<DatePickerBean> buildZodiacYearList(DateTime start,boolean choseStart,boolean choseEnd, int chose) {

        ArrayList<DatePickerBean> result = new ArrayList<>();

        int it = 0;
        int end = 100;
        if (chose == -1) {
            chose = start.getYear() - end;
        }

        it = chose;
        end = choseStart ? start.getYear() + 1 : choseEnd?start.getYear() + 2 : end + start.getYear();
        while (it < end) {

            DatePickerBean datepickerBean = new DatePickerBean();
            datepickerBean.setYear(it);
            datepickerBean.setPrefix(getGanZhiYear(it) + "年(");
            datepickerBean.setStrValue(String.valueOf(it));
            datepickerBean.setSuffix(")");

            result.add(datepickerBean);
            it++;


        }
        return result;
    }
    /**
     * Pairs LunarCalendarUtils' month numbers and month names for year, index by index, into
     * beans.
     */
    public static ArrayList<DatePickerBean> buildLunarMonthList(int year) {

        ArrayList<DatePickerBean> result = new ArrayList<>();

        List<Integer> integers = LunarCalendarUtils.getMonths(year);
        List<String> strings = LunarCalendarUtils.getMonthNames(year);
        // integers and strings are read with the same index, so getMonths(year) and getMonthNames(year) must have
        // equal length.
        for (int i=0;i<integers.size();i++) {
            DatePickerBean datepickerBean = new DatePickerBean();
            datepickerBean.setMonth(integers.get(i));
            datepickerBean.setStrValue(strings.get(i));
            result.add(datepickerBean);
        }

        return result;
    }
    /**
     * Works like buildLunarMonthList, but when greaterNow is set and year is the current lunar
     * year, the months after the current lunar month are removed. The current lunar date comes
     * from today's solar date through solarToLunar.
     */
    public static ArrayList<DatePickerBean> buildLunarMonthListFor(int year,boolean greaterNow) {

        ArrayList<DatePickerBean> result = new ArrayList<>();

        List<Integer> integers = LunarCalendarUtils.getMonths(year);
        List<String> strings = LunarCalendarUtils.getMonthNames(year);
        DateTime now=new DateTime(System.currentTimeMillis());
        Lunar lunar = LunarCalendarUtils.solarToLunar(new Solar(now.getYear(), now.getMonthOfYear(), now.getDayOfMonth()));
        if (year==lunar.getLunarYear()&&greaterNow) {
            int i =0;
            // A leap month is looked up by its negated month number, so getMonths is expected to
            // list leap months as negative values.
            if (lunar.isLeap()) {
                i =integers.indexOf(-lunar.getLunarMonth());
            }else {
                i =integers.indexOf(lunar.getLunarMonth());
            }
            // 删除当前农历月之后的所有月份
            for (i = i+1; i < integers.size(); i--) {
                integers.remove(i);
                strings.remove(i);
                i++;
            }
        }
        for (int i=0;i<integers.size();i++) {
            DatePickerBean datepickerBean = new DatePickerBean();
            datepickerBean.setMonth(integers.get(i));
            datepickerBean.setStrValue(strings.get(i));
            result.add(datepickerBean);
        }

        return result;
    }

    /**
     * One entry for each name in LunarCalendarUtils.MONTH_NAMES, without regard to any year.
     */
    public static ArrayList<DatePickerBean> buildLunarMonths() {

        ArrayList<DatePickerBean> result = new ArrayList<>();

        for (int i = 0; i < LunarCalendarUtils.MONTH_NAMES.length; i++) {
            DatePickerBean datepickerBean = new DatePickerBean();
            // Month numbers are the 1-based positions in LunarCalendarUtils.MONTH_NAMES.
            datepickerBean.setMonth(i+1);
            datepickerBean.setStrValue(LunarCalendarUtils.MONTH_NAMES[i]);
            result.add(datepickerBean);
        }

        return result;
    }

    public static ArrayList<DatePickerBean> buildLunarDays(int year,int month,boolean leap) {

        ArrayList<DatePickerBean> result = new ArrayList<>();

        // The count comes from LunarCalendarUtils.daysInMonth for year, month and leap. Entries
        // run from day 1 to that count and take their text from getDayName.
        int dayCount = LunarCalendarUtils.daysInMonth(year, month, leap);
        for (int i = 0; i < dayCount; i++) {
            DatePickerBean datepickerBean = new DatePickerBean();
            datepickerBean.setDay(i+1);
            datepickerBean.setStrValue(LunarCalendarUtils.getDayName(i+1));
            result.add(datepickerBean);
        }

        return result;
    }
    public static ArrayList<DatePickerBean> buildLunarDaysWithToday(int year,int month,boolean leap,boolean today) {

        ArrayList<DatePickerBean> result = new ArrayList<>();

        int dayCount = LunarCalendarUtils.daysInMonth(year, month, leap);
        DateTime now=new DateTime(System.currentTimeMillis());
        Lunar lunar = LunarCalendarUtils.solarToLunar(new Solar(now.getYear(), now.getMonthOfYear(), now.getDayOfMonth()));
        // When today is set and year and month equal today's lunar year and month, the list stops
        // at today's lunar day, so a lunar day of 12 gives 12 entries. The leap flag is not
        // compared here.
        if (lunar.getLunarYear()==year&&lunar.getLunarMonth()==month&&today) {
            dayCount = lunar.getLunarDay();
        }
        for (int i = 0; i < dayCount; i++) {
            DatePickerBean datepickerBean = new DatePickerBean();
            datepickerBean.setDay(i+1);
            datepickerBean.setStrValue(LunarCalendarUtils.getDayName(i+1));
            result.add(datepickerBean);
        }

        return result;
    }
    /**
     * Always returns 30 entries for days 1 to 30, without regard to year or month.
     */
    public static ArrayList<DatePickerBean> buildLunarDays30() {

        ArrayList<DatePickerBean> result = new ArrayList<>();

        int dayCount = 30;
        for (int i = 1; i <= dayCount; i++) {
            DatePickerBean datepickerBean = new DatePickerBean();
            datepickerBean.setDay(i);
            datepickerBean.setStrValue(LunarCalendarUtils.getDayName(i));
            result.add(datepickerBean);
        }

        return result;
    }
    /**
     * Uses the same year range rules as buildZodiacYearList, but with plain numeric labels and the
     * year suffix.
     */
    public static ArrayList<DatePickerBean> buildYearListSimple(DateTime nowDay,boolean choseStart,boolean choseEnd, int chose) {

        ArrayList<DatePickerBean> result = new ArrayList<>();

        int it = 0;
        int end = 100;
        if (chose == -1) {
            chose = nowDay.getYear() - end;
        }

        it = chose;
        end = choseStart ? nowDay.getYear() + 1 : choseEnd?nowDay.getYear() + 2 : end + nowDay.getYear();
        while (it < end) {

            DatePickerBean datepickerBean = new DatePickerBean();
            datepickerBean.setYear(it);
            datepickerBean.setIntValue(it);
            datepickerBean.setStrValue(String.valueOf(it));
            datepickerBean.setSuffix("年");

            result.add(datepickerBean);
            it++;


        }
        return result;
    }

    /**
     * Both end years are included; the result is empty when end's year is before start's year.
     */
    public static List<String> buildYearStrings(DateTime start, DateTime end) {
        List<String> result = new ArrayList<>();
        int it = start.getYear();
        while (it <= end.getYear()) {
            result.add(it + "年");
            it += 1;
        }
        return result;
    }

    /**
     * Inclusive range carrying the month suffix; the result is empty when start exceeds end.
     */
    public static List<String> buildMonthStrings(int start, int end) {
        List<String> result = new ArrayList<>();
        int it = start;
        while (it <= end) {
            result.add(it + "月");
            it += 1;
        }
        return result;
    }

    /**
     * Inclusive range carrying the day suffix; the result is empty when start exceeds end.
     */
    public static List<String> buildDayStrings(int start, int end) {
        List<String> result = new ArrayList<>();
        int it = start;
        while (it <= end) {
            result.add(it + "日");
            it += 1;
        }
        return result;
    }
    // 动态计算年月日和小时分钟
    public static ArrayList<DatePickerBean> buildCurrentYearList() {
        // Two entries: the current year and the next year.
        int it= DateTime.now().getYear();
        int end= DateTime.now().getYear()+1;
        ArrayList<DatePickerBean> days = new ArrayList<>();
        while (it <= end) {
            DatePickerBean datepickerBean = new DatePickerBean();
            datepickerBean.setYear(it);
            datepickerBean.setIntValue(it);
            datepickerBean.setStrValue(String.valueOf(it));
            datepickerBean.setSuffix("年");

            days.add(datepickerBean);
            it++;
        }
        return days;
    }

    public static ArrayList<DatePickerBean> buildCurrentMonthList() {
        // Runs from the current month through December.
        int it= DateTime.now().getMonthOfYear();
        int end= 12;
        ArrayList<DatePickerBean> days = new ArrayList<>();
        while (it <= end) {
            DatePickerBean datepickerBean = new DatePickerBean();
            datepickerBean.setMonth(it);
            datepickerBean.setIntValue(it);
            datepickerBean.setStrValue(String.valueOf(it));
            datepickerBean.setSuffix("月");

            days.add(datepickerBean);
            it++;
        }
        return days;
    }

    public static ArrayList<DatePickerBean> buildCurrentDayList() {
        // Runs from today's day of the month to the month's last day. The month length is the
        // rounded millisecond span from the 1st to the 1st of the next month, so a 23-hour or
        // 25-hour day still counts as one. Example: on the 20th of a 30-day month, the entries run
        // from 20 to 30.
        int it= DateTime.now().getDayOfMonth();
        DateTime start = DateTime.now().withDayOfMonth(1);
        DateTime end = start.plusMonths(1).withDayOfMonth(1);
        LogUtils.Logger.log("Calendar","下月日期 : "+end.toString());
         long endDay=Math.round((end.getMillis()-start.getMillis())/(24 * 60 * 60 * 1000.0));
        ArrayList<DatePickerBean> days = new ArrayList<>();
        while (it <= endDay) {
            DatePickerBean datepickerBean = new DatePickerBean();
            datepickerBean.setDay(it);
            datepickerBean.setIntValue(it);
            datepickerBean.setStrValue(String.valueOf(it));
            datepickerBean.setSuffix("日");

            days.add(datepickerBean);
            it++;
        }
        return days;
    }

    /**
     * choseStart turns on zero padding and choseEnd turns on the month suffix; the flags mean the
     * same in buildMonthListForYear, buildDayListForMonth and buildDayListUntilToday.
     */
    public static ArrayList<DatePickerBean> buildMonthListFormat(boolean choseStart,boolean choseEnd) {
        int it= 1;
        int end= 12;
        ArrayList<DatePickerBean> days = new ArrayList<>();
        while (it <= end) {
            DatePickerBean datepickerBean = new DatePickerBean();
            datepickerBean.setMonth(it);
            datepickerBean.setIntValue(it);
            datepickerBean.setStrValue(choseStart ? padZero(it) : String.valueOf(it));
            datepickerBean.setSuffix(choseEnd ? "月":"");

            days.add(datepickerBean);
            it++;
        }
        return days;
    }

    /**
     * For the current year the months stop at the current month; any other year, including a
     * future one, gets all twelve.
     */
    public static ArrayList<DatePickerBean> buildMonthListForYear(int year,boolean choseStart,boolean choseEnd) {
        int it= 1;
        int end= 12;
        ArrayList<DatePickerBean> days = new ArrayList<>();
        DateTime now=new DateTime(System.currentTimeMillis());
        if (year==now.getYear()) {
            while (it <= now.getMonthOfYear()) {
                DatePickerBean datepickerBean = new DatePickerBean();
                datepickerBean.setMonth(it);
                datepickerBean.setIntValue(it);
                datepickerBean.setStrValue(choseStart ? padZero(it) : String.valueOf(it));
                datepickerBean.setSuffix(choseEnd ? "月":"");

                days.add(datepickerBean);
                it++;
            }
        }else {
            while (it <= end) {
                DatePickerBean datepickerBean = new DatePickerBean();
                datepickerBean.setMonth(it);
                datepickerBean.setIntValue(it);
                datepickerBean.setStrValue(choseStart ? padZero(it) : String.valueOf(it));
                datepickerBean.setSuffix(choseEnd ? "月":"");

                days.add(datepickerBean);
                it++;
            }
        }
        return days;
    }

    /**
     * month is 1-based, as Joda numbers months. The day count is the rounded span between the 1st
     * and the 1st of the next month, for example 29 for February in a leap year.
     */
    public static ArrayList<DatePickerBean> buildDayListForMonth(int year,int month,boolean choseStart,boolean choseEnd) {
        int it= 1;
        ArrayList<DatePickerBean> days = new ArrayList<>();
        DateTime start = new DateTime().withYear(year).withMonthOfYear(month).withDayOfMonth(1);
        LogUtils.Logger.log("Calendar","当前日期 : "+start.toString());
        DateTime end = start.plusMonths(1).withDayOfMonth(1);
        LogUtils.Logger.log("Calendar","下月日期 : "+end.toString());
        long endDay=Math.round((end.getMillis()-start.getMillis())/(24 * 60 * 60 * 1000.0));
        while (it <= endDay) {
            DatePickerBean datepickerBean = new DatePickerBean();
            datepickerBean.setDay(it);
            datepickerBean.setIntValue(it);

            datepickerBean.setStrValue(choseStart ? padZero(it) : String.valueOf(it));
            datepickerBean.setSuffix(choseEnd ? "日":"");

            days.add(datepickerBean);
            it++;
        }
        return days;
    }

    /**
     * Works like buildDayListForMonth, except when tomorrow falls in the requested year and month.
     * Then the span from the 1st to tomorrow at the current time gives today's day number: on the
     * 10th, the span from the 1st to the 11th is 10 days, so the list runs from 1 to 10. On a
     * month's last day, tomorrow is already in the next month, so the whole month is listed,
     * ending on today.
     */
    public static ArrayList<DatePickerBean> buildDayListUntilToday(int year,int month, boolean choseStart,boolean choseEnd) {
        int it= 1;
        ArrayList<DatePickerBean> days = new ArrayList<>();
        DateTime start = new DateTime().withYear(year).withMonthOfYear(month).withDayOfMonth(1);
        LogUtils.Logger.log("Calendar","当前日期 : "+start.toString());
        DateTime end = start.plusMonths(1).withDayOfMonth(1);
        LogUtils.Logger.log("Calendar","下月日期 : "+end.toString());
        long endDay=Math.round((end.getMillis()-start.getMillis())/(24 * 60 * 60 * 1000.0));
        end=new DateTime(System.currentTimeMillis()).plusDays(1);
        if (end.getYear()==year&&end.getMonthOfYear()==month) endDay=Math.round((end.getMillis()-start.getMillis())/(24 * 60 * 60 * 1000.0));
        while (it <= endDay) {
            DatePickerBean datepickerBean = new DatePickerBean();
            datepickerBean.setDay(it);
            datepickerBean.setIntValue(it);

            datepickerBean.setStrValue(choseStart ? padZero(it) : String.valueOf(it));
            datepickerBean.setSuffix(choseEnd ? "日":"");

            days.add(datepickerBean);
            it++;
        }
        return days;
    }

    /**
     * week runs from 1 for Monday to 7 for Sunday, the Joda numbering.
     */
    public static String getChineseWeekday(int week) {
        return weekNamesCn[week-1];
    }

    /**
     * Formats epoch milliseconds with the formatter the caller passes in.
     */
    public static String formatMillis(SimpleDateFormat simpleDateFormat, long endDate) {
        return simpleDateFormat.format(new Date(endDate));
    }

    /**
     * Returns null when the text does not parse, with nothing logged. The formatter is used as
     * passed, so its pattern and locale decide what parses.
     */
    public static Date parseWith(SimpleDateFormat simpleDateFormat, String d) {
        Date result = null;
        try {
            result=simpleDateFormat.parse(d);
        } catch (ParseException e) {
            // 解析失败时返回 null
        }
        return result;
    }

    /**
     * Calendar is lenient by default, so setting DATE one past the month's last day rolls over to
     * the 1st of the next month. Example: the 31st of a 31-day month becomes day 1, giving true.
     */
    public static boolean isLastDayOfMonth(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        calendar.set(Calendar.DATE, calendar.get(Calendar.DATE) + 1);
        
        if(calendar.get(Calendar.DATE)==1){
            return true;
        }
        return false;
    }

    /**
     * month acts as 1-based. Calendar.MONTH is 0-based, so setting it to month points at the month
     * after, and stepping back one day from that month's 1st gives the last day of the requested
     * month. Example: month 2 sets March, and one day back is the last day of February, the 28th
     * or 29th. The time becomes 23:59:59, and the milliseconds stay those of the current instant.
     */
    public static DateTime getLastDayOfMonth(int year, int month) {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.YEAR, year);
        calendar.set(Calendar.MONTH, month);
        calendar.set(Calendar.DAY_OF_MONTH, 1);  //1号

        calendar.set(Calendar.HOUR_OF_DAY, 23);
        calendar.set(Calendar.MINUTE, 59);
        calendar.set(Calendar.SECOND, 59);
        calendar.add(Calendar.DATE, -1);

        return new DateTime(calendar.getTime());
    }

    public static boolean isToday(DateTime date) {
        // DateTime.equals compares milliseconds and chronology, so this is true only for a value
        // at exactly today's midnight in the same zone and chronology.
        return DateTime.now().withTimeAtStartOfDay().equals(date);
    }

    public static boolean isSameMonth(DateTime firstEnabledDateTime) {
        // Compares the yyyyMM rendering of now with that of the argument, each rendered in its own
        // zone.
        return DateTime.now().toString("yyyyMM").equals(firstEnabledDateTime.toString("yyyyMM"));
    }

    /**
     * Only the year, month and day fields are compared, each in its own zone; the time of day is
     * ignored.
     */
    public static boolean isSameDay(DateTime firstEnabledDateTime, DateTime now) {
        if(firstEnabledDateTime.getYear()==now.getYear()&&firstEnabledDateTime.getMonthOfYear()==now.getMonthOfYear()&&firstEnabledDateTime.getDayOfMonth()==now.getDayOfMonth()){
            return true;
        }else{
            return false;
        }
    }

    /**
     * Returns 0 for non-positive milliseconds or when the first value is not before the second.
     * Integer division truncates, so 36 hours gives 1.
     */
    public static int daysBetween(long firstEnabledDateMillis, long lastEnabledDateMillis) {
        if(firstEnabledDateMillis<=0||lastEnabledDateMillis<=0||firstEnabledDateMillis>=lastEnabledDateMillis){
            return 0;
        }
        return (int) ((lastEnabledDateMillis - firstEnabledDateMillis) /(24 * 60 * 60 * 1000));
    }
    /**
     * Shared Calendar instances reused by compareDates and by the get and set helpers below. Each
     * call overwrites their time, so a field must be read before the next call.
     */
    private static Calendar calendar=Calendar.getInstance();
    private static Calendar calendar2=Calendar.getInstance();
    /**
     * Returns 0 for non-positive inputs or when the first value is not earlier than the second.
     * Otherwise it compares the year, then the month, then the day of the two local dates.
     * Example: a first time at 23:00 and a second two hours later give 1, since the day changed,
     * while two times on the same day give 0.
     */
    public static int compareDates(long firstEnabledDateMillis, long lastEnabledDateMillis) {
        if(firstEnabledDateMillis<=0||lastEnabledDateMillis<=0||firstEnabledDateMillis>=lastEnabledDateMillis){
            return 0;
        }
        
        calendar.setTime(new java.util.Date(firstEnabledDateMillis));
        calendar2.setTime(new java.util.Date(lastEnabledDateMillis));
        
        int year1=calendar.get(Calendar.YEAR);
        int year2=calendar2.get(Calendar.YEAR);
        int month1 = calendar.get(Calendar.MONTH);
        int month2 = calendar2.get(Calendar.MONTH);
        int day1 = calendar.get(Calendar.DATE);
        int day2 = calendar2.get(Calendar.DATE);
        int m=year2-year1;
        int n=month2-month1;
        int k=day2-day1;
       
        
        
        // The nested tests settle on the first field that differs: 1 when the second date is later
        // in that field and -1 when it is earlier, and equal days give 0.
        if(m<=0){
            if(m<0){
                return -1;
            }else{
                if(n<=0){
                    if(n<0){
                        return -1;
                    }else{
                        if(k<=0){
                            if(k<0){
                                return -1;
                            }else{
                                return 0;
                            }
                        }else{
                            return 1;
                        }
                    }
                }else{
                    return 1;
                }
            }
        }else{
            return 1;
        }
        
    }

    public static int daysBetweenDateTime(DateTime firstEnabledDateTime, DateTime lastEnabledDateTime) {
        long millisday1 = firstEnabledDateTime.withTimeAtStartOfDay().getMillis();
        long millisday2 = lastEnabledDateTime.withTimeAtStartOfDay().getMillis();
        // Compares the values after withTimeAtStartOfDay() on both sides, with the same 0-result rules as
        // daysBetween.
        if(millisday1<=0||millisday2<=0||millisday1>=millisday2){
            return 0;
        }
        // Rounding, rather than the truncation daysBetween uses, keeps a span that crosses a
        // 23-hour or 25-hour day at the whole number of days.
        return (int) Math.round((millisday2 - millisday1) /(24 * 60 * 60 * 1000.0));
    }

    /**
     * Negative milliseconds return false. Otherwise the day number is compared with that of the
     * 1st of the next month minus one day.
     */
    public static boolean isLastDayOfMonthMillis(long realDate) {
        if(realDate<0){
            return false ;
        }
        DateTime day = new DateTime(realDate).withTimeAtStartOfDay();
        int dayOfMonth = day.getDayOfMonth();
        DateTime lastDayOfMonth = day.plusMonths(1).withDayOfMonth(1).plusDays(-1).withTimeAtStartOfDay();
        int dayOfMonth2 = lastDayOfMonth.getDayOfMonth();
        return dayOfMonth==dayOfMonth2;
    }
    /**
     * Shared formatter whose pattern is replaced by formatWithPattern and parsePattern on each
     * call, so the pattern from the last call stays applied.
     */
    private static SimpleDateFormat defaultFormat = new SimpleDateFormat();

    /**
     * One day in milliseconds, used by addDays to step in fixed 24-hour amounts.
     */
    private static long millisPerDay =24 * 60 * 60 * 1000L;

    /**
     * Each setter loads the running date into the shared calendar and returns a new Date from it,
     * so the three steps chain. setMinute and setSecond check their own ranges, and milliseconds
     * are left as they were.
     */
    public static Date withTime(Date origin, int hour, int minute, int second) {
        if (origin == null) {
            throw new RuntimeException("origin date reference cannot be null");
        }
        if (calendar == null) {
            throw new RuntimeException("calendar reference cannot be null");
        }
        if (hour < 0 || hour > 23) {
            throw new RuntimeException("hour's value does not meet the standards");
        }
        Date temp = origin;
        temp = setHour(temp, hour);
        temp = setMinute(temp, minute);
        temp = setSecond(temp, second);
        return temp;
    }
    /**
     * @param origin 原始日期
     * @param hour  set 后的小时
     */
    public static Date setHour(Date origin, int hour) {
        if (origin == null) {
            throw new RuntimeException("origin date reference cannot be null");
        }
        if (calendar == null) {
            throw new RuntimeException("calendar reference cannot be null");
        }
        if (hour < 0 || hour > 23) {
            throw new RuntimeException("hour's value does not meet the standards");
        }
        // origin itself is not modified; the changed time comes back only as the result.
        calendar.setTime(origin);
        calendar.set(Calendar.HOUR_OF_DAY, hour);
        return calendar.getTime();
    }
    
    /**
     * @param origin 原始日期
     * @param minute  set 后的分钟
     */
    public static Date setMinute(Date origin, int minute) {
        if (origin == null) {
            throw new RuntimeException("origin date reference cannot be null");
        }
        if (calendar == null) {
            throw new RuntimeException("calendar reference cannot be null");
        }
        if (minute < 0 || minute > 59) {
            throw new RuntimeException("minute's value does not meet the standards");
        }
        calendar.setTime(origin);
        calendar.set(Calendar.MINUTE, minute);
        return calendar.getTime();
    }
    
    /**
     * @param origin 原始日期
     * @param second  set 后的秒数
     */
    public static Date setSecond(Date origin, int second) {
        if (origin == null) {
            throw new RuntimeException("origin date reference cannot be null");
        }
        if (calendar == null) {
            throw new RuntimeException("calendar reference cannot be null");
        }
        if (second < 0 || second > 59) {
            throw new RuntimeException("second's value does not meet the standards");
        }
        calendar.setTime(origin);
        calendar.set(Calendar.SECOND, second);
        return calendar.getTime();
    }
    
    /**
     * @param origin 原始日期
     * @param millis  set 后的毫秒数
     */
    public static Date setMillis(Date origin, int millis) {
        if (origin == null) {
            throw new RuntimeException("origin date reference cannot be null");
        }
        if (calendar == null) {
            throw new RuntimeException("calendar reference cannot be null");
        }
        if (millis < 0 || millis > 999) {
            throw new RuntimeException("millis's value does not meet the standards");
        }
        calendar.setTime(origin);
        calendar.set(Calendar.MILLISECOND, millis);
        return calendar.getTime();
    }
    
    /**
     * @param origin 原始日期
     */
    public static int getYear(Date origin) {
        // This getter and the ones after it load origin into the shared calendar and read a single
        // field in the default zone.
        if (origin == null) {
            throw new RuntimeException("origin date reference cannot be null");
        }
        if (calendar == null) {
            throw new RuntimeException("calendar reference cannot be null");
        }

        calendar.setTime(origin);
        return calendar.get(Calendar.YEAR);
    }
    
    /**
     * @param origin 原始日期
     */
    public static int getZeroBasedMonth(Date origin) {
        // Returns Calendar.MONTH unchanged, so January is 0, unlike getMonth, which adds one.
        if (origin == null) {
            throw new RuntimeException("origin date reference cannot be null");
        }
        if (calendar == null) {
            throw new RuntimeException("calendar reference cannot be null");
        }

        calendar.setTime(origin);
        return calendar.get(Calendar.MONTH);
    }
        
    /**
     * @param origin 原始日期
     */
    public static int getDate(Date origin) {
        if (origin == null) {
            throw new RuntimeException("origin date reference cannot be null");
        }
        if (calendar == null) {
            throw new RuntimeException("calendar reference cannot be null");
        }

        calendar.setTime(origin);
        return calendar.get(Calendar.DATE);
    }
    
    /**
     * @param origin 原始日期
     */
    public static int getHourOfDay(Date origin) {
        if (origin == null) {
            throw new RuntimeException("origin date reference cannot be null");
        }
        if (calendar == null) {
            throw new RuntimeException("calendar reference cannot be null");
        }

        calendar.setTime(origin);
        return calendar.get(Calendar.HOUR_OF_DAY);
    }
    
    /**
     * @param origin 原始日期
     */
    public static int getMinuteOfHour(Date origin) {
        if (origin == null) {
            throw new RuntimeException("origin date reference cannot be null");
        }
        if (calendar == null) {
            throw new RuntimeException("calendar reference cannot be null");
        }

        calendar.setTime(origin);
        return calendar.get(Calendar.MINUTE);
    }
    
    /**
     * @param origin 原始日期
     */
    public static int getSecond(Date origin) {
        if (origin == null) {
            throw new RuntimeException("origin date reference cannot be null");
        }
        if (calendar == null) {
            throw new RuntimeException("calendar reference cannot be null");
        }

        calendar.setTime(origin);
        return calendar.get(Calendar.SECOND);
    }
        
    /**
     * @param origin 原始日期
     * @return  1~7  Calendar.SUNDAY ~ Calendar.SATURDAY
     */
    public static int getWeekDay(Date origin) {
        if (origin == null) {
            throw new RuntimeException("origin date reference cannot be null");
        }
        if (calendar == null) {
            throw new RuntimeException("calendar reference cannot be null");
        }

        calendar.setTime(origin);
        return calendar.get(Calendar.DAY_OF_WEEK);
    }
        
        
    /**
     * @param origin 原始日期
     */
    public static Date truncateToDayStart(Date origin) {
        if (origin == null) {
            throw new RuntimeException("origin date reference cannot be null");
        }
        if (calendar == null) {
            throw new RuntimeException("calendar reference cannot be null");
        }
        // Clearing all four fields gives the first millisecond of the day in the default zone.
        calendar.setTime(origin);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTime();
    }
    
    /**
     * @param origin 原始日期
     */
    public static Date truncateToDayEnd(Date origin) {
        if (origin == null) {
            throw new RuntimeException("origin date reference cannot be null");
        }
        if (calendar == null) {
            throw new RuntimeException("calendar reference cannot be null");
        }
        calendar.setTime(origin);
        calendar.set(Calendar.HOUR_OF_DAY, 23);
        calendar.set(Calendar.MINUTE, 59);
        calendar.set(Calendar.SECOND, 59);
        // Milliseconds are set to zero, so the result is 23:59:59.000, not the day's final
        // millisecond.
        calendar.set(Calendar.MILLISECOND, 00);
        return calendar.getTime();
    }
    
/**
     * @param origin 原始日期
     * @param days 增加的天数
     */
    public static Date addDays(Date origin, int days) {
        if (origin == null) {
            throw new RuntimeException("origin date reference cannot be null");
        }
        if (calendar == null) {
            throw new RuntimeException("calendar reference cannot be null");
        }
        // Changes origin in place and returns the same object, unlike the setters above. It adds
        // fixed 24-hour multiples, so across a daylight-saving change the local time of day shifts
        // by an hour. A negative days moves back.
        origin.setTime(origin.getTime() + millisPerDay * days);
        return origin;
    }

    /**
     * @param origin 原始日期
     * @param pattern 格式
     */
    public static String formatWithPattern(Date origin, String pattern) {
        if (origin == null) {
            throw new RuntimeException("origin date reference cannot be null");
        }
        // An empty or null pattern falls back to yyyy-MM-dd. applyLocalizedPattern reads the
        // pattern letters as the default locale's localized pattern characters.
        pattern = TextUtils.isEmpty(pattern) ? "yyyy-MM-dd" : pattern;
        defaultFormat.applyLocalizedPattern(pattern);
        return defaultFormat.format(origin);
    }
    /**
     * @param text 日期转换的文本
     * @param pattern 格式
     */
    public static Date parsePattern(String text, String pattern) {

        // Empty text or an empty pattern throws. Text that does not parse prints the exception and
        // returns null.
        if (TextUtils.isEmpty(text)) {
            throw new RuntimeException("text cannot be null");
        }
        if (TextUtils.isEmpty(pattern)) {
            throw new RuntimeException("pattern cannot be null");
        }
        Date date = null;
        defaultFormat.applyLocalizedPattern(pattern);
        try {
            date = defaultFormat.parse(text);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        
        return date;
    }

    /**
     * Compares the day with getActualMaximum for that month, so in a leap year February ends on
     * the 29th.
     */
    public static boolean isMonthEnd(Date date) {
        if (date == null) {
            throw new RuntimeException("origin date reference cannot be null");
        }
        if (calendar == null) {
            throw new RuntimeException("calendar reference cannot be null");
        }
        calendar.setTime(date);
        return calendar.get(Calendar.DATE) == calendar.getActualMaximum(Calendar.DATE);
    }
}
