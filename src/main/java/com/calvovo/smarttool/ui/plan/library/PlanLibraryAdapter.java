package com.calvovo.smarttool.ui.plan.library;

import com.chad.library.adapter.base.d_2;
import com.calvovo.smarttool.R;
import com.calvovo.smarttool.model.PlanTempletData;
import com.calvovo.smarttool.utils.TodoIconHelper;

import java.util.List;

/**
 * Grid adapter used by both sections of the plan library screen.
 */
public class PlanLibraryAdapter extends com.chad.library.adapter.base.BaseMultiItemQuickAdapter<PlanTempletData, d_2> {
    public PlanLibraryAdapter(List<PlanTempletData> data) {
        super(data);
        // Types 0 and -1 must match the item types the presenter assigns and the activity's click
        // handlers test.
        e(0, R.layout.item_plan_library_content);
        e(-1, R.layout.item_plan_library_footer);
    }

    @Override
    protected void a(d_2 helper, PlanTempletData planTempletData) {
        switch (helper.i()) {
            // Only type 0 rows get template data; the footer row is left as laid out.
            case 0: {
                helper.c(R.id.iv_plan_icon, TodoIconHelper.getPlanKuIcon(planTempletData.getPlanicon()));
                helper.g(R.id.iv_check_icon).setSelected(planTempletData.isSelected());
                helper.a(R.id.tv_plan_name, planTempletData.getTitle());
                break;
            }
        }
    }
}
