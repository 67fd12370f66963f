/*
 * Shows a list of FoucesRingBean entries, one row each, with the bean's title in tv_name and a
 * tick image in tv_select. The tick is visible only for entries whose isSelected() is true, so
 * selection lives in the beans themselves.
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
import com.calvovo.smarttool.model.FoucesRingBean;

import java.util.List;

public class FocusRingAdapter extends BaseListAdapter<FoucesRingBean> {

    public FocusRingAdapter(List<FoucesRingBean> list, Context context, int rowLayout) {
        super(list, context, rowLayout);
    }

    @Override
    protected void bindView(final int position, View view, ViewGroup parent) {
        TextView name = ViewHolder.findView(view, R.id.tv_name);
        ImageView select = ViewHolder.findView(view, R.id.tv_select);
        FoucesRingBean foucesRingBean = list.get(position);
        name.setText(foucesRingBean.getTitle());
        // Visibility is set in both branches because a row view may have been bound before, and an
        // unselected entry must hide a tick left over from an earlier one.
        if (foucesRingBean.isSelected()) {
            select.setVisibility(View.VISIBLE);
        } else {
            select.setVisibility(View.GONE);
        }
    }
}
