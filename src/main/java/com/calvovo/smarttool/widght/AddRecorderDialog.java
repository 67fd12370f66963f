/*
 * Shows a bottom-anchored, screen-wide panel with a to-do entry, a record entry and a close
 * button. Views are bound in onCreate, which runs on the first show(), so both listener setters
 * must be called after show() or they will dereference null fields. The close button only
 * dismisses, and the back key does nothing because the dialog is made non-cancelable.
 */
package com.calvovo.smarttool.widght;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calvovo.smarttool.R;

/**
 * 添加记录/代办提示弹窗
 */

public class AddRecorderDialog extends Dialog {
    private Context context;
    private LinearLayout dialogLayout;
    private TextView  todoButton;
    private TextView  recordButton;
    private LinearLayout addLayout;
    private TextView addButton;

    public AddRecorderDialog(Context context) {
        super(context, R.style.loadDialog);
        this.context=context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_add_recorder_and_notice);
        dialogLayout= (LinearLayout) findViewById(R.id.dialog_linear);
        todoButton= (TextView) findViewById(R.id.dialog_daiban);
        recordButton= (TextView) findViewById(R.id.dialog_jilu);
        addLayout= (LinearLayout) findViewById(R.id.add_linear);
        addButton= (TextView) findViewById(R.id.rb_add);
        setCancelable(false);
        getWindow().setGravity(Gravity.BOTTOM);
        // The cast assumes dialog_linear sits directly in a FrameLayout; setting its width to the
        // display width in pixels stretches the panel across the screen, e.g. 1080 px on a
        // 1080-px-wide display.
        FrameLayout.LayoutParams params= (FrameLayout.LayoutParams) dialogLayout.getLayoutParams();
        params.width=context.getResources().getDisplayMetrics().widthPixels;
        dialogLayout.setLayoutParams(params);
        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    public void setTodoClickListener(View.OnClickListener listener){
        todoButton.setOnClickListener(listener);
    }
    public void setRecordClickListener(View.OnClickListener listener){
        recordButton.setOnClickListener(listener);
    }
}
