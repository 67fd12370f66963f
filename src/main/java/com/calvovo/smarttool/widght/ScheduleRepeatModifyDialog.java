/*
 * Shows a non-cancelable dialog for editing a repeating schedule, with two mutually exclusive
 * scopes whose code is kept in selectedOption. Cancel dismisses the dialog. The caller sets the
 * confirm action with setConfirmClickListener, after the dialog is shown, and reads the choice
 * there through getSelectedOption.
 */
package com.calvovo.smarttool.widght;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calvovo.smarttool.R;

/**
 * 修改行程对话框
 */
public class ScheduleRepeatModifyDialog extends Dialog {

    private LinearLayout labelLayout;

    private TextView modifyThisView;
    private TextView modifyAllView;

    private Button cancelButton;
    private Button confirmButton;

    /**
     * Scope code: 0 for this occurrence only, 1 for all occurrences. It starts at 0 to match the
     * pre-selected first option.
     */
    private int selectedOption = 0;

    private Context context;

    public ScheduleRepeatModifyDialog(Context context) {
        super(context, R.style.loadDialog);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_schedule_repeate_modify);
        labelLayout = (LinearLayout) findViewById(R.id.llyt_page_label);

        modifyThisView = (TextView) findViewById(R.id.tv_modify_this);
        modifyAllView = (TextView) findViewById(R.id.tv_modify_all);

        cancelButton = (Button) findViewById(R.id.btn_cancel);
        confirmButton = (Button) findViewById(R.id.btn_confirm);

        setCancelable(false);

        // Pre-selects the first option so the view state agrees with the initial selectedOption of
        // 0.
        modifyThisView.setSelected(true);

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });


        modifyThisView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                modifyThisView.setSelected(true);
                modifyAllView.setSelected(false);
                selectedOption = 0;
            }
        });

        modifyAllView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                modifyThisView.setSelected(false);
                modifyAllView.setSelected(true);
                selectedOption = 1;
            }
        });
    }

    /**
     * Needs confirmButton to have been bound in onCreate. The confirm button has no default
     * handler, so this listener must dismiss the dialog when it is done.
     */
    public void setConfirmClickListener(View.OnClickListener listener) {
        confirmButton.setOnClickListener(listener);
    }

    public int getSelectedOption() {
        return selectedOption;
    }

}
