/*
 * A single-choice list of strings in which only the row whose position equals selectedIndex shows
 * the tv_select tick. The first row starts out selected.
 */
package com.calvovo.smarttool.ui.miniprogram.clock.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.calvovo.library.adapter.BaseListAdapter;
import com.calvovo.library.adapter.ViewHolder;
import com.calvovo.smarttool.R;

public class SingleChoiceAdapter extends BaseListAdapter<String> {

    private int selectedIndex=0;

    public SingleChoiceAdapter(String[] list, Context context, int rowLayout) {
        super(list, context, rowLayout);
    }

    public void setSelectedIndex(int selectedIndex) {
        // notifyDataSetChanged rebinds the rows, so the old tick hides and the new one appears; an
        // index outside the list leaves no tick shown.
        this.selectedIndex = selectedIndex;
        notifyDataSetChanged();
    }

    @Override
    protected void bindView(final int position, View view, ViewGroup parent) {
        TextView name = ViewHolder.findView(view, R.id.tv_name);
        ImageView select = ViewHolder.findView(view, R.id.tv_select);
        name.setText(list.get(position));
        if (selectedIndex==position) {
            select.setVisibility(View.VISIBLE);
        } else {
            select.setVisibility(View.GONE);
        }
    }
}
