/*
 * Drives the app's date picker dialogs inside Robolectric activities. Each case builds a dialog,
 * shows it, and lets the main looper or StartDriver.idle run. It then turns wheels by scrolling
 * their inner RecyclerView and clicks confirm. It checks wheel row counts, shown rows and what the
 * listener receives. The helpers turn and count find a WheelView by id, and birthdayDialog opens
 * either birthday dialog on a saved solar or lunar date.
 */
package com.calvovo.smarttool.widght;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;

import com.bigkoo.pickerview.lib.WheelView;
import com.calvovo.smarttool.R;
import com.calvovo.smarttool.StartDriver;
import com.calvovo.smarttool.model.Birthday;
import com.calvovo.smarttool.model.DatePickerBean;
import com.calvovo.smarttool.widght.datepicker.BirthdayEditDialog;
import com.calvovo.smarttool.widght.datepicker.DatePickerDialog2;
import com.calvovo.smarttool.widght.datepicker.NewDatePickerDialog;
import com.calvovo.smarttool.widght.datepicker.RelatedDatePickerDialog;
import com.calvovo.smarttool.widght.datepicker.ReminderPickerDialog;
import com.calvovo.smarttool.widght.datepicker.UnrelatedDatePickerDialog2;

import org.joda.time.DateTime;
import org.joda.time.DateTimeUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class DatePickerDialogTest {

    /** Confirming at once hands on the date flagged default and closes; with none flagged, the first date, the one shown. */
    @Test
    public void confirmHandsOnTheDefaultDateAndCloses() {
        // Two passes: index 1 flagged default, and -1 flagging none, where Math.max(flagged, 0)
        // expects the first date.
        for (int flagged : new int[]{1, -1}) {
            // A fresh activity on each pass keeps the dialogs apart.
            Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
            ArrayList<DatePickerBean> dates = new ArrayList<>();
            for (int day = 1; day <= 3; day++) {
                dates.add(new DatePickerBean(2030, 5, day));
            }
            if (flagged >= 0) {
                dates.get(flagged).setDefault(true);
            }
            // A one-element array lets the anonymous listener store its result in a local the test
            // reads afterwards.
            final DatePickerBean[] picked = new DatePickerBean[1];
            DatePickerDialog dialog = new DatePickerDialog.DatePickerDialogBuilder(activity)
                    .setTips("还款日")
                    .setGravity(Gravity.BOTTOM)
                    .setDates(dates)
                    .setListener(new DatePickerDialog.OnDatePickedListener() {
                        @Override
                        public void onDatePicked(DatePickerBean date) {
                            picked[0] = date;
                        }
                    })
                    .build();
            dialog.show();
            // Runs the posted layout and selection work before confirm is clicked.
            shadowOf(Looper.getMainLooper()).idle();

            dialog.findViewById(R.id.tv_confirm).performClick();
            // assertSame requires the very object from the list, not an equal copy.
            assertSame(dates.get(Math.max(flagged, 0)), picked[0]);
            assertFalse(dialog.isShowing());
        }
    }

    /** Turns the wheel to index as a finger's scroll does: it settles there and tells its listener. */
    private static void turn(Dialog dialog, int wheelId, int index) {
        WheelView wheel = dialog.findViewById(wheelId);
        RecyclerView rows = (RecyclerView) wheel.getChildAt(0);
        // Rows from the current item times one row's height, upward when the target is lower; this
        // relies on all rows sharing the first child's height, e.g. 0 to 2 scrolls two rows.
        rows.scrollBy(0, (index - wheel.getCurrentItem()) * rows.getChildAt(0).getHeight());
        StartDriver.idle(100);
    }

    private static int count(Dialog dialog, int wheelId) {
        // The number of rows the wheel offers.
        return ((WheelView) dialog.findViewById(wheelId)).getAdapter().getItemsCount();
    }

    /**
     * The export's custom start date: a middle year offers all twelve months, the end year's end month
     * stops at the end day, a turn to the start year starts at the start date, and a turn from the
     * 31st to a 30-day month offers 30 days.
     */
    @Test
    public void newDatePickerOffersOnlyDaysWithinItsRange() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final DatePickerBean[] picked = new DatePickerBean[1];
        NewDatePickerDialog dialog = new NewDatePickerDialog.NewDatePickerBuilder(activity)
                .setStartDate(new DateTime(2022, 3, 15, 0, 0))
                .setEndDate(new DateTime(2024, 8, 10, 0, 0))
                .setSelectDate(new DateTime(2023, 10, 5, 0, 0))
                .setOnConfirmListener(new NewDatePickerDialog.OnDateConfirmListener() {
                    @Override
                    public void onConfirm(DatePickerBean datePickerBean) {
                        picked[0] = datePickerBean;
                    }
                })
                .build();
        dialog.show();
        StartDriver.idle(100);
        // 2023 lies strictly between the range's years, so all twelve months are offered.
        assertEquals(12, count(dialog, R.id.wv_choose_month));
        assertEquals("10月", StartDriver.shownRow(dialog, R.id.wv_choose_month));

        // Year rows start at 2022, so index 2 is 2024 and month index 7 is August, which ends at
        // day 10 of the range.
        turn(dialog, R.id.wv_choose_year, 2);
        turn(dialog, R.id.wv_choose_month, 7);
        assertEquals("8月", StartDriver.shownRow(dialog, R.id.wv_choose_month));
        assertEquals(10, count(dialog, R.id.wv_choose_day));

        // Back to 2022, the selection clamps to the range start, so confirm gives 15 March.
        turn(dialog, R.id.wv_choose_year, 0);
        dialog.findViewById(R.id.btn_confirm).performClick();
        assertEquals("2022-3-15", picked[0].getYear() + "-" + picked[0].getMonth() + "-" + picked[0].getDay());

        // March 2022's days start at 15, so index 16 is the 31st; month index 1 is then April,
        // which offers 30 days.
        turn(dialog, R.id.wv_choose_day, 16);
        assertEquals("31日", StartDriver.shownRow(dialog, R.id.wv_choose_day));
        turn(dialog, R.id.wv_choose_month, 1);
        assertEquals(30, count(dialog, R.id.wv_choose_day));
    }

    /** A schedule's time picker opens on its day when that day is in another year, with or without range ends. */
    @Test
    public void unrelatedPickerOpensOnABaseDateInAnotherYear() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // plain has only a base date a year ahead; ranged also spans now to a year ahead, with the
        // base at its end.
        DateTime nextYear = DateTime.now().plusYears(1);
        UnrelatedDatePickerDialog2.UnrelatedDatePickerBuilder plain = new UnrelatedDatePickerDialog2.UnrelatedDatePickerBuilder(activity)
                .setBaseDate(nextYear);
        UnrelatedDatePickerDialog2.UnrelatedDatePickerBuilder ranged = new UnrelatedDatePickerDialog2.UnrelatedDatePickerBuilder(activity)
                .setRange(DateTime.now(), DateTime.now().plusYears(1)).setBaseDate(nextYear);
        for (UnrelatedDatePickerDialog2.UnrelatedDatePickerBuilder builder : new UnrelatedDatePickerDialog2.UnrelatedDatePickerBuilder[]{plain, ranged}) {
            UnrelatedDatePickerDialog2 dialog = builder.build();
            dialog.show();
            shadowOf(Looper.getMainLooper()).idle();
            DatePickerBean day = (DatePickerBean) StartDriver.shownRow(dialog, R.id.wv_date_picker);
            // yyyy-M-d gives unpadded month and day, matching the bean's ints.
            assertEquals(nextYear.toString("yyyy-M-d"), day.getYear() + "-" + day.getMonth() + "-" + day.getDay());
            dialog.dismiss();
        }
    }

    /** The travel time picker: the 31st, then a month of fewer days, confirms that month's last day. */
    @Test
    public void reminderPickerMovesThe31stIntoAShorterMonth() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final int[] picked = new int[3];
        // The listener is set after show but before confirm, and records only year, month and day.
        ReminderPickerDialog dialog = new ReminderPickerDialog(activity, ReminderPickerDialog.TYPE_DATE);
        dialog.show();
        dialog.setDateListener(new ReminderPickerDialog.DateConfirmListener() {
            @Override
            public void onDateConfirmed(int year, int month, int date, int hour, int min) {
                picked[0] = year;
                picked[1] = month;
                picked[2] = date;
            }
        });
        StartDriver.idle(100);
        // Month index 0 then day index 30 is the 31st; month index 3 is April, so confirm must
        // give 30 April.
        turn(dialog, R.id.wv_choose_month, 0);
        turn(dialog, R.id.wv_choose_day, 30);
        turn(dialog, R.id.wv_choose_month, 3);
        dialog.findViewById(R.id.tv_confirm).performClick();
        assertEquals(4, picked[1]);
        assertEquals(30, picked[2]);
    }

    /** The countdown's date picker lists all 31 days of March where the clocks go forward in March. */
    @Test
    public void countdownPickerListsEveryDayOfAMonthWithAClockChange() {
        StartDriver.inTimeZone("America/New_York", () -> {
            Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
            DatePickerDialog2 dialog = new DatePickerDialog2.Builder(activity)
                    .setStartTime(new DateTime(2030, 3, 1, 0, 0).getMillis())
                    .setEndTime(new DateTime(2030, 12, 31, 0, 0).getMillis())
                    .build();
            dialog.show();
            StartDriver.idle(100);
            // Month index 0 is March, the first month from the start time.
            turn(dialog, R.id.wv_choose_month, 0);
            assertEquals(31, count(dialog, R.id.wv_choose_day));
        });
    }

    /**
     * A postponement's picker, opened at 10:32: after the hour wheel turns, confirming reports the minute the wheel
     * shows; shown again, after the hour, the minute and then the date turn, it reports the day, hour and minute shown.
     */
    @Test
    public void relatedPickerReportsTheShownTimeAfterItsTurns() {
        // Fixes Joda's clock at 10:32 today so the opening rows are known; finally restores the
        // system clock for later tests.
        DateTimeUtils.setCurrentMillisFixed(DateTime.now().withTime(10, 32, 0, 0).getMillis());
        try {
            Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
            final DatePickerBean[] picked = new DatePickerBean[1];
            RelatedDatePickerDialog dialog = new RelatedDatePickerDialog.RelatedDatePickerBuilder(activity)
                    .setListener(new RelatedDatePickerDialog.RelatedDateSelectListener() {
                        @Override
                        public void onDateSelected(DatePickerBean selectedDate) {
                            picked[0] = selectedDate;
                        }
                    })
                    .build();
            dialog.show();
            StartDriver.idle(100);
            // One row past the opening hour 10 gives 11.
            turn(dialog, R.id.wv_hour_picker, 1);
            dialog.findViewById(R.id.tv_confirm).performClick();
            assertEquals(11, picked[0].getHour());
            // The minute is compared with whatever row the minute wheel shows, since its opening
            // row is not pinned here.
            assertEquals(((DatePickerBean) StartDriver.shownRow(dialog, R.id.wv_minute_picker)).getMinute(), picked[0].getMinute());

            // Showing the same dialog again checks that a reopened dialog reports the rows shown
            // after three more turns.
            dialog.show();
            StartDriver.idle(100);
            turn(dialog, R.id.wv_hour_picker, 5);
            turn(dialog, R.id.wv_minute_picker, 3);
            turn(dialog, R.id.wv_date_picker, 1);
            dialog.findViewById(R.id.tv_confirm).performClick();
            // The rows are read after confirm, so they must still hold the values that were handed
            // on.
            DatePickerBean day = (DatePickerBean) StartDriver.shownRow(dialog, R.id.wv_date_picker);
            assertEquals(day.getMonth() + "-" + day.getDay() + " " + ((DatePickerBean) StartDriver.shownRow(dialog, R.id.wv_hour_picker)).getHour()
                    + ":" + ((DatePickerBean) StartDriver.shownRow(dialog, R.id.wv_minute_picker)).getMinute(),
                    picked[0].getMonth() + "-" + picked[0].getDay() + " " + picked[0].getHour() + ":" + picked[0].getMinute());
        } finally {
            DateTimeUtils.setCurrentMillisSystem();
        }
    }

    /** Day 31 picked, then the month turned to February: the date handed on is February's last day. */
    @Test
    public void yearMonthDayPickerKeepsTheDayInsideTheMonth() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final DatePickerBean[] picked = new DatePickerBean[1];
        com.calvovo.smarttool.widght.datepicker.DatePickerDialog dialog =
                new com.calvovo.smarttool.widght.datepicker.DatePickerDialog.DatePickerBuilder(activity)
                        .setGravity(Gravity.BOTTOM)
                        .setTitle("选择时间")
                        .setListener(bean -> picked[0] = bean)
                        .build();
        dialog.show();
        StartDriver.idle(300);
        // Month index 0, day index 30 is 31 January; month index 1 is February.
        turn(dialog, R.id.wv_choose_month, 0);
        turn(dialog, R.id.wv_choose_day, 30);
        turn(dialog, R.id.wv_choose_month, 1);

        dialog.findViewById(R.id.btn_confirm).performClick();
        DateTime february = new DateTime(picked[0].getYear(), 2, 1, 0, 0);
        assertEquals(2, picked[0].getMonth());
        // February's last day depends on the picked year, so Joda's maximum day of month gives 28
        // or 29.
        assertEquals(february.dayOfMonth().getMaximumValue(), picked[0].getDay());
    }

    /** A date set on the year-month-day picker is the one it shows and, confirmed at once, hands on. */
    @Test
    public void yearMonthDayPickerOpensOnTheDateSet() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final DatePickerBean[] picked = new DatePickerBean[1];
        com.calvovo.smarttool.widght.datepicker.DatePickerDialog dialog =
                new com.calvovo.smarttool.widght.datepicker.DatePickerDialog.DatePickerBuilder(activity)
                        .setGravity(Gravity.BOTTOM)
                        .setListener(bean -> picked[0] = bean)
                        .build();
        dialog.show();
        StartDriver.idle(300);
        // 15 March of next year, set after show, must move the year wheel as well.
        DateTime day = new DateTime(DateTime.now().getYear() + 1, 3, 15, 0, 0);
        dialog.setDate(day);
        StartDriver.idle(300);

        assertEquals(day.getYear(), ((DatePickerBean) StartDriver.shownRow(dialog, R.id.wv_choose_year)).getYear());
        dialog.findViewById(R.id.btn_confirm).performClick();
        assertEquals(day.toString("yyyy-M-d"), picked[0].getYear() + "-" + picked[0].getMonth() + "-" + picked[0].getDay());
    }

    /** The profile's birthday dialog, or with memorial the anniversary's, opened on a saved date: "1" solar, "0" lunar. */
    private static Dialog birthdayDialog(boolean memorial, String yinyang, int year, int month, int day, boolean leap) {
        // The solar and lunar fields get the same numbers, so one helper serves either yinyang;
        // leap is stored as the string of the boolean.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Birthday birthday = new Birthday();
        birthday.setYinyang(yinyang);
        birthday.setEngyear(year);
        birthday.setEngmonth(month);
        birthday.setEngday(day);
        birthday.setLunaryear(year);
        birthday.setLunarmonth(month);
        birthday.setLunarday(day);
        birthday.setIsleapmonth(String.valueOf(leap));
        Dialog dialog = memorial ? new com.calvovo.smarttool.ui.miniprogram.memorial.BirthdayEditDialog(activity, birthday)
                : new BirthdayEditDialog(activity, birthday);
        dialog.show();
        StartDriver.idle(300);
        return dialog;
    }

    /** A saved birthday's year hidden and shown again: the dialog still hands on that birthday, solar or lunar. */
    @Test
    public void birthdayKeepsItsDateWhenItsYearIsHiddenAndShown() {
        // Each row holds yinyang, year, month and day as strings, in the order the listener
        // receives them.
        for (String[] saved : new String[][]{{"1", "1990", "5", "20"}, {"0", "2024", "8", "18"}}) {
            final String[] picked = new String[4];
            BirthdayEditDialog dialog = (BirthdayEditDialog) birthdayDialog(false, saved[0],
                    Integer.parseInt(saved[1]), Integer.parseInt(saved[2]), Integer.parseInt(saved[3]), false);
            dialog.setOnBirthdaySelectedListener((yinyang, year, month, day, leap, shown) -> {
                picked[0] = yinyang;
                picked[1] = year;
                picked[2] = month;
                picked[3] = day;
            });

            // The first click hides the year and the second shows it again.
            dialog.findViewById(R.id.tv_ignore).performClick();
            dialog.findViewById(R.id.tv_ignore).performClick();
            dialog.findViewById(R.id.btn_confirm).performClick();
            assertArrayEquals(saved, picked);
        }
    }

    /**
     * Both birthday dialogs list the shown month's days: on a saved 2024/09/20, on a saved lunar 2023
     * 闰二月 (29 days), and on 2023/04/10 switched to 农历 (闰二月); the profile's also after 忽略年份, on a
     * saved lunar 2024 八月 (30 days) and after its year is turned to 2023 (the same row, 七月, 30 days).
     */
    @Test
    public void birthdayDayWheelListsTheShownMonthsDays() {
        for (boolean memorial : new boolean[]{false, true}) {
            Dialog solar = birthdayDialog(memorial, "1", 2024, 9, 20, false);
            // September 2024 has 30 days; in the profile dialog the count must survive hiding the
            // year.
            assertEquals(30, count(solar, R.id.wv_choose_day));
            if (!memorial) {
                solar.findViewById(R.id.tv_ignore).performClick();
                assertEquals(30, count(solar, R.id.wv_choose_day));
            }
            // Lunar 2023's leap second month has 29 days, as the lunar list case above shows.
            assertEquals(29, count(birthdayDialog(memorial, "0", 2023, 2, 18, true), R.id.wv_choose_day));
            Dialog switched = birthdayDialog(memorial, "1", 2023, 4, 10, false);
            // 10 April 2023 lies in lunar 2023's leap second month, so switching to lunar offers
            // its 29 days.
            switched.findViewById(R.id.tvOldDate).performClick();
            assertEquals(29, count(switched, R.id.wv_choose_day));
        }
        Dialog lunar = birthdayDialog(false, "0", 2024, 8, 18, false);
        assertEquals(30, count(lunar, R.id.wv_choose_day));
        // Year index 123 is 2023; because 2023 has a leap month, the same month row there is the
        // seventh month rather than the eighth, and both have 30 days.
        turn(lunar, R.id.wv_choose_year, 123);
        assertEquals(30, count(lunar, R.id.wv_choose_day));
    }

    /**
     * A saved 农历 2023 闰二月廿九 and 2025 闰六月十五 turned to 公历 in both birthday dialogs: 2023-04-19 and 2025-08-08,
     * as the platform's ChineseCalendar has them; the profile's 忽略年份 on 闰二月廿九 shows 二月廿九.
     */
    @Test
    public void birthdayLeapMonthKeepsItsDate() {
        for (boolean memorial : new boolean[]{false, true}) {
            // Each row holds the lunar year, month and day, then the expected solar month and day.
            for (int[] leap : new int[][]{{2023, 2, 29, 4, 19}, {2025, 6, 15, 8, 8}}) {
                Dialog dialog = birthdayDialog(memorial, "0", leap[0], leap[1], leap[2], true);
                dialog.findViewById(R.id.tvNewDate).performClick();
                assertEquals(leap[0] + "-" + leap[3] + "-" + leap[4], ((DatePickerBean) StartDriver.shownRow(dialog, R.id.wv_choose_year)).getYear()
                        + "-" + ((DatePickerBean) StartDriver.shownRow(dialog, R.id.wv_choose_month)).getMonth()
                        + "-" + ((DatePickerBean) StartDriver.shownRow(dialog, R.id.wv_choose_day)).getDay());
            }
        }
        Dialog hidden = birthdayDialog(false, "0", 2023, 2, 29, true);
        hidden.findViewById(R.id.tv_ignore).performClick();
        // The shown row objects are joined as text; with the year hidden, the leap month shows as
        // the plain second month.
        assertEquals("二月廿九", StartDriver.shownRow(hidden, R.id.wv_choose_month) + "" + StartDriver.shownRow(hidden, R.id.wv_choose_day));
    }

    /** A repeat of every 20 days opens on 20 days, and 0 o'clock opens on hour 0. */
    @Test
    public void planPickersOpenOnTheSavedValues() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        CusRepeatPicker repeat = new CusRepeatPicker(activity);
        // Repeat every 20 with unit "fd".
        repeat.setSelectedValues("20", "fd");
        assertEquals("20", repeat.getNumberWheelSelect().getStrValue());
        assertEquals("fd", repeat.getNuniteWheelSelect().getUnit());

        TimeWheeView time = new TimeWheeView(activity);
        time.setTime(0, 30);
        // Hour and minute rows start at 0, so item index equals the value, and hour 0 opens on row
        // 0.
        assertEquals(0, ((WheelView) time.findViewById(R.id.wv_choose_hour)).getCurrentItem());
        assertEquals(30, ((WheelView) time.findViewById(R.id.wv_choose_minute)).getCurrentItem());
    }
}
