/*
 * Generic two-button message dialog; the caller sets its title, content and button texts. The
 * setters write to views found in onCreate, so they work only after the dialog has been created.
 * An empty or null string keeps the layout's own text, while a button's click listener is replaced
 * every time, even with null.
 */
package com.calvovo.smarttool.widght;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.calvovo.smarttool.R;

public class SimpleTipsDialog extends Dialog {

    private TextView titleView, contentView;
    private Button leftButton, rightButton;

    public SimpleTipsDialog(@NonNull Context context) {
        super(context, R.style.loadDialog);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_simple_tips_dialog);
        initViews();
    }

    private void initViews() {
        titleView = findViewById(R.id.tv_title);
        contentView = findViewById(R.id.tv_content);
        leftButton = findViewById(R.id.btn_left);
        rightButton = findViewById(R.id.btn_right);
    }

    /**
     * Overloads Dialog.setTitle(CharSequence); a String argument resolves here and writes the
     * layout's title view, not the window title.
     */
    public void setTitle(String s) {
        if (!TextUtils.isEmpty(s)) {
            titleView.setText(s);
        }
    }

    public void setContent(String s) {
        if (!TextUtils.isEmpty(s)) {
            contentView.setText(s);
        }
    }

    /**
     * Only the text is guarded: passing a null listener clears the button's existing handler.
     */
    public void setLeftButton(String s, View.OnClickListener listener) {
        if (!TextUtils.isEmpty(s)) {
            leftButton.setText(s);
        }
        leftButton.setOnClickListener(listener);
    }

    public void setRightButton(String s, View.OnClickListener listener) {
        if (!TextUtils.isEmpty(s)) {
            rightButton.setText(s);
        }
        rightButton.setOnClickListener(listener);
    }
}
