/*
 * Runs the main ContainerActivity and its home fragment against a PlannerServer with a signed-in
 * account. Each scene is set up either by saving records through StartDriver.uploaded or by
 * calling the server API directly. open() builds the activity and idles so that home's first loads
 * can land, and home() takes the first fragment as HomeFragment. The tests then tap or touch real
 * views, laying RecyclerViews out by hand where view holders are needed, and check the result in
 * local storage, in the server's records for the account's number, or both.
 */
package com.calvovo.smarttool.ui.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.calvovo.library.net.error.NetErrors;
import com.calvovo.library.net.subscriber.ApiSubscriber;
import com.calvovo.smarttool.R;
import com.calvovo.smarttool.StartDriver;
import com.calvovo.smarttool.model.LittleProgram;
import com.calvovo.smarttool.model.TodoData;
import com.calvovo.smarttool.model.plan.TodoUnitData;
import com.calvovo.smarttool.prefs.UserPrefs;
import com.calvovo.smarttool.ui.mine.setting.LoginGestureActivity;
import com.calvovo.smarttool.ui.miniprogram.calendar.ParticularCalendraActivity;
import com.calvovo.smarttool.ui.miniprogram.weather.WeatherActivity;
import com.raizlabs.android.dbflow.sql.language.SQLite;

import org.joda.time.DateTime;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import server.PlannerServer;

/**
 * The main screen and home: lock on open, a day's agenda, add from the clipboard, the order a
 * drag leaves is saved, the mini-program strip, the rate-app nudge.
 */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
    private PlannerServer server;

    @Before
    public void logIn() throws Exception {
        // Signs this number in for each test; the server's records for it are read later by the
        // same number.
        server = StartDriver.signedIn("13800003333");
    }

    @After
    public void stop() {
        server.stop();
    }

    private ContainerActivity open(Intent intent) {
        ContainerActivity main = Robolectric.buildActivity(ContainerActivity.class, intent).setup().get();
        // 1.5 s of idling lets the screen's first loads and posted work finish before any
        // assertion.
        StartDriver.idle(1500);
        return main;
    }

    private HomeFragment home(ContainerActivity main) {
        // Relies on home being the first fragment the manager holds.
        return (HomeFragment) main.getSupportFragmentManager().getFragments().get(0);
    }

    @Test
    public void mainScreenHasThreeTabsAndOpensTheLockWhenAsked() {
        ContainerActivity main = open(new Intent());
        ViewPager pager = main.findViewById(R.id.appcenter_viewpager);
        // The pager holds three pages; tapping plan selects page 1 and tapping home selects page
        // 0.
        assertEquals(3, pager.getAdapter().getCount());
        main.findViewById(R.id.rb_plan).performClick();
        assertEquals(1, pager.getCurrentItem());
        main.findViewById(R.id.rb_home).performClick();
        assertEquals(0, pager.getCurrentItem());

        // The has_gesture_lock extra, as the launcher passes it, makes the main screen open the
        // lock screen.
        ContainerActivity locked = open(new Intent().putExtra("has_gesture_lock", true));
        assertEquals(LoginGestureActivity.class.getName(),
                shadowOf(locked).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void homeListsTheDaysSchedules() {
        TodoData todo = new TodoData();
        todo.setTitle("开会");
        todo.setShorttitle("开会");
        todo.setTodotype("s");
        todo.setTodosubtype("s");
        todo.setTodotime(System.currentTimeMillis());
        todo.setFinishstate(0);
        StartDriver.uploaded(todo);
        ContainerActivity main = open(new Intent());
        RecyclerView list = home(main).getView().findViewById(R.id.home_recycler);
        boolean shown = false;
        for (Object item : ((com.chad.library.adapter.base.BaseQuickAdapter) list.getAdapter()).getData()) {
            shown |= item instanceof TodoUnitData && "开会".equals(((TodoUnitData) item).getTitle());
        }
        assertTrue("the schedule of today is listed on home", shown);
    }

    /** Home's week strip shows Monday to Sunday, the week its dots are counted for, with a dot on each day holding items. */
    @Test
    public void weekStripDotsTheDaysWithItems() {
        // Monday of the current week; with() keeps today's date when today is a Monday.
        java.time.LocalDate monday = java.time.LocalDate.now().with(java.time.DayOfWeek.MONDAY);
        String week = "";
        for (int day = 0; day < 7; day++) {
            // Builds the expected strip text as each day of the month, a bullet after Tuesday and
            // Sunday (days 1 and 6), then a space, for example "3 4• 5 6 7 8 9• ".
            week += monday.plusDays(day).getDayOfMonth() + (day == 1 || day == 6 ? "•" : "") + " ";
            if (day == 1 || day == 6) {
                TodoData todo = new TodoData();
                todo.setTitle("开会");
                todo.setShorttitle("开会");
                todo.setTodotype("s");
                todo.setTodosubtype("s");
                // Each item sits at 9:00 local time on its own day, so it counts for that day in
                // the default zone.
                todo.setTodotime(monday.plusDays(day).atTime(9, 0).atZone(java.time.ZoneId.systemDefault()).toInstant().toEpochMilli());
                StartDriver.uploaded(todo);
            }
        }
        ContainerActivity main = open(new Intent());
        // Waits for at least one dot before comparing, since the strip can show before its counts
        // arrive.
        StartDriver.waitFor(() -> StartDriver.strip(main).contains("•"));
        assertEquals(week, StartDriver.strip(main));
    }

    /** A plan ticked on home is signed on the server for the day, and the check-in dialog shows. */
    @Test
    public void planTickedOnHomeIsSignedAndShowsTheCheckIn() {
        java.util.Calendar today = java.util.Calendar.getInstance();
        today.set(java.util.Calendar.HOUR_OF_DAY, 0);
        today.set(java.util.Calendar.MINUTE, 1);
        today.set(java.util.Calendar.SECOND, 0);
        today.set(java.util.Calendar.MILLISECOND, 0);
        com.calvovo.smarttool.model.PlanBasicData plan = new com.calvovo.smarttool.model.PlanBasicData();
        plan.setTitle("晨跑");
        plan.setPlantype("d");
        plan.setTodotype("d");
        plan.setDelstate(1);
        plan.setIsforever(1);
        plan.setStartdate(today.getTimeInMillis());
        plan.setTodotime(today.getTimeInMillis());
        // A single date block that starts today with an endtime of 0.
        plan.setPlandateblock("{\"dateblocks\":[{\"id\":\"b1\",\"blocktype\":\"d\",\"todotime\":\"0001\",\"starttime\":"
                + today.getTimeInMillis() + ",\"endtime\":0}]}");
        com.google.gson.Gson gson = new com.google.gson.Gson();
        // The plan is added on the server first and the copy it returns is saved locally, so the
        // row ticked on home refers to the server's plan.
        com.google.gson.JsonObject sent = StartDriver.call(server, com.calvovo.smarttool.api2.ApiCode.AddOrUpdatePlanData,
                UserPrefs.getDefaultInstance().getToken(), gson.toJson(plan));
        com.calvovo.smarttool.database.TodoPlanRepository.getInstance().savePlanData(gson.fromJson(
                sent.getAsJsonObject("result").getAsJsonArray("planlist").get(0), com.calvovo.smarttool.model.PlanBasicData.class));
        ContainerActivity main = open(new Intent());
        RecyclerView list = home(main).getView().findViewById(R.id.home_recycler);
        List<?> rows = ((com.chad.library.adapter.base.BaseQuickAdapter<?, ?>) list.getAdapter()).getData();
        int row = -1;
        for (int i = 0; i < rows.size(); i++) {
            // Keeps the index of the last matching row, or -1 when no row matches.
            row = rows.get(i) instanceof TodoUnitData && "晨跑".equals(((TodoUnitData) rows.get(i)).getTitle()) ? i : row;
        }
        // Measuring and laying the list out at 1080 by 1800 makes it bind view holders that can be
        // clicked.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1800);
        // Adapter positions count the header views before the data rows, so the data index is
        // shifted by the header count.
        int header = ((com.chad.library.adapter.base.BaseQuickAdapter<?, ?>) list.getAdapter()).getHeaderLayoutCount();
        list.findViewHolderForAdapterPosition(header + row).itemView.findViewById(R.id.schedule_status).performClick();
        StartDriver.waitFor("the check-in dialog", () -> ShadowDialog.getLatestDialog() instanceof com.calvovo.smarttool.widght.PlanSignDialog);
        // A finish state of 1 on the server's first planstate record means the plan was signed for
        // the day.
        assertEquals(1, server.records("13800003333", "planstate").get(0).get("finishstate").getAsInt());
    }

    @Test
    public void newClipboardTextOffersATodoThatIsStored() {
        // The main screen reloads the user's settings from the server: the guess switch is on there.
        StartDriver.call(server, com.calvovo.smarttool.api2.ApiCode.ModifySynchronize,
                UserPrefs.getDefaultInstance().getToken(), "{\"guessyouwant\":\"1\"}");
        // The local switch is also turned on and the last clipboard text emptied, so the clipboard
        // text counts as new.
        UserPrefs.getDefaultInstance().setShowGuessAddSchedule(true);
        UserPrefs.getDefaultInstance().setLastClipboardContent("");
        ClipboardManager clipboard = (ClipboardManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setPrimaryClip(ClipData.newPlainText("text", "买牛奶"));
        open(new Intent());
        StartDriver.idle(1000);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull("the guess dialog is shown", dialog);
        // The right-hand button accepts the offer; the to-do is then read straight from the local
        // DBFlow table.
        dialog.findViewById(R.id.btn_right).performClick();
        StartDriver.idle(1000);
        List<TodoData> stored = SQLite.select().from(TodoData.class).queryList();
        boolean found = false;
        for (TodoData todo : stored) {
            found |= "买牛奶".equals(todo.getTitle()) && "t".equals(todo.getTodotype());
        }
        assertTrue("the clipboard text is stored as a to-do", found);
        // The accepted text is stored as the last clipboard content.
        assertEquals("买牛奶", UserPrefs.getDefaultInstance().getLastClipboardContent());
    }

    @Test
    public void miniProgramStripOpensTheProgram() {
        // This setting is sent before home opens, so the strip's list is built with it already in
        // place.
        StartDriver.call(server, com.calvovo.smarttool.api2.ApiCode.LittleProgramHideOrShow,
                UserPrefs.getDefaultInstance().getToken(), "{\"appcode\":\"creditcard\",\"hidetype\":\"0\"}");
        ContainerActivity main = open(new Intent());
        MainPresenter2 presenter = home(main).getPresenter();
        LittleProgram.SapplistBean calendar = new LittleProgram.SapplistBean();
        calendar.setAppcode("calender");
        // openMiniProgram is called directly with a bean that holds only the calender appcode.
        presenter.openMiniProgram(calendar, home(main));
        assertEquals(ParticularCalendraActivity.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        // Once the strip holds the server's shown programs, a tapped one opens and moves to the front.
        RecyclerView strip = ((com.calvovo.smarttool.widght.pullextend.ExtendListHeader) home(main).getView()
                .findViewById(R.id.extend_header)).getRecyclerView();
        // Polls up to 200 times at 50 ms for the strip to hold the 10 programs the server shows.
        for (int i = 0; i < 200 && strip.getAdapter().getItemCount() != 10; i++) {
            StartDriver.idle(50);
        }
        assertEquals(10, strip.getAdapter().getItemCount());
        List<?> programs = ((com.chad.library.adapter.base.BaseQuickAdapter<?, ?>) strip.getAdapter()).getData();
        int weather = -1;
        for (int i = 0; i < programs.size(); i++) {
            // Index of the weather program, or -1 when it is absent.
            weather = "weather".equals(((LittleProgram.SapplistBean) programs.get(i)).getAppcode()) ? i : weather;
        }
        strip.measure(0, 0);
        // A 2000 px wide layout lets the strip bind a holder for the weather item.
        strip.layout(0, 0, 2000, 200);
        strip.findViewHolderForAdapterPosition(weather).itemView.performClick();
        assertEquals(WeatherActivity.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        // The move to the front can land after the click, so the first entry is polled up to 200
        // times.
        for (int i = 0; i < 200 && !"weather".equals(((LittleProgram.SapplistBean) programs.get(0)).getAppcode()); i++) {
            StartDriver.idle(50);
        }
        assertEquals("weather", ((LittleProgram.SapplistBean) programs.get(0)).getAppcode());
        // The server's own list also starts with weather, so the new order was uploaded.
        assertEquals("weather", StartDriver.call(server, com.calvovo.smarttool.api2.ApiCode.MyLittleProgram,
                UserPrefs.getDefaultInstance().getToken(), null).getAsJsonObject("result").getAsJsonArray("sapplist")
                .get(0).getAsJsonObject().get("appcode").getAsString());
    }

    /** Home's quick-add sheet opens, and its schedule field opens the add screen. */
    @Test
    public void quickAddSheetOpensTheAddScreen() {
        ContainerActivity main = open(new Intent());
        home(main).getView().findViewById(R.id.little_chengxu).performClick();
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertTrue(sheet.isShowing());
        long now = android.os.SystemClock.uptimeMillis();
        // A single ACTION_DOWN on the schedule field is enough to close the sheet and start the
        // add screen.
        sheet.findViewById(R.id.dialog_input_schedule).dispatchTouchEvent(
                android.view.MotionEvent.obtain(now, now, android.view.MotionEvent.ACTION_DOWN, 1, 1, 0));
        assertTrue(!sheet.isShowing());
        assertEquals(com.calvovo.smarttool.ui.schedule.handwrite.NewHandWriteScheduleActivity.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void rateAppChoiceIsSavedOnTheServer() {
        ContainerActivity main = open(new Intent());
        // showEvaluateDialog is called directly on the presenter to show the rate-app dialog.
        home(main).getPresenter().showEvaluateDialog(main);
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.tv_see).performClick();
        StartDriver.idle(1000);
        assertTrue(!dialog.isShowing());
        // Choosing tv_see is recorded in the user's configuration on the server as isevaluate "3".
        assertEquals("3", StartDriver.call(server, com.calvovo.smarttool.api2.ApiCode.GetUserConfigure,
                UserPrefs.getDefaultInstance().getToken(), null).getAsJsonObject("result").get("isevaluate").getAsString());
    }

    /** A to-do read back from the phone's database is picked up by a long press on home, and the bin shows. */
    @Test
    public void longPressedTodoOnHomeStartsADragWithTheBin() {
        TodoData todo = new TodoData();
        todo.setTitle("买牛奶");
        todo.setShorttitle("买牛奶");
        todo.setTodotype("t");
        todo.setTodosubtype("t");
        todo.setTaskfolderid(-1);
        StartDriver.uploaded(todo);
        ContainerActivity main = open(new Intent());
        RecyclerView list = home(main).getView().findViewById(R.id.home_recycler);
        // Home is laid out by hand so that the inner to-do list has a first child row to press.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1800);
        RecyclerView todos = home(main).getView().findViewById(R.id.recycle_schedule);
        View row = todos.getChildAt(0);
        long now = android.os.SystemClock.uptimeMillis();
        todos.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now, android.view.MotionEvent.ACTION_DOWN,
                row.getLeft() + 10, row.getTop() + 10, 0));
        // One second on the main looper runs past the long-press timeout, so the drag starts and
        // the bin view is added.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        assertNotNull("the bin shows", home(main).getView().findViewById(R.id.fl_grid_parent).findViewById(R.id.flCircle));
    }

    @Test
    public void reorderedListIsSavedLocallyAndUploaded() {
        ContainerActivity main = open(new Intent());
        // The adapter starts with null data and the main screen, and is then filled with two
        // to-dos: id 1 open and id 2 finished.
        com.calvovo.smarttool.ui.mine.unconfirm.UnconfirmPlanAdapter list =
                new com.calvovo.smarttool.ui.mine.unconfirm.UnconfirmPlanAdapter(null, main);
        for (long id = 1; id <= 2; id++) {
            TodoData todo = new TodoData();
            todo.setId(id);
            todo.setTodotype("t");
            todo.setFinishstate(id == 1 ? 0 : 1);
            list.addData(todo);
        }
        // Saves the order for today's t list; two local sort-state rows and one server sort record
        // are then expected.
        home(main).getPresenter().saveTodoSort(new DateTime(), "t", list);
        StartDriver.idle(1000);
        assertEquals(2, SQLite.select().from(com.calvovo.smarttool.model.TodoSortState.class).queryList().size());
        assertEquals(1, server.records("13800003333", "sort").size());
        // The history sync reads the saved order back as the app's sort state.
        List<Object> pulled = new java.util.ArrayList<>();
        // The upper time bound is a second past now, so the sort record just saved falls inside
        // the page.
        new com.calvovo.smarttool.api.impl.ScheduleApiImpl().getSortPage(0, System.currentTimeMillis() + 1000, 1, 10)
                .subscribe(new ApiSubscriber<com.calvovo.smarttool.model.BaseNewResult<com.calvovo.smarttool.model.BasePullDataList<com.calvovo.smarttool.model.TodoSortState>>>() {
                    @Override
                    public void onNext(com.calvovo.smarttool.model.BaseNewResult<com.calvovo.smarttool.model.BasePullDataList<com.calvovo.smarttool.model.TodoSortState>> page) {
                        pulled.add(page.getData().getResult().getRecords().get(0).getSortjson());
                    }

                    @Override
                    public void onError(NetErrors.ApiException e) {
                        // Errors are collected as well, so the wait ends and the assertion message
                        // shows the error.
                        pulled.add(e);
                    }
                });
        StartDriver.waitFor(() -> !pulled.isEmpty());
        // The saved sort JSON holds id 1 as a string.
        assertTrue(String.valueOf(pulled.get(0)), String.valueOf(pulled.get(0)).contains("\"id\":\"1\""));
    }
}
