/*
 * Robolectric tests that drive the app's Mine screens against a local PlannerServer, checking each
 * result both on screen and in the server's stored records or profile. Before each test, logIn
 * gets a fresh server from StartDriver.signedIn with the app signed in as MOBILE, and stop shuts
 * it down afterwards, so no test sees another's data. Each test builds activities, taps their
 * views, and follows the intents they start through started, building the next activity from that
 * intent when it must be driven further. Server replies arrive later, so the tests either poll
 * with waitFor or idle for a fixed time before checking for a change or its absence. The profile
 * helper reads the server's copy of the profile with the token held in UserPrefs.
 */
package com.calvovo.smarttool.ui.mine;

import static com.calvovo.smarttool.StartDriver.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.TextView;

import com.calvovo.smarttool.R;
import com.calvovo.smarttool.StartDriver;
import com.calvovo.smarttool.api2.ApiCode;
import com.calvovo.smarttool.model.UploadFileBean;
import com.calvovo.smarttool.model.plan.TodoUnitData;
import com.calvovo.smarttool.prefs.UserPrefs;
import com.calvovo.smarttool.upload.OssUploader;
import com.calvovo.smarttool.upload.UploadHelper;
import com.calvovo.smarttool.ui.html.LoadUrlActivity;
import com.calvovo.smarttool.ui.main.ContainerActivity;
import com.calvovo.smarttool.ui.mine.listmanager.travel.TraveAddActivity;
import com.calvovo.smarttool.ui.mine.listmanager.travel.TravelListManagerActivity;
import com.calvovo.smarttool.ui.mine.personmessage.PersonMessageActivity;
import com.calvovo.smarttool.ui.mine.personmessage.PersonalSignatureActivity;
import com.calvovo.smarttool.ui.mine.setting.AboutUsActivity;
import com.calvovo.smarttool.ui.mine.setting.BandEmailActivity;
import com.calvovo.smarttool.ui.mine.setting.CreateGestureActivity;
import com.calvovo.smarttool.ui.mine.setting.ModifyLoginPassActivity;
import com.calvovo.smarttool.ui.mine.setting.ModifyMobileActivity;
import com.calvovo.smarttool.ui.mine.setting.ModifyMobileNextActivity;
import com.calvovo.smarttool.ui.mine.setting.SafeActivity;
import com.calvovo.smarttool.ui.mine.setting.MySettingActivity;
import com.calvovo.smarttool.ui.mine.setting.WeixinActivity;
import com.calvovo.smarttool.utils.SafeCenterStore;
import com.calvovo.smarttool.widght.LockPatternView;
import com.calvovo.smarttool.widght.UploadImageView;
import com.calvovo.smarttool.widght.datepicker.ReminderPickerDialog;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.joda.time.DateTime;
import org.joda.time.DateTimeUtils;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.Calendar;
import java.util.List;

import server.PlannerServer;

/**
 * Travel packing lists; profile signature; invite, feedback-prize and help pages; feedback;
 * settings, about and logout; change password; app lock setup.
 */
@RunWith(RobolectricTestRunner.class)
public class MineJobsTest {
    /**
     * The signed-in account's number and the key for its server records; the security screen shows
     * it masked as first three and last four digits, 138****5555.
     */
    private static final String MOBILE = "13800005555";
    /**
     * Replaced in every logIn and stopped in every stop, so it holds the current test's server
     * only.
     */
    private PlannerServer server;

    @Before
    public void logIn() throws Exception {
        // The tests treat secret1 as this account's starting password: the password test accepts
        // it as the right old one, and the phone test logs in with it.
        server = StartDriver.signedIn(MOBILE);
    }

    @After
    public void stop() {
        server.stop();
    }

    /**
     * Sends GetPersonMessage with the token that UserPrefs holds at call time and unwraps the
     * reply's result object. A test can therefore call it again after a change to see the server's
     * new state.
     */
    private JsonObject profile() {
        return StartDriver.call(server, ApiCode.GetPersonMessage, UserPrefs.getDefaultInstance().getToken(), null)
                .getAsJsonObject("result");
    }

    /** The next activity of the given class started from the one given, skipping others. */
    private static Intent started(Activity from, Class<?> type) {
        // Each nextStarted call takes one intent off the activity's started queue, so intents for
        // other classes are dropped on the way. A later call cannot find an activity that an
        // earlier call skipped past.
        for (Intent next = StartDriver.nextStarted(from); next != null; next = StartDriver.nextStarted(from)) {
            if (next.getComponent().getClassName().equals(type.getName())) {
                return next;
            }
        }
        // The queue ran out without a match; callers that assertNotNull treat this as "not
        // started".
        return null;
    }

    /**
     * The view must be a TextView or a subclass such as EditText, or the cast throws.
     */
    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** A new travel list with a destination, a way of travel, a date, the default goods and one added is saved; the goods picker opens. */
    @Test
    public void travelListIsSavedWithItsDestinationDateAndGoods() {
        TraveAddActivity add = Robolectric.buildActivity(TraveAddActivity.class).setup().get();
        ((EditText) add.findViewById(R.id.ev_address)).setText("杭州");
        // The travel-type tap opens a dialog whose choose_list fills in later, so the test waits
        // for more than one entry before picking one.
        add.findViewById(R.id.tv_travel_type).performClick();
        android.widget.ListView ways = ShadowDialog.getLatestDialog().findViewById(R.id.choose_list);
        waitFor(() -> ways.getCount() > 1);
        // Position 1 is the way of travel that the saved record later shows as traveltype "2".
        ways.performItemClick(null, 1, 1);
        // The right button opens the goods picker; building the activity from the started intent
        // proves that intent was launched.
        add.findViewById(R.id.right_button).performClick();
        Robolectric.buildActivity(com.calvovo.smarttool.ui.mine.listmanager.travel.TravelGoodListActivity.class,
                started(add, com.calvovo.smarttool.ui.mine.listmanager.travel.TravelGoodListActivity.class)).setup();
        add.findViewById(R.id.tv_travel_time).performClick();
        ReminderPickerDialog picker = (ReminderPickerDialog) ShadowDialog.getLatestDialog();
        picker.onFieldSelected(3, String.valueOf(Calendar.getInstance().get(Calendar.YEAR) + 1));
        picker.findViewById(R.id.tv_confirm).performClick();
        assertFalse(text(add, R.id.tv_travel_time).isEmpty());
        // The RecyclerView is the first child of select_list, not select_list itself.
        android.support.v7.widget.RecyclerView goods = (android.support.v7.widget.RecyclerView)
                ((android.view.ViewGroup) add.findViewById(R.id.select_list)).getChildAt(0);
        // The goods list starts with 5 adapter rows; the idle afterwards lets layout create the
        // child views before getChildAt(4) reads the fifth.
        waitFor(() -> goods.getAdapter().getItemCount() == 5);
        StartDriver.idle(100);
        // Tapping the fifth row opens a text input dialog, where the new good is named.
        goods.getChildAt(4).performClick();
        android.app.Dialog input = ShadowDialog.getLatestDialog();
        ((EditText) input.findViewById(R.id.edt_input)).setText("雨伞");
        input.findViewById(R.id.tv_confirm).performClick();
        // The adapter grows from 5 to 6 rows, yet the saved taglist holds 5 with the new good at
        // index 4, so the adapter holds one row more than the saved goods.
        waitFor(() -> goods.getAdapter().getItemCount() == 6);
        add.findViewById(R.id.login).performClick();

        assertNotNull(started(add, TravelListManagerActivity.class));
        List<JsonObject> lists = server.records(MOBILE, "travel");
        assertEquals(1, lists.size());
        assertEquals("杭州", lists.get(0).get("title").getAsString());
        assertEquals("2", lists.get(0).get("traveltype").getAsString());
        assertTrue(lists.get(0).get("todotime").getAsLong() > System.currentTimeMillis());
        JsonArray taken = lists.get(0).getAsJsonArray("taglist");
        assertEquals(5, taken.size());
        assertEquals("雨伞", taken.get(4).getAsJsonObject().get("tagname").getAsString());
        // A newly added good is saved with its id equal to its tagid.
        assertEquals(taken.get(4).getAsJsonObject().get("id"), taken.get(4).getAsJsonObject().get("tagid"));
        assertEquals("雨伞", server.records(MOBILE, "goods").get(0).get("tagname").getAsString());
        // A freshly built manager screen loads its list from the server, so one row there shows
        // that the saved list is served back.
        android.support.v7.widget.RecyclerView shown = Robolectric.buildActivity(TravelListManagerActivity.class)
                .setup().get().findViewById(R.id.recycle_list);
        waitFor(() -> shown.getAdapter().getItemCount() == 1);
    }

    /** The profile's signature row opens the editor; saving it reaches the server and the profile. */
    @Test
    public void signatureEditedFromTheProfileIsSavedAndShown() {
        PersonMessageActivity person = Robolectric.buildActivity(PersonMessageActivity.class).setup().get();
        // Gives the profile load time to finish before the signature row is tapped.
        StartDriver.idle(1000);
        person.findViewById(R.id.mobile_sign).performClick();
        Intent edit = started(person, PersonalSignatureActivity.class);
        assertNotNull(edit);
        PersonalSignatureActivity signature = Robolectric.buildActivity(PersonalSignatureActivity.class, edit).setup().get();
        ((EditText) signature.findViewById(R.id.edt_personal_signature)).setText("每天进步一点");
        // The save is sent through StartDriver.tapWhereShown rather than performClick.
        StartDriver.tapWhereShown(signature.findViewById(R.id.right_text));

        waitFor(signature::isFinishing);
        assertEquals("每天进步一点", profile().get("signature").getAsString());
        // The profile screen that stayed open shows the new signature without being rebuilt.
        assertEquals("每天进步一点", text(person, R.id.mobile_sign));
    }

    /**
     * 生日 opened on 2024-02-29, saved with 忽略年份: reopened, the picker stands on 29日 with 显示年份 on the button, and
     * 确定 keeps 公历 02月29日.
     */
    @Test
    public void yearFreeLeapDayBirthdayReopensOnItsDay() {
        PersonMessageActivity person = birthdayPickerOpenedOn(new DateTime(2024, 2, 29, 12, 0));
        // The ignore button switches the picker to year-free before it is confirmed.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_ignore).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm).performClick();
        person.findViewById(R.id.save).performClick();
        waitFor(person::isFinishing);

        // A new profile screen reads the saved birthday back from the server, so the reopened
        // picker shows what was stored.
        PersonMessageActivity again = Robolectric.buildActivity(PersonMessageActivity.class).setup().get();
        StartDriver.idle(1000);
        again.findViewById(R.id.tv_birth).performClick();
        android.app.Dialog picker = ShadowDialog.getLatestDialog();
        // The day row and button label are joined into one string so that a failure shows both at
        // once.
        assertEquals("29日 显示年份", StartDriver.shownRow(picker, R.id.wv_choose_day) + " "
                + ((TextView) picker.findViewById(R.id.tv_ignore)).getText());
        picker.findViewById(R.id.btn_confirm).performClick();
        assertEquals("公历 02月29日", text(again, R.id.tv_birth));
    }

    /**
     * 生日 opened on 2026-02-10: 忽略年份, turned to 29日, 显示年份 lists 2026's 28 days of 02月, and 确定 gives
     * 02月28日, not a 29日 2026 lacks.
     */
    @Test
    public void yearShownAgainListsTheShownYearsDays() {
        // Opened on day 10 of a February in a non-leap year.
        PersonMessageActivity person = birthdayPickerOpenedOn(new DateTime(2026, 2, 10, 12, 0));
        android.app.Dialog picker = ShadowDialog.getLatestDialog();
        // Year-free first, so that day 29 can be reached even though this year's February lacks
        // it.
        picker.findViewById(R.id.tv_ignore).performClick();
        StartDriver.idle(100);
        android.support.v7.widget.RecyclerView days = (android.support.v7.widget.RecyclerView)
                ((android.view.ViewGroup) picker.findViewById(R.id.wv_choose_day)).getChildAt(0);
        // Rows are taken to be of equal height: scrolling 19 rows from day 10, which is row index
        // 9, lands on row index 28, which is day 29.
        days.scrollBy(0, 19 * days.getChildAt(0).getHeight());
        StartDriver.idle(100);
        // Showing the year again rebuilds the day wheel for the shown year, whose February has 28
        // days, and the item count is read right after that.
        picker.findViewById(R.id.tv_ignore).performClick();
        int count = ((com.bigkoo.pickerview.lib.WheelView) picker.findViewById(R.id.wv_choose_day)).getAdapter().getItemsCount();
        picker.findViewById(R.id.btn_confirm).performClick();
        assertEquals("28 公历 2026年02月28日", count + " " + text(person, R.id.tv_birth));
    }

    /** A new profile screen whose 生日 is tapped on that day (Joda's clock held for the tap only), its picker open. */
    private static PersonMessageActivity birthdayPickerOpenedOn(DateTime day) {
        PersonMessageActivity person = Robolectric.buildActivity(PersonMessageActivity.class).setup().get();
        // Lets the profile finish loading before the birthday row is tapped.
        StartDriver.idle(1000);
        // Joda's clock is fixed only around the tap that opens the picker, so the picker starts on
        // the given day.
        DateTimeUtils.setCurrentMillisFixed(day.getMillis());
        try {
            person.findViewById(R.id.tv_birth).performClick();
        } finally {
            // Restored in finally so that a failing tap cannot leave the clock fixed for later
            // code.
            DateTimeUtils.setCurrentMillisSystem();
        }
        return person;
    }

    /** A head image picked from the profile's image row is uploaded, becomes the profile's and is served back. */
    @Test
    public void headImagePickedFromTheProfileBecomesItsImage() throws Exception {
        PersonMessageActivity person = Robolectric.buildActivity(PersonMessageActivity.class).setup().get();
        StartDriver.idle(1000);
        // The image row opens a dialog; its get_image button starts the multiple-image selector.
        person.findViewById(R.id.ll_image).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.get_image).performClick();
        Intent pick = started(person, com.zfdang.multiple_images_selector.ImagesSelectorActivity.class);
        // The picked file is written at AppConfig.headerImagePath, and its bytes are later
        // compared with what the server serves.
        java.io.File head = new java.io.File(com.calvovo.smarttool.AppConfig.headerImagePath);
        // The parent folder may not exist yet, and FileOutputStream cannot create it.
        head.getParentFile().mkdirs();
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(head)) {
            // An 80 by 80 ARGB bitmap compressed as PNG at quality 100 gives a real image file to
            // upload.
            android.graphics.Bitmap.createBitmap(80, 80, android.graphics.Bitmap.Config.ARGB_8888)
                    .compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
        }
        // Delivers the selector's result as the app reads it: a selector_results string list
        // holding the one path.
        org.robolectric.Shadows.shadowOf(person).receiveResult(pick, Activity.RESULT_OK, new Intent()
                .putStringArrayListExtra("selector_results", new java.util.ArrayList<>(List.of(head.getPath()))));
        // After the pick, the profile screen starts the clip screen. Its RESULT_OK carries no
        // data, and the upload follows it.
        Intent clip = started(person, com.calvovo.smarttool.ui.mine.personmessage.ClipHeadImgActivity.class);
        org.robolectric.Shadows.shadowOf(person).receiveResult(clip, Activity.RESULT_OK, new Intent());

        // Polls the server profile until the upload has set userimage.
        waitFor(() -> profile().has("userimage"));
        java.net.URLConnection served = new java.net.URL(profile().get("userimage").getAsString()).openConnection();
        try (java.io.InputStream in = served.getInputStream()) {
            // The bytes served from userimage must match the file on disk exactly.
            org.junit.Assert.assertArrayEquals(java.nio.file.Files.readAllBytes(head.toPath()), in.readAllBytes());
        }
    }

    /** A picture gone from disk fails its upload at once: a batch tells its listener, a to-do's picture drops its overlay. */
    @Test
    public void pictureGoneFromDiskFailsItsUpload() {
        // A path in the cache folder that nothing writes, so the file is missing when the upload
        // starts.
        String gone = new java.io.File(RuntimeEnvironment.getApplication().getCacheDir(), "gone.png").getPath();
        UploadFileBean picture = new UploadFileBean();
        picture.setFileType("1");
        picture.setFilePath(gone);
        // A one-element array, so the anonymous callback can set a flag that the test reads.
        boolean[] failed = new boolean[1];
        UploadHelper.uploadFiles(RuntimeEnvironment.getApplication(), List.of(picture), "").setListener(new OssUploader.UploadCallback() {
            @Override
            public void onError() {
                failed[0] = true;
            }

            @Override
            public void onProgress(long totalBytes, long curBytes) {
            }

            @Override
            public void onComplete(String url) {
            }
        });
        // Only onError is recorded; progress and completion are ignored by this callback.
        waitFor("the batch reports the failure", () -> failed[0]);

        // The activity only serves as the context that UploadImageView needs.
        SuggestionActivity screen = Robolectric.buildActivity(SuggestionActivity.class).setup().get();
        UploadImageView todoPicture = new UploadImageView(screen);
        // With the file missing, the view's upload must fail, which the test checks through its
        // v_mask overlay.
        todoPicture.upload(new TodoUnitData(), gone, 0, null);
        StartDriver.idle(100);
        assertEquals(android.view.View.GONE, todoPicture.findViewById(R.id.v_mask).getVisibility());
    }

    /** Share and feedback-prize on Mine and help in settings open their pages with the served URLs. */
    @Test
    public void minePagesOpenTheUrlsFromProfileAndSystemConfig() throws Exception {
        // The served system config gets both page addresses before the main screen starts, since
        // the app reads them when it loads the config.
        server.systemConfig.addProperty("feedback_activity_h5", server.url() + "/h5/feedback");
        server.systemConfig.addProperty("help_center", server.url() + "/h5/help");

        ContainerActivity main = Robolectric.buildActivity(ContainerActivity.class).setup().get();
        // Seeing the help address in AppConfig shows that the config has been loaded.
        waitFor(() -> (server.url() + "/h5/help").equals(com.calvovo.smarttool.AppConfig.systemConfig.getHelp_center()));
        main.findViewById(R.id.rb_mine).performClick();
        // The Mine fragment and its view exist only after the tab is tapped, so the test waits for
        // both.
        waitFor(() -> mineOf(main) != null && mineOf(main).getView() != null);
        Fragment mine = mineOf(main);
        mine.getView().findViewById(R.id.share_linear).performClick();
        // The invite page address comes from the profile's friend_sharecode_path; the status check
        // shows the server answers a GET of it with 200.
        String invite = started(main, LoadUrlActivity.class).getStringExtra("url");
        assertEquals(profile().get("friend_sharecode_path").getAsString(), invite);
        assertEquals(200, status(invite));
        mine.getView().findViewById(R.id.suggest_linear).performClick();
        assertEquals(server.url() + "/h5/feedback", started(main, LoadUrlActivity.class).getStringExtra("url"));

        MySettingActivity settings = Robolectric.buildActivity(MySettingActivity.class).setup().get();
        settings.findViewById(R.id.help_linear).performClick();
        assertEquals(server.url() + "/h5/help", started(settings, LoadUrlActivity.class).getStringExtra("url"));
    }

    /** The HTTP status of a GET of the given address. */
    private static int status(String address) throws java.io.IOException {
        // getResponseCode sends the request and reads the status line; the connection is not
        // closed here.
        return ((java.net.HttpURLConnection) new java.net.URL(address).openConnection()).getResponseCode();
    }

    private static Fragment mineOf(ContainerActivity main) {
        // Returns the first MineFragment the manager holds, or null before the tab has created it.
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof MineFragment) {
                return fragment;
            }
        }
        return null;
    }

    /** Feedback text with its type reaches the server and the screen closes. */
    @Test
    public void feedbackIsSentWithItsType() {
        SuggestionActivity suggestion = Robolectric.buildActivity(SuggestionActivity.class).setup().get();
        // Choosing tv_youhua sets the feedback type that the server stores as advicetype "02".
        suggestion.findViewById(R.id.tv_youhua).performClick();
        ((EditText) suggestion.findViewById(R.id.suggestion)).setText("希望能导出为表格");
        suggestion.findViewById(R.id.send).performClick();

        waitFor(suggestion::isFinishing);
        List<JsonObject> sent = server.records(MOBILE, "feedback");
        assertEquals(1, sent.size());
        assertEquals("希望能导出为表格", sent.get(0).get("content").getAsString());
        assertEquals("02", sent.get(0).get("advicetype").getAsString());
    }

    /** About checks for an update; logout ends the server session, clears prefs and restarts signed out. */
    @Test
    public void aboutChecksForUpdateAndLogoutEndsTheSession() {
        MySettingActivity settings = Robolectric.buildActivity(MySettingActivity.class).setup().get();
        settings.findViewById(R.id.about_linear).performClick();
        AboutUsActivity about = Robolectric.buildActivity(AboutUsActivity.class, started(settings, AboutUsActivity.class)).setup().get();
        // The about screen asks for an update on opening; the text changes once the reply lands.
        waitFor(() -> "已是最新版本".equals(text(about, R.id.update_text)));

        // The token is read before logout because logout clears it from UserPrefs.
        String token = UserPrefs.getDefaultInstance().getToken();
        settings.findViewById(R.id.exit_linear).performClick();
        // Logout asks first; confirming restarts the main screen and finishes settings.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm).performClick();
        assertNotNull(started(settings, ContainerActivity.class));
        assertTrue(settings.isFinishing());
        assertTrue(UserPrefs.getDefaultInstance().getToken() == null || UserPrefs.getDefaultInstance().getToken().isEmpty());
        // Calls the server directly with the old token, since the app no longer holds it; a 401
        // code shows the session has ended on the server.
        waitFor(() -> "401".equals(server.call(new java.util.HashMap<String, String>() {{
            put("serCode", ApiCode.GetPersonMessage.getNo());
            put("token", token);
        }}).get("code").getAsString()));
    }

    /** The password is changed only with the right old one, and the new one then logs in. */
    @Test
    public void passwordIsChangedWithTheOldOne() {
        ModifyLoginPassActivity modify = Robolectric.buildActivity(ModifyLoginPassActivity.class).setup().get();
        ((EditText) modify.findViewById(R.id.old_pass)).setText("wrong12");
        ((EditText) modify.findViewById(R.id.new_pass)).setText("secret2");
        ((EditText) modify.findViewById(R.id.new_pass_confirm)).setText("secret2");
        // With a wrong old password, the screen stays open after 1500 ms of idling.
        modify.findViewById(R.id.login).performClick();
        StartDriver.idle(1500);
        assertFalse(modify.isFinishing());

        ((EditText) modify.findViewById(R.id.old_pass)).setText("secret1");
        modify.findViewById(R.id.login).performClick();
        waitFor(modify::isFinishing);
        // Logging in with the new password returns a result object, so the server now accepts it.
        JsonObject login = StartDriver.call(server, ApiCode.UserLogin, null,
                "{\"mobile\":\"" + MOBILE + "\",\"password\":\"secret2\",\"type\":\"1\"}");
        assertTrue(login.get("result").isJsonObject());
    }

    /** An email is bound only with the code mailed to it; the security screen shows it and keeps the number. */
    @Test
    public void emailIsBoundWithTheMailedCode() {
        // the profile Mine cached when it loaded
        UserPrefs.getDefaultInstance().setUserMessage("{\"mobile\":\"" + MOBILE + "\"}");
        // Seeds the number so the check at the end can show that binding an email leaves it as it
        // was.
        UserPrefs.getDefaultInstance().setMobile(MOBILE);
        // The security screen is built before the bind, so it must reload the profile on its own
        // to show the email.
        SafeActivity safe = Robolectric.buildActivity(SafeActivity.class).setup().get();
        BandEmailActivity band = Robolectric.buildActivity(BandEmailActivity.class).setup().get();
        ((EditText) band.findViewById(R.id.rv_email)).setText("me@example.cn");
        band.findViewById(R.id.login_getMessage).performClick();
        // The server keeps the sent code under the address; the test waits until one exists.
        waitFor(() -> server.smsCode("me@example.cn") != null);
        ((EditText) band.findViewById(R.id.login_code)).setText("x" + server.smsCode("me@example.cn").substring(1));
        band.findViewById(R.id.login).performClick();
        StartDriver.idle(1500);
        assertFalse(band.isFinishing());

        ((EditText) band.findViewById(R.id.login_code)).setText(server.smsCode("me@example.cn"));
        band.findViewById(R.id.login).performClick();
        waitFor(band::isFinishing);
        assertEquals("me@example.cn", profile().get("email").getAsString());
        // The cached profile in UserPrefs is updated with the new email as well as the server's.
        assertTrue(UserPrefs.getDefaultInstance().getUserMessage().contains("me@example.cn"));
        // The security screen reloads the profile: the email shows and the account's number is kept.
        waitFor("the email is shown", () -> "me@example.cn".equals(text(safe, R.id.tv_email)));
        assertEquals(MOBILE, UserPrefs.getDefaultInstance().getMobile());
    }

    /**
     * The phone is changed after the old one and then the new one confirm their SMS codes;
     * the security screen then shows the new number.
     */
    @Test
    public void phoneIsChangedAfterBothCodes() {
        UserPrefs.getDefaultInstance().setMobile(MOBILE);
        SafeActivity safe = Robolectric.buildActivity(SafeActivity.class).setup().get();
        // The number shows as its first three and last four digits with four asterisks between
        // them.
        assertEquals("138****5555", text(safe, R.id.tv_mobile));
        // Type 1 starts the flow that verifies the current number first.
        Intent verify = new Intent().putExtra("type", 1);
        ModifyMobileActivity old = Robolectric.buildActivity(ModifyMobileActivity.class, verify).setup().get();
        old.findViewById(R.id.login_getMessage).performClick();
        waitFor(() -> server.smsCode(MOBILE) != null);
        ((EditText) old.findViewById(R.id.login_code)).setText(server.smsCode(MOBILE));
        old.findViewById(R.id.bt_next).performClick();
        // The second screen opens only after the old number's code is accepted.
        Intent next = started(old, ModifyMobileNextActivity.class);
        assertNotNull(next);

        String mobile = "13900007777";
        ModifyMobileNextActivity fresh = Robolectric.buildActivity(ModifyMobileNextActivity.class, next).setup().get();
        ((EditText) fresh.findViewById(R.id.login_name)).setText(mobile);
        fresh.findViewById(R.id.login_getMessage).performClick();
        waitFor(() -> server.smsCode(mobile) != null);
        ((EditText) fresh.findViewById(R.id.login_code)).setText(server.smsCode(mobile));
        fresh.findViewById(R.id.bt_next).performClick();

        waitFor(fresh::isFinishing);
        assertEquals(mobile, UserPrefs.getDefaultInstance().getMobile());
        // After the change, the old-mobile pref holds the new number too.
        assertEquals(mobile, UserPrefs.getDefaultInstance().getOldMobile());
        assertEquals(mobile, profile().get("mobile").getAsString());
        // The security screen reloads the profile and shows the new number.
        waitFor("the new number is shown", () -> "139****7777".equals(text(safe, R.id.tv_mobile)));
        assertEquals(mobile, UserPrefs.getDefaultInstance().getMobile());
        // The password stays secret1, so the account logs in under its new number.
        JsonObject login = StartDriver.call(server, ApiCode.UserLogin, null,
                "{\"mobile\":\"" + mobile + "\",\"password\":\"secret1\",\"type\":\"1\"}");
        assertTrue(login.get("result").isJsonObject());
    }

    /** A bound WeChat account is unbound after the confirm dialog. */
    @Test
    public void weixinIsUnbound() {
        // Binds WeChat straight through the API, so the screen opens with wxbind at "1".
        StartDriver.call(server, ApiCode.WeixinBand, UserPrefs.getDefaultInstance().getToken(), "{\"code\":\"wx-auth\"}");
        assertEquals("1", profile().get("wxbind").getAsString());
        WeixinActivity weixin = Robolectric.buildActivity(WeixinActivity.class).setup().get();
        // The login button on this screen asks to unbind; confirming the dialog sends the request.
        weixin.findViewById(R.id.login).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm).performClick();

        waitFor(() -> "0".equals(profile().get("wxbind").getAsString()));
    }

    /** A gesture drawn twice the same way becomes the app lock. */
    @Test
    public void gestureDrawnTwiceBecomesTheLock() {
        CreateGestureActivity create = Robolectric.buildActivity(CreateGestureActivity.class).setup().get();
        // Lets layout give the pattern view its size, which draw needs to place its touches.
        StartDriver.idle(100);
        LockPatternView pattern = create.findViewById(R.id.lockPatternView);
        // Dots are numbered row by row across a 3 by 3 grid, so 0, 1, 2, 5 is the top row and then
        // the middle of the right column.
        draw(pattern, 0, 1, 2, 5);
        // The first drawing only starts the pattern; the screen waits for it to be drawn again.
        assertFalse(create.isFinishing());
        draw(pattern, 0, 1, 2, 5);

        assertTrue(create.isFinishing());
        assertTrue(SafeCenterStore.getSafeCenter().isGesturePassLock());
        // The stored pattern holds the 4 dots drawn.
        assertEquals(4, SafeCenterStore.getSafeCenter().getmChosenPattern().size());
    }

    private static void draw(LockPatternView view, int... dots) {
        // Each grid cell is a third of the view's shorter side, so dot d has its center at column
        // d % 3 and row d / 3, each plus half a cell. For dot 5 that is x = 2.5 cells and y = 1.5
        // cells.
        float cell = Math.min(view.getWidth(), view.getHeight()) / 3f;
        // Every event shares one timestamp; the view gets the whole gesture within one dispatch
        // pass.
        long t = SystemClock.uptimeMillis();
        // The first dot gets ACTION_DOWN and each later one ACTION_MOVE, so the view sees one
        // continuous stroke.
        int action = MotionEvent.ACTION_DOWN;
        for (int dot : dots) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t, action, cell * (dot % 3 + 0.5f), cell * (dot / 3 + 0.5f), 0));
            action = MotionEvent.ACTION_MOVE;
        }
        // At least one dot is needed here, or reading the last one throws.
        int last = dots[dots.length - 1];
        // Lifting at the last dot's center ends the stroke, which is when the pattern is handed
        // on.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, cell * (last % 3 + 0.5f), cell * (last / 3 + 0.5f), 0));
    }
}
