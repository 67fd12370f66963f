/*
 * End-to-end tests of the time helper screens against an in-process PlannerServer. logIn signs the
 * fixed number in before each test, and stop shuts the server down afterwards. call() sends an
 * ApiCode with the stored token and returns the "result" object; tests use it both to seed data
 * and to read back what the screens saved. Screens open through StartDriver.open and are polled
 * with waitFor. Rows are reached through row(), and activities a screen starts are taken from
 * StartDriver.nextStarted and opened in turn.
 */
package com.calvovo.smarttool.ui.timehepler;

import static com.calvovo.smarttool.StartDriver.open;
import static com.calvovo.smarttool.StartDriver.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.calvovo.smarttool.R;
import com.calvovo.smarttool.StartDriver;
import com.calvovo.smarttool.api2.ApiCode;
import com.calvovo.smarttool.model.Dailysoup;
import com.calvovo.smarttool.model.LittleProgram;
import com.calvovo.smarttool.model.TimeHelperNotice;
import com.calvovo.smarttool.model.TrackPointBean;
import com.calvovo.smarttool.prefs.UserPrefs;
import com.calvovo.smarttool.ui.timehepler.care.CareDetailActivity;
import com.calvovo.smarttool.ui.timehepler.dailysoup.DailysoupCollectActivity;
import com.calvovo.smarttool.ui.timehepler.dailysoup.DailysoupListActivity;
import com.calvovo.smarttool.ui.timehepler.health.HealthHelperFragment;
import com.calvovo.smarttool.ui.timehepler.health.HealthOptionActivity;
import com.calvovo.smarttool.ui.timehepler.health.HealthTimeSetActivity;
import com.calvovo.smarttool.ui.timehepler.location.TrackDetailActivity;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import server.PlannerServer;

/** The time helper, against the replacement server. */
@RunWith(RobolectricTestRunner.class)
public class TimeHelperJobsTest {
    /**
     * The account every test signs in as; server.records is queried with the same number.
     */
    private static final String MOBILE = "13800006464";
    private PlannerServer server;
    private final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void logIn() throws Exception {
        server = StartDriver.signedIn(MOBILE);
    }

    @After
    public void stop() {
        server.stop();
    }

    private JsonObject call(ApiCode code, String dataMsg) {
        // The token is read at each call, so it is whatever signedIn stored for this test.
        return StartDriver.call(server, code, UserPrefs.getDefaultInstance().getToken(), dataMsg).getAsJsonObject("result");
    }

    /** The view of an adapter row, after laying the list out. */
    private static View row(RecyclerView list, int position) {
        // The width is exactly 1080 and the height unspecified, so the list measures tall enough
        // to bind every row; without this layout findViewHolderForAdapterPosition has no holder to
        // return.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        list.layout(0, 0, 1080, list.getMeasuredHeight());
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Adds a schedule on the server, as the app's upload does; returns its id. */
    private long schedule(String title, long time, String extra) {
        return call(ApiCode.AddTodoData, "{\"title\":\"" + title + "\",\"todotype\":\"s\",\"finishstate\":0,\"delstate\":1,"
                + "\"todotime\":" + time + extra + "}").get("id").getAsLong();
    }

    /** The mini-program grid comes from the server; hiding one in edit mode moves it to the hidden grid. */
    @Test
    public void hidingAMiniProgramMovesItToTheHiddenList() {
        AppListActivity list = open(AppListActivity.class, new Intent());
        RecyclerView grid = list.findViewById(R.id.recycle_applist);
        BaseQuickAdapter<LittleProgram.SapplistBean, ?> programs = (BaseQuickAdapter<LittleProgram.SapplistBean, ?>) grid.getAdapter();
        // Waits until the server's list has replaced whatever the grid held first: at least 11
        // entries, with focuslog first.
        waitFor(() -> programs.getData().size() >= 11 && "focuslog".equals(programs.getData().get(0).getAppcode()));
        int weather = -1;
        for (int i = 0; i < programs.getData().size(); i++) {
            // Scans the whole list and keeps the last index whose code is weather.
            weather = "weather".equals(programs.getData().get(i).getAppcode()) ? i : weather;
        }
        // Enters edit mode, where the adapter shows the delete icon for hideable programs such as
        // weather.
        list.findViewById(R.id.right_button).performClick();
        row(grid, weather).findViewById(R.id.im_delete).performClick();

        RecyclerView hidden = list.findViewById(R.id.recycle_applist_hide);
        waitFor(() -> hidden.getAdapter().getItemCount() > 0);
        assertEquals("weather", ((LittleProgram.SapplistBean) ((BaseQuickAdapter) hidden.getAdapter()).getItem(0)).getAppcode());
        // The server must agree: weather is the first entry of its hidelist.
        assertEquals("weather", call(ApiCode.LittleProgramList, "{}").getAsJsonArray("hidelist")
                .get(0).getAsJsonObject().get("appcode").getAsString());
    }

    /** The hub opens on the guide the first time, on the messages first each day, then on the routine. */
    @Test
    public void hubOpensGuideThenMessagesThenRoutine() {
        // Seeds the routines under today's config type, so they belong to the day kind the hub
        // shows.
        JsonObject today = call(ApiCode.HealthList, "{}").getAsJsonObject("config");
        String type = today.get("type").getAsString();
        call(ApiCode.HealthAddOrUpdate, "{\"type\":\"" + type + "\",\"title\":\"起床\",\"aheadtime\":\"0700\",\"onoff\":\"1\"}");
        call(ApiCode.HealthAddOrUpdate, "{\"type\":\"" + type + "\",\"title\":\"睡觉\",\"aheadtime\":\"2300\",\"onoff\":\"1\"}");
        // Clearing the helper preferences and the enter times makes the next open behave like the
        // first entry.
        app.getSharedPreferences("helper", Context.MODE_PRIVATE).edit().clear().commit();
        UserPrefs.getDefaultInstance().setLongmaoEnterTimes("");
        int[] tabs = new int[3];
        TimeHelperActivity hub = null;
        // Opens the hub three times; the expected pages are 2, then 1, then 0.
        for (int i = 0; i < 3; i++) {
            hub = open(TimeHelperActivity.class, new Intent());
            tabs[i] = ((ViewPager) hub.findViewById(R.id.appcenter_viewpager)).getCurrentItem();
        }
        assertEquals(2, tabs[0]);
        assertEquals(1, tabs[1]);
        assertEquals(0, tabs[2]);
        // Tapped from the routine to the guide, whose page a phone's frames scroll into place (the
        // routine's page then goes), and back by the routine's or the messages' tab, the tabs bring
        // the routine page back, and it lists the two routines under the day kind's header.
        ViewPager pages = hub.findViewById(R.id.appcenter_viewpager);
        // Each pair is a tab view id and the page index that tapping it must select.
        for (int[] tab : new int[][]{{R.id.ll_new_guide, 2}, {R.id.ll_app_list, 0}, {R.id.ll_new_guide, 2},
                {R.id.ll_notice_list, 1}, {R.id.ll_app_list, 0}}) {
            StartDriver.tapWhereShown(hub.findViewById(tab[0]));
            // Frames are drawn so the pager settles before its current item is read.
            StartDriver.drawFrames(pages);
            assertEquals(tab[1], pages.getCurrentItem());
            if (tab[1] == 0) {
                // The fragment is looked up again on every visit to the routine page, because the
                // page is rebuilt when it comes back.
                RecyclerView routines = hub.getSupportFragmentManager().getFragments().stream()
                        .filter(f -> f instanceof HealthHelperFragment).findFirst().get().getView().findViewById(R.id.recyclerView);
                waitFor("the routine page lists the two saved routines", () -> ((BaseQuickAdapter) routines.getAdapter()).getData().size() == 2);
                // Row 0 is the header with the day kind's title, so the two data items sit at rows
                // 1 and 2.
                assertEquals(today.get("title").getAsString(),
                        ((TextView) row(routines, 0).findViewById(R.id.health_fragment_title)).getText().toString());
                assertEquals("起床", ((TextView) row(routines, 1).findViewById(R.id.tvContent)).getText().toString());
                assertEquals("睡觉", ((TextView) row(routines, 2).findViewById(R.id.tvContent)).getText().toString());
            }
        }
    }

    /**
     * The routine's workday/weekend option loads and saves; its time set lists the day kind's
     * reminders with their icons and offers the icons, and the one picked shows on the card.
     */
    @Test
    public void routineOptionSavesAndTimeSetListsItsReminders() {
        // One type-1 reminder with a logo, so the workday hint counts one system reminder.
        call(ApiCode.HealthAddOrUpdate, "{\"type\":\"1\",\"title\":\"起床\",\"aheadtime\":\"0700\",\"onoff\":\"1\",\"logo\":\"rc_getup\"}");
        org.robolectric.android.controller.ActivityController<HealthOptionActivity> controller =
                Robolectric.buildActivity(HealthOptionActivity.class).setup();
        HealthOptionActivity option = controller.get();
        EditText workdayTitle = option.findViewById(R.id.health_option_title_0);
        // Waits for the option screen to fill its titles from the server.
        waitFor(() -> "工作日".equals(workdayTitle.getText().toString()));
        assertEquals("1个系统提醒", ((TextView) option.findViewById(R.id.health_option_hint_0)).getText().toString());

        option.findViewById(R.id.health_option_setting_0).performClick();
        // The started intent is kept so the time set can be opened with it after the option screen
        // closes.
        Intent timeSet = StartDriver.nextStarted(option);
        assertEquals(HealthTimeSetActivity.class.getName(), timeSet.getComponent().getClassName());
        workdayTitle.setText("上班日");
        // The title is saved when the screen finishes; the wait polls the server until the workday
        // title changes.
        option.finish();
        waitFor(() -> "上班日".equals(call(ApiCode.HealthOption, "{}").getAsJsonObject("workday").get("title").getAsString()));

        HealthTimeSetActivity set = open(HealthTimeSetActivity.class, timeSet);
        RecyclerView reminders = findRecycler((ViewGroup) set.getWindow().getDecorView());
        waitFor(() -> ((BaseQuickAdapter) reminders.getAdapter()).getData().size() == 1);
        // The header count is skipped, so this is the first reminder row.
        ImageView listed = row(reminders, ((BaseQuickAdapter) reminders.getAdapter()).getHeaderLayoutCount()).findViewById(R.id.iv_logo);
        waitFor("the reminder's row draws its icon", () -> listed.getDrawable() != null);
        StartDriver.tapWhereShown(listed);
        set.findViewById(R.id.fr_tip_title).performClick();
        // The icon picker opens as a popup window, read back as the application's latest popup.
        waitFor(() -> org.robolectric.Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null);
        RecyclerView icons = org.robolectric.Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
                .getContentView().findViewById(R.id.recyclerView);
        assertTrue("the icon picker lists the server's routine icons", icons.getAdapter().getItemCount() > 0);
        ImageView offered = row(icons, 0).findViewById(R.id.imageView);
        waitFor("the picker draws them", () -> offered.getDrawable() != null);
        StartDriver.tapWhereShown(offered);
        ImageView card = set.findViewById(R.id.iv_tip_title);
        waitFor("the card shows the one picked", () -> card.getDrawable() != null);
    }

    /** Error path: with the list not loaded (server unreachable), closing a new reminder's card returns to the list. */
    @Test
    public void timeSetCardClosesWithoutTheList() {
        // The server is stopped before opening, so the reminder list never loads.
        server.stop();
        HealthTimeSetActivity set = open(HealthTimeSetActivity.class, new Intent().putExtra("type", "1"));
        StartDriver.tapWhereShown(set.findViewById(R.id.add_schedule));
        assertEquals(View.VISIBLE, set.findViewById(R.id.flAddMenu).getVisibility());
        set.findViewById(R.id.closeView).performClick();
        assertEquals(View.GONE, set.findViewById(R.id.flAddMenu).getVisibility());
        // After closing the card, the first child of ll_root must be visible again.
        assertEquals(View.VISIBLE, ((ViewGroup) set.findViewById(R.id.ll_root)).getChildAt(0).getVisibility());
    }

    /**
     * Depth-first search returning the first RecyclerView found, or null; a subtree that holds one
     * is searched twice, once to test it and once to return the result.
     */
    private static RecyclerView findRecycler(ViewGroup parent) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            if (child instanceof RecyclerView) {
                return (RecyclerView) child;
            }
            if (child instanceof ViewGroup && findRecycler((ViewGroup) child) != null) {
                return findRecycler((ViewGroup) child);
            }
        }
        return null;
    }

    /** Yesterday's unfinished schedule and the day's quote are messages; a tap routes and marks it read. */
    @Test
    public void messageCentreListsMessagesAndATapRoutesAndMarksRead() {
        // 36 hours back always falls before the start of today, so the unfinished schedule belongs
        // to an earlier day.
        long late = schedule("交报告", System.currentTimeMillis() - 36 * 3600_000L, "");
        // isfirst false skips the guide, and the cleared enter times make the hub open on the
        // messages page, index 1.
        app.getSharedPreferences("helper", Context.MODE_PRIVATE).edit().putBoolean("isfirst", false).commit();
        UserPrefs.getDefaultInstance().setLongmaoEnterTimes("");
        TimeHelperActivity hub = open(TimeHelperActivity.class, new Intent());
        assertEquals(1, ((ViewPager) hub.findViewById(R.id.appcenter_viewpager)).getCurrentItem());
        NoticeListFragment notices = (NoticeListFragment) hub.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof NoticeListFragment).findFirst().get();
        RecyclerView list = notices.getView().findViewById(R.id.recycleView);
        BaseQuickAdapter<TimeHelperNotice, ?> adapter = (BaseQuickAdapter<TimeHelperNotice, ?>) list.getAdapter();
        // On a holiday its notice stands between the two.
        waitFor(() -> adapter.getData().size() >= 2
                && "dailysoup".equals(adapter.getData().get(adapter.getData().size() - 1).getType()));
        List<TimeHelperNotice> rows = adapter.getData();
        // The number of rows is what the badge must show, and one more than the server's count
        // after a single read.
        int shown = rows.size();
        TextView badge = hub.findViewById(R.id.tv_notice_count);
        assertEquals(String.valueOf(shown), badge.getText().toString());
        assertEquals("ver02todolist", rows.get(0).getType());
        assertEquals("交报告", rows.get(0).getJson().get(0).getTitle());

        // The last row is the quote; tapping it starts the collect screen and must lower the
        // server's message count by one.
        row(list, shown - 1).performClick();
        assertEquals(DailysoupCollectActivity.class.getName(), StartDriver.nextStarted(hub).getComponent().getClassName());
        waitFor(() -> call(ApiCode.MessageList, "{}").get("count").getAsInt() == shown - 1);

        // The unfinished schedule, ticked in the card's edit mode, moves to tomorrow.
        row(list, 0).findViewById(R.id.tv_edit).performClick();
        ((android.view.ViewGroup) row(list, 0).findViewById(R.id.ll_list)).getChildAt(0).performClick();
        // Polls the server until this schedule's time falls on tomorrow in the device's zone.
        row(list, 0).findViewById(R.id.tv_move_today).performClick();
        java.time.LocalDate tomorrow = java.time.LocalDate.now().plusDays(1);
        waitFor(() -> server.records(MOBILE, "todo").stream().anyMatch(t -> t.get("id").getAsLong() == late
                && java.time.Instant.ofEpochMilli(t.get("todotime").getAsLong()).atZone(java.time.ZoneId.systemDefault())
                .toLocalDate().equals(tomorrow)));
    }

    /** The day's quote is collected once, then shows in the collection list, whose card saves as a picture. */
    @Test
    public void dailyQuoteIsCollectedAndListed() {
        DailysoupCollectActivity today = open(DailysoupCollectActivity.class, new Intent());
        TextView collect = today.findViewById(R.id.tv_collect);
        TextView chinese = today.findViewById(R.id.tv_chinese);
        // The tap must wait until the button is enabled and the quote text has loaded.
        waitFor(() -> collect.isEnabled() && chinese.getText().length() > 0);
        collect.performClick();
        waitFor(() -> "已收藏".equals(collect.getText().toString()) && !collect.isEnabled());

        today.findViewById(R.id.iv_gallery).performClick();
        Intent gallery = StartDriver.nextStarted(today);
        assertEquals(DailysoupListActivity.class.getName(), gallery.getComponent().getClassName());
        DailysoupListActivity collection = open(DailysoupListActivity.class, gallery);
        RecyclerView list = collection.findViewById(R.id.recyclerView);
        // At least two entries, so row(list, 1) exists later.
        waitFor(() -> list.getAdapter().getItemCount() >= 2);
        boolean listed = false;
        for (Object soup : ((BaseQuickAdapter) list.getAdapter()).getData()) {
            // The flags are OR-ed over all entries, so the collected quote may sit at any
            // position.
            listed |= chinese.getText().toString().equals(((Dailysoup) soup).getContent());
        }
        assertTrue(listed);
        // A collected card opens from the list; its picture is saved.
        row(list, 1).performClick();
        android.app.Activity detail = open(com.calvovo.smarttool.ui.timehepler.dailysoup.DailysoupDetailActivity.class,
                StartDriver.nextStarted(collection));
        // The permission is granted before the download tap, so the save runs with storage access
        // held.
        org.robolectric.Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        detail.findViewById(R.id.iv_download).performClick();
        waitFor(() -> org.robolectric.shadows.ShadowToast.getTextOfLatestToast().startsWith("保存成功"));
        // Collected already: today's quote can no longer be collected.
        DailysoupCollectActivity again = open(DailysoupCollectActivity.class, new Intent());
        waitFor(() -> "已收藏".equals(((TextView) again.findViewById(R.id.tv_collect)).getText().toString()));
    }

    /** The memory-day card shows the next holiday; care's questionnaire sets the family reminder it then counts. */
    @Test
    public void memoryDayShowsHolidayAndCareSetsTheReminder() {
        MemoryDayActivity card = open(MemoryDayActivity.class, new Intent());
        TextView holiday = card.findViewById(R.id.tv_festival_content);
        waitFor(() -> holiday.getText().length() > 0);
        // Before any care record exists, the card shows the empty-record text.
        assertEquals("暂无记录", ((TextView) card.findViewById(R.id.tv_care)).getText().toString());

        card.findViewById(R.id.rl_care).performClick();
        Intent careIntent = StartDriver.nextStarted(card);
        assertEquals(CareDetailActivity.class.getName(), careIntent.getComponent().getClassName());
        CareDetailActivity care = open(CareDetailActivity.class, careIntent);
        ViewGroup options = care.findViewById(R.id.ll_options);
        waitFor(() -> options.getChildCount() > 0);
        // Picking the first option must store exactly one care record on the server, of type 01.
        options.getChildAt(0).performClick();
        waitFor(() -> server.records(MOBILE, "care").size() == 1);
        assertEquals("01", server.records(MOBILE, "care").get(0).get("type").getAsString());

        MemoryDayActivity after = open(MemoryDayActivity.class, new Intent());
        TextView careText = after.findViewById(R.id.tv_care);
        waitFor(() -> careText.getText().toString().startsWith("为你服务"));
    }

    /** A day's footprints are the places of its located schedules, as the day's track marks them. */
    @Test
    public void footprintsOfADayMarkItsLocatedSchedules() {
        long time = System.currentTimeMillis() - 3600_000L;
        // Two located schedules a minute apart, plus one without a place that adds no mark.
        schedule("拜访", time, ",\"lat\":\"39.90\",\"lng\":\"116.40\",\"address\":\"天安门\"");
        schedule("午饭", time + 60_000L, ",\"lat\":\"39.91\",\"lng\":\"116.41\",\"address\":\"王府井\"");
        schedule("无地点", time, "");
        // The first row is the day; its end is the later located schedule, and its start is
        // parcelled into the detail intent.
        JsonObject day = call(ApiCode.QueryUserTrackData, "{}").getAsJsonObject("resultList").getAsJsonArray("rows").get(0).getAsJsonObject();
        assertEquals("王府井", day.getAsJsonObject("end").get("address").getAsString());
        TrackPointBean start = new com.google.gson.Gson().fromJson(day.get("start"), TrackPointBean.class);
        android.os.Bundle extras = new android.os.Bundle();
        extras.putParcelable("track_point", start);

        TrackDetailActivity track = open(TrackDetailActivity.class, new Intent().putExtras(extras));
        // Reads the activity's private marker map by reflection; exactly two marks are expected,
        // one per located schedule.
        java.util.Map<?, ?> marks = org.robolectric.util.ReflectionHelpers.getField(track, "markerTrackPoints");
        waitFor(() -> marks.size() == 2);
        assertTrue(marks.values().stream().anyMatch(p -> "天安门".equals(((TrackPointBean) p).getAddress())));
    }
}
