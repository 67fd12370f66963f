/*
 * Lists history strings in a list view, one item_history row per string, with each entry's text
 * set straight into the row's text view.
 */
package com.calvovo.smarttool.ui.schedule.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calvovo.library.adapter.BaseListAdapter;
import com.calvovo.library.adapter.ViewHolder;
import com.calvovo.smarttool.R;

import java.util.List;

public class HistoryAdapter extends BaseListAdapter<String> {
    private Context context;
    public HistoryAdapter(List<String> data,Context context) {
        super(data, context, R.layout.item_history);
        this.context = context;
    }

    @Override
    protected void bindView(int position, View view, ViewGroup parent) {
        ((TextView) ViewHolder.findView(view, R.id.tv_hosrory)).setText(list.get(position));
    }
}
