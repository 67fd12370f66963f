/*
 * Shows each string of the list as the text of the row's text1 TextView, with row creation left to
 * BaseListAdapter.
 */
package com.calvovo.smarttool.widght.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calvovo.library.adapter.BaseListAdapter;
import com.calvovo.library.adapter.ViewHolder;

import java.util.List;

public class StringArrayAdapter extends BaseListAdapter<String> {

    /**
     * The given layout must contain a TextView with id android.R.id.text1.
     */
    public StringArrayAdapter(List<String> data, Context context, int layoutId) {
        super(data, context, layoutId);
    }

    @Override
    protected void bindView(int position, View convertView, ViewGroup parent) {
        TextView optionText = (TextView) ViewHolder.findView(convertView,
                android.R.id.text1);
        optionText.setText(list.get(position));
    }


}
