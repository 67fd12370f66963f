/*
 * Shows a non-cancelable confirmation for deleting a schedule. The "setting again" button only
 * dismisses; the caller attaches the delete action to the note view through setNoteClickListener
 * once the dialog has been shown and its views bound.
 */
package com.calvovo.smarttool.widght;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.calvovo.smarttool.R;

/**
 * 删除日程对话框
 */
public class ScheduleDeleteDialog extends Dialog {
    private TextView clockTimeView;
    private TextView noteView;
    private TextView againButton;

    private Context context;

    public ScheduleDeleteDialog(Context context) {
        super(context, R.style.loadDialog);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_schedule_delete);
        clockTimeView = (TextView) findViewById(R.id.clock_time);
        noteView = (TextView) findViewById(R.id.sleeping_note);
        againButton = (TextView) findViewById(R.id.setting_again);
        // Back and outside touches are ignored, so the two buttons are the only ways out.
        setCancelable(false);
        againButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    /**
     * noteView is assigned in onCreate, so this must be called after the dialog is shown. The
     * listener is also responsible for dismissing the dialog if needed.
     */
    public void setNoteClickListener(View.OnClickListener listener) {
        noteView.setOnClickListener(listener);
    }
}
