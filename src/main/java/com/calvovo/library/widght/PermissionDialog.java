/*
 * Dialog in the loadDialog style with a tip text, a cancel button that dismisses it, and an allow
 * button whose action the caller supplies. All views are bound in onCreate.
 */
package com.calvovo.library.widght;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.calvovo.library.R;

public class PermissionDialog extends Dialog {

    private TextView tipsView;

    private TextView cancelView;
    private TextView allowView;

    public PermissionDialog(Context context) {
        super(context, R.style.loadDialog);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_permission);
        tipsView = (TextView) findViewById(R.id.tv_loading_tips);
        cancelView = (TextView) findViewById(R.id.dialog_cancel);
        allowView = (TextView) findViewById(R.id.dialog_allow);

        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

    }

    /**
     * Call this after the dialog is created or shown, since tipsView is found in onCreate.
     */
    public void setTips(String tips) {
        tipsView.setText(tips);
    }


    /**
     * Also needs onCreate to have run. The supplied listener replaces any dismissal, so it must
     * close the dialog itself if that is wanted.
     */
    public void setOnAllowClickListener(View.OnClickListener listener) {
        allowView.setOnClickListener(listener);
    }

}
