/*
 * Shows a delete confirmation at the bottom of the screen at full width. It can only be made
 * through Builder, because the constructor is private. build hands the dialog the builder itself,
 * so the confirm listener is read when delete is tapped. Delete dismisses the dialog and then
 * calls the listener if one is set; cancel only dismisses.
 */
package com.calvovo.smarttool.widght;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import com.calvovo.smarttool.R;

/**
 * 删除确认对话框
 */
public class DeleteConfirmDialog extends Dialog {
    /*** 删除按钮*/
    private Button deleteButton;
    /*** 取消按钮*/
    private Button cancelButton;

    /**
     * Set by build before the dialog is returned, and read on every delete tap.
     */
    private Builder builder;

    private DeleteConfirmDialog(Context context) {
        super(context, R.style.loadDialog);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_delete_confirm);
        initViews();
        bindListeners();
    }

    private void initViews() {
        Window window = getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.WRAP_CONTENT);
        window.setWindowAnimations(R.style.dialog_anim_style);
        deleteButton = findViewById(R.id.btn_delete);
        cancelButton = findViewById(R.id.btn_cancel);
    }

    private void bindListeners() {
        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissal comes first, so the listener runs after the dialog has begun closing.
                dismiss();
                if (builder.confirmListener != null) {
                    builder.confirmListener.onConfirm();
                }
            }
        });
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    private void setBuilder(Builder builder) {
        this.builder = builder;
    }

    /**
     * 建造者模式
     */
    public static class Builder {
        private Context context;
        private OnConfirmListener confirmListener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setConfirmListener(OnConfirmListener confirmListener) {
            this.confirmListener = confirmListener;
            return this;
        }

        /**
         * Each call makes a new dialog, and every dialog built from this builder shares its
         * listener.
         */
        public DeleteConfirmDialog build() {
            DeleteConfirmDialog deleteConfirmDialog = new DeleteConfirmDialog(this.context);
            deleteConfirmDialog.setBuilder(this);
            return deleteConfirmDialog;
        }
    }

    /**
     * 点击确认时回调
     */
    public interface OnConfirmListener {
        void onConfirm();
    }
}
