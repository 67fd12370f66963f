/*
 * Drives settings screens end to end against a local PlannerServer and checks both what the
 * screens show and what the server and UserPrefs hold afterwards. Each test builds activities with
 * Robolectric and follows the Intents they start through StartDriver.nextStarted. It polls with
 * waitFor until asynchronous loads land, then reads server state back through call, which sends an
 * ApiCode with the signed-in token. logIn runs before each test so that prefs hold a token before
 * any call, and stop shuts the server down afterwards. Small helpers find a started Intent by
 * target class, open a screen from the Mine tab, and find a laid-out row by its label.
 */
package com.calvovo.smarttool.ui.mine;

import static com.calvovo.smarttool.StartDriver.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.calvovo.smarttool.R;
import com.calvovo.smarttool.StartDriver;
import com.calvovo.smarttool.api2.ApiCode;
import com.calvovo.smarttool.model.ExportDateBean;
import com.calvovo.smarttool.model.ExportPickerBean;
import com.calvovo.smarttool.model.FoucesRingBean;
import com.calvovo.smarttool.model.TodoData;
import com.calvovo.smarttool.prefs.UserPrefs;
import com.calvovo.smarttool.ui.main.ContainerActivity;
import com.calvovo.smarttool.ui.mine.individuation.program.ProgramSettingActivity;
import com.calvovo.smarttool.ui.mine.individuation.ring.FinishRingDowloadActivity;
import com.calvovo.smarttool.ui.mine.individuation.ring.RingDownloadPermissionAdapter;
import com.calvovo.smarttool.ui.mine.individuation.ring.SchedulePushRingSettingActivity;
import com.calvovo.smarttool.ui.mine.noticesetting.NoticeSettingActivity;
import com.calvovo.smarttool.ui.mine.noticesetting.defaultremind.AheadTimeAdapter;
import com.calvovo.smarttool.ui.mine.noticesetting.defaultremind.DefaultAheadTimeActivity;
import com.calvovo.smarttool.ui.mine.noticesetting.noticetype.NoticeTypeActivity;
import com.calvovo.smarttool.ui.mine.noticesetting.noticetype.PhoneOrSmsNoticeActivity;
import com.calvovo.smarttool.ui.mine.pullout.DataBackUpActivity;
import com.calvovo.smarttool.ui.mine.pullout.export.DataExportActivity;
import com.calvovo.smarttool.ui.mine.pullout.export.history.DataExportHistoryActivity;
import com.calvovo.smarttool.ui.mine.recyclebin.RecycleBinFragment;
import com.calvovo.smarttool.ui.mine.recyclebin.RecycleBinNewActivity;
import com.calvovo.smarttool.widght.SwitchButtonLong;
import com.google.gson.JsonObject;
import com.raizlabs.android.dbflow.sql.language.SQLite;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import server.PlannerServer;

/**
 * Default reminder; phone reminders; finish sound; display preferences; recycle bin; backup
 * stamp and mail export.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsJobsTest {
    /**
     * The account each test signs in as. Server records are read back under this same value.
     */
    private static final String MOBILE = "13800006666";
    /**
     * A new server for each test: created in logIn and stopped in stop.
     */
    private PlannerServer server;

    @Before
    public void logIn() throws Exception {
        server = StartDriver.signedIn(MOBILE);
    }

    @After
    public void stop() {
        server.stop();
    }

    /**
     * Reads the token from prefs at call time, so it follows whatever sign-in stored. Requests
     * without a body pass null as data.
     */
    private JsonObject call(ApiCode code, String data) {
        return StartDriver.call(server, code, UserPrefs.getDefaultInstance().getToken(), data);
    }

    private JsonObject config() {
        // The user's configuration as the server now holds it. Tests compare its fields with what
        // a screen saved.
        return call(ApiCode.GetUserConfigure, null).getAsJsonObject("result");
    }

    /**
     * Repeatedly calls StartDriver.nextStarted and returns the first Intent whose component class
     * matches the given type. Intents for other screens met on the way are passed over. Null means
     * no match was found before nextStarted returned null.
     */
    private static Intent started(Activity from, Class<?> type) {
        for (Intent next = StartDriver.nextStarted(from); next != null; next = StartDriver.nextStarted(from)) {
            if (next.getComponent().getClassName().equals(type.getName())) {
                return next;
            }
        }
        return null;
    }

    /** Opens the Mine tab, taps its row once it shows and starts the screen that the row starts. */
    private static <T extends Activity> T fromMine(ContainerActivity main, int row, Class<T> screen) {
        // Switches to the Mine tab first. Its rows appear later, so the wait checks that the row
        // both exists and is shown before clicking it.
        main.findViewById(R.id.rb_mine).performClick();
        waitFor(() -> main.findViewById(row) != null && main.findViewById(row).isShown());
        main.findViewById(row).performClick();
        // The screen is built with the Intent the row produced, so it starts as the row started
        // it.
        return Robolectric.buildActivity(screen, started(main, screen)).setup().get();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The row of a list whose view with the given id shows the text; null if none is laid out. */
    private static View row(RecyclerView list, int id, String shown) {
        // Only children currently laid out are searched, so a row not laid out gives null.
        // Children with no TextView under the id are skipped.
        for (int i = 0; i < list.getChildCount(); i++) {
            View child = list.getChildAt(i);
            View label = child.findViewById(id);
            if (label instanceof TextView && shown.equals(((TextView) label).getText().toString())) {
                return child;
            }
        }
        return null;
    }

    /** From the Mine tab, the default reminder picked from the served options is saved to the server and the prefs on leaving. */
    @Test
    public void defaultReminderPickedIsSavedOnLeaving() {
        ContainerActivity main = Robolectric.buildActivity(ContainerActivity.class).setup().get();
        NoticeSettingActivity notice = fromMine(main, R.id.notice_text, NoticeSettingActivity.class);
        notice.findViewById(R.id.ring_linear).performClick();
        Intent next = started(notice, DefaultAheadTimeActivity.class);
        assertNotNull(next);
        DefaultAheadTimeActivity ahead = Robolectric.buildActivity(DefaultAheadTimeActivity.class, next).setup().get();
        // For a new account the default reminder switch is on.
        assertTrue(((SwitchButtonLong) ahead.findViewById(R.id.switch_btn)).isChecked());
        RecyclerView options = ahead.findViewById(R.id.rv_aheadtime);
        // The options come from the server. The test waits for at least two rows and picks the one
        // at index 1, so the choice is not simply the first option.
        waitFor(() -> options.getChildCount() > 1);
        options.getChildAt(1).performClick();
        // The code is read from the adapter's selection rather than hard-coded, so the test
        // follows whatever options are served.
        String picked = ((AheadTimeAdapter) options.getAdapter()).getSelectedItem().getCode();
        // The choice is saved on leaving. Back is pressed, and the test waits for the activity to
        // be finishing before reading the server and prefs.
        ahead.onBackPressed();

        waitFor(ahead::isFinishing);
        assertEquals(picked, config().get("alltodoaheadtype").getAsString());
        assertEquals(picked, UserPrefs.getDefaultInstance().getAheadTypeCode());
    }

    /**
     * Phone reminders show the server's levels and count; with no messages left nothing can
     * be switched on, and 获取条数 opens the invite page.
     */
    @Test
    public void phoneRemindersShowServerLevelsAndNeedMessagesLeft() {
        // Before the screen opens, sets level 3 on and levels 2, 1 and 0 off on the server, so the
        // loaded state is distinct and checkable.
        call(ApiCode.FourXiangxianModify, "{\"type\":\"3\",\"important3config\":\"1\",\"important2config\":\"0\","
                + "\"important1config\":\"0\",\"important0config\":\"0\"}");
        NoticeTypeActivity types = Robolectric.buildActivity(NoticeTypeActivity.class).setup().get();
        // The new account has no messages left, so the phone count reads 0条. The wait covers the
        // asynchronous load.
        waitFor(() -> "0条".equals(text(types, R.id.tv_notice_phone)));
        assertEquals("已关闭", text(types, R.id.tv_weixin));
        types.findViewById(R.id.phone_linear).performClick();
        Intent next = started(types, PhoneOrSmsNoticeActivity.class);
        // The message count is handed to the next screen as a string extra.
        assertEquals("0", next.getStringExtra("MESSAGE_COUNT"));

        PhoneOrSmsNoticeActivity phone = Robolectric.buildActivity(PhoneOrSmsNoticeActivity.class, next).setup().get();
        // The first mark follows the served level 3, which is on. The second follows level 2,
        // which is off.
        waitFor(() -> phone.findViewById(R.id.iv_select).isSelected());
        assertFalse(phone.findViewById(R.id.iv_select2).isSelected());
        // Tapping to switch the second option on with zero messages left leaves it off and shows a
        // toast instead.
        phone.findViewById(R.id.fl_import2).performClick();
        assertFalse(phone.findViewById(R.id.iv_select2).isSelected());
        android.widget.Toast toast = ShadowToast.getLatestToast();
        // The toast text is read from its view when that view is a TextView, and from the shadow
        // otherwise, so either way of building the toast passes.
        assertEquals("剩余条数为0，快去获取吧！", toast.getView() instanceof TextView
                ? ((TextView) toast.getView()).getText().toString() : ShadowToast.getTextOfLatestToast());
        // 获取条数 opens the user's invite page.
        phone.findViewById(R.id.tv_get_msg).performClick();
        Intent invite = StartDriver.nextStarted(phone);
        assertEquals(com.calvovo.smarttool.ui.html.LoadUrlActivity.class.getName(), invite.getComponent().getClassName());
        // The invite URL is the server's base URL, then /share/, then the user's code.
        assertEquals(server.url() + "/share/" + UserPrefs.getDefaultInstance().getUsercode(), invite.getStringExtra("url"));
        phone.onBackPressed();

        waitFor(phone::isFinishing);
        // After leaving, the server still holds 1 for level 3 and 0 for level 2, so the refused
        // tap changed nothing on the server.
        JsonObject levels = call(ApiCode.FourXiangxianSetting, "{\"type\":\"3\"}").getAsJsonObject("result");
        assertEquals("1", levels.get("important3config").getAsString());
        assertEquals("0", levels.get("important2config").getAsString());
    }

    /**
     * The served finish sounds are listed and cached; picking one is kept in the prefs; two
     * are downloaded and show as downloaded when the list is opened again.
     */
    @Test
    public void finishSoundsAreListedAndThePickKept() {
        FinishRingDowloadActivity rings = Robolectric.buildActivity(FinishRingDowloadActivity.class).setup().get();
        RecyclerView list = rings.findViewById(R.id.recycle_dowload);
        // Six finish sounds are served. The wait covers their asynchronous load into the adapter.
        waitFor(() -> list.getAdapter().getItemCount() == 6);
        List<FoucesRingBean> shown = ((RingDownloadPermissionAdapter) list.getAdapter()).getData();
        assertEquals("默认", shown.get(0).getTitle());
        assertEquals("水滴", shown.get(2).getTitle());
        // The served list is also cached in prefs; one title is checked there.
        assertTrue(UserPrefs.getDefaultInstance().getFinishRingList().contains("水滴"));
        View basic = row(list, R.id.tv_name, "默认");
        // Using the 默认 sound needs no download. It stores a value containing individuation_basic
        // as the finish music.
        basic.findViewById(R.id.tv_use).performClick();

        assertTrue(UserPrefs.getDefaultInstance().getFinishNoticeMusic().contains("individuation_basic"));
        // Gives the list time to rebind, then looks the row up again before checking its in-use
        // mark.
        StartDriver.idle(200);
        assertEquals(View.VISIBLE, row(list, R.id.tv_name, "默认").findViewById(R.id.tv_inuse).getVisibility());

        // Downloading writes to external storage, so that permission is granted before the
        // download taps.
        org.robolectric.Shadows.shadowOf(rings.getApplication()).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        row(list, R.id.tv_name, "水滴").findViewById(R.id.tv_download).performClick();
        // A finished download shows the use button on that row. Each wait finds the row again by
        // its title.
        waitFor(() -> row(list, R.id.tv_name, "水滴").findViewById(R.id.tv_use).getVisibility() == View.VISIBLE);
        row(list, R.id.tv_name, "欢呼").findViewById(R.id.tv_download).performClick();
        waitFor(() -> row(list, R.id.tv_name, "欢呼").findViewById(R.id.tv_use).getVisibility() == View.VISIBLE);
        // Each sound is kept in the sounds folder under its own name, so the list opened again shows both downloaded.
        assertTrue(new java.io.File(com.calvovo.smarttool.AppConfig.individuationVoiceDir, "drop.mp3").isFile());
        assertTrue(new java.io.File(com.calvovo.smarttool.AppConfig.individuationVoiceDir, "cheer.mp3").isFile());
        FinishRingDowloadActivity again = Robolectric.buildActivity(FinishRingDowloadActivity.class).setup().get();
        RecyclerView relisted = again.findViewById(R.id.recycle_dowload);
        // The wait needs the 欢呼 row laid out, not only the count, because row returns null for
        // rows not laid out yet.
        waitFor(() -> relisted.getAdapter().getItemCount() == 6 && row(relisted, R.id.tv_name, "欢呼") != null);
        assertEquals(View.VISIBLE, row(relisted, R.id.tv_name, "水滴").findViewById(R.id.tv_use).getVisibility());
        assertEquals(View.VISIBLE, row(relisted, R.id.tv_name, "欢呼").findViewById(R.id.tv_use).getVisibility());
    }

    /** A finish sound whose download breaks off is offered for download again, not for use. */
    @Test
    public void brokenOffSoundDownloadIsOfferedAgain() throws Exception {
        // Opens a listener on a free port. It answers one request with a chunked 200 whose single
        // 4-byte chunk has no closing zero-length chunk, then closes the connection, so the
        // download ends early.
        java.net.ServerSocket cut = new java.net.ServerSocket(0);
        new Thread(() -> {
            try (java.net.Socket asked = cut.accept()) {
                java.io.BufferedReader request = new java.io.BufferedReader(new java.io.InputStreamReader(asked.getInputStream()));
                // Reads request lines up to the blank line that ends the headers before answering.
                while (!request.readLine().isEmpty()) { }
                asked.getOutputStream().write("HTTP/1.1 200 OK\r\nTransfer-Encoding: chunked\r\n\r\n4\r\nRIFF\r\n".getBytes());
            } catch (java.io.IOException ignored) { }
        }).start();
        FinishRingDowloadActivity rings = Robolectric.buildActivity(FinishRingDowloadActivity.class).setup().get();
        RecyclerView list = rings.findViewById(R.id.recycle_dowload);
        waitFor(() -> list.getAdapter().getItemCount() == 6);
        ((RingDownloadPermissionAdapter) list.getAdapter()).getData().get(2).setUrl("http://127.0.0.1:" + cut.getLocalPort() + "/ring/cut.mp3");
        org.robolectric.Shadows.shadowOf(rings.getApplication()).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        row(list, R.id.tv_name, "水滴").findViewById(R.id.tv_download).performClick();
        // The partial file does appear on disk, so its presence alone must not count as
        // downloaded.
        waitFor(() -> new java.io.File(com.calvovo.smarttool.AppConfig.individuationVoiceDir, "cut.mp3").isFile());
        // Gives the broken-off download time to be handled before the row is checked.
        StartDriver.idle(1000);
        assertEquals(View.VISIBLE, row(list, R.id.tv_name, "水滴").findViewById(R.id.tv_download).getVisibility());
        assertEquals(View.INVISIBLE, row(list, R.id.tv_name, "水滴").findViewById(R.id.tv_use).getVisibility());
        // Frees the port the listener held.
        cut.close();
    }

    /**
     * Delegates to another test class's helper to check whether the adapter on the screen's
     * recycle_dowload list holds an entry with the title.
     */
    private static boolean lists(Activity screen, String title) {
        return com.calvovo.smarttool.ui.miniprogram.clock.AlarmAndMensesJobsTest.lists(
                (com.chad.library.adapter.base.BaseQuickAdapter) ((RecyclerView) screen.findViewById(R.id.recycle_dowload)).getAdapter(), title);
    }

    /** Turned, the schedule notice sound screen lists the device's own sound again (its loader hands the same cursor back). */
    @Test
    public void noticeSoundScreenKeepsTheDeviceSoundWhenTurned() {
        // Registers the device sounds so the screen's list can show Bell.
        com.calvovo.smarttool.ui.miniprogram.clock.AlarmAndMensesJobsTest.DeviceSounds.register();
        org.robolectric.android.controller.ActivityController<SchedulePushRingSettingActivity> screen =
                Robolectric.buildActivity(SchedulePushRingSettingActivity.class).setup();
        waitFor(() -> lists(screen.get(), "Bell"));
        // Recreating the activity covers the rotation case, and the same wait then checks Bell is
        // listed again.
        screen.recreate();
        waitFor(() -> lists(screen.get(), "Bell"));
    }

    /**
     * From the Mine tab, a new account's display preferences are the app's defaults, which the
     * main screen keeps; the server's values are shown and a change is saved there and in prefs.
     */
    @Test
    public void displayPreferencesAreShownAndSaved() {
        ContainerActivity main = Robolectric.buildActivity(ContainerActivity.class).setup().get();
        ProgramSettingActivity fresh = fromMine(main, R.id.zanshi_text, ProgramSettingActivity.class);
        // The wait is on the length text because values load asynchronously; the checks that
        // follow read the loaded screen.
        waitFor(() -> "7天".equals(text(fresh, R.id.tv_length)));
        assertEquals("准时提醒", text(fresh, R.id.tv_default_remind));
        assertTrue(fresh.findViewById(R.id.imv_switch).isSelected());
        assertTrue(fresh.findViewById(R.id.imv_switch_guess).isSelected());
        assertTrue("the main screen keeps holidays shown", UserPrefs.getDefaultInstance().isShowFestival());
        assertTrue(UserPrefs.getDefaultInstance().isShowGuessAddSchedule());
        assertTrue(UserPrefs.getDefaultInstance().isMonthRepeatShow());
        assertTrue(UserPrefs.getDefaultInstance().isSynchronize());
        // For a new account the ahead-type pref holds a JSON array with one entry whose aheadtype
        // is 0.
        assertEquals("[{\"aheadtype\":\"0\"}]", UserPrefs.getDefaultInstance().getAheadType());

        // Turns holidays off and sets 5 days on the server, so a newly built screen must show
        // served values rather than defaults.
        call(ApiCode.ProgramSettingModifyNew, "{\"holidayview\":\"0\",\"clockviewday\":\"5\"}");
        ProgramSettingActivity program = Robolectric.buildActivity(ProgramSettingActivity.class).setup().get();
        waitFor(() -> "5天".equals(text(program, R.id.tv_length)));
        assertFalse(program.findViewById(R.id.imv_switch).isSelected());
        // The tap switches holidays back on, and right_text saves and closes. Afterwards the
        // server holds holidayview 1, clockviewday stays 5, and the pref is on again.
        program.findViewById(R.id.imv_switch).performClick();
        program.findViewById(R.id.right_text).performClick();

        waitFor(program::isFinishing);
        assertEquals("1", config().get("holidayview").getAsString());
        assertEquals("5", config().get("clockviewday").getAsString());
        assertTrue(UserPrefs.getDefaultInstance().isShowFestival());
    }

    /** A schedule in the recycle bin, here and on the server, and the bin's schedule page showing it. */
    private View binWithASchedule() {
        // The schedule is added on the server first, so the local copy can carry the server's id.
        // Both copies start with delstate 0.
        JsonObject kept = call(ApiCode.AddTodoData, "{\"title\":\"旧会议\",\"todotype\":\"s\",\"todosubtype\":\"s\",\"delstate\":0,"
                + "\"todotime\":" + System.currentTimeMillis() + "}").getAsJsonObject("result");
        TodoData todo = new TodoData();
        todo.setId(kept.get("id").getAsLong());
        todo.setTitle("旧会议");
        todo.setTodotype("s");
        todo.setTodosubtype("s");
        todo.setTodotime(System.currentTimeMillis());
        todo.setDelstate(0);
        // Saved through DBFlow so the bin's local query finds it.
        todo.save();

        RecycleBinNewActivity bin = Robolectric.buildActivity(RecycleBinNewActivity.class).setup().get();
        // Lets the activity attach its fragments. The pages are RecycleBinFragment instances told
        // apart by their type argument, and the schedule page is the one wanted.
        StartDriver.idle(1000);
        View page = null;
        for (android.support.v4.app.Fragment fragment : bin.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof RecycleBinFragment && fragment.getArguments().getInt("type") == RecycleBinFragment.TYPE_SCHEDULE) {
                page = fragment.getView();
            }
        }
        RecyclerView list = page.findViewById(R.id.recycle_list);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0);
        // ll_choose is tapped before returning, so the callers can go straight to a whole-bin
        // action on the page.
        page.findViewById(R.id.ll_choose).performClick();
        return page;
    }

    /** A schedule in the recycle bin is restored on the server and locally. */
    @Test
    public void recycledScheduleIsRestored() {
        binWithASchedule().findViewById(R.id.tv_huifuAll).performClick();

        waitFor(() -> SQLite.select().from(TodoData.class).querySingle().getDelstate() == 1);
        assertEquals(1, server.records(MOBILE, "todo").get(0).get("delstate").getAsInt());
    }

    /** A schedule purged from the recycle bin is gone on the server and locally. */
    @Test
    public void recycledScheduleIsPurged() {
        binWithASchedule().findViewById(R.id.tv_deleteAll).performClick();

        // Purge sets delstate to -1 rather than deleting the row, so the local query still finds
        // it.
        waitFor(() -> SQLite.select().from(TodoData.class).querySingle().getDelstate() == -1);
        assertEquals(-1, server.records(MOBILE, "todo").get(0).get("delstate").getAsInt());
    }

    /** A backup stamps the sync time; an export of schedules is sent to the bound email and listed. */
    @Test
    public void backupStampsTimeAndExportGoesToTheEmail() {
        DataBackUpActivity backup = Robolectric.buildActivity(DataBackUpActivity.class).setup().get();
        StartDriver.idle(500);
        // Before any backup there is no sync time, so the label stays GONE.
        assertEquals(View.GONE, backup.findViewById(R.id.tv_time).getVisibility());
        backup.findViewById(R.id.tv_backup).performClick();
        waitFor(() -> backup.findViewById(R.id.tv_time).getVisibility() == View.VISIBLE);
        // The shown time must equal the server's synstime string exactly.
        assertEquals(call(ApiCode.GetLastSyncTime, null).getAsJsonObject("result").get("synstime").getAsString(),
                text(backup, R.id.tv_time));

        // A schedule with delstate 1 gives the export something to send. The bound email is placed
        // in the user message pref.
        call(ApiCode.AddTodoData, "{\"title\":\"周会\",\"todotype\":\"s\",\"delstate\":1,\"todotime\":" + System.currentTimeMillis() + "}");
        UserPrefs.getDefaultInstance().setUserMessage("{\"email\":\"me@example.cn\"}");
        DataExportActivity export = Robolectric.buildActivity(DataExportActivity.class).setup().get();
        RecyclerView buttons = export.findViewById(R.id.rv_export_btns);
        // Three export choices are served, and for this account the second starts disabled.
        waitFor(() -> buttons.getChildCount() == 3);
        assertFalse(buttons.getChildAt(1).findViewById(R.id.tv_date_pick).isEnabled());
        StartDriver.tapWhereShown(buttons.getChildAt(0).findViewById(R.id.tv_date_pick));
        // The wait needs the dialog shown and its month list present before anything in it is
        // read.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.rv_list) != null);
        android.app.Dialog picker = ShadowDialog.getLatestDialog();
        RecyclerView months = picker.findViewById(R.id.rv_list);
        // One month is listed. Picking it and confirming sets the selection mark on the first
        // choice.
        waitFor(() -> months.getChildCount() == 1);
        months.getChildAt(0).performClick();
        picker.findViewById(R.id.btn_confirm).performClick();
        waitFor(() -> buttons.getChildAt(0).findViewById(R.id.iv_select).getVisibility() == View.VISIBLE);
        export.findViewById(R.id.btn_export).performClick();

        // The server records the export with the bound email and the choice title.
        waitFor(() -> !server.records(MOBILE, "export").isEmpty());
        JsonObject sent = server.records(MOBILE, "export").get(0);
        assertEquals("me@example.cn", sent.get("email").getAsString());
        assertEquals("日程", sent.get("title").getAsString());
        DataExportHistoryActivity history = Robolectric.buildActivity(DataExportHistoryActivity.class).setup().get();
        RecyclerView rows = history.findViewById(R.id.rv_list);
        waitFor(() -> rows.getChildCount() == 1 && rows.getChildAt(0).findViewById(R.id.tv_title) != null);
        // The history lists the export once, titled with the choice name followed by 导出成功.
        assertEquals("日程导出成功", ((TextView) rows.getChildAt(0).findViewById(R.id.tv_title)).getText().toString());

        // 同一类型, 1个月只能导出1次: reopened, 日程 is pale and a tap opens no picker; 清单, now with a to-do, is enabled.
        call(ApiCode.AddTodoData, "{\"title\":\"买菜\",\"todotype\":\"t\",\"delstate\":1}");
        // A newly built screen reloads the choices, so both the monthly limit and the new to-do
        // come from the server.
        RecyclerView again = Robolectric.buildActivity(DataExportActivity.class).setup().get().findViewById(R.id.rv_export_btns);
        waitFor(() -> again.getChildCount() == 3);
        TextView schedules = again.getChildAt(0).findViewById(R.id.tv_date_pick);
        // 0xFFBBBBBB is the pale text the choice must show once it has been used this month.
        assertEquals(0xFFBBBBBB, schedules.getCurrentTextColor());
        // The latest dialog is kept so the check below can show that the tap left it as the
        // latest, meaning no picker opened.
        android.app.Dialog shown = ShadowDialog.getLatestDialog();
        StartDriver.tapWhereShown(schedules);
        assertEquals(shown, ShadowDialog.getLatestDialog());
        assertTrue(again.getChildAt(1).findViewById(R.id.tv_date_pick).isEnabled());
    }

    /** A type's dates answered with a range and no month listed: a custom range is picked and kept. */
    @Test
    public void customRangeIsKeptWhenNoMonthIsListed() {
        long now = System.currentTimeMillis();
        call(ApiCode.AddTodoData, "{\"title\":\"周会\",\"todotype\":\"s\",\"delstate\":1,\"todotime\":" + now + "}");
        DataExportActivity export = Robolectric.buildActivity(DataExportActivity.class).setup().get();
        RecyclerView buttons = export.findViewById(R.id.rv_export_btns);
        waitFor(() -> buttons.getChildCount() == 3);
        ExportPickerBean range = new ExportPickerBean();
        range.setType("s");
        // 86,400,000 ms is one day, so the range runs from 30 days before now to 30 days after.
        range.setBegintime(now - 30 * 86_400_000L);
        range.setEndtime(now + 30 * 86_400_000L);
        ExportDateBean dates = new ExportDateBean();
        dates.setDaterange(range);
        dates.setDatelist(new ArrayList<>());
        // Called directly with an empty month list, so the picker has no month to pick.
        export.showDateList(0, dates, null);
        android.app.Dialog picker = ShadowDialog.getLatestDialog();
        // fl_custom opens a second dialog over the picker, and the next line confirms that range
        // dialog first.
        picker.findViewById(R.id.fl_custom).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm).performClick();
        // The outer picker, kept in picker, is confirmed last, and the first choice then shows its
        // selection mark.
        picker.findViewById(R.id.btn_confirm).performClick();
        waitFor(() -> buttons.getChildAt(0).findViewById(R.id.iv_select).getVisibility() == View.VISIBLE);
    }
}
