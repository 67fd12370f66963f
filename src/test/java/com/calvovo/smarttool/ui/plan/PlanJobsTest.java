package com.calvovo.smarttool.ui.plan;

import static com.calvovo.smarttool.StartDriver.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.TextView;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.calvovo.library.util.JsonUtils;
import com.calvovo.smarttool.R;
import com.calvovo.smarttool.StartDriver;
import com.calvovo.smarttool.api2.ApiCode;
import com.calvovo.smarttool.database.timesequence.TimeSequenceDatabase;
import com.calvovo.smarttool.database.TodoPlanRepository;
import com.calvovo.smarttool.data.plan.impl.PlanRepositoryImpl;
import com.calvovo.smarttool.model.PlanBasicData;
import com.calvovo.smarttool.model.PlanStateData;
import com.calvovo.smarttool.model.TodoData;
import com.calvovo.smarttool.model.plan.TodoUnitData;
import com.calvovo.smarttool.ui.main.ContainerActivity;
import com.calvovo.smarttool.ui.plan.main.AllPlanActivity;
import com.calvovo.smarttool.ui.plan.plandetail.PlanDetailActivity;
import com.calvovo.smarttool.ui.plan.plandetail.PlanDetailPresenter;
import com.calvovo.smarttool.ui.plan.planedit.PlanEditActivity;
import com.calvovo.smarttool.widght.CommonIosDialog;
import com.calvovo.smarttool.widght.NoticeDialog;
import com.calvovo.smarttool.widght.PlanSignNoticeDialog;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.raizlabs.android.dbflow.sql.language.SQLite;
import com.calvovo.smarttool.prefs.UserPrefs;
import com.calvovo.smarttool.ui.plan.frequency.PlanConfirmActivity;
import com.calvovo.smarttool.ui.plan.frequency.PlanFrequencyActivity;
import com.calvovo.smarttool.ui.plan.library.PlanLibraryActivity;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.raizlabs.android.dbflow.config.FlowManager;

import org.joda.time.DateTime;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import server.PlannerServer;

/**
 * Plans, with the replacement server: browse, create from the library, a schedule turned into a
 * plan, detail and check-in, edit and delete.
 */
@RunWith(RobolectricTestRunner.class)
public class PlanJobsTest {
    /**
     * Set fresh by logIn before each test and used by every helper that calls the API, so helpers
     * must only run inside a test.
     */
    private PlannerServer server;

    @Before
    public void logIn() throws Exception {
        // Every later server call in this class sends the token read from UserPrefs, so this
        // sign-in has to happen before any helper runs.
        server = StartDriver.signedIn("13800004444");
    }

    @After
    public void stop() {
        server.stop();
        // Closing DBFlow after the server stops keeps one test's stored plans and states from
        // being seen by the next test's repository queries.
        FlowManager.close();
    }

    /** Idles the main looper until the condition holds, up to about 10 s. */
    private static View row(RecyclerView list, int position) {
        // Robolectric gives the RecyclerView no real layout pass, so it is measured and laid out
        // here by hand; without this no view holders are bound and the lookup below returns null
        // for every position.
        list.measure(0, 0);
        // The 1000 x 3000 pixel frame bounds which rows get bound: a row laid out past the bottom
        // has no holder, and row() returns null for it as if the list ended there.
        list.layout(0, 0, 1000, 3000);
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        // A null result is what titles() and the polling loops use as the end of the list.
        return holder == null ? null : holder.itemView;
    }

    /** The plans the server keeps for the user. */
    private JsonArray serverPlans() {
        // Asks for every plan record with starttime 0 and returns the result.records array as the
        // server sends it, so deleted plans stay in it with their delstate.
        return StartDriver.call(server, ApiCode.PullPlanBasicDatas, UserPrefs.getDefaultInstance().getToken(),
                "{\"starttime\":0}").getAsJsonObject("result").getAsJsonArray("records");
    }

    /**
     * Returns the first record whose title matches exactly, or null when none does; with two plans
     * of the same title only the earlier one in the server's order is seen.
     */
    private JsonObject serverPlan(String title) {
        for (JsonElement plan : serverPlans()) {
            if (title.equals(plan.getAsJsonObject().get("title").getAsString())) {
                return plan.getAsJsonObject();
            }
        }
        return null;
    }

    /** The occurrences of a stored plan on one day, as the app expands them from its blocks. */
    private static List<PlanBasicData> occurrences(long planId, DateTime day) {
        // The window runs from the day's first millisecond to the last millisecond before the next
        // day, so an occurrence at midnight of the following day is not counted; the two -1
        // arguments are passed as they stand.
        return TodoPlanRepository.getInstance().queryPlans(planId, -1, -1,
                day.withTimeAtStartOfDay().getMillis(), day.withTimeAtStartOfDay().plusDays(1).minusMillis(1).getMillis());
    }

    /** A plan with no times set yet, stored for the signed-in user. */
    private static void storeUnsetPlan(long id, String title) {
        // Stored only locally, never sent to the server, so screens that read the repository see
        // it while serverPlans() does not.
        PlanBasicData plan = new PlanBasicData();
        plan.setId(id);
        plan.setTitle(title);
        plan.setTodotype("ns");
        plan.setDelstate(1);
        // Written through the same repository the screens read from, so a screen opened afterwards
        // can list the plan.
        TodoPlanRepository.getInstance().savePlanData(plan);
    }

    /** The titles the list's rows show, read from the view with titleId. */
    private static List<String> titles(RecyclerView list, int titleId) {
        List<String> titles = new ArrayList<>();
        // Each iteration calls row() again, which re-lays out the list; the loop stops at the
        // first position with no bound holder.
        for (int i = 0; row(list, i) != null; i++) {
            View title = row(list, i).findViewById(titleId);
            // Rows whose view with titleId is missing or not a TextView are skipped rather than
            // failing, so the list may be shorter than the row count.
            if (title instanceof TextView) {
                titles.add(((TextView) title).getText().toString());
            }
        }
        return titles;
    }

    /**
     * The all-plans screen lists the plans stored for the signed-in user, and still lists
     * them, with one added since, after the refresh the history sync posts.
     */
    @Test
    public void allPlansScreenListsAStoredPlan() {
        // Stored before the activity is built, so the first load already sees it.
        storeUnsetPlan(7, "每天跑步");
        AllPlanActivity activity = Robolectric.buildActivity(AllPlanActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.base_plan_recyclerview);
        waitFor(() -> titles(list, R.id.plan_all_title_iv).contains("每天跑步"));

        storeUnsetPlan(8, "早睡");
        // The refresh event is posted again on every poll, so a post that arrives before the
        // screen is listening, or before the store holds plan 8, is simply repeated.
        waitFor("both plans after the refresh", () -> {
            EventBus.getDefault().post("event_key_refresh_plan_list");
            return titles(list, R.id.plan_all_title_iv).containsAll(Arrays.asList("每天跑步", "早睡"));
        });
    }

    /**
     * The main screen's plan tab lists the month's plans and reloads them, rows showing,
     * when the history sync posts its refresh; a plan's only day, signed, shows it done.
     */
    @Test
    public void planTabReloadsItsRowsOnTheSyncRefresh() {
        storeUnsetPlan(7, "每天跑步");
        ContainerActivity main = Robolectric.buildActivity(ContainerActivity.class).setup().get();
        // Clicking the plan radio button switches the container to the plan tab, whose list shares
        // the all-plans list id.
        main.findViewById(R.id.rb_plan).performClick();
        RecyclerView list = main.findViewById(R.id.base_plan_recyclerview);
        waitFor(() -> titles(list, R.id.plan_current_title_tv).contains("每天跑步"));

        storeUnsetPlan(8, "早睡");
        DateTime today = DateTime.now().withTimeAtStartOfDay();
        String day = today.toString("yyyyMMdd");
        // A one-day plan: startdate is today's midnight and enddate the last millisecond of today,
        // with a single block on today's yyyyMMdd date at 0800.
        PlanBasicData signed = plan("{\"title\":\"练字\",\"shorttitle\":\"练字\",\"planicon\":\"3\",\"todotype\":\"sp\",\"isforever\":0,"
                + "\"startdate\":" + today.getMillis() + ",\"enddate\":" + (today.plusDays(1).getMillis() - 1)
                + ",\"addlist\":[{\"blockvalue\":\"" + day + "\",\"todotime\":\"0800\",\"bsrot\":1}]}");
        // Signed on another device: the history sync stores the server's day state.
        StartDriver.call(server, ApiCode.PlanSign, UserPrefs.getDefaultInstance().getToken(),
                "{\"planid\":" + signed.getId() + ",\"blockid\":\"" + occurrences(signed.getId(), today).get(0).getBlockid()
                + "\",\"checkday\":\"" + day + "\",\"todotime\":\"0800\"}");
        // The server's stored check-in for today is copied into the local store the way a history
        // sync would, so only the refresh event below makes the tab show it.
        TodoPlanRepository.getInstance().saveLocalPlanState(JsonUtils.getInstance().getGson()
                .fromJson(serverState(signed.getId(), day), PlanStateData.class));
        EventBus.getDefault().post("event_key_refresh_plan_list");
        waitFor(() -> titles(list, R.id.plan_current_title_tv).containsAll(Arrays.asList("每天跑步", "早睡")));
        // Found by title among the rows; with one scheduled day, signed, the progress text is
        // expected to read exactly 100%.
        waitFor("the signed day counts", () -> {
            for (int i = 0; row(list, i) != null; i++) {
                if ("练字".equals(((TextView) row(list, i).findViewById(R.id.plan_current_title_tv)).getText().toString())) {
                    return "100%".equals(((TextView) row(list, i).findViewById(R.id.plan_current_progress_text_tv)).getText().toString());
                }
            }
            // No row titled for the signed plan yet keeps waitFor polling.
            return false;
        });
    }

    /**
     * The library lists the server's templates; a tapped template opens the frequency
     * screen with its name, "每天" then confirm sends the plan, which the server keeps with its
     * daily block and the app stores, so today holds one occurrence at the reminder time.
     */
    @Test
    public void templateFromTheLibraryBecomesADailyPlan() {
        PlanLibraryActivity library = Robolectric.buildActivity(PlanLibraryActivity.class).setup().get();
        RecyclerView grid = library.findViewById(R.id.rv_standard_plan);
        // More than one item is awaited, not just one, before the first grid cell is tapped.
        waitFor(() -> grid.getAdapter().getItemCount() > 1);
        row(grid, 0).performClick();
        // The frequency screen is not started for real; the next started intent is taken and a new
        // activity is built from it below.
        Intent toFrequency = StartDriver.nextStarted(library);
        assertEquals(PlanFrequencyActivity.class.getName(), toFrequency.getComponent().getClassName());

        Activity frequency = Robolectric.buildActivity(PlanFrequencyActivity.class, toFrequency).setup().get();
        StartDriver.idle(300);
        // The name field must already hold the template's name taken from the intent, so the
        // screen is idled first.
        String title = ((android.widget.EditText) frequency.findViewById(R.id.et_plan_name)).getText().toString();
        assertEquals("读书", title);
        frequency.findViewById(R.id.fl_item_daily).performClick();
        frequency.findViewById(R.id.btn_next).performClick();
        Intent toConfirm = StartDriver.nextStarted(frequency);
        assertEquals(PlanConfirmActivity.class.getName(), toConfirm.getComponent().getClassName());

        Activity confirm = Robolectric.buildActivity(PlanConfirmActivity.class, toConfirm).setup().get();
        StartDriver.idle(300);
        confirm.findViewById(R.id.btn_confirm).performClick();
        // Confirm finishes the activity only after the send completes, so waiting for isFinishing
        // orders the server and store checks after it.
        waitFor(confirm::isFinishing);

        assertEquals(Activity.RESULT_OK, shadowOf(confirm).getResultCode());
        JsonObject kept = serverPlan("读书");
        assertNotNull("the server keeps the plan", kept);
        assertEquals("d", kept.get("todotype").getAsString());
        assertEquals(1, kept.get("isforever").getAsInt());
        long id = kept.get("id").getAsLong();
        assertNotNull("the app stores the plan", TodoPlanRepository.getInstance().queryPlan(id));
        List<PlanBasicData> today = occurrences(id, DateTime.now());
        assertEquals(1, today.size());
        // Exactly one occurrence today, at hour 9 in the device's time zone, is what the plan
        // created from the template is expected to hold.
        assertEquals(9, new DateTime(today.get(0).getTodotime()).getHourOfDay());
    }

    /** A plan made on the server as the app sends it, then stored locally as the app stores the reply. */
    private PlanBasicData plan(String json) {
        // The body is sent as the app sends it; the first entry of result.planlist is the server's
        // copy, ids included.
        JsonObject reply = StartDriver.call(server, ApiCode.AddOrUpdatePlanData, UserPrefs.getDefaultInstance().getToken(), json)
                .getAsJsonObject("result").getAsJsonArray("planlist").get(0).getAsJsonObject();
        PlanBasicData plan = JsonUtils.getInstance().getGson().fromJson(reply, PlanBasicData.class);
        TodoPlanRepository.getInstance().savePlanData(plan);
        // Read back from the repository instead of returning the parsed reply, so tests work with
        // the object exactly as the app stored it.
        return TodoPlanRepository.getInstance().queryPlan(plan.getId());
    }

    /** The check-in the server keeps for a plan and day, or null. */
    private JsonObject serverState(long planId, String day) {
        // Pulls every state record and scans it, so the result reflects the server at the moment
        // of each call; waitFor callers rely on that to poll.
        JsonArray states = StartDriver.call(server, ApiCode.PullPlanStateDatas, UserPrefs.getDefaultInstance().getToken(),
                "{\"starttime\":0}").getAsJsonObject("result").getAsJsonArray("records");
        for (JsonElement state : states) {
            JsonObject s = state.getAsJsonObject();
            // Both plan id and checkday must match; a plan's other days are ignored and the first
            // match is returned.
            if (s.get("planid").getAsLong() == planId && day.equals(s.get("checkday").getAsString())) {
                return s;
            }
        }
        return null;
    }

    /**
     * "重复" on a schedule opens the frequency screen with the schedule; daily at the
     * schedule's time makes a plan from it, the schedule goes, and the plan tab opens.
     */
    @Test
    public void scheduleTurnedIntoADailyPlanReplacesTheSchedule() {
        // Today at 15:30:00.000 local time; the hour 15 asserted at the end comes from this value.
        long at = DateTime.now().withTime(15, 30, 0, 0).getMillis();
        JsonObject kept = StartDriver.call(server, ApiCode.AddTodoData, UserPrefs.getDefaultInstance().getToken(),
                "{\"title\":\"周会\",\"shorttitle\":\"周会\",\"todotype\":\"s\",\"todotime\":" + at + ",\"delstate\":1}")
                .getAsJsonObject("result");
        TodoData schedule = JsonUtils.getInstance().getGson().fromJson(kept, TodoData.class);
        TodoPlanRepository.getInstance().saveTodo(schedule);

        Intent toFrequency = PlanFrequencyActivity.createIntent(RuntimeEnvironment.getApplication(), -1L,
                schedule.getShorttitle(), "14", schedule);
        Activity frequency = Robolectric.buildActivity(PlanFrequencyActivity.class, toFrequency).setup().get();
        StartDriver.idle(300);
        frequency.findViewById(R.id.fl_item_daily).performClick();
        frequency.findViewById(R.id.btn_next).performClick();
        Activity confirm = Robolectric.buildActivity(PlanConfirmActivity.class, StartDriver.nextStarted(frequency)).setup().get();
        StartDriver.idle(300);
        confirm.findViewById(R.id.btn_confirm).performClick();
        waitFor(confirm::isFinishing);

        Intent main = StartDriver.nextStarted(confirm);
        assertNotNull("the plan tab opens", main);
        assertEquals(ContainerActivity.class.getName(), main.getComponent().getClassName());
        // The extra carries the page index the container should open; the assertion message names
        // 1 as the plan tab.
        assertEquals(1, main.getIntExtra("jump_main_page", -1));
        JsonObject plan = serverPlan("周会");
        assertNotNull("the server keeps the plan", plan);
        assertEquals(schedule.getId(), plan.get("todoid").getAsLong());
        TodoData local = null;
        for (TodoData todo : SQLite.select().from(TodoData.class).queryList()) {
            local = todo.getId() == schedule.getId() ? todo : local;
        }
        // The schedule is expected to stay stored with delstate 0, not to be removed from the
        // table.
        assertEquals("the schedule is gone", 0, local.getDelstate());
        List<PlanBasicData> today = occurrences(plan.get("id").getAsLong(), DateTime.now());
        assertEquals(1, today.size());
        // The plan keeps the schedule's 15:30 time, so today's single occurrence falls in hour 15.
        assertEquals(15, new DateTime(today.get(0).getTodotime()).getHourOfDay());
    }

    /**
     * On a plan's detail, an empty day offers "add a day"; the added day is then signed,
     * its impression kept, and the make-up cards left are shown.
     */
    @Test
    public void detailAddsADaySignsItKeepsTheImpressionAndShowsMakeUpCards() {
        DateTime today = DateTime.now().withTimeAtStartOfDay();
        // Blocks on yesterday and tomorrow joined by '#', deliberately skipping today; with
        // enddate the last millisecond of tomorrow, today lies inside the plan but holds no
        // occurrence.
        String days = today.minusDays(1).toString("yyyyMMdd") + "#" + today.plusDays(1).toString("yyyyMMdd");
        PlanBasicData plan = plan("{\"title\":\"练字\",\"shorttitle\":\"练字\",\"planicon\":\"3\",\"todotype\":\"sp\",\"isforever\":0,"
                + "\"startdate\":" + today.minusDays(1).getMillis() + ",\"enddate\":" + (today.plusDays(2).getMillis() - 1)
                + ",\"addlist\":[{\"blockvalue\":\"" + days + "\",\"todotime\":\"0800\",\"bsrot\":1}]}");
        Bundle extras = new Bundle();
        extras.putParcelable("plan_data", plan);
        PlanDetailActivity detail = Robolectric.buildActivity(PlanDetailActivity.class, new Intent().putExtras(extras)).setup().get();
        RecyclerView list = detail.findViewById(R.id.recycle_plan);
        StartDriver.idle(500);
        // With no occurrence today the adapter data is empty, which is why the empty view, with
        // its add-a-day text, is shown.
        assertEquals("today has no occurrence yet", 0, ((BaseQuickAdapter) list.getAdapter()).getData().size());

        // A separate presenter built on the same activity; it is used later to call
        // updatePlanNotice and loadPlanDetail directly.
        PlanDetailPresenter presenter = new PlanDetailPresenter(detail);
        TextView empty = (TextView) ((BaseQuickAdapter) list.getAdapter()).getEmptyView().findViewById(R.id.empty_text);
        empty.performClick();
        // Confirming the latest dialog adds today at the plan's time, after which the adapter is
        // expected to hold exactly one row.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm).performClick();
        waitFor(() -> ((BaseQuickAdapter) list.getAdapter()).getData().size() == 1);

        row(list, 0).findViewById(R.id.im_status).performClick();
        String day = today.toString("yyyyMMdd");
        // Both stores are polled: the server's check-in and the local state keyed by the day as an
        // int, for example 20240105 parsed from the yyyyMMdd string.
        waitFor(() -> serverState(plan.getId(), day) != null && PlanRepositoryImpl.getInstance().getPlanState(plan.getId(), Integer.parseInt(day)) != null);
        // A tap on the status icon of today's row is expected to record finishstate 1.
        assertEquals(1, serverState(plan.getId(), day).get("finishstate").getAsInt());
        assertEquals("the day shows signed", 1, occurrences(plan.getId(), today).get(0).getFinishstate());
        waitFor("the impression field shows", () -> detail.findViewById(R.id.plan_remarks_et).getVisibility() == View.VISIBLE);

        presenter.updatePlanNotice(plan.getId(), day, "坚持住了", false);
        // Waits for the local impression first, then reads the server's copy once, so the server
        // is expected to hold it by the time the local store does.
        waitFor(() -> "坚持住了".equals(PlanRepositoryImpl.getInstance().getPlanState(plan.getId(), Integer.parseInt(day)).getImpression()));
        assertEquals("坚持住了", serverState(plan.getId(), day).get("impression").getAsString());

        // Gives the user two make-up cards on the server before the detail reloads, so the notice
        // dialog can show the count.
        StartDriver.call(server, ApiCode.AddUserConfigure, UserPrefs.getDefaultInstance().getToken(), "{\"type\":\"addchecknum\",\"config\":\"2\"}");
        presenter.loadPlanDetail();
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof PlanSignNoticeDialog);
        // The dialog title must match this text exactly, including the count of 2.
        assertEquals("补签卡还剩2张", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_title)).getText().toString());
    }

    /**
     * On a long-term plan the edit screen offers a change of frequency; it saves a new
     * name to the server and the app, and its delete button deletes the plan on both.
     */
    @Test
    public void editRenamesThePlanAndDeleteRemovesIt() {
        DateTime today = DateTime.now().withTimeAtStartOfDay();
        // Daily and open-ended: no enddate, one time block at 1900 and no blockvalue.
        PlanBasicData plan = plan("{\"title\":\"散步\",\"shorttitle\":\"散步\",\"planicon\":\"4\",\"todotype\":\"d\",\"isforever\":1,"
                + "\"startdate\":" + today.getMillis() + ",\"addlist\":[{\"todotime\":\"1900\",\"bsrot\":1}]}");
        Bundle extras = new Bundle();
        extras.putParcelable("plan_data", plan);
        Activity edit = Robolectric.buildActivity(PlanEditActivity.class, new Intent().putExtras(extras)).setup().get();
        StartDriver.idle(300);
        edit.findViewById(R.id.tv_rate).performClick();
        // Tapping the frequency row on this plan is expected to open a NoticeDialog, which is
        // dismissed so the name can be edited.
        assertTrue("a long-term plan may change its frequency", ShadowDialog.getLatestDialog() instanceof NoticeDialog);
        ShadowDialog.getLatestDialog().dismiss();
        ((EditText) edit.findViewById(R.id.tv_planname)).setText("晚饭后散步");
        edit.findViewById(R.id.tv_save).performClick();
        waitFor(edit::isFinishing);
        assertNotNull("the server keeps the new name", serverPlan("晚饭后散步"));
        // The local rename is polled rather than read once, since the repository may be written
        // after the activity starts finishing.
        waitFor(() -> "晚饭后散步".equals(TodoPlanRepository.getInstance().queryPlan(plan.getId()).getTitle()));

        // A second edit screen built from the same extras, which still hold the plan as first
        // stored, is used for deletion.
        Activity delete = Robolectric.buildActivity(PlanEditActivity.class, new Intent().putExtras(extras)).setup().get();
        delete.findViewById(R.id.right_button).performClick();
        // Delete asks for confirmation; the dialog's confirm button carries it out.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm).performClick();
        waitFor(delete::isFinishing);
        // The deleted plan still appears in the server's records, with delstate 0, and serverPlan
        // finds it by its new name.
        assertEquals(0, serverPlan("晚饭后散步").get("delstate").getAsInt());
        waitFor(() -> TodoPlanRepository.getInstance().queryPlan(plan.getId()).getDelstate() == 0);
    }

    /**
     * Check-in rules: signing a past day offers a make-up card (409) and signing with it
     * uses one card and signs the day; a future day is refused (532).
     */
    @Test
    public void pastDayIsSignedWithAMakeUpCardAndAFutureDayIsRefused() {
        DateTime today = DateTime.now().withTimeAtStartOfDay();
        DateTime yesterday = today.minusDays(1);
        DateTime tomorrow = today.plusDays(1);
        // Blocks on yesterday and tomorrow; today is left out, so each sign below targets a day
        // with exactly one occurrence.
        String days = yesterday.toString("yyyyMMdd") + "#" + tomorrow.toString("yyyyMMdd");
        PlanBasicData plan = plan("{\"title\":\"背单词\",\"shorttitle\":\"背单词\",\"planicon\":\"3\",\"todotype\":\"sp\",\"isforever\":0,"
                + "\"startdate\":" + yesterday.getMillis() + ",\"enddate\":" + (today.plusDays(2).getMillis() - 1)
                + ",\"addlist\":[{\"blockvalue\":\"" + days + "\",\"todotime\":\"0800\",\"bsrot\":1}]}");
        String token = UserPrefs.getDefaultInstance().getToken();
        // Two cards are granted before the screen loads so the first sign attempt can offer one.
        StartDriver.call(server, ApiCode.AddUserConfigure, token, "{\"type\":\"addchecknum\",\"config\":\"2\"}");
        Bundle extras = new Bundle();
        extras.putParcelable("plan_data", plan);
        PlanDetailActivity detail = Robolectric.buildActivity(PlanDetailActivity.class, new Intent().putExtras(extras)).setup().get();
        StartDriver.idle(500);
        PlanDetailPresenter presenter = new PlanDetailPresenter(detail);

        // Signing yesterday's occurrence directly through the presenter; a past day is expected to
        // bring up the make-up notice rather than sign at once.
        presenter.saveRepeatPlan(occurrences(plan.getId(), yesterday).get(0), yesterday, 1, false, detail);
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof PlanSignNoticeDialog);
        assertEquals("补签卡还剩2张", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_title)).getText().toString());
        // The left button is tapped through the driver's helper, which is how this dialog's button
        // is pressed here.
        StartDriver.tapWhereShown(ShadowDialog.getLatestDialog().findViewById(R.id.btn_left));
        String day = yesterday.toString("yyyyMMdd");
        waitFor(() -> serverState(plan.getId(), day) != null);
        // A make-up sign is recorded with finishstate 2, unlike the 1 of a same-day sign, and the
        // card count falls from 2 to 1.
        assertEquals(2, serverState(plan.getId(), day).get("finishstate").getAsInt());
        assertEquals("1", StartDriver.call(server, ApiCode.PlanSignGetNumbers, token, "{}")
                .getAsJsonObject("result").get("addchecknum").getAsString());

        presenter.saveRepeatPlan(occurrences(plan.getId(), tomorrow).get(0), tomorrow, 1, false, detail);
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof CommonIosDialog);
        assertEquals("未来日期不能打卡", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_title)).getText().toString());
        // The refused future day must leave no check-in on the server at all.
        assertEquals(null, serverState(plan.getId(), tomorrow.toString("yyyyMMdd")));
    }

    /** Error path: a day the plan already holds at that time is refused, and the refusal is shown. */
    @Test
    public void addingADayThePlanAlreadyHoldsShowsTheRefusal() {
        DateTime today = DateTime.now().withTimeAtStartOfDay();
        // A one-day plan with a block on today at 0800, so the add below repeats an existing day
        // and time.
        PlanBasicData plan = plan("{\"title\":\"冥想\",\"shorttitle\":\"冥想\",\"planicon\":\"3\",\"todotype\":\"sp\",\"isforever\":0,"
                + "\"startdate\":" + today.getMillis() + ",\"enddate\":" + (today.plusDays(1).getMillis() - 1)
                + ",\"addlist\":[{\"blockvalue\":\"" + today.toString("yyyyMMdd") + "\",\"todotime\":\"0800\",\"bsrot\":1}]}");
        Bundle extras = new Bundle();
        extras.putParcelable("plan_data", plan);
        PlanDetailActivity detail = Robolectric.buildActivity(PlanDetailActivity.class, new Intent().putExtras(extras)).setup().get();
        // Adding today at 0800 again is refused, and the refusal is shown in a CommonIosDialog
        // whose title and content are checked.
        new PlanDetailPresenter(detail).savePlan(plan, today.toString("yyyyMMdd"), "0800", detail);
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof CommonIosDialog);
        assertEquals("添加失败", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_title)).getText().toString());
        assertEquals("这一天已有该计划", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_content)).getText().toString());
    }

    /**
     * A day added to a weekly plan on a weekday it has no block for is listed once, at its own
     * time, in the day list home shows.
     */
    @Test
    public void dayAddedToAWeeklyPlanIsListedOnceAtHome() {
        DateTime today = DateTime.now().withTimeAtStartOfDay();
        // Joda numbers Monday as 1 and Sunday as 7, so (9 - day) % 7 gives the days up to the next
        // Tuesday, or 0 on a Tuesday: Wednesday (3) gives 6, Monday (1) gives 1, Sunday (7) gives
        // 2.
        DateTime tuesday = today.plusDays((9 - today.getDayOfWeek()) % 7);
        PlanBasicData plan = plan("{\"title\":\"跑步\",\"shorttitle\":\"跑步\",\"planicon\":\"3\",\"todotype\":\"w\",\"isforever\":1,"
                + "\"startdate\":" + today.getMillis() + ",\"addlist\":[{\"blockvalue\":\"1#3\",\"todotime\":\"0700\",\"bsrot\":1}]}");
        Bundle extras = new Bundle();
        extras.putParcelable("plan_data", plan);
        PlanDetailActivity detail = Robolectric.buildActivity(PlanDetailActivity.class, new Intent().putExtras(extras)).setup().get();
        String day = tuesday.toString("yyyyMMdd");
        new PlanDetailPresenter(detail).savePlan(plan, day, "0800", detail);
        // The added date is expected to be kept in the plan's week block string, which is what
        // this polls for.
        waitFor(() -> TodoPlanRepository.getInstance().queryPlan(plan.getId()).getPlanweekblock().contains(day));

        List<List<TodoUnitData>> shown = new ArrayList<>();
        // Every emitted list of units for Tuesday is collected; only the first emission is read
        // below.
        TimeSequenceDatabase.getSortManager().getTodoUnits(detail, tuesday.getMillis(), null).subscribe(shown::add);
        waitFor(() -> !shown.isEmpty());
        List<Long> times = new ArrayList<>();
        for (TodoUnitData unit : shown.get(0)) {
            // Units are matched to the plan by id, so other items listed that day are ignored.
            if (unit.getId() == plan.getId()) {
                times.add(unit.getTodotime());
            }
        }
        // Exactly one entry at Tuesday 08:00 is expected: the added day's own time, not the
        // block's 0700, and not listed twice.
        assertEquals(Arrays.asList(tuesday.withTime(8, 0, 0, 0).getMillis()), times);
    }
}
