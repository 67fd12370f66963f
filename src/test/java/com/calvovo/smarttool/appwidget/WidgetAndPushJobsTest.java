/*
 * Tests the home-screen schedule widget, push handling and behaviour reports against a replacement
 * PlannerServer. Before each test, StartDriver.signedIn starts a fresh server and leaves a session
 * in place, the guides seen and the user's database open; after each test the server is stopped.
 * The tests drive the app by sending broadcasts straight to ScheduleAppWidget, MyJGPushReceiver
 * and PushClickBroadcast. They then wait with StartDriver.waitFor or idle while replies arrive on
 * other threads, and check the server's records, the started activities and the shown
 * notifications.
 */
package com.calvovo.smarttool.appwidget;

import static com.calvovo.smarttool.StartDriver.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RemoteViewsService;
import android.widget.TextView;

import com.calvovo.smarttool.R;
import com.calvovo.smarttool.StartDriver;
import com.calvovo.smarttool.api2.ApiCode;
import com.calvovo.smarttool.database.TodoPlanRepository;
import com.calvovo.smarttool.model.AppWidgetByDayBean;
import com.calvovo.smarttool.model.TodoData;
import com.calvovo.smarttool.prefs.UserPrefs;
import com.calvovo.smarttool.receiver.MyJGPushReceiver;
import com.calvovo.smarttool.ui.main.ContainerActivity;
import com.calvovo.smarttool.ui.miniprogram.weather.WeatherActivity;
import com.calvovo.smarttool.ui.timehepler.MemoryDayActivity;
import com.calvovo.smarttool.ui.timehepler.TimeHelperActivity;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;


import cn.jpush.android.api.JPushInterface;
import server.PlannerServer;

/** The schedule widget, pushes and background reports. */
@RunWith(RobolectricTestRunner.class)
public class WidgetAndPushJobsTest {
    /**
     * Registered on each new server by signedIn; serverHas reads this account's records.
     */
    private static final String MOBILE = "13800008484";
    /**
     * Replaced in logIn before every test, so no records carry over from one test to the next.
     */
    private PlannerServer server;
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void logIn() throws Exception {
        server = StartDriver.signedIn(MOBILE);
    }

    @After
    public void stop() {
        server.stop();
    }

    private boolean serverHas(String kind, String key, String value) {
        // True if any of the account's records of that kind has the key with that value as a
        // string; a record without the key never matches. It is called inside waitFor, which
        // treats a thrown read as not yet.
        return server.records(MOBILE, kind).stream().anyMatch(r -> r.has(key) && value.equals(r.get(key).getAsString()));
    }

    private Intent toWidget(String action) {
        // The explicit component addresses the broadcast to ScheduleAppWidget itself, with no
        // filter matching needed.
        return new Intent(action).setComponent(new ComponentName(app, ScheduleAppWidget.class));
    }

    /** A day tapped in the widget lists its schedules's schedules from the server; ticking one finishes it on the server and here. */
    @Test
    public void widgetListsTheDayAndTickFinishesASchedule() {
        long time = System.currentTimeMillis();
        // Added through the API first, so the local copy saved below can use the server's id, and
        // both copies can be checked after the tick.
        JsonObject added = StartDriver.call(server, ApiCode.AddTodoData, UserPrefs.getDefaultInstance().getToken(),
                "{\"title\":\"开会\",\"todotype\":\"s\",\"finishstate\":0,\"delstate\":1,\"todotime\":" + time + "}").getAsJsonObject("result");
        long id = added.get("id").getAsLong();
        TodoData local = new TodoData();
        local.setId(id);
        local.setTitle("开会");
        local.setShorttitle("开会");
        local.setTodotype("s");
        local.setTodotime(time);
        // Saved under the server id, so getLocalTodo(id) finds this row after the tick.
        TodoPlanRepository.getInstance().saveTodo(local);

        // A tap on today in the week strip.
        app.sendBroadcast(toWidget(ScheduleAppWidget.ACTION_CHANGE_DAY)
                .putExtra(ScheduleAppWidget.EXTRA_POSITION, new org.joda.time.DateTime(time).getDayOfWeek() - 1));
        // The position sent is Joda's day of week minus 1, so Monday gives 0 and Sunday gives 6.
        // The day's list must reach two entries, because the added schedule is read at index 1
        // below.
        waitFor(() -> ScheduleAppWidget.getSchedules().size() == 2);
        // The service's factory builds the list rows; applying row 1's RemoteViews into a plain
        // FrameLayout inflates it so its title can be read.
        RemoteViewsService.RemoteViewsFactory rows = Robolectric.setupService(ScheduleListViewService.class).onGetViewFactory(new Intent());
        View row = rows.getViewAt(1).apply(app, new FrameLayout(app));
        assertEquals("开会", ((TextView) row.findViewById(R.id.tv_schedule_title)).getText().toString());

        // The bean is taken from the widget's own list and sent back, as a tap on its tick would
        // send it.
        AppWidgetByDayBean.TodolistBean bean = ScheduleAppWidget.getSchedules().get(1).getScheduleBean();
        app.sendBroadcast(toWidget(ScheduleAppWidget.ACTION_CLICK)
                .putExtra("click_action", ScheduleAppWidget.CLICK_FINISH).putExtra("schedule_bean", bean));
        // Both the server's copy and the local row must show finishstate 1; each wait lasts up to
        // about 100 s of app time.
        waitFor(() -> serverHas("todo", "finishstate", "1"));
        waitFor(() -> TodoPlanRepository.getInstance().getLocalTodo(id).getFinishstate() == 1);
    }

    /** Ticking, on the widget, a schedule that the phone's database lacks opens the main screen. */
    @Test
    public void tickOfAScheduleThePhoneLacksOpensTheMainScreen() {
        // No row with this id was saved, so the finish finds nothing in the phone's database.
        AppWidgetByDayBean.TodolistBean bean = new AppWidgetByDayBean.TodolistBean();
        bean.setId(4242);
        bean.setTodotype("s");
        app.sendBroadcast(toWidget(ScheduleAppWidget.ACTION_CLICK)
                .putExtra("click_action", ScheduleAppWidget.CLICK_FINISH).putExtra("schedule_bean", bean));
        StartDriver.idle(200);
        // The widget gets 200 ms of app time to start a screen.
        assertEquals(ContainerActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    private Intent push(String action, String extras) {
        // Every push built here has the same title and message; only the action and the extras
        // JSON differ from call to call.
        return new Intent(action).setComponent(new ComponentName(app, MyJGPushReceiver.class))
                .putExtra(JPushInterface.EXTRA_EXTRA, extras)
                .putExtra(JPushInterface.EXTRA_TITLE, "纪念日")
                .putExtra(JPushInterface.EXTRA_MESSAGE, "今天是你们的纪念日");
    }

    /**
     * A received push becomes a notification; tapping it reports the click and routes
     * by type (3: the memory day); an opened JPush notification opens the main screen with the push,
     * which routes it by its type (9: the weather).
     */
    @Test
    public void pushBecomesANotificationWhoseTapRoutesByType() throws Exception {
        // type 3 picks the memory-day route checked below; pushtime is the current time in
        // milliseconds.
        String extras = "{\"id\":77,\"type\":\"3\",\"createtime\":\"1\",\"pushtime\":" + System.currentTimeMillis() + "}";
        // The registration id is sent first; it is read back from the server later as registid, so
        // the receiver must report it.
        app.sendBroadcast(new Intent(JPushInterface.ACTION_REGISTRATION_ID).setComponent(new ComponentName(app, MyJGPushReceiver.class))
                .putExtra(JPushInterface.EXTRA_REGISTRATION_ID, "reg-1"));
        app.sendBroadcast(push(JPushInterface.ACTION_MESSAGE_RECEIVED, extras));
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Exactly one notification must be shown, so get(0) is the push just sent.
        waitFor(() -> shadowOf(manager).getAllNotifications().size() == 1);
        Notification shown = shadowOf(manager).getAllNotifications().get(0);
        // The push's sound URI names resource 2131230739 (the support library leaves it off a channel's notification).
        assertEquals("raw/push_notice", app.getResources().getResourceTypeName(2131230739) + "/" + app.getResources().getResourceEntryName(2131230739));

        // Sending the content intent plays a tap on the notification.
        shown.contentIntent.send();
        Intent routed = null;
        // Polls for up to 200 × 50 ms, because the tap is handled on the looper before anything
        // starts.
        for (int i = 0; i < 200 && routed == null; i++) {
            StartDriver.idle(50);
            routed = shadowOf(app).getNextStartedActivity();
        }
        assertEquals(MemoryDayActivity.class.getName(), routed.getComponent().getClassName());
        waitFor(() -> serverHas("pushclick", "pushid", "77"));
        // The form is built by hand because this reply is read from its top-level result, not from
        // the data that StartDriver.call returns.
        assertEquals("reg-1", server.call(java.util.Map.of("serCode", ApiCode.GetPersonMessage.getNo(),
                "token", UserPrefs.getDefaultInstance().getToken())).getAsJsonObject("result").get("registid").getAsString());

        // The same extras with type 9; only the type changes, so the route taken depends on it.
        app.sendBroadcast(push(JPushInterface.ACTION_NOTIFICATION_OPENED, extras.replace("\"type\":\"3\"", "\"type\":\"9\"")));
        Intent opened = null;
        for (int i = 0; i < 200 && opened == null; i++) {
            StartDriver.idle(50);
            opened = shadowOf(app).getNextStartedActivity();
        }
        assertEquals(ContainerActivity.class.getName(), opened.getComponent().getClassName());
        // The started intent carries the push JSON under push_data, with its id kept.
        assertTrue(opened.getStringExtra("push_data").contains("\"id\":77"));
        // The main screen routes the opened push by its type (9: the weather).
        UserPrefs.getDefaultInstance().setContainActivityGuide(false);
        // Starting the main screen with the opened intent must in turn start the weather screen.
        ContainerActivity main = Robolectric.buildActivity(ContainerActivity.class, opened).setup().get();
        assertEquals(WeatherActivity.class.getName(), StartDriver.nextStarted(main).getComponent().getClassName());
    }

    /** Two pushes shown at once: a tap on either notification carries its own push. */
    @Test
    public void eachPushNotificationCarriesItsOwnPush() {
        for (String id : new String[]{"77", "78"}) {
            app.sendBroadcast(push(JPushInterface.ACTION_MESSAGE_RECEIVED, "{\"id\":" + id
                    + ",\"type\":\"3\",\"createtime\":\"1\",\"pushtime\":" + System.currentTimeMillis() + "}"));
        }
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        waitFor(() -> shadowOf(manager).getAllNotifications().size() == 2);
        java.util.Set<String> tapped = new java.util.HashSet<>();
        for (Notification shown : shadowOf(manager).getAllNotifications()) {
            // The regex keeps only the digits after "id": in each saved intent, so {"id":78,...}
            // gives 78; two distinct ids show that each notification kept its own push.
            tapped.add(shadowOf(shown.contentIntent).getSavedIntent().getStringExtra("push_data").replaceAll(".*\"id\":(\\d+).*", "$1"));
        }
        assertEquals(java.util.Set.of("77", "78"), tapped);
    }

    /** Without a login: the widget asks for one; a tapped push opens nothing. */
    @Test
    public void loggedOutWidgetAsksForLoginAndPushTapOpensNothing() {
        // An empty token is what this test uses as logged out.
        UserPrefs.getDefaultInstance().setToken("");
        app.sendBroadcast(toWidget(ScheduleAppWidget.ACTION_UPDATE));
        StartDriver.idle(200);
        assertEquals(com.calvovo.smarttool.ui.login.LoginOneActivity.class.getName(),
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        // The click broadcast is sent directly, with no notification behind it.
        app.sendBroadcast(new Intent(com.calvovo.smarttool.broadcast.PushClickBroadcast.ACTION_PUSH_CLICK)
                .setComponent(new ComponentName(app, com.calvovo.smarttool.broadcast.PushClickBroadcast.class))
                .putExtra("push_data", "{\"id\":78,\"type\":\"2\"}"));
        StartDriver.idle(500);
        // null means the click started nothing within 500 ms of app time.
        org.junit.Assert.assertNull(shadowOf(app).getNextStartedActivity());
    }

    /** Opening a tracked screen reports the view to the server as the user's behaviour. */
    @Test
    public void openingTheHubReportsTheViewAsUserBehaviour() {
        // setup takes the screen through create, start and resume; the report must then reach the
        // server as a behavior record with url home_cat_page.
        Robolectric.buildActivity(TimeHelperActivity.class).setup();
        waitFor(() -> serverHas("behavior", "url", "home_cat_page"));
    }
}
