/*
 * Shows a list of question strings, one per row, using the item layout passed in.
 */
package com.calvovo.smarttool.ui.miniprogram.clock.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calvovo.library.adapter.BaseListAdapter;
import com.calvovo.library.adapter.ViewHolder;
import com.calvovo.smarttool.R;

import java.util.List;

/**
 * 问题适配器
 */
public class QuestionAdapter extends BaseListAdapter<String> {

    public QuestionAdapter(List<String> list, Context context, int itemLayoutId) {
        super(list, context, itemLayoutId);
    }

    @Override
    protected void bindView(int position, View convertView, ViewGroup parent) {
        TextView questionText = (TextView) ViewHolder.findView(convertView, R.id.ll_question);
        // The text view is found by the ll_question id in the row and set to the string at this
        // position.
        questionText.setText(list.get(position));
    }
}
