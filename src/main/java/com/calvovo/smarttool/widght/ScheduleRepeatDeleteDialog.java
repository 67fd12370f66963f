/*
 * Shows a non-cancelable dialog for deleting a repeating schedule, offering three mutually
 * exclusive scopes. Each option's click handler selects its own view, clears the other two and
 * records a code in selectedOption. The caller reads that code through getSelectedOption inside
 * the listener it attaches with setNoteClickListener, while the "setting again" button just
 * dismisses.
 */
package com.calvovo.smarttool.widght;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calvovo.smarttool.R;

/**
 * 删除行程对话框
 */
public class ScheduleRepeatDeleteDialog extends Dialog {

    private LinearLayout labelLayout;

    private TextView deleteThisView;
    private TextView deleteFutureAllView;
    private TextView deleteAllView;

    private TextView againButton;
    private TextView noteView;

    /**
     * Scope code: 0 for this occurrence, 1 for this and all future ones, 2 for all. It starts at
     * 0, matching the pre-selected first option.
     */
    private int selectedOption = 0;

    private Context context;

    public ScheduleRepeatDeleteDialog(Context context) {
        super(context, R.style.loadDialog);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_schedule_repeate_delete);
        labelLayout = (LinearLayout) findViewById(R.id.llyt_page_label);

        deleteThisView = (TextView) findViewById(R.id.tv_delete_this);
        deleteFutureAllView = (TextView) findViewById(R.id.tv_dleete_future_all);
        deleteAllView = (TextView) findViewById(R.id.tv_dleete_all);

        againButton = (TextView) findViewById(R.id.setting_again);

        noteView = (TextView) findViewById(R.id.sleeping_note);

        setCancelable(false);

        // Pre-selects the first option so the view state agrees with the initial selectedOption of
        // 0.
        deleteThisView.setSelected(true);

        againButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });


        deleteThisView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteThisView.setSelected(true);
                deleteFutureAllView.setSelected(false);
                deleteAllView.setSelected(false);
                selectedOption = 0;
            }
        });

        deleteFutureAllView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteThisView.setSelected(false);
                deleteFutureAllView.setSelected(true);
                deleteAllView.setSelected(false);
                selectedOption = 1;
            }
        });

        deleteAllView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteThisView.setSelected(false);
                deleteFutureAllView.setSelected(false);
                deleteAllView.setSelected(true);
                selectedOption = 2;
            }
        });
    }

    /**
     * Holds the last option tapped, so the caller should read it when its confirm listener fires.
     */
    public int getSelectedOption() {
        return selectedOption;
    }

    /**
     * Only valid after onCreate has bound noteView. The dialog does not dismiss itself on this
     * click.
     */
    public void setNoteClickListener(View.OnClickListener listener) {
        noteView.setOnClickListener(listener);
    }
}
