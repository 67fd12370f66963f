/*
 * Shows a centered dialog that lists plan groups for a single choice and hands the chosen group to
 * a confirm callback. Builder.create stores the builder, and onCreate builds the list from its
 * groups with a ChoosePlanGroupAdapter. The adapter's checked-group callback enables the confirm
 * button only while a group is chosen. Confirm passes this dialog and the adapter's selection to
 * OnConfirmListener without dismissing, so the listener decides when to close.
 */
package com.calvovo.smarttool.ui.plan.planmanage.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.calvovo.smarttool.R;
import com.calvovo.smarttool.model.PlanGroupEntity;
import com.calvovo.smarttool.ui.plan.planmanage.adapter.ChoosePlanGroupAdapter;

import java.util.List;

public class ChoosePlanGroupDialog extends Dialog {

    private ImageView closeIcon;
    private RecyclerView recyclerView;
    private Button confirmButton;
    private ChoosePlanGroupAdapter adapter;

    private ChoosePlanGroupDialog(Context context) {
        super(context, R.style.loadDialog);
    }

    private Builder builder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_choose_plan_list);
        initViews();
        bindListeners();
    }

    private void initViews() {
        Window window = getWindow();
        window.setGravity(Gravity.CENTER);
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.WRAP_CONTENT);
        window.setWindowAnimations(R.style.dialog_anim_style);
        // The builder's cancelable flag only controls closing on an outside touch. It is false
        // unless setCancelable(true) was called.
        setCanceledOnTouchOutside(builder.cancelable);
        closeIcon = findViewById(R.id.iv_close);
        confirmButton = (Button) findViewById(R.id.btn_confirm);
        // Starts disabled because nothing is selected yet.
        confirmButton.setEnabled(false);
        TextView titleTv = (TextView) findViewById(R.id.tv_title);
        titleTv.setText("选择计划组");
        // builder.groups must be non-null, because it backs the adapter and its size is read
        // below.
        adapter = new ChoosePlanGroupAdapter(builder.groups);
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.addItemDecoration(new DividerItemDecoration(
                getContext(), DividerItemDecoration.HORIZONTAL
        ));
        ViewGroup.LayoutParams params = recyclerView.getLayoutParams();
        // With more than four groups, the list height is set to 290dp converted to pixels. With
        // four or fewer, the list keeps the layout's own height.
        if (builder.groups.size() > 4) {
            params.height = dpToPx(290f);
        }
        adapter.setOnGroupCheckedListener(new ChoosePlanGroupAdapter.OnGroupCheckedListener() {
            @Override
            public void onGroupChecked(PlanGroupEntity entity) {
                // A null group means the user unchecked the selected one.
                if (entity == null) {
                    confirmButton.setEnabled(false);
                } else {
                    confirmButton.setEnabled(true);
                }
            }
        });
    }

    private void bindListeners() {
        closeIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing with the icon reports nothing to the listener.
                ChoosePlanGroupDialog.this.dismiss();
            }
        });
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (builder.listener != null) {
                    // The dialog stays open; the listener receives it and must dismiss it itself.
                    builder.listener.onConfirm(ChoosePlanGroupDialog.this, adapter.getSelectedGroup());
                }
            }
        });
    }

    private void setBuilder(Builder builder) {
        this.builder = builder;
    }


    /**
     * applyDimension multiplies dp by the screen density, and the cast truncates toward zero. For
     * example, 290dp at density 2.625 gives 761.25, stored as 761.
     */
    private int dpToPx(float dp) {
        return (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                dp,
                getContext().getResources().getDisplayMetrics());
    }

    public static class Builder {
        private Context context;

        public Builder(Context context) {
            this.context = context;
        }

        private boolean cancelable = false;
        private OnConfirmListener listener;
        private List<PlanGroupEntity> groups;

        public Builder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }


        public Builder setGroups(List<PlanGroupEntity> groups) {
            this.groups = groups;
            return this;
        }

        public ChoosePlanGroupDialog create() {
            ChoosePlanGroupDialog dialog = new ChoosePlanGroupDialog(context);
            dialog.setBuilder(this);
            return dialog;
        }

        public Builder setListener(OnConfirmListener listener) {
            this.listener = listener;
            return this;
        }
    }

    /**
     * Receives the dialog so the caller can dismiss it after handling the group. The group is not
     * null here, because confirm is enabled only while a selection exists.
     */
    public interface OnConfirmListener {
        void onConfirm(Dialog dialog, PlanGroupEntity entity);
    }
}
