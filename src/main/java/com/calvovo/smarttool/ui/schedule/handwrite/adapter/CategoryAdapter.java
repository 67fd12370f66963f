package com.calvovo.smarttool.ui.schedule.handwrite.adapter;

import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.calvovo.smarttool.R;
import com.calvovo.smarttool.model.OptionMenuBean;
import com.calvovo.smarttool.utils.TodoIconHelper;

import java.util.List;

public class CategoryAdapter extends BaseQuickAdapter<OptionMenuBean, BaseViewHolder> {

    public CategoryAdapter(List<OptionMenuBean> data) {
        super(R.layout.item_category_new, data);
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, OptionMenuBean item) {
        ImageView categoryImv = (ImageView) baseViewHolder.getView(R.id.imv_category_icon);
        TextView categoryTips = (TextView) baseViewHolder.getView(R.id.tv_category_tips);
        // A null or non-numeric code makes Integer.parseInt throw NumberFormatException while the
        // row binds; a code of "2" looks up the icon for 2.
        categoryImv.setImageResource(TodoIconHelper.getClassIconLight(Integer.parseInt(item.getCode())));
        categoryTips.setText(item.getValue());
    }
}
