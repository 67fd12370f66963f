/*
 * Checks date helpers and the finish-ring helper under Robolectric: lunar month day lists, which
 * days a repeating schedule's rules match, single-day overrides, vibration by ring setting, picker
 * label indexes, date wheel labels and hour lists, and day counts across a daylight-saving change.
 * The helpers time, rule and repeating build local-time instants and schedules. Every repeat match
 * is then compared as epoch millis at the schedule's 9:00.
 */
package com.calvovo.smarttool.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Vibrator;

import com.calvovo.smarttool.StartDriver;
import com.calvovo.smarttool.model.DatePickerBean;
import com.calvovo.smarttool.model.RepeatActionConfig;
import com.calvovo.smarttool.model.ScheduleBean;
import com.calvovo.smarttool.prefs.UserPrefs;

import org.joda.time.DateTime;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

/**
 * The date rules under birthdays and repeating schedules, and the ring a finished item gives.
 */
@RunWith(RobolectricTestRunner.class)

public class DateAndReminderRulesTest {

    @Test
    public void lunarMonthsListTheirOwnNumberOfDays() {
        // Lunar 2023: the second month ran 2023-02-20..03-21 (30 days), its leap month
        // 2023-03-22..04-19 (29 days).
        List<DatePickerBean> second = DateUtils.buildLunarDays(2023, 2, false);
        // The leap flag asks for the leap month that follows month 2 of 2023, which has one day
        // fewer than the regular second month.
        List<DatePickerBean> leapSecond = DateUtils.buildLunarDays(2023, 2, true);

        assertEquals(30, second.size());
        assertEquals(29, leapSecond.size());
        // Index 29 is the thirtieth entry, so a 30-day list ends on the thirtieth day's label.
        assertEquals("初一", second.get(0).getStrValue());
        assertEquals("三十", second.get(29).getStrValue());
    }

    /**
     * Builds local-time millis from a 1-based month, so time(2024, 3, 5, 9) is 5 March 2024
     * 09:00:00.000 local.
     */
    private static long time(int year, int month, int day, int hour) {
        Calendar calendar = Calendar.getInstance();
        // Clearing zeroes the milliseconds and other fields first; otherwise the current
        // millisecond would remain, and two calls with the same arguments could differ, failing
        // the equality checks.
        calendar.clear();
        // Calendar months start at 0, hence month - 1.
        calendar.set(year, month - 1, day, hour, 0, 0);
        return calendar.getTimeInMillis();
    }

    /**
     * Fills one rule with its type code, repeat kind, config value and start date, passing every
     * value through unchanged.
     */
    private static RepeatActionConfig rule(String type, String repeatType, String config, long start) {
        RepeatActionConfig rule = new RepeatActionConfig();
        rule.setType(type);
        rule.setRepeattype(repeatType);
        rule.setConfig(config);
        rule.setStartdate(start);
        return rule;
    }

    /**
     * A schedule with repeattype "1" and isend "0", due at 09:00 on 2 Jan 2024, carrying the given
     * rules in argument order; the 9:00 is the time of day the expected matches below carry.
     */
    private static ScheduleBean repeating(RepeatActionConfig... rules) {
        ScheduleBean schedule = new ScheduleBean();
        schedule.setRepeattype("1");
        schedule.setIsend("0");
        schedule.setTodotime(time(2024, 1, 2, 9));
        // Arrays.asList is a fixed-size view, so the rules are copied into an ArrayList, which can
        // grow.
        schedule.setAdlist(new ArrayList<>(Arrays.asList(rules)));
        return schedule;
    }

    @Test
    public void repeatRulesGiveTheDaysTheyMatchAtTheScheduleTime() {
        // A weekly rule with config "2", starting on Tuesday 2 Jan 2024.
        ScheduleBean weekly = repeating(rule("1", "w", "2", time(2024, 1, 2, 0)));
        // 2024-03-05 is a Tuesday, the 6th a Wednesday.
        assertEquals(time(2024, 3, 5, 9), RepeatDateCalculator.getNextRepeatDate(weekly, "2024-03-05").getTime());
        // Wednesday does not match the rule, so there is no date.
        assertNull(RepeatDateCalculator.getNextRepeatDate(weekly, "2024-03-06"));
        // Tuesday 26 Dec 2023 has the right weekday but falls before the rule's start date, so it
        // gives null.
        assertNull(RepeatDateCalculator.getNextRepeatDate(weekly, "2023-12-26"));

        // A monthly rule on day 31: in shorter months it lands on the last day, 30 April and 29
        // February in leap 2024, while 29 April does not match.
        ScheduleBean monthly = repeating(rule("1", "m", "31", time(2024, 1, 2, 0)));
        assertEquals(time(2024, 4, 30, 9), RepeatDateCalculator.getNextRepeatDate(monthly, "2024-04-30").getTime());
        assertEquals(time(2024, 2, 29, 9), RepeatDateCalculator.getNextRepeatDate(monthly, "2024-02-29").getTime());
        assertNull(RepeatDateCalculator.getNextRepeatDate(monthly, "2024-04-29"));
    }

    @Test
    public void aSingleDayOverrideCancelsOrAddsThatDay() {
        // Weekly Tuesdays, plus two type "5" rules for single days: config "0" on Tuesday 5 March
        // and config "1" on Thursday 7 March.
        ScheduleBean weekly = repeating(rule("1", "w", "2", time(2024, 1, 2, 0)),
                rule("5", null, "0", time(2024, 3, 5, 0)),
                rule("5", null, "1", time(2024, 3, 7, 0)));

        // The config "0" override removes a Tuesday the weekly rule would match.
        assertNull(RepeatDateCalculator.getNextRepeatDate(weekly, "2024-03-05"));
        // The config "1" override adds a Thursday the weekly rule alone would not match.
        assertEquals(time(2024, 3, 7, 9), RepeatDateCalculator.getNextRepeatDate(weekly, "2024-03-07").getTime());
        // The following Tuesday still matches, so each override touches only its own date.
        assertEquals(time(2024, 3, 12, 9), RepeatDateCalculator.getNextRepeatDate(weekly, "2024-03-12").getTime());
    }

    @Test
    public void theFinishRingVibratesOnlyWhenTheUserChoseVibration() {
        Context context = RuntimeEnvironment.getApplication();
        Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        // With ring type 2 the vibrator stays idle.
        UserPrefs.getInstance(context).setFinishRingType(2);
        ReminderHelper.playScheduleFinishRing(context);
        assertEquals(false, shadowOf(vibrator).isVibrating());

        // After ring type 1 is set, the shadow vibrator records a 1000 ms vibration.
        UserPrefs.getDefaultInstance().setFinishRingType(1);
        ReminderHelper.playScheduleFinishRing(context);
        assertEquals(1000, shadowOf(vibrator).getMilliseconds());
    }

    @Test
    public void pickerWheelsStartOnTodayAndTheCurrentTime() {
        // The labels are zero-padded ("05日", "09"): each index must find today's day, hour and minute.
        PickerDataProvider picker = new PickerDataProvider();
        // Day labels start at day 1, so today's index is the day minus 1; hour and minute labels
        // start at 0, so their index equals the value.
        assertEquals(picker.getCurrentDay() - 1, picker.indexOfCurrentDay(picker.getDayLabels(-1, -1)));
        assertEquals(picker.getCurrentHour(), picker.indexOfCurrentHour(picker.getHourLabels()));
        assertEquals(picker.getCurrentMinute(), picker.indexOfCurrentMinute(picker.getMinuteLabels()));
    }

    /** The text a date wheel shows on today's day. */
    private static String todayLabel(List<DatePickerBean> days) {
        // Bean months are compared with Joda's 1-based month of year.
        DateTime now = DateTime.now();
        for (DatePickerBean day : days) {
            if (day.getYear() == now.getYear() && day.getMonth() == now.getMonthOfYear() && day.getDay() == now.getDayOfMonth()) {
                return day.getPickerViewText();
            }
        }
        // A null here makes the caller's endsWith throw, which fails the test.
        return null;
    }

    @Test
    public void dateWheelsLabelTodayAndOtherDaysOfferEveryHour() {
        DateTime now = DateTime.now();
        // Both the range from now to a year ahead and the whole-year list must contain today,
        // labelled ending in 今天.
        assertTrue(todayLabel(DateUtils.buildDateRangeBetween(now, now.plusYears(1))).endsWith("今天"));
        assertTrue(todayLabel(DateUtils.buildDateRangeOfYear(now)).endsWith("今天"));

        // At 10:57 the start day's hours begin at 11, another day's at midnight.
        DateTime late = new DateTime(2024, 3, 5, 10, 57);
        // The arguments 3 and 5 are month and day: the start day's list begins at the next whole
        // hour, and 6 March begins at hour 0.
        assertEquals(11, DateUtils.buildHourListFrom(late, 3, 5).get(0).getHour());
        assertEquals(0, DateUtils.buildHourListFrom(late, 3, 6).get(0).getHour());
    }

    /** Where clocks go forward in March, March still has 31 days, and a plan's day count to 1 April is 31. */
    @Test
    public void dayCountsHoldAcrossAClockChange() {
        // New York loses an hour in March 2030, so 1 March to 1 April lasts 31 days minus an hour;
        // dividing elapsed millis by a day's length would floor that to 30, which these 31s rule
        // out.
        StartDriver.inTimeZone("America/New_York", () -> {
            assertEquals(31, DateUtils.buildDayListForMonth(2030, 3, true, true).size());
            assertEquals(31, DateUtils.daysBetweenDateTime(new DateTime(2030, 3, 1, 0, 0), new DateTime(2030, 4, 1, 0, 0)));
        });
    }
}
