/*
 * Shows a list of banks handed in through the launching intent and returns the tapped one to the
 * caller as an activity result. The list arrives as a parcelable ArrayList under bank_list_extra,
 * and without it the screen closes at once. A tap puts the chosen BankBean under bank_pick_extra
 * with RESULT_OK and finishes.
 */
package com.calvovo.smarttool.ui.miniprogram.repayment.creditcard.bank;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.calvovo.library.base.BaseTitleActivity;
import com.calvovo.smarttool.R;
import com.calvovo.smarttool.model.BankBean;

import java.util.ArrayList;

public class BankListActivity extends BaseTitleActivity {

    private RecyclerView bankListView;
    private BankListAdapter bankAdapter;

    @Override
    protected int generateLayout() {
        return R.layout.activity_bank_list;
    }

    @Override
    protected void setUpViews() {
        mTitle.setVisibility(View.VISIBLE);
        back.setVisibility(View.VISIBLE);
        mTitle.setText("发卡银行");
        bankListView = (RecyclerView) findViewById(R.id.rv_bank_list);
        bankListView.setLayoutManager(new LinearLayoutManager(context));
        // Created without data; rows arrive in setUpDatas, which, like the click listener, relies
        // on this adapter already existing.
        bankAdapter = new BankListAdapter(null);
        bankListView.setAdapter(bankAdapter);
    }

    @Override
    protected void setUpDatas() {
        Bundle extra = getIntent().getExtras();
        if (extra == null || !extra.containsKey("bank_list_extra")) {
            finish();
            return;
        }
        ArrayList<BankBean> banks = extra.getParcelableArrayList("bank_list_extra");
        bankAdapter.setNewData(banks);
    }

    @Override
    protected void setListenner() {
        bankAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // position indexes the adapter's current data, which is the list taken from the
                // intent.
                BankBean bank = bankAdapter.getData().get(position);
                Intent data = new Intent();
                data.putExtra("bank_pick_extra",bank);
                setResult(Activity.RESULT_OK, data);
                finish();
            }
        });
    }
}
