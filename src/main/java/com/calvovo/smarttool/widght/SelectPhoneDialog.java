/*
 * Lists phone numbers in a dialog that cannot be cancelled; the close icon dismisses it. A row tap
 * goes to the item click listener given in the constructor or through setItemClickListener. That
 * listener is passed to the adapter only in onCreate, so it must be set before the first show(); a
 * later setItemClickListener does not reach the adapter that already exists. With the two-argument
 * constructor and no setter call, rows have no tap handling.
 */
package com.calvovo.smarttool.widght;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.calvovo.smarttool.R;

import java.util.List;

public class SelectPhoneDialog extends Dialog {
    private Context context;
    private List<String> phones;
    private RecyclerView recyclerView;
    private BaseQuickAdapter.OnItemClickListener itemClickListener;

    public SelectPhoneDialog(Context context, List<String> phones, BaseQuickAdapter.OnItemClickListener listener) {
        super(context, R.style.loadDialog);
        this.context = context;
        this.phones = phones;
        this.itemClickListener = listener;
    }

    public SelectPhoneDialog(Context context, List<String> phones) {
        super(context, R.style.loadDialog);
        this.context = context;
        this.phones = phones;
    }

    public void setItemClickListener(BaseQuickAdapter.OnItemClickListener listener) {
        this.itemClickListener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_select_phone);
        recyclerView = findViewById(R.id.recycleView);
        // Not cancelable, so the back key and touches outside do not close it; only the close icon
        // or a listener calling dismiss() does.
        setCancelable(false);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        // The list passed to the constructor is handed to the adapter as it is, with one row per
        // string.
        PhoneAdapter phoneAdapter = new PhoneAdapter(phones);
        phoneAdapter.setOnItemClickListener(itemClickListener);
        recyclerView.setAdapter(phoneAdapter);
        findViewById(R.id.im_closedialog).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    class PhoneAdapter extends BaseQuickAdapter<String, BaseViewHolder> {
        public PhoneAdapter(@Nullable List<String> data) {
            super(R.layout.adapter_select_phone, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, String item) {
            // Each row shows the raw string in tv_phone with no formatting.
            helper.setText(R.id.tv_phone, item);
        }
    }
}
