/*
 * Exercises the login screens against a PlannerServer from StartDriver that holds one registered
 * number, while a second number stays unregistered. Helpers open a screen with a number in the
 * user_message extra, type into its fields, and read the next started screen and the latest toast.
 * The tests click the real buttons and then check which screen opened and what UserPrefs holds.
 * WeChat and QQ sign-in are driven through answerAuth on WXAPIFactory and UMShareAPI, which
 * tearDown resets so that one test's answer does not carry into the next.
 */
package com.calvovo.smarttool.ui.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.calvovo.smarttool.R;
import com.calvovo.smarttool.StartDriver;
import com.calvovo.smarttool.prefs.UserPrefs;
import com.calvovo.smarttool.ui.main.ContainerActivity;
import com.calvovo.smarttool.wxapi.WXEntryActivity;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import server.PlannerServer;

/** Phone check, password login, WeChat/QQ sign-in, register and reset, with the server. */
@RunWith(RobolectricTestRunner.class)
public class LoginJobsTest {
    /**
     * Never registered, so the phone check sends it to the register screen.
     */
    private static final String NEW = "13800001111";
    /**
     * Registered in setUp with the password secret1.
     */
    private static final String OLD = "13800002222";
    private PlannerServer server;

    @Before
    public void setUp() throws Exception {
        // account() registers OLD before each test, and the emptied token and usercode make every
        // test start logged out.
        server = StartDriver.server();
        StartDriver.account(server, OLD, "secret1");
        UserPrefs.getDefaultInstance().setToken("");
        UserPrefs.getDefaultInstance().setUsercode("");
    }

    @After
    public void tearDown() {
        WXAPIFactory.answerAuth(null);
        UMShareAPI.answerAuth(SHARE_MEDIA.QQ, null);
        server.stop();
    }

    /**
     * Opens a screen the way the app does, with the number under user_message; a null number
     * leaves the intent without extras, as for the first phone-check screen.
     */
    private <T extends Activity> T open(Class<T> type, String mobile) {
        Intent intent = new Intent();
        if (mobile != null) {
            Bundle extras = new Bundle();
            extras.putString("user_message", mobile);
            intent.putExtras(extras);
        }
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /**
     * Class name of the next screen the activity started, or null when it started none, as after a
     * failed login.
     */
    private String started(Activity from) {
        Intent intent = StartDriver.nextStarted(from);
        return intent == null ? null : intent.getComponent().getClassName();
    }

    /** The text of the latest toast, also when the app shows it in its own TextView (toast_layout). */
    private static String toast() {
        Toast toast = ShadowToast.getLatestToast();
        return toast != null && toast.getView() instanceof TextView
                ? ((TextView) toast.getView()).getText().toString() : ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void phoneCheckSendsNewNumbersToRegisterAndKnownOnesToLogin() {
        LoginOneActivity one = open(LoginOneActivity.class, null);
        // Each tap on next checks the typed number with the server; the same screen is reused for
        // all three cases.
        type(one, R.id.login_name, NEW);
        one.findViewById(R.id.next).performClick();
        assertEquals(RegisterActivity.class.getName(), started(one));

        type(one, R.id.login_name, OLD);
        one.findViewById(R.id.next).performClick();
        assertEquals(LoginActivity.class.getName(), started(one));

        // Seven digits fail the number format check, which answers with a toast.
        type(one, R.id.login_name, "1380000");
        one.findViewById(R.id.next).performClick();
        assertEquals("手机号码格式错误", toast());
    }

    @Test
    public void passwordLoginStoresTheSessionAndOpensTheMainScreen() {
        LoginActivity login = open(LoginActivity.class, OLD);
        // A wrong password keeps the user on this screen and stores no token.
        type(login, R.id.login_pass, "wrong12");
        login.findViewById(R.id.login).performClick();
        assertNull(started(login));
        assertEquals("", UserPrefs.getDefaultInstance().getToken());

        type(login, R.id.login_pass, "secret1");
        login.findViewById(R.id.login).performClick();
        assertEquals(ContainerActivity.class.getName(), started(login));
        assertFalse(UserPrefs.getDefaultInstance().getToken().isEmpty());
        assertFalse(UserPrefs.getDefaultInstance().getUsercode().isEmpty());
        assertEquals(OLD, UserPrefs.getDefaultInstance().getUserEverLoginName());
        assertEquals("the account's number, its uploads' folder", OLD, UserPrefs.getDefaultInstance().getOldMobile());
        // A successful login also marks the user database as initialised.
        assertTrue(UserPrefs.getDefaultInstance().isDbInit());
    }

    @Test
    public void weChatAndQqSignInNeedTheirApps() {
        LoginOneActivity one = open(LoginOneActivity.class, null);
        // With no auth answer set, each button only shows a toast and starts no sign-in.
        one.findViewById(R.id.login_weixin).performClick();
        assertEquals("您还未安装微信客户端", toast());
        one.findViewById(R.id.login_qq).performClick();
        assertEquals("您还未安装QQ客户端", toast());
    }

    /** An unbound WeChat sign-in opens the phone binding; the bound account then signs in. */
    @Test
    public void weChatSignInBindsAPhoneThenSignsIn() {
        // The code handed to answerAuth comes back on the binding intent as the unionid extra.
        Intent bind = weChatSignIn("wx-user-1");
        assertEquals(BandPhoneActivity.class.getName(), bind.getComponent().getClassName());
        assertEquals("wx-user-1", bind.getStringExtra("unionid"));
        BandPhoneActivity band = Robolectric.buildActivity(BandPhoneActivity.class, bind).setup().get();
        type(band, R.id.login_name, OLD);
        band.findViewById(R.id.login_getMessage).performClick();
        // The code is read from the server once it has been issued, and it is then typed in as the
        // user would.
        StartDriver.waitFor(() -> server.smsCode(OLD) != null);
        assertEquals("a known number keeps its password", View.GONE, band.findViewById(R.id.pass_linear).getVisibility());
        type(band, R.id.login_code, server.smsCode(OLD));
        band.findViewById(R.id.login).performClick();
        assertEquals(ContainerActivity.class.getName(), started(band));
        String token = UserPrefs.getDefaultInstance().getToken();
        assertFalse(token.isEmpty());

        // After the token is cleared, signing in again with the same code skips binding and logs
        // straight into the bound number's account.
        UserPrefs.getDefaultInstance().setToken("");
        assertEquals(ContainerActivity.class.getName(), weChatSignIn("wx-user-1").getComponent().getClassName());
        assertFalse(UserPrefs.getDefaultInstance().getToken().isEmpty());
        assertEquals(OLD, UserPrefs.getDefaultInstance().getMobile());
    }

    /** An unbound QQ sign-in binds a new number, which registers it. */
    @Test
    public void qqSignInBindsANewNumber() {
        java.util.Map<String, String> auth = new java.util.HashMap<>();
        auth.put("uid", "qq-user-1");
        // Sets the uid that the QQ sign-in returns; tearDown clears it again.
        UMShareAPI.answerAuth(SHARE_MEDIA.QQ, auth);
        org.robolectric.android.controller.ActivityController<LoginOneActivity> screen =
                Robolectric.buildActivity(LoginOneActivity.class).setup();
        screen.get().findViewById(R.id.login_qq).performClick();
        Intent bind = StartDriver.nextStarted(screen.get());
        // The phone-check screen is destroyed once its intent has been taken, as weChatSignIn does
        // too.
        screen.destroy();
        // The binding intent for this QQ route carries type "0".
        assertEquals("0", bind.getStringExtra("type"));
        BandPhoneActivity band = Robolectric.buildActivity(BandPhoneActivity.class, bind).setup().get();
        type(band, R.id.login_name, NEW);
        band.findViewById(R.id.login_getMessage).performClick();
        // For an unknown number the password row appears, and the password typed into it becomes
        // the new account's password.
        StartDriver.waitFor(() -> band.findViewById(R.id.pass_linear).getVisibility() == View.VISIBLE);
        type(band, R.id.login_code, server.smsCode(NEW));
        type(band, R.id.login_pass, "secret3");
        band.findViewById(R.id.login).performClick();
        assertEquals(ContainerActivity.class.getName(), started(band));
        assertEquals(NEW, UserPrefs.getDefaultInstance().getMobile());
        // A login over the API that returns a result object shows the new account took the typed
        // password.
        assertTrue("the new account has the password typed", StartDriver.call(server, com.calvovo.smarttool.api2.ApiCode.UserLogin,
                null, "{\"mobile\":\"" + NEW + "\",\"password\":\"secret3\",\"type\":\"1\"}").get("result").isJsonObject());
        // The phone check now answers "old" for this number, so the binding registered it.
        assertEquals("old", StartDriver.call(server, com.calvovo.smarttool.api2.ApiCode.Newuserjudgment, null,
                "{\"mobile\":\"" + NEW + "\"}").getAsJsonObject("result").get("type").getAsString());
    }

    /**
     * What the phone-check screen opens once its WeChat button is tapped and WeChat (the stand-in,
     * answered by this test) calls the app's WXEntryActivity back with the code.
     */
    private Intent weChatSignIn(String code) {
        // The answer must be set before the button is clicked, since the click starts the sign-in.
        WXAPIFactory.answerAuth(code);
        org.robolectric.android.controller.ActivityController<LoginOneActivity> screen =
                Robolectric.buildActivity(LoginOneActivity.class).setup();
        LoginOneActivity one = screen.get();
        one.findViewById(R.id.login_weixin).performClick();
        Intent answer = StartDriver.nextStarted(one);
        assertEquals(WXEntryActivity.class.getName(), answer.getComponent().getClassName());
        // WXEntryActivity handles the callback intent and closes; the screen that follows is then
        // read from the phone-check screen's started activities.
        assertTrue(Robolectric.buildActivity(WXEntryActivity.class, answer).setup().get().isFinishing());
        Intent next = StartDriver.nextStarted(one);
        screen.destroy();
        return next;
    }

    @Test
    public void registerWithTheSmsCodeMakesAnAccountAndASession() {
        RegisterActivity register = open(RegisterActivity.class, NEW);
        // Opening the register screen requests the code by itself, so the test only waits for the
        // server to hold it.
        StartDriver.waitFor("opening the screen sends a code", () -> server.smsCode(NEW) != null);
        type(register, R.id.login_code, server.smsCode(NEW));
        // Five characters fail the password length check and show its toast.
        type(register, R.id.login_pass, "12345");
        register.findViewById(R.id.login).performClick();
        assertEquals("密码长度不正确，应为6-16位字符", toast());

        type(register, R.id.login_pass, "secret2");
        register.findViewById(R.id.login).performClick();
        assertEquals(ContainerActivity.class.getName(), started(register));
        assertFalse(UserPrefs.getDefaultInstance().getToken().isEmpty());
        assertEquals(NEW, UserPrefs.getDefaultInstance().getMobile());
    }

    @Test
    public void resetPasswordReplacesItAndLogsIn() {
        ForgetPassActivity forget = open(ForgetPassActivity.class, OLD);
        android.widget.ImageView picture = forget.findViewById(R.id.imv_image_code);
        // Tapping the picture loads a picture code; the SMS button is used only after the picture
        // shows.
        picture.performClick();
        StartDriver.waitFor("the picture code shows", () -> picture.getDrawable() != null);
        type(forget, R.id.login_name, OLD);
        forget.findViewById(R.id.login_getMessage).performClick();
        StartDriver.waitFor(() -> server.smsCode(OLD) != null);
        type(forget, R.id.login_code, server.smsCode(OLD));
        type(forget, R.id.login_pass, "newpass1");
        forget.findViewById(R.id.login).performClick();
        // The reset logs the user in by itself, since the token is set without any login screen
        // being used.
        StartDriver.waitFor(() -> !UserPrefs.getDefaultInstance().getToken().isEmpty());
        assertFalse(UserPrefs.getDefaultInstance().getToken().isEmpty());

        // Logging out and back in with newpass1 shows the server kept the new password.
        UserPrefs.getDefaultInstance().setToken("");
        LoginActivity login = open(LoginActivity.class, OLD);
        type(login, R.id.login_pass, "newpass1");
        login.findViewById(R.id.login).performClick();
        assertEquals(ContainerActivity.class.getName(), started(login));
    }
}
