/*
 * Walks the security screen as a user would: setting a gesture lock and its delay, and binding
 * WeChat. Each screen started for a result is rebuilt from the intent the previous screen
 * launched, and its answer is fed back with receiveResult. A PlannerServer signed in for MOBILE
 * starts before each test and stops after it. The WeChat answer given to WXAPIFactory is also
 * cleared after each test.
 */
package com.calvovo.smarttool.ui.mine.setting;

import static com.calvovo.smarttool.StartDriver.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.calvovo.smarttool.R;
import com.calvovo.smarttool.StartDriver;
import com.calvovo.smarttool.api2.ApiCode;
import com.calvovo.smarttool.prefs.UserPrefs;
import com.calvovo.smarttool.utils.SafeCenterStore;
import com.calvovo.smarttool.widght.LockPatternView;
import com.calvovo.smarttool.wxapi.WXEntryActivity;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import server.PlannerServer;

/** WeChat binding and the app lock from the security screen, as a user taps them. */
@RunWith(RobolectricTestRunner.class)
public class SecurityJobsTest {
    private static final String MOBILE = "13800006666";
    private PlannerServer server;

    @Before
    public void logIn() throws Exception {
        server = StartDriver.signedIn(MOBILE);
        UserPrefs.getDefaultInstance().setMobile(MOBILE);
    }

    @After
    public void stop() {
        // Cleared after each test, so the WeChat code given in the binding test reaches no other
        // test.
        WXAPIFactory.answerAuth(null);
        server.stop();
    }

    /** A second drawing that differs is refused (and cleared), the matching one sets the lock and its delay. */
    @Test
    public void lockIsSetFromTheSecurityScreenPastAMismatchedDrawing() {
        SafeActivity safe = Robolectric.buildActivity(SafeActivity.class).setup().get();
        safe.findViewById(R.id.gestrue_pass).performClick();
        ShadowActivity.IntentForResult create = shadowOf(safe).getNextStartedActivityForResult();
        CreateGestureActivity gesture = Robolectric.buildActivity(CreateGestureActivity.class, create.intent).setup().get();
        // draw sizes its grid from the pad's width and height, so the pad is given time before the
        // first stroke.
        StartDriver.idle(100);
        LockPatternView pad = gesture.findViewById(R.id.lockPatternView);
        draw(pad, 0, 1, 2, 5);
        // This second drawing differs from the first after dot 0, so it is the mismatched
        // confirmation.
        draw(pad, 0, 3, 6, 7);
        StartDriver.idle(800);
        assertEquals(gesture.getString(R.string.create_gesture_confirm_error),
                ((TextView) gesture.findViewById(R.id.gesture_detail)).getText().toString());
        assertFalse(gesture.isFinishing());
        // Redrawing the first pattern finishes the screen at once, which shows the first drawing
        // is still held after the mismatch.
        draw(pad, 0, 1, 2, 5);
        assertTrue(gesture.isFinishing());
        assertTrue(SafeCenterStore.getSafeCenter().isGesturePassLock());

        shadowOf(safe).receiveResult(create.intent, Activity.RESULT_OK, null);
        assertEquals(View.VISIBLE, safe.findViewById(R.id.modify_gestrue_pass).getVisibility());
        safe.findViewById(R.id.need_pass_pass).performClick();
        ShadowActivity.IntentForResult delay = shadowOf(safe).getNextStartedActivityForResult();
        NeedPassActivity needPass = Robolectric.buildActivity(NeedPassActivity.class, delay.intent).setup().get();
        // btn_3 is the choice that the needpass_detail check below expects to read as 5分钟后.
        needPass.findViewById(R.id.btn_3).performClick();
        assertTrue(needPass.isFinishing());
        shadowOf(safe).receiveResult(delay.intent, Activity.RESULT_OK, null);
        assertEquals("5分钟后", ((TextView) safe.findViewById(R.id.needpass_detail)).getText().toString());
    }

    /** WeChat bound from the security screen through WeChat's answer; it then signs in to this account. */
    @Test
    public void weChatIsBoundFromTheSecurityScreen() {
        // Stores the profile fetched from the server under the signed-in token before the security
        // screen opens.
        UserPrefs.getDefaultInstance().setUserMessage(StartDriver.call(server, ApiCode.GetPersonMessage,
                UserPrefs.getDefaultInstance().getToken(), null).get("result").toString());
        WXAPIFactory.answerAuth("wx-user-7");
        SafeActivity safe = Robolectric.buildActivity(SafeActivity.class).setup().get();
        safe.findViewById(R.id.tv_weixin).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.notice_know).performClick();
        Intent answer = StartDriver.nextStarted(safe);
        assertEquals(WXEntryActivity.class.getName(), answer.getComponent().getClassName());
        // Building WXEntryActivity from the started intent is how WeChat's answer reaches the app
        // in this test.
        Robolectric.buildActivity(WXEntryActivity.class, answer).setup();

        TextView weixin = safe.findViewById(R.id.tv_weixin);
        waitFor("the bound WeChat shown", () -> "wx-user-7".equals(weixin.getText().toString()));
        // A WeixinLogin with the same code now returns a JSON object result, so the bound code
        // signs in to this account.
        assertTrue(StartDriver.call(server, ApiCode.WeixinLogin, null, "{\"code\":\"wx-user-7\"}").get("result").isJsonObject());
    }

    /**
     * Draws a pattern on the pad's 3 by 3 grid. Dots are numbered 0 to 8 row by row, and each is
     * touched at the centre of its cell: DOWN on the first dot, MOVE on the rest, then UP. For a
     * 300 by 300 pad the cell is 100, so dot 5 (column 5 % 3 = 2, row 5 / 3 = 1) is touched at
     * (250, 150). The shorter side sets the cell size, which keeps the grid square.
     */
    private static void draw(LockPatternView view, int... dots) {
        float cell = Math.min(view.getWidth(), view.getHeight()) / 3f;
        long t = SystemClock.uptimeMillis();
        int action = MotionEvent.ACTION_DOWN;
        for (int dot : dots) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t, action, cell * (dot % 3 + 0.5f), cell * (dot / 3 + 0.5f), 0));
            action = MotionEvent.ACTION_MOVE;
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 0, 0, 0));
    }
}
