/*
 * Feeds the credit-card adapter one card and one loan parsed from JSON, lays out the list by hand
 * and reads each row's text fields. The betweenday value picks the countdown: 0 yields 今 with the
 * tip 还款日, and a positive count yields that number with 距离还款日.
 */
package com.calvovo.smarttool.ui.miniprogram.repayment;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.calvovo.smarttool.R;
import com.calvovo.smarttool.model.RepaymentData;
import com.calvovo.smarttool.ui.miniprogram.repayment.creditcard.CreditCardAdapter2;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Arrays;

/**
 * The repayment list: how the list's rows read a credit card and a loan - the card's last
 * four digits, the monthly bill and repayment days, and the countdown that says 今 on the day.
 */
@RunWith(RobolectricTestRunner.class)
public class RepaymentRowsTest {

    @Test
    public void cardAndLoanRowsShowTheirDaysAndCountdown() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Only the last four characters of cardno reach the row, wrapped in parentheses:
        // 6222021234567890 becomes (7890).
        RepaymentData card = new Gson().fromJson("{\"type\":\"BANK\",\"name\":\"招商银行\",\"cardno\":\"6222021234567890\","
                + "\"billday\":\"5\",\"repaymentday\":\"23\",\"betweenday\":0,\"logo\":\"\"}", RepaymentData.class);
        // The loan has no cardno or billday, and its colors are given as two hex strings.
        RepaymentData loan = new Gson().fromJson("{\"type\":\"LOAN\",\"name\":\"房贷\",\"repaymentday\":\"10\","
                + "\"betweenday\":12,\"color1\":\"#ff9f2e\",\"color2\":\"#ffc46b\"}", RepaymentData.class);
        CreditCardAdapter2 adapter = new CreditCardAdapter2();
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        list.setAdapter(adapter);
        adapter.setNewData(Arrays.asList(card, loan));
        // The explicit measure and layout make the RecyclerView bind its rows, so both view
        // holders can be fetched.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);

        View cardRow = list.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("(7890)", text(cardRow, R.id.tv_card_holder));
        // billday 5 and repaymentday 23 are inserted into fixed monthly phrases.
        assertEquals("账单日 每月5日", text(cardRow, R.id.tv_bill_date));
        assertEquals("还款日 每月23日", text(cardRow, R.id.tv_repay_date));
        assertEquals("今", text(cardRow, R.id.tv_repay_countdown));
        assertEquals("还款日", text(cardRow, R.id.tv_repay_tips));

        View loanRow = list.findViewHolderForAdapterPosition(1).itemView;
        // For a loan the card-holder field is removed from the layout, while the bill-date field
        // stays INVISIBLE and keeps its space.
        assertEquals(View.GONE, loanRow.findViewById(R.id.tv_card_holder).getVisibility());
        assertEquals(View.INVISIBLE, loanRow.findViewById(R.id.tv_bill_date).getVisibility());
        assertEquals("12", text(loanRow, R.id.tv_repay_countdown));
        assertEquals("距离还款日", text(loanRow, R.id.tv_repay_tips));
    }

    /**
     * Throws a ClassCastException if the view is not a TextView, and a NullPointerException if the
     * row has no view with that id.
     */
    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }
}
