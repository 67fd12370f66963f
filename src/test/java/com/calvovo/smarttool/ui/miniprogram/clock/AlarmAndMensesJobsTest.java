/*
 * Robolectric tests that drive the alarm clock and menses screens against a local PlannerServer.
 * Each test gets a new signed-in server from logIn and has it stopped by stop afterwards. Tests
 * seed server state through ask, build activities, and use waitFor to poll until asynchronous
 * loads land. They then check the result in several places: the server (read back through ask),
 * the shadow AlarmManager's scheduled alarms, DBFlow tables, and shown dialogs or notifications.
 * Helpers map dial angles to touch points, read an editor's days and time, simulate the keyboard
 * by resizing the window, record what the clock dial draws, and serve one fake device sound
 * through a content provider.
 */
package com.calvovo.smarttool.ui.miniprogram.clock;

import static com.calvovo.smarttool.StartDriver.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.AnimationDrawable;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.calvovo.library.util.DensityUtil;
import com.calvovo.library.widght.LoadingDialog;
import com.calvovo.smarttool.R;
import com.calvovo.smarttool.StartDriver;
import com.calvovo.smarttool.api2.ApiCode;
import com.calvovo.smarttool.broadcast.AlarmClockBroadcast;
import com.calvovo.smarttool.database.TodoPlanRepository;
import com.calvovo.smarttool.model.FoucesRingBean;
import com.calvovo.smarttool.model.PlanBasicData;
import com.calvovo.smarttool.model.TodoData;
import com.calvovo.smarttool.prefs.UserPrefs;
import com.calvovo.smarttool.ui.main.ContainerActivity;
import com.calvovo.smarttool.ui.miniprogram.clock.alarmsetting.AlarmClockActivity;
import com.calvovo.smarttool.ui.miniprogram.clock.alarmsetting.AlarmClockMainActivity;
import com.calvovo.smarttool.ui.miniprogram.clock.alarmsetting.AlarmScheduler;
import com.calvovo.smarttool.ui.miniprogram.clock.alarmsetting.ring.ClockRingSettingActivity;
import com.calvovo.smarttool.ui.miniprogram.clock.clocknotice.AlarmClockCaculateActivity;
import com.calvovo.smarttool.ui.miniprogram.clock.clocknotice.AlarmClockOntimeActivity;
import com.calvovo.smarttool.ui.miniprogram.clock.clocknotice.AlarmClockShakeItOffActivity;
import com.calvovo.smarttool.ui.miniprogram.menses.MensesMainActivity;
import com.calvovo.smarttool.ui.miniprogram.menses.MensesNoticeActivity;
import com.calvovo.smarttool.ui.miniprogram.menses.MensesPreActivity;
import com.calvovo.smarttool.utils.MediaVibrator;
import com.calvovo.smarttool.utils.TodoIconHelper;
import com.calvovo.smarttool.model.AlarmClockBean;
import com.calvovo.smarttool.widght.ClockSettingDialog;
import com.calvovo.smarttool.widght.MyAlarmCLockView;
import com.calvovo.smarttool.widght.SwitchButtonLong;
import com.bigkoo.pickerview.lib.WheelViewWhite;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.raizlabs.android.dbflow.sql.language.SQLite;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowDialog;

import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.List;

import server.PlannerServer;

/**
 * The wake/sleep pair, editing one alarm and its ring, an alarm that rings and is dismissed, the
 * menses first setup, the menses calendar and the menses reminders.
 */
@RunWith(RobolectricTestRunner.class)
public class AlarmAndMensesJobsTest {
    /**
     * Replaced in every logIn and stopped in stop, so each test talks to its own server and sees
     * none of another test's saved clocks or menses config.
     */
    private PlannerServer server;
    /**
     * The Robolectric application, used for system services (alarms, notifications) and for
     * building intents and views outside an activity.
     */
    private Context app;

    @Before
    public void logIn() throws Exception {
        // Every later ask sends the token read from UserPrefs, so the sign-in must come before any
        // server call in a test.
        server = StartDriver.signedIn("13800004747");
        app = RuntimeEnvironment.getApplication();
        // the prefs object outlives a test: each starts, as a new install, with the sleep notice unseen
        UserPrefs.getDefaultInstance().setSleepingClockShowNotice(true);
    }

    /**
     * Runs after each test, passed or failed, so a failed assertion does not leave the server
     * running into the next test.
     */
    @After
    public void stop() {
        server.stop();
    }

    /**
     * Sends one API call with the stored token; dataMsg may be null, as the read-only
     * ClockDataShow and MensesConfig calls pass.
     */
    private JsonObject ask(ApiCode code, String dataMsg) {
        JsonElement result = StartDriver.call(server, code, UserPrefs.getDefaultInstance().getToken(), dataMsg).get("result");
        // A result that is not a JSON object (an array, or a primitive) comes back as null.
        // Callers that chain on the value rely on the call returning an object.
        return result.isJsonObject() ? result.getAsJsonObject() : null;
    }

    /**
     * Counting getScheduledAlarms on this shadow counts the alarms the app currently has set.
     * Cancelling one removes it, so the sizes checked below track the armed clocks.
     */
    private ShadowAlarmManager alarms() {
        return shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
    }

    /**
     * A new user's first tap on the sleep clock shows the notice, once; the pair shows the
     * sleep it leaves and arms both alarms; a row's switch turns one off and only the other stays on
     * the day lists.
     */
    @Test
    public void pairShowsTheSleepAndArmsItsAlarms() {
        // A fresh user has nothing saved, so the screen shows the default pair and the notice flag
        // set in logIn is still unseen.
        AlarmClockMainActivity first = Robolectric.buildActivity(AlarmClockMainActivity.class).setup().get();
        ListView rows = first.findViewById(R.id.mListView);
        // 23:00 to 7:00 is 8 hours, which the dial reports as "8小时" once the clocks have loaded.
        waitFor("a new user is shown the dial's 23:00 and 7:00", () -> "8小时".equals(((TextView) first.findViewById(R.id.tv_hour)).getText().toString()));
        // Row 1 is the sleep clock and row 0 the wake clock; editorOf below reads 23:0 from row 1
        // and 7:0 from row 0.
        StartDriver.tapWhereShown(rows.getChildAt(1));
        // Because the notice flag is unseen, the first tap shows the ClockSettingDialog instead of
        // starting the editor.
        assertTrue("the first tap on the sleep clock shows the notice", ShadowDialog.getLatestDialog() instanceof ClockSettingDialog
                && ShadowDialog.getLatestDialog().isShowing());
        // This notice is closed by its dialog_cloce view; the next test closes it by its
        // sleeping_note button instead.
        StartDriver.tapWhereShown(ShadowDialog.getLatestDialog().findViewById(R.id.dialog_cloce));
        StartDriver.tapWhereShown(rows.getChildAt(1));
        assertEquals("the next opens the sleep clock", AlarmClockActivity.class.getName(), StartDriver.nextStarted(first).getComponent().getClassName());
        // The latest dialog is still the closed notice. Had the second tap shown it again, the
        // latest dialog would be showing.
        assertFalse("the notice shows once", ShadowDialog.getLatestDialog().isShowing());

        // With only the sleep clock saved, the wake clock is still the dial's 7:00, and the dial shows the sleep between.
        ask(ApiCode.ClockDataSet, "{\"sleeptime\":\"0100\",\"onoff\":\"1\",\"isloop\":\"0\",\"day1\":\"1\"}");
        AlarmClockMainActivity sleepOnly = Robolectric.buildActivity(AlarmClockMainActivity.class).setup().get();
        waitFor("the sleep from 1:00 to the dial's 7:00 is shown", () -> "6小时".equals(((TextView) sleepOnly.findViewById(R.id.tv_hour)).getText().toString()));
        // Saving the wake clock first and then moving sleep to 23:00 leaves both clocks on the
        // server, each on Monday (day1) without repeat.
        ask(ApiCode.ClockDataSet, "{\"wakeuptime\":\"0700\",\"onoff\":\"1\",\"isloop\":\"0\",\"day1\":\"1\"}");
        ask(ApiCode.ClockDataSet, "{\"sleeptime\":\"2300\",\"onoff\":\"1\",\"isloop\":\"0\",\"day1\":\"1\"}");
        AlarmClockMainActivity main = Robolectric.buildActivity(AlarmClockMainActivity.class).setup().get();
        TextView hours = main.findViewById(R.id.tv_hour);
        waitFor("the sleep between 23:00 and 7:00 is shown", () -> "8小时".equals(hours.getText().toString()));
        assertEquals("优质睡眠", ((TextView) main.findViewById(R.id.tv_description)).getText().toString());
        // One alarm per clock that is on, both set to wake the device.
        assertEquals(2, alarms().getScheduledAlarms().size());
        assertEquals(AlarmManager.RTC_WAKEUP, alarms().peekNextScheduledAlarm().getType());

        ListView list = main.findViewById(R.id.mListView);
        // The row's switch_button is selected while its clock is on; wait for the list to fill
        // before reading row 0.
        waitFor("the wake row shows its clock on", () -> list.getChildCount() > 0 && list.getChildAt(0).findViewById(R.id.switch_button).isSelected());
        // Turns the wake clock off. The server save, the alarm cancel and the local plan removal
        // all follow asynchronously, so each is awaited separately.
        list.getChildAt(0).findViewById(R.id.switch_button).performClick();
        waitFor("the wake clock is off on the server",
                () -> "0".equals(ask(ApiCode.ClockDataShow, null).getAsJsonObject("clockwakeup").get("onoff").getAsString()));
        waitFor("its alarm is cancelled", () -> alarms().getScheduledAlarms().size() == 1);
        waitFor("only the sleep clock's plan is kept for the day lists", () -> {
            // DBFlow's local plan table, which feeds the day lists; after the switch only one row
            // may remain, with subtype "4".
            java.util.List<PlanBasicData> plans = SQLite.select().from(PlanBasicData.class).queryList();
            return plans.size() == 1 && "4".equals(plans.get(0).getPlansubtype());
        });
        // the clock repeats from today: its next Monday, today or later
        LocalDate monday = LocalDate.now().with(java.time.temporal.TemporalAdjusters.nextOrSame(java.time.DayOfWeek.MONDAY));
        // Queries from the start of that Monday to the start of the following Sunday. For example,
        // on a Wednesday nextOrSame picks the Monday five days ahead; on a Monday it picks today.
        java.util.List<PlanBasicData> week = TodoPlanRepository.getInstance().queryPlans(-1, -1, -1,
                monday.atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli(),
                monday.plusDays(6).atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli());
        assertEquals("the sleep clock is on the Monday of that week only", 1, week.size());
        assertEquals(monday.atTime(23, 0).atZone(ZoneId.systemDefault()).toInstant().toEpochMilli(), week.get(0).getTodotime());
    }

    /** Where the dial's handles sit at the given angle, clockwise from 12 o'clock, in its own coordinates. */
    private static float[] onDial(View dial, double degrees) {
        // The handle circle's radius is half the width less 31 dp. With a 400 px wide dial at
        // density 1.0 that is 200 - 31 = 169 px, so 0° lands 169 px above the centre.
        float d = dial.getWidth() / 2f - dial.getResources().getDisplayMetrics().density * (1 + 30);
        double a = Math.toRadians(degrees);
        // Angles run clockwise from 12, so x uses sin and y subtracts cos, because screen y grows
        // downward. At 90° the point is 169 px right of the centre, level with it.
        return new float[]{(float) (dial.getWidth() / 2f + d * Math.sin(a)), (float) (dial.getHeight() / 2f - d * Math.cos(a))};
    }

    /** Dragging the sleep handle back from 0:20 across 12 o'clock sets an earlier sleep, 23:35. */
    @Test
    public void sleepHandleDraggedBackPastTwelve() {
        ask(ApiCode.ClockDataSet, "{\"wakeuptime\":\"0700\",\"onoff\":\"1\",\"isloop\":\"0\",\"day1\":\"1\"}");
        ask(ApiCode.ClockDataSet, "{\"sleeptime\":\"0020\",\"onoff\":\"1\",\"isloop\":\"0\",\"day1\":\"1\"}");
        AlarmClockMainActivity main = Robolectric.buildActivity(AlarmClockMainActivity.class).setup().get();
        // 0:20 to the 7:00 wake is 6 hours 40 minutes, shown as "6小时40分".
        waitFor("the sleep from 0:20 is shown", () -> "6小时40分".equals(((TextView) main.findViewById(R.id.tv_hour)).getText().toString()));
        View dial = main.findViewById(R.id.myAlarm_clockview);
        long now = SystemClock.uptimeMillis();
        // On a 12-hour face each minute is half a degree, so 10° is the 0:20 where the sleep
        // handle sits. 348° lies 12° before 12 o'clock, so the drag crosses 12 backwards.
        float[] from = onDial(dial, 10);
        float[] to = onDial(dial, 348);
        // DOWN, MOVE and UP share one down time and must arrive in this order for the dial to
        // treat them as one drag; meta state is 0.
        dial.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, from[0], from[1], 0));
        dial.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_MOVE, to[0], to[1], 0));
        dial.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_UP, to[0], to[1], 0));
        waitFor("the sleep clock is kept at 23:35",
                () -> "2335".equals(ask(ApiCode.ClockDataShow, null).getAsJsonObject("clocksleep").get("sleeptime").getAsString()));
    }

    /** The editor a row of the pair opens, and the days (一 to 日) and time it shows. */
    private AlarmClockActivity editorOf(AlarmClockMainActivity main, int row, String shown) {
        StartDriver.tapWhereShown(((ListView) main.findViewById(R.id.mListView)).getChildAt(row));
        // StartDriver.open builds the activity from the intent the row tap started.
        AlarmClockActivity edit = StartDriver.open(AlarmClockActivity.class, StartDriver.nextStarted(main));
        StringBuilder days = new StringBuilder();
        // Monday to Sunday in order, so "1111100" means Monday to Friday selected.
        for (int id : new int[]{R.id.xingqi_1, R.id.xingqi_2, R.id.xingqi_3, R.id.xingqi_4, R.id.xingqi_5, R.id.xingqi_6, R.id.xingqi_7}) {
            days.append(edit.findViewById(id).isSelected() ? "1" : "0");
        }
        // Wheel items are compared as plain ints, so minutes are not zero-padded: 7:00 reads "7:0"
        // and 6:30 would read "6:30".
        assertEquals(shown, days + " " + ((WheelViewWhite) edit.findViewById(R.id.time_hour)).getCurrentItem()
                + ":" + ((WheelViewWhite) edit.findViewById(R.id.time_minute)).getCurrentItem());
        return edit;
    }

    /**
     * A new user's notice closes by its button and both editors open on 一 to 五; the wake
     * clock then gets a ring from the server's list, a time, a day and the challenge.
     */
    @Test
    public void editOneAlarmWithRingAndChallenge() {
        AlarmClockMainActivity main = Robolectric.buildActivity(AlarmClockMainActivity.class).setup().get();
        ListView rows = main.findViewById(R.id.mListView);
        waitFor("a new user's clocks are shown", () -> "8小时".equals(((TextView) main.findViewById(R.id.tv_hour)).getText().toString()));
        StartDriver.tapWhereShown(rows.getChildAt(1));
        Dialog notice = ShadowDialog.getLatestDialog();
        assertTrue("the sleep notice shows", notice instanceof ClockSettingDialog && notice.isShowing());
        // Closing by the sleeping_note button must also mark the notice seen, since the editorOf
        // taps that follow expect the editor to start.
        StartDriver.tapWhereShown(notice.findViewById(R.id.sleeping_note));
        assertFalse("its button closes it", notice.isShowing());
        // A new user's two clocks both open on Monday to Friday: sleep at 23:00, wake at 7:00.
        editorOf(main, 1, "1111100 23:0");
        AlarmClockActivity edit = editorOf(main, 0, "1111100 7:0");
        // The ring row starts the ring screen, which is built here from that exact intent so that
        // it knows which editor it returns to.
        edit.findViewById(R.id.tv_ring).performClick();
        Intent ringIntent = shadowOf(edit).getNextStartedActivity();
        assertEquals(ClockRingSettingActivity.class.getName(), ringIntent.getComponent().getClassName());
        ClockRingSettingActivity rings = Robolectric.buildActivity(ClockRingSettingActivity.class, ringIntent).setup().get();
        RecyclerView recycler = rings.findViewById(R.id.recycle_dowload);
        BaseQuickAdapter adapter = (BaseQuickAdapter) recycler.getAdapter();
        // A one-element array so the polling lambda can write the match back. The loop keeps the
        // last matching index.
        int[] position = {-1};
        waitFor("the server's rings are listed", () -> {
            for (int i = 0; i < adapter.getData().size(); i++) {
                Object item = adapter.getData().get(i);
                if (item instanceof FoucesRingBean && "鸟鸣".equals(((FoucesRingBean) item).getTitle())) {
                    position[0] = i;
                }
            }
            return position[0] >= 0;
        });
        // The RecyclerView only has view holders for laid-out positions. Measuring and laying it
        // out 4000 px tall makes the matched row present, or the lookup below would return null.
        recycler.measure(0, 0);
        recycler.layout(0, 0, 480, 4000);
        recycler.findViewHolderForAdapterPosition(position[0]).itemView.findViewById(R.id.tv_use).performClick();
        // The row's "use" button stores the chosen ring's JSON in the get-up ring pref, which
        // names the wake_birds sound.
        assertTrue(UserPrefs.getDefaultInstance().getGetupClockRing().contains("wake_birds"));
        // The editor, still alive under the ring screen, picks up the new ring name.
        waitFor("the editor shows the ring", () -> "鸟鸣".equals(((TextView) edit.findViewById(R.id.tv_ring)).getText().toString()));

        ((WheelViewWhite) edit.findViewById(R.id.time_hour)).setCurrentItem(6);
        ((WheelViewWhite) edit.findViewById(R.id.time_minute)).setCurrentItem(30);
        // Toggles Saturday (六) on in addition to Monday to Friday; the server then keeps day6 as
        // "1".
        edit.findViewById(R.id.xingqi_6).performClick();
        ((SwitchButtonLong) edit.findViewById(R.id.switch_button2)).setChecked(true);
        // The save sends the wheels' 6:30, the days and the challenge, kept as gametype "99", then
        // finishes the editor.
        edit.findViewById(R.id.save).performClick();
        waitFor("the editor closes once saved", edit::isFinishing);
        JsonObject wake = ask(ApiCode.ClockDataShow, null).getAsJsonObject("clockwakeup");
        assertEquals("0630", wake.get("wakeuptime").getAsString());
        assertEquals(6, wake.get("hour").getAsInt());
        assertEquals(30, wake.get("minute").getAsInt());
        assertEquals("99", wake.get("gametype").getAsString());
        assertEquals("1", wake.get("day6").getAsString());
        assertEquals("0", wake.get("isloop").getAsString());
        // After the save, exactly one alarm is scheduled.
        assertEquals(1, alarms().getScheduledAlarms().size());
    }

    /** The device's sounds as its media store lists them: one, Bell.ogg, from a real (SQLite) cursor. */
    public static class DeviceSounds extends android.content.ContentProvider {
        /**
         * Registered under the MediaStore authority, so media-store queries through the app's
         * resolver reach this provider. Each test that relies on it registers it before building
         * the screen.
         */
        public static void register() {
            org.robolectric.shadows.ShadowContentResolver.registerProviderInternal(android.provider.MediaStore.AUTHORITY,
                    Robolectric.setupContentProvider(DeviceSounds.class));
        }

        @Override public boolean onCreate() { return true; }
        @Override public android.database.Cursor query(android.net.Uri uri, String[] columns, String where, String[] args, String order) {
            // create(null) gives a new in-memory database on every query, so each caller gets a
            // fresh cursor over the same single row.
            android.database.sqlite.SQLiteDatabase db = android.database.sqlite.SQLiteDatabase.create(null);
            db.execSQL("create table audio (_display_name text, _data text, duration integer)");
            db.execSQL("insert into audio values ('Bell.ogg', '/system/media/audio/Bell.ogg', 2000)");
            // The caller's projection, selection, arguments and order are applied as given, so
            // requested columns must be among _display_name, _data and duration.
            return db.query("audio", columns, where, args, null, null, order);
        }
        @Override public String getType(android.net.Uri uri) { return null; }
        /**
         * insert, delete and update change nothing and report no row or no change.
         */
        @Override public android.net.Uri insert(android.net.Uri uri, android.content.ContentValues values) { return null; }
        @Override public int delete(android.net.Uri uri, String where, String[] args) { return 0; }
        @Override public int update(android.net.Uri uri, android.content.ContentValues values, String where, String[] args) { return 0; }
    }

    /**
     * True when any FoucesRingBean in the adapter has the given title; items of other types are
     * skipped.
     */
    public static boolean lists(BaseQuickAdapter adapter, String title) {
        for (Object item : adapter.getData()) {
            if (item instanceof FoucesRingBean && title.equals(((FoucesRingBean) item).getTitle())) {
                return true;
            }
        }
        return false;
    }

    /** Turned, the alarm's ring screen still lists the device's own sound (its loader hands the same cursor back). */
    @Test
    public void ringScreenKeepsTheDeviceSoundWhenTurned() {
        // Must run before the screen is built, because its sound loading starts during setup.
        DeviceSounds.register();
        ActivityController<ClockRingSettingActivity> screen = Robolectric.buildActivity(ClockRingSettingActivity.class).setup();
        // The device file Bell.ogg is listed by the title "Bell".
        waitFor("the device's sound is listed", () -> lists((BaseQuickAdapter) ((RecyclerView) screen.get().findViewById(R.id.recycle_dowload)).getAdapter(), "Bell"));
        // Recreates the activity as a rotation would; the new instance must list both the server's
        // rings and the device sound again.
        screen.recreate();
        RecyclerView turned = screen.get().findViewById(R.id.recycle_dowload);
        waitFor("the server's rings are listed again", () -> lists((BaseQuickAdapter) turned.getAdapter(), "鸟鸣"));
        assertTrue(lists((BaseQuickAdapter) turned.getAdapter(), "Bell"));
    }

    /** The system ring page, on the alarm's ring screen, lists the default and silent marks, then the device's sound. */
    @Test
    public void systemRingPageListsTheDeviceSound() {
        DeviceSounds.register();
        ClockRingSettingActivity host = Robolectric.buildActivity(ClockRingSettingActivity.class).setup().get();
        com.calvovo.smarttool.ui.miniprogram.clock.alarmsetting.ring.SystemRingFragment page =
                new com.calvovo.smarttool.ui.miniprogram.clock.alarmsetting.ring.SystemRingFragment();
        // commitNow attaches the fragment synchronously, so getView is non-null on the next line.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
        ListView list = page.getView().findViewById(R.id.system_ring_list);
        // Three entries: the default and silent marks first, then the single device sound.
        waitFor("the rings are listed", () -> list.getAdapter().getCount() == 3);
        // This list's items are maps keyed by "ring_name", unlike the ring screen's FoucesRingBean
        // rows.
        assertEquals("Bell", ((java.util.Map<?, ?>) list.getAdapter().getItem(2)).get("ring_name"));
    }

    /** Turned, the get-up ring screen lists the device's sound again. */
    @Test
    public void getUpRingScreenListsTheDeviceSoundWhenTurned() {
        DeviceSounds.register();
        ActivityController<com.calvovo.smarttool.ui.miniprogram.clock.alarmsetting.ring.GetUpRingSettingActivity> screen =
                Robolectric.buildActivity(com.calvovo.smarttool.ui.miniprogram.clock.alarmsetting.ring.GetUpRingSettingActivity.class).setup();
        // Item 1 is the device sound, so a single entry sits before it.
        waitFor("the device's sound is listed", () -> "Bell".equals(((FoucesRingBean) ((ListView) screen.get()
                .findViewById(R.id.recycle_dowload)).getAdapter().getItem(1)).getTitle()));
        screen.recreate();
        ListView turned = screen.get().findViewById(R.id.recycle_dowload);
        // Re-read from the recreated activity's own list, because the old view is gone.
        waitFor("and again once turned", () -> "Bell".equals(((FoucesRingBean) turned.getAdapter().getItem(1)).getTitle()));
    }

    /** The editor's main switch turned off keeps the clock off and cancels its alarm. */
    @Test
    public void editorSwitchTurnsTheClockOff() {
        // Only the wake clock is saved, on Monday only, which is why the editor shows "1000000
        // 7:0".
        ask(ApiCode.ClockDataSet, "{\"wakeuptime\":\"0700\",\"onoff\":\"1\",\"isloop\":\"0\",\"day1\":\"1\"}");
        AlarmClockMainActivity main = Robolectric.buildActivity(AlarmClockMainActivity.class).setup().get();
        waitFor("the wake clock is armed", () -> alarms().getScheduledAlarms().size() == 1);
        // Setting the switch checked programmatically must be enough for the editor to save the
        // change and cancel the alarm; no save button is pressed.
        AlarmClockActivity edit = editorOf(main, 0, "1000000 7:0");
        ((SwitchButtonLong) edit.findViewById(R.id.switch_button)).setChecked(false);
        waitFor("the wake clock is off on the server",
                () -> "0".equals(ask(ApiCode.ClockDataShow, null).getAsJsonObject("clockwakeup").get("onoff").getAsString()));
        waitFor("its alarm is cancelled", () -> alarms().getScheduledAlarms().isEmpty());
    }

    /** The alarm broadcast notifies, re-arms and, with the app in front, the ring screen opens and is dismissed. */
    @Test
    public void alarmRingsOpensTheRingScreenAndIsDismissed() {
        // Marks the app as in front, under which the broadcast asks for the main screen to be
        // started.
        UserPrefs.getDefaultInstance().setAtFront(true);
        // the first wake ring of the server's list is chosen, as its row's "use" button stores it
        UserPrefs.getDefaultInstance().setGetupClockRing(StartDriver.call(server, ApiCode.GetUpRing,
                UserPrefs.getDefaultInstance().getToken(), "{\"type\":\"wakeupmusic\"}").getAsJsonArray("result").get(0).toString());
        // Robolectric's media player needs media info for each source it is given. Every source
        // here gets a 1000 ms length and no prepare delay, so the ring can play.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        // A wake clock at 6:30 on Monday and Tuesday with no challenge (gametype "00").
        String clock = "{\"wakeuptime\":\"0630\",\"hour\":6,\"minute\":30,\"onoff\":\"1\",\"isloop\":\"0\","
                + "\"gametype\":\"00\",\"clockId\":2,\"day1\":\"1\",\"day2\":\"1\"}";
        // Calling onReceive directly runs the broadcast synchronously, so its notification, re-arm
        // and activity start are all visible right away.
        new AlarmClockBroadcast().onReceive(app, new Intent(app, AlarmClockBroadcast.class).putExtra("alarm_clock", clock));
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(1, shadowOf(notifications).getAllNotifications().size());
        assertEquals("the next ring is armed", 1, alarms().getScheduledAlarms().size());
        // With the app in front, the broadcast starts the container screen, carrying the clock on
        // the intent.
        Intent toMain = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ContainerActivity.class.getName(), toMain.getComponent().getClassName());

        ActivityController<ContainerActivity> main = Robolectric.buildActivity(ContainerActivity.class).setup();
        StartDriver.idle(500);
        // Drains every start the container made during setup, so the poll below only sees what
        // follows newIntent.
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
            // what the main screen opened on its own
        }
        // Delivers the broadcast's intent as if the running container were brought to front.
        main.newIntent(toMain);
        Intent ring = null;
        // Polls up to 200 times with 50 ms idles (about 10 seconds) and skips any other started
        // screen.
        for (int i = 0; i < 200 && ring == null; i++) {
            Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (started != null && AlarmClockOntimeActivity.class.getName().equals(started.getComponent().getClassName())) {
                ring = started;
            }
            StartDriver.idle(50);
        }
        assertNotNull("the ring screen opens", ring);
        AlarmClockOntimeActivity onTime = Robolectric.buildActivity(AlarmClockOntimeActivity.class, ring).setup().get();
        // The ring screen labels a wake clock "起床闹钟".
        assertEquals("起床闹钟", ((TextView) onTime.findViewById(R.id.clock_type)).getText().toString());
        // MediaVibrator is a shared instance, so the player it returns is the one the ring screen
        // started.
        android.media.MediaPlayer player = MediaVibrator.getInstance(app).getMediaPlayer();
        assertTrue("the chosen ring plays", player != null && player.isPlaying());
        onTime.findViewById(R.id.notice_know).performClick();
        assertTrue(onTime.isFinishing());
    }

    /** A second tap on "got it" before the ring screen has closed leaves it closing. */
    @Test
    public void ringScreenTakesASecondTapWhileClosing() {
        // An intent with no clock extra; the screen must still set up and accept taps.
        AlarmClockOntimeActivity onTime = Robolectric.buildActivity(AlarmClockOntimeActivity.class,
                new Intent(app, AlarmClockOntimeActivity.class)).setup().get();
        onTime.findViewById(R.id.notice_know).performClick();
        // The second tap lands while the activity is already finishing and must neither throw nor
        // undo the finish.
        onTime.findViewById(R.id.notice_know).performClick();
        assertTrue(onTime.isFinishing());
    }

    /** Two alarms shown at once: a tap on either notification carries its own clock. */
    @Test
    public void eachAlarmNotificationCarriesItsOwnClock() {
        // Two clocks with different clockIds delivered back to back; each leaves its own
        // notification.
        for (String clock : new String[]{"{\"wakeuptime\":\"0630\",\"hour\":6,\"minute\":30,\"onoff\":\"1\",\"isloop\":\"0\",\"clockId\":2}",
                "{\"sleeptime\":\"2300\",\"hour\":23,\"minute\":0,\"onoff\":\"1\",\"isloop\":\"0\",\"clockId\":3}"}) {
            new AlarmClockBroadcast().onReceive(app, new Intent(app, AlarmClockBroadcast.class).putExtra("alarm_clock", clock));
        }
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        java.util.Set<String> tapped = new java.util.HashSet<>();
        for (android.app.Notification shown : shadowOf(notifications).getAllNotifications()) {
            // Reads the tap intent saved in each notification's PendingIntent and pulls the digits
            // after "clockId":. For example, the first clock's JSON yields "2".
            tapped.add(shadowOf(shown.contentIntent).getSavedIntent().getStringExtra("alarm_clock").replaceAll(".*\"clockId\":(\\d+).*", "$1"));
        }
        // Had both notifications carried the same clock, the set would hold one id instead of two.
        assertEquals(java.util.Set.of("2", "3"), tapped);
    }

    /** On a day off the clock lists, the alarm stays silent and only re-arms. */
    @Test
    public void dayOffSkipsTheRingAndReArms() {
        UserPrefs.getDefaultInstance().setAtFront(true);
        // LocalDate's ISO text with the dashes removed is an eight-digit yyyyMMdd number, written
        // unquoted into checkDate.
        String today = LocalDate.now().toString().replace("-", "");
        String clock = "{\"wakeuptime\":\"0630\",\"hour\":6,\"minute\":30,\"onoff\":\"1\",\"isloop\":\"0\","
                + "\"gametype\":\"00\",\"clockId\":2,\"day1\":\"1\",\"checkDate\":[" + today + "]}";
        new AlarmClockBroadcast().onReceive(app, new Intent(app, AlarmClockBroadcast.class).putExtra("alarm_clock", clock));
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Today is listed in checkDate, so no notification is posted.
        assertEquals(0, shadowOf(notifications).getAllNotifications().size());
        // The alarm is still re-armed for the next ring.
        assertEquals("the next ring is armed", 1, alarms().getScheduledAlarms().size());
        // No screen is started, even though the app is marked in front.
        assertEquals(null, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    /** A repeating clock's next ring is the soonest listed weekday still to come. */
    @Test
    public void nextRingIsTheSoonestListedWeekdayToCome() {
        java.util.Calendar now = java.util.Calendar.getInstance();
        // Calendar numbers days 1 (Sunday) to 7 (Saturday). The modulo wraps 7 to 1, so when today
        // is Saturday, tomorrow is 1; when today is Tuesday (3), tomorrow is 4.
        int todayDay = now.get(java.util.Calendar.DAY_OF_WEEK);
        int tomorrowDay = todayDay % 7 + 1;
        // 00:00 of today has always passed.
        long trigger = AlarmScheduler.computeNextTrigger(0, 0, todayDay + "," + tomorrowDay);
        java.time.LocalDateTime at = java.time.Instant.ofEpochMilli(trigger).atZone(ZoneId.systemDefault()).toLocalDateTime();
        // Today's 00:00 is skipped and tomorrow, the next listed day, fires at its start.
        assertEquals(LocalDate.now().plusDays(1).atStartOfDay(), at);
        // With only today listed, the next ring falls on the same weekday a week ahead.
        long onlyToday = AlarmScheduler.computeNextTrigger(0, 0, String.valueOf(todayDay));
        assertEquals("a passed time on the only listed day waits a week", LocalDate.now().plusDays(7),
                java.time.Instant.ofEpochMilli(onlyToday).atZone(ZoneId.systemDefault()).toLocalDate());
    }

    /** The sum the server asks is dismissed only by its answer. */
    /** The shake challenge's ring screen opens with its shake animation running. */
    @Test
    public void shakeChallengeScreenOpensAndAnimates() {
        // Sound mode "1" is the only field set on the clock handed to the shake screen.
        AlarmClockBean bean = new AlarmClockBean();
        bean.setSoundmode("1");
        AlarmClockShakeItOffActivity shake = Robolectric.buildActivity(AlarmClockShakeItOffActivity.class,
                new Intent(app, AlarmClockShakeItOffActivity.class).putExtra("alarm_clock", bean)).setup().get();
        // The image's background must be an AnimationDrawable already started when setup returns.
        assertTrue(((AnimationDrawable) shake.findViewById(R.id.tv_image).getBackground()).isRunning());
    }

    @Test
    public void calculationChallengeIsDismissedByTheRightAnswerOnly() {
        // A clock with sound mode "1" and a named sound path, plus an extra_content text; the quiz
        // shows a sum with four choices.
        AlarmClockBean bean = new AlarmClockBean();
        bean.setSoundmode("1");
        bean.setSoundpath("default_ring_url");
        Intent intent = new Intent(app, AlarmClockCaculateActivity.class).putExtra("alarm_clock", bean)
                .putExtra("extra_content", "extra_content");
        AlarmClockCaculateActivity quiz = Robolectric.buildActivity(AlarmClockCaculateActivity.class, intent).setup().get();
        GridView grid = quiz.findViewById(R.id.question_grid);
        TextView title = quiz.findViewById(R.id.tv_question);
        waitFor("the question is shown", () -> grid.getAdapter() != null && grid.getAdapter().getCount() == 4);
        // The question ends with one trailing character, which is dropped before splitting.
        String sum = title.getText().toString().trim();
        // Splits before each + or -, keeping the sign on the second term. "12+7=" gives "12" and
        // "+7"; "12-7=" gives "12" and "-7".
        String[] terms = sum.substring(0, sum.length() - 1).split("(?=[+-])");
        // Stripping "+" lets both forms parse: 12 + 7 = 19, and 12 + (-7) = 5.
        int answer = Integer.parseInt(terms[0]) + Integer.parseInt(terms[1].replace("+", ""));
        int right = -1;
        int wrong = -1;
        // Choices are strings. right ends as the matching index and wrong as the last index that
        // does not match.
        for (int i = 0; i < 4; i++) {
            if (String.valueOf(answer).equals(grid.getAdapter().getItem(i))) {
                right = i;
            } else {
                wrong = i;
            }
        }
        // performItemClick with a null view; the position and id are both the choice index.
        grid.performItemClick(null, wrong, wrong);
        // One second of idling gives a wrong answer time to close the screen if it were going to.
        StartDriver.idle(1000);
        assertFalse("a wrong answer keeps it ringing", quiz.isFinishing());
        grid.performItemClick(null, right, right);
        waitFor("the right answer dismisses it", quiz::isFinishing);
    }

    /**
     * Midnight today in the device zone, in epoch milliseconds; the menses month data keys each
     * day by this value.
     */
    private static long today() {
        return LocalDate.now().atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli();
    }

    private static void confirmLatestPicker(String what) {
        // The picker confirmed is whichever dialog was shown most recently.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(what, dialog != null && dialog.isShowing());
        View confirm = dialog.findViewById(R.id.tv_confirm);
        (confirm != null ? confirm : dialog.findViewById(R.id.btn_confirm)).performClick();
        // A short idle lets the next picker in the chain appear before the following call looks
        // for it.
        StartDriver.idle(100);
    }

    /** The first open leads to the setup, whose answers start the calendar. */
    @Test
    public void firstOpenSetsUpThePeriodAndOpensTheCalendar() {
        ContainerActivity main = Robolectric.buildActivity(ContainerActivity.class).setup().get();
        StartDriver.idle(500);
        // Drains what the container started during setup, so nextStarted below returns the menses
        // start.
        while (shadowOf(main).getNextStartedActivity() != null) {
            // what the main screen opened on its own
        }
        // Opened without a saved menses config, it leads to the setup screen rather than the
        // calendar.
        TodoIconHelper.openMensesPage();
        Intent setup = StartDriver.nextStarted(main);
        assertEquals(MensesPreActivity.class.getName(), setup.getComponent().getClassName());
        MensesPreActivity pre = Robolectric.buildActivity(MensesPreActivity.class, setup).setup().get();
        // Only the age row is tapped. Each confirmation is expected to bring up the next picker,
        // in the order age, length, cycle, last period.
        pre.findViewById(R.id.ll_age).performClick();
        confirmLatestPicker("age");
        confirmLatestPicker("length");
        confirmLatestPicker("cycle");
        confirmLatestPicker("last period");
        // No wheel was moved, so the config checked below holds the pickers' initial values: age
        // 25, length 7, cycle 28.
        pre.findViewById(R.id.btnStartUse).performClick();
        Intent calendar = StartDriver.nextStarted(pre);
        assertEquals(MensesMainActivity.class.getName(), calendar.getComponent().getClassName());
        JsonObject config = ask(ApiCode.MensesConfig, null);
        // After setup the server records isfirsttime "0", so later opens go to the calendar.
        assertEquals("0", config.get("isfirsttime").getAsString());
        assertEquals("7", config.get("length").getAsString());
        assertEquals("28", config.get("cycle").getAsString());
        assertEquals("25", config.get("age").getAsString());
    }

    private void setUpPeriodStartedDaysAgo(int days) {
        // The long literal keeps the product from overflowing int. 27 days is 2,332,800,000 ms,
        // past int's 2,147,483,647. Lengths are 5 days and the cycle 28, with both reminders off.
        ask(ApiCode.MensesSetConfig, "{\"age\":\"25\",\"length\":\"5\",\"cycle\":\"28\",\"nearlytime\":"
                + (today() - days * 86_400_000L) + ",\"monthview\":\"0\",\"push1\":\"0\",\"push2\":\"0\"}");
    }

    /** Today, inside a period, can be marked as its last day and given a remark. */
    @Test
    public void calendarMarksTheEndOfThePeriod() {
        // Started two days ago with length 5, so today is the third day of the period.
        setUpPeriodStartedDaysAgo(2);
        MensesMainActivity main = Robolectric.buildActivity(MensesMainActivity.class).setup().get();
        TextView startEnd = main.findViewById(R.id.tv_start_end);
        // Inside a period, today's switch offers to end it ("经期结束").
        waitFor("today shows the end switch", () -> "经期结束".equals(startEnd.getText().toString()));
        View endSwitch = main.findViewById(R.id.imv_switch);
        assertFalse(endSwitch.isSelected());
        // The switch only shows selected after the server has ended the period today.
        endSwitch.performClick();
        waitFor("the switch turns on once the server ends the period today", endSwitch::isSelected);
        // The month is asked as yyyyMM with zero padding, so a single-digit month is written with
        // a leading 0.
        JsonObject month = ask(ApiCode.MensesMonth, "{\"yearmonth\":\""
                + String.format("%04d%02d", LocalDate.now().getYear(), LocalDate.now().getMonthValue()) + "\"}");
        for (JsonElement day : month.getAsJsonArray("monthData")) {
            if (day.getAsJsonObject().get("daydate").getAsLong() == today()) {
                assertEquals("on", day.getAsJsonObject().get("onoff").getAsString());
                assertEquals("aunt", day.getAsJsonObject().get("daytype").getAsString());
            }
            // On a month's last day, tomorrow is not in this month's data and this check finds
            // nothing.
            if (day.getAsJsonObject().get("daydate").getAsLong() == today() + 86_400_000L) {
                assertFalse("tomorrow is no longer in the period", "aunt".equals(day.getAsJsonObject().get("daytype").getAsString()));
            }
        }

        // The day's remark is saved when the keyboard hides: the content grows past the visible
        // frame (keyboard up), is typed in, then shrinks back (keyboard down).
        resize(main, 600);
        ((TextView) main.findViewById(R.id.menses_remarks_et)).setText("腹痛");
        // Shrinking back by the same 600 px is the keyboard going down, which is when the typed
        // remark is saved.
        resize(main, -600);
        waitFor("the remark is kept for today", () -> {
            for (JsonElement day : ask(ApiCode.MensesMonth, "{\"yearmonth\":\""
                    + String.format("%04d%02d", LocalDate.now().getYear(), LocalDate.now().getMonthValue()) + "\"}").getAsJsonArray("monthData")) {
                // Polls until today's entry in the month data carries the remark.
                if (day.getAsJsonObject().get("daydate").getAsLong() == today() && "腹痛".equals(day.getAsJsonObject().get("remark").getAsString())) {
                    return true;
                }
            }
            return false;
        });
    }

    /** Grows (keyboard up) or shrinks back (keyboard down) the window by px, as the calendar measures the keyboard. */
    private static void resize(android.app.Activity screen, int px) {
        // The content view's root is the window's top view; laying it out with a changed height is
        // what the calendar's layout listener measures.
        View content = screen.findViewById(android.R.id.content);
        View root = content.getRootView();
        // Keeps the current width and adds px to the height; a negative px shrinks it. Calls come
        // in +600/-600 pairs so the window returns to its height.
        root.layout(0, 0, root.getWidth(), root.getHeight() + px);
        // Fires the global layout listeners directly, since laying out the root alone does not
        // call them.
        content.getViewTreeObserver().dispatchOnGlobalLayout();
    }

    /** Back, tapped while the keyboard is up on a remark left as it was, closes the calendar. */
    @Test
    public void backWithTheKeyboardUpAndTheRemarkUnchangedCloses() {
        setUpPeriodStartedDaysAgo(2);
        MensesMainActivity main = Robolectric.buildActivity(MensesMainActivity.class).setup().get();
        TextView startEnd = main.findViewById(R.id.tv_start_end);
        // Waits for today's end switch, so the remark field belongs to a loaded day before the
        // keyboard goes up.
        waitFor("today is shown", () -> "经期结束".equals(startEnd.getText().toString()));
        resize(main, 600);
        // With the keyboard up and nothing typed, back must still finish the calendar.
        main.findViewById(R.id.back_button).performClick();
        assertTrue(main.isFinishing());
    }

    /** A month swiped with the keyboard up on an unchanged remark still lets the next remark save. */
    @Test
    public void remarkSavesAfterAMonthSwipedWithTheKeyboardUp() {
        setUpPeriodStartedDaysAgo(2);
        MensesMainActivity main = Robolectric.buildActivity(MensesMainActivity.class).setup().get();
        TextView startEnd = main.findViewById(R.id.tv_start_end);
        waitFor("today is shown", () -> "经期结束".equals(startEnd.getText().toString()));
        resize(main, 600);
        android.support.v4.view.ViewPager pager = main.findViewById(R.id.mc_calendar);
        // Swipes to the next month while the keyboard is up on an unchanged remark.
        pager.setCurrentItem(pager.getCurrentItem() + 1);
        // Lowers the keyboard with nothing typed, then idles before the next typing round.
        resize(main, -600);
        StartDriver.idle(500);
        resize(main, 600);
        ((TextView) main.findViewById(R.id.menses_remarks_et)).setText("腹痛");
        resize(main, -600);
        waitFor("the remark typed after the swipe is kept", () -> {
            JsonObject config = ask(ApiCode.MensesConfig, null);
            // This check reads the remark from the config's remarks object, not from a day's month
            // entry.
            return config.has("remarks") && config.getAsJsonObject("remarks").toString().contains("腹痛");
        });
    }

    /** A switch tapped while the kept period length is 0 is refused and leaves no loading dialog over the screen. */
    @Test
    public void switchRefusedForAZeroLengthLeavesNoLoadingDialog() {
        // A kept period length of 0, with no last-period time.
        ask(ApiCode.MensesSetConfig, "{\"age\":\"25\",\"length\":\"0\",\"cycle\":\"28\",\"monthview\":\"0\",\"push1\":\"0\",\"push2\":\"0\"}");
        MensesNoticeActivity notice = Robolectric.buildActivity(MensesNoticeActivity.class).setup().get();
        TextView length = notice.findViewById(R.id.tv_length);
        // The screen shows the kept length as "0天" once loaded.
        waitFor("the settings are shown", () -> "0天".equals(length.getText().toString()));
        // Taps the reminder switch; the screen refuses it for the zero length.
        notice.findViewById(R.id.ivSwitch2).performClick();
        StartDriver.idle(500);
        // Checks every dialog shown so far, so a loading dialog left showing is caught even if it
        // is not the latest.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            assertFalse(dialog instanceof LoadingDialog && dialog.isShowing());
        }
    }

    /** Turning the period reminder on saves it and puts the reminder in the day lists. */
    @Test
    public void reminderSwitchSavesAndAddsTheReminder() {
        // Started 27 days ago with a 28-day cycle, so the next period starts tomorrow and its
        // reminder belongs on today.
        setUpPeriodStartedDaysAgo(27);
        MensesNoticeActivity notice = Robolectric.buildActivity(MensesNoticeActivity.class).setup().get();
        TextView length = notice.findViewById(R.id.tv_length);
        // "5天" means the saved 5-day length has loaded.
        waitFor("the settings are shown", () -> "5天".equals(length.getText().toString()));
        View push1 = notice.findViewById(R.id.ivSwitch2);
        assertFalse(push1.isSelected());
        push1.performClick();
        waitFor("the server keeps the reminder on", () -> "1".equals(ask(ApiCode.MensesConfig, null).get("push1").getAsString()));
        waitFor("the reminder is stored for the day lists (live: delstate 1 or 2)", () -> {
            for (TodoData todo : SQLite.select().from(TodoData.class).queryList()) {
                if ("8".equals(todo.getTodotype()) && (todo.getDelstate() == 1 || todo.getDelstate() == 2)) {
                    return true;
                }
            }
            return false;
        });
        // A fresh home screen reads the day lists that now hold the reminder.
        ContainerActivity home = StartDriver.open(ContainerActivity.class, new Intent());
        waitFor("home's day list shows it the day before the period", () -> StartDriver.dayRows(home).contains("经期快到了"));
    }

    /** What the sleep/wake dial draws at w×h px, in order: each bitmap's resource and target, the arc's oval and angles. */
    private List<Object> dial(int w, int h, float sleep, float getUp, boolean getUpClose, boolean sleepClose) {
        // Built outside any activity, so only the size passed to measure and layout decides the
        // geometry.
        MyAlarmCLockView view = new MyAlarmCLockView(app);
        view.setTimesAndStates(sleep, getUp, getUpClose, sleepClose);
        // EXACTLY specs force the w×h size regardless of what the view would prefer.
        view.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, w, h);
        List<Object> drawn = new ArrayList<>();
        // A recording canvas: each drawn bitmap adds its resource id and target rect; each arc
        // adds its oval and "start+sweep".
        view.draw(new Canvas(Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawBitmap(Bitmap bitmap, Rect src, Rect dst, Paint paint) {
                // Bitmaps are still drawn for real, but arcs are only recorded.
                super.drawBitmap(bitmap, src, dst, paint);
                // Robolectric's shadow bitmap remembers the resource it was decoded from, which
                // identifies each icon.
                drawn.add(shadowOf(bitmap).getCreatedFromResId());
                // The rects are copied at draw time, so later changes the view makes to the same
                // objects cannot alter what was recorded.
                drawn.add(new RectF(dst));
            }

            @Override
            public void drawArc(RectF oval, float startAngle, float sweepAngle, boolean useCenter, Paint paint) {
                drawn.add(new RectF(oval));
                // Angles are kept as text, so one assertion checks both floats, e.g.
                // "240.0+240.0".
                drawn.add(startAngle + "+" + sweepAngle);
            }
        });
        return drawn;
    }

    /** Sleep at 11 with its alarm on, wake at 7 with its alarm off, in a view wider than tall: the face is drawn,
     *  only the wake icon is gray, and the face and the arc fit the height, the arc running from 11 across 12 to 7. */
    @Test
    public void sleepWakeDialDrawsItsFaceIconsAndArc() {
        // The dial's 20 dp margin in pixels, at the test's display density.
        int m = DensityUtil.dip2px(app, 20);
        // Sleep at 11 with its alarm on, wake at 7 with getUpClose true. A 400×300 view means
        // height is the smaller side.
        List<Object> drawn = dial(400, 300, 11, 7, true, false);
        assertEquals(R.drawable.icon_kedu_clock, drawn.get(0));
        // The face is a square inside the 300 px height, inset by the margin on each side; it
        // starts at x = m rather than being centred in the 400 px width.
        assertEquals(new RectF(m, m, 300 - m, 300 - m), drawn.get(1));
        // The arc's oval matches the face rect.
        assertEquals(drawn.get(1), drawn.get(2));
        // Canvas angles run clockwise from 3 o'clock at 30° per hour: 11 o'clock is 240°. Eight
        // hours to 7 o'clock sweeps 240°, ending at 480°, which is 120°, or 7 o'clock.
        assertEquals("240.0+240.0", drawn.get(3));
        // Entries alternate resource and rect, so index 4 is the second bitmap (sleep icon) and
        // index 6 the third (wake icon).
        assertEquals(R.drawable.icon_sleep_home, drawn.get(4));
        // The wake icon is the gray one because getUpClose is true, while the sleep icon keeps its
        // normal resource.
        assertEquals(R.drawable.icon_getup_home_gray, drawn.get(6));
    }
}
