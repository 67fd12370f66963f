/*
 * Checks TimeUtils counts: calendar-day differences that ignore the time of day and cross years,
 * week differences with Monday as the first day, month differences, and hours-minutes-seconds
 * duration text.
 */
package com.calvovo.smarttool.utils;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Calendar;
import java.util.Date;

/**
 * Day, week and duration counts that the lists and timers show.
 */
@RunWith(RobolectricTestRunner.class)
public class TimeUtilsTest {

    /**
     * The seconds are zeroed but the millis keep the current value, which these day, week and
     * month counts ignore.
     */
    private static Date date(int year, int month, int day, int hour) {
        Calendar calendar = Calendar.getInstance();
        calendar.set(year, month - 1, day, hour, 0, 0);
        return calendar.getTime();
    }

    @Test
    public void calendarDaysIgnoreTheTimeOfDayAndCrossYears() throws Exception {
        // 23:00 to 01:00 the next day is two hours apart, yet one calendar day.
        assertEquals(1, TimeUtils.daysBetweenDates(date(2019, 3, 1, 23), date(2019, 3, 2, 1)));
        assertEquals(1, TimeUtils.dayOfYearDifference(date(2019, 12, 31, 12), date(2020, 1, 1, 12)));
        // One day to the new year plus 366 days of leap 2020 gives 367.
        assertEquals(367, TimeUtils.dayOfYearDifference(date(2019, 12, 31, 12), date(2021, 1, 1, 12)));
        // Counted in millis, 23 hours is still 0 days.
        assertEquals(0, TimeUtils.daysBetweenMillis(0, 23 * 3600_000L));
    }

    @Test
    public void weeksStartOnMonday() {
        // 2019-03-09 is a Saturday, 2019-03-10 a Sunday, 2019-03-11 a Monday.
        assertEquals(0, TimeUtils.weekDifference(date(2019, 3, 9, 10), date(2019, 3, 10, 10)));
        // Sunday to Monday crosses a Monday-start week, giving 1; reversed it gives -1, and
        // Saturday to Sunday stays in the same week, giving 0.
        assertEquals(1, TimeUtils.weekDifference(date(2019, 3, 10, 10), date(2019, 3, 11, 10)));
        assertEquals(-1, TimeUtils.weekDifference(date(2019, 3, 11, 10), date(2019, 3, 10, 10)));
        // 31 January to 1 February counts as one month.
        assertEquals(1, TimeUtils.monthDifference(date(2019, 1, 31, 10), date(2019, 2, 1, 10)));
    }

    @Test
    public void durationsShowHoursMinutesAndSeconds() {
        // 3723000 ms is 1 h 2 min 3 s; 25 hours stay as hours without rolling into days, and a
        // negative duration shows as zero.
        assertEquals("01时02分03秒", TimeUtils.formatDuration(3723000));
        assertEquals("25时00分00秒", TimeUtils.formatDuration(25 * 3600_000L));
        assertEquals("00时00分00秒", TimeUtils.formatDuration(-5000));
    }
}
