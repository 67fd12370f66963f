/*
 * Shows a non-cancelable notice whose only wired action is the listener the caller passes to
 * setKnowListener.
 */
package com.calvovo.smarttool.widght;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.calvovo.smarttool.R;

public class ClockNoticeDialog extends Dialog {

    private TextView clockTimeView;
    private TextView knowView;

    private Context context;

    public ClockNoticeDialog(Context context) {
        super(context, R.style.loadDialog);
        this.context = context;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_clock_notice);

        clockTimeView = (TextView) findViewById(R.id.clock_time);
        knowView = (TextView) findViewById(R.id.notice_know);

        this.setCancelable(false);
    }

    /**
     * knowView is assigned in onCreate, so call this after show(); the back key does not close
     * this dialog, so the listener should dismiss it.
     */
    public void setKnowListener(View.OnClickListener listener) {
        knowView.setOnClickListener(listener);
    }
}
