/*
 * Runs the sync service end to end against a local PlannerServer. Each test starts the server and
 * points the app at it through AppConfig.serverOverride. It creates an account with the server's
 * SMS and Register calls and stores data for that account. Then it signs the session in and runs
 * SyncScheduleService. Completion is read from the preference whose key is the usercode plus
 * ScheduleSyncService.ALL_SUCC_SUFFIX, holding "1".
 */
package com.calvovo.smarttool.sync;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.calvovo.smarttool.AppConfig;
import com.calvovo.smarttool.api2.ApiCode;
import com.calvovo.smarttool.database.TodoPlanRepository;
import com.calvovo.smarttool.database.timesequence.TimeSequenceDatabase;
import com.calvovo.smarttool.prefs.UserPrefs;
import com.calvovo.smarttool.service.SyncScheduleService;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import server.PlannerServer;

/** After login the sync service pulls the account's history from the server into the DB. */
@RunWith(RobolectricTestRunner.class)
public class HistoryPullTest {
    private static final String MOBILE = "13700000088";
    /**
     * The third test stops this server and replaces it with a subclass.
     */
    private PlannerServer server;

    @Before
    public void start() throws Exception {
        server = new PlannerServer();
        AppConfig.serverOverride = server.start(0);
    }

    @After
    public void stop() {
        // Cleared after each test so later code does not reach a stopped server.
        AppConfig.serverOverride = null;
        server.stop();
    }

    /** A new account through the server's own operations: the SMS code it keeps, then Register. */
    static JsonObject signUp(PlannerServer server, String mobile) {
        Map<String, String> form = new HashMap<>();
        form.put("serCode", ApiCode.SendMessage.getNo());
        form.put("dataMsg", "{\"mobile\":\"" + mobile + "\"}");
        // SendMessage makes the server keep a code for the mobile, which smsCode reads back for
        // Register.
        server.call(form);
        form.put("serCode", ApiCode.Register.getNo());
        form.put("dataMsg", "{\"mobile\":\"" + mobile + "\",\"code\":\"" + server.smsCode(mobile) + "\",\"password\":\"secret1\"}");
        // The session, holding usercode and token, sits under data.result.result.
        return server.call(form).getAsJsonObject("data").getAsJsonObject("result").getAsJsonObject("result");
    }

    /** Signs the session in, as login does, and runs the sync service until done holds (20 s at most). */
    private static void sync(JsonObject session, BooleanSupplier done) throws InterruptedException {
        Context context = RuntimeEnvironment.getApplication();
        String usercode = session.get("usercode").getAsString();
        UserPrefs.getDefaultInstance().setToken(session.get("token").getAsString());
        UserPrefs.getDefaultInstance().setUsercode(usercode);
        // The user's database is opened before it is marked initialised, as login does.
        TimeSequenceDatabase.initDatabase(context, usercode);
        UserPrefs.getDefaultInstance().setDbInit(true);
        // This only requests the service start; Robolectric records the Intent, so the test checks
        // it and then creates and starts the service itself.
        TimeSequenceDatabase.startSyncService(context);
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(SyncScheduleService.class.getName(), started.getComponent().getClassName());
        Robolectric.buildService(SyncScheduleService.class, started).create().startCommand(0, 1);
        // Up to 400 rounds of 50 ms, idling the main looper each time. It returns quietly if done
        // never holds, and callers check the outcome afterwards.
        for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void syncPullsTheAccountsToDosIntoTheDatabase() throws Exception {
        JsonObject session = signUp(server, MOBILE);
        String usercode = session.get("usercode").getAsString();
        // Another phone of the account uploaded two to-dos.
        Map<String, String> form = new HashMap<>();
        form.put("serCode", ApiCode.AddTodoData.getNo());
        form.put("token", session.get("token").getAsString());
        for (String title : new String[]{"call mum", "pay rent"}) {
            form.put("dataMsg", "{\"title\":\"" + title + "\",\"todotype\":\"t\"}");
            server.call(form);
        }

        // The completion flag the sync service writes for this usercode.
        String done = usercode + ScheduleSyncService.ALL_SUCC_SUFFIX;
        sync(session, () -> "1".equals(UserPrefs.getDefaultInstance().getString(done)));
        assertEquals("1", UserPrefs.getDefaultInstance().getString(done));
        List<JsonObject> onServer = server.records(MOBILE, "todo");
        assertEquals(2, onServer.size());
        for (JsonObject todo : onServer) {
            assertNotNull(TodoPlanRepository.getInstance().getLocalTodo(todo.get("id").getAsLong()));
        }
    }

    @Test
    public void syncPullsEveryPageOfToDos() throws Exception {
        JsonObject session = signUp(server, MOBILE);
        Map<String, String> form = new HashMap<>();
        form.put("serCode", ApiCode.AddTodoData.getNo());
        form.put("token", session.get("token").getAsString());
        // The loop runs from 0 to 2 * PAGE_SIZE inclusive, so 2 * PAGE_SIZE + 1 to-dos are stored.
        // With a PAGE_SIZE of 20 that is 41, spread over three pages.
        for (int i = 0; i <= 2 * PlannerServer.PAGE_SIZE; i++) {
            form.put("dataMsg", "{\"title\":\"t" + i + "\",\"todotype\":\"t\"}");
            server.call(form);
        }
        String done = session.get("usercode").getAsString() + ScheduleSyncService.ALL_SUCC_SUFFIX;
        sync(session, () -> "1".equals(UserPrefs.getDefaultInstance().getString(done)));
        for (JsonObject todo : server.records(MOBILE, "todo")) {
            assertNotNull(TodoPlanRepository.getInstance().getLocalTodo(todo.get("id").getAsLong()));
        }
    }

    @Test
    public void resumedPlanExtraPagesKeepThePlanFilter() throws Exception {
        server.stop();
        List<String> extraPages = new ArrayList<>();
        server = new PlannerServer() {
            @Override
            public synchronized JsonObject call(Map<String, String> form) {
                JsonObject reply = super.call(form);
                // The extras total is rewritten to 3 rows over 3 pages, whatever the server
                // counted.
                if (ApiCode.QueryPlanExtraTotalScale.getNo().equals(form.get("serCode"))) {
                    // Three pages of extras, of which the second is cut off the first time.
                    reply.getAsJsonObject("data").getAsJsonObject("result").addProperty("rowcount", 3);
                    reply.getAsJsonObject("data").getAsJsonObject("result").addProperty("pagecount", 3);
                } else if (ApiCode.PullPlanExtraDatas.getNo().equals(form.get("serCode"))
                        && extraPages.add(form.get("dataMsg")) && extraPages.size() == 2) {
                    reply.addProperty("code", "500");
                }
                return reply;
            }
        };
        AppConfig.serverOverride = server.start(0);
        JsonObject session = signUp(server, MOBILE);
        Map<String, String> form = new HashMap<>();
        form.put("serCode", ApiCode.AddOrUpdatePlanData.getNo());
        form.put("token", session.get("token").getAsString());
        form.put("dataMsg", "{\"title\":\"run\",\"plantype\":\"d\",\"todotype\":\"d\",\"delstate\":1}");
        server.call(form);
        // The first run stops once the second extras page has been asked for.
        sync(session, () -> extraPages.size() >= 2);
        String done = session.get("usercode").getAsString() + ScheduleSyncService.ALL_SUCC_SUFFIX;
        // A second run over the same session continues until the completion flag is set.
        sync(session, () -> "1".equals(UserPrefs.getDefaultInstance().getString(done)));
        // More than two requests show that paging resumed after the cut-off page, and every
        // request, the resumed ones included, must carry "planids".
        assertTrue(extraPages.size() > 2);
        for (String page : extraPages) {
            assertTrue(page, page.contains("planids"));
        }
    }
}
