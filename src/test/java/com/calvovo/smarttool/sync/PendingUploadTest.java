package com.calvovo.smarttool.sync;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.calvovo.smarttool.AppConfig;
import com.calvovo.smarttool.api2.ApiCode;
import com.calvovo.smarttool.database.TodoPlanRepository;
import com.calvovo.smarttool.database.timesequence.TimeSequenceDatabase;
import com.calvovo.smarttool.model.TodoData;
import com.calvovo.smarttool.prefs.UserPrefs;
import com.calvovo.smarttool.ui.schedule.handwrite.AddTodoDataService;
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

/** Job 87: a to-do saved on the phone is uploaded by AddTodoDataService and takes the server's id. */
@RunWith(RobolectricTestRunner.class)
public class PendingUploadTest {
    private static final String MOBILE = "13700000087";
    private PlannerServer server;

    @Before
    public void logIn() throws Exception {
        server = new PlannerServer();
        AppConfig.serverOverride = server.start(0);
        JsonObject session = signUp(server, MOBILE);
        Context context = RuntimeEnvironment.getApplication();
        UserPrefs.getDefaultInstance().setToken(session.get("token").getAsString());
        UserPrefs.getDefaultInstance().setUsercode(session.get("usercode").getAsString());
        TimeSequenceDatabase.initDatabase(context, session.get("usercode").getAsString());
        UserPrefs.getDefaultInstance().setDbInit(true);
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
    public void savedToDoIsUploadedAndTakesTheServersId() throws Exception {
        TodoData todo = new TodoData();
        todo.setTitle("buy milk");
        todo.setTodotype("t");
        TodoPlanRepository.getInstance().saveTodo(todo);
        TimeSequenceDatabase.startAddTodoService(RuntimeEnvironment.getApplication());
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        Robolectric.buildIntentService(AddTodoDataService.class, started).create().handleIntent();

        for (int i = 0; i < 200 && TodoPlanRepository.getInstance().getUnuploadedCount() > 0; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        List<JsonObject> onServer = server.records(MOBILE, "todo");
        assertEquals(1, onServer.size());
        assertEquals("buy milk", onServer.get(0).get("title").getAsString());
        assertEquals(0, TodoPlanRepository.getInstance().getUnuploadedCount());
        assertEquals("buy milk", TodoPlanRepository.getInstance().getLocalTodo(onServer.get(0).get("id").getAsLong()).getTitle());
    }
}
