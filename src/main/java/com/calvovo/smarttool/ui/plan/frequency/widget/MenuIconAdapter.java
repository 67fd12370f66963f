package com.calvovo.smarttool.ui.plan.frequency.widget;

import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.calvovo.smarttool.R;
import com.calvovo.smarttool.model.CommonMenuBean;
import com.calvovo.smarttool.utils.TodoIconHelper;

import java.util.List;

public class MenuIconAdapter extends BaseQuickAdapter<CommonMenuBean, BaseViewHolder> {

    public MenuIconAdapter(List<CommonMenuBean> list) {
        super(R.layout.item_plan_icon, list);
    }

    @Override
    protected void convert(BaseViewHolder helper, CommonMenuBean item) {
        ImageView imageView = (ImageView) helper.getView(R.id.iv_plan_icon);
        helper.setImageResource(R.id.iv_plan_icon, TodoIconHelper.getPlanKuIcon(item.getServerId()));
        helper.setVisible(R.id.iv_icon_check, item.isSelected());
        // Unselected items get a transparent background explicitly, so a recycled cell does not
        // keep the highlight from an earlier selected item.
        imageView.setBackgroundResource(item.isSelected() ? R.drawable.shape_f4f5f7_fill_circle : R.color.transparent);
    }
}
