package com.calvovo.smarttool;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;

import com.calvovo.library.net.error.NetErrors;
import com.calvovo.library.net.subscriber.ApiSubscriber;
import com.calvovo.smarttool.R;
import com.calvovo.smarttool.api2.ApiCode;
import com.calvovo.smarttool.database.PlanTodoUtils;
import com.calvovo.smarttool.database.TodoPlanRepository;
import com.calvovo.smarttool.database.timesequence.TimeSequenceDatabase;
import com.calvovo.smarttool.model.TodoData;
import com.calvovo.smarttool.prefs.UserPrefs;
import com.google.gson.JsonObject;

import org.joda.time.DateTimeZone;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.HashMap;
import java.util.Map;
import java.util.TimeZone;
import java.util.function.BooleanSupplier;

import server.PlannerServer;

/** Test helper: the replacement server, and waiting for what the app starts on its own threads. */
public final class StartDriver {
    private StartDriver() {
    }

    /** Starts a replacement server and points the app's server hosts at it. */
    public static PlannerServer server() throws Exception {
        PlannerServer server = new PlannerServer();
        AppConfig.serverOverride = server.start(0);
        return server;
    }

    /** Makes an account on the server, as a phone that received the SMS code would. */
    public static void account(PlannerServer server, String mobile, String password) {
        server.call(form(ApiCode.SendMessage, "{\"mobile\":\"" + mobile + "\"}"));
        server.call(form(ApiCode.Register, "{\"mobile\":\"" + mobile + "\",\"code\":\""
                + server.smsCode(mobile) + "\",\"password\":\"" + password + "\"}"));
    }

    /**
     * A user signed in on a new replacement server, as the app leaves it after a login: a session
     * in the prefs, the guides seen and the user's database open; that server.
     */
    public static PlannerServer signedIn(String mobile) throws Exception {
        PlannerServer server = server();
        account(server, mobile, "secret1");
        UserPrefs prefs = UserPrefs.getDefaultInstance();
        prefs.setFirstInNew(false);
        prefs.setContainActivityGuide(false);
        session(server, mobile, "secret1");
        TimeSequenceDatabase.initDatabase(RuntimeEnvironment.getApplication(), prefs.getUsercode());
        prefs.setDbInit(true);
        return server;
    }

    /** Logs in on the server and stores the session in the app's prefs, as a login would. */
    public static void session(PlannerServer server, String mobile, String password) {
        JsonObject login = call(server, ApiCode.UserLogin, null, "{\"mobile\":\"" + mobile
                + "\",\"password\":\"" + password + "\",\"type\":\"1\"}").getAsJsonObject("result").getAsJsonObject("result");
        UserPrefs.getDefaultInstance().setToken(login.get("token").getAsString());
        UserPrefs.getDefaultInstance().setUsercode(login.get("uniquekey").getAsString());
    }

    /** The data of the server's answer to one operation. */
    public static JsonObject call(PlannerServer server, ApiCode code, String token, String dataMsg) {
        Map<String, String> form = form(code, dataMsg);
        if (token != null) {
            form.put("token", token);
        }
        return server.call(form).getAsJsonObject("data");
    }

    private static Map<String, String> form(ApiCode code, String dataMsg) {
        Map<String, String> form = new HashMap<>();
        form.put("serCode", code.getNo());
        if (dataMsg != null) {
            form.put("dataMsg", dataMsg);
        }
        return form;
    }

    /** Runs the main looper, letting network replies (on other threads) arrive, for about millis. */
    public static void idle(long millis) {
        for (long waited = 0; waited < millis; waited += 50) {
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
    }

    /**
     * Taps the view as a finger would: at its centre, through the root of its window (a dialog or
     * popup too), so a view of 0 size or covered by another gets no click; then runs the looper.
     */
    public static void tapWhereShown(View target) {
        View root = target.getRootView();
        float[] at = centreInWindow(target);
        long now = SystemClock.uptimeMillis();
        root.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, at[0], at[1], 0));
        root.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, at[0], at[1], 0));
        idle(300);
    }

    /** Runs the frames a device draws for a second while the view (a pager, a drawer) scrolls into place. */
    public static void drawFrames(View view) {
        for (int frame = 0; frame < 20; frame++) {
            view.computeScroll();
            idle(50);
        }
    }

    /** Holds a finger on the view's centre for a second, through the root of its window, and lifts it there. */
    public static void longPressWhereShown(View target) {
        float[] at = centreInWindow(target);
        moveAndLift(target.getRootView(), longPress(target.getRootView(), at[0], at[1]), at[0], at[1], at[0], at[1], 10);
    }

    /** The view's centre in its window's coordinates, where a finger on it lands. */
    public static float[] centreInWindow(View target) {
        int[] at = new int[2];
        target.getLocationInWindow(at);
        return new float[]{at[0] + target.getWidth() / 2f, at[1] + target.getHeight() / 2f};
    }

    /**
     * Drags the list's row at position onto the bin that comes up beside it, as a finger does: a long
     * press, a move until the dragged copy's point 70% across and down reaches the bin's far corner,
     * a release; then runs the looper.
     */
    public static void dragToBin(RecyclerView list, int position) {
        View row = laidOutRow(list, position);
        View root = list.getRootView();
        int[] at = new int[2];
        row.getLocationInWindow(at);
        float x = at[0] + row.getWidth() / 2f;
        float y = at[1] + row.getHeight() / 2f;
        long down = longPress(root, x, y);
        View bin = (View) root.findViewById(R.id.flCircle).getParent();
        int[] corner = new int[2];
        bin.getLocationInWindow(corner);
        moveAndLift(root, down, x, y, x + corner[0] + bin.getWidth() - (at[0] + row.getWidth() * 0.7f),
                y + corner[1] + bin.getWidth() - (at[1] + row.getHeight() * 0.7f), 1);
    }

    /**
     * Drags the list's row at position onto the row at target, as a finger does: a long press, a
     * move in steps to the target row's centre, a release there; then runs the looper.
     */
    public static void dragOnto(RecyclerView list, int position, int target) {
        View row = laidOutRow(list, position);
        View onto = list.findViewHolderForAdapterPosition(target).itemView;
        View root = list.getRootView();
        int[] at = new int[2];
        row.getLocationInWindow(at);
        float x = at[0] + row.getWidth() / 2f;
        float y = at[1] + row.getHeight() / 2f;
        onto.getLocationInWindow(at);
        float toY = at[1] + onto.getHeight() / 2f;
        moveAndLift(root, longPress(root, x, y), x, y, x, toY, 0);
    }

    /** The list's row at position, once its rows are laid out in the window again, whatever measured them since. */
    private static View laidOutRow(RecyclerView list, int position) {
        for (int i = 0; i < list.getChildCount(); i++) {
            list.getChildAt(i).requestLayout();
        }
        idle(100);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Puts a finger down at (x, y) and holds it for a second; gives the time it went down. */
    public static long longPress(View root, float x, float y) {
        long down = SystemClock.uptimeMillis();
        root.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        idle(1000);
        return down;
    }

    /** Moves the finger from (x, y) to (toX, toY) in tenths, from step firstStep to 10, and lifts it there. */
    private static void moveAndLift(View root, long down, float x, float y, float toX, float toY, int firstStep) {
        for (int step = firstStep; step <= 10; step++) {
            root.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE,
                    x + (toX - x) * step / 10, y + (toY - y) * step / 10, 0));
            idle(50);
        }
        root.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, toX, toY, 0));
        idle(1000);
    }

    /**
     * The cell at position on the first page of a picker dialog's icon (or folder) pager, once that
     * page holds more than loaded cells, laid out so that it can be tapped.
     */
    public static View pagerCell(android.app.Dialog dialog, int loaded, int position) {
        android.support.v4.view.ViewPager pages = dialog.findViewById(R.id.dialog_choose_icon_viewPager);
        waitFor(() -> pages.getChildCount() > 0 && ((RecyclerView) pages.getChildAt(0)).getAdapter().getItemCount() > loaded);
        RecyclerView firstPage = (RecyclerView) pages.getChildAt(0);
        firstPage.measure(0, 0);
        firstPage.layout(0, 0, 480, 400);
        return firstPage.findViewHolderForAdapterPosition(position).itemView;
    }

    /**
     * Runs the main looper until the condition holds, for up to about 100 s of the app's time; a read
     * that throws counts as not yet (what it reads may not be there yet). Fails, saying what, if it never holds.
     */
    public static void waitFor(String what, BooleanSupplier condition) {
        for (int i = 0; i < 2000 && !holds(condition); i++) {
            idle(50);
        }
        assertTrue(what, condition.getAsBoolean());
    }

    public static void waitFor(BooleanSupplier condition) {
        waitFor("condition not met in time", condition);
    }

    private static boolean holds(BooleanSupplier condition) {
        try {
            return condition.getAsBoolean();
        } catch (RuntimeException notYet) {
            return false;
        }
    }

    /**
     * Saves a new to-do as the add screens do (a fresh local id, through the to-do manager), uploads
     * it and waits until the server's copy has replaced the local row; that row.
     */
    public static TodoData uploaded(TodoData todo) {
        long local = PlanTodoUtils.newLocalId();
        todo.setId(local);
        todo.setLocalid(local);
        todo.setDelstate(1);
        TimeSequenceDatabase.getTodoManager().updateTodoRemote(todo, new ApiSubscriber<TodoData>() {
            @Override
            public void onNext(TodoData saved) {
            }

            @Override
            public void onError(NetErrors.ApiException e) {
            }
        });
        TodoPlanRepository repository = TodoPlanRepository.getInstance();
        waitFor("its upload is queued", () -> !repository.getPendingUploads().isEmpty());
        repository.syncPendingUploads(null);
        waitFor("the server's copy replaces it", () -> repository.getTodoByLocalId(local).getId() > 0);
        return repository.getTodoByLocalId(local);
    }

    /** Starts a screen as the system does and lets what it asks of the server arrive. */
    public static <T extends Activity> T open(Class<T> type, Intent intent) {
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        idle(300);
        return activity;
    }

    /**
     * From home's "+", types the text over the add screen's own once that is parsed (as a user sees
     * it before typing), waits until it is parsed to the title, and taps the confirm mark (it reads
     * touches) as a finger would.
     */
    public static void addFromHome(Activity main, String text, String title) {
        tapWhereShown(main.findViewById(R.id.add_schedule));
        Activity add = Robolectric.buildActivity(com.calvovo.smarttool.ui.schedule.handwrite.AddScheduleOrMainfestActivity.class,
                nextStarted(main)).setup().get();
        android.widget.EditText content = add.findViewById(R.id.edt_content);
        waitFor(() -> content.length() == 0 || add.findViewById(R.id.sv_final_container).getVisibility() == View.VISIBLE);
        content.setText(text);
        waitFor(() -> title.equals(((android.widget.TextView) add.findViewById(R.id.tv_final_title)).getText().toString()));
        View confirm = add.findViewById(R.id.imv_confirm);
        long now = SystemClock.uptimeMillis();
        confirm.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        confirm.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 1, 1, 0));
    }

    /** The row a picker's wheel shows. */
    public static Object shownRow(android.app.Dialog dialog, int wheelId) {
        com.bigkoo.pickerview.lib.WheelView wheel = dialog.findViewById(wheelId);
        return wheel.getAdapter().getItem(wheel.getCurrentItem());
    }

    /** The page a pager (or a strip of pages) shows: the child whose left edge is at its scroll. */
    public static View shownPage(android.view.ViewGroup pager) {
        View shown = null;
        for (int i = 0; i < pager.getChildCount(); i++) {
            shown = pager.getChildAt(i).getLeft() == pager.getScrollX() ? pager.getChildAt(i) : shown;
        }
        return shown;
    }

    /** The days home's week strip draws, left to right, each with • where a dot is drawn under it. */
    public static String strip(Activity main) {
        View page = shownPage(main.findViewById(R.id.home_calendar));
        String[] cells = {"", "", "", "", "", "", ""};
        float dot = 5 * page.getResources().getDisplayMetrics().density;
        page.draw(new android.graphics.Canvas(android.graphics.Bitmap.createBitmap(page.getWidth(), page.getHeight(),
                android.graphics.Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawText(String text, float x, float y, android.graphics.Paint paint) {
                cells[(int) (x * 7 / page.getWidth())] += text.matches("\\d+") ? text : "";
            }

            @Override
            public void drawCircle(float x, float y, float radius, android.graphics.Paint paint) {
                cells[(int) (x * 7 / page.getWidth())] += radius < dot ? "•" : "";
            }
        });
        return String.join(" ", cells) + " ";
    }

    /** The texts a day list shows in its rows (home's 今日日程 with its 清单, or 全部事件). */
    public static String dayRows(Activity screen) {
        return texts(screen.findViewById(R.id.home_recycler));
    }

    /** The texts a view shows, laid out on a tall phone screen. */
    public static String texts(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 5000);
        StringBuilder shown = new StringBuilder();
        collect(view, shown);
        return shown.toString();
    }

    private static void collect(View view, StringBuilder into) {
        if (view instanceof android.widget.TextView) {
            into.append(((android.widget.TextView) view).getText()).append('|');
        } else if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                collect(((android.view.ViewGroup) view).getChildAt(i), into);
            }
        }
    }

    /** The next activity the app starts from the given one, waiting up to 10 s; null if none. */
    public static Intent nextStarted(Activity from) {
        for (int i = 0; i < 200; i++) {
            Intent started = shadowOf(from.getApplication()).getNextStartedActivity();
            if (started != null) {
                return started;
            }
            idle(50);
        }
        return null;
    }

    /** Runs body with the JVM's and Joda-Time's default time zone set to id (a place with clock changes), then puts both back. */
    public static void inTimeZone(String id, Runnable body) {
        TimeZone zone = TimeZone.getDefault();
        DateTimeZone jodaZone = DateTimeZone.getDefault();
        TimeZone.setDefault(TimeZone.getTimeZone(id));
        DateTimeZone.setDefault(DateTimeZone.forID(id));
        try {
            body.run();
        } finally {
            TimeZone.setDefault(zone);
            DateTimeZone.setDefault(jodaZone);
        }
    }
}
