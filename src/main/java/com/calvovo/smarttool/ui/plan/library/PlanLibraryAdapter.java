/*
 * Binds PlanTempletData into grid cells and picks the layout by item type: type 0 uses the content
 * cell and type -1 the footer cell. Only content cells get data: an icon looked up from the item's
 * planicon key, the check mark's selected state and the title. Footer cells show their layout
 * unchanged.
 */
package com.calvovo.smarttool.ui.plan.library;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.calvovo.smarttool.R;
import com.calvovo.smarttool.model.PlanTempletData;
import com.calvovo.smarttool.utils.TodoIconHelper;

import java.util.List;

public class PlanLibraryAdapter extends BaseMultiItemQuickAdapter<PlanTempletData, BaseViewHolder> {
    public PlanLibraryAdapter(List<PlanTempletData> data) {
        super(data);
        addItemType(0, R.layout.item_plan_library_content);
        addItemType(-1, R.layout.item_plan_library_footer);
    }

    @Override
    protected void convert(BaseViewHolder helper, PlanTempletData planTempletData) {
        switch (helper.getItemViewType()) {
            case 0: {
                helper.setImageResource(R.id.iv_plan_icon, TodoIconHelper.getPlanKuIcon(planTempletData.getPlanicon()));
                helper.getView(R.id.iv_check_icon).setSelected(planTempletData.isSelected());
                helper.setText(R.id.tv_plan_name, planTempletData.getTitle());
                break;
            }
        }
    }
}
