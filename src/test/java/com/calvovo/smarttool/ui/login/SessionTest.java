package com.calvovo.smarttool.ui.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.calvovo.library.net.error.NetErrors;
import com.calvovo.library.net.subscriber.ApiSubscriber;
import com.calvovo.smarttool.SmartToolApplication;
import com.calvovo.smarttool.StartDriver;
import com.calvovo.smarttool.api2.ApiCode;
import com.calvovo.smarttool.api2.RequestParams;
import com.calvovo.smarttool.prefs.UserPrefs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import server.PlannerServer;

/** Job 8 (a 401 reply ends the session) and the login gate that the other jobs pass through. */
@RunWith(RobolectricTestRunner.class)
public class SessionTest {

    @Test
    public void aReplyWith401ClearsTheSessionAndOpensLogin() throws Exception {
        PlannerServer server = StartDriver.server();
        try {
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
        SmartToolApplication app = SmartToolApplication.getInstance2();
        android.app.Activity screen = org.robolectric.Robolectric.buildActivity(android.app.Activity.class).setup().get();
        UserPrefs.getDefaultInstance().setToken("");
        UserPrefs.getDefaultInstance().setUserEverLoginName("");
        assertFalse(app.ensureLoggedIn(screen));
        assertEquals(LoginOneActivity.class.getName(),
                shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        assertEquals("若想使用更多功能,请您先登录", ShadowToast.getTextOfLatestToast());

        UserPrefs.getDefaultInstance().setUserEverLoginName("13800002222");
        assertFalse(app.ensureLoggedIn(screen));
        Intent login = shadowOf(screen).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertEquals("13800002222", login.getStringExtra("user_message"));

        UserPrefs.getDefaultInstance().setToken("t1");
        assertTrue(app.ensureLoggedIn(screen));
    }
}
