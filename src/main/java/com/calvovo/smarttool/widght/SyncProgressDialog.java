/*
 * Centered dialog that cannot be canceled and shows sync progress on a bar running from 0 to 100.
 * It is built through the builder, which carries only the context. setProgress writes straight to
 * the bar found in onCreate, so it must be called after the dialog has been created.
 */
package com.calvovo.smarttool.widght;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;

import com.calvovo.smarttool.R;
import com.calvovo.smarttool.widght.numberprogressbar.NumberProgressBar;

public class SyncProgressDialog extends Dialog {

    private NumberProgressBar progressBar;
    private ProgressDialogBuilder builder;

    private SyncProgressDialog(Context context) {
        super(context, R.style.loadDialog);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_sync_progress);
        initViews();
    }

    private void initViews() {
        Window win = getWindow();
        win.setGravity(Gravity.CENTER);
        win.setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        win.setWindowAnimations(R.style.dialog_anim_style);

        // Neither back nor an outside touch closes it, so the caller has to dismiss it when the
        // sync ends.
        setCancelable(false);
        setCanceledOnTouchOutside(false);

        progressBar = findViewById(R.id.num_progress);
        // Progress values are percentages: setProgress(45) fills 45 of the 100 units.
        progressBar.setMax(100);
    }

    public void setProgress(int progress) {
        progressBar.setProgress(progress);
    }

    private void setBuilder(ProgressDialogBuilder builder) {
        this.builder = builder;
    }

    public static class ProgressDialogBuilder {

        private Context context;

        public ProgressDialogBuilder(Context context) {
            this.context = context;
        }

        public SyncProgressDialog build() {
            SyncProgressDialog dialog = new SyncProgressDialog(context);
            dialog.setBuilder(this);
            return dialog;
        }
    }
}
