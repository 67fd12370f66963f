/*
 * Holds a remark and a save listener until onCreate inflates the layout, then moves both into the
 * text box and the save button. After that, setText and setSaveClickListener write to the views
 * directly, and getText reads the box.
 */
package com.calvovo.smarttool.widght;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.calvovo.smarttool.R;

/**
 * Edits a remark: a text box and a save button whose click the caller handles.
 */
public class RemarkDialog extends Dialog {
    private EditText remarkEdit;
    /**
     * Holds the value until the views exist; typing does not update it.
     */
    private String text;
    private View.OnClickListener saveClickListener;

    public RemarkDialog(Context context) {
        super(context, R.style.loadDialog);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_remark);
        remarkEdit = (EditText) findViewById(R.id.et_remark);
        // Applies any text set before the dialog was first shown.
        remarkEdit.setText(text);
        findViewById(R.id.tv_save).setOnClickListener(saveClickListener);
    }

    public void setText(String text) {
        this.text = text;
        if (remarkEdit != null) {
            remarkEdit.setText(text);
        }
    }

    public String getText() {
        // Before onCreate it returns the stored text; afterwards, what is in the box, including
        // what the user typed.
        return remarkEdit == null ? text : remarkEdit.getText().toString();
    }

    public void setSaveClickListener(View.OnClickListener saveClickListener) {
        this.saveClickListener = saveClickListener;
        if (remarkEdit != null) {
            findViewById(R.id.tv_save).setOnClickListener(saveClickListener);
        }
    }
}
