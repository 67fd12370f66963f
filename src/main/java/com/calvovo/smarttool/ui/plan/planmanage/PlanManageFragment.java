/*
 * Plan tab of the management screen: a selectable list of twenty sample plans, merge and delete
 * buttons, and a reminder banner that can be closed. The adapter's selection callback enables
 * delete for any selection and merge only for two to eight plans. Merge opens a two-choice bottom
 * dialog: the top choice opens the create-group dialog and the bottom one opens a picker of eight
 * sample groups, each ending in a toast. The create-group dialog is kept in a field so its
 * add-image callback can reach it and fill in an initial name.
 */
package com.calvovo.smarttool.ui.plan.planmanage;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.calvovo.library.base.BaseFragment;
import com.calvovo.library.util.ToastUtils;
import com.calvovo.smarttool.R;
import com.calvovo.smarttool.model.PlanGroupEntity;
import com.calvovo.smarttool.ui.plan.main.entity.PlanItem;
import com.calvovo.smarttool.ui.plan.planmanage.adapter.BasePlanManageAdapter;
import com.calvovo.smarttool.ui.plan.planmanage.adapter.ProgressPlanAdapter;
import com.calvovo.smarttool.ui.plan.planmanage.dialog.BottomSelectDialog;
import com.calvovo.smarttool.ui.plan.planmanage.dialog.ChoosePlanGroupDialog;
import com.calvovo.smarttool.ui.plan.planmanage.dialog.CreatePlanGroupDialog;
import com.calvovo.smarttool.widght.CommonIosDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的计划
 */
public class PlanManageFragment extends BaseFragment<PlanManageActivity> implements View.OnClickListener {

    private ProgressPlanAdapter adapter;

    private TextView leftButton;
    private TextView rightButton;

    /**
     * Built on the first merge tap and reused afterwards.
     */
    private BottomSelectDialog mergeDialog;
    /**
     * Replaced with a fresh dialog on each showShareDialog call, so it always points at the most
     * recently created one.
     */
    private CreatePlanGroupDialog shareDialog;

    private View remindLayout;

    @Override
    protected int generateLayout() {
        return R.layout.fragment_plan_manage;
    }

    @Override
    protected void setUpView(View v) {

        remindLayout = v.findViewById(R.id.frag_plan_manage_remind_fl);

        v.findViewById(R.id.frag_plan_manage_close_iv).setOnClickListener(this);

        leftButton = v.findViewById(R.id.manage_bottom_left_tv);
        rightButton = v.findViewById(R.id.manage_bottom_right_tv);

        RecyclerView recyclerView = v.findViewById(R.id.frag_plan_manage_recyclerview);
        adapter = new ProgressPlanAdapter(new ArrayList<PlanItem>());
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));

    }

    @Override
    protected void setUpData(Bundle savedInstanceState) {
        leftButton.setText("合并");
        rightButton.setText("删除");
        loadData();
    }

    private void loadData() {
        List<PlanItem> planItems = new ArrayList<>();
        for (int i = 0; i < 20; i ++) {
            planItems.add(new PlanItem("计划" + i, "", "进行中", "每月", i * 5, null));
        }
        adapter.setNewData(planItems);
    }

    @Override
    protected void setListenner() {
        leftButton.setOnClickListener(this);
        rightButton.setOnClickListener(this);
        adapter.setSelectionListener(new BasePlanManageAdapter.SelectionListener() {
            @Override
            public void onSelectionChanged(int selectionCount, List<PlanItem> selections) {
                if (selectionCount > 0) {
                    rightButton.setEnabled(true);
                } else {
                    rightButton.setEnabled(false);
                }
                // For example, one selected row leaves merge disabled, two to eight enable it, and
                // nine or more disable it again.
                if (selectionCount > 1 && selectionCount < 9) {
                    leftButton.setEnabled(true);
                } else {
                    leftButton.setEnabled(false);
                }
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.manage_bottom_left_tv: //合并
                adapter.getSelectedItems();
                showMergeDialog();
                break;
            case R.id.manage_bottom_right_tv: //删除
                adapter.getSelectedItems();
                showDeleteDialog();
                break;
            case R.id.frag_plan_manage_close_iv:
                // Closing the banner only hides it; nothing here brings it back.
                remindLayout.setVisibility(View.GONE);
                break;
        }
    }

    private void showGroupPicker(int type) {
        List<PlanGroupEntity> itemList = new ArrayList<>();
        // Eight sample groups with ids "0" to "7" and matching numbered titles.
        for (int i = 0; i < 8; i ++) {
            itemList.add(new PlanGroupEntity(i + "", "计划组" + i, "", i));
        }
        // The picker is built anew on every call, so it always shows the list built just above.
        new ChoosePlanGroupDialog.Builder(getContext())
                .setGroups(itemList)
                .setListener(new ChoosePlanGroupDialog.OnConfirmListener() {
                    @Override
                    public void onConfirm(Dialog dialog, PlanGroupEntity groupEntity) {
                        // The toast names the group chosen in the picker.
                        ToastUtils.showShortToast("选中了" + groupEntity.getTitle());

                    }
                }).create().show();
    }

    private void shareLink(int type) {

        List<String> myPictureList = new ArrayList<>();
        for (int i = 0; i < 11; i ++) {
            myPictureList.add(i + "");
        }

        // The guard skips the update when no create-group dialog has been built yet.
        if (null != shareDialog) {
            shareDialog.setInitialName("http://123456789");
        }

    }

    private void showShareDialog() {
        shareDialog = new CreatePlanGroupDialog.Builder(getContext())
                .setAddImageListener(new CreatePlanGroupDialog.OnAddImageListener() {
                    @Override
                    public void onAddImageClick(View v) {
                        shareLink(0);
                    }
                })
                .setConfirmListener(new CreatePlanGroupDialog.OnConfirmListener() {
                    @Override
                    public void onConfirm(Dialog dialog, String title, String imageUrl) {
                        // The toast echoes the title and image url the dialog returns on confirm.
                        ToastUtils.showShortToast("确定： title = " + title + "  imageUrl = " + imageUrl);
                    }
                })
                .create();
        shareDialog.show();
    }

    private void showMergeDialog() {
        if (null == mergeDialog) {
            mergeDialog = new BottomSelectDialog.Builder(getContext())
                    .setTopText("新建计划组")
                    .setBottomText("添加至已有计划组")
                    .setButtonListener(new BottomSelectDialog.ButtonListener() {
                        @Override
                        public void onTopClick() {
                            // The top choice leads to creating a new group from the selection.
                            showShareDialog();
                        }

                        @Override
                        public void onBottomClick() {
                            // The bottom choice leads to adding the selection to an existing
                            // group.
                            showGroupPicker(0);
                        }

                        @Override
                        public void onCancel() {

                        }
                    })
                    .create();
        }
        mergeDialog.show();
    }

    private void showDeleteDialog() {
        CommonIosDialog dialog = new CommonIosDialog(getContext());
        dialog.setTitle("删除计划全部数据?");
        // Only the title is shown; the content line is hidden, unlike the group tab's delete
        // dialog.
        dialog.setContentVisibility(View.GONE);
        dialog.setConfirmListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ToastUtils.showShortToast("删除成功！");
            }
        });
        dialog.show();
    }
}
