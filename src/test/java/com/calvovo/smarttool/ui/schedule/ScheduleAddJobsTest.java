/*
 * These tests drive the add, voice, edit, reminder, place and priority screens end to end, against
 * a PlannerServer that StartDriver signs one account into before each test and stops after it.
 * Screens are built directly from the intents their callers start, results go back through
 * receiveResult, and started upload services are run by hand, so each step happens in the order
 * the test writes it. Outcomes are checked in three places: the local tables read through DBFlow's
 * SQLite queries, the server's records for the account, and the EventBus action keys that onEvent
 * collects. waitFor and StartDriver.idle let the main looper run until asynchronous parsing,
 * loading or saving becomes visible.
 */
package com.calvovo.smarttool.ui.schedule;

import static com.calvovo.smarttool.StartDriver.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.speech.SpeechRecognizer;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.poi.PoiResult;
import com.baidu.mapapi.search.poi.PoiSearch;
import com.calvovo.smarttool.R;
import com.calvovo.smarttool.StartDriver;
import com.calvovo.smarttool.api2.ApiCode;
import com.calvovo.smarttool.database.TodoPlanRepository;
import com.calvovo.smarttool.model.DatePickerBean;
import com.calvovo.smarttool.model.EventActionBean;
import com.calvovo.smarttool.model.OptionMenuBean;
import com.calvovo.smarttool.model.PlanBasicData;
import com.calvovo.smarttool.model.PlanExtraData;
import com.calvovo.smarttool.model.ScheduleLocationBean;
import com.calvovo.smarttool.model.TodoData;
import com.calvovo.smarttool.model.TodoData_Table;
import com.calvovo.smarttool.model.plan.TodoUnitData;
import com.calvovo.smarttool.prefs.UserPrefs;
import com.calvovo.smarttool.ui.main.ContainerActivity;
import com.calvovo.smarttool.ui.miniprogram.calendar.ParticularCalendraActivity;
import com.calvovo.smarttool.ui.schedule.add.ScheduleLocationActivity;
import com.calvovo.smarttool.ui.schedule.add.SearchLocationActivity;
import com.calvovo.smarttool.ui.schedule.edit.plan.PlanScheduleDetailActivity;
import com.calvovo.smarttool.ui.schedule.edit.plan.remind.PlanSelectAheadtimeActivity;
import com.calvovo.smarttool.ui.schedule.edit.todo.ScheduleDetailActivity;
import com.calvovo.smarttool.ui.schedule.edit.todo.remind.SelectAheadtimeActivity;
import com.calvovo.smarttool.ui.schedule.handwrite.AddManifestActivity;
import com.calvovo.smarttool.ui.schedule.handwrite.AddScheduleOrMainfestActivity;
import com.calvovo.smarttool.ui.schedule.handwrite.AddTodoDataService;
import com.calvovo.smarttool.ui.schedule.handwrite.NewAddSubTasksActivity;
import com.calvovo.smarttool.ui.schedule.handwrite.NewHandWriteScheduleActivity;
import com.calvovo.smarttool.ui.schedule.voiceinput.VoiceInputScheduleActivity;
import com.calvovo.smarttool.utils.LocationCache;
import com.calvovo.smarttool.utils.TodoIconHelper;
import com.calvovo.smarttool.widght.MoreSettingPopup;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.necer.ncalendar.homecalender.HomeWeekCalendar;
import com.google.gson.JsonObject;
import com.raizlabs.android.dbflow.sql.language.SQLite;

import org.joda.time.DateTime;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSpeechRecognizer;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import server.PlannerServer;

/**
 * Adding and editing schedules and to-dos, with the replacement server. (Ticking done is not
 * tested on these screens: the detail's finish tick has no action.)
 */
@RunWith(RobolectricTestRunner.class)
public class ScheduleAddJobsTest {
    /**
     * One account is used both to sign in and to read the server's records, so the two must agree.
     */
    private static final String MOBILE = "13800004444";
    private PlannerServer server;
    /**
     * This collects the action key of each EventActionBean posted while a test runs, in the order
     * posted.
     */
    private final List<String> events = new ArrayList<>();

    @Before
    public void logIn() throws Exception {
        // The server returned here is the one whose records the assertions read, and stop() shuts
        // it down afterwards.
        server = StartDriver.signedIn(MOBILE);
        // Registering is what routes the posted EventActionBeans to onEvent.
        EventBus.getDefault().register(this);
    }

    @After
    public void stop() {
        // The default bus outlives the test instance, so unregistering keeps a finished test from
        // still receiving events.
        EventBus.getDefault().unregister(this);
        server.stop();
    }

    @Subscribe
    public void onEvent(EventActionBean event) {
        events.add(event.getAction_key());
    }

    /**
     * This sends a real down and up pair, 50 ms apart, at (1, 1), so that screens reacting to
     * touch events respond, not only those with a click listener.
     */
    private static void tap(View view) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 1, 1, 0));
    }

    /** Opens the detail's importance popup and taps a row where it shows, as a finger would. */
    private static void pickImportance(android.app.Activity detail, int row) {
        // The popup opens from the importance icon, and the requested row is looked up inside the
        // latest popup's content view.
        detail.findViewById(R.id.imv_important_level).performClick();
        // The wait gives the popup time to show before its row is tapped where it is drawn.
        StartDriver.idle(300);
        StartDriver.tapWhereShown(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(row));
    }

    /** Runs the upload service the add screens start, as the system would. */
    private void runStartedUpload() {
        // Taking the next started service consumes it, so a second call needs a second start.
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertNotNull("the upload service is started", started);
        assertEquals(AddTodoDataService.class.getName(), started.getComponent().getClassName());
        // handleIntent runs the service's work synchronously on the test thread, and the server
        // records checked after it come from this run.
        Robolectric.buildIntentService(AddTodoDataService.class, started).create().handleIntent();
    }

    private List<JsonObject> serverTodos() {
        return server.records(MOBILE, "todo");
    }

    /**
     * This assumes the list's adapter is a BaseQuickAdapter; getData is its backing list, which
     * can be read before any row is laid out.
     */
    private static List<?> items(android.app.Activity screen, int list) {
        return ((BaseQuickAdapter<?, ?>) ((RecyclerView) screen.findViewById(list)).getAdapter()).getData();
    }

    private TodoData onlySaved() {
        List<TodoData> saved = SQLite.select().from(TodoData.class).queryList();
        // Exactly one row must exist, so a duplicate save or an extra row fails here.
        assertEquals(1, saved.size());
        return saved.get(0);
    }

    /**
     * Calendar.getInstance uses the default time zone, so the hour is local time, as the parsed
     * text means it.
     */
    private static int hourOf(long millis) {
        Calendar at = Calendar.getInstance();
        at.setTimeInMillis(millis);
        return at.get(Calendar.HOUR_OF_DAY);
    }

    /**
     * The empty screen offers day words; typed text is parsed for its time, saved as a
     * schedule, announced and uploaded; one more from home's "+" on that day joins its list and count.
     */
    @Test
    public void typedScheduleIsParsedSavedAndUploaded() {
        AddScheduleOrMainfestActivity add = Robolectric.buildActivity(AddScheduleOrMainfestActivity.class).setup().get();
        // The day-word tips load asynchronously, so the test waits for the first one before
        // reading it.
        waitFor(() -> !items(add, R.id.rv_tips2).isEmpty());
        assertEquals("今天", ((OptionMenuBean) items(add, R.id.rv_tips2).get(0)).getValue());

        ((EditText) add.findViewById(R.id.edt_content)).setText("明天下午三点开会");
        // The confirm card appears only once the typed text has been parsed.
        waitFor(() -> add.findViewById(R.id.sv_final_container).getVisibility() == View.VISIBLE);
        tap(add.findViewById(R.id.imv_confirm));
        // Saving is asynchronous; the screen finishing marks its end.
        waitFor(add::isFinishing);
        assertTrue("the screen closes once saved", add.isFinishing());

        TodoData saved = onlySaved();
        assertEquals("s", saved.getTodotype());
        assertEquals("开会", saved.getShorttitle());
        // The typed text's afternoon three o'clock is saved as local hour 15.
        assertEquals(15, hourOf(saved.getTodotime()));
        // A refresh_schedule action must have been posted, which onEvent records.
        assertTrue(events.contains("refresh_schedule"));

        // The add screen only starts the upload; running it here is what sends the row to the
        // server.
        runStartedUpload();
        waitFor(() -> !serverTodos().isEmpty());
        assertEquals("开会", serverTodos().get(0).get("shorttitle").getAsString());

        // From home's "+" on that day, which has a row: the count takes the new row at once.
        ContainerActivity main = StartDriver.open(ContainerActivity.class, new Intent());
        ((HomeWeekCalendar) main.findViewById(R.id.home_calendar)).onClickCurrentMonth(new DateTime().withTimeAtStartOfDay().plusDays(1));
        // Matching the title followed by "|" keeps a longer title that begins with 开会 from
        // counting.
        waitFor("home lists 开会", () -> StartDriver.dayRows(main).contains("开会|"));
        StartDriver.idle(1000); // home's list settles (its 800 ms insert check) before the add
        // Tapping where the button is drawn goes through home's own touch handling for "+".
        StartDriver.tapWhereShown(main.findViewById(R.id.add_schedule));
        // Building from home's started intent keeps the chosen day the "+" hands on.
        AddScheduleOrMainfestActivity more = Robolectric.buildActivity(AddScheduleOrMainfestActivity.class, StartDriver.nextStarted(main)).setup().get();
        waitFor(() -> more.findViewById(R.id.sv_final_container).getVisibility() == View.VISIBLE); // its own text parsed
        ((EditText) more.findViewById(R.id.edt_content)).append("下午五点评审");
        // The title settling on 评审 shows that the appended text was parsed along with the
        // prefilled day text.
        waitFor(() -> "评审".equals(((TextView) more.findViewById(R.id.tv_final_title)).getText().toString()));
        tap(more.findViewById(R.id.imv_confirm));
        waitFor("home lists 评审", () -> StartDriver.dayRows(main).contains("评审|"));
        // Both schedules now belong to that day, and none is done, so the count must read "0/2"
        // right after the second add.
        assertEquals("0/2", ((TextView) main.findViewById(R.id.day_schedule_num)).getText().toString());
    }

    /** An add from home's "+" for a Wednesday of next month turns home to that day, listing it once, its dot in the strip. */
    @Test
    public void scheduleAddedForAnotherWeekShowsOnItsDay() {
        // The week containing the 8th of next month is taken, Monday to Sunday, and its Wednesday
        // falls between the 2nd and the 14th, so it is always in next month. For example, if next
        // month's 1st is a Friday, the 8th is a Friday and the day chosen is the 6th.
        java.time.LocalDate day = java.time.LocalDate.now().plusMonths(1).withDayOfMonth(1).plusWeeks(1).with(java.time.DayOfWeek.WEDNESDAY);
        ContainerActivity main = StartDriver.open(ContainerActivity.class, new Intent());
        StartDriver.idle(1000); // home's list settles (its 800 ms insert check) before the add
        // The typed text carries the full date and "下午五点", and 周会 is the title expected after
        // parsing.
        StartDriver.addFromHome(main, day.getYear() + "年" + day.getMonthValue() + "月" + day.getDayOfMonth() + "日下午五点周会", "周会");
        waitFor("home lists 周会", () -> StartDriver.dayRows(main).contains("周会|"));
        StartDriver.idle(1000);
        // Home has turned to the new day: its header reads month, day and 星期三.
        assertEquals(day.getMonthValue() + "月" + day.getDayOfMonth() + "日 星期三", ((TextView) main.findViewById(R.id.tv_schedule_type)).getText().toString());
        // Splitting with limit -1 keeps trailing empty pieces, so pieces minus one counts the
        // matches; for example, "x周会|" splits into ["x", ""] and counts 1.
        assertEquals(1, StartDriver.dayRows(main).split("周会\\|", -1).length - 1);
        // The leading space lets the first day in the strip be bounded by spaces like the others.
        String strip = " " + StartDriver.strip(main);
        assertEquals(strip, 1, strip.split("•", -1).length - 1);
        // The spaces around the day number keep, for example, day 6 from matching "16• ".
        assertTrue(strip, strip.contains(" " + day.getDayOfMonth() + "• "));
    }

    /**
     * Text with no time in it becomes a list item, in the default folder or the one
     * picked; home, showing another day, turns to the item's day, its title too.
     */
    @Test
    public void typedTextWithoutTimeIsSavedAsAListItem() {
        // The folder is created through the API first, and its id is read from
        // result.taskFolder.id so it can be compared with the saved item's folder.
        long work = StartDriver.call(server, ApiCode.UnFirmAddOrModified, UserPrefs.getDefaultInstance().getToken(),
                "{\"foldername\":\"工作\",\"logo\":\"qd_work\"}").getAsJsonObject("result").getAsJsonObject("taskFolder").get("id").getAsLong();
        ContainerActivity main = StartDriver.open(ContainerActivity.class, new Intent());
        ((HomeWeekCalendar) main.findViewById(R.id.home_calendar)).onClickCurrentMonth(new DateTime().withTimeAtStartOfDay().plusDays(1));
        TextView title = main.findViewById(R.id.tv_schedule_type);
        assertNotEquals("今日日程", title.getText().toString());
        AddScheduleOrMainfestActivity add = Robolectric.buildActivity(AddScheduleOrMainfestActivity.class).setup().get();
        ((EditText) add.findViewById(R.id.edt_content)).setText("买牛奶和面包");
        // With no time in it, the whole text becomes the title.
        waitFor(() -> "买牛奶和面包".equals(((TextView) add.findViewById(R.id.tv_final_title)).getText().toString()));
        // The folder row shows the default folder and picks another; it opens the folders again after.
        assertEquals(AddManifestActivity.DEFAULT_FOLDER_NAME, ((TextView) add.findViewById(R.id.tv_final_date)).getText().toString());
        // A tap on the folder row opens the folder dialog.
        add.findViewById(R.id.ll_final_date).performClick();
        android.app.Dialog folders = ShadowDialog.getLatestDialog();
        // The cell at page 2, position 1 must be the folder created above, because the saved
        // folder id is compared with it.
        StartDriver.pagerCell(folders, 2, 1).performClick();
        folders.findViewById(R.id.dialog_choose_unfirm_icon_sure).performClick();
        // The folder row opens the dialog again after a pick; dismissing it this time keeps the
        // folder already chosen.
        add.findViewById(R.id.ll_final_date).performClick();
        ShadowDialog.getLatestDialog().dismiss();
        tap(add.findViewById(R.id.imv_confirm));
        waitFor(add::isFinishing);

        TodoData saved = onlySaved();
        assertEquals("t", saved.getTodotype());
        assertEquals(work, saved.getTaskfolderid());
        assertEquals("买牛奶和面包", saved.getShorttitle());
        // Home switches back to today's title after the add, so the test waits for it.
        waitFor("home's title is today's", () -> "今日日程".equals(title.getText().toString()));
    }

    /**
     * The voice screen shows the user's earlier schedules as examples; what is said opens
     * the add screen with the text.
     */
    @Test
    public void spokenTextOpensTheAddScreenWithIt() {
        // This seeds one server schedule so the voice screen has an example to list; delstate 1
        // marks it live, since the deletion test expects 0 after a delete.
        StartDriver.call(server, ApiCode.AddTodoData, UserPrefs.getDefaultInstance().getToken(),
                "{\"title\":\"周五下午健身\",\"todosubtype\":\"s\",\"todotype\":\"s\",\"delstate\":1}");
        // Granting the permission up front means no permission request comes between the press and
        // the recognizer.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        VoiceInputScheduleActivity voice = Robolectric.buildActivity(VoiceInputScheduleActivity.class).setup().get();
        waitFor(() -> !items(voice, R.id.rv_tips1).isEmpty());
        assertEquals("周五下午健身", ((OptionMenuBean) items(voice, R.id.rv_tips1).get(0)).getValue());

        View mic = voice.findViewById(R.id.diffuse_ripple_view);
        long now = SystemClock.uptimeMillis();
        // Only a down event is sent at the centre of the mic; the press itself starts listening,
        // and the results are delivered below while the finger is still down.
        mic.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, mic.getWidth() / 2f, mic.getHeight() / 2f, 0));
        Bundle results = new Bundle();
        results.putStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION, new ArrayList<>(Arrays.asList("后天上午十点看牙医")));
        // The shadow recognizer hands the bundle to the screen's listener as if speech had been
        // recognised.
        shadowOf(ShadowSpeechRecognizer.getLatestSpeechRecognizer()).triggerOnResults(results);

        Intent started = StartDriver.nextStarted(voice);
        assertEquals(NewHandWriteScheduleActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("后天上午十点看牙医", started.getStringExtra("extra_content"));
        // is_voice marks the text as spoken, for the add screen that receives it.
        assertTrue(started.getBooleanExtra("is_voice", false));
        assertTrue(voice.isFinishing());
    }

    /** A voice input held on home's "+" that the system cancels leaves the "+" a tap that opens the add screen. */
    @Test
    public void homeAddButtonTapsAgainAfterACancelledVoiceInput() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        ContainerActivity main = StartDriver.open(ContainerActivity.class, new Intent());
        StartDriver.idle(1000);
        View add = main.findViewById(R.id.add_schedule);
        View root = add.getRootView();
        // The coordinates are taken in window space because the events are sent to the root view,
        // which routes them to the button.
        float[] at = StartDriver.centreInWindow(add);
        long down = StartDriver.longPress(root, at[0], at[1]); // held: the voice input opens
        // The cancel keeps the same down time, so it ends the same gesture, the way the system
        // cancels a touch.
        root.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_CANCEL, at[0], at[1], 0));
        StartDriver.idle(1000); // the voice input closes
        // The cancelled hold must not have started any screen.
        assertEquals(null, shadowOf(main).getNextStartedActivity());
        StartDriver.tapWhereShown(add);
        Intent opened = StartDriver.nextStarted(main);
        // The null check turns a missing start into a failed comparison instead of a
        // NullPointerException.
        assertEquals(AddScheduleOrMainfestActivity.class.getName(), opened == null ? null : opened.getComponent().getClassName());
    }

    /**
     * A day's add screen starts with the day's date; a subtask is added on its screen;
     * the schedule is saved on that day with its subtask.
     */
    @Test
    public void scheduleForAChosenDayIsSavedOnThatDay() {
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_MONTH, 3);
        // The date is formatted as text in the same "yyyy年MM月dd日" form that is prefilled into the
        // add screen.
        String date = new SimpleDateFormat("yyyy年MM月dd日").format(day.getTime());
        // extra_content prefills the editor, which is how a day's add screen starts with that day.
        NewHandWriteScheduleActivity add = Robolectric.buildActivity(NewHandWriteScheduleActivity.class,
                new Intent().putExtra("extra_content", date)).setup().get();
        EditText content = add.findViewById(R.id.edt_content);
        assertEquals(date, content.getText().toString());
        // Appending keeps the date prefix; the evening-eight text and the title are parsed
        // together with it.
        content.append("晚上8点交报告");
        waitFor(() -> ((TextView) add.findViewById(R.id.tv_final_title)).getText().toString().equals("交报告"));

        // The subtask button starts its screen for a result, which is read back just below.
        add.findViewById(R.id.imv_manifest_subtasks).performClick();
        Intent subtasksIntent = shadowOf(add).getNextStartedActivityForResult().intent;
        NewAddSubTasksActivity subtasks = Robolectric.buildActivity(NewAddSubTasksActivity.class, subtasksIntent).setup().get();
        // The idle lets the subtask list create its first editable row.
        StartDriver.idle(200);
        ((EditText) ((RecyclerView) subtasks.findViewById(R.id.add_subtask_rv)).getChildAt(0)
                .findViewById(R.id.edt_subtask_title)).setText("打印两份");
        // Sending sets the subtask screen's result code and intent.
        subtasks.findViewById(R.id.add_subtask_send_tv).performClick();
        // Handing the result back runs the add screen's onActivityResult, which takes in the
        // subtask.
        shadowOf(add).receiveResult(subtasksIntent, shadowOf(subtasks).getResultCode(), shadowOf(subtasks).getResultIntent());

        tap(add.findViewById(R.id.imv_confirm));
        waitFor(add::isFinishing);
        TodoData saved = SQLite.select().from(TodoData.class).where(TodoData_Table.todotype.eq("p0")).querySingle();
        assertEquals("交报告", saved.getShorttitle());
        Calendar at = Calendar.getInstance();
        at.setTimeInMillis(saved.getTodotime());
        // Comparing the day of year checks the saved day against the day three days ahead that was
        // typed.
        assertEquals(day.get(Calendar.DAY_OF_YEAR), at.get(Calendar.DAY_OF_YEAR));
        // The evening eight o'clock in the text is saved as hour 20.
        assertEquals(20, at.get(Calendar.HOUR_OF_DAY));
        TodoData child = SQLite.select().from(TodoData.class).where(TodoData_Table.todotype.eq("p1")).querySingle();
        assertEquals("打印两份", child.getTitle());
        runStartedUpload();
        waitFor(() -> !serverTodos().isEmpty());
        assertEquals(saved.getTodotime(), serverTodos().get(0).get("todotime").getAsLong());
        assertEquals("打印两份", serverTodos().get(0).getAsJsonArray("sonlist").get(0).getAsJsonObject().get("title").getAsString());
    }

    /** A schedule saved and uploaded as the add screen leaves it, read back from the database. */
    private TodoData storedSchedule(String title) {
        TodoData todo = new TodoData();
        todo.setTitle(title);
        todo.setShorttitle(title);
        todo.setTodotype("s");
        todo.setTodosubtype("s");
        // The current time places the schedule on today's home list, where openFromHome looks for
        // it.
        todo.setTodotime(System.currentTimeMillis());
        // StartDriver.uploaded returns the stored row, so the id the screens need is set.
        return StartDriver.uploaded(todo);
    }

    /** What a day list's tap on the item starts (the app drops a second open within a second). */
    private static Intent openFromList(TodoUnitData item) {
        // A bare activity stands in for the list screen as the context that starts the detail.
        android.app.Activity list = Robolectric.buildActivity(android.app.Activity.class).setup().get();
        try {
            // Sleeping 1100 ms, just over one second, clears the app's drop window, so this open
            // goes through even right after another.
            Thread.sleep(1100);
        } catch (InterruptedException e) {
            // The interrupt is rethrown unchecked so that callers need no throws clause.
            throw new IllegalStateException(e);
        }
        TodoIconHelper.openTodoDetail(list, item);
        // What the app started, if anything, is read back from the activity's shadow.
        return shadowOf(list).getNextStartedActivity();
    }

    /** What a finger's tap on home's row with the title starts. */
    private static Intent openFromHome(String title) {
        ContainerActivity main = StartDriver.open(ContainerActivity.class, new Intent());
        shadowOf(main.getApplication()).clearStartedServices(); // the main screen's push job, not an upload
        RecyclerView list = main.findViewById(R.id.home_recycler);
        // A one-element array lets the polling lambda record the row it finds.
        View[] row = new View[1];
        waitFor("home lists " + title, () -> {
            for (int i = 0; i < list.getChildCount(); i++) {
                TextView shown = list.getChildAt(i).findViewById(R.id.tv_title);
                // Rows are rescanned on each poll, and a found row is kept even when later rows
                // don't match.
                row[0] = shown != null && title.equals(shown.getText().toString()) ? list.getChildAt(i) : row[0];
            }
            return row[0] != null;
        });
        // The tap lands where the row is drawn, so the list's own click handling runs.
        StartDriver.tapWhereShown(row[0]);
        return StartDriver.nextStarted(main);
    }

    /**
     * A schedule opened from home's list by a touch is edited (title, importance from its popup, reminder
     * from the server's choices) and saved on close, locally and on the server.
     */
    @Test
    public void editedScheduleIsSavedOnClose() {
        storedSchedule("周会");
        Intent opened = openFromHome("周会");
        assertEquals(ScheduleDetailActivity.class.getName(), opened.getComponent().getClassName());
        // The detail is built from the exact intent home started, so it gets home's extras.
        ScheduleDetailActivity detail = Robolectric.buildActivity(ScheduleDetailActivity.class, opened).setup().get();
        StartDriver.idle(300);
        // The time picker opens on the schedule's day (its days run from 1 January).
        detail.findViewById(R.id.tv_todotime).performClick();
        // The picker's days run from 1 January at item 0, so today is day of year minus one; for
        // example, 10 January is item 9.
        assertEquals(Calendar.getInstance().get(Calendar.DAY_OF_YEAR) - 1, ((com.bigkoo.pickerview.lib.WheelView)
                ShadowDialog.getLatestDialog().findViewById(R.id.wv_date_picker)).getCurrentItem());
        // The picker is dismissed without a change, leaving the schedule's time as it was.
        ShadowDialog.getLatestDialog().dismiss();
        EditText title = detail.findViewById(R.id.edt_title);
        assertEquals("周会", title.getText().toString());
        title.setText("周会改到三楼");
        // The importance row picked here is the one that later saves as importance 3.
        pickImportance(detail, R.id.tv_important_one);

        detail.findViewById(R.id.tv_aheadtime).performClick();
        // The reminder screen is opened for a result and is built from that intent.
        Intent remindIntent = shadowOf(detail).getNextStartedActivityForResult().intent;
        SelectAheadtimeActivity remind = Robolectric.buildActivity(SelectAheadtimeActivity.class, remindIntent).setup().get();
        waitFor(() -> !items(remind, R.id.rv_aheadtime).isEmpty());
        // Row index 3 of the loaded choices must be "提前30分钟".
        OptionMenuBean halfHour = (OptionMenuBean) items(remind, R.id.rv_aheadtime).get(3);
        assertEquals("提前30分钟", halfHour.getValue());
        // The bean is marked directly, and leaving the screen with back returns the selection.
        halfHour.setSelected(true);
        remind.onBackPressed();
        // Passing back the result updates the card's reminder text.
        shadowOf(detail).receiveResult(remindIntent, shadowOf(remind).getResultCode(), shadowOf(remind).getResultIntent());
        assertTrue(((TextView) detail.findViewById(R.id.tv_aheadtime)).getText().toString().contains("提前30分钟"));

        // Closing is what saves; the test then waits for the renamed row to appear.
        detail.findViewById(R.id.closeView).performClick();
        waitFor(() -> SQLite.select().from(TodoData.class).where(TodoData_Table.shorttitle.eq("周会改到三楼")).querySingle() != null);
        assertEquals("周会改到三楼", onlySaved().getShorttitle());
        // The reminder is stored as JSON text, so the test looks for its "aheadtype":"30" pair.
        assertTrue(onlySaved().getAheadtype().contains("\"aheadtype\":\"30\""));
        assertEquals(3, onlySaved().getImportance());
        // The save starts the upload service asynchronously, so the test waits for it before
        // running it.
        waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedService() != null);
        runStartedUpload();
        waitFor(() -> "周会改到三楼".equals(serverTodos().get(0).get("shorttitle").getAsString()));
        // The edit updates the one record on the server rather than adding a second.
        assertEquals(1, serverTodos().size());
        assertTrue(serverTodos().get(0).toString().contains("\"aheadtype\":\"30\""));
    }

    /** A schedule's custom reminder (aheadtype -1) shows its date and time on the edit card. */
    @Test
    public void customReminderShowsOnTheEditCard() {
        // The custom reminder time is tomorrow at 09:00.
        long at = new DateTime().plusDays(1).withTime(9, 0, 0, 0).getMillis();
        TodoData todo = new TodoData();
        // aheadtype -1 with an aheadtime in millis is the custom form, in the same JSON list
        // layout as above.
        todo.setAheadtype("[{\"aheadtype\":\"-1\",\"aheadtime\":" + at + "}]");
        todo.setTitle("复诊");
        todo.setShorttitle("复诊");
        todo.setTodotype("s");
        todo.setTodosubtype("s");
        todo.setTodotime(System.currentTimeMillis());
        StartDriver.uploaded(todo);
        ScheduleDetailActivity detail = Robolectric.buildActivity(ScheduleDetailActivity.class, openFromHome("复诊")).setup().get();
        StartDriver.idle(300);
        // The card shows 准时提醒 followed by the custom time in "MM月dd日 HH:mm" form.
        assertEquals("准时提醒, " + new DateTime(at).toString("MM月dd日 HH:mm"),
                ((TextView) detail.findViewById(R.id.tv_aheadtime)).getText().toString());
    }

    /** A schedule's and a plan's reminder, 自定义 +, 确定 at once: the custom time added is on the day the wheel showed. */
    @Test
    public void customReminderIsAddedOnTheDayItsPickerShows() {
        // A plan with only a time set is enough for its reminder screen.
        PlanBasicData plan = new PlanBasicData();
        plan.setTodotime(System.currentTimeMillis());
        // Each pair gives a reminder screen class and the item it is opened with; the same steps
        // run for both.
        Object[][] screens = {{SelectAheadtimeActivity.class, new TodoUnitData(storedSchedule("周会"))},
                {PlanSelectAheadtimeActivity.class, new TodoUnitData(plan)}};
        for (Object[] screen : screens) {
            android.app.Activity remind = Robolectric.buildActivity((Class<? extends android.app.Activity>) screen[0],
                    new Intent().putExtra("schedule_bean", (TodoUnitData) screen[1])).setup().get();
            waitFor(() -> !items(remind, R.id.rv_custom_aheadtime).isEmpty());
            RecyclerView custom = remind.findViewById(R.id.rv_custom_aheadtime);
            // The last row of the custom list is the add row that opens the picker.
            StartDriver.tapWhereShown(custom.getChildAt(custom.getChildCount() - 1));
            // The row the wheel shows is read before confirming, and is then the expected day.
            DatePickerBean shown = (DatePickerBean) StartDriver.shownRow(ShadowDialog.getLatestDialog(), R.id.wv_date_picker);
            ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm).performClick();
            // The newly added custom time is at index 0 of the list.
            long added = ((OptionMenuBean) items(remind, R.id.rv_custom_aheadtime).get(0)).getLongValue();
            // Only month and day are compared, in "M-d" form; for example, a shown bean of month
            // 3, day 7 must give "3-7".
            assertEquals(shown.getMonth() + "-" + shown.getDay(), new DateTime(added).toString("M-d"));
        }
    }

    /**
     * A schedule at 20:00 today: its subtask's date picker labels the day 今天, as the card's picker does, draws
     * that only row as the selected one, and 确定 puts a subtask of tomorrow 07:00 on that day.
     */
    @Test
    public void subtaskPickerSaysTodayAndHandsOnThatDay() {
        // The parent schedule is at today's 20:00; its subtask is set for tomorrow at 07:00.
        long eight = DateTime.now().withTime(20, 0, 0, 0).getMillis();
        TodoData subtask = new TodoData();
        subtask.setTitle("换鞋");
        subtask.setTodosubtype("s");
        subtask.setTodotime(DateTime.now().plusDays(1).withTime(7, 0, 0, 0).getMillis());
        TodoData run = new TodoData();
        run.setTitle("跑步");
        run.setShorttitle("跑步");
        run.setTodotype("p0");
        run.setTodosubtype("s");
        run.setTodotime(eight);
        // The subtask list is attached after the upload, so only the object passed in the intent
        // carries it.
        run = StartDriver.uploaded(run);
        run.setSonlist(new ArrayList<>(Arrays.asList(subtask)));
        ScheduleDetailActivity detail = Robolectric.buildActivity(ScheduleDetailActivity.class,
                new Intent().putExtra("schedule_bean", new TodoUnitData(run))).setup().get();
        StartDriver.idle(300);
        StartDriver.tapWhereShown(detail.findViewById(R.id.tv_subtask_todotime));
        StartDriver.idle(500);
        // The wheel labels the shown row with its date followed by 今天.
        assertEquals(new DateTime(eight).toString("MM月dd日") + "今天", ((DatePickerBean) StartDriver.shownRow(ShadowDialog.getLatestDialog(), R.id.wv_date_picker)).toString());
        // The wheel's first child is the RecyclerView holding its rows.
        RecyclerView dates = (RecyclerView) ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(R.id.wv_date_picker)).getChildAt(0);
        // That only row is drawn in the selected colour 0xFF333333.
        assertEquals(0xFF333333, ((TextView) dates.getChildAt(0)).getCurrentTextColor());
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm).performClick();
        StartDriver.idle(300);
        // Confirming moves the subtask to the parent's day, keeping its 07:00 time.
        assertEquals(new DateTime(eight).withTime(7, 0, 0, 0).getMillis(), ((TodoUnitData) items(detail, R.id.rv_subtask_list).get(0)).getTodotime());
    }

    /** A mode set on the more menu's builder gives the rows the menu shows: mode 2, the plan row without the subtask row. */
    @Test
    public void moreMenuShowsTheModeItsBuilderSets() {
        android.app.Activity screen = Robolectric.buildActivity(android.app.Activity.class).setup().get();
        // Mode 2 is set on the builder, and its content view is read without showing the popup.
        View menu = new MoreSettingPopup.MoreSettingBuilder(screen).setMode(2).build().getContentView();
        assertEquals(View.GONE, menu.findViewById(R.id.tv_subtask).getVisibility());
        assertEquals(View.VISIBLE, menu.findViewById(R.id.tv_plan).getVisibility());
    }

    /** "删除" in the detail's menu deletes the schedule on the server and closes the card. */
    @Test
    public void deletedScheduleGoesFromTheServer() {
        TodoData todo = storedSchedule("取快递");
        // The detail is opened with the stored schedule passed directly as schedule_bean.
        Intent opened = new Intent(RuntimeEnvironment.getApplication(), ScheduleDetailActivity.class)
                .putExtra("schedule_bean", new TodoUnitData(todo));
        ScheduleDetailActivity detail = Robolectric.buildActivity(ScheduleDetailActivity.class, opened).setup().get();
        StartDriver.idle(300);
        detail.findViewById(R.id.imv_more_setting).performClick();
        // Delete sits in the more menu's popup, the latest popup window shown.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.tv_delete).performClick();
        waitFor(detail::isFinishing);
        assertTrue(detail.isFinishing());
        // delstate becomes 0 on the server record once the schedule is deleted.
        assertEquals(0, serverTodos().get(0).get("delstate").getAsInt());
    }

    /**
     * The place screen's search finds a place (the map SDK's answer), keeps the keyword,
     * and hands the address and coordinates back to the edit screen.
     */
    @Test
    public void searchedPlaceGoesBackWithItsCoordinates() {
        PoiInfo place = new PoiInfo();
        place.name = "科技园三楼会议室";
        place.address = "科技路1号";
        place.location = new LatLng(22.54, 113.95);
        PoiResult found = new PoiResult();
        found.setAllPoi(new ArrayList<>(Arrays.asList(place)));
        // setPoiResult sets a static answer for the search, so the finally block clears it again
        // for later tests.
        PoiSearch.setPoiResult(found);
        try {
            ScheduleLocationActivity map = Robolectric.buildActivity(ScheduleLocationActivity.class,
                    new Intent().putExtra("extra_task_location", "")).setup().get();
            map.findViewById(R.id.fl_search_bar).performClick();
            Intent searchIntent = shadowOf(map).getNextStartedActivityForResult().intent;
            SearchLocationActivity search = Robolectric.buildActivity(SearchLocationActivity.class, searchIntent).setup().get();
            ((EditText) search.findViewById(R.id.edt_input)).setText("科技园");
            android.widget.ListView results = search.findViewById(R.id.listView);
            // Results arrive asynchronously after the keyword is typed.
            waitFor(() -> results.getAdapter().getCount() > 0);
            // A click on position 0 picks the single place that was returned.
            results.performItemClick(null, 0, 0);
            assertTrue(search.isFinishing());
            // The keyword, not the place name, is what the location history keeps.
            assertTrue(LocationCache.getLocationHistory().contains("科技园"));

            // Handing the search result back makes the place screen finish with its own result.
            shadowOf(map).receiveResult(searchIntent, shadowOf(search).getResultCode(), shadowOf(search).getResultIntent());
            assertTrue(map.isFinishing());
            ScheduleLocationBean chosen = shadowOf(map).getResultIntent().getParcelableExtra("location_callback");
            assertEquals("科技园三楼会议室", chosen.getAddressDetail());
            // Coordinates are compared with a 1e-9 tolerance, since they are doubles.
            assertEquals(22.54, chosen.getLatitude(), 1e-9);
            assertEquals(113.95, chosen.getLongitude(), 1e-9);
        } finally {
            PoiSearch.setPoiResult(null);
        }
    }

    /**
     * A plan's occurrence opened from a day list is edited (title, note, importance from its
     * popup) and saved on close: the plan takes the new title and importance, the occurrence its
     * note, on the server and locally.
     */
    @Test
    public void editedPlanOccurrenceIsSavedForThatDay() {
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_MONTH, 1);
        // Hour and minute are set to 07:30 tomorrow; the seconds are kept from now.
        day.set(Calendar.HOUR_OF_DAY, 7);
        day.set(Calendar.MINUTE, 30);
        // The plan is created through the API with plantype "d", and the first entry of
        // result.planlist is the plan as the server stored it.
        JsonObject sent = StartDriver.call(server, ApiCode.AddOrUpdatePlanData, UserPrefs.getDefaultInstance().getToken(),
                "{\"title\":\"晨跑\",\"shorttitle\":\"晨跑\",\"plantype\":\"d\",\"todotype\":\"s\",\"todotime\":"
                        + day.getTimeInMillis() + "}");
        PlanBasicData plan = new Gson().fromJson(sent.getAsJsonObject("result").getAsJsonArray("planlist").get(0), PlanBasicData.class);
        // Saving locally as well gives the repository the plan that queryPlan reads later.
        TodoPlanRepository.getInstance().savePlanData(plan);
        Intent opened = openFromList(new TodoUnitData(plan));
        assertEquals(PlanScheduleDetailActivity.class.getName(), opened.getComponent().getClassName());
        PlanScheduleDetailActivity detail = Robolectric.buildActivity(PlanScheduleDetailActivity.class, opened).setup().get();
        StartDriver.idle(300);
        ((EditText) detail.findViewById(R.id.edt_title)).setText("晨跑五公里");
        ((EditText) detail.findViewById(R.id.edt_description)).setText("带水");
        pickImportance(detail, R.id.tv_important_two);
        detail.findViewById(R.id.closeView).performClick();

        // The occurrence's date is checked in yyyyMMdd form.
        String date = new SimpleDateFormat("yyyyMMdd").format(day.getTime());
        // Closing saves asynchronously; a PlanExtraData row appears when it is done.
        waitFor(() -> !SQLite.select().from(PlanExtraData.class).queryList().isEmpty());
        PlanExtraData extra = SQLite.select().from(PlanExtraData.class).querySingle();
        assertEquals("带水", extra.getRemark());
        assertEquals(date, String.valueOf(extra.getTododate()));
        // The occurrence keeps the plan's time in the four-digit HHmm form.
        assertEquals("0730", extra.getTodotime());
        assertEquals("晨跑五公里", server.records(MOBILE, "plan").get(0).get("title").getAsString());
        assertEquals("带水", server.records(MOBILE, "planextra").get(0).get("remark").getAsString());
        assertEquals("晨跑五公里", TodoPlanRepository.getInstance().queryPlan(plan.getId()).getTitle());
        // The importance row two is saved on the plan as importance 2.
        assertEquals(2, server.records(MOBILE, "plan").get(0).get("importance").getAsInt());
    }

    /** A festival opened from a day list opens the calendar program on its day, whose history the panel lists. */
    @Test
    public void festivalOpensTheCalendarOnItsDay() {
        TodoUnitData festival = new TodoUnitData();
        // specialtype "2" is what sends the item to the calendar program instead of a detail
        // screen.
        festival.setSpecialtype("2");
        festival.setTodotime(new DateTime(2025, 10, 1, 0, 0).getMillis());
        Intent opened = openFromList(festival);
        assertEquals(ParticularCalendraActivity.class.getName(), opened.getComponent().getClassName());
        // The festival's time is handed on unchanged as calendar_date.
        assertEquals(festival.getTodotime(), opened.getLongExtra("calendar_date", 0));
        ParticularCalendraActivity calendar = StartDriver.open(ParticularCalendraActivity.class, opened);
        // The panel loads asynchronously, so the test waits until it lists the festival's day.
        waitFor("the panel lists the festival's day", () -> StartDriver.texts(calendar.findViewById(R.id.rv_particular))
                .contains("2025.10.1|"));
        assertTrue(StartDriver.texts(calendar.findViewById(R.id.rv_particular)).contains("中华人民共和国成立"));
    }

    /** A subtask's time turned on its picker to the same day next year is kept in that year. */
    @Test
    public void subtaskTimePickedNextYearStaysInThatYear() {
        TodoData parent = new TodoData();
        parent.setTitle("体检");
        // newIntent builds the intent from the parent that carries only a title.
        com.calvovo.smarttool.ui.schedule.handwrite.AddSubTasksActivity subtasks = Robolectric.buildActivity(
                com.calvovo.smarttool.ui.schedule.handwrite.AddSubTasksActivity.class,
                com.calvovo.smarttool.ui.schedule.handwrite.AddSubTasksActivity.newIntent(RuntimeEnvironment.getApplication(), parent)).setup().get();
        RecyclerView list = subtasks.findViewById(R.id.add_subtask_rv);
        StartDriver.idle(200);
        // The time row of the item at adapter position 1 opens the date picker.
        list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.tv_subtask_todotime).performClick();
        StartDriver.idle(100);
        com.bigkoo.pickerview.lib.WheelView wheel = ShadowDialog.getLatestDialog().findViewById(R.id.wv_date_picker);
        RecyclerView rows = (RecyclerView) wheel.getChildAt(0);
        // The wheel is scrolled by one row height per day between now and the same day next year;
        // for example, 365 days times a 40-pixel row gives 14600 pixels, or 366 days across a leap
        // day.
        rows.scrollBy(0, org.joda.time.Days.daysBetween(DateTime.now(), DateTime.now().plusYears(1)).getDays() * rows.getChildAt(0).getHeight());
        StartDriver.idle(100);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm).performClick();
        StartDriver.idle(400);
        // The first subtask in the adapter's data has to carry next year's year.
        assertEquals(DateTime.now().getYear() + 1, new DateTime(((TodoData) items(subtasks, R.id.add_subtask_rv).get(0)).getTodotime()).getYear());
    }

    /** The priority dialog: a tap on its 重要且紧急 row hands on level 3 and closes it. */
    @Test
    public void priorityDialogRowHandsOnItsLevel() {
        android.app.Activity screen = Robolectric.buildActivity(android.app.Activity.class).setup().get();
        OptionMenuBean[] picked = new OptionMenuBean[1];
        // The callback keeps the picked option so that its code can be checked.
        com.calvovo.smarttool.widght.ImportantLevelDialog2 dialog = new com.calvovo.smarttool.widght.ImportantLevelDialog2(screen, option -> picked[0] = option);
        dialog.show();
        StartDriver.idle(100);
        // The tap lands where the row is drawn, through the dialog's touch handling.
        StartDriver.tapWhereShown(dialog.findViewById(R.id.ll_important_one));
        // The row ll_important_one hands on code "3"; the null check turns a missing callback into
        // a failed comparison.
        assertEquals("3", picked[0] == null ? null : picked[0].getCode());
        assertFalse(dialog.isShowing());
    }
}
