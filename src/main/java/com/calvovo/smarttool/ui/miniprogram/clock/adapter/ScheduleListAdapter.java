/*
 * List adapter over ScheduleBean entries whose row count is the list size; bindView sets nothing,
 * so every row shows the item layout exactly as inflated.
 */
package com.calvovo.smarttool.ui.miniprogram.clock.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.calvovo.library.adapter.BaseListAdapter;
import com.calvovo.smarttool.model.ScheduleBean;

import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

public class ScheduleListAdapter extends BaseListAdapter {
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA);

    public ScheduleListAdapter(List<ScheduleBean> list1, Context context, int itemLayoutId) {
        super(list1, context, itemLayoutId);
    }

    @Override
    public int getCount() {
        // Count comes straight from the list, so the list must not be null.
        return list.size();
    }

    @Override
    protected void bindView(int position, View convertView, ViewGroup parent) {
    }
}
