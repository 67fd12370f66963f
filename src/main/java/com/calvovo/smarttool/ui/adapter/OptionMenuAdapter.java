/*
 * Shows each OptionMenuBean as one row inflated from item_tips_example, and writes the item's
 * value into that row's tv_tips text.
 */
package com.calvovo.smarttool.ui.adapter;

import android.widget.LinearLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.calvovo.smarttool.R;
import com.calvovo.smarttool.model.OptionMenuBean;

public class OptionMenuAdapter extends BaseQuickAdapter<OptionMenuBean, BaseViewHolder> {
    public OptionMenuAdapter() {
        super(R.layout.item_tips_example);
    }

    @Override
    protected void convert(BaseViewHolder helper, OptionMenuBean item) {
        LinearLayout lvContainor = (LinearLayout) helper.getView(R.id.lv_containor);
        // The base adapter calls convert once per bound row, so the text is rewritten every time a
        // recycled row is reused.
        helper.setText(R.id.tv_tips,item.getValue());
    }
}
