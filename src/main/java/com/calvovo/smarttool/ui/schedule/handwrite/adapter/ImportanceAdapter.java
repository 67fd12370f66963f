package com.calvovo.smarttool.ui.schedule.handwrite.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.calvovo.smarttool.R;
import com.calvovo.smarttool.model.OptionMenuBean;
import com.calvovo.smarttool.utils.TodoIconHelper;

import java.util.List;

/**
 * 重要程度适配器
 */
public class ImportanceAdapter extends BaseQuickAdapter<OptionMenuBean, BaseViewHolder> {

    public ImportanceAdapter(List<OptionMenuBean> data) {
        super(R.layout.item_important_level_new, data);
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, OptionMenuBean item) {
        ImageView importantImv = (ImageView) baseViewHolder.getView(R.id.imv_important_icon);
        TextView importantTips = (TextView) baseViewHolder.getView(R.id.tv_important_tips);
        ImageView selectImv = (ImageView) baseViewHolder.getView(R.id.imv_important_select);

        importantImv.setImageResource(TodoIconHelper.getBigImportantIconByKey(item.getCode()));
        int color = TodoIconHelper.getPriorityColor(item.getCode());
        // getPriorityColor yields a colour resource ID, which is resolved to an actual colour
        // through the row's Resources before it is applied.
        importantTips.setTextColor(importantTips.getContext().getResources().getColor(color));
        importantTips.setText(item.getValue());
        // GONE rather than INVISIBLE, so unselected rows reserve no space for the mark.
        selectImv.setVisibility(item.isSelected() ? View.VISIBLE : View.GONE);
    }
}
