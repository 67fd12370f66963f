/*
 * Converts between Date values and yyyy-MM-dd HH:mm:ss text, and computes differences in days,
 * weeks, months and years in the default time zone. The parse and format helpers report failures
 * by printing a stack trace and returning null instead of throwing. getStartOfDay, getEndOfDay and
 * getWeekStartDateString format a date to text and parse it back. Each method creates its own
 * SimpleDateFormat and Calendar instances.
 */
package com.calvovo.smarttool.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class DateTimeUtils {

    private static SimpleDateFormat dateTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    /**
     * Returns null after printing the trace when the text does not match the pattern; only
     * ParseException is caught.
     */
    public static Date parseDateTime(String dateTimeStr) {
        Date date = null;
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try {
            date = simpleDateFormat.parse(dateTimeStr);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return date;
    }

    /**
     * A null date makes format throw, which is caught, so the result is null rather than the empty
     * string that formatDate returns.
     */
    public static String formatDateTime(Date date) {
        String dateTimeStr = null;
        try {
            dateTimeStr = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(date);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return dateTimeStr;
    }

    /**
     * A null date gives an empty string. An invalid pattern makes the constructor throw
     * IllegalArgumentException, which is caught and yields null.
     */
    public static String formatDate(Date date, String dateFormat) {
        if (date == null) {
            return "";
        }
        String dateString = null;
        try {
            dateString = new SimpleDateFormat(dateFormat).format(date);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return dateString;
    }

    public static String formatDate(Date date, String dateFormat, Locale local) {
        if (date == null) {
            return "";
        }
        String dateString = null;
        try {
            dateString = new SimpleDateFormat(dateFormat, local).format(date);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return dateString;
    }

    public static Date addDays(Date date, int daysDiff) {
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        cal.add(Calendar.DAY_OF_MONTH, daysDiff);
        return cal.getTime();
    }

    public static int daysBetweenDates(Date fromDate, Date toDate) throws ParseException {
        // Formatting to yyyy-MM-dd and parsing back drops the time of day, so only calendar dates
        // are compared.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        Date fromDates = simpleDateFormat.parse(simpleDateFormat.format(fromDate));
        Date toDates = simpleDateFormat.parse(simpleDateFormat.format(toDate));

        Calendar calendar = Calendar.getInstance();
        calendar.setTime(fromDates);
        long fromTime = calendar.getTimeInMillis();

        calendar.setTime(toDates);
        long toTime = calendar.getTimeInMillis();

        // Rounding absorbs days of 23 or 25 hours at daylight-saving changes: a 23-hour gap is
        // 0.958 days and rounds to 1. The result is negative when toDate is earlier.
        return Integer.parseInt(String.valueOf(Math.round((toTime - fromTime) / (double) (1000 * 60 * 60 * 24))));
    }

    public static Date getWeekStart(Date date) {
        if (date == null) {
            date = new Date();
        }
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        // DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday), so the offset moves back to that
        // week's Sunday: a Thursday (5) gives -4. The time of day is kept.
        int offset = 1 - cal.get(Calendar.DAY_OF_WEEK);
        cal.add(Calendar.DAY_OF_MONTH, offset);
        return cal.getTime();
    }

    public static String getWeekStartDateString(String dateStr) {
        // Appends midnight so parseDateTime accepts a bare yyyy-MM-dd string. An unparsable string
        // gives a null date, which getWeekStart replaces with the current time.
        return formatDate(getWeekStart(parseDateTime(dateStr + " 00:00:00")), "yyyy-MM-dd");
    }

    public static Integer getYear(Date date) {
        // A null date yields an empty string here, and new Integer then throws
        // NumberFormatException.
        String yearStr = formatDate(date, "yyyy");
        return new Integer(yearStr);
    }

    public static Integer getMonth(Date date) {
        String monthStr = formatDate(date, "MM");
        return new Integer(monthStr);
    }

    public static Date getStartOfDay(Date date) {
        // Digits in a SimpleDateFormat pattern are copied literally, so this writes the date
        // followed by a fixed 00:00:00, and parsing it back gives midnight. getEndOfDay does the
        // same and gives 23:59:59.000.
        String dateString = formatDate(date, "yyyy-MM-dd 00:00:00");
        return parseDateTime(dateString);
    }

    public static Date getEndOfDay(Date date) {
        String dateString = formatDate(date, "yyyy-MM-dd 23:59:59");
        return parseDateTime(dateString);
    }

    /**
     * Counts calendar days regardless of time of day. It adds each whole year's length by the
     * Gregorian leap rule, then the day-of-year gap: December 31 of a 365-day year to the next
     * January 1 gives 365 + 1 - 365 = 1.
     */
    public static int dayOfYearDifference(Date beginDate, Date endDate) {
        Calendar first = Calendar.getInstance();
        first.setTime(beginDate);
        Calendar second = Calendar.getInstance();
        second.setTime(endDate);
        int firstDayOfYear = first.get(Calendar.DAY_OF_YEAR);
        int secondDayOfYear = second.get(Calendar.DAY_OF_YEAR);
        int firstYear = first.get(Calendar.YEAR);
        int secondYear = second.get(Calendar.YEAR);
        int difference = 0;
        if (firstYear == secondYear) {
            difference = secondDayOfYear - firstDayOfYear;
        } else {
            for (int i = firstYear; i < secondYear; i++) {
                difference += (i % 4 == 0 && i % 100 != 0 || i % 400 == 0) ? 366 : 365;
            }
            // Runs only when endDate's year is earlier, which makes the result negative.
            for (int i = secondYear; i < firstYear; i++) {
                difference -= (i % 4 == 0 && i % 100 != 0 || i % 400 == 0) ? 366 : 365;
            }
            difference += secondDayOfYear - firstDayOfYear;
        }
        return difference;
    }
    public static int weekDifference(Date beginDate, Date endDate) {
        int res = 0;
        Calendar beginCal = Calendar.getInstance();
        beginCal.setTime(beginDate);
        // Remaps weekdays so Monday is 1 and Sunday 7, which puts week boundaries between Sunday
        // and Monday.
        int beginDayOfWeek = beginCal.get(Calendar.DAY_OF_WEEK) - 1;
        if (beginDayOfWeek == 0){
            beginDayOfWeek = 7;
        }
        int dayDif = dayOfYearDifference(beginDate, endDate);
        int weekDif = dayDif / 7;                                   //周差
        // Adds one more boundary when the leftover days cross past Sunday: a Saturday (6) start
        // with dayDif 3 gives 9 > 7, so 1. Java's % keeps the sign, so a Tuesday (2) start with
        // dayDif -3 gives -1 < 1, so -1. A zero gap gives 0.
        if (dayDif > 0){
            res = (beginDayOfWeek + dayDif % 7 > 7) ? 1 : 0;
        }else{
            res = (beginDayOfWeek + dayDif % 7 < 1) ? -1 : 0;
        }

        res += weekDif;
        return res;
    }

    public static int monthDifference(Date beginDate, Date endDate) {
        Calendar beginCal = Calendar.getInstance();
        beginCal.setTime(beginDate);
        Calendar endCal = Calendar.getInstance();
        endCal.setTime(endDate);
        // The day of month is ignored and the sign dropped: January to March of the following year
        // is 12 + 2 = 14.
        int year = (endCal.get(Calendar.YEAR) - beginCal.get(Calendar.YEAR)) * 12;
        return Math.abs(endCal.get(Calendar.MONTH) - beginCal.get(Calendar.MONTH) + year);
    }

    public static int yearDifference(Date beginDate, Date endDate) {
        Calendar beginCal = Calendar.getInstance();
        beginCal.setTime(beginDate);
        Calendar endCal = Calendar.getInstance();
        endCal.setTime(endDate);
        // Compares the year fields only and keeps the sign, so December 31 to the next January 1
        // counts as 1.
        return endCal.get(Calendar.YEAR) - beginCal.get(Calendar.YEAR);
    }

    public static void printSampleDates(String[] args) throws ParseException {
        Date weekStartDate = getWeekStart(parseDateTime("2018-02-01 00:00:00"));
        Calendar cal = Calendar.getInstance();
        cal.setTime(weekStartDate);
        cal.add(Calendar.DAY_OF_MONTH, 6);
        System.out.println(formatDate(weekStartDate, "yyyy-MM-dd"));
        System.out.println(formatDate(cal.getTime(), "yyyy-MM-dd"));
    }

    public static String formatYearMonthDayDotted(long date) {  //获取年.月.日
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(date);
        int year = calendar.get(Calendar.YEAR);
        // Calendar.MONTH is zero-based, hence the + 1. Parts are not zero-padded, so March 5
        // prints its month and day as 3 and 5.
        int month = calendar.get(Calendar.MONTH) + 1;
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        return year + "." + month + "." + day;
    }

}
