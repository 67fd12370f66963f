/*
 * Screen for editing a plan group: a name field above a list of plans, where rows can be deleted
 * and new ones appended from a footer button. setUpViews wires the views and an initially empty
 * adapter, setUpDatas fills it with twenty sample plans, and setListenner sends row remove taps
 * into the adapter. Every change to the row count goes through updateFooter, so the add footer is
 * shown only while fewer than eight plans remain. Leaving the screen compares the edit field with
 * groupName and checks the adapter's added and removed lists, and asks for confirmation when
 * anything differs.
 */
package com.calvovo.smarttool.ui.plan.plangroupedit;

import android.graphics.Color;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.calvovo.library.base.BaseTitleActivity;
import com.calvovo.smarttool.R;
import com.calvovo.smarttool.ui.plan.main.entity.PlanItem;
import com.calvovo.smarttool.ui.plan.planmanage.dialog.BottomSelectDialog;
import com.calvovo.smarttool.widght.ModifyConfirmDialog;

import java.util.ArrayList;
import java.util.List;

public class PlanGroupEditActivity extends BaseTitleActivity implements View.OnClickListener {

    /**
     * Name the screen starts with; onBackPressed compares the edit field against it to detect a
     * rename.
     */
    private String groupName;

    private EditText nameEdit;
    private RecyclerView list;
    private PlanGroupListAdapter adapter;
    /**
     * Inflated once and kept, so removing and re-adding the footer reuses the same view and its
     * click listener.
     */
    private View footerView;

    /**
     * Both dialogs are built on first use and then reused, so their listeners are fixed at
     * creation.
     */
    private ModifyConfirmDialog exitDialog;
    private BottomSelectDialog createDialog;

    @Override
    protected void setUpViews() {

        setupTitleBar();

        groupName = getIntent().getStringExtra("title");
        groupName = "计划组名称";

        nameEdit = findViewById(R.id.plangroup_edit_name_et);
        // An empty string instead of null keeps setText from being handed a null name.
        nameEdit.setText(groupName == null ? "" : groupName);

        findViewById(R.id.plangroup_edit_icon_iv).setOnClickListener(this);

        list = findViewById(R.id.plangroup_edit_list_rv);
        // The list starts empty; rows only arrive later through setNewData or addItem.
        adapter = new PlanGroupListAdapter(new ArrayList<PlanItem>());
        list.setAdapter(adapter);
        list.setLayoutManager(new LinearLayoutManager(this));

        findViewById(R.id.plangroup_edit_save_btn).setOnClickListener(this);

    }

    @Override
    protected void setUpDatas() {

        List<PlanItem> planItems = new ArrayList<>();
        for (int i = 0; i < 20; i ++) {
            planItems.add(new PlanItem("计划" + i, "", "", "", 0, null));
        }
        adapter.setNewData(planItems);
        // With twenty rows the count is already eight or more, so no footer is added at this
        // point.
        updateFooter();
    }

    @Override
    protected void setListenner() {
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // The callback parameter named adapter hides the field, so the field is reached
                // through the outer instance; removal also records the item in the adapter's
                // removed list.
                PlanGroupEditActivity.this.adapter.removeItem(position);
                // Dropping from eight rows to seven brings the add footer back.
                updateFooter();
            }
        });
    }

    @Override
    protected int generateLayout() {
        return R.layout.activity_plan_group_edit;
    }

    private void setupTitleBar() {
        title.setBackgroundColor(getResources().getColor(R.color._4e8bff));
        mTitle.setText("编辑计划组");
        back.setImageResource(R.drawable.title_white_back_selector);
        mTitle.setTextColor(Color.WHITE);
        line.setVisibility(View.GONE);
        // Routing the title back button through onBackPressed applies the same unsaved-changes
        // check as the system back key.
        back.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back_button: onBackPressed(); break;
        }

    }

    @Override
    public void onBackPressed() {
        // TextUtils.equals compares the Editable with the string character by character, so an
        // unchanged name counts as equal. The added and removed lists are only ever appended to,
        // so adding a plan and then deleting it still counts as a change.
        if (TextUtils.equals(groupName, nameEdit.getText()) && adapter.getRemovedItems().size() == 0 && adapter.getAddedItems().size() == 0) {
            super.onBackPressed();
        } else {
            showExitDialog();
        }
    }

    // 不足 8 项时显示添加按钮
    private void updateFooter() {
        // For example, at 7 rows a footer is added if none is attached; after one more add the
        // count is 8 and the footer is removed; at 20 rows nothing is attached.
        if (adapter.getData().size() >= 8) {
            adapter.removeAllFooterView();
        } else if (adapter.getFooterLayoutCount() == 0) {
            adapter.addFooterView(createFooterView());
        }
    }

    private View createFooterView() {
        if (null == footerView) {
            // The parent is passed only so layout params are resolved; attachToRoot is false
            // because the adapter attaches the view itself.
            footerView = getLayoutInflater().inflate(R.layout.item_plan_group_footer, (ViewGroup) list.getParent(), false);
            footerView.findViewById(R.id.footer_plan_group_add_tv).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    showCreateDialog();


                }
            });
        }
        return footerView;
    }

    private void showExitDialog() {
        if (null == exitDialog) {
            // Confirm only closes the dialog and keeps the user editing; cancel finishes the
            // activity and drops the edits.
            exitDialog = new ModifyConfirmDialog.ModifyConfirmBuilder(this)
                    .setListener(new ModifyConfirmDialog.ModifyConfirmListener() {
                        @Override
                        public void onConfirm() {
                            exitDialog.dismiss();
                        }

                        @Override
                        public void onCancel() {
                            finish();
                        }
                    })
                    .build();
        }

        exitDialog.show();

    }


    private void showCreateDialog() {
        if (null == createDialog) {
            createDialog = new BottomSelectDialog.Builder(this)
                    .setTopText("创建新计划")
                    .setBottomText("s")
                    .setButtonListener(new BottomSelectDialog.ButtonListener() {
                        @Override
                        public void onTopClick() {
                            // Appends a placeholder plan and records it in the adapter's added
                            // list; going from seven to eight rows removes the footer.
                            adapter.addItem(new PlanItem("添加新de计划", "", "", "", 0, null));
                            updateFooter();
                        }

                        @Override
                        public void onBottomClick() {

                        }

                        @Override
                        public void onCancel() {

                        }
                    })
                    .create();
        }
        createDialog.show();
    }
}
