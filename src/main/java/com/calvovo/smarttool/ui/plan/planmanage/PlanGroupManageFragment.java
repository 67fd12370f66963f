/*
 * Group tab of the plan management screen: a selectable list of sample plans with split and delete
 * buttons along the bottom. The adapter's selection callback enables both buttons together
 * whenever at least one row is selected and disables them otherwise. Split reports the selected
 * count in a toast, while delete opens a confirmation dialog whose confirm button shows a success
 * toast.
 */
package com.calvovo.smarttool.ui.plan.planmanage;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.calvovo.library.base.BaseFragment;
import com.calvovo.library.util.ToastUtils;
import com.calvovo.smarttool.R;
import com.calvovo.smarttool.ui.plan.main.entity.PlanItem;
import com.calvovo.smarttool.ui.plan.planmanage.adapter.BasePlanManageAdapter;
import com.calvovo.smarttool.ui.plan.planmanage.adapter.LongTermPlanAdapter;
import com.calvovo.smarttool.widght.CommonIosDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * 计划组管理
 */
public class PlanGroupManageFragment extends BaseFragment<PlanManageActivity> implements View.OnClickListener {

    private LongTermPlanAdapter adapter;

    private TextView leftButton;
    private TextView rightButton;

    @Override
    protected int generateLayout() {
        return R.layout.fragment_plan_group_manage;
    }

    @Override
    protected void setUpView(View v) {

        leftButton = v.findViewById(R.id.manage_bottom_left_tv);
        rightButton = v.findViewById(R.id.manage_bottom_right_tv);

        RecyclerView recyclerView = v.findViewById(R.id.frag_plan_group_rv);
        adapter = new LongTermPlanAdapter(new ArrayList<PlanItem>());
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));

    }

    @Override
    protected void setUpData(Bundle savedInstanceState) {
        leftButton.setText("拆分");
        rightButton.setText("删除");
        loadData();
    }

    private void loadData() {
        List<PlanItem> planItems = new ArrayList<>();
        for (int i = 0; i < 20; i ++) {
            // Indices 0, 5, 10 and 15 get the long-term type and the rest monthly; the fifth
            // argument runs from 0 to 95 in steps of 5.
            if (i % 5 == 0) {
                planItems.add(new PlanItem("计划" + i, "", "进行中", "长期", i * 5, null));
            } else {
                planItems.add(new PlanItem("计划" + i, "", "进行中", "每月", i * 5, null));
            }
        }
        adapter.setNewData(planItems);
    }

    @Override
    protected void setListenner() {
        leftButton.setOnClickListener(this);
        rightButton.setOnClickListener(this);
        // Unlike the plan tab, split here needs only one selected item, the same rule as delete.
        adapter.setSelectionListener(new BasePlanManageAdapter.SelectionListener() {
            @Override
            public void onSelectionChanged(int selectionCount, List<PlanItem> selections) {
                if (selectionCount > 0) {
                    rightButton.setEnabled(true);
                    leftButton.setEnabled(true);
                } else {
                    rightButton.setEnabled(false);
                    leftButton.setEnabled(false);
                }
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.manage_bottom_left_tv: //拆分
                // For example, with three rows selected the toast reads the split text followed by
                // 3.
                ToastUtils.showShortToast("拆分 " + adapter.getSelectedItems().size() + "项");
                break;
            case R.id.manage_bottom_right_tv: //删除
                adapter.getSelectedItems();
                showDeleteDialog();
                break;

        }
    }

    private void showDeleteDialog() {
        // A new dialog is created on every delete tap instead of being cached.
        CommonIosDialog dialog = new CommonIosDialog(getContext());
        dialog.setTitle("删除计划组全部数据");
        dialog.setContent("包括组内计划的数据");
        dialog.setConfirmListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ToastUtils.showShortToast("删除成功！");
            }
        });
        dialog.show();
    }
}
