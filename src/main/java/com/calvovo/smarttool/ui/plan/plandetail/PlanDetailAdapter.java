/*
 * Binds a mixed list of plan rows and an "add" row into a RecyclerView through the multi-type
 * quick adapter, which picks the layout from each entity's item type. Plan rows show the title,
 * finished state and time, and register the row and its status icon as child-click targets. The
 * add row registers only its add button. Whoever sets the adapter's child-click listener receives
 * these view ids and handles the clicks.
 */
package com.calvovo.smarttool.ui.plan.plandetail;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.calvovo.smarttool.R;
import com.calvovo.smarttool.model.PlanBasicData;

import java.util.List;

import org.joda.time.DateTime;

public class PlanDetailAdapter extends BaseMultiItemQuickAdapter<MultiItemEntity, BaseViewHolder> {

    public static final int TYPE_ITEM = 0;
    public static final int TYPE_ADD = 1;

    public PlanDetailAdapter(List<MultiItemEntity> data) {
        super(data);
        addItemType(TYPE_ITEM,R.layout.item_plan_detail);
        addItemType(TYPE_ADD,R.layout.layout_plan_detail_add);
    }

    @Override
    protected void convert(BaseViewHolder helper, MultiItemEntity item) {
        switch (item.getItemType()) {
            case TYPE_ITEM:
                ImageView im_status = helper.getView(R.id.im_status);
                TextView tv_title = helper.getView(R.id.tv_title);
                TextView tv_time = helper.getView(R.id.tv_time);
                LinearLayout ll_linear = helper.getView(R.id.ll_linear);
                // Rows reporting TYPE_ITEM must be PlanBasicData objects, or this cast throws
                // ClassCastException.
                PlanBasicData planBasicData = (PlanBasicData) item;
                tv_title.setText(planBasicData.getTitle());
                // Only a finish state of exactly 1 selects the icon; any other value shows the
                // plan as unfinished.
                im_status.setSelected(planBasicData.getFinishstate() == 1);
                DateTime calendarDay = new DateTime(planBasicData.getTodotime());
                tv_time.setText(calendarDay.toString("HH:mm"));
                // The tag lets a child-click handler on the status icon get the plan back from the
                // clicked view.
                im_status.setTag(planBasicData);
                helper.addOnClickListener(R.id.ll_linear);
                helper.addOnClickListener(R.id.im_status);
                break;
            case TYPE_ADD:
                helper.addOnClickListener(R.id.tv_add);
                break;
        }
    }
}
