/*
 * Non-cancelable confirmation with a confirm text and a cancel text. Cancel only dismisses, while
 * confirm runs whatever the caller passes to setConfirmClickListener. That setter must be called
 * after show(), since views are bound in onCreate.
 */
package com.calvovo.smarttool.widght;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.calvovo.smarttool.R;

/**
 * 记录删除提醒弹窗
 */

public class RecordDeleteDialog extends Dialog{

    private Context context;
    private TextView confirmText;
    private TextView cancelText;

    public RecordDeleteDialog(Context context) {
        super(context, R.style.loadDialog);
        this.context=context;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_record_delete);
        confirmText= (TextView) findViewById(R.id.delete_confirm);
        cancelText= (TextView) findViewById(R.id.delete_cancel);
        setCancelable(false);
        cancelText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    /**
     * Confirming does not close the dialog, so the listener decides whether to dismiss it.
     */
    public void setConfirmClickListener(View.OnClickListener listener){
        confirmText.setOnClickListener(listener);
    }
}
