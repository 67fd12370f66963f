/*
 * Binds each OptionMenuBean's value as the text of a vertical menu row. The row layout is fixed,
 * and the data list may be null, as the constructor's annotation allows.
 */
package com.calvovo.smarttool.widght.adapter;

import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.calvovo.smarttool.R;
import com.calvovo.smarttool.model.OptionMenuBean;

import java.util.List;

public class VerticalMenuAdapter extends BaseQuickAdapter<OptionMenuBean ,BaseViewHolder> {

    public VerticalMenuAdapter(@Nullable List<OptionMenuBean> data) {
        super(R.layout.item_vertical_menu, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, OptionMenuBean item) {
        helper.setText(R.id.tv_text,item.getValue());
    }
}
