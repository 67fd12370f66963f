package com.calvovo.smarttool.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Calendar;

/**
 * Job 11: the time in typed text, parsed by the bundled script through ScheduleParser into the
 * TodoData JSON that the add screens read.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ScheduleParserTest {

    private static JsonObject parse(String text) {
        String json = ScheduleParser.parseSchedule(RuntimeEnvironment.getApplication(), text);
        return new JsonParser().parse(json).getAsJsonObject();
    }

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
        JsonObject result = parse("明天下午3点开会");
        Calendar expected = today(15, 0);
        expected.add(Calendar.DAY_OF_MONTH, 1);
        assertEquals(expected.getTimeInMillis(), result.get("todotime").getAsLong());
        assertEquals("明天下午3点", result.get("timeexpression").getAsString());
        assertEquals("明天下午3点开会", result.get("title").getAsString());
        assertEquals("开会", result.get("shorttitle").getAsString());
        assertEquals("s", result.get("todotype").getAsString());
    }

    @Test
    public void textWithoutTimeIsAToDoWithoutTime() {
        JsonObject result = parse("买牛奶");
        assertEquals(0, result.get("todotime").getAsLong());
        assertEquals("t", result.get("todotype").getAsString());
        assertFalse(result.has("timeexpression"));
        assertEquals("买牛奶", result.get("shorttitle").getAsString());
    }

    @Test
    public void weekdaysChineseNumeralsAndMinutes() {
        Calendar friday = today(9, 0);
        friday.add(Calendar.DAY_OF_MONTH, 7 + 5 - WeekUtils.getWeekIndex(friday));
        assertEquals(friday.getTimeInMillis(), parse("下周五交报告").get("todotime").getAsLong());

        JsonObject halfPast = parse("后天晚上八点半看电影");
        Calendar expected = today(20, 30);
        expected.add(Calendar.DAY_OF_MONTH, 2);
        assertEquals(expected.getTimeInMillis(), halfPast.get("todotime").getAsLong());
    }

    @Test
    public void hourThatHasPassedTodayFallsOnTomorrowAndRelativeTimesCountFromNow() {
        Calendar midnight = today(0, 0);
        midnight.add(Calendar.DAY_OF_MONTH, 1);
        assertEquals(midnight.getTimeInMillis(), parse("0点吃药").get("todotime").getAsLong());

        long before = System.currentTimeMillis();
        long time = parse("2小时后出门").get("todotime").getAsLong();
        assertTrue(time >= before + 2 * 3600_000L && time <= System.currentTimeMillis() + 2 * 3600_000L);
    }

    @Test
    public void textThatIsOnlyATimeKeepsItAsShortTitle() {
        JsonObject result = parse("明天");
        assertEquals("明天", result.get("shorttitle").getAsString());
        assertEquals(result.get("timeexpression").getAsString(), result.get("shorttitle").getAsString());
    }
}
