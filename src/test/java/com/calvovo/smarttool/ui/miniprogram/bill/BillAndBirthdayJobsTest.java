package com.calvovo.smarttool.ui.miniprogram.bill;

import static com.calvovo.smarttool.StartDriver.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.bigkoo.pickerview.lib.WheelView;
import com.calvovo.smarttool.R;
import com.calvovo.smarttool.StartDriver;
import com.calvovo.smarttool.api2.ApiCode;
import com.calvovo.smarttool.model.DatePickerBean;
import com.calvovo.smarttool.model.TodoData;
import com.calvovo.smarttool.prefs.UserPrefs;
import com.calvovo.smarttool.ui.miniprogram.bill.list.BillListActivity;
import com.calvovo.smarttool.ui.miniprogram.bill.main.BillMainActivity;
import com.calvovo.smarttool.ui.miniprogram.bill.setting.BillSettingActivity;
import com.calvovo.smarttool.ui.miniprogram.birth.BirthDayDetailActivity;
import com.calvovo.smarttool.ui.miniprogram.birth.BirthEditActivity;
import com.calvovo.smarttool.ui.miniprogram.birth.BirthdayTreeActivity;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.raizlabs.android.dbflow.sql.language.SQLite;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.LocalDate;

import server.PlannerServer;

/**
 * Add, edit and delete a bill, the budget and the month list by type, the bill reminder, the
 * birthday list, adding a birthday, the birthday detail and greeting.
 */
@RunWith(RobolectricTestRunner.class)
public class BillAndBirthdayJobsTest {
    private PlannerServer server;
    private Application app;

    @Before
    public void logIn() throws Exception {
        server = StartDriver.signedIn("13800004040");
        app = RuntimeEnvironment.getApplication();
        // Set before any bill screen is built, so the bill main guide flag is off in every test.
        UserPrefs.getDefaultInstance().setGuideBillMain(false);
    }

    @After
    public void stop() {
        server.stop();
    }

    private JsonObject ask(ApiCode code, String dataMsg) {
        // Posts with the token UserPrefs holds after sign-in and returns only the result object of
        // the response.
        return StartDriver.call(server, code, UserPrefs.getDefaultInstance().getToken(), dataMsg).getAsJsonObject("result");
    }

    private String thisMonth() {
        // Pads the year to four digits and the month to two, so month 3 ends in 03 and the whole
        // string is six digits.
        return String.format("%04d%02d", LocalDate.now().getYear(), LocalDate.now().getMonthValue());
    }

    private static void tap(View view) {
        // Sends a down and an up 50 ms apart at (5, 5) inside the view, a press as a finger gives
        // it rather than a performClick.
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 5, 5, 0));
    }

    /** Whether the phone holds a to-do of the type that the day lists show (delstate 1 or 2; 0 is the recycle bin). */
    private static boolean todoOfType(String type) {
        for (TodoData todo : SQLite.select().from(TodoData.class).queryList()) {
            if (type.equals(todo.getTodotype()) && (todo.getDelstate() == 1 || todo.getDelstate() == 2)) {
                return true;
            }
        }
        return false;
    }

    /** A spending typed on the bill keyboard is stored and counted, its amount edited, and its row's bin deletes it. */
    @Test
    public void addEditAndDeleteABill() {
        BillMainActivity main = Robolectric.buildActivity(BillMainActivity.class).setup().get();
        StartDriver.idle(500);
        tap(main.findViewById(R.id.bill_add));
        ((EditText) main.findViewById(R.id.et_purpose)).setText("午饭");
        main.findViewById(R.id.tv_num_2).performClick();
        main.findViewById(R.id.tv_num_5).performClick();
        main.findViewById(R.id.tv_finish).performClick();
        TextView expense = main.findViewById(R.id.tv_expense);
        // The keys 2, 5 and finish make a bill of 25, so the month's spending text starts with 25.
        waitFor("the month's spending shows the bill", () -> expense.getText().toString().startsWith("25"));
        JsonArray days = ask(ApiCode.BillListByMonth, "{\"yearmonth\":\"" + thisMonth() + "\"}").getAsJsonArray("monthlist");
        // Reads the first bill of the first day of this month; the test adds only one bill, so
        // this is it.
        JsonObject bill = days.get(0).getAsJsonObject().getAsJsonArray("daylist").get(0).getAsJsonObject();
        assertEquals("午饭", bill.get("title").getAsString());
        assertEquals("-", bill.get("symbol").getAsString());

        RecyclerView list = main.findViewById(R.id.rv_bill_list);
        BaseQuickAdapter adapter = (BaseQuickAdapter) list.getAdapter();
        // Keeps the last daily bill row found in the adapter's data, or -1 if there is none.
        int row = -1;
        for (int i = 0; i < adapter.getData().size(); i++) {
            if (adapter.getData().get(i) instanceof com.calvovo.smarttool.model.BillMonthlyBean.BillDailyBean) {
                row = i;
            }
        }
        list.measure(0, 0);
        // A 4000-tall layout lays out the bill row, so it has a view holder to look up.
        list.layout(0, 0, 480, 4000);
        // Adapter positions count the header rows that getData leaves out, so getHeaderLayoutCount
        // is added to the data index.
        list.findViewHolderForAdapterPosition(row + adapter.getHeaderLayoutCount()).itemView.findViewById(R.id.tv_bill_money).performClick();
        StartDriver.idle(500);
        assertEquals("the amount editor opens on the bill's amount", "25.0", ((TextView) main.findViewById(R.id.et_input)).getText().toString());
        main.findViewById(R.id.imv_delete).performClick();
        // Two deletes take 25.0 back to 25, and the 0 key then makes 250.
        main.findViewById(R.id.imv_delete).performClick();
        main.findViewById(R.id.tv_num_0).performClick();
        main.findViewById(R.id.tv_finish).performClick();
        waitFor("the edited amount is counted", () -> expense.getText().toString().startsWith("250"));
        // Removing ".0" turns a money of 250.0 into 250 before the comparison.
        assertEquals("250", ask(ApiCode.BillListByMonth, "{\"yearmonth\":\"" + thisMonth() + "\"}").getAsJsonArray("monthlist")
                .get(0).getAsJsonObject().getAsJsonArray("daylist").get(0).getAsJsonObject().get("money").getAsString().replace(".0", ""));

        list.measure(0, 0);
        list.layout(0, 0, 480, 4000);
        // Measured and laid out again before the row's view holder is looked up a second time.
        list.findViewHolderForAdapterPosition(row + adapter.getHeaderLayoutCount()).itemView.findViewById(R.id.delete_image).performClick();
        // The month list empties once its only bill is gone.
        waitFor("the bill is deleted on the server",
                () -> ask(ApiCode.BillListByMonth, "{\"yearmonth\":\"" + thisMonth() + "\"}").getAsJsonArray("monthlist").size() == 0);
    }

    /** Presses the bill keyboard's keys by their faces: digits, '.', '+', '-', and 'f' for the finish key. */
    private static void keys(BillMainActivity main, String faces) {
        // Index i holds the key for digit i, so a digit face maps to digits[face - '0']. A face
        // other than the listed ones also goes down that branch.
        int[] digits = {R.id.tv_num_0, R.id.tv_num_1, R.id.tv_num_2, R.id.tv_num_3, R.id.tv_num_4,
                R.id.tv_num_5, R.id.tv_num_6, R.id.tv_num_7, R.id.tv_num_8, R.id.tv_num_9};
        for (char face : faces.toCharArray()) {
            main.findViewById(face == '.' ? R.id.tv_decimal : face == '+' ? R.id.tv_addition : face == '-' ? R.id.tv_subtraction
                    : face == 'f' ? R.id.tv_finish : digits[face - '0']).performClick();
        }
    }

    /** A sum gone below zero is carried on by either operator, or finished, into a bill; a dot is taken once, and first as "0.". */
    @Test
    public void billKeyboardCarriesOnANegativeSumAndTakesOneDot() {
        BillMainActivity main = Robolectric.buildActivity(BillMainActivity.class).setup().get();
        StartDriver.idle(500);
        // et_input is looked up inside the keyboard view, so the amount read is the keyboard's own
        // field.
        TextView amount = main.findViewById(R.id.bill_input_keyboard).findViewById(R.id.et_input);
        tap(main.findViewById(R.id.bill_add));
        // 2-5 becomes -3.00 on finish; the next '-' is added, and '+' then replaces it, giving
        // -3.00+.
        keys(main, "2-5f-+");
        assertEquals("-3.00+", amount.getText().toString());
        // '-' replaces the '+', then -3.00 - 1 gives -4.00 on finish.
        keys(main, "-1f");
        assertEquals("-4.00", amount.getText().toString());
        keys(main, "f");
        TextView expense = main.findViewById(R.id.tv_expense);
        // The spending grows by 4, not -4, so the -4.00 sum is counted as 4 spent.
        waitFor("the bill of 4 is counted", () -> expense.getText().toString().startsWith("4"));
        tap(main.findViewById(R.id.bill_add));
        // 1-2 gives -1.00, and the trailing '-' is cut on finish, so a bill of 1 takes the
        // spending from 4 to 5.
        keys(main, "1-2f-f");
        waitFor("a trailing operator is cut off, adding 1", () -> expense.getText().toString().startsWith("5"));

        tap(main.findViewById(R.id.bill_add));
        // The second dot in 5..3 is ignored, leaving 5.3.
        keys(main, "5..3");
        assertEquals("5.3", amount.getText().toString());
        // After '+', a dot typed first becomes 0., giving 5.3+0.5.
        keys(main, "+.5");
        assertEquals("5.3+0.5", amount.getText().toString());
        tap(main.findViewById(R.id.bill_add));
        keys(main, ".5");
        assertEquals("0.5", amount.getText().toString());
    }

    /** The month's budget is set from its dialog, and the spending list shows the month's spending. */
    @Test
    public void budgetAndTheSpendingList() {
        // Both bills are posted at the current time, so both fall in this month: 40 spent and 900
        // earned.
        ask(ApiCode.PutBillData2Server, "{\"title\":\"车票\",\"money\":\"40\",\"symbol\":\"-\",\"usetime\":\"" + System.currentTimeMillis() + "\"}");
        ask(ApiCode.PutBillData2Server, "{\"title\":\"工资\",\"money\":\"900\",\"symbol\":\"+\",\"usetime\":\"" + System.currentTimeMillis() + "\"}");
        BillMainActivity main = Robolectric.buildActivity(BillMainActivity.class).setup().get();
        TextView expense = main.findViewById(R.id.tv_expense);
        waitFor("the month is loaded", () -> expense.getText().toString().startsWith("40"));
        main.findViewById(R.id.tv_budget).performClick();
        Dialog budget = ShadowDialog.getLatestDialog();
        ((EditText) budget.findViewById(R.id.et_input)).setText("1000");
        budget.findViewById(R.id.tv_confirm).performClick();
        waitFor("the budget is kept for the month", () -> ask(ApiCode.BillListByMonth,
                "{\"yearmonth\":\"" + thisMonth() + "\"}").has("monthbudget"));
        // The budget of 1000 minus the 40 spent is 960; the 900 earned is not added.
        assertEquals("960", ask(ApiCode.BillListByMonth, "{\"yearmonth\":\"" + thisMonth() + "\"}")
                .getAsJsonObject("monthbudget").get("money").getAsString());

        main.findViewById(R.id.ll_expend).performClick();
        Intent toList = shadowOf(main).getNextStartedActivity();
        assertEquals(BillListActivity.class.getName(), toList.getComponent().getClassName());
        BillListActivity list = Robolectric.buildActivity(BillListActivity.class, toList).setup().get();
        TextView total = list.findViewById(R.id.tv_total);
        // The list opened from spending totals only the 40 spent, shown as -40.
        waitFor("the month's spending total is shown", () -> "-40".equals(total.getText().toString()));
        assertEquals("总支出", ((TextView) list.findViewById(R.id.tv_tips)).getText().toString());
        RecyclerView rows = list.findViewById(R.id.rv_list);
        // Both bills were posted now, so the spending list holds a single day.
        assertEquals("the day with spending is listed", 1, ((BaseQuickAdapter) rows.getAdapter()).getData().size());
    }

    /** The list by 结余 shows a day's sum with its sign, below zero and above it. */
    @Test
    public void surplusListShowsTheDaysSignedSum() {
        ask(ApiCode.PutBillData2Server, "{\"title\":\"午饭\",\"money\":\"35.5\",\"symbol\":\"-\",\"usetime\":\"" + System.currentTimeMillis() + "\"}");
        ask(ApiCode.PutBillData2Server, "{\"title\":\"退款\",\"money\":\"10\",\"symbol\":\"+\",\"usetime\":\"" + System.currentTimeMillis() + "\"}");
        // Earned 10 minus spent 35.5 is -25.5, shown as a sign, a space and the amount.
        assertEquals("- 25.5", surplusShown());
        ask(ApiCode.PutBillData2Server, "{\"title\":\"奖金\",\"money\":\"100\",\"symbol\":\"+\",\"usetime\":\"" + System.currentTimeMillis() + "\"}");
        // With 100 more earned, 110 - 35.5 gives 74.5.
        assertEquals("+ 74.5", surplusShown());
    }

    /** The sum on the first day row of the list that BillMain's 结余 opens. */
    private String surplusShown() {
        // Builds a new main screen on each call, so the list reflects the bills posted just
        // before.
        BillMainActivity main = Robolectric.buildActivity(BillMainActivity.class).setup().get();
        StartDriver.idle(500);
        main.findViewById(R.id.ll_surplus).performClick();
        BillListActivity list = Robolectric.buildActivity(BillListActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        waitFor("the month's surplus is shown", () -> ((TextView) list.findViewById(R.id.tv_total)).length() > 0);
        RecyclerView rows = list.findViewById(R.id.rv_list);
        rows.measure(0, 0);
        // Laid out 4000 tall so that child 0, the first day row, exists to be read.
        rows.layout(0, 0, 480, 4000);
        return ((TextView) rows.getChildAt(0).findViewById(R.id.tv_bill_money)).getText().toString();
    }

    /** The reminder switch and time are saved, and the reminder joins the day lists. */
    @Test
    public void billReminderIsSavedWithItsTime() {
        BillSettingActivity setting = Robolectric.buildActivity(BillSettingActivity.class).setup().get();
        StartDriver.idle(500);
        View switchView = setting.findViewById(R.id.imv_switch);
        switchView.performClick();
        waitFor("the server keeps the reminder on", () -> "\"1\"".equals(String.valueOf(ask(ApiCode.BillConfig, null).get("onoff"))));
        View timeRow = setting.findViewById(R.id.rl_remind);
        TextView time = setting.findViewById(R.id.tv_remind_time);
        // The time row reads 未设置 until a time is picked.
        waitFor("the saved setting is read back, still without a time", () -> "未设置".equals(time.getText().toString()));
        assertEquals(View.VISIBLE, timeRow.getVisibility());
        timeRow.performClick();
        // The time dialog is confirmed as it opens, with the time it first shows.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm).performClick();
        waitFor("the time is kept", () -> String.valueOf(ask(ApiCode.BillConfig, null).get("todotime")).length() == 6);
        // The reminder is found locally as a live to-do of type 7.
        waitFor("the reminder is stored for the day lists", () -> todoOfType("7"));
    }

    private JsonObject addBirthday(String name, int month, int day) {
        // yinyang is 1 here and 0 in the lunar tests below. Relation 04 is read as 关系 朋友 on the
        // detail screen, and the phone is the number that the sms and call intents carry.
        return ask(ApiCode.BirthdayAddAndUpdate, "{\"nickname\":\"" + name + "\",\"yinyang\":\"1\",\"engyear\":\"1990\",\"engmonth\":"
                + month + ",\"engday\":\"" + day + "\",\"relation\":\"04\",\"phone\":\"13900001111\",\"aheadday\":\"3\"}")
                .getAsJsonObject("birth");
    }

    private static BirthdayTreeBubbles bubbles(BirthdayTreeActivity tree) {
        // Takes the pager's first child as the page of bubbles.
        ViewPager pager = tree.findViewById(R.id.viewpager);
        return new BirthdayTreeBubbles((ViewGroup) pager.getChildAt(0));
    }

    /** The first page of bubbles of the birthday tree. */
    private static final class BirthdayTreeBubbles {
        final ViewGroup page;

        BirthdayTreeBubbles(ViewGroup page) {
            this.page = page;
        }

        View bubble(int n) {
            // n runs from 0 to 2 for bubble_1 to bubble_3; a larger n falls outside the array.
            return page.findViewById(new int[]{R.id.bubble_1, R.id.bubble_2, R.id.bubble_3}[n]);
        }

        String name(int n) {
            return ((TextView) bubble(n).findViewById(R.id.tv_name)).getText().toString();
        }
    }

    /** With no birthday within 30 days the tree still opens, its message line empty. */
    @Test
    public void treeWithNoBirthdaySoonOpens() {
        // 100 days ahead is past the 30-day window, so no message is expected.
        LocalDate far = LocalDate.now().plusDays(100);
        addBirthday("小赵", far.getMonthValue(), far.getDayOfMonth());
        BirthdayTreeActivity tree = Robolectric.buildActivity(BirthdayTreeActivity.class).setup().get();
        ViewPager pager = tree.findViewById(R.id.viewpager);
        waitFor("the bubbles are shown", () -> pager.getChildCount() > 0 && "小赵".equals(bubbles(tree).name(0)));
        assertEquals("", ((TextView) tree.findViewById(R.id.tv_message)).getText().toString());
    }

    /** A lunar birthday reads as its lunar month and day in the tree's data, a leap month with 闰. */
    @Test
    public void lunarBirthdayWords() {
        ask(ApiCode.BirthdayAddAndUpdate, "{\"nickname\":\"奶奶\",\"yinyang\":\"0\",\"engyear\":\"1960\",\"engmonth\":8,\"engday\":\"15\",\"relation\":\"04\",\"aheadday\":\"3\"}");
        // Month 8, day 15 of a lunar (yinyang 0) birthday reads as 八月十五.
        assertEquals("农历八月十五", ask(ApiCode.BirthdayTree, null).getAsJsonArray("birthlist").get(0).getAsJsonObject().get("longword").getAsString());
        // With isleapmonth 1, month 4 day 1 gains 闰 and the day reads 初一; this value is read from
        // the add's own answer, not from the tree.
        assertEquals("农历闰四月初一", ask(ApiCode.BirthdayAddAndUpdate, "{\"nickname\":\"爷爷\",\"yinyang\":\"0\",\"engyear\":\"2020\",\"engmonth\":4,\"engday\":\"1\",\"isleapmonth\":\"1\",\"relation\":\"04\",\"aheadday\":\"3\"}")
                .getAsJsonObject("birth").get("longword").getAsString());
    }

    /** A saved lunar 2023 闰二月十五 (isleapmonth "1") reopens, 编辑 → 日期, on 闰二月 十五 of 29 days, and 确定 keeps it. */
    @Test
    public void leapMonthBirthdayReopensOnItsMonth() {
        ask(ApiCode.BirthdayAddAndUpdate, "{\"nickname\":\"小闰\",\"yinyang\":\"0\",\"engyear\":\"2023\",\"engmonth\":2,\"engday\":\"15\",\"lunaryear\":\"2023\",\"lunarmonth\":2,\"lunarday\":\"15\",\"isleapmonth\":\"1\",\"relation\":\"04\",\"aheadday\":\"3\"}");
        BirthdayTreeActivity tree = Robolectric.buildActivity(BirthdayTreeActivity.class).setup().get();
        ViewPager pager = tree.findViewById(R.id.viewpager);
        waitFor("the bubble is shown", () -> pager.getChildCount() > 0 && "小闰".equals(bubbles(tree).name(0)));
        // The bubble is opened by tap, the same down-then-up press used on the bill add button.
        tap(bubbles(tree).bubble(0));
        BirthDayDetailActivity detail = Robolectric.buildActivity(BirthDayDetailActivity.class, shadowOf(tree).getNextStartedActivity()).setup().get();
        StartDriver.idle(500);
        detail.findViewById(R.id.fl_edit).performClick();
        BirthEditActivity edit = Robolectric.buildActivity(BirthEditActivity.class, shadowOf(detail).getNextStartedActivity()).setup().get();
        edit.findViewById(R.id.ll_birth_day).performClick();
        Dialog picker = ShadowDialog.getLatestDialog();
        // shownRow gives the row each wheel is on; the month and day texts are joined with a space
        // for the comparison.
        assertEquals("闰二月 十五", ((DatePickerBean) StartDriver.shownRow(picker, R.id.wv_choose_month)).getStrValue()
                + " " + ((DatePickerBean) StartDriver.shownRow(picker, R.id.wv_choose_day)).getStrValue());
        // The day wheel holds one row per day, 29 for this leap month.
        assertEquals(29, ((WheelView) picker.findViewById(R.id.wv_choose_day)).getAdapter().getItemsCount());
        picker.findViewById(R.id.btn_confirm).performClick();
        assertEquals("农历 2023年闰二月十五", ((TextView) edit.findViewById(R.id.tv_birth_day)).getText().toString());
    }

    /** The tree shows the soonest birthday first; a tap opens its detail to greet or edit; a bubble's bin deletes one. */
    @Test
    public void birthdayTreeDetailGreetAndDelete() {
        LocalDate soon = LocalDate.now().plusDays(2);
        LocalDate later = LocalDate.now().plusDays(40);
        // The later birthday is added first, so the order checked below comes from the dates, not
        // from the order they were added.
        addBirthday("小李", later.getMonthValue(), later.getDayOfMonth());
        addBirthday("小王", soon.getMonthValue(), soon.getDayOfMonth());
        BirthdayTreeActivity tree = Robolectric.buildActivity(BirthdayTreeActivity.class).setup().get();
        ViewPager pager = tree.findViewById(R.id.viewpager);
        waitFor("the bubbles are shown", () -> pager.getChildCount() > 0);
        assertEquals("小王", bubbles(tree).name(0));
        assertEquals("小李", bubbles(tree).name(1));
        assertEquals(View.VISIBLE, bubbles(tree).bubble(1).getVisibility());
        // Two birthdays fill only the first two bubbles, so the third is hidden.
        assertEquals(View.GONE, bubbles(tree).bubble(2).getVisibility());

        tap(bubbles(tree).bubble(0));
        Intent toDetail = shadowOf(tree).getNextStartedActivity();
        assertEquals(BirthDayDetailActivity.class.getName(), toDetail.getComponent().getClassName());
        BirthDayDetailActivity detail = Robolectric.buildActivity(BirthDayDetailActivity.class, toDetail).setup().get();
        TextView days = detail.findViewById(R.id.tv_birth_day_num);
        // The birthday 2 days ahead shows 2 days left.
        waitFor("the days left are shown", () -> "2".equals(days.getText().toString()));
        assertEquals("关系 朋友", ((TextView) detail.findViewById(R.id.tv_relation)).getText().toString());
        detail.findViewById(R.id.ll_sms).performClick();
        Intent sms = shadowOf(detail).getNextStartedActivity();
        assertEquals("smsto:13900001111", sms.getDataString());
        // CALL_PHONE is granted before the call button is pressed, so confirming the dialog starts
        // ACTION_CALL.
        shadowOf(app).grantPermissions(Manifest.permission.CALL_PHONE);
        detail.findViewById(R.id.ll_call).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm).performClick();
        Intent call = shadowOf(detail).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:13900001111", call.getDataString());

        detail.findViewById(R.id.fl_edit).performClick();
        Intent toEdit = shadowOf(detail).getNextStartedActivity();
        BirthEditActivity edit = Robolectric.buildActivity(BirthEditActivity.class, toEdit).setup().get();
        assertEquals("小王", ((EditText) edit.findViewById(R.id.et_name)).getText().toString());
        ((EditText) edit.findViewById(R.id.et_name)).setText("老王");
        edit.findViewById(R.id.btn_save).performClick();
        // Saving closes the editor; its finishing is the sign that the save went through.
        waitFor("the edit is saved", edit::isFinishing);
        assertEquals("老王", ask(ApiCode.BirthdayTree, null).getAsJsonArray("birthlist").get(0).getAsJsonObject().get("nickname").getAsString());
        // Still two after the save, so the edit changed 小王's record rather than adding one.
        assertEquals(2, ask(ApiCode.BirthdayTree, null).getAsJsonArray("birthlist").size());
        waitFor("the tree reloads the new name", () -> "老王".equals(bubbles(tree).name(0)));

        View second = bubbles(tree).bubble(1);
        long now = SystemClock.uptimeMillis();
        // Only a down is sent, with no up, so the press is held while the bubble's imv_close is
        // clicked.
        second.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
        second.findViewById(R.id.imv_close).performClick();
        waitFor("the birthday is deleted on the server", () -> ask(ApiCode.BirthdayTree, null).getAsJsonArray("birthlist").size() == 1);
        assertEquals("老王", ask(ApiCode.BirthdayTree, null).getAsJsonArray("birthlist").get(0).getAsJsonObject().get("nickname").getAsString());
        // Each server to-do whose title starts with 小李 must have delstate 0, and every other must
        // have 1.
        waitFor("its to-do goes to the recycle bin, the other's stays live", () -> server.records("13800004040", "todo").stream()
                .allMatch(todo -> todo.get("delstate").getAsInt() == (todo.get("title").getAsString().startsWith("小李") ? 0 : 1)));
        // The tree drops the deleted birthday's bubble, leaving only 老王.
        waitFor("its bubble goes", () -> bubbles(tree).bubble(1).getVisibility() == View.GONE);
    }

    /** A birthday added from the tree is stored with its reminder in the day lists. */
    @Test
    public void addABirthday() {
        BirthdayTreeActivity tree = Robolectric.buildActivity(BirthdayTreeActivity.class).setup().get();
        StartDriver.idle(500);
        // ll_cat_container is what starts BirthEditActivity for a new birthday.
        tree.findViewById(R.id.ll_cat_container).performClick();
        Intent toEdit = shadowOf(tree).getNextStartedActivity();
        assertEquals(BirthEditActivity.class.getName(), toEdit.getComponent().getClassName());
        BirthEditActivity edit = Robolectric.buildActivity(BirthEditActivity.class, toEdit).setup().get();
        ((EditText) edit.findViewById(R.id.et_name)).setText("妈妈");
        edit.findViewById(R.id.ll_relation).performClick();
        // The relation and date dialogs are confirmed untouched, so the saved relation 03 and the
        // date come from what they first show.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm).performClick();
        edit.findViewById(R.id.ll_birth_day).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm).performClick();
        edit.findViewById(R.id.btn_save).performClick();
        waitFor("the editor closes once saved", edit::isFinishing);
        JsonArray births = ask(ApiCode.BirthdayTree, null).getAsJsonArray("birthlist");
        assertEquals(1, births.size());
        JsonObject birth = births.get(0).getAsJsonObject();
        assertEquals("妈妈", birth.get("nickname").getAsString());
        assertEquals("03", birth.get("relation").getAsString());
        // aheadday 3 is saved although no reminder choice is made on the screen.
        assertEquals("3", birth.get("aheadday").getAsString());
        // A birthday's reminder is a live local to-do of type 1, where the bill reminder uses type
        // 7.
        waitFor("its reminder is stored for the day lists", () -> todoOfType("1"));
        com.calvovo.smarttool.ui.main.ContainerActivity home = StartDriver.open(com.calvovo.smarttool.ui.main.ContainerActivity.class, new Intent());
        // The home screen's day list is expected to show 妈妈的生日 for today.
        waitFor("home's day list shows it today", () -> StartDriver.dayRows(home).contains("妈妈的生日"));
        // The tree, opened before the add, reloads to show 妈妈.
        waitFor("the tree shows it", () -> "妈妈".equals(bubbles(tree).name(0)));
    }
}
