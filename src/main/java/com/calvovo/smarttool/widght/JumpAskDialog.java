/*
 * Bottom-anchored, full-width dialog with two lines of tip text and three buttons, set up through
 * the nested JumpAskBuilder. The builder collects the tips, the button labels and a listener.
 * create() returns a dialog that keeps a reference to that builder instead of copying it, so the
 * views read the builder's fields when onCreate runs on first show. Each button dismisses the
 * dialog and then, if a listener was set, calls the one of its three callbacks that matches the
 * button.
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
import android.widget.TextView;

import com.calvovo.smarttool.R;

public class JumpAskDialog extends Dialog {

    private TextView firstTipView, secondTipView;
    private Button firstButton, secondButton, thirdButton;

    private JumpAskBuilder builder;

    /**
     * Private, so instances come only from JumpAskBuilder.create(), which attaches the builder
     * that bindViews and the click handlers read.
     */
    private JumpAskDialog(Context context) {
        super(context, R.style.loadDialog);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_jump_ask);
        bindViews();
        setListeners();
    }

    private void bindViews() {
        // Docks the window at the bottom, full screen width and as tall as its content, using the
        // shared dialog animation style.
        Window window = getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        window.setWindowAnimations(R.style.dialog_anim_style);

        firstTipView = (TextView) findViewById(R.id.tv_tips_first);
        secondTipView = (TextView) findViewById(R.id.tv_tips_second);
        firstButton = (Button) findViewById(R.id.btn_first);
        secondButton = (Button) findViewById(R.id.btn_second);
        thirdButton = (Button) findViewById(R.id.btn_third);

        // Reads the builder, so setBuilder must run before the dialog is first shown; create()
        // makes sure of this. Builder setters called after create() but before the first show
        // still reach these views.
        firstTipView.setText(builder.firstTip);
        secondTipView.setText(builder.secondTip);
        firstButton.setText(builder.firstButtonText);
        secondButton.setText(builder.secondButtonText);
        thirdButton.setText(builder.thirdButtonText);
    }

    private void setListeners() {
        firstButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismisses before notifying. With no listener set, a tap only closes the dialog;
                // the same holds for the other two buttons.
                dismiss();
                if (builder.listener != null) {
                    builder.listener.onFirstClick();
                }
            }
        });

        secondButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (builder.listener != null) {
                    builder.listener.onSecondClick();
                }
            }
        });

        thirdButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (builder.listener != null) {
                    builder.listener.onThirdClick();
                }
            }
        });
    }

    private void setBuilder(JumpAskBuilder builder) {
        this.builder = builder;
    }

    public static class JumpAskBuilder {

        private Context context;
        private String firstTip, secondTip, firstButtonText, secondButtonText, thirdButtonText;
        private JumpAskListener listener;
        private JumpAskDialog dialog;

        public JumpAskBuilder(Context context) {
            this.context = context;
        }

        public JumpAskBuilder setTips(String firstTip, String secondTip) {
            this.firstTip = firstTip;
            this.secondTip = secondTip;
            return this;
        }

        public JumpAskBuilder setButtonTexts(String first, String second, String third) {
            this.firstButtonText = first;
            this.secondButtonText = second;
            this.thirdButtonText = third;
            return this;
        }

        public JumpAskBuilder setListener(JumpAskListener listener) {
            this.listener = listener;
            return this;
        }

        /**
         * Each call makes a new dialog bound to this same builder, and the dialog also stays in
         * the builder's dialog field.
         */
        public JumpAskDialog create() {
            dialog = new JumpAskDialog(context);
            dialog.setBuilder(this);
            return dialog;
        }

    }

    /**
     * Tells the caller which of the three buttons was pressed; each callback is called after
     * dismiss().
     */
    public interface JumpAskListener {

        void onFirstClick();

        void onSecondClick();

        void onThirdClick();

    }

}
