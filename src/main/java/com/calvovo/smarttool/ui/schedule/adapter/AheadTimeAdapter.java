/*
 * Binds each OptionMenuBean to an item_schedule_ahead_time row of a list view, showing the bean's
 * value as text and marking the icon from the bean's selected flag.
 */
package com.calvovo.smarttool.ui.schedule.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.calvovo.library.adapter.BaseListAdapter;
import com.calvovo.library.adapter.ViewHolder;
import com.calvovo.smarttool.R;
import com.calvovo.smarttool.model.OptionMenuBean;

import java.util.List;

public class AheadTimeAdapter extends BaseListAdapter<OptionMenuBean> {
    public AheadTimeAdapter(List<OptionMenuBean> list, Context context) {
        super(list, context, R.layout.item_schedule_ahead_time);
    }

    @Override
    protected void bindView(int position, View view, ViewGroup parent) {
        ImageView imv_aheadtime_icon = ViewHolder.findView(view, R.id.imv_aheadtime_icon);
        TextView tv_aheadtime_text = ViewHolder.findView(view, R.id.tv_aheadtime_text);
        OptionMenuBean item = list.get(position);
        tv_aheadtime_text.setText(item.getValue());
        // Both true and false are written, so a row view shown again for another item takes this
        // item's state.
        imv_aheadtime_icon.setSelected(item.isSelected());
    }
}
