/*
 * Shows a non-cancelable clock setting prompt with a close icon that dismisses it and two text
 * actions whose click handling the caller supplies. The text views are bound in onCreate, so both
 * setters must run after show().
 */
package com.calvovo.smarttool.widght;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.calvovo.smarttool.R;

public class ClockSettingDialog extends Dialog {
    private TextView clockTimeView;
    private TextView sleepingNoteView;
    private TextView settingAgainView;
    private Context context;

    private ImageView closeIcon;

    public ClockSettingDialog(Context context) {
        super(context, R.style.loadDialog);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_clock_setting);

        clockTimeView = (TextView) findViewById(R.id.clock_time);
        sleepingNoteView = (TextView) findViewById(R.id.sleeping_note);
        settingAgainView = (TextView) findViewById(R.id.setting_again);
        closeIcon=(ImageView)findViewById(R.id.dialog_cloce);

        // With cancel disabled, neither the back key nor an outside tap closes the dialog; the
        // close icon or the caller's listeners must.
        this.setCancelable(false);

        closeIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    public void setSleepingNoteListener(View.OnClickListener listener) {
        sleepingNoteView.setOnClickListener(listener);
    }

    public void setSettingAgainListener(View.OnClickListener listener) {
        settingAgainView.setOnClickListener(listener);
    }


}
