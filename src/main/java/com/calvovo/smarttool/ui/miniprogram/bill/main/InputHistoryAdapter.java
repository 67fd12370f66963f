/*
 * Shows previously entered texts as tappable chips. Each row shows the text cut to four
 * characters, and a tap on it reaches the adapter's child-click listener so the screen can reuse
 * the entry.
 */
package com.calvovo.smarttool.ui.miniprogram.bill.main;

import android.text.TextUtils;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.calvovo.smarttool.R;
import com.calvovo.smarttool.model.InputHistoryBean;

public class InputHistoryAdapter extends BaseQuickAdapter<InputHistoryBean, BaseViewHolder> {


    public InputHistoryAdapter() {
        super(R.layout.item_input_history);

    }

    @Override
    protected void convert(BaseViewHolder helper, InputHistoryBean item) {
        String text = item.getText();
        // texts longer than four characters are shortened with an ellipsis
        helper.setText(R.id.tv_item_history,TextUtils.isEmpty(text)?text:text.length()>4?text.substring(0,4)+"...":text);
        // Registers the text view so taps report through the adapter's child-click listener with
        // the row's position.
        helper.addOnClickListener(R.id.tv_item_history);
    }
}
