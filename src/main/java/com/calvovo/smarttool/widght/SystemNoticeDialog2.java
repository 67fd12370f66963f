/*
 * Notice dialog with a later action that simply closes it and a know action whose handling the
 * caller supplies. Back cannot cancel it, so one of the two actions has to close it.
 * setKnowListener needs the views found in onCreate, and the know button closes the dialog only if
 * the given listener dismisses it.
 */
package com.calvovo.smarttool.widght;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.calvovo.smarttool.R;

public class SystemNoticeDialog2 extends Dialog {
    private TextView timeView, laterView, knowView;

    private Context context;

    public SystemNoticeDialog2(Context context) {
        super(context, R.style.loadDialog);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_system_notice);
        timeView = findViewById(R.id.clock_time);
        laterView = findViewById(R.id.notice_later);
        knowView = findViewById(R.id.notice_know);

        // Without this, back would close the notice and skip both actions.
        setCancelable(false);

        laterView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    public void setKnowListener(View.OnClickListener listener) {
        knowView.setOnClickListener(listener);
    }
}
