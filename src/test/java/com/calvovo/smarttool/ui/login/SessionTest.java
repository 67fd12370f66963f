/*
 * Covers how a session ends and is guarded: a 401 reply ending it, the login gate
 * SmartToolApplication.ensureLoggedIn puts in front of other screens, and the gesture-lock screen.
 * The 401 test calls the API through the app's own login client, so the reply goes through the
 * client's error handling, and then polls the application's started activities for the login
 * screen. The lock test saves a pattern in SafeCenterStore and draws on the real LockPatternView
 * with synthetic touch events from draw().
 */
package com.calvovo.smarttool.ui.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.calvovo.library.net.error.NetErrors;
import com.calvovo.library.net.subscriber.ApiSubscriber;
import com.calvovo.smarttool.SmartToolApplication;
import com.calvovo.smarttool.StartDriver;
import com.calvovo.smarttool.api2.ApiCode;
import com.calvovo.smarttool.R;
import com.calvovo.smarttool.api2.RequestParams;
import com.calvovo.smarttool.model.SafeCenterBean;
import com.calvovo.smarttool.ui.mine.setting.LoginGestureActivity;
import com.calvovo.smarttool.utils.SafeCenterStore;
import com.calvovo.smarttool.widght.LockPatternView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.calvovo.smarttool.prefs.UserPrefs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import server.PlannerServer;

/** The session's end on a 401 reply, the unlock, and the login gate that the other screens pass through. */
@RunWith(RobolectricTestRunner.class)
public class SessionTest {

    @Test
    public void aReplyWith401ClearsTheSessionAndOpensLogin() throws Exception {
        PlannerServer server = StartDriver.server();
        try {
            // The server never issued this token, so the request is answered with 401.
            UserPrefs.getDefaultInstance().setToken("expired");
            SmartToolApplication.getLoginNetClient()
                    .fetchUserMessage(RequestParams.buildParams(ApiCode.GetPersonMessage.getNo(), null, null, null))
                    .subscribe(new ApiSubscriber() {
                        @Override
                        public void onNext(Object o) {
                        }

                        @Override
                        public void onError(NetErrors.ApiException e) {
                        }
                    });
            Intent login = null;
            // Polls up to 200 times at 50 ms; login is started from the application context, so it
            // is read from the application's shadow rather than an activity's.
            for (int i = 0; i < 200 && login == null; i++) {
                StartDriver.idle(50);
                login = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            }
            assertEquals(LoginOneActivity.class.getName(), login.getComponent().getClassName());
            assertEquals("", UserPrefs.getDefaultInstance().getToken());
        } finally {
            server.stop();
        }
    }

    @Test
    public void ensureLoggedInOpensTheRightLoginScreen() {
        SmartToolApplication app = SmartToolApplication.getInstance();
        android.app.Activity screen = org.robolectric.Robolectric.buildActivity(android.app.Activity.class).setup().get();
        UserPrefs.getDefaultInstance().setToken("");
        // With no earlier login name, the gate sends the user to the phone-check screen and shows
        // a toast.
        UserPrefs.getDefaultInstance().setUserEverLoginName("");
        assertFalse(app.ensureLoggedIn(screen));
        assertEquals(LoginOneActivity.class.getName(),
                shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        assertEquals("若想使用更多功能,请您先登录", ShadowToast.getTextOfLatestToast());

        // Once a number has logged in before, the gate opens the password screen with that number
        // passed as user_message.
        UserPrefs.getDefaultInstance().setUserEverLoginName("13800002222");
        assertFalse(app.ensureLoggedIn(screen));
        Intent login = shadowOf(screen).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertEquals("13800002222", login.getStringExtra("user_message"));

        UserPrefs.getDefaultInstance().setToken("t1");
        // With a token present, the gate lets the caller through and returns true.
        assertTrue(app.ensureLoggedIn(screen));
    }

    /** The stored pattern unlocks the app, a wrong one does not; "forgot" drops lock and session. */
    @Test
    public void theStoredPatternUnlocksAndForgotEndsTheSession() {
        UserPrefs.getDefaultInstance().setToken("t1");
        SafeCenterBean lock = new SafeCenterBean();
        lock.setGesturePassLock(true);
        // Cells 0, 1, 2 and 5 are the top row followed by the right end of the middle row, in the
        // row-by-row 0 to 8 numbering that draw() uses.
        lock.setmChosenPattern(new Gson().<List<LockPatternView.Cell>>fromJson("[{index:0},{index:1},{index:2},{index:5}]",
                new TypeToken<List<LockPatternView.Cell>>() { }.getType()));
        SafeCenterStore.saveSafeCenter(lock);

        // visible() gives the pad a real size, which draw() needs to place its touches.
        LoginGestureActivity wrong = Robolectric.buildActivity(LoginGestureActivity.class).setup().visible().get();
        // 0, 3, 6 is the left column, which is not the stored pattern, so the screen stays open.
        draw(wrong.findViewById(R.id.lockPatternView), 0, 3, 6);
        assertFalse(wrong.isFinishing());
        draw(wrong.findViewById(R.id.lockPatternView), 0, 1, 2, 5);
        assertTrue(wrong.isFinishing());

        LoginGestureActivity forgot = Robolectric.buildActivity(LoginGestureActivity.class).setup().get();
        forgot.findViewById(R.id.gesture_forgetpass).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(forgot).getNextStartedActivity().getComponent().getClassName());
        // Forgot closes the lock screen and opens the password login.
        assertTrue(forgot.isFinishing());
        assertEquals("", UserPrefs.getDefaultInstance().getToken());
        UserPrefs.getDefaultInstance().setToken("t1");
        // Forgot also switched the saved lock off.
        assertFalse(SafeCenterStore.getSafeCenter().isGesturePassLock());
    }

    /** Draws a pattern over the pad's dots (0..8, row by row) with one finger. */
    private static void draw(View pad, int... dots) {
        // Treats the pad as a 3 by 3 grid of square cells on its shorter side; for a 900 px side
        // each cell is 300, so dot 5 (column 2, row 1) is touched at (750, 450).
        float cell = Math.min(pad.getWidth(), pad.getHeight()) / 3f;
        long t = SystemClock.uptimeMillis();
        for (int i = 0; i < dots.length; i++) {
            // The first dot is sent as the finger going down and every later dot as a move, all
            // sharing one timestamp; the final up event ends the gesture.
            pad.dispatchTouchEvent(MotionEvent.obtain(t, t, i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE,
                    cell * (dots[i] % 3 + 0.5f), cell * (dots[i] / 3 + 0.5f), 0));
        }
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 0, 0, 0));
    }
}
