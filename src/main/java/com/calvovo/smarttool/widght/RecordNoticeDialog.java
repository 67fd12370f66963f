/*
 * Slides up a full-width panel from the bottom with two text buttons whose actions come entirely
 * from the caller; neither button dismisses the dialog by itself. The setters dereference views
 * bound in onCreate, so show() must come first.
 */
package com.calvovo.smarttool.widght;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.calvovo.smarttool.R;

/**
 * 记录提醒弹窗
 */

public class RecordNoticeDialog extends Dialog{

    private TextView afterwardsButton;
    private TextView cancelButton;

    public RecordNoticeDialog(Context context) {
        super(context, R.style.loadDialog);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_record_notice);
        afterwardsButton= (TextView) findViewById(R.id.btn_afterwards);
        cancelButton= (TextView) findViewById(R.id.btn_cancel);
        Window dialogWindow = getWindow();
        dialogWindow.setGravity(Gravity.BOTTOM);
        // Matching the parent's width and wrapping the content's height, together with bottom
        // gravity, pins the panel along the lower edge of the screen; the animation style governs
        // how it enters and leaves.
        dialogWindow.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        dialogWindow.setWindowAnimations(R.style.dialog_anim_style);
    }

    public void setAfterwardsClickListener(View.OnClickListener listener){
        afterwardsButton.setOnClickListener(listener);
    }
    public void setCancelClickListener(View.OnClickListener listener){
        cancelButton.setOnClickListener(listener);
    }
}
