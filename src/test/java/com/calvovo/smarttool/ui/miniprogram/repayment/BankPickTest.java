/*
 * Drives the bank picker as an activity. It receives a bank list under one extra key and shows it
 * in a RecyclerView; on a tap it finishes with RESULT_OK and the chosen bean under another key.
 * Banks are parsed from JSON with Gson, so fields left out stay at their defaults.
 */
package com.calvovo.smarttool.ui.miniprogram.repayment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.calvovo.smarttool.R;
import com.calvovo.smarttool.model.BankBean;
import com.calvovo.smarttool.ui.miniprogram.repayment.creditcard.bank.BankListActivity;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;

/**
 * Adding or editing a credit card: the bank picker that the card screen opens with the server's
 * bank list hands the tapped bank back; without a list it closes with no result.
 */
@RunWith(RobolectricTestRunner.class)
public class BankPickTest {


    @Test
    public void tappedBankGoesBackToTheCardScreen() {
        ArrayList<BankBean> banks = new ArrayList<>();
        banks.add(new Gson().fromJson("{\"id\":\"1\",\"bankname\":\"工商银行\"}", BankBean.class));
        // The empty logo string checks that a row still binds and shows its name when no image
        // address is given.
        banks.add(new Gson().fromJson("{\"id\":\"2\",\"bankname\":\"招商银行\",\"logo\":\"\"}", BankBean.class));
        Intent intent = new Intent().putParcelableArrayListExtra("bank_list_extra", banks);
        // setup() runs the activity through create, start and resume, and visible() attaches its
        // window before the list is laid out by hand.
        ActivityController<BankListActivity> controller =
                Robolectric.buildActivity(BankListActivity.class, intent).setup().visible();
        BankListActivity activity = controller.get();
        RecyclerView list = activity.findViewById(R.id.rv_bank_list);
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        // Idling the main looper runs any work still posted from setup, so the row holders exist
        // before the lookup.
        shadowOf(Looper.getMainLooper()).idle();

        RecyclerView.ViewHolder row = list.findViewHolderForAdapterPosition(1);
        assertEquals("招商银行", ((TextView) row.itemView.findViewById(R.id.tv_bank_name)).getText().toString());
        row.itemView.performClick();

        ShadowActivity shadow = shadowOf(activity);
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        // The result bean is read back as a Parcelable, so this also checks that id and bankname
        // survive parceling.
        BankBean picked = shadow.getResultIntent().getParcelableExtra("bank_pick_extra");
        assertEquals("2", picked.getId());
        assertEquals("招商银行", picked.getBankname());
    }

    @Test
    public void withoutABankListThePickerClosesUnanswered() {
        // No intent extras are given, so the picker is expected to finish during setup without
        // setting a result, which leaves the default RESULT_CANCELED.
        BankListActivity activity = Robolectric.buildActivity(BankListActivity.class).setup().get();
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
    }
}
