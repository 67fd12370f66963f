/*
 * Loading dialog in the loadDialog style whose layout is set and whose tips text view is looked up
 * in onCreate.
 */
package com.calvovo.library.widght;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.TextView;

import com.calvovo.library.R;

/**
 * 弹窗形式的loading样式
 *
 */
public class LoadingDialog extends Dialog {

    private TextView tipsView;

    public LoadingDialog(Context context) {
        super(context, R.style.loadDialog);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_loading);
        tipsView = (TextView) findViewById(R.id.tv_loading_tips);

    }

    /**
     * Valid only after onCreate has run, that is once the dialog is created or shown, because
     * tipsView is assigned there.
     */
    public void setTips(String tips) {
        tipsView.setText(tips);
    }

    public void setDismissible(boolean dismissible) {
        setCancelable(dismissible);
    }
}
