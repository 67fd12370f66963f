/*
 * Runs the to-do and plan repository against a real per-user database under Robolectric. Before
 * each test the database for "user1" is opened, and after each test it is closed again. Tests
 * write rows through the repository or small builders, then call the asynchronous toggle, agenda,
 * month and submit methods and read the results back. await collects each Observable's single
 * value by driving the main looper. The cases cover finish toggling and how it reaches parents,
 * subtasks and the upload queue, per-day sort orders, items replaced by link, separate databases
 * per user, agenda order, plan sign-in against a local server, special-item states and the month
 * grid.
 */
package com.calvovo.smarttool.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.calvovo.smarttool.StartDriver;
import com.calvovo.smarttool.api2.ApiCode;
import com.calvovo.smarttool.database.timesequence.TimeSequenceDatabase;
import com.calvovo.smarttool.model.MonthlyBean;
import com.calvovo.smarttool.model.PlanBasicData;
import com.calvovo.smarttool.model.SpecialTodoState;
import com.calvovo.smarttool.model.TodoData;
import com.calvovo.smarttool.model.TodoSortState;
import com.calvovo.smarttool.model.TodoSortStateJsonBean;
import com.calvovo.smarttool.model.UploadCacheModel;
import com.calvovo.smarttool.model.UserCheckResultNew;
import com.calvovo.smarttool.model.plan.TodoUnitData;
import com.calvovo.smarttool.prefs.UserPrefs;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.raizlabs.android.dbflow.config.FlowManager;

import org.joda.time.DateTime;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import rx.Observable;
import rx.functions.Action1;
import rx.Subscriber;

import server.PlannerServer;

/**
 * The local storage under schedules, to-dos and plans, through the per-user database that
 * login opens.
 */
@RunWith(RobolectricTestRunner.class)

public class TodoPlanRepositoryTest {
    /**
     * Fetched from the singleton only after initDatabase, so it works on the database that setup
     * just opened.
     */
    private TodoPlanRepository repository;

    @Before
    public void openUserDatabase() {
        UserPrefs.getInstance(RuntimeEnvironment.getApplication());
        // The database is named by usercode; eachUserHasADatabaseOfTheirOwn switches between
        // "user1" and "user2" by this name.
        TimeSequenceDatabase.initDatabase(RuntimeEnvironment.getApplication(), "user1");
        repository = TodoPlanRepository.getInstance();
    }

    @After
    public void close() {
        // Closes DBFlow so the next test's setup opens the database afresh.
        FlowManager.close();
    }

    /**
     * Subscribes, then polls up to 500 times, idling the main looper and sleeping 5 ms each round,
     * so it waits at most about 2.5 s. It asserts that exactly one value had arrived when polling
     * stopped and returns that value.
     */
    private static <T> T await(Observable<T> observable) {
        final List<T> values = new ArrayList<>();
        observable.subscribe(new Action1<T>() {
            @Override
            public void call(T value) {
                values.add(value);
            }
        });
        // Robolectric runs main-looper work only when the looper is idled, and the short sleep
        // gives work on other threads time to post its result.
        for (int i = 0; i < 500 && values.isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                // An interrupt becomes a test failure, because the helper declares no checked
                // exception.
                throw new AssertionError(e);
            }
        }
        assertEquals(1, values.size());
        return values.get(0);
    }

    /**
     * Saves a to-do timed 5 March 2024 at 9:00 whose localid is the id plus 1000 (id 11 gives
     * 1011). It returns what saveTodo returns, and callers toggle that object.
     */
    private TodoData storedTodo(long id, String type, long parent) {
        TodoData todo = new TodoData();
        todo.setId(id);
        todo.setLocalid(id + 1000);
        todo.setTodotype(type);
        todo.setParenttodoid(parent);
        todo.setTitle("todo " + id);
        todo.setTodotime(new DateTime(2024, 3, 5, 9, 0).getMillis());
        todo.setDelstate(1);
        return repository.saveTodo(todo);
    }

    @Test
    public void tickingATodoFinishesItAndQueuesItsUpload() {
        TodoData todo = storedTodo(11, "s", 0);

        // A plain "s" to-do toggled with no date, which should give the common result type.
        UserCheckResultNew result = await(repository.toggleFinishState(new TodoUnitData(todo), null, null));

        assertEquals(UserCheckResultNew.TYPE_COMMON, result.getType());
        TodoData stored = repository.getLocalTodo(11);
        assertEquals(1, stored.getFinishstate());
        assertTrue(stored.getFinishtime() > 0);
        List<UploadCacheModel> pending = repository.getPendingUploads();
        assertEquals(1, pending.size());
        // The upload entry is keyed by the localid, 11 + 1000 = "1011", not by the server id.
        assertEquals("1011", pending.get(0).getId());
        assertEquals(2, pending.get(0).getStatus());

        // Toggling the re-read copy reopens the to-do and clears its finish time to 0.
        await(repository.toggleFinishState(new TodoUnitData(stored), null, null));
        stored = repository.getLocalTodo(11);
        assertEquals(0, stored.getFinishstate());
        assertEquals(0, stored.getFinishtime());
        // The second toggle still leaves one unuploaded entry, not two.
        assertEquals(1, repository.getUnuploadedCount());
    }

    @Test
    public void theLastSubtaskFinishesItsParentAndReopeningOneReopensIt() {
        // One "p0" parent with two "p1" subtasks that point at it through parent id 20.
        TodoData parent = storedTodo(20, "p0", 0);
        TodoData first = storedTodo(21, "p1", 20);
        TodoData second = storedTodo(22, "p1", 20);

        // Finishing one of two subtasks reports a child change and leaves the parent open.
        UserCheckResultNew result = await(repository.toggleFinishState(new TodoUnitData(first), null, null));
        assertEquals(UserCheckResultNew.TYPE_CHILD_CHANGE, result.getType());
        assertEquals(0, repository.getLocalTodo(20).getFinishstate());

        // Finishing the last open subtask also finishes the parent.
        result = await(repository.toggleFinishState(new TodoUnitData(second), null, null));
        assertEquals(UserCheckResultNew.TYPE_PARENT_FINISH, result.getType());
        assertEquals(1, repository.getLocalTodo(20).getFinishstate());

        // The subtask is re-read so the toggle starts from its stored finished state; reopening it
        // reopens the parent.
        result = await(repository.toggleFinishState(new TodoUnitData(repository.getLocalTodo(21)), null, null));
        assertEquals(UserCheckResultNew.TYPE_PARENT_UNFINISH, result.getType());
        assertEquals(0, repository.getLocalTodo(20).getFinishstate());
    }

    @Test
    public void tickingAParentTakesItsSubtasksAlong() {
        TodoData parent = storedTodo(30, "p0", 0);
        storedTodo(31, "p1", 30);

        UserCheckResultNew result = await(repository.toggleFinishState(new TodoUnitData(parent), null, null));

        // Ticking the parent finishes its subtask, and the subtask stays in place (size 1).
        assertEquals(UserCheckResultNew.TYPE_PARENT_MYSELF_FINISH, result.getType());
        assertEquals(1, repository.getLocalTodo(31).getFinishstate());
        assertEquals(1, repository.getSubTodos(30).size());
    }

    @Test
    public void aDaysSortOrderIsKeptPerDay() {
        TodoSortState state = new TodoSortState();
        // Sort states are keyed by a yyyyMMdd day string; the next day has none and reads back
        // null.
        state.setSortday("20240305");
        state.setTabtype(TodoSortState.TABTYPE_T_FINISHEDTASK);
        state.setSortjson("[{\"id\":\"11\",\"config\":\"0\",\"type\":\"finished\"}]");
        repository.saveSortStates(Arrays.asList(state));

        assertEquals(state.getSortjson(), repository.getTodoSortState("20240305").getSortjson());
        assertNull(repository.getTodoSortState("20240306"));
    }

    /** Stored moves put each item at its own position, a two-digit one as well. */
    @Test
    public void storedMovesPutEachItemAtItsPosition() {
        // Twelve "s" items with ids 0 to 11. The stored moves refer to them by keys such as "s_11"
        // and give the target index as config.
        List<TodoUnitData> items = new ArrayList<>();
        for (int i = 0; i < 12; i++) {
            TodoUnitData item = new TodoUnitData();
            item.setTodotype("s");
            item.setId(i);
            items.add(item);
        }
        TodoSortStateJsonBean toTwo = new TodoSortStateJsonBean();
        toTwo.setKeyid("s_11");
        toTwo.setConfig("2");
        TodoSortStateJsonBean toTen = new TodoSortStateJsonBean();
        toTen.setKeyid("s_10");
        toTen.setConfig("10");
        // The moves are passed as toTen before toTwo. Item 11 ends at index 2 and item 10 at index
        // 10, so the config "10" is read as a whole number.
        List<TodoUnitData> sorted = PlanTodoUtils.sortTodoUnits(new ArrayList<>(Arrays.asList(toTen, toTwo)), items);
        assertEquals(11, sorted.get(2).getId());
        assertEquals(10, sorted.get(10).getId());
    }

    /**
     * Wraps submitTodoAndPlanChanges in an Observable so await can wait on the subscriber that the
     * repository is given. Each call passes one to-do, no plans, the link id, an empty string and
     * the subtype.
     */
    private void submit(final TodoData todo, final long linkId, final String subType) {
        await(Observable.create(new Observable.OnSubscribe<Object>() {
            @Override
            public void call(Subscriber<? super Object> subscriber) {
                repository.submitTodoAndPlanChanges(Arrays.asList(todo), null, linkId, "", subType, subscriber);
            }
        }));
    }

    /**
     * A to-do with no id, timed 1 May of the given year, so resubmits for the same link differ
     * only in time.
     */
    private TodoData linkedTodo(String subType, long linkId, int year) {
        TodoData todo = new TodoData();
        todo.setTodotype(subType);
        todo.setLinkid(linkId);
        todo.setTodotime(new DateTime(year, 5, 1, 0, 0).getMillis());
        todo.setDelstate(1);
        return todo;
    }

    @Test
    public void aMiniProgramsItemsReplaceThoseOfTheSameLink() {
        submit(linkedTodo("1", 7, 2024), 7, "1");
        submit(linkedTodo("1", 8, 2024), 8, "1");
        TodoData moved = linkedTodo("1", 7, 2025);
        // Resubmitting link 7 with a 2025 time must replace link 7's row and leave link 8's row
        // alone.
        submit(moved, 7, "1");

        // Sorted by linkid ascending, so index 0 is link 7 and index 1 is link 8.
        List<TodoData> todos = com.raizlabs.android.dbflow.sql.language.SQLite.select()
                .from(TodoData.class).orderBy(com.calvovo.smarttool.model.TodoData_Table.linkid, true).queryList();
        assertEquals(2, todos.size());
        assertEquals(moved.getTodotime(), todos.get(0).getTodotime());
        assertEquals(8, todos.get(1).getLinkid());
    }

    @Test
    public void eachUserHasADatabaseOfTheirOwn() {
        storedTodo(40, "s", 0);
        // After switching users, getInstance reads user2's database, where to-do 40 is absent;
        // switching back finds it again.
        TimeSequenceDatabase.initDatabase(RuntimeEnvironment.getApplication(), "user2");
        assertNull(TodoPlanRepository.getInstance().getLocalTodo(40));

        TimeSequenceDatabase.initDatabase(RuntimeEnvironment.getApplication(), "user1");
        assertNotNull(TodoPlanRepository.getInstance().getLocalTodo(40));
    }

    /**
     * Noon on 5 March 2024 in the default time zone, used as a moment inside that day.
     */
    private static final long MARCH_5_NOON = new DateTime(2024, 3, 5, 12, 0).getMillis();

    /**
     * Saves an item with subtype "s" and linkid equal to its id, timed at the given hour on a day
     * in March 2024, with the given finish state.
     */
    private TodoData schedule(long id, String type, int day, int hour, int finishState) {
        TodoData todo = new TodoData();
        todo.setId(id);
        todo.setLocalid(id + 1000);
        todo.setTodotype(type);
        todo.setTodosubtype("s");
        todo.setLinkid(id);
        todo.setTitle("schedule " + id);
        todo.setTodotime(new DateTime(2024, 3, day, hour, 0).getMillis());
        todo.setFinishstate(finishState);
        todo.setDelstate(1);
        return repository.saveTodo(todo);
    }

    private List<TodoUnitData> agenda(long day) {
        return await(TimeSequenceDatabase.getSortManager().getTodoUnits(RuntimeEnvironment.getApplication(), day, null));
    }

    private void dailyPlanAtSeven(long id) {
        repository.savePlanData(planAtSeven(id));
    }

    /**
     * A daily plan with no end date, starting 1 March 2024 at 7:00. Its single date block of type
     * "d" at "0700" starts at midnight on 1 March.
     */
    private static PlanBasicData planAtSeven(long id) {
        PlanBasicData plan = new PlanBasicData();
        plan.setId(id);
        plan.setTitle("run");
        plan.setPlantype("d");
        plan.setTodotype("d");
        plan.setDelstate(1);
        plan.setIsforever(1);
        long start = new DateTime(2024, 3, 1, 7, 0).getMillis();
        plan.setStartdate(start);
        plan.setTodotime(start);
        plan.setPlandateblock("{\"dateblocks\":[{\"id\":\"b1\",\"blocktype\":\"d\",\"todotime\":\"0700\",\"starttime\":"
                + new DateTime(2024, 3, 1, 0, 0).getMillis() + ",\"endtime\":0}]}");
        return plan;
    }

    @Test
    public void theDayAgendaListsOpenItemsByTimeThenFinishedOnesOfThatDayOnly() {
        // Item 1 is finished at 9:00, 2 is open at 10:00, 3 is open at 8:00, and 4 is on 6 March.
        // The expected order 3, 2, 1 puts open items by time, then finished ones, and leaves 4
        // out.
        schedule(1, "s", 5, 9, 1);
        schedule(2, "s", 5, 10, 0);
        schedule(3, "s", 5, 8, 0);
        schedule(4, "s", 6, 8, 0);

        List<TodoUnitData> units = agenda(MARCH_5_NOON);

        assertEquals(3, units.size());
        assertEquals(3, units.get(0).getId());
        assertEquals(2, units.get(1).getId());
        assertEquals(1, units.get(2).getId());
    }

    @Test
    public void signingAPlanDayShowsThatOccurrenceFinishedAndNoOther() throws Exception {
        // A local server with a signed-in account. The plan is sent with id 0, and the copy the
        // server returns, carrying its id, is saved locally.
        PlannerServer server = StartDriver.server();
        try {
            StartDriver.account(server, "13800005555", "secret1");
            StartDriver.session(server, "13800005555", "secret1");
            Gson gson = new Gson();
            JsonObject sent = StartDriver.call(server, ApiCode.AddOrUpdatePlanData, UserPrefs.getDefaultInstance().getToken(),
                    gson.toJson(planAtSeven(0)));
            PlanBasicData plan = gson.fromJson(sent.getAsJsonObject("result").getAsJsonArray("planlist").get(0), PlanBasicData.class);
            repository.savePlanData(plan);
            // The plan repeats daily with no end, so today has an occurrence; noon today picks it.
            DateTime today = DateTime.now().withTimeAtStartOfDay();
            long noon = today.getMillis() + 12 * 3600_000L;
            TodoUnitData occurrence = agenda(noon).get(0);
            assertEquals(plan.getId(), occurrence.getId());
            assertEquals(0, occurrence.getFinishstate());

            // Signing with a date marks only that day's occurrence; the result counts one check
            // under the yyyy-MM-dd key.
            UserCheckResultNew result = await(repository.toggleFinishState(occurrence, new DateTime(noon), null));

            assertEquals(UserCheckResultNew.TYPE_PLAN_SIGN, result.getType());
            assertEquals(1, result.getDatas().get(today.toString("yyyy-MM-dd")).getCheckSize());
            assertEquals(1, agenda(noon).get(0).getFinishstate());
            // Tomorrow's occurrence stays open.
            assertEquals(0, agenda(noon + 86_400_000L).get(0).getFinishstate());
            assertEquals(1, server.records("13800005555", "planstate").get(0).get("finishstate").getAsInt());

            // Toggling the same day again reopens it both locally and in the server's planstate
            // record.
            await(repository.toggleFinishState(agenda(noon).get(0), new DateTime(noon), null));
            assertEquals(0, agenda(noon).get(0).getFinishstate());
            assertEquals(0, server.records("13800005555", "planstate").get(0).get("finishstate").getAsInt());
        } finally {
            server.stop();
        }
    }

    @Test
    public void aSpecialItemTakesTheFinishStateStoredForItsDayAndLink() {
        // Two type "1" items on 5 March at 9:00 and 10:00. The stored state for day 20240305 and
        // link "60" marks item 60 finished, so it sorts after the open item 61 despite its earlier
        // time.
        schedule(60, "1", 5, 9, 0);
        schedule(61, "1", 5, 10, 0);
        SpecialTodoState state = new SpecialTodoState();
        state.setType(1);
        state.setFinishday("20240305");
        state.setLinkid("60");
        state.setFinishstate(1);
        repository.saveSpecialState(state);

        List<TodoUnitData> units = agenda(MARCH_5_NOON);

        assertEquals(61, units.get(0).getId());
        assertEquals(0, units.get(0).getFinishstate());
        assertEquals(60, units.get(1).getId());
        assertEquals(1, units.get(1).getFinishstate());
    }

    @Test
    public void theMonthGridHoldsEachDaysItemsUnderTheCalendarsDayKey() {
        // Item 70 on 5 March plus the daily plan 71 from 1 March. On 5 March the grid holds both,
        // 31 March holds only the plan, and there is no "2024-04-01" key.
        schedule(70, "s", 5, 9, 0);
        dailyPlanAtSeven(71);

        MonthlyBean month = await(repository.queryMonthly(MARCH_5_NOON));

        assertEquals(2, month.getTodoMap().get("2024-03-05").getTodo().size());
        assertEquals(1, month.getTodoMap().get("2024-03-31").getTodo().size());
        assertNull(month.getTodoMap().get("2024-04-01"));
        // loadMonthlyPlans holds only the plan occurrence on 5 March.
        MonthlyBean plans = await(repository.loadMonthlyPlans(MARCH_5_NOON));
        assertEquals(1, plans.getTodoMap().get("2024-03-05").getTodo().size());
    }
}
