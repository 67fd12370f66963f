package com.calvovo.smarttool.ui.schedule.view;

import android.support.annotation.DrawableRes;
import android.support.annotation.Nullable;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.calvovo.smarttool.R;
import com.calvovo.smarttool.SmartToolApplication;
import com.calvovo.smarttool.model.plan.TodoUnitData;

import java.util.List;

public class QuadrantSmallerAdapter extends BaseQuadrantAdapter {
    public QuadrantSmallerAdapter(@Nullable List<TodoUnitData> data, int quadrantType, OnCheckChangeListener checkListener, OnItemEventListener clickListener) {
        super(data, quadrantType, checkListener, clickListener);
    }

    @Override
    public int getItemLayoutId() {
        return R.layout.adapter_quadrant_smaller;
    }

    @Override
    protected void convert(BaseViewHolder helper, TodoUnitData item) {
        // Runs first so the row's tap and long-press routing is installed on every bind.
        super.convert(helper, item);
        TextView textView = helper.getView(R.id.tv_title);
        // 计划
        if (item.getPlanBasicData() != null) {
            // Only finishstate 1 counts as done; any other value gets the default icon.
            updateCheckIcon(helper, item.getFinishstate()==1, R.drawable.sxx_icon_plan_sel, R.drawable.sxx_icon_plan_def);
        } else if (item.getTodoData() != null) {
            // 清单
            if ("t".equals(item.getTodosubtype())) {
                updateCheckIcon(helper, item.getFinishstate()==1, R.drawable.sxx_icon_list_sel, R.drawable.sxx_icon_list_def);
            } else {
                // 日程
                updateCheckIcon(helper, item.getFinishstate()==1, R.drawable.sxx_icon_schedule_sel, R.drawable.sxx_icon_schedule_def);
            }
        }
        helper.setText(R.id.tv_title, item.getShorttitle());
    }

    /**
     * Done items get the selected icon and a lighter grey title (#afafaf); others get the default
     * icon and a darker grey (#666666).
     */
    private void updateCheckIcon(BaseViewHolder helper, boolean isCheck, @DrawableRes int selRes, @DrawableRes int defRes) {
        if (isCheck) {
            helper.setImageResource(R.id.iv_user_check, selRes);
            helper.setTextColor(R.id.tv_title, SmartToolApplication.getInstance().getResources().getColor(R.color._afafaf));
        } else {
            helper.setImageResource(R.id.iv_user_check, defRes);
            helper.setTextColor(R.id.tv_title, SmartToolApplication.getInstance().getResources().getColor(R.color._666666));
        }
    }

}
