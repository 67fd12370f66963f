package com.calvovo.smarttool.ui.plan.planedit;

import android.widget.TextView;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.calvovo.smarttool.R;
import com.calvovo.smarttool.model.PlanDateBlock;
import com.calvovo.smarttool.utils.TextHelper;

import java.util.List;

public class PlanDayAdapter extends BaseMultiItemQuickAdapter<MultiItemEntity, BaseViewHolder> {
    /**
     * TYPE_DAY items must be PlanDateBlock instances for the cast in convert to succeed.
     */
    public   static  final  int TYPE_DAY=0;
    public   static  final  int TYPE_ADD=1;
    public PlanDayAdapter(List<MultiItemEntity> data) {
        super( data);
        this.addItemType(TYPE_DAY, R.layout.item_plan_edit_day);
        this.addItemType(TYPE_ADD, R.layout.item_plan_edit_frequency_add);
    }

    @Override
    protected void convert(BaseViewHolder helper, MultiItemEntity item) {
        switch (item.getItemType()) {
            case TYPE_DAY:
                TextView tv_time1 = (TextView) helper.getView(R.id.tv_time1);
                PlanDateBlock block=(PlanDateBlock)item;
                tv_time1.setText(TextHelper.insertColon(block.getTodotime()));
                helper.addOnClickListener(R.id.tv_time1);
                tv_time1.setTag(block);
                break;
            case TYPE_ADD:
                helper.addOnClickListener(R.id.tv_add);
                break;
        }
    }
}
