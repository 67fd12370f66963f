package com.calvovo.smarttool.ui.schedule;

import static com.calvovo.smarttool.StartDriver.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.calvovo.smarttool.R;
import com.calvovo.smarttool.StartDriver;
import com.calvovo.smarttool.api2.ApiCode;
import com.calvovo.smarttool.database.TodoPlanRepository;
import com.calvovo.smarttool.model.TodoData;
import com.calvovo.smarttool.prefs.UserPrefs;
import com.calvovo.smarttool.ui.schedule.handwrite.AddScheduleOrMainfestActivity;
import com.calvovo.smarttool.ui.schedule.handwrite.AddTodoDataService;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;


import server.PlannerServer;

/** The schedule boards. */
@RunWith(RobolectricTestRunner.class)
public class ScheduleBoardJobsTest {
    /**
     * Milliseconds in 24 hours, 86,400,000. Adding it moves a time by exactly one calendar day
     * only in zones without daylight-saving shifts, such as the Etc/GMT zones earlyMorning sets.
     */
    private static final long DAY = 24L * 3600 * 1000;
    private PlannerServer server;
    /**
     * Gives the session token that every direct StartDriver.call sends, and holds the switches
     * tests flip before opening a screen.
     */
    private UserPrefs prefs;
    private final java.util.TimeZone zone = java.util.TimeZone.getDefault();
    private final org.joda.time.DateTimeZone jodaZone = org.joda.time.DateTimeZone.getDefault();

    @Before
    public void logIn() throws Exception {
        // Signs in first; prefs is fetched after that, and its getToken is what the direct server
        // calls below send.
        server = StartDriver.signedIn("13800005555");
        prefs = UserPrefs.getDefaultInstance();
    }

    @After
    public void stop() {
        // A static flag, so without this reset the true set in monthViewMarksTheDaysWithItems
        // would carry into later tests in the same JVM.
        com.calvovo.smarttool.AppConfig.loggedIn = false;
        server.stop();
        // Undoes earlyMorning; restoring both defaults also runs for tests that never changed
        // them, where it sets the same zone again.
        java.util.TimeZone.setDefault(zone);
        org.joda.time.DateTimeZone.setDefault(jodaZone);
    }

    /** Puts the phone in a zone where it is now about 02:00, early in its day, until the test ends. */
    private static void earlyMorning() {
        // Picks a whole-hour UTC offset that makes the local hour 2. At 10:00 UTC, (26 − 10) % 24
        // = 16; at 23:00 UTC it is 3, so the local time is 23 + 3 = 26, that is 02:xx the next
        // day. Minutes are left as they are, so local time falls between 02:00 and 02:59.
        int east = (26 - java.time.ZonedDateTime.now(java.time.ZoneOffset.UTC).getHour()) % 24;
        // Offsets above +14 are turned into the same local hour reached from the west: 16 becomes
        // −8, so 10:00 UTC reads 02:00 at UTC−8. The result lies in −9..+14.
        east = east > 14 ? east - 24 : east;
        // Etc/GMT ids use the POSIX sign, which is inverted: "Etc/GMT-8" is eight hours east of
        // UTC, so a positive east offset takes the minus id and a negative one the plus id. These
        // zones have no daylight saving.
        String id = east >= 0 ? "Etc/GMT-" + east : "Etc/GMT+" + -east;
        // TimeZone.setDefault also drives java.time's system default; Joda keeps a default of its
        // own, hence the second call.
        java.util.TimeZone.setDefault(java.util.TimeZone.getTimeZone(id));
        org.joda.time.DateTimeZone.setDefault(org.joda.time.DateTimeZone.forID(id));
    }

    /** A schedule kept on the server and in the local DB under the server's id. */
    private TodoData todo(String title, long time, String type) {
        JsonObject sent = new JsonObject();
        sent.addProperty("title", title);
        sent.addProperty("shorttitle", title);
        sent.addProperty("todotype", type);
        sent.addProperty("todosubtype", "s");
        sent.addProperty("todotime", time);
        sent.addProperty("finishstate", 0);
        // Sent as 1 here; the tests below read delstate 0 as deleted, so 1 is the live state.
        sent.addProperty("delstate", 1);
        sent.addProperty("importance", 0);
        // The server id comes from result.id of the response; a response without it fails here
        // with an exception before anything is saved locally.
        long id = StartDriver.call(server, ApiCode.AddTodoData, prefs.getToken(), sent.toString())
                .getAsJsonObject("result").get("id").getAsLong();
        TodoData todo = new TodoData();
        todo.setId(id);
        // The local id is kept apart from the server id and drawn from PlanTodoUtils.newLocalId
        // for each seeded item.
        todo.setLocalid(com.calvovo.smarttool.database.PlanTodoUtils.newLocalId());
        todo.setTitle(title);
        todo.setShorttitle(title);
        todo.setTodotype(type);
        todo.setTodosubtype("s");
        todo.setTodotime(time);
        todo.setFinishstate(0);
        todo.setDelstate(1);
        // Importance is not set on the local copy here; tests that need a priority set it on the
        // returned object and save it again.
        TodoPlanRepository.getInstance().saveTodo(todo);
        return todo;
    }

    /**
     * Clicks one child view of a list row by adapter position. findViewHolderForAdapterPosition
     * gives null for rows that are not laid out, so the list is first measured and laid out at
     * 1080×1920; a row beyond that area still gives null and fails with a NullPointerException.
     */
    private static void tapRow(RecyclerView list, int position, int childId) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        list.findViewHolderForAdapterPosition(position).itemView.findViewById(childId).performClick();
    }

    /** Old unfinished schedules are listed; finish, ignore and delete reach the server and the DB. */
    @Test
    public void oldUnfinishedSchedulesAreFinishedIgnoredAndDeleted() {
        // Two days before now, so all three items fall before today whatever the hour; they are a
        // minute apart, so their times are distinct and in title order.
        long yesterday = System.currentTimeMillis() - 2 * DAY;
        TodoData a = todo("旧一", yesterday, "s");
        TodoData b = todo("旧二", yesterday + 60_000, "s");
        TodoData c = todo("旧三", yesterday + 120_000, "s");
        // setup() runs create, start and resume, so the screen begins loading its list at once;
        // the test then waits on the adapter rather than assuming the load is done.
        ResolveNotFinishTodoActivity screen = Robolectric.buildActivity(ResolveNotFinishTodoActivity.class).setup().get();
        RecyclerView list = screen.findViewById(R.id.rv_list);
        BaseQuickAdapter<?, ?> adapter = (BaseQuickAdapter<?, ?>) list.getAdapter();
        // Rows are found by title through position() below, so the checks do not depend on the
        // order the screen sorts them in.
        waitFor("three old items listed", () -> adapter.getData().size() == 3);

        // Each action selects one row by its select icon and then presses one bottom button, so
        // each button acts on that item.
        tapRow(list, position(adapter, "旧一"), R.id.imv_select_icon);
        screen.findViewById(R.id.btn_finish).performClick();
        // Checked on the server first and then locally; the list drops to 2 because a finished
        // item is no longer listed as unfinished.
        waitFor("finished on the server", () -> record(a.getId()).get("finishstate").getAsInt() == 1);
        waitFor("finished locally, and gone from the list", () -> TodoPlanRepository.getInstance().getLocalTodo(a.getId()).getFinishstate() == 1
                && adapter.getData().size() == 2);

        // The ignore-dialog switch is turned off first; the step below then taps only btn_ignore
        // and waits on the list.
        prefs.setUnfinishShowIgnoreDialog(false);
        tapRow(list, position(adapter, "旧二"), R.id.imv_select_icon);
        screen.findViewById(R.id.btn_ignore).performClick();
        waitFor("ignored", () -> adapter.getData().size() == 1);
        // The server's list of ignored items of type "s" is fetched directly and checked as raw
        // text for b's id, so the id's digits appearing anywhere in the response pass.
        assertTrue(StartDriver.call(server, ApiCode.IgnoreTodoDataList, prefs.getToken(), "{\"type\":\"s\"}")
                .toString().contains(String.valueOf(b.getId())));

        tapRow(list, position(adapter, "旧三"), R.id.imv_select_icon);
        screen.findViewById(R.id.btn_delete).performClick();
        // Deleting empties the list and sets the local delstate from 1 to 0.
        waitFor("deleted", () -> adapter.getData().isEmpty() && TodoPlanRepository.getInstance().getLocalTodo(c.getId()).getDelstate() == 0);
    }

    /** A quadrant's reminder channel is chosen, kept by the server and shown on the settings list. */
    @Test
    public void quadrantReminderChannelIsKept() {
        // The quadrant settings screen fills the rows of ll_parent with each quadrant's reminder
        // channel.
        com.calvovo.smarttool.ui.schedule.view.QuadrantSettingActivity settings = Robolectric.buildActivity(
                com.calvovo.smarttool.ui.schedule.view.QuadrantSettingActivity.class).setup().get();
        android.widget.LinearLayout rows = settings.findViewById(R.id.ll_parent);
        // Waiting for the first row's initial text shows the server's answer has been bound; a tap
        // before that would act on rows without data.
        waitFor("channels loaded", () -> "不提醒".equals(channel(rows, 0)));
        rows.getChildAt(0).performClick();
        // The first row starts the ring picker; the intent carries the quadrant's key,
        // important3config, the same field the server returns at the end.
        Intent ring = StartDriver.nextStarted(settings);
        assertEquals("important3config", ring.getStringExtra("quadrant_key"));
        // The picker is built from the very intent the settings screen started, as the system
        // would; idle(500) lets it fill its options before the third one, index 2, is tapped.
        com.calvovo.smarttool.ui.schedule.view.QuadrantRingActivity picker = Robolectric.buildActivity(
                com.calvovo.smarttool.ui.schedule.view.QuadrantRingActivity.class, ring).setup().get();
        StartDriver.idle(500);
        ((android.view.ViewGroup) picker.findViewById(R.id.ll_parent)).getChildAt(2).performClick();
        // The choice shows on the settings row the test opened first; the server then reports "1"
        // for important3config, so the third option is stored as "1".
        waitFor("the settings list shows the system notice", () -> "系统通知".equals(channel(rows, 0)));
        assertEquals("1", StartDriver.call(server, ApiCode.QuadrantRingSetting, prefs.getToken(), null)
                .getAsJsonObject("result").get("important3config").getAsString());
    }

    /**
     * Reads the channel label of one settings row: the row's first child is a group whose second
     * child is the TextView. A change to the row layout breaks this chain of casts with a
     * ClassCastException or NullPointerException.
     */
    private static String channel(android.widget.LinearLayout rows, int row) {
        return ((android.widget.TextView) ((android.view.ViewGroup) ((android.view.ViewGroup) rows.getChildAt(row))
                .getChildAt(0)).getChildAt(1)).getText().toString();
    }

    /** A 25-minute focus on a schedule is uploaded, the schedule is completed, and the statistics count it. */
    @Test
    public void focusSessionIsUploadedCompletesTheItemAndIsCounted() {
        TodoData todo = todo("写报告", System.currentTimeMillis(), "s");
        // Flip mode, as a new user has it: 开始 shows the face-down notice, and turning the phone over starts the timer.
        prefs.setZhuanzhuSwitchButton(true);
        // Robolectric's SensorManager starts with no sensors; adding an accelerometer lets the
        // screen register for it, and sendSensorEventToListeners later reaches that listener.
        android.hardware.SensorManager sensors = (android.hardware.SensorManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.SENSOR_SERVICE);
        shadowOf(sensors).addSensor(org.robolectric.shadows.ShadowSensor.newInstance(android.hardware.Sensor.TYPE_ACCELEROMETER));
        Intent start = new Intent().putExtra("schedule_bean", new com.calvovo.smarttool.model.plan.TodoUnitData(todo));
        com.calvovo.smarttool.ui.schedule.notice.ScheduleStartActivity focus = Robolectric.buildActivity(
                com.calvovo.smarttool.ui.schedule.notice.ScheduleStartActivity.class, start).setup().get();
        StartDriver.idle(500);
        focus.findViewById(R.id.schedule_begin).performClick();
        // In flip mode the begin tap does not start the timer on its own; it shows the notice
        // dialog and waits for the phone to turn over.
        assertTrue(org.robolectric.shadows.ShadowDialog.getLatestDialog() instanceof com.calvovo.smarttool.widght.ZuanzhuNoticeDialog);
        // A reading of (0, 0, −9.8) puts gravity along the negative z axis, the reading of a phone
        // lying face down, which starts the timer.
        shadowOf(sensors).sendSensorEventToListeners(org.robolectric.shadows.SensorEventBuilder.newBuilder(
                sensors.getDefaultSensor(android.hardware.Sensor.TYPE_ACCELEROMETER), new float[]{0f, 0f, -9.8f}).build());
        // Moves the paused main looper's clock 26 minutes ahead, one minute past the 25-minute
        // session, so every step the timer posted runs and the screen starts the finish screen.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMinutes(26));
        Intent finished = StartDriver.nextStarted(focus);
        // nextStarted pops the started intent; the finish screen is built from it below, so it
        // gets the same extras.
        assertEquals(com.calvovo.smarttool.ui.schedule.notice.ScheduleFinishActivity.class.getName(), finished.getComponent().getClassName());
        waitFor("the session is uploaded", () -> !server.records("13800005555", "focus").isEmpty());
        // The uploaded session records 25 minutes of use, the length of the timer run above.
        assertEquals(25, server.records("13800005555", "focus").get(0).get("usetime").getAsInt());

        com.calvovo.smarttool.ui.schedule.notice.ScheduleFinishActivity done = Robolectric.buildActivity(
                com.calvovo.smarttool.ui.schedule.notice.ScheduleFinishActivity.class, finished).setup().get();
        android.widget.TextView notice = done.findViewById(R.id.tv_finish_notice);
        // "1次" is the count of one session for this item.
        waitFor("the finish text counts the session", () -> notice.getText().toString().contains("1次"));
        done.findViewById(R.id.schedule_finish).performClick();
        waitFor("the schedule is completed", () -> TodoPlanRepository.getInstance().getLocalTodo(todo.getId()).getFinishstate() == 1);
        // The finish tap only marks the item locally and starts the upload service; upload() runs
        // that service here, after which the server record changes.
        upload();
        waitFor("and uploaded", () -> record(todo.getId()).get("finishstate").getAsInt() == 1);

        com.calvovo.smarttool.ui.schedule.notice.ScheduleStartStaticsActivity statics = Robolectric.buildActivity(
                com.calvovo.smarttool.ui.schedule.notice.ScheduleStartStaticsActivity.class).setup().get();
        android.widget.TextView total = statics.findViewById(R.id.tv_totaltime);
        // The statistics screen shows today's total as "25" minutes; tv_allStatics switches to all
        // sessions, where tv_num reads "1".
        waitFor("today's minutes", () -> "25".equals(total.getText().toString()));
        statics.findViewById(R.id.tv_allStatics).performClick();
        waitFor("all sessions", () -> "1".equals(((android.widget.TextView) statics.findViewById(R.id.tv_num)).getText().toString()));
    }

    /** A focus ring tapped again while it is still downloading is not downloaded a second time. */
    @Test
    public void ringStillDownloadingIsNotDownloadedTwice() throws Exception {
        // A socket on a free port that accepts connections and never replies, so an HTTP download
        // from it stays open; each accepted socket counts one download attempt.
        java.net.ServerSocket held = new java.net.ServerSocket(0);
        // Copy-on-write, since the accept thread adds while the test thread reads the size.
        java.util.List<java.net.Socket> asked = new java.util.concurrent.CopyOnWriteArrayList<>();
        // The thread leaves its loop when held.close() at the end makes accept throw.
        new Thread(() -> {
            try {
                while (true) asked.add(held.accept()); // never answered: the download stays running
            } catch (java.io.IOException ignored) { }
        }).start();
        Intent start = new Intent().putExtra("schedule_bean", new com.calvovo.smarttool.model.plan.TodoUnitData(todo("看书", System.currentTimeMillis(), "s")));
        com.calvovo.smarttool.ui.schedule.notice.ScheduleStartActivity focus = Robolectric.buildActivity(
                com.calvovo.smarttool.ui.schedule.notice.ScheduleStartActivity.class, start).setup().get();
        shadowOf(focus.getApplication()).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        com.calvovo.smarttool.widght.RingSelectDialog rings = new com.calvovo.smarttool.widght.RingSelectDialog(focus);
        rings.show();
        // A single ring whose URL points at the silent socket, so choosing it starts a download
        // that never finishes.
        com.calvovo.smarttool.model.FoucesRingBean stream = new com.calvovo.smarttool.model.FoucesRingBean();
        stream.setType("2");
        stream.setTitle("溪流");
        stream.setCode("stream");
        stream.setUrl("http://127.0.0.1:" + held.getLocalPort() + "/ring/stream.mp3");
        // showRings gets a mutable ArrayList copy of the one-item list.
        rings.showRings(new java.util.ArrayList<>(java.util.Collections.singletonList(stream)));
        StartDriver.idle(300);
        // The dialog pages its rings through a ViewPager of GridViews; the first page's first cell
        // is the stream ring.
        android.widget.GridView page = (android.widget.GridView) ((android.support.v4.view.ViewPager) rings.findViewById(R.id.ring_viewpager)).getChildAt(0);
        // Two taps 300 ms apart: the second comes while the first download is still waiting on the
        // socket.
        page.getChildAt(0).performClick();
        StartDriver.idle(300);
        page.getChildAt(0).performClick();
        StartDriver.idle(1000);
        // One connection means the second tap opened no new request.
        assertEquals(1, asked.size());
        // Closing the accepted sockets and then the server socket ends the accept thread and frees
        // the port.
        for (java.net.Socket s : asked) s.close();
        held.close();
    }

    /**
     * Builds the payload the notice screens read from their "push_data" extra; isParent is null
     * for a plain item and "p0" for the parent below. The server id is cast to int for setId.
     */
    private static com.calvovo.smarttool.model.PushBean push(TodoData todo, String isParent) {
        com.calvovo.smarttool.model.PushBean push = new com.calvovo.smarttool.model.PushBean();
        push.setType("1");
        push.setSubtype("todo");
        push.setTodotype(todo.getTodotype());
        push.setIsparent(isParent);
        push.setId((int) todo.getId());
        push.setTitle(todo.getTitle());
        push.setTodotime(todo.getTodotime());
        push.setIslast("1");
        return push;
    }

    /** A due item's reminder is snoozed 5 minutes, then finished; a parent's reminder lists and finishes its subtasks. */
    @Test
    public void reminderIsSnoozedAndFinishedAndAParentShowsItsSubtasks() {
        // Due now, so the snooze bounds below are measured against the same clock.
        TodoData todo = todo("交房租", System.currentTimeMillis(), "s");
        Intent intent = new Intent().putExtra("push_data", push(todo, null));
        com.calvovo.smarttool.ui.schedule.notice.ScehduleNoticeActivity notice = Robolectric.buildActivity(
                com.calvovo.smarttool.ui.schedule.notice.ScehduleNoticeActivity.class, intent).setup().get();
        // later opens the snooze choices; time_5 picks five minutes, after which a delay record is
        // uploaded and the screen closes.
        notice.findViewById(R.id.schedule_later).performClick();
        notice.findViewById(R.id.time_5).performClick();
        waitFor("the snooze is kept", () -> !server.records("13800005555", "delay").isEmpty() && notice.isFinishing());
        // The new time must be more than 3 and at most 5 minutes after this check; now is read
        // after the snooze, which leaves two minutes of slack. A snooze at T sets T+5 min; checked
        // at T+30 s the bounds are T+3.5 min and T+5.5 min.
        long at = server.records("13800005555", "delay").get(0).get("todotime").getAsLong();
        assertTrue(at > System.currentTimeMillis() + 3 * 60_000 && at <= System.currentTimeMillis() + 5 * 60_000);

        // A second notice screen from the same intent, since the first one finished after the
        // snooze.
        com.calvovo.smarttool.ui.schedule.notice.ScehduleNoticeActivity again = Robolectric.buildActivity(
                com.calvovo.smarttool.ui.schedule.notice.ScehduleNoticeActivity.class, intent).setup().get();
        again.findViewById(R.id.schedule_finish).performClick();
        waitFor("finished", () -> record(todo.getId()).get("finishstate").getAsInt() == 1
                && TodoPlanRepository.getInstance().getLocalTodo(todo.getId()).getFinishstate() == 1);

        JsonObject sent = new JsonObject();
        sent.addProperty("title", "搬家");
        sent.addProperty("todotype", "p0");
        sent.addProperty("finishstate", 0);
        sent.addProperty("todotime", System.currentTimeMillis());
        sent.add("sonlist", new com.google.gson.JsonParser().parse("[{\"title\":\"打包\",\"finishstate\":0},{\"title\":\"叫车\",\"finishstate\":0}]"));
        long parentId = StartDriver.call(server, ApiCode.AddTodoData, prefs.getToken(), sent.toString())
                .getAsJsonObject("result").get("id").getAsLong();
        // The local copy is saved without sonlist; the two subtasks the screen lists are checked
        // on its adapter, not on this object.
        TodoData parent = new TodoData();
        parent.setId(parentId);
        parent.setLocalid(com.calvovo.smarttool.database.PlanTodoUtils.newLocalId());
        parent.setTitle("搬家");
        parent.setTodotype("p0");
        parent.setTodotime(System.currentTimeMillis());
        parent.setDelstate(1);
        TodoPlanRepository.getInstance().saveTodo(parent);
        com.calvovo.smarttool.ui.schedule.notice.TodoPlanParentNoticeActivity parentNotice = Robolectric.buildActivity(
                com.calvovo.smarttool.ui.schedule.notice.TodoPlanParentNoticeActivity.class,
                new Intent().putExtra("push_data", push(parent, "p0"))).setup().get();
        RecyclerView children = parentNotice.findViewById(R.id.recycle_child);
        waitFor("both subtasks listed", () -> children.getAdapter().getItemCount() == 2);
        // tv_finish_all marks the parent finished on the server and locally, and every subtask in
        // the server record as well.
        parentNotice.findViewById(R.id.tv_finish_all).performClick();
        waitFor("the parent is finished", () -> record(parentId).get("finishstate").getAsInt() == 1
                && TodoPlanRepository.getInstance().getLocalTodo(parentId).getFinishstate() == 1);
        for (com.google.gson.JsonElement son : record(parentId).getAsJsonArray("sonlist")) {
            assertEquals(1, son.getAsJsonObject().get("finishstate").getAsInt());
        }
    }

    private static int indexOf(BaseQuickAdapter<?, ?> adapter, String title) {
        for (int i = 0; i < adapter.getData().size(); i++) {
            Object item = adapter.getData().get(i);
            if (item instanceof com.calvovo.smarttool.model.plan.TodoUnitData
                    && title.equals(((com.calvovo.smarttool.model.plan.TodoUnitData) item).getTitle())) {
                return i;
            }
        }
        return -1;
    }

    /** Today's list shows the day's schedules from the DB, and the search finds one by a word of its title. */
    @Test
    public void dayListShowsTodayAndSearchFindsByTitle() {
        // Both are due now, so both belong to today's list.
        todo("看牙医", System.currentTimeMillis(), "s");
        todo("取快递", System.currentTimeMillis(), "s");
        com.calvovo.smarttool.ui.mine.dayschedule.DaySheduleNewActivity day = Robolectric.buildActivity(
                com.calvovo.smarttool.ui.mine.dayschedule.DaySheduleNewActivity.class).setup().get();
        BaseQuickAdapter<?, ?> list = (BaseQuickAdapter<?, ?>) ((RecyclerView) day.findViewById(R.id.home_recycler)).getAdapter();
        waitFor("today's schedules listed", () -> indexOf(list, "看牙医") >= 0 && indexOf(list, "取快递") >= 0);

        // The right title button starts the search screen, which is built from the intent it
        // started.
        day.findViewById(R.id.right_button).performClick();
        Intent opened = StartDriver.nextStarted(day);
        com.calvovo.smarttool.ui.mine.dayschedule.DayScheduleSearchActivity search = Robolectric.buildActivity(
                com.calvovo.smarttool.ui.mine.dayschedule.DayScheduleSearchActivity.class, opened).setup().get();
        // Lets the search screen finish starting before typing; the query then runs on the text
        // change, with no submit.
        StartDriver.idle(300);
        ((android.widget.EditText) search.findViewById(R.id.et_search)).setText("牙");
        BaseQuickAdapter<?, ?> found = (BaseQuickAdapter<?, ?>) ((RecyclerView) search.findViewById(R.id.search_result)).getAdapter();
        waitFor("the search finds the schedule", () -> indexOf(found, "看牙医") >= 0);
        // Checked after the wait, so the other title is absent from the results that held the
        // match.
        assertEquals(-1, indexOf(found, "取快递"));
    }

    /** The phone's calendar, as the device's calendar provider answers (CalendarContract). */
    public static class PhoneCalendar extends android.content.ContentProvider {
        /**
         * Static because Robolectric builds the provider itself; the test sets it before
         * registering the provider, and query reads it.
         */
        static long begin;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public android.database.Cursor query(android.net.Uri uri, String[] projection, String selection, String[] args, String sort) {
            // CalendarContract.Instances URIs have "instances" as their first path segment; such a
            // query gets one instance of event 42 lasting one hour from begin, with fixed start
            // and end day and minute columns. Every other URI, events included, gets the event
            // row.
            if (uri.getPathSegments().get(0).equals("instances")) {
                android.database.MatrixCursor rows = new android.database.MatrixCursor(new String[]{"event_id", "begin", "end",
                        "startDay", "startMinute", "endDay", "endMinute"});
                // Values are given as strings; MatrixCursor converts them when they are read as
                // numbers.
                rows.addRow(new Object[]{"42", String.valueOf(begin), String.valueOf(begin + 3_600_000), "0", "600", "0", "660"});
                return rows;
            }
            // A null rrule makes the event a one-off.
            android.database.MatrixCursor event = new android.database.MatrixCursor(new String[]{"_id", "title", "rrule"});
            event.addRow(new Object[]{42, "同学聚会", null});
            return event;
        }

        /**
         * The rest of the provider answers no type and changes nothing; the tests only read
         * through it.
         */
        @Override
        public String getType(android.net.Uri uri) {
            return null;
        }

        @Override
        public android.net.Uri insert(android.net.Uri uri, android.content.ContentValues values) {
            return null;
        }

        @Override
        public int delete(android.net.Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(android.net.Uri uri, android.content.ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /** With the sync switch on, the phone calendar's event is merged into the day list, and a tap opens it. */
    @Test
    public void phoneCalendarEventsJoinTheDayList() {
        // The instance begins now, so it falls in today's list.
        PhoneCalendar.begin = System.currentTimeMillis();
        // Registered under the calendar authority, so content queries for CalendarContract URIs
        // reach PhoneCalendar.
        Robolectric.setupContentProvider(PhoneCalendar.class, android.provider.CalendarContract.AUTHORITY);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.READ_CALENDAR);
        // Starts off, so the switch tap below turns it on; the assertion proves the tap flips the
        // pref.
        prefs.setSyncSystemCalendar(false);
        com.calvovo.smarttool.ui.schedule.system.SystemSyncSettingActivity sync = Robolectric.buildActivity(
                com.calvovo.smarttool.ui.schedule.system.SystemSyncSettingActivity.class).setup().get();
        sync.findViewById(R.id.imv_switch).performClick();
        assertTrue(prefs.isSyncSystemCalendar());

        com.calvovo.smarttool.ui.mine.dayschedule.DaySheduleNewActivity day = Robolectric.buildActivity(
                com.calvovo.smarttool.ui.mine.dayschedule.DaySheduleNewActivity.class).setup().get();
        RecyclerView recycler = day.findViewById(R.id.home_recycler);
        BaseQuickAdapter<?, ?> list = (BaseQuickAdapter<?, ?>) recycler.getAdapter();
        waitFor("the phone's event is listed", () -> indexOf(list, "同学聚会") >= 0);
        com.calvovo.smarttool.model.plan.TodoUnitData event = (com.calvovo.smarttool.model.plan.TodoUnitData) list.getData().get(indexOf(list, "同学聚会"));
        // The listed item keeps the phone event's id as a string, the same "42" the provider
        // returned.
        assertEquals("42", event.getSystemEventId());
        // Tapping the row's schedule_status view opens the phone's own event: a VIEW intent on
        // Events.CONTENT_URI with 42 appended.
        tapRow(recycler, indexOf(list, "同学聚会"), R.id.schedule_status);
        Intent opened = StartDriver.nextStarted(day);
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals(android.content.ContentUris.withAppendedId(android.provider.CalendarContract.Events.CONTENT_URI, 42), opened.getData());
    }

    /** A list item typed on the add screen is kept as a "t" item in the DB and uploaded. */
    @Test
    public void listItemIsAddedStoredAndUploaded() {
        // The add screen saves its item to the DB; the upload to the server waits until upload()
        // runs the service.
        com.calvovo.smarttool.ui.schedule.handwrite.AddManifestActivity add = Robolectric.buildActivity(
                com.calvovo.smarttool.ui.schedule.handwrite.AddManifestActivity.class).setup().get();
        ((android.widget.EditText) add.findViewById(R.id.edt_content)).setText("买菜");
        // Lets the text entry settle on the main looper before the confirm tap.
        StartDriver.idle(300);
        // The confirm button is pressed with a touch down and up rather than performClick; see
        // tap().
        tap(add.findViewById(R.id.imv_confirm));
        waitFor("stored and the screen closed", () -> add.isFinishing() && !com.raizlabs.android.dbflow.sql.language.SQLite.select()
                .from(TodoData.class).where(com.calvovo.smarttool.model.TodoData_Table.title.eq("买菜")).queryList().isEmpty());
        TodoData kept = com.raizlabs.android.dbflow.sql.language.SQLite.select().from(TodoData.class)
                .where(com.calvovo.smarttool.model.TodoData_Table.title.eq("买菜")).queryList().get(0);
        assertEquals("t", kept.getTodotype());
        upload();
        waitFor("uploaded", () -> server.records("13800005555", "todo").stream()
                .anyMatch(t -> "买菜".equals(t.get("title").getAsString()) && "t".equals(t.get("todotype").getAsString())));
    }

    /**
     * Depth-first search of a view tree for the first view of the given type, the root included;
     * null when none. Children are searched in index order, so with two matches the earlier
     * subtree wins.
     */
    private static <T extends View> T find(View root, Class<T> type) {
        if (type.isInstance(root)) {
            return type.cast(root);
        }
        if (root instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) root).getChildCount(); i++) {
                T found = find(((android.view.ViewGroup) root).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * A pull down on home's calendar opens the month view; the month view marks the days
     * that hold items, read from the DB, with the menses days of the month.
     */
    @Test
    public void monthViewMarksTheDaysWithItems() {
        // Seeded for today so the month views have an item under today's key.
        todo("复诊", System.currentTimeMillis(), "s");
        com.calvovo.smarttool.ui.main.ContainerActivity main = Robolectric.buildActivity(
                com.calvovo.smarttool.ui.main.ContainerActivity.class, new Intent()).setup().get();
        StartDriver.idle(1000);
        View calendar = main.findViewById(R.id.home_calendar);
        // Screen coordinates of the calendar's centre, where the pull starts.
        int[] at = new int[2];
        calendar.getLocationOnScreen(at);
        float x = at[0] + calendar.getWidth() / 2f;
        float y = at[1] + calendar.getHeight() / 2f;
        View window = main.getWindow().getDecorView();
        // A downward pull from the calendar's centre: one DOWN, ten MOVEs 40 px and 20 ms apart,
        // then UP at 220 ms, 400 px below the start. It goes to the decor view so the drawer
        // layout gets the whole gesture as a finger would deliver it.
        window.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 10; i++) {
            window.dispatchTouchEvent(android.view.MotionEvent.obtain(0, i * 20, android.view.MotionEvent.ACTION_MOVE, x, y + i * 40, 0));
        }
        window.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 220, android.view.MotionEvent.ACTION_UP, x, y + 400, 0));
        com.calvovo.smarttool.widght.SlideDrawerLayout drawer = main.findViewById(R.id.slideDrawerLayout);
        // Open position 1 is the top drawer that holds the month view.
        waitFor("home's top drawer, the month view, is open", () -> drawer.getOpenPosition() == 1);
        String today = new org.joda.time.LocalDate().toString();
        waitFor("home's month view marks today", () -> find(main.findViewById(R.id.vp_calendar_containor),
                com.calvovo.smarttool.ui.schedule.view.month.MonthlyCalendarView.class).getMonthlyData().getTodoMap().containsKey(today));

        com.calvovo.smarttool.AppConfig.loggedIn = true; // the user's "bigauntview": menses days shown on the month view
        // The month view screen on its own, built after the flag is set.
        com.calvovo.smarttool.ui.schedule.view.month.MonthViewActivity month = Robolectric.buildActivity(
                com.calvovo.smarttool.ui.schedule.view.month.MonthViewActivity.class).setup().get();
        // A one-element array so the lambda below can keep the grid it found for use after the
        // wait.
        com.calvovo.smarttool.ui.schedule.view.month.MonthlyCalendarView[] grid = new com.calvovo.smarttool.ui.schedule.view.month.MonthlyCalendarView[1];
        android.view.ViewGroup pages = month.findViewById(R.id.vp_calendar_containor);
        // Passes when some page's grid has today's key and that day's first item is the seeded
        // title; grid[0] is left on that page.
        waitFor("today is marked with its item", () -> {
            for (int i = 0; i < pages.getChildCount(); i++) { // this month's page, whichever the pager made first
                grid[0] = find(pages.getChildAt(i), com.calvovo.smarttool.ui.schedule.view.month.MonthlyCalendarView.class);
                if (grid[0] != null && grid[0].getMonthlyData() != null && grid[0].getMonthlyData().getTodoMap().containsKey(today)
                        && "复诊".equals(grid[0].getMonthlyData().getTodoMap().get(today).getTodo().get(0).getTitle())) {
                    return true;
                }
            }
            return false;
        });
        // Only checks that the map has been set, not its content.
        waitFor("the menses days are asked for the month", () -> grid[0].getMonthlyData().getMensesDayMap() != null);

        // A tap on today opens the day's items under its week.
        RecyclerView days = grid[0].findViewById(R.id.rv_monthly_calendar);
        // The cell whose solar text reads "今" is today's; clicking it opens the day's items under
        // its week.
        for (int i = 0; i < days.getChildCount(); i++) {
            android.widget.TextView solar = days.getChildAt(i).findViewById(R.id.tv_solar);
            if (solar != null && "今".equals(solar.getText().toString())) {
                days.getChildAt(i).performClick();
                break;
            }
        }
        waitFor("today's item is listed under its week", () -> {
            for (int i = 0; i < days.getChildCount(); i++) {
                android.view.ViewGroup rows = days.getChildAt(i).findViewById(R.id.ll_schedule_containor);
                // A week row whose schedule container has more than one child and whose first
                // child shows the seeded title.
                if (rows != null && rows.getChildCount() > 1 && "复诊".equals(((android.widget.TextView) rows.getChildAt(0)
                        .findViewById(R.id.tv_title)).getText().toString())) {
                    return true;
                }
            }
            return false;
        });
    }

    /**
     * The month view after adds from home's "+" on this month's 9th, the next month's
     * 1st, this month's 28th and its last day leave every month of the month view whole.
     */
    @Test
    public void monthViewStaysWholeAfterAddsAcrossMonths() {
        // StartDriver.open builds and shows home; its month view pages live under
        // vp_calendar_containor.
        com.calvovo.smarttool.ui.main.ContainerActivity main = StartDriver.open(com.calvovo.smarttool.ui.main.ContainerActivity.class, new Intent());
        android.view.ViewGroup pages = main.findViewById(R.id.vp_calendar_containor);
        java.time.LocalDate first = java.time.LocalDate.now().withDayOfMonth(1);
        // Four dates across this month and the next: the 9th, the next month's 1st, the 28th and
        // this month's last day. Each is added through home's "+" as a typed sentence for 3 pm,
        // titled "开会".
        for (java.time.LocalDate day : new java.time.LocalDate[] {first.plusDays(8), first.plusMonths(1), first.plusDays(27), first.plusMonths(1).minusDays(1)}) {
            StartDriver.addFromHome(main, day.getYear() + "年" + day.getMonthValue() + "月" + day.getDayOfMonth() + "日下午三点开会", "开会");
            StartDriver.idle(1500); // the month view opens the added day a second after the add
            for (int i = 0; i < pages.getChildCount(); i++) {
                com.calvovo.smarttool.ui.schedule.view.month.MonthlyCalendarView grid = find(pages.getChildAt(i), com.calvovo.smarttool.ui.schedule.view.month.MonthlyCalendarView.class);
                // Each page's month comes from its own grid's date, so every page the pager holds
                // is checked, not only the one in view.
                java.time.LocalDate month = java.time.LocalDate.of(grid.getNowDateTime().getYear(), grid.getNowDateTime().getMonthOfYear(), 1);
                String whole = "";
                String shown = "";
                // Expected cells: every day from the Monday of the 1st's week to the Sunday of the
                // last day's week, neighbouring months' days included. For a 30-day month whose
                // 1st is a Wednesday, after a 31-day month, the list starts "30 31 1 2" and runs
                // into the next month up to Sunday.
                for (java.time.LocalDate d = month.with(java.time.DayOfWeek.MONDAY); !d.isAfter(month.plusMonths(1).minusDays(1).with(java.time.DayOfWeek.SUNDAY)); d = d.plusDays(1)) {
                    whole += d.getDayOfMonth() + " ";
                }
                RecyclerView cells = grid.findViewById(R.id.rv_monthly_calendar);
                // Return value unused; called so the cells are laid out before they are counted.
                StartDriver.texts(cells);
                for (int c = 0; c < cells.getChildCount(); c++) {
                    android.widget.TextView solar = cells.getChildAt(c).findViewById(R.id.tv_solar);
                    // Today's cell reads "今" rather than its number, so it counts as today's day
                    // of month; cells without tv_solar add nothing.
                    shown += solar == null ? "" : ("今".equals(solar.getText().toString()) ? java.time.LocalDate.now().getDayOfMonth() : solar.getText()) + " ";
                }
                // A page missing, repeating or shifting any day fails here, with the page's month
                // and the add date in the message.
                assertEquals(month + " after an add on " + day, whole, shown);
            }
        }
    }

    /** The home screen's side board in the given slot, opened as the home's drawer opens it. */
    private android.support.v4.app.Fragment openBoard(int slot) {
        // Builds home and takes its HomeFragment; with several the last one listed is used, and
        // with none the next step fails with a NullPointerException.
        com.calvovo.smarttool.ui.main.ContainerActivity main = Robolectric.buildActivity(
                com.calvovo.smarttool.ui.main.ContainerActivity.class, new Intent()).setup().get();
        StartDriver.idle(1000);
        android.support.v4.app.Fragment home = null;
        for (android.support.v4.app.Fragment f : main.getSupportFragmentManager().getFragments()) {
            home = f instanceof com.calvovo.smarttool.ui.main.HomeFragment ? f : home;
        }
        // The board is home's child fragment in the given container id; onSlideOpen is called as
        // the drawer calls it on opening, and 600 ms of idle lets the board load.
        android.support.v4.app.Fragment board = home.getChildFragmentManager().findFragmentById(slot);
        ((com.calvovo.smarttool.ui.main.HomeFragment.HomeSlideCallback) board).onSlideOpen();
        StartDriver.idle(600);
        return board;
    }

    /** The four-quadrant board sorts this week's items by importance; an item dragged to another quadrant takes its importance. */
    @Test
    public void quadrantBoardSortsByImportanceAndADragChangesIt() {
        // The zone is set first, before any item time or week is taken.
        earlyMorning();
        TodoData urgent = todo("报税", System.currentTimeMillis(), "s");
        urgent.setImportance(com.calvovo.smarttool.utils.TodoIconHelper.getPriorityKeys()[0]);
        TodoPlanRepository.getInstance().saveTodo(urgent);
        TodoData minor = todo("买花", System.currentTimeMillis(), "s");
        minor.setImportance(com.calvovo.smarttool.utils.TodoIconHelper.getPriorityKeys()[3]);
        TodoPlanRepository.getInstance().saveTodo(minor);
        UserPrefs.getDefaultInstance().setGuideQuadrantMainNew(false); // the board's first-use guide was seen
        android.support.v4.app.Fragment board = openBoard(R.id.quadrantfragment);
        // A one-element holder so the lambda can keep the models it found.
        java.util.List<com.calvovo.smarttool.model.QuadrantModel>[] models = new java.util.List[1];
        // The quadrant view carries its four models as its tag; the wait passes once a page whose
        // first quadrant lists "报税" exists.
        waitFor("the quadrants are filled", () -> (models[0] = quadrantsHolding(board.getView(), "报税")) != null);
        // The fourth quadrant holds only "买花"; the middle two hold neither item in the wrong
        // place.
        assertEquals(java.util.Collections.singletonList("买花"), titles(models[0].get(3)));
        assertTrue(!titles(models[0].get(1)).contains("报税") && !titles(models[0].get(2)).contains("买花"));
        // The title picks another week or month; the week wheel settles with this week in its centre.
        board.getView().findViewById(R.id.title_text).performClick();
        android.app.Dialog picker = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        // The title tap opens the week/month picker dialog.
        assertTrue(picker instanceof com.calvovo.smarttool.widght.WeekMonthPickerDialog && picker.isShowing());
        RecyclerView weeks = ((com.calvovo.smarttool.widght.wheel.WheelView) picker.findViewById(R.id.wv_choose_week)).getRecyclerView();
        // The label the wheel should centre today: "第", the week of month on WeekUtils' calendar,
        // then "周".
        String thisWeek = "第" + com.calvovo.smarttool.utils.WeekUtils.getChinaCalendar().get(java.util.Calendar.WEEK_OF_MONTH) + "周";
        waitFor("the week wheel centres this week", () -> thisWeek.equals(centred(weeks)));
        picker.dismiss();

        // A long press on "报税" picks it up; let go over the least important quadrant.
        com.calvovo.smarttool.widght.TempQuadrantView quadrants = quadrantView(board.getView(), "报税");
        // Laid out 1600 px high so the first quadrant's rows get places; the drag starts from its
        // first row.
        View row = firstRowLaidOut(quadrants, 1600);
        dropOnLeastQuadrant(quadrants, row);
        int least = com.calvovo.smarttool.utils.TodoIconHelper.getPriorityKeys()[3];
        // The drop gives the item key 3, checked on the server and then in the DB.
        waitFor("the server keeps the new importance", () -> record(urgent.getId()).get("importance").getAsInt() == least);
        waitFor("and the DB", () -> TodoPlanRepository.getInstance().getLocalTodo(urgent.getId()).getImportance() == least);

        // A long press on a quadrant's empty area shows the multi-select bar; zoomed in, 全选 and 删除 delete its items.
        View bar = board.getView().findViewById(R.id.fl_bottom_tag);
        // The multi-select bar is hidden until a long press.
        assertTrue(bar.getVisibility() != View.VISIBLE);
        com.calvovo.smarttool.widght.SlideDrawerLayout drawer = board.getActivity().findViewById(R.id.slideDrawerLayout);
        // Slot 0 of the drawer is this board; drawFrames runs frames until it has slid in, so
        // presses land where shown.
        drawer.openDrawer(0);
        StartDriver.drawFrames(drawer); // the board slides in
        // After the drag both items sit in the fourth quadrant, so zooming into it and selecting
        // all marks exactly "报税" and "买花" for deletion.
        StartDriver.longPressWhereShown(quadrants.getChildView(0));
        assertEquals(View.VISIBLE, bar.getVisibility());
        tap(quadrants.getChildView(3));
        StartDriver.idle(1000);
        board.getView().findViewById(R.id.ll_select_all).performClick();
        board.getView().findViewById(R.id.tv_delete).performClick();
        org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm).performClick();
        waitFor("both are deleted on the server", () -> record(urgent.getId()).get("delstate").getAsInt() == 0
                && record(minor.getId()).get("delstate").getAsInt() == 0);

        // Week 1 of a coming month that starts later in the week than today (on a Sunday: one that
        // starts on a Sunday), dragged to on the week wheel and confirmed: the board shows that
        // month's week 1, its Monday to Sunday row, and not the month before.
        java.util.Calendar first = java.util.Calendar.getInstance();
        // Today's week index on WeekUtils' scale; the calendar is then moved to the 1st at noon,
        // which keeps ±DAY steps away from midnight.
        int today = com.calvovo.smarttool.utils.WeekUtils.getWeekIndex(first);
        first.set(java.util.Calendar.DAY_OF_MONTH, 1);
        first.set(java.util.Calendar.HOUR_OF_DAY, 12);
        // Moves month by month until the 1st's week index is above today's. Today's index is
        // capped at 6, so when today's index is 7 the loop stops at a 1st whose index is also 7.
        do {
            first.add(java.util.Calendar.MONTH, 1);
        } while (com.calvovo.smarttool.utils.WeekUtils.getWeekIndex(first) <= Math.min(today, 6));
        // Noon of that 1st. The three items are a day before, on the day and a week after; in an
        // Etc/GMT zone without daylight saving, ±DAY lands on noon again.
        long noon = first.getTimeInMillis();
        for (long at : new long[]{noon - DAY, noon, noon + 7 * DAY}) {
            // Titles by time: the day before the 1st, the 1st, and the following week.
            TodoData item = todo(at < noon ? "月前一天" : at == noon ? "一号" : "第二周", at, "s");
            item.setImportance(com.calvovo.smarttool.utils.TodoIconHelper.getPriorityKeys()[0]);
            TodoPlanRepository.getInstance().saveTodo(item);
        }
        // After the zoom the board shows a guide overlay; a tap on it closes it so the title can
        // be tapped.
        StartDriver.tapWhereShown(board.getView().findViewById(R.id.rl_guide2)); // the zoom's guide, closed by a tap
        StartDriver.tapWhereShown(board.getView().findViewById(R.id.title_text));
        picker = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        RecyclerView wheel = ((com.calvovo.smarttool.widght.wheel.WheelView) picker.findViewById(R.id.wv_choose_week)).getRecyclerView();
        // The wheel opens on this week.
        waitFor("the wheel settles on this week", () -> thisWeek.equals(centred(wheel)));
        String month = first.get(java.util.Calendar.YEAR) + "年" + (first.get(java.util.Calendar.MONTH) + 1) + "月";
        // Up to 60 drags: while the picker shows another month, drag 4 rows forward; once it shows
        // the target month, drag by 1 − week so the centre lands on week 1. Centred on 第3周 in that
        // month gives −2, two rows back.
        for (int i = 0; i < 60 && !(month.equals(shown(picker, R.id.tvMonth)) && "第1周".equals(centred(wheel))); i++) {
            int week = Integer.parseInt(centred(wheel).replaceAll("\\D", ""));
            dragWheel(wheel, month.equals(shown(picker, R.id.tvMonth)) ? 1 - week : 4);
        }
        StartDriver.tapWhereShown(picker.findViewById(R.id.tv_confirm));
        String title = ((android.widget.TextView) board.getView().findViewById(R.id.title_text)).getText().toString();
        // The year is optional in the title, which may leave it out.
        assertTrue(title, title.matches("(" + first.get(java.util.Calendar.YEAR) + "年)?" + (first.get(java.util.Calendar.MONTH) + 1) + "月第1周"));
        waitFor("the board lists week 1's items", () -> (models[0] = quadrantsHolding(board.getView(), "一号")) != null);
        // Week 1 of the target month runs Monday to Sunday, so it holds the previous month's last
        // day and the 1st, in that order, and not the item a week later.
        assertEquals(java.util.Arrays.asList("月前一天", "一号"), titles(models[0].get(0)));
    }

    /** The four-quadrant board opened again on another week goes back to this week, and its "+" still opens the add screen. */
    @Test
    public void quadrantBoardOpenedAgainKeepsItsAddButton() {
        UserPrefs.getDefaultInstance().setGuideQuadrantMainNew(false); // the board's first-use guide was seen
        android.support.v4.app.Fragment board = openBoard(R.id.quadrantfragment);
        com.calvovo.smarttool.widght.SlideDrawerLayout drawer = board.getActivity().findViewById(R.id.slideDrawerLayout);
        drawer.openDrawer(0);
        StartDriver.drawFrames(drawer); // the board slides in
        android.support.v4.view.ViewPager pager = board.getView().findViewById(R.id.viewpage);
        waitFor("the board's weeks are built", () -> pager.getAdapter() != null);
        // The pager's page on first opening is this week's.
        int thisWeek = pager.getCurrentItem();
        pager.setCurrentItem(thisWeek + 1); // the user turned to next week
        ((com.calvovo.smarttool.ui.main.HomeFragment.HomeSlideCallback) board).onSlideOpen();
        StartDriver.idle(600);
        // Opening the board again brings the pager back from next week to this week's page.
        assertEquals(thisWeek, pager.getCurrentItem());
        StartDriver.tapWhereShown(board.getView().findViewById(R.id.iv_add_schedule));
        // getNextStartedActivity gives null when nothing started; the null goes into the assertion
        // so the failure shows the class name missing rather than a NullPointerException.
        Intent add = shadowOf(board.getActivity()).getNextStartedActivity();
        assertEquals(AddScheduleOrMainfestActivity.class.getName(), add == null ? null : add.getComponent().getClassName());
    }

    private static String shown(android.app.Dialog dialog, int id) {
        // Trimmed text of a dialog's TextView found by id.
        return ((android.widget.TextView) dialog.findViewById(id)).getText().toString().trim();
    }

    /** The week label of the wheel's row under its centre. */
    private static String centred(RecyclerView wheel) {
        // findChildViewUnder gives null when no row lies under the centre, which ends in a
        // NullPointerException here.
        return ((android.widget.TextView) wheel.findChildViewUnder(wheel.getWidth() / 2f, wheel.getHeight() / 2f)
                .findViewById(R.id.tvWeek)).getText().toString().trim();
    }

    /** A finger drags the wheel by rows rows (forward is up), slowly and holding still before it lifts, so it does not fling. */
    private static void dragWheel(RecyclerView wheel, int rows) {
        View root = wheel.getRootView();
        int[] at = new int[2];
        wheel.getLocationInWindow(at);
        // Drag length in pixels: rows times the first child's height, taking rows as equal in
        // height. Four rows of 100 px give 400.
        float dy = rows * wheel.getChildAt(0).getHeight();
        float x = at[0] + wheel.getWidth() / 2f;
        // The drag is centred on the wheel: it starts dy/2 below the centre and ends dy/2 above,
        // so dy = 400 runs from centre + 200 to centre − 200.
        float y = at[1] + wheel.getHeight() / 2f + dy / 2;
        long down = android.os.SystemClock.uptimeMillis();
        root.dispatchTouchEvent(android.view.MotionEvent.obtain(down, down, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
        // Ten moves 50 ms apart, each a tenth of dy further.
        for (int step = 1; step <= 10; step++) {
            StartDriver.idle(50);
            root.dispatchTouchEvent(android.view.MotionEvent.obtain(down, android.os.SystemClock.uptimeMillis(),
                    android.view.MotionEvent.ACTION_MOVE, x, y - dy * step / 10, 0));
        }
        // Holding still 300 ms before the lift leaves the velocity tracker no recent motion, so
        // the lift does not fling; the last second lets the wheel snap onto a row.
        StartDriver.idle(300);
        root.dispatchTouchEvent(android.view.MotionEvent.obtain(down, android.os.SystemClock.uptimeMillis(),
                android.view.MotionEvent.ACTION_UP, x, y - dy, 0));
        StartDriver.idle(1000);
    }

    /** Lays the quadrants out 1080 px wide and height px high; the first row of the top-left one. */
    private static View firstRowLaidOut(com.calvovo.smarttool.widght.TempQuadrantView quadrants, int height) {
        // Measures the quadrant view at 1080 by height; quadrant 0's inner list is then given
        // 540×800 on its own so its first row is bound whatever size the quadrant got.
        quadrants.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        quadrants.layout(0, 0, 1080, height);
        RecyclerView rows = quadrants.getAdapterView(0).findViewById(R.id.recyclerView);
        rows.measure(View.MeasureSpec.makeMeasureSpec(540, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        rows.layout(0, 0, 540, 800);
        // The row's ll_parent, the view the drag starts on.
        return rows.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.ll_parent);
    }

    /** Long-presses the row and lets it go over the least important (fourth) quadrant. */
    private static void dropOnLeastQuadrant(com.calvovo.smarttool.widght.TempQuadrantView quadrants, View row) {
        // A touch down on the row and one second of main-looper time pass the long-press delay,
        // picking the item up.
        row.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_DOWN, 5, 5, 0));
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        View target = quadrants.getChildView(3);
        // The release goes to the quadrant view at the centre of the fourth quadrant's bounds,
        // with no moves between down and up.
        quadrants.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 1500, android.view.MotionEvent.ACTION_UP,
                (target.getLeft() + target.getRight()) / 2f, (target.getTop() + target.getBottom()) / 2f, 0));
    }

    @Test
    public void aDragFromNearAQuadrantsFootMovesTheItemFromThatQuadrant() {
        // The same drop as in the board test, on quadrants only 120 px high.
        TodoData urgent = todo("报税", System.currentTimeMillis(), "s");
        urgent.setImportance(com.calvovo.smarttool.utils.TodoIconHelper.getPriorityKeys()[0]);
        TodoPlanRepository.getInstance().saveTodo(urgent);
        UserPrefs.getDefaultInstance().setGuideQuadrantMainNew(false);
        android.support.v4.app.Fragment board = openBoard(R.id.quadrantfragment);
        waitFor("the quadrants are filled", () -> quadrantsHolding(board.getView(), "报税") != null);

        // Quadrants 60 px high: the row starts inside the top-left one, less than the week header's
        // height above its foot. The board's drag layer lies over the page, header included.
        com.calvovo.smarttool.widght.TempQuadrantView quadrants = quadrantView(board.getView(), "报税");
        // 120 px high gives each quadrant 60 px, so the first row starts near the foot of the
        // top-left one.
        View row = firstRowLaidOut(quadrants, 120);
        int[] rowAt = new int[2];
        int[] quadrantsAt = new int[2];
        row.getLocationOnScreen(rowAt);
        quadrants.getLocationOnScreen(quadrantsAt);
        // The row must lie less than 60 px below the quadrant view's top, the case this test is
        // about.
        assertTrue(rowAt[1] - quadrantsAt[1] < 60);
        dropOnLeastQuadrant(quadrants, row);
        int least = com.calvovo.smarttool.utils.TodoIconHelper.getPriorityKeys()[3];
        // Only the DB is checked here.
        waitFor("the DB keeps the new importance", () -> TodoPlanRepository.getInstance().getLocalTodo(urgent.getId()).getImportance() == least);
    }

    /** The models of the quadrant page whose most important quadrant lists the title. */
    @SuppressWarnings("unchecked")
    private static java.util.List<com.calvovo.smarttool.model.QuadrantModel> quadrantsHolding(View root, String title) {
        // A quadrant view whose tag is a list: the first model is the most important quadrant, and
        // the list is returned only when it lists the title. Such a view that does not match gives
        // null without its children being searched; other views are searched depth-first.
        if (root instanceof com.calvovo.smarttool.widght.TempQuadrantView && root.getTag() instanceof java.util.List) {
            java.util.List<com.calvovo.smarttool.model.QuadrantModel> models = (java.util.List<com.calvovo.smarttool.model.QuadrantModel>) root.getTag();
            return titles(models.get(0)).contains(title) ? models : null;
        }
        if (root instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) root).getChildCount(); i++) {
                java.util.List<com.calvovo.smarttool.model.QuadrantModel> found = quadrantsHolding(((android.view.ViewGroup) root).getChildAt(i), title);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static com.calvovo.smarttool.widght.TempQuadrantView quadrantView(View root, String title) {
        // The TempQuadrantView itself, chosen by the same test as quadrantsHolding.
        if (root instanceof com.calvovo.smarttool.widght.TempQuadrantView && quadrantsHolding(root, title) != null) {
            return (com.calvovo.smarttool.widght.TempQuadrantView) root;
        }
        if (root instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) root).getChildCount(); i++) {
                com.calvovo.smarttool.widght.TempQuadrantView found = quadrantView(((android.view.ViewGroup) root).getChildAt(i), title);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Titles of a quadrant's items in the model's order, the order the assertions compare.
     */
    private static java.util.List<String> titles(com.calvovo.smarttool.model.QuadrantModel model) {
        java.util.List<String> titles = new java.util.ArrayList<>();
        for (com.calvovo.smarttool.model.plan.TodoUnitData unit : model.getTodoUnitData()) {
            titles.add(unit.getTitle());
        }
        return titles;
    }

    /**
     * Depth-first search for a RecyclerView with a BaseQuickAdapter that holds the title; onGrid
     * below applies the same test and only answers whether one exists.
     */
    private static RecyclerView gridHolding(View root, String title) {
        if (root instanceof RecyclerView && ((RecyclerView) root).getAdapter() instanceof BaseQuickAdapter
                && indexOf((BaseQuickAdapter<?, ?>) ((RecyclerView) root).getAdapter(), title) >= 0) {
            return (RecyclerView) root;
        }
        if (root instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) root).getChildCount(); i++) {
                RecyclerView found = gridHolding(((android.view.ViewGroup) root).getChildAt(i), title);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static boolean onGrid(View root, String title) {
        if (root instanceof RecyclerView && ((RecyclerView) root).getAdapter() instanceof BaseQuickAdapter
                && indexOf((BaseQuickAdapter<?, ?>) ((RecyclerView) root).getAdapter(), title) >= 0) {
            return true;
        }
        if (root instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) root).getChildCount(); i++) {
                if (onGrid(((android.view.ViewGroup) root).getChildAt(i), title)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** The week grid shows an item of this week; dragged to the next day it is moved there; "+" opens the hand-write add screen. */
    @Test
    public void weekGridShowsItemsAndADragReschedules() {
        // Today at 10:00 in Joda's default zone; minutes and seconds are zero.
        long at = new org.joda.time.DateTime().withTime(10, 0, 0, 0).getMillis();
        TodoData meeting = todo("周会", at, "s");
        android.support.v4.app.Fragment board = openBoard(R.id.weekGridfragment);
        waitFor("the item is on the grid", () -> onGrid(board.getView().findViewById(R.id.viewpage), "周会"));

        // A long press picks the item up; let go over the next cell of its hour row: another day.
        RecyclerView grid = gridHolding(board.getView().findViewById(R.id.viewpage), "周会");
        // Laid out 6000 px high so every hour row of the grid is bound and has a view holder.
        grid.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(6000, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 1080, 6000);
        int from = indexOf((BaseQuickAdapter<?, ?>) grid.getAdapter(), "周会");
        View source = grid.findViewHolderForAdapterPosition(from).itemView;
        // A touch down 2 px inside the item's cell, then a second of main-looper time for the long
        // press.
        grid.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_DOWN,
                source.getLeft() + 2, source.getTop() + 2, 0));
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        // Eight cells per grid row; the target is the next cell, or the one before when the item
        // is in the last column. From 29 the target is 30; from 31 it is 30.
        int to = from % 8 == 7 ? from - 1 : from + 1;
        // The new time is the next day at the hour of the row it is dropped on, on the device's calendar.
        int row = to / 8 * 8;
        while (((com.calvovo.smarttool.model.GridTimeSchedule) ((BaseQuickAdapter<?, ?>) grid.getAdapter()).getData().get(row)).getTime().isEmpty()) {
            row -= 8;
        }
        java.util.Calendar day = java.util.Calendar.getInstance();
        day.setTimeInMillis(at);
        day.add(java.util.Calendar.DAY_OF_MONTH, to > from ? 1 : -1);
        // The hour is the first two characters of that time text; minutes stay 0 from at.
        day.set(java.util.Calendar.HOUR_OF_DAY, Integer.parseInt(((com.calvovo.smarttool.model.GridTimeSchedule)
                ((BaseQuickAdapter<?, ?>) grid.getAdapter()).getData().get(row)).getTime().substring(0, 2)));
        long moved = day.getTimeInMillis();
        View target = grid.findViewHolderForAdapterPosition(to).itemView;
        int[] gridAt = new int[2];
        int[] containerAt = new int[2];
        View container = board.getView().findViewById(R.id.fl_grid_parent);
        // The drop goes to fl_grid_parent, so the cell's grid-local point is shifted by the grid's
        // screen position minus the container's.
        grid.getLocationOnScreen(gridAt);
        container.getLocationOnScreen(containerAt);
        container.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 1200, android.view.MotionEvent.ACTION_UP,
                target.getLeft() + 2 + gridAt[0] - containerAt[0], target.getTop() + 2 + gridAt[1] - containerAt[1], 0));
        // The moved time must match to the millisecond, on the server and then in the DB.
        waitFor("the server keeps the new day", () -> record(meeting.getId()).get("todotime").getAsLong() == moved);
        waitFor("and the DB", () -> TodoPlanRepository.getInstance().getLocalTodo(meeting.getId()).getTodotime() == moved);
        tap(board.getView().findViewById(R.id.iv_add_schedule));
        assertEquals(com.calvovo.smarttool.ui.schedule.handwrite.NewHandWriteScheduleActivity.class.getName(),
                StartDriver.nextStarted(board.getActivity()).getComponent().getClassName());
    }

    /** A coming month's 第1周 picked on the week grid's title shows its Monday-to-Sunday row (its Monday in the month before). */
    @Test
    public void weekGridPickerShowsWeekOneFromItsMonday() {
        earlyMorning();
        // WeekUtils' calendar moved to the 1st of coming months until one whose 1st has a week
        // index other than 1.
        java.util.Calendar monday = com.calvovo.smarttool.utils.WeekUtils.getChinaCalendar();
        monday.set(java.util.Calendar.DAY_OF_MONTH, 1);
        do {
            monday.add(java.util.Calendar.MONTH, 1);
        } while (com.calvovo.smarttool.utils.WeekUtils.getWeekIndex(monday) == 1);
        String month = monday.get(java.util.Calendar.YEAR) + "年" + (monday.get(java.util.Calendar.MONTH) + 1) + "月";
        // Moves to week day 1 of that week, the Monday the test expects, which can lie in the
        // month before.
        com.calvovo.smarttool.utils.WeekUtils.setCalendarWeekDay(monday, 1);
        prefs.setWeekViewGuide(false); // the grid's first-use guide was seen
        android.support.v4.app.Fragment board = openBoard(R.id.weekGridfragment);
        com.calvovo.smarttool.widght.SlideDrawerLayout drawer = board.getActivity().findViewById(R.id.slideDrawerLayout);
        // Slot 2 is the week grid's drawer.
        drawer.openDrawer(2);
        StartDriver.drawFrames(drawer); // the grid slides in
        StartDriver.tapWhereShown(board.getView().findViewById(R.id.title_text));
        android.app.Dialog picker = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        RecyclerView wheel = ((com.calvovo.smarttool.widght.wheel.WheelView) picker.findViewById(R.id.wv_choose_week)).getRecyclerView();
        // Waits for the wheel's first scroll to stop before it is read or dragged.
        waitFor("the wheel settles", () -> wheel.getScrollState() == RecyclerView.SCROLL_STATE_IDLE);
        // The same search as in the quadrant test, with up to 30 drags.
        for (int i = 0; i < 30 && !(month.equals(shown(picker, R.id.tvMonth)) && "第1周".equals(centred(wheel))); i++) {
            dragWheel(wheel, month.equals(shown(picker, R.id.tvMonth)) ? 1 - Integer.parseInt(centred(wheel).replaceAll("\\D", "")) : 4);
        }
        StartDriver.tapWhereShown(picker.findViewById(R.id.tv_confirm));
        android.support.v4.view.ViewPager pager = board.getView().findViewById(R.id.viewpage);
        StartDriver.texts(pager); // the pages laid out on a phone screen
        // The second child of the shown page's head must read the Monday's day number and 周一,
        // joined by StartDriver.texts with "|".
        assertEquals(monday.get(java.util.Calendar.DAY_OF_MONTH) + "|周一|", StartDriver.texts(((android.view.ViewGroup) StartDriver.shownPage(pager).findViewById(R.id.ll_head)).getChildAt(1)));
    }

    /** A finger's tap on a view that reads gestures. */
    private static void tap(View view) {
        // DOWN and UP at (5, 5) 40 ms apart, short enough to be read as a tap; performClick would
        // skip the touch handling such views read.
        view.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_DOWN, 5, 5, 0));
        view.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 40, android.view.MotionEvent.ACTION_UP, 5, 5, 0));
    }

    /** Runs the pending-upload service the app started, as the host would. */
    private static void upload() {
        // Up to 200 polls with 50 ms of idle between, about 10 s of idle. Each poll pops one
        // started service intent, so intents for other services are dropped.
        for (int i = 0; i < 200; i++) {
            Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
            if (started != null && AddTodoDataService.class.getName().equals(started.getComponent().getClassName())) {
                // The service is created and its intent handled on this thread, so the upload has
                // run when this returns.
                Robolectric.buildIntentService(AddTodoDataService.class, started).create().handleIntent();
                return;
            }
            StartDriver.idle(50);
        }
        throw new AssertionError("the upload service is started");
    }

    private JsonObject record(long id) {
        for (JsonObject todo : server.records("13800005555", "todo")) {
            if (todo.get("id").getAsLong() == id) {
                return todo;
            }
        }
        throw new AssertionError(id);
    }

    private static int position(BaseQuickAdapter<?, ?> adapter, String title) {
        for (int i = 0; i < adapter.getData().size(); i++) {
            if (title.equals(((com.calvovo.smarttool.model.plan.TodoUnitData) adapter.getData().get(i)).getTitle())) {
                return i;
            }
        }
        throw new AssertionError(title);
    }

    /** A month cell of a holiday (as the server's festival data gives it) shows its name in red in place of the lunar day. */
    @Test
    public void monthCellShowsItsHoliday() {
        // A plain Activity serves as the context for the cell's parent view.
        android.app.Activity screen = Robolectric.buildActivity(android.app.Activity.class).setup().get();
        org.joda.time.DateTime day = new org.joda.time.DateTime(2030, 10, 1, 0, 0);
        // The cell gets a fixed date and an item listener that does nothing.
        com.calvovo.smarttool.ui.schedule.view.month.MonthDayCell cell = new com.calvovo.smarttool.ui.schedule.view.month.MonthDayCell(
                new android.widget.FrameLayout(screen), day, (view, position, item) -> { });
        // A lunar date is set so the cell has a lunar text for the holiday to replace.
        com.necer.ncalendar.model.Lunar lunar = new com.necer.ncalendar.model.Lunar();
        lunar.setLunarMonth(9);
        lunar.setLunarDay(5);
        // The holiday is given as the server's JSON parsed into HolidayBean; the remaining
        // arguments are null.
        cell.bind(0, day, lunar, null, new com.google.gson.Gson().fromJson("{\"datestr\":\"2030-10-01\",\"holidayName\":\"国庆节\",\"type\":\"1\"}",
                com.necer.ncalendar.model.festival.HolidayBean.class), null, null, null);
        android.widget.TextView lunarText = cell.itemView.findViewById(R.id.tv_lunar);
        assertEquals("国庆节", lunarText.getText().toString());
        // The text colour must be the fixed ARGB value the assertion names.
        assertEquals(0xFFF94A4F, lunarText.getCurrentTextColor());
    }
}
