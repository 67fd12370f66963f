/*
 * Presents a non-cancelable bottom sheet with three buttons and reports which one was pressed
 * through OnWarningChoiceListener. The constructor is private, so callers go through the static
 * show. Each button dismisses the dialog before notifying the listener, and the back key does not
 * close it.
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

import com.calvovo.library.util.LogUtils;
import com.calvovo.smarttool.R;
import com.calvovo.smarttool.utils.TextHelper;

public class RepeatTaskModifyWarningDialog2 extends Dialog {
    private Button currentButton, afterwardsButton, cancelButton;

    /**
     * A null context is logged and nothing is shown. setTexts runs after show() because show()
     * triggers onCreate, which binds the buttons; called earlier, the button fields would still be
     * null.
     */
    public static void show(Context context, String currentButtonText, String afterwardsButtonText, OnWarningChoiceListener listener) {
        if (context == null) {
            LogUtils.Logger.error("", "context == null");
            return;
        }
        RepeatTaskModifyWarningDialog2 dialog = new RepeatTaskModifyWarningDialog2(context);
        dialog.setListener(listener);
        dialog.show();
        dialog.setTexts(currentButtonText, afterwardsButtonText);
    }

    /**
     * Private, so instances come only from show, which keeps the listener, show, texts order.
     */
    private RepeatTaskModifyWarningDialog2(Context context) {
        super(context, R.style.loadDialog);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_repeat_task_modify_warning);
        initViews();
        bindListeners();
    }

    private void initViews() {
        Window dialogWindow = getWindow();
        dialogWindow.setGravity(Gravity.BOTTOM);
        // Full-width, content-height window anchored at the bottom, using the shared dialog
        // animation.
        dialogWindow.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        dialogWindow.setWindowAnimations(R.style.dialog_anim_style);

        currentButton = (Button) findViewById(R.id.btn_current);
        afterwardsButton = (Button) findViewById(R.id.btn_afterwards);
        cancelButton = (Button) findViewById(R.id.btn_cancel);
        setCancelable(false);
    }

    private void setTexts(String currentText, String afterwardsText) {
        // Both labels are passed through nullToEmpty before display.
        currentButton.setText(TextHelper.nullToEmpty(currentText));
        afterwardsButton.setText(TextHelper.nullToEmpty(afterwardsText));
    }

    private void bindListeners() {
        currentButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismiss comes first, so the dialog is already closing when the listener runs;
                // the same order holds for all three buttons.
                dismiss();
                if (listener != null)
                    listener.onCurrent();
            }
        });

        afterwardsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (listener != null)
                    listener.onAfterwards();
            }
        });

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (listener != null)
                    listener.onCancel();
            }
        });
    }


    /**
     * May be null; each click handler checks before calling it.
     */
    private OnWarningChoiceListener listener;

    public void setListener(OnWarningChoiceListener listener) {
        this.listener = listener;
    }

    public interface OnWarningChoiceListener {
        void onCurrent();

        void onAfterwards();

        void onCancel();
    }


}
