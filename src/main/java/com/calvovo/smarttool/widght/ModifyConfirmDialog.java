/*
 * Bottom-anchored confirmation dialog with save and cancel buttons, built through a nested builder
 * that holds the listener. Each button dismisses the dialog and then calls onConfirm or onCancel
 * on the builder's listener.
 */
package com.calvovo.smarttool.widght;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;

import com.calvovo.smarttool.R;

public class ModifyConfirmDialog extends Dialog {

    private Button saveButton, cancelButton;

    private ModifyConfirmBuilder builder;

    /**
     * Private; build() is the only way to get an instance, and it attaches the builder that the
     * click handlers read.
     */
    private ModifyConfirmDialog(Context context) {
        super(context, R.style.loadDialog);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_modify_confirm);
        bindViews();
        setListeners();
    }

    private void bindViews() {
        Window window = getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        window.setWindowAnimations(R.style.dialog_anim_style);

        saveButton = (Button) findViewById(R.id.btn_save);
        cancelButton = (Button) findViewById(R.id.btn_cancel);
    }

    private void setListeners() {
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                // Not null-checked: a listener must be set on the builder before either button is
                // pressed, or the click throws NullPointerException after dismissing.
                builder.listener.onConfirm();
            }
        });

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                builder.listener.onCancel();
            }
        });
    }

    private void setBuilder(ModifyConfirmBuilder builder) {
        this.builder = builder;
    }

    public static class ModifyConfirmBuilder {

        private Context context;
        private ModifyConfirmListener listener;

        public ModifyConfirmBuilder(Context context) {
            this.context = context;
        }

        public ModifyConfirmBuilder setListener(ModifyConfirmListener listener) {
            this.listener = listener;
            return this;
        }

        /**
         * Each call creates a fresh dialog that shares this builder, so a listener set after
         * build() still applies when a button is clicked.
         */
        public ModifyConfirmDialog build() {
            final ModifyConfirmDialog dialog = new ModifyConfirmDialog(context);
            dialog.setBuilder(this);
            return dialog;
        }

    }

    public interface ModifyConfirmListener {

        void onConfirm();

        void onCancel();

    }

}
