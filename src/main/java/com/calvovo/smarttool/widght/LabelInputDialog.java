/*
 * Provides a single-field text input dialog with a title, a cancel action that closes it and a
 * confirm action supplied by the caller. Views are looked up in onCreate, so the setters work only
 * once the dialog has been shown.
 */
package com.calvovo.smarttool.widght;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.calvovo.smarttool.R;
import com.calvovo.smarttool.model.MyLabelBean;

public class LabelInputDialog extends Dialog {
    private TextView cancelView;
    private EditText inputView;
    private TextView confirmView;
    private TextView titleView;
    private Context context;

    /**
     * Optional; when given, it is put on the confirm view as its tag so the confirm listener can
     * read it back from the clicked view.
     */
    private MyLabelBean label;

    public LabelInputDialog(Context context, MyLabelBean label) {
        super(context, R.style.loadDialog);
        this.context = context;
        this.label = label;
    }

    public LabelInputDialog(Context context) {
        super(context, R.style.loadDialog);
        this.context = context;
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_add_record);
        inputView = (EditText) findViewById(R.id.edt_input);
        confirmView = (TextView) findViewById(R.id.tv_confirm);
        cancelView = (TextView) findViewById(R.id.tv_cancel);
        titleView = (TextView) findViewById(R.id.tv_title);
        this.cancelView.setOnClickListener(new android.view.View.OnClickListener() {
            public void onClick(View v) {
                LabelInputDialog.this.dismiss();
            }
        });
    }

    public void clearInput() {
        this.inputView.setText("");
    }

    /**
     * Replaces any earlier confirm listener; without a label the tag is left unchanged.
     */
    public void setConfirmListener(View.OnClickListener listener) {
        this.confirmView.setOnClickListener(listener);
        if (label != null) {
            this.confirmView.setTag(label);
        }
    }

    public void setTitleText(String title) {
        this.titleView.setText(title);
    }

    public void setHintText(String hint) {
        this.inputView.setHint(hint);
    }

    public String getInputText() {
        return this.inputView.getText().toString();
    }

    /**
     * Moves the cursor to the end of the new text, so the text must not be null.
     */
    public void setInputText(String text) {
        this.inputView.setText(text);
        this.inputView.setSelection(text.length());
    }

}
