/*
 * Shows a bottom-anchored dialog with two option buttons and a cancel button, configured through
 * its Builder. create only stores the builder. onCreate, which runs on the first show, reads the
 * views' texts from it, so builder changes made before showing still take effect. Every button
 * dismisses the dialog and then calls the matching ButtonListener method.
 */
package com.calvovo.smarttool.ui.plan.planmanage.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;

import com.calvovo.smarttool.R;

public class BottomSelectDialog extends Dialog {

    private Button topButton;
    private Button bottomButton;
    private Button cancelButton;

    /**
     * Private so that instances come only from Builder.create, which guarantees builder is set
     * before onCreate reads it.
     */
    private BottomSelectDialog(Context context) {
        super(context, R.style.loadDialog);
    }

    private Builder builder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_bottom_select);
        initViews();
        bindListeners();
    }

    private void initViews() {
        Window window = getWindow();
        // Pinned to the bottom and stretched to full width, with the height wrapping the layout.
        window.setGravity(Gravity.BOTTOM);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);// 设置窗口大小
        window.setWindowAnimations(R.style.dialog_anim_style); // 添加动画
        topButton = findViewById(R.id.btn_select_top);
        topButton.setText(builder.topText);
        bottomButton = findViewById(R.id.btn_select_bottom);
        bottomButton.setText(builder.bottomText);
        cancelButton = findViewById(R.id.btn_cancel);
    }

    /**
     * Each handler dismisses first, then calls the listener. The listener is called without a null
     * check, so setButtonListener must be given before any button is tapped.
     */
    private void bindListeners() {
        topButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BottomSelectDialog.this.dismiss();
                BottomSelectDialog.this.builder.listener.onTopClick();
            }
        });
        bottomButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BottomSelectDialog.this.dismiss();
                BottomSelectDialog.this.builder.listener.onBottomClick();
            }
        });
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BottomSelectDialog.this.dismiss();
                // Only this button reaches onCancel; closing with the back key does not notify the
                // listener.
                BottomSelectDialog.this.builder.listener.onCancel();
            }
        });
    }

    private void setBuilder(Builder builder) {
        this.builder = builder;
    }

    public interface ButtonListener {
        void onTopClick();

        void onBottomClick();

        void onCancel();
    }

    public static class Builder {
        private Context context;

        public Builder(Context context) {
            this.context = context;
        }

        private ButtonListener listener;
        private String topText;
        private String bottomText;

        public Builder setButtonListener(ButtonListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder setTopText(String text) {
            this.topText = text;
            return this;
        }

        public Builder setBottomText(String text) {
            this.bottomText = text;
            return this;
        }

        /**
         * Returns the dialog without showing it; the caller must call show.
         */
        public BottomSelectDialog create() {
            BottomSelectDialog dialog = new BottomSelectDialog(context);
            dialog.setBuilder(this);
            return dialog;
        }
    }
}
