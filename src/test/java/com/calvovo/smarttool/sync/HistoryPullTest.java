package com.calvovo.smarttool.sync;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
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

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import server.PlannerServer;

/** After login the sync service pulls the account's history from the server into the DB. */
@RunWith(RobolectricTestRunner.class)
public class HistoryPullTest {
    private static final String MOBILE = "13700000088";
    private PlannerServer server;

    @Before
    public void start() throws Exception {
        server = new PlannerServer();
        AppConfig.serverOverride = server.start(0);
    }

    @After
    public void stop() {
        AppConfig.serverOverride = null;
        server.stop();
    }

    /** A new account through the server's own operations: the SMS code it keeps, then Register. */
    static JsonObject signUp(PlannerServer server, String mobile) {
        Map<String, String> form = new HashMap<>();
        form.put("serCode", ApiCode.SendMessage.getNo());
        form.put("dataMsg", "{\"mobile\":\"" + mobile + "\"}");
        server.call(form);
        form.put("serCode", ApiCode.Register.getNo());
        form.put("dataMsg", "{\"mobile\":\"" + mobile + "\",\"code\":\"" + server.smsCode(mobile) + "\",\"password\":\"secret1\"}");
        return server.call(form).getAsJsonObject("data").getAsJsonObject("result").getAsJsonObject("result");
    }

    @Test
    public void syncPullsTheAccountsToDosIntoTheDatabase() throws Exception {
        JsonObject session = signUp(server, MOBILE);
        String usercode = session.get("usercode").getAsString();
        Context context = RuntimeEnvironment.getApplication();
        // Another phone of the account uploaded two to-dos.
        Map<String, String> form = new HashMap<>();
        form.put("serCode", ApiCode.AddTodoData.getNo());
        form.put("token", session.get("token").getAsString());
        for (String title : new String[]{"call mum", "pay rent"}) {
            form.put("dataMsg", "{\"title\":\"" + title + "\",\"todotype\":\"t\"}");
            server.call(form);
        }

        UserPrefs.getDefaultInstance().setToken(session.get("token").getAsString());

        UserPrefs.getDefaultInstance().setUsercode(usercode);
        TimeSequenceDatabase.initDatabase(context, usercode);
        UserPrefs.getDefaultInstance().setDbInit(true);
        TimeSequenceDatabase.startSyncService(context);
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(SyncScheduleService.class.getName(), started.getComponent().getClassName());
        Robolectric.buildService(SyncScheduleService.class, started).create().startCommand(0, 1);

        String done = usercode + ScheduleSyncService.ALL_SUCC_SUFFIX;
        for (int i = 0; i < 400 && !"1".equals(UserPrefs.getDefaultInstance().getString(done)); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("1", UserPrefs.getDefaultInstance().getString(done));
        List<JsonObject> onServer = server.records(MOBILE, "todo");
        assertEquals(2, onServer.size());
        for (JsonObject todo : onServer) {
            assertNotNull(TodoPlanRepository.getInstance().getLocalTodo(todo.get("id").getAsLong()));
        }
    }
}
