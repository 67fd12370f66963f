/*
 * Binds each CommonMenuBean to an item_plan_icon cell: the image loads from the bean's icon path,
 * and a selected bean shows the check mark and a filled circle behind its icon while unselected
 * ones get a transparent background.
 */
package com.calvovo.smarttool.ui.miniprogram.repayment.loan.widget;

import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.calvovo.library.util.ImageLoader;
import com.calvovo.smarttool.R;
import com.calvovo.smarttool.model.CommonMenuBean;

import java.util.List;

public class LogoIconAdapter extends BaseQuickAdapter<CommonMenuBean, BaseViewHolder> {
    public LogoIconAdapter(List<CommonMenuBean> data) {
        super(R.layout.item_plan_icon, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, CommonMenuBean item) {

        ImageView imageView = (ImageView) helper.getView(R.id.iv_plan_icon);
        ImageLoader.load(item.getIconPath(),imageView);
        helper.setVisible(R.id.iv_icon_check, item.isSelected());
        imageView.setBackgroundResource(item.isSelected() ? R.drawable.shape_f4f5f7_fill_circle : R.color.transparent);

    }
}
