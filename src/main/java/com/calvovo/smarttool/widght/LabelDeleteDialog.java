/*
 * Dialog whose layout has a note text that takes a click listener from the caller, and a button
 * that only dismisses the dialog.
 */
package com.calvovo.smarttool.widght;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.calvovo.smarttool.R;

public class LabelDeleteDialog extends Dialog {

    private Context context;
    private TextView clockTimeView;
    private TextView sleepingNoteView;
    private TextView againButton;

    public LabelDeleteDialog(Context context) {
        super(context, R.style.loadDialog);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_label_delete);
        clockTimeView = (TextView) findViewById(R.id.clock_time);

        sleepingNoteView = (TextView) findViewById(R.id.sleeping_note);
        againButton = (TextView) findViewById(R.id.setting_again);
        againButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    /**
     * sleepingNoteView is looked up in onCreate, so call this only after the dialog has been
     * shown. Before that the field is still null and the call throws NullPointerException.
     */
    public void setNoteClickListener(View.OnClickListener onClickListener) {
        sleepingNoteView.setOnClickListener(onClickListener);
    }
}
