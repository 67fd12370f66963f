/*
 * Shows each OptionMenuBean's value as a tip text in an item_tips_example row of a RecyclerView
 * list, with no other per-item state bound.
 */
package com.calvovo.smarttool.ui.schedule.adapter;

import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.calvovo.smarttool.R;
import com.calvovo.smarttool.model.OptionMenuBean;

public class TipsExampleAdapter extends BaseQuickAdapter<OptionMenuBean,  BaseViewHolder> {

    public TipsExampleAdapter( ) {
        super(R.layout.item_tips_example);
    }

    @Override
    protected void convert(BaseViewHolder helper, OptionMenuBean item) {
        TextView tv_tips = helper.getView(R.id.tv_tips);
        tv_tips.setText(item.getValue());

    }
}
