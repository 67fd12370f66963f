/*
 * Checks the upload path for to-dos that exist only on the phone, against a PlannerServer started
 * for each test and reached through AppConfig.serverOverride. The setup signs an account up,
 * stores its token and usercode in UserPrefs, opens the time-sequence database under that usercode
 * and marks it initialised. One test runs AddTodoDataService by hand with the intent the app
 * queued, then waits until the server holds the record and the local row carries the server's id.
 * The other test starts two syncPendingUploads runs back to back and checks that no record reaches
 * the server twice.
 */
package com.calvovo.smarttool.sync;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;

import com.calvovo.library.net.error.NetErrors;
import com.calvovo.library.net.subscriber.ApiSubscriber;
import com.calvovo.smarttool.AppConfig;
import com.calvovo.smarttool.StartDriver;
import com.calvovo.smarttool.database.PlanTodoUtils;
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

import java.util.List;

import server.PlannerServer;

/** A to-do saved on the phone is uploaded by AddTodoDataService and takes the server's id. */
@RunWith(RobolectricTestRunner.class)
public class PendingUploadTest {
    /**
     * Account number used for sign-up; the server's records are also looked up by it.
     */
    private static final String MOBILE = "13700000087";
    private PlannerServer server;

    @Before
    public void logIn() throws Exception {
        server = new PlannerServer();
        // start(0) lets the server pick a free port, and its return becomes the app's server
        // address; stop() sets the override back to null before stopping the server.
        AppConfig.serverOverride = server.start(0);
        JsonObject session = HistoryPullTest.signUp(server, MOBILE);
        Context context = RuntimeEnvironment.getApplication();
        UserPrefs.getDefaultInstance().setToken(session.get("token").getAsString());
        UserPrefs.getDefaultInstance().setUsercode(session.get("usercode").getAsString());
        // The database is opened under the new usercode only after the session is stored, and
        // setDbInit(true) then marks it ready, the same state a password login leaves behind.
        TimeSequenceDatabase.initDatabase(context, session.get("usercode").getAsString());
        UserPrefs.getDefaultInstance().setDbInit(true);
    }

    @After
    public void stop() {
        AppConfig.serverOverride = null;
        server.stop();
    }

    @Test
    public void savedToDoIsUploadedAndTakesTheServersId() {
        TodoData todo = new TodoData();
        // A new item carries one fresh local id as id and localid, as the add screens give it.
        long local = com.calvovo.smarttool.database.PlanTodoUtils.newLocalId();
        todo.setId(local);
        todo.setLocalid(local);
        todo.setTitle("buy milk");
        todo.setTodotype("t");
        TodoPlanRepository.getInstance().saveTodo(todo);
        TimeSequenceDatabase.startAddTodoService(RuntimeEnvironment.getApplication());
        // Under Robolectric, starting the service only records the start, so the recorded intent
        // is taken back and the service is built and run on this thread with it.
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        Robolectric.buildIntentService(AddTodoDataService.class, started).create().handleIntent();

        // The queue empties before the server's copy replaces the local row: wait for both.
        StartDriver.waitFor(() -> !server.records(MOBILE, "todo").isEmpty()
                && TodoPlanRepository.getInstance().getTodoByLocalId(local).getId() != local);
        List<JsonObject> onServer = server.records(MOBILE, "todo");
        assertEquals(1, onServer.size());
        assertEquals("buy milk", onServer.get(0).get("title").getAsString());
        // A pending count of zero shows the uploaded row was marked as sent rather than left for
        // another run.
        assertEquals(0, TodoPlanRepository.getInstance().getUnuploadedCount());
        // The local row is now found under the id the server returned, so the local id was
        // replaced by the server's.
        assertEquals("buy milk", TodoPlanRepository.getInstance().getLocalTodo(onServer.get(0).get("id").getAsLong()).getTitle());
    }

    /** Two runs started close together (a second save's service start, home's 同步) send each record once. */
    @Test
    public void overlappingRunsSendEachRecordOnce() {
        TodoPlanRepository repository = TodoPlanRepository.getInstance();
        for (String title : new String[] {"buy milk", "buy bread"}) {
            TodoData todo = new TodoData();
            todo.setId(PlanTodoUtils.newLocalId());
            todo.setLocalid(todo.getId());
            todo.setTitle(title);
            todo.setTodotype("t");
            repository.saveTodo(todo);
        }
        // A one-slot array lets the anonymous subscriber count finished runs; onNext counts a run
        // and onError does nothing, so a failing run is never counted.
        final int[] runsDone = {0};
        ApiSubscriber<Integer> done = new ApiSubscriber<Integer>() {
            @Override
            public void onNext(Integer sent) {
                runsDone[0]++;
            }

            @Override
            public void onError(NetErrors.ApiException e) {
            }
        };
        // Both runs start before either is waited on, so they overlap over the same two pending
        // rows.
        repository.syncPendingUploads(done);
        repository.syncPendingUploads(done);
        StartDriver.waitFor(() -> runsDone[0] == 2);
        // Two saved items must give exactly two server records; a row sent by both runs would
        // raise the count to three or four.
        assertEquals(2, server.records(MOBILE, "todo").size());
    }
}
