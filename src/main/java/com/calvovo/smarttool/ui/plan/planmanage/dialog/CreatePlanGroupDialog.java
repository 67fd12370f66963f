/*
 * Shows a centered dialog for naming a plan group, with a title field, an add-image button and a
 * confirm button. Confirm stays disabled until both the typed title and an initial name set by
 * setInitialName are non-empty. updateConfirmState re-checks this after every text edit and every
 * setInitialName call. Confirm hands the dialog, the typed title and the initial name to
 * OnConfirmListener, and the add-image button forwards its view to OnAddImageListener; neither
 * dismisses the dialog.
 */
package com.calvovo.smarttool.ui.plan.planmanage.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.calvovo.library.util.StringUtils;
import com.calvovo.smarttool.R;

public class CreatePlanGroupDialog extends Dialog {
    private ImageView closeIcon;
    private Button confirmButton;
    private ImageView addImageView;

    /**
     * Private so that dialogs come only from Builder.create, which sets builder before onCreate
     * reads it.
     */
    private CreatePlanGroupDialog(Context context) {
        super(context, R.style.loadDialog);
    }

    private Builder builder;
    private EditText titleEditText;
    /**
     * A second required value besides the typed title. It is not displayed in the dialog and only
     * travels to the confirm callback.
     */
    private String initialName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_create_plan_group);
        initViews();
        bindListeners();
    }

    private void initViews() {
        Window window = getWindow();
        window.setGravity(Gravity.CENTER);
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.WRAP_CONTENT);// 设置窗口大小
        window.setWindowAnimations(R.style.dialog_anim_style); // 添加动画
        setCanceledOnTouchOutside(builder.cancelable);
        closeIcon = findViewById(R.id.iv_close);
        confirmButton = findViewById(R.id.btn_confirm);
        // Disabled at start; it turns on only through updateConfirmState.
        confirmButton.setEnabled(false);
        titleEditText = findViewById(R.id.dialog_create_plangroup_title_et);
        addImageView = findViewById(R.id.dialog_create_plangroup_addimg_tv);
    }

    private void bindListeners() {
        closeIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CreatePlanGroupDialog.this.dismiss();
            }
        });
        titleEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                updateConfirmState();
            }
        });
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (builder.confirmListener != null) {
                    // The title is sent exactly as typed, without trimming, and the dialog stays
                    // open for the listener to dismiss.
                    builder.confirmListener.onConfirm(CreatePlanGroupDialog.this, titleEditText.getText().toString(), initialName);
                }
            }
        });
        addImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without an add-image listener, the tap is ignored.
                if(builder.addImageListener != null){
                    builder.addImageListener.onAddImageClick(v);
                }
            }
        });
    }

    private void setBuilder(Builder builder) {
        this.builder = builder;
    }


    /**
     * Call only after the dialog has been shown: updateConfirmState reads titleEditText and
     * confirmButton, which onCreate assigns.
     */
    public void setInitialName(String initialName){
        this.initialName = initialName;
        updateConfirmState();
    }

    private void updateConfirmState(){
        // Both values must be non-empty according to StringUtils.isEmpty. For example, the title
        // "Work" with initialName still unset keeps confirm disabled.
        if(StringUtils.isEmpty(initialName) || StringUtils.isEmpty(titleEditText.getText().toString())){
            confirmButton.setEnabled(false);
        }else {
            confirmButton.setEnabled(true);
        }
    }

    public static class Builder {
        private Context context;

        public Builder(Context context) {
            this.context = context;
        }

        /**
         * Only affects closing on an outside touch; defaults to false.
         */
        private boolean cancelable = false;
        private OnConfirmListener confirmListener;
        private OnAddImageListener addImageListener;


        public Builder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public CreatePlanGroupDialog create() {
            CreatePlanGroupDialog dialog = new CreatePlanGroupDialog(context);
            dialog.setBuilder(this);
            return dialog;
        }

        public Builder setConfirmListener(OnConfirmListener listener) {
            this.confirmListener = listener;
            return this;
        }

        public Builder setAddImageListener(OnAddImageListener listener){
            this.addImageListener = listener;
            return this;
        }

    }

    /**
     * Receives groupName as typed and initialName as last given to setInitialName.
     */
    public interface OnConfirmListener {
        void onConfirm(Dialog dialog, String groupName,String initialName);
    }

    public interface OnAddImageListener {
        void onAddImageClick(View view);
    }
}
