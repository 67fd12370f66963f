/*
 * A multi-select list backed by a seven-slot boolean array. The constructor marks positions 0 to 4
 * selected and 5 and 6 unselected, and bindView shows the tv_select tick for each position whose
 * flag is true.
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

public class WeekSelectAdapter extends BaseListAdapter<String> {

    private boolean[] selected = new boolean[7];

    public WeekSelectAdapter(String[] list, Context context, int rowLayout) {
        super(list, context, rowLayout);
        for (int i = 0; i<5;i++){
            selected[i] = true;
        }
        selected[5] = false;
        selected[6] = false;
    }

    /**
     * Returns the live array, not a copy, so callers that flip entries change what the next bind
     * shows.
     */
    public boolean[] getSelected() {
        return selected;
    }

    /**
     * The array is stored by reference and indexed by row position in bindView, so it needs at
     * least as many entries as the list has rows.
     */
    public void setSelected(boolean[] selected) {
        this.selected = selected;
    }

    @Override
    protected void bindView(final int position, View view, ViewGroup parent) {
        TextView name = ViewHolder.findView(view, R.id.tv_name);
        ImageView select = ViewHolder.findView(view, R.id.tv_select);
        name.setText(list.get(position));
        if (selected[position]) {
            select.setVisibility(View.VISIBLE);
        } else {
            select.setVisibility(View.GONE);
        }
    }
}
