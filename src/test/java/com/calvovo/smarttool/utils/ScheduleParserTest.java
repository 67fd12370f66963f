package com.calvovo.smarttool.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.SystemClock;

import com.calvovo.library.util.JsonUtils;
import com.calvovo.smarttool.model.TodoData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;
import java.util.Calendar;
import java.util.GregorianCalendar;

/**
 * The time in typed text, parsed by the bundled script through ScheduleParser into the
 * TodoData that the add screens read from its JSON.
 */
@RunWith(RobolectricTestRunner.class)
public class ScheduleParserTest {

    /**
     * Passes the Robolectric application to the parser and deserializes the returned JSON.
     */
    private static TodoData parse(String text) {
        String json = ScheduleParser.parseSchedule(RuntimeEnvironment.getApplication(), text);
        return JsonUtils.getInstance().getGson().fromJson(json, TodoData.class);
    }

    /**
     * Today at hour:minute with seconds and millis zeroed, matching the whole-minute times the
     * parser returns.
     */
    private static Calendar today(int hour, int minute) {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, hour);
        calendar.set(Calendar.MINUTE, minute);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar;
    }

    @Test
    public void dayPeriodAndHourMakeATimedScheduleAndLeaveTheRestAsShortTitle() {
        // 明天下午3点 becomes 15:00 tomorrow; the matched part is the time expression, the full text
        // the title, the rest the short title, and the type is "s".
        TodoData result = parse("明天下午3点开会");
        Calendar expected = today(15, 0);
        expected.add(Calendar.DAY_OF_MONTH, 1);
        assertEquals(expected.getTimeInMillis(), result.getTodotime());
        assertEquals("明天下午3点", result.getTimeexpression());
        assertEquals("明天下午3点开会", result.getTitle());
        assertEquals("开会", result.getShorttitle());
        assertEquals("s", result.getTodotype());
    }

    @Test
    public void textWithoutTimeIsAToDoWithoutTime() {
        TodoData result = parse("买牛奶");
        assertEquals(0, result.getTodotime());
        assertEquals("t", result.getTodotype());
        assertNull(result.getTimeexpression());
        assertEquals("买牛奶", result.getShorttitle());
    }

    @Test
    public void weekdaysChineseNumeralsAndMinutes() {
        Calendar friday = today(9, 0);
        // Friday of next week at 09:00, the hour used when the text gives none: with a Wednesday
        // index of 3 this is 7 + 5 - 3 = 9 days ahead.
        friday.add(Calendar.DAY_OF_MONTH, 7 + 5 - WeekUtils.getWeekIndex(friday));
        assertEquals(friday.getTimeInMillis(), parse("下周五交报告").getTodotime());

        // 后天晚上八点半: two days ahead, evening, with the Chinese numeral eight and 半 for 30 minutes,
        // giving 20:30.
        TodoData halfPast = parse("后天晚上八点半看电影");
        Calendar expected = today(20, 30);
        expected.add(Calendar.DAY_OF_MONTH, 2);
        assertEquals(expected.getTimeInMillis(), halfPast.getTodotime());
    }

    @Test
    public void hourThatHasPassedTodayFallsOnTomorrowAndRelativeTimesCountFromNow() {
        // An hour already past today moves to tomorrow, so 0点 is expected at midnight of the next
        // day.
        Calendar midnight = today(0, 0);
        midnight.add(Calendar.DAY_OF_MONTH, 1);
        assertEquals(midnight.getTimeInMillis(), parse("0点吃药").getTodotime());

        // The result is bracketed between the clock before and after the parse, plus two hours, so
        // the time the script takes cannot fail the check.
        long before = System.currentTimeMillis();
        long time = parse("2小时后出门").getTodotime();
        assertTrue(time >= before + 2 * 3600_000L && time <= System.currentTimeMillis() + 2 * 3600_000L);
    }

    @Test
    public void datesThatHavePassedFallInTheNextYearOrMonthAndTodayStays() {
        Calendar today = today(9, 0);
        // Today's own month and day stays today, at 09:00.
        assertEquals(today.getTimeInMillis(), parse((today.get(Calendar.MONTH) + 1) + "月" + today.get(Calendar.DAY_OF_MONTH) + "日开会").getTodotime());
        Calendar yesterday = today(9, 0);
        yesterday.add(Calendar.DAY_OF_MONTH, -1);
        String text = (yesterday.get(Calendar.MONTH) + 1) + "月" + yesterday.get(Calendar.DAY_OF_MONTH) + "日开会";
        yesterday.set(Calendar.YEAR, yesterday.get(Calendar.YEAR) + 1); // 31 Dec on 1 Jan: this year's
        assertEquals(yesterday.getTimeInMillis(), parse(text).getTodotime());

        // For 1号 the expected date is today when today is the 1st, otherwise the 1st of next
        // month.
        Calendar first = today(9, 0);
        first.set(Calendar.DAY_OF_MONTH, 1);
        if (today.get(Calendar.DAY_OF_MONTH) > 1) {
            first.add(Calendar.MONTH, 1);
        }
        assertEquals(first.getTimeInMillis(), parse("1号开会").getTodotime());
    }

    /** The script's Date reads the clock through Rhino, here Robolectric's clock, so that the days can be pinned. */
    @Test
    @Config(instrumentedPackages = "org.mozilla.javascript")
    public void dayOfTheMonthThatAMonthLacksFallsInTheFirstMonthThatHasIt() {
        // The advance is the target's epoch millis minus the current uptime, so the clock then
        // reads 16 Nov 2026 08:00; November has no 31st, so 31号 lands on 31 December.
        ShadowSystemClock.advanceBy(Duration.ofMillis(new GregorianCalendar(2026, Calendar.NOVEMBER, 16, 8, 0).getTimeInMillis() - SystemClock.uptimeMillis()));
        assertEquals(new GregorianCalendar(2026, Calendar.DECEMBER, 31, 9, 0).getTimeInMillis(), parse("31号开会").getTodotime());
        // From 31 Jan 2027, February has only 28 days, so 30号 skips to 30 March.
        ShadowSystemClock.advanceBy(Duration.ofMillis(new GregorianCalendar(2027, Calendar.JANUARY, 31, 8, 0).getTimeInMillis() - SystemClock.uptimeMillis()));
        assertEquals(new GregorianCalendar(2027, Calendar.MARCH, 30, 9, 0).getTimeInMillis(), parse("30号开会").getTodotime());
    }

    /** ScheduleJsParser's text-only entry runs the same bundled script. */
    @Test
    public void parseScheduleTextRunsTheBundledScript() {
        // This entry takes only the text, with no Context.
        String json = ScheduleJsParser.parseScheduleText("明天下午3点开会");
        assertEquals("开会", JsonUtils.getInstance().getGson().fromJson(json, TodoData.class).getShorttitle());
    }

    @Test
    public void textThatIsOnlyATimeKeepsItAsShortTitle() {
        // When the text is nothing but a time, the short title keeps that time expression instead
        // of coming back empty.
        TodoData result = parse("明天");
        assertEquals("明天", result.getShorttitle());
        assertEquals(result.getTimeexpression(), result.getShorttitle());
    }
}
