/*
 * Formats small numbers and durations as text and measures gaps between times in days, hours,
 * minutes, weeks, months and years. The millisecond differences use truncating integer division,
 * while the Date-based methods compare calendar fields in the default time zone.
 * getDaysFromNowLabel combines a start-of-day check with a millisecond gap to label a past time by
 * its distance from now. All methods are static and share no state.
 */
package com.calvovo.smarttool.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import com.necer.ncalendar.utils.Utils;
import org.joda.time.DateTime;

public class TimeUtils {

    public static String padTwoDigits(int i) {
        // Zero and negatives all collapse to a single 0, while 1 to 9 get a leading zero: 7 gives
        // 07, 0 gives 0, and 123 gives 123.
        if (i <= 0) {
            return "0";
        } else if (i < 10) {
            return "0" + String.valueOf(i);
        }
        return String.valueOf(i);
    }

    public static String padTwoDigitsWithZero(int i) {
        // Works like padTwoDigits, except that zero and negatives give 00.
        if (i <= 0) {
            return "00";
        } else if (i < 10) {
            return "0" + String.valueOf(i);
        }
        return String.valueOf(i);
    }

    /**
     * TimeUtil:计算时间差（以毫秒为单位）为天数. <br/>
     *
     * @param startDateMills
     * @param endDateMills
     */
    public static int daysBetweenMillis(long startDateMills, long endDateMills) {
        // Integer division truncates toward zero, so 47 hours give 1 day and -47 hours give -1.
        return (int) ((endDateMills - startDateMills) / (1000 * 3600 * 24));
    }

    /**
     * TimeUtil:计算时间差（以毫秒为单位）为小时数. <br/>
     *
     * @param startDateMills
     * @param endDateMills
     */
    public static int hoursBetween(long startDateMills, long endDateMills) {
        return (int) ((endDateMills - startDateMills) / (1000 * 3600));
    }

    /**
     * TimeUtil:计算时间差（以毫秒为单位）为分钟数. <br/>
     *
     * @param startDateMills
     * @param endDateMills
     */
    public static int minutesBetween(long startDateMills, long endDateMills) {
        return (int) ((endDateMills - startDateMills) / (1000 * 60));
    }

    /**
     * TimeUtil: durationFormat 将以毫秒为单位的时间段转换为：hh时mm分ss秒的格式. <br/>
     *
     * @param duration
     * @return
     */
    public static String formatDuration(long duration) {
        // For example, 3,725,000 ms is 3725 s, which splits into 1 hour, then 125 s into 2
        // minutes, leaving 5: 01时02分05秒. A negative duration skips both splits and is clamped to
        // 00时00分00秒.
        int seconds = (int) (duration / 1000);
        int hours = 0;
        int minutes = 0;
        if (3600 <= seconds) {
            hours = seconds / 3600;
            seconds -= hours * 3600;
        }
        if (60 <= seconds) {
            minutes = seconds / 60;
            seconds -= minutes * 60;
        }
        if (seconds < 0) {
            seconds = 0;
        }
        StringBuilder format = new StringBuilder();
        // Hours are not capped, so 100 or more hours print with all their digits.
        if (hours < 10) {
            format.append("0").append(hours).append("时");
        } else {
            format.append(hours).append("时");
        }
        if (minutes < 10) {
            format.append("0").append(minutes).append("分");
        } else {
            format.append(minutes).append("分");
        }
        if (seconds < 10) {
            format.append("0").append(seconds).append("秒");
        } else {
            format.append(seconds).append("秒");
        }
        return format.toString();
    }

    public static int daysBetweenDates(Date fromDate, Date toDate) throws ParseException {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        Date fromDates = simpleDateFormat.parse(simpleDateFormat.format(fromDate));
        Date toDates = simpleDateFormat.parse(simpleDateFormat.format(toDate));

        Calendar calendar = Calendar.getInstance();
        calendar.setTime(fromDates);
        long fromTime = calendar.getTimeInMillis();

        calendar.setTime(toDates);
        long toTime = calendar.getTimeInMillis();

        // Rounding, not truncation, keeps a daylight-saving day of 23 or 25 hours at one day: 23
        // hours is 0.958 and gives 1.
        return (int) Math.round((toTime - fromTime) / (1000.0 * 60 * 60 * 24));
    }

    /**
     * Adds each whole year's length by the Gregorian leap rule, then the day-of-year gap. The
     * result ignores time of day and is negative when endDate is earlier.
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
        // Remaps to Monday = 1 through Sunday = 7, so week boundaries fall between Sunday and
        // Monday.
        int beginDayOfWeek = beginCal.get(Calendar.DAY_OF_WEEK) - 1;
        if (beginDayOfWeek == 0){
            beginDayOfWeek = 7;
        }
        int dayDif = dayOfYearDifference(beginDate, endDate);
        int weekDif = dayDif / 7;
        // Adds one boundary when the leftover days cross past Sunday: a Saturday (6) start plus 3
        // days gives 9 > 7, so one extra week. A Tuesday (2) start with -3 gives -1, since % keeps
        // the sign, and counts -1.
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
        int year = (endCal.get(Calendar.YEAR) - beginCal.get(Calendar.YEAR)) * 12;
        // The day of month is ignored and the sign dropped: March to January of the next year is
        // |0 - 2 + 12| = 10.
        return Math.abs(endCal.get(Calendar.MONTH) - beginCal.get(Calendar.MONTH) + year);
    }

    public static int yearDifference(Date beginDate, Date endDate) {
        Calendar beginCal = Calendar.getInstance();
        beginCal.setTime(beginDate);
        Calendar endCal = Calendar.getInstance();
        endCal.setTime(endDate);
        return endCal.get(Calendar.YEAR) - beginCal.get(Calendar.YEAR);
    }


    public static String getDaysFromNowLabel(long currentTime) {
        DateTime cd = new DateTime(currentTime);
        int dayDiff = 0;
        // Today by Utils.isToday, or any day whose start is after today's, gives 今天; only earlier
        // days get a count.
        if (Utils.isToday(cd.withTimeAtStartOfDay()) || cd.withTimeAtStartOfDay().isAfter(new DateTime().withTimeAtStartOfDay())) {
            return "今天";
        } else {
            long toBegin = currentTime;
            long fromBegin = System.currentTimeMillis();
            // Measures from the exact current time rather than midnight and rounds up. At 08:00, a
            // time of 23:00 the day before is 0.375 days and gives 1天, and a time 30 hours back is
            // 1.25 and gives 2天.
            float datePast = Math.abs(toBegin - fromBegin);
            dayDiff = (int) Math.ceil(datePast / (1000 * 3600 * 24f));
            return dayDiff + "天";
        }
    }

    public static void runDemo(String[] args) throws ParseException {
    }

}
