package com.calvovo.smarttool.ui.miniprogram.repayment;

import static com.calvovo.smarttool.StartDriver.open;
import static com.calvovo.smarttool.StartDriver.texts;
import static com.calvovo.smarttool.StartDriver.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.calvovo.smarttool.R;
import com.calvovo.smarttool.StartDriver;
import com.calvovo.smarttool.api2.ApiCode;
import com.calvovo.smarttool.database.timesequence.TimeSequenceDatabase;
import com.calvovo.smarttool.model.RepaymentData;
import com.calvovo.smarttool.model.TodoData;
import com.calvovo.smarttool.prefs.UserPrefs;
import com.calvovo.smarttool.ui.miniprogram.repayment.creditcard.CreditCardDetailActivity;
import com.calvovo.smarttool.ui.miniprogram.repayment.creditcard.RepaymentListActivity;
import com.calvovo.smarttool.ui.miniprogram.repayment.loan.LoanDetailActivity;
import com.calvovo.smarttool.ui.miniprogram.weather.WeatherActivity;
import com.calvovo.smarttool.ui.miniprogram.weather.WeatherCityActivity;
import com.calvovo.smarttool.ui.timehepler.location.CitySearchActivity;
import com.calvovo.smarttool.ui.timehepler.location.CountryChooseActivity;
import com.google.gson.JsonObject;
import com.raizlabs.android.dbflow.sql.language.SQLite;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;


import server.PlannerServer;

/**
 * Repayment (credit cards, loans) and weather, against the replacement server.
 */
@RunWith(RobolectricTestRunner.class)
public class RepaymentWeatherJobsTest {
    private static final String MOBILE = "13800006666";
    private PlannerServer server;

    @Before
    public void logIn() throws Exception {
        server = StartDriver.signedIn(MOBILE);
    }

    @After
    public void stop() {
        server.stop();
    }

    private JsonObject ask(ApiCode code, String dataMsg) {
        return StartDriver.call(server, code, UserPrefs.getDefaultInstance().getToken(), dataMsg);
    }

    /** The text of the latest toast, plain or with the app's own toast view. */
    private static String lastToast() {
        Toast toast = ShadowToast.getLatestToast();
        if (toast == null) {
            return "";
        }
        String plain = ShadowToast.getTextOfLatestToast();
        return plain != null ? plain : ((TextView) toast.getView()).getText().toString();
    }

    private static void tapInDialog(int button) {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing() && dialog.findViewById(button) != null) {
                dialog.findViewById(button).performClick();
                return;
            }
        }
        throw new AssertionError("no dialog with that button is showing");
    }

    /** The list shows the user's cards and loans; a card row opens that card; a row dragged to the bin is deleted. */
    @Test
    public void listShowsCardsAndLoansAndOpensACard() {
        ask(ApiCode.AddOrUpdateCreditCard, "{\"bankname\":\"招商银行\",\"accountname\":\"张三\",\"cardno\":\"6225751234567890\","
                + "\"repaymentday\":\"10\",\"billday\":\"20\",\"aheadtype\":\"3\"}");
        ask(ApiCode.InsertNewLoan, "{\"loanname\":\"房贷\",\"loanclassifyid\":1,\"repaymentday\":15,\"aheadtype\":3}");
        RepaymentListActivity list = open(RepaymentListActivity.class, new Intent());
        RecyclerView rows = list.findViewById(R.id.rv_credit_card);
        waitFor("both bills are listed", () -> texts(rows).contains("招商银行") && texts(rows).contains("房贷"));
        for (int i = 0; i < rows.getChildCount(); i++) {
            if (texts(rows.getChildAt(i)).contains("招商银行")) {
                rows.getChildAt(i).performClick();
            }
        }
        Intent card = StartDriver.nextStarted(list);
        assertEquals(CreditCardDetailActivity.class.getName(), card.getComponent().getClassName());
        assertEquals("BANK", ((RepaymentData) card.getSerializableExtra("repayment_extra")).getType());

        // The loan's row dragged to the bin: the server drops the loan, the card stays listed.
        for (int i = 0; i < rows.getChildCount(); i++) {
            if (texts(rows.getChildAt(i)).contains("房贷")) {
                StartDriver.dragToBin(rows, rows.getChildAdapterPosition(rows.getChildAt(i)));
                break;
            }
        }
        waitFor("the server drops the loan", () -> server.records(MOBILE, "loan").isEmpty());
        waitFor("the loan leaves the list", () -> !texts(rows).contains("房贷"));
        assertTrue(texts(rows).contains("招商银行"));
        assertEquals(1, server.records(MOBILE, "card").size());
        // The to-dos the day lists pull: the card's stays live (delstate 1), the loan's is in the recycle bin (0).
        for (JsonObject todo : server.records(MOBILE, "todo")) {
            assertEquals(todo.get("title").getAsString(), "11".equals(todo.get("todotype").getAsString()) ? 0 : 1,
                    todo.get("delstate").getAsInt());
        }
        assertEquals(2, server.records(MOBILE, "todo").size());
    }

    /** A new card's bank is told from its number, and the card is kept by the server. */
    @Test
    public void newCardGetsItsBankFromTheNumberAndIsSaved() {
        CreditCardDetailActivity card = open(CreditCardDetailActivity.class, new Intent());
        ((EditText) card.findViewById(R.id.edt_name)).setText("李四");
        ((EditText) card.findViewById(R.id.edt_card_no)).setText("6222021234567890");
        TextView bank = card.findViewById(R.id.tv_bank_name);
        waitFor("the bank is told from the number", () -> "工商银行".equals(bank.getText().toString()));
        card.findViewById(R.id.tv_bill_date).performClick();
        tapInDialog(R.id.tv_confirm);
        tapSave(card);
        waitFor("the server keeps the card", () -> server.records(MOBILE, "card").size() == 1);
        JsonObject kept = server.records(MOBILE, "card").get(0);
        assertEquals("工商银行", kept.get("bankname").getAsString());
        assertEquals("6222021234567890", kept.get("cardno").getAsString());
        waitFor("its repayment to-do is on the phone", () -> SQLite.select().from(TodoData.class).querySingle() != null);
        java.util.List<String> rows = new java.util.ArrayList<>();
        TimeSequenceDatabase.getSortManager().getTodoUnits(card, SQLite.select().from(TodoData.class).querySingle().getTodotime(), null)
                .subscribe(day -> day.forEach(row -> rows.add(row.getTitle())), error -> { });
        waitFor("it is a row of home's day list on its repayment day", () -> rows.contains("工商银行 李四还款"));
    }

    /** A new loan with a server icon and a repayment day is kept by the server, the screen closes and its repayment to-do is kept as a loan's. */
    @Test
    public void newLoanIsSaved() {
        LoanDetailActivity loan = open(LoanDetailActivity.class, new Intent());
        ((EditText) loan.findViewById(R.id.edt_name)).setText("车贷");
        StartDriver.idle(1000);
        loan.findViewById(R.id.tv_logo_tips).performClick();
        tapInDialog(R.id.btn_confirm);
        loan.findViewById(R.id.tv_repay_date).performClick();
        tapInDialog(R.id.tv_confirm);
        tapSave(loan);
        waitFor("the server keeps the loan", () -> server.records(MOBILE, "loan").size() == 1);
        assertEquals("车贷", server.records(MOBILE, "loan").get(0).get("loanname").getAsString());
        waitFor("the loan screen closes", loan::isFinishing);
        waitFor("the loan's repayment to-do is kept as a loan to-do", () -> {
            for (TodoData todo : SQLite.select().from(TodoData.class).queryList()) {
                if ("11".equals(todo.getTodotype()) && todo.getTitle().startsWith("车贷")) {
                    return true;
                }
            }
            return false;
        });
    }

    /** A saved city gets a page with the server's weather of today. */
    @Test
    public void savedCityShowsItsWeather() {
        ask(ApiCode.CityAdd, "{\"city\":\"广州\"}");
        WeatherActivity weather = open(WeatherActivity.class, new Intent());
        TextView title = weather.findViewById(R.id.title_text);
        waitFor("the saved city is shown", () -> "广州市".equals(title.getText().toString()));
        String today = ask(ApiCode.Wearther, "{\"city\":\"广州\"}").getAsJsonObject("result")
                .getAsJsonObject("weather").get("weather").getAsString();
        View pages = weather.findViewById(R.id.viewpage);
        waitFor("today's weather is shown", () -> texts(pages).contains(today));
    }

    /** The temperature chart is as wide as the row of days the server sends, a column each. */
    @Test
    public void weatherChartIsAsWideAsItsDays() {
        ask(ApiCode.CityAdd, "{\"city\":\"广州\"}");
        WeatherActivity weather = open(WeatherActivity.class, new Intent());
        View pages = weather.findViewById(R.id.viewpage);
        waitFor("the week is shown", () -> ((ViewGroup) pages.findViewById(R.id.ll_weather)).getChildCount() == 7);
        StartDriver.idle(500);
        View days = pages.findViewById(R.id.ll_weather);
        assertEquals(days.getWidth(), ((View) days.getParent()).findViewById(R.id.weatherLine).getWidth());
    }

    /** A city found by search is added to the user's weather cities, then deleted. */
    @Test
    public void searchedCityIsAdded() {
        WeatherCityActivity cities = open(WeatherCityActivity.class, new Intent());
        CitySearchActivity search = open(CitySearchActivity.class, new Intent());
        ((EditText) search.findViewById(R.id.et_search)).setText("hang");
        ListView found = search.findViewById(R.id.listview);
        waitFor("the city is found", () -> found.getAdapter().getCount() > 0);
        found.performItemClick(null, 0, 0);
        waitFor("the server keeps the city", () -> server.records(MOBILE, "city").size() == 1);
        assertEquals("杭州市", server.records(MOBILE, "city").get(0).get("cityname").getAsString());
        ListView list = cities.findViewById(R.id.listview);
        waitFor("the city is listed", () -> texts(list).contains("杭州"));
        list.getChildAt(0).findViewById(R.id.iv_delete).performClick();
        waitFor("the server drops the city", () -> server.records(MOBILE, "city").isEmpty());
    }

    /** A tap on the city picker's header, beside its hot cities, leaves the picker open; a hot city is then picked. */
    @Test
    public void cityPickerHeaderTapKeepsItOpen() {
        CountryChooseActivity picker = open(CountryChooseActivity.class, new Intent());
        ListView list = picker.findViewById(R.id.list_view);
        list.performItemClick(list.getChildAt(0), 0, 0);
        assertTrue("the picker stays open", !picker.isFinishing());
        ((android.widget.GridView) picker.findViewById(R.id.gv_city)).performItemClick(null, 1, 1);
        assertTrue(picker.isFinishing());
    }

    /** A card number shorter than 10 digits is refused before anything is sent. */
    @Test
    public void shortCardNumberIsRefused() {
        CreditCardDetailActivity card = open(CreditCardDetailActivity.class, new Intent());
        ((EditText) card.findViewById(R.id.edt_name)).setText("李四");
        ((EditText) card.findViewById(R.id.edt_card_no)).setText("622202123");
        tapSave(card);
        assertEquals("卡号长度不正确，请确认后重试", lastToast());
        StartDriver.idle(1000);
        assertTrue(server.records(MOBILE, "card").isEmpty());
    }

    /** Error path: a city already saved is refused by the server, and the refusal is shown. */
    @Test
    public void cityAddedTwiceIsRefused() {
        ask(ApiCode.CityAdd, "{\"city\":\"杭州\"}");
        open(WeatherCityActivity.class, new Intent());
        CitySearchActivity search = open(CitySearchActivity.class, new Intent());
        ((EditText) search.findViewById(R.id.et_search)).setText("hang");
        ListView found = search.findViewById(R.id.listview);
        waitFor("the city is found", () -> found.getAdapter().getCount() > 0);
        found.performItemClick(null, 0, 0);
        waitFor("the refusal is shown", () -> ShadowToast.showedToast("该城市已添加"));
        assertEquals(1, server.records(MOBILE, "city").size());
    }

    /** Taps save; a save tapped (by any screen) less than 800 ms before is ignored as a double tap. */
    private static void tapSave(Activity screen) {
        try {
            Thread.sleep(900);
        } catch (InterruptedException e) {
            throw new IllegalStateException(e);
        }
        screen.findViewById(R.id.btn_save).performClick();
    }
}
