/*
 * Three-choice dialog whose good, bad and see texts get their click handlers from the caller. The
 * buttons are looked up only in onCreate, so each setter throws NullPointerException if called
 * before the dialog is created or shown.
 */
package com.calvovo.smarttool.widght;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.calvovo.smarttool.R;

public class AppraiseDialog extends Dialog {

    private Context context;
    private TextView goodButton;
    private TextView badButton;
    private TextView seeButton;

    public AppraiseDialog(Context context) {
        super(context, R.style.loadDialog);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_appraise);
        goodButton = (TextView) findViewById(R.id.tv_good);
        badButton = (TextView) findViewById(R.id.tv_bad);
        seeButton = (TextView) findViewById(R.id.tv_see);
    }

    /**
     * Replaces the button's click listener, so the caller's handler must dismiss the dialog itself
     * if it should close.
     */
    public void setGoodListener(View.OnClickListener listener) {
        this.goodButton.setOnClickListener(listener);
    }

    public void setBadListener(View.OnClickListener listener) {
        this.badButton.setOnClickListener(listener);
    }

    public void setSeeListener(View.OnClickListener listener) {
        this.seeButton.setOnClickListener(listener);
    }

}
