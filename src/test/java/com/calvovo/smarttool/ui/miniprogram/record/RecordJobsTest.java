package com.calvovo.smarttool.ui.miniprogram.record;

import static com.calvovo.smarttool.StartDriver.open;
import static com.calvovo.smarttool.StartDriver.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.calvovo.smarttool.R;
import com.calvovo.smarttool.StartDriver;
import com.calvovo.smarttool.api2.ApiCode;
import com.calvovo.smarttool.model.MyLabelBean;
import com.calvovo.smarttool.model.RecordBean;
import com.calvovo.smarttool.model.TodoData;
import com.calvovo.smarttool.model.TodoData_Table;
import com.calvovo.smarttool.prefs.UserPrefs;
import com.calvovo.smarttool.ui.miniprogram.calendar.ParticularCalendraActivity;
import com.calvovo.smarttool.ui.miniprogram.countdown.CountdownActivity;
import com.calvovo.smarttool.ui.miniprogram.memorial.MemorialActivity;
import com.calvovo.smarttool.ui.miniprogram.record.addrecord.RecordAddActivity;
import com.calvovo.smarttool.ui.miniprogram.record.labelmanager.MyLabelActivity;
import com.calvovo.smarttool.ui.miniprogram.record.recorddetail.RecordAddDetailActivity;
import com.google.gson.JsonObject;
import com.raizlabs.android.dbflow.sql.language.OperatorGroup;
import com.raizlabs.android.dbflow.sql.language.SQLite;

import org.joda.time.DateTime;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;


import server.PlannerServer;

/**
 * Day records and the calendar, countdown and anniversary mini programs, against the replacement
 * server.
 */
@RunWith(RobolectricTestRunner.class)
public class RecordJobsTest {
    /**
     * The account every test signs in with; server.records lookups are keyed by this same number.
     */
    private static final String MOBILE = "13800005555";
    private PlannerServer server;

    @Before
    public void logIn() throws Exception {
        // A fresh signed-in server is started before each test and stopped after it.
        server = StartDriver.signedIn(MOBILE);
    }

    @After
    public void stop() {
        server.stop();
    }

    /** The server's answer (data.result) to one operation in the logged-in session. */
    private JsonObject ask(ApiCode code, String dataMsg) {
        // Uses the token that sign-in saved in UserPrefs, so the request runs as the same user the
        // screens use.
        return StartDriver.call(server, code, UserPrefs.getDefaultInstance().getToken(), dataMsg);
    }

    /** A finger's tap: the add buttons take touches, not clicks. */
    private static void tap(View view) {
        // Sends ACTION_DOWN and then ACTION_UP 50 ms later at (5, 5) in the view's own
        // coordinates, delivered straight through dispatchTouchEvent.
        long now = android.os.SystemClock.uptimeMillis();
        view.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now, android.view.MotionEvent.ACTION_DOWN, 5, 5, 0));
        view.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now + 50, android.view.MotionEvent.ACTION_UP, 5, 5, 0));
    }

    private static long anniversaryTodos() {
        // Counts type "9" rows of every delstate, including 0, so a to-do moved to the recycle bin
        // still counts here.
        return SQLite.select().from(TodoData.class).where(TodoData_Table.todotype.eq("9")).queryList().size();
    }

    /** The phone's to-dos of a type that the day lists show: delstate 1 or 2 (0 is the recycle bin). */
    private static java.util.List<TodoData> liveTodos(String type) {
        // The OperatorGroup wraps the two delstate tests in parentheses, so the OR cannot swallow
        // the type condition.
        return SQLite.select().from(TodoData.class).where(TodoData_Table.todotype.eq(type))
                .and(OperatorGroup.clause(TodoData_Table.delstate.eq(1)).or(TodoData_Table.delstate.eq(2))).queryList();
    }

    /** Whether the phone shows the countdown's to-do (type "10") with that title, and no other. */
    private static boolean countdownTodo(String title) {
        java.util.List<TodoData> todos = liveTodos("10");
        // Requires exactly one live row, so a duplicate row or an old title left beside the new
        // one makes this false.
        return todos.size() == 1 && title.equals(todos.get(0).getTitle());
    }

    /** The delstate the server keeps for the to-do of a mini program's item (by its type). */
    private int serverTodoState(String type) {
        for (JsonObject todo : server.records(MOBILE, "todo")) {
            if (type.equals(todo.get("todotype").getAsString())) {
                return todo.get("delstate").getAsInt();
            }
        }
        // A missing to-do fails the test here instead of yielding a default state.
        throw new AssertionError("the server keeps no to-do of type " + type);
    }

    private static String text(RecyclerView list) {
        StringBuilder shown = new StringBuilder();
        // Measures exactly 1080 by 5000 and lays out at that size so that enough rows get bound;
        // rows below 5000 pixels do not make it into the text.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 5000);
        for (int i = 0; i < list.getChildCount(); i++) {
            // Only bound children are visited, in their on-screen order.
            collect(list.getChildAt(i), shown);
        }
        return shown.toString();
    }

    private static void collect(View view, StringBuilder into) {
        if (view instanceof TextView) {
            // Texts are walked depth first, each followed by '|'. For example, a row holding "3"
            // and "月" yields "3|月|".
            into.append(((TextView) view).getText()).append('|');
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), into);
            }
        }
    }

    /** Taps a button of the dialog that is showing it (loading dialogs come and go beside it). */
    static void tapInDialog(int button) {
        // getShownDialogs can include dialogs that are no longer showing, so isShowing is checked.
        // The first showing dialog that holds the button is the one used.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing() && dialog.findViewById(button) != null) {
                dialog.findViewById(button).performClick();
                return;
            }
        }
        throw new AssertionError("no dialog with that button is showing");
    }

    /** Types into the input of the dialog that is showing it. */
    private static void typeInDialog(String text) {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            // Every showing dialog with an input gets the text, and when none is showing nothing
            // happens; unlike tapInDialog, there is no failure.
            if (dialog.isShowing() && dialog.findViewById(R.id.edt_input) != null) {
                ((EditText) dialog.findViewById(R.id.edt_input)).setText(text);
            }
        }
    }

    /** A tapped day lists the server's events of that day in history, and so does the next one tapped, or one picked. */
    @Test
    public void tappedDayShowsItsHistory() {
        // Opens on 1 October 2025 at 09:00, passed as millis in "calendar_date"; the title should
        // show that year and month.
        long day = new DateTime(2025, 10, 1, 9, 0).getMillis();
        ParticularCalendraActivity calendar = open(ParticularCalendraActivity.class,
                new Intent().putExtra("calendar_date", day));
        assertEquals("2025年10月", ((TextView) calendar.findViewById(R.id.tv_title)).getText().toString());
        // The opening loads (the day's history, the month's holidays) are answered first.
        waitFor("the opening loads are answered", () -> ShadowDialog.getLatestDialog() == null || !ShadowDialog.getLatestDialog().isShowing());
        // One more second of idle after the loading dialog closes, before the first day is tapped.
        StartDriver.idle(1000);
        // The month calendar tells its listener of a tapped day.
        calendar.onWeekDateChanged(new DateTime(day), true);
        RecyclerView list = calendar.findViewById(R.id.rv_particular);
        // Each poll calls text(), which measures and lays out the list again, so newly bound rows
        // are seen.
        waitFor("the day's history is listed", () -> text(list).contains("中华人民共和国成立"));
        assertTrue(text(list).contains("1949年"));
        // The next day has its own events, which take the list's place.
        calendar.onWeekDateChanged(new DateTime(day).plusDays(1), true);
        waitFor("the next day's history is listed", () -> text(list).contains("甘地出生"));
        // The first day's event must be gone, so the list is replaced rather than appended to.
        assertTrue(!text(list).contains("中华人民共和国成立"));
        // A day picked from the title's picker (it opens on today) heads the list, laid out in the window again.
        list.requestLayout();
        StartDriver.idle(100);
        StartDriver.tapWhereShown(calendar.findViewById(R.id.tv_title));
        StartDriver.tapWhereShown(ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm));
        // The picker opens on today, so confirming it unchanged picks today. The row date is
        // expected without zero padding, for example 2026.3.8.
        java.time.LocalDate today = java.time.LocalDate.now();
        waitFor("the picked day heads the list", () -> text(list).contains(today.getYear() + "." + today.getMonthValue() + "." + today.getDayOfMonth()));
    }

    /** The calendar opened on a day turns its week row to that day's week. */
    @Test
    public void openedDaysWeekRowHoldsThatDay() {
        // A Monday (a Tuesday when today is a Monday) ends the seven days counted from 1901-01-01, a Tuesday.
        DateTime day = new DateTime(2025, 10, 6, 9, 0).plusDays(new DateTime().getDayOfWeek() == 1 ? 1 : 0);
        ParticularCalendraActivity calendar = open(ParticularCalendraActivity.class,
                new Intent().putExtra("calendar_date", day.getMillis()));
        // The week row is taken as the first child of the calendar view, cast to a ViewPager.
        ViewPager weeks = (ViewPager) ((ViewGroup) calendar.findViewById(R.id.calendar)).getChildAt(0);
        // instantiateItem at the current index returns that page's week view, which must contain
        // the opened day at its start of day.
        Object page = weeks.getAdapter().instantiateItem(weeks, weeks.getCurrentItem());
        assertTrue(((com.necer.ncalendar.custom.CustomWeekView) page).containsDate(day.withTimeAtStartOfDay()));
    }

    /** A countdown added on the card is kept by the server, listed, opened and deleted. */
    @Test
    public void addedCountdownIsKeptAndListed() {
        CountdownActivity countdown = open(CountdownActivity.class, new Intent());
        // The add button reacts to touches, so a click would not open the card.
        tap(countdown.findViewById(R.id.countdown_add));
        ((EditText) countdown.findViewById(R.id.countdown_et_title)).setText("考试");
        // Opening the time row shows a picker, and its confirm button is tapped without scrolling
        // any wheel.
        countdown.findViewById(R.id.countdown_llTime).performClick();
        tapInDialog(R.id.btn_confirm);
        // Closing the card is the step that should save it; the server's list is then polled for
        // the title.
        countdown.findViewById(R.id.countdown_closeView).performClick();
        waitFor("the server keeps the countdown", () -> ask(ApiCode.CountdownList, "{}").toString().contains("考试"));
        RecyclerView list = countdown.findViewById(R.id.countdown_recyclerView);
        // getAdapter stays null until the list's first load, so it is checked before text() is
        // called.
        waitFor("the countdown is listed", () -> list.getAdapter() != null && text(list).contains("考试"));
        TextView days = list.getChildAt(0).findViewById(R.id.item_countdown_day);
        // The day count may be "今" or a run of digits, so both same-day and future dates pass.
        assertTrue("the row counts the days left", days.getVisibility() == View.VISIBLE && days.getText().toString().matches("今|\\d+"));
        waitFor("its to-do is on the phone", () -> countdownTodo("考试"));
        // Home is opened separately to check that the countdown's to-do reaches another screen's
        // day rows.
        com.calvovo.smarttool.ui.main.ContainerActivity home = open(com.calvovo.smarttool.ui.main.ContainerActivity.class, new Intent());
        waitFor("home's 清单 shows it", () -> StartDriver.dayRows(home).contains("考试"));
        // Tapping a row reopens its card with the saved title filled in; editing the title and
        // closing should update both the row and the to-do.
        list.getChildAt(0).findViewById(R.id.item_countdown_bg).performClick();
        assertEquals("考试", ((EditText) countdown.findViewById(R.id.countdown_et_title)).getText().toString());
        ((EditText) countdown.findViewById(R.id.countdown_et_title)).setText("期末考试");
        countdown.findViewById(R.id.countdown_closeView).performClick();
        waitFor("the row shows the edited title", () -> text(list).contains("期末考试"));
        waitFor("its to-do takes the edited title", () -> countdownTodo("期末考试"));
        list.getChildAt(0).findViewById(R.id.item_countdown_bg).performClick();
        // Delete is pressed on the card reopened from the first row.
        countdown.findViewById(R.id.countdown_del).performClick();
        waitFor("the server drops the countdown", () -> !ask(ApiCode.CountdownList, "{}").toString().contains("考试"));
        // Deleting a countdown should leave its to-do on the server at delstate 0, not remove it.
        waitFor("the server moves its to-do to the recycle bin", () -> serverTodoState("10") == 0);
    }

    /** An anniversary with a server icon is added, shown on the list, then deleted from its card. */
    @Test
    public void anniversaryIsAddedWithAnIconThenDeleted() {
        MemorialActivity memorial = open(MemorialActivity.class, new Intent());
        tap(memorial.findViewById(R.id.memorial_add));
        ((EditText) memorial.findViewById(R.id.memorial_et_title)).setText("结婚纪念日");
        memorial.findViewById(R.id.memorial_llTime).performClick();
        tapInDialog(R.id.btn_confirm);
        // Opens the icon dialog, whose pager pages are RecyclerViews that fill once the server
        // answers.
        memorial.findViewById(R.id.memorial_dialog_image).performClick();
        Dialog icons = ShadowDialog.getLatestDialog();
        ViewPager pager = icons.findViewById(R.id.dialog_memorial_viewPager);
        waitFor("the server's icons are shown", () -> pager.getAdapter() != null && pager.getChildCount() > 0);
        RecyclerView page = (RecyclerView) pager.getChildAt(0);
        // text(page) is called only for its measure and layout, so the page has bound child rows
        // to click.
        text(page);
        page.getChildAt(0).performClick();
        icons.findViewById(R.id.dialog_memorial_sure).performClick();
        memorial.findViewById(R.id.memorial_closeView).performClick();
        waitFor("the server keeps the anniversary", () -> ask(ApiCode.MemorialMemorialList, "{}").toString().contains("结婚纪念日"));
        // The stored logo must be this server's own URL plus /icon/jnr_love.png, checked as a raw
        // JSON fragment.
        assertTrue(ask(ApiCode.MemorialMemorialList, "{}").toString().contains("\"logo\":\"" + server.url() + "/icon/jnr_love.png\""));
        // Exactly one live type "9" to-do, created on the phone for the new anniversary.
        waitFor("its to-do is on the phone", () -> liveTodos("9").size() == 1);
        com.calvovo.smarttool.ui.mine.dayschedule.DaySheduleNewActivity allEvents = open(
                com.calvovo.smarttool.ui.mine.dayschedule.DaySheduleNewActivity.class, new Intent());
        waitFor("全部事件 lists it today", () -> StartDriver.dayRows(allEvents).contains("结婚纪念日"));

        // openCard opens the card and also returns its row, whose left image must end up holding a
        // drawable.
        android.widget.ImageView icon = openCard(memorial, "结婚纪念日").findViewById(R.id.item_memorial_frame_image_left);
        waitFor("the row shows the picked icon", () -> icon.getDrawable() != null);
        memorial.findViewById(R.id.memorial_add_del).performClick();
        waitFor("the server drops the anniversary", () -> !ask(ApiCode.MemorialMemorialList, "{}").toString().contains("结婚纪念日"));
        // After delete, no type "9" row of any delstate may remain on the phone, while the server
        // keeps one at delstate 0.
        waitFor("its to-do leaves the phone", () -> anniversaryTodos() == 0);
        waitFor("the server moves its to-do to the recycle bin, so no pull brings it back live", () -> serverTodoState("9") == 0);
    }

    /** Opens the card of the listed anniversary of that name, tapped where its row shows; gives the row. */
    private static View openCard(MemorialActivity memorial, String name) {
        RecyclerView list = memorial.findViewById(R.id.memorial_recyclerView);
        waitFor("the anniversary is listed", () -> text(list).contains(name));
        // Rows are scanned in on-screen order, and the first whose collected text contains the
        // name is used.
        for (int i = 0; i < list.getChildCount(); i++) {
            StringBuilder row = new StringBuilder();
            collect(list.getChildAt(i), row);
            if (row.toString().contains(name)) {
                View left = list.getChildAt(i).findViewById(R.id.item_memorial_left_ll);
                // A row shows either its left or its right block; the left one is tapped when
                // visible, otherwise the right one.
                View side = left.getVisibility() == View.VISIBLE ? left : list.getChildAt(i).findViewById(R.id.item_memorial_right_ll);
                // the list laid out in the window again: the row (the last of four) is tapped where it shows
                list.requestLayout();
                StartDriver.idle(100);
                // tapWhereShown presses at the view's place on screen, which is why the list is
                // laid out in the window first.
                StartDriver.tapWhereShown(side);
                // The row is fetched again by index after the re-layout and returned to the
                // caller.
                return list.getChildAt(i);
            }
        }
        throw new AssertionError(name + " is not listed");
    }

    /**
     * A saved 公历 2025-08-01 anniversary, opened after another card's 日期 on the same screen, turned to 农历 (闰六月初八, the
     * same day) is saved so, and reopens on 闰六月.
     */
    @Test
    public void anniversaryTurnedToLunarIsSavedAndReopensOnItsLeapMonth() {
        // Midnight of 1 August 2025; the lunar save must keep exactly these millis.
        long day = new DateTime(2025, 8, 1, 0, 0).getMillis();
        // Two solar anniversaries are seeded straight on the server. The first card's date dialog
        // is opened and confirmed before the second card is touched.
        ask(ApiCode.MemorialAddOrModified, "{\"name\":\"初见纪念日\",\"content\":\"\",\"aheadtype\":\"0\",\"islunar\":0,\"anniversary\":"
                + new DateTime(2020, 5, 20, 0, 0).getMillis() + "}");
        ask(ApiCode.MemorialAddOrModified, "{\"name\":\"相识纪念日\",\"content\":\"\",\"aheadtype\":\"0\",\"islunar\":0,\"anniversary\":" + day + "}");
        MemorialActivity memorial = open(MemorialActivity.class, new Intent());
        openCard(memorial, "初见纪念日");
        memorial.findViewById(R.id.memorial_llTime).performClick();
        tapInDialog(R.id.btn_confirm);
        memorial.findViewById(R.id.memorial_closeView).performClick();
        openCard(memorial, "相识纪念日");
        memorial.findViewById(R.id.memorial_llTime).performClick();
        // tvOldDate switches the picker to the lunar calendar before confirming. The day stays the
        // same, so only islunar should change to 1.
        tapInDialog(R.id.tvOldDate);
        tapInDialog(R.id.btn_confirm);
        memorial.findViewById(R.id.memorial_closeView).performClick();
        // Reads the server's stored memorial records directly; passing requires one with islunar 1
        // and exactly the same millis.
        waitFor("the server keeps it as lunar on its day", () -> server.records(MOBILE, "memorial").stream().anyMatch(
                record -> record.get("islunar").getAsInt() == 1 && record.get("anniversary").getAsLong() == day));
        // A fresh activity, so the month shown comes from reloaded data and not from the first
        // screen's state.
        MemorialActivity reopened = open(MemorialActivity.class, new Intent());
        openCard(reopened, "相识纪念日");
        reopened.findViewById(R.id.memorial_llTime).performClick();
        // Compares the month wheel's currently shown row as text.
        assertEquals("闰六月", StartDriver.shownRow(ShadowDialog.getLatestDialog(), R.id.wv_choose_month).toString());
    }

    /**
     * The journal lists a written day; tapping it opens its detail, today's row the writer; a
     * day tapped on its month calendar lists that day's summary.
     */
    @Test
    public void journalListsWrittenDaysAndOpensThem() {
        // Seeds a day summary dated 8 March 2026 at 21:00 straight on the server.
        ask(ApiCode.RecordAdd, "{\"content\":\"读完一本书\",\"summarytype\":\"day\",\"fontsize\":\"16\",\"recorddate\":"
                + new DateTime(2026, 3, 8, 21, 0).getMillis() + "}");
        DaySummaryActivity journal = open(DaySummaryActivity.class, new Intent());
        // The list is the first child of the recycle_daysummary container.
        RecyclerView list = (RecyclerView) ((ViewGroup) journal.findViewById(R.id.recycle_daysummary)).getChildAt(0);
        // At least two items are needed: today's row plus the written day.
        waitFor("the written day is listed", () -> list.getAdapter().getItemCount() >= 2 && text(list).contains("读完一本书"));
        // Position 1 is the written day and should open the detail screen carrying that bean;
        // position 0, today's row, should open the writer.
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        // nextStarted returns the intent the journal started, which is read here instead of
        // launching the screen.
        Intent detail = StartDriver.nextStarted(journal);
        assertEquals(RecordAddDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("读完一本书", ((RecordBean) detail.getSerializableExtra("record_bean")).getContent());
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        assertEquals(RecordAddActivity.class.getName(), StartDriver.nextStarted(journal).getComponent().getClassName());

        // The month calendar (a day given): 28 March 2026, row 5 of 6 and column 6 of the Monday-first grid, is tapped where the view shows it.
        ask(ApiCode.RecordAdd, "{\"content\":\"月底去露营\",\"summarytype\":\"day\",\"fontsize\":\"16\",\"recorddate\":"
                + new DateTime(2026, 3, 28, 21, 0).getMillis() + "}");
        // select_time set to 1 March 2026 opens the month calendar on March.
        DaySummaryActivity month = open(DaySummaryActivity.class, new Intent().putExtra("select_time", new DateTime(2026, 3, 1, 9, 0).getMillis()));
        StartDriver.idle(500);
        com.necer.ncalendar.squarecalender.SquareMonthCalendar calendar = month.findViewById(R.id.wc_calendar);
        View page = null;
        for (int i = 0; i < calendar.getChildCount(); i++) {
            // The page whose CalendarView has a selected date is taken as the shown month; if
            // several match, the last one wins.
            if (((com.necer.ncalendar.view.CalendarView) calendar.getChildAt(i)).getSelectDateTime() != null) {
                page = calendar.getChildAt(i);
            }
        }
        // The page is drawn once into an offscreen ARGB bitmap of its own size before it is
        // touched.
        page.draw(new android.graphics.Canvas(android.graphics.Bitmap.createBitmap(page.getWidth(), page.getHeight(), android.graphics.Bitmap.Config.ARGB_8888)));
        long now = android.os.SystemClock.uptimeMillis();
        // Seven columns each span 2/14 of the width, so the middle of column 6 is 11/14. Six rows
        // each span 1/6, so the middle of row 5 is 4.5/6 = 3/4 of the height.
        float x = page.getWidth() * 11 / 14f;
        float y = calendar.getHeight() * 3 / 4f;
        page.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
        page.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now + 10, android.view.MotionEvent.ACTION_UP, x, y, 0));
        RecyclerView days = (RecyclerView) ((ViewGroup) month.findViewById(R.id.recycle_daysummary)).getChildAt(0);
        waitFor("the tapped day's summary is listed", () -> text(days).contains("月底去露营"));
    }

    /** A summary written for today is sent to the server, and the journal lists it. */
    @Test
    public void writtenSummaryIsSaved() {
        // The journal is opened first and stays open, so it must list the new summary without
        // being reopened.
        DaySummaryActivity journal = open(DaySummaryActivity.class, new Intent());
        RecordBean today = new RecordBean();
        // A fake, day-type bean dated now stands for today's placeholder row handed to the writer.
        today.setFake(true);
        today.setSummarytype("day");
        today.setRecorddate(System.currentTimeMillis());
        RecordAddActivity add = open(RecordAddActivity.class, new Intent().putExtra("record_bean", today));
        ((EditText) add.findViewById(R.id.ev_record)).setText("今天跑了五公里");
        // right_text is the writer's save action.
        add.findViewById(R.id.right_text).performClick();
        waitFor("the server keeps the summary", () -> ask(ApiCode.DaySummaryListNew, "{\"pageSize\":50}").toString().contains("今天跑了五公里"));
        RecyclerView list = (RecyclerView) ((ViewGroup) journal.findViewById(R.id.recycle_daysummary)).getChildAt(0);
        waitFor("the journal lists it", () -> text(list).contains("今天跑了五公里"));
    }
    /** A summary with no text is not sent, and the writer is told why. */
    @Test
    public void emptySummaryIsNotSent() {
        RecordBean today = new RecordBean();
        today.setFake(true);
        today.setSummarytype("day");
        today.setRecorddate(System.currentTimeMillis());
        RecordAddActivity add = open(RecordAddActivity.class, new Intent().putExtra("record_bean", today));
        // Saving with no text should show this toast and send nothing.
        add.findViewById(R.id.right_text).performClick();
        assertEquals("请输入日总结内容再保存哦", ShadowToast.getTextOfLatestToast());
        // A second of idle gives any stray request time to reach the server before its records are
        // checked empty.
        StartDriver.idle(1000);
        assertTrue(server.records("13800005555", "record").isEmpty());
    }

    /** After a second writer opens and closes, the first one's recorder still counts its time and adds its clip. */
    @Test
    public void recorderAddsItsClipAfterASecondWriterCloses() {
        // Recording and storage permissions are granted up front so the recorder can start without
        // a prompt.
        org.robolectric.Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).grantPermissions(
                android.Manifest.permission.RECORD_AUDIO, android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        RecordBean today = new RecordBean();
        today.setFake(true);
        today.setSummarytype("day");
        today.setRecorddate(System.currentTimeMillis());
        RecordAddActivity first = open(RecordAddActivity.class, new Intent().putExtra("record_bean", today));
        // A second writer is set up and fully destroyed while the first stays open; the first
        // one's recorder must keep working afterwards.
        Robolectric.buildActivity(RecordAddActivity.class, new Intent().putExtra("record_bean", today)).setup().pause().stop().destroy();
        StartDriver.tapWhereShown(first.findViewById(R.id.image_add));
        StartDriver.tapWhereShown(first.findViewById(R.id.add_voice));
        // record_finish is tapped twice. After the first tap the timer must leave 00:00, and the
        // second tap should add one clip, so voice_num reads "1".
        StartDriver.tapWhereShown(first.findViewById(R.id.record_finish));
        waitFor("the time counts", () -> !"00:00".equals(((TextView) first.findViewById(R.id.start_record)).getText().toString()));
        StartDriver.tapWhereShown(first.findViewById(R.id.record_finish));
        assertEquals("1", ((TextView) first.findViewById(R.id.voice_num)).getText().toString());
    }

    /** A summary opened from the journal is deleted from its detail page; the journal keeps today's row. */
    @Test
    public void summaryIsDeletedFromItsDetail() {
        // The server's id for the new summary is read from result.id and put on the bean given to
        // the detail screen.
        String id = ask(ApiCode.RecordAdd, "{\"content\":\"去看了海\",\"summarytype\":\"day\",\"fontsize\":\"16\",\"recorddate\":"
                + new DateTime(2026, 5, 2, 20, 0).getMillis() + "}").getAsJsonObject("result").get("id").getAsString();
        // The journal is kept as a controller so it can be destroyed at the end of the test.
        org.robolectric.android.controller.ActivityController<DaySummaryActivity> journal =
                Robolectric.buildActivity(DaySummaryActivity.class, new Intent()).setup();
        RecyclerView list = (RecyclerView) ((ViewGroup) journal.get().findViewById(R.id.recycle_daysummary)).getChildAt(0);
        waitFor("the summary is listed", () -> text(list).contains("去看了海"));
        RecordBean bean = new RecordBean();
        bean.setId(id);
        bean.setSummarytype("day");
        bean.setContent("去看了海");
        RecordAddDetailActivity detail = open(RecordAddDetailActivity.class, new Intent().putExtra("record_bean", bean));
        // right_button2 opens the delete confirmation, and btn_right in that dialog confirms it.
        detail.findViewById(R.id.right_button2).performClick();
        tapInDialog(R.id.btn_right);
        waitFor("the server drops the summary", () -> server.records("13800005555", "record").isEmpty());
        // One item left means only today's placeholder row remains.
        waitFor("the journal shows today's row alone", () -> !text(list).contains("去看了海") && list.getAdapter().getItemCount() == 1);
        journal.destroy();
    }

    /** A label is renamed on the label screen, then a new one added there: the server keeps both. */
    @Test
    public void labelAddedAfterAnEditIsANewLabel() {
        ask(ApiCode.AddOrModifyLabel, "{\"tagname\":\"旅行\"}");
        MyLabelActivity labels = open(MyLabelActivity.class, new Intent());
        RecyclerView rows = labels.findViewById(R.id.lv_mylabel);
        waitFor("the label is listed", () -> text(rows).contains("旅行"));
        // Taps the edit icon of every bound row whose label name is exactly "旅行".
        for (int i = 0; i < rows.getChildCount(); i++) {
            if ("旅行".equals(((TextView) rows.getChildAt(i).findViewById(R.id.label_name)).getText().toString())) {
                rows.getChildAt(i).findViewById(R.id.edit_image).performClick();
            }
        }
        typeInDialog("出差");
        tapInDialog(R.id.tv_confirm);
        waitFor("the label is renamed", () -> text(rows).contains("出差"));
        // right_text on the label screen adds a new label rather than editing the renamed one.
        labels.findViewById(R.id.right_text).performClick();
        typeInDialog("读书");
        tapInDialog(R.id.tv_confirm);
        waitFor("the new label is listed", () -> text(rows).contains("读书"));
        // Two server labels show that the add created a new label instead of overwriting the
        // renamed one.
        assertEquals(2, server.records(MOBILE, "label").size());
    }

    /** A label made on the label screen; its search lists the summaries that carry it, and only those. */
    @Test
    public void labelSearchListsItsSummaries() {
        MyLabelActivity labels = open(MyLabelActivity.class, new Intent());
        labels.findViewById(R.id.right_text).performClick();
        // Types the name into any showing dialog input, the same way typeInDialog does.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing() && dialog.findViewById(R.id.edt_input) != null) {
                ((EditText) dialog.findViewById(R.id.edt_input)).setText("旅行");
            }
        }
        tapInDialog(R.id.tv_confirm);
        waitFor("the server keeps the label", () -> server.records("13800005555", "label").size() == 1);
        // The new label's server id is read back and written into the first summary's tagid as a
        // JSON number.
        String label = server.records("13800005555", "label").get(0).get("id").getAsString();
        ask(ApiCode.RecordAdd, "{\"content\":\"爬了黄山\",\"summarytype\":\"day\",\"fontsize\":\"16\",\"recorddate\":"
                + new DateTime(2026, 4, 5, 20, 0).getMillis() + ",\"tagid\":[{\"id\":" + label + ",\"tagname\":\"旅行\"}]}");
        // The second summary carries no tag, so it must stay out of the search results.
        ask(ApiCode.RecordAdd, "{\"content\":\"加班到很晚\",\"summarytype\":\"day\",\"fontsize\":\"16\",\"recorddate\":"
                + new DateTime(2026, 4, 6, 20, 0).getMillis() + "}");
        // The bean passed as "MY_LABEL" carries the id and name of the label being searched.
        MyLabelBean travel = new MyLabelBean();
        travel.setId(label);
        travel.setTagname("旅行");
        com.calvovo.smarttool.ui.miniprogram.record.search.LabelSearchActivity search = open(
                com.calvovo.smarttool.ui.miniprogram.record.search.LabelSearchActivity.class,
                new Intent().putExtra("MY_LABEL", travel));
        RecyclerView list = (RecyclerView) ((ViewGroup) search.findViewById(R.id.list_recycleview)).getChildAt(0);
        waitFor("the labelled summary is listed", () -> text(list).contains("爬了黄山"));
        assertTrue(!text(list).contains("加班到很晚"));
    }
}
