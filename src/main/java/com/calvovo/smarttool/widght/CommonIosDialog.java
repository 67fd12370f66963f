/*
 * Builds a two-button confirm dialog with a title, a content text and an optional input field, set
 * up through chainable setters. Views are bound in the constructor, so setters may be called
 * before show(). Both buttons dismiss by default. setConfirmListener wraps the caller's handler so
 * the dialog still closes, while a cancel listener replaces the dismiss. A TextWatcher added for
 * the input is removed again in dismiss.
 */
package com.calvovo.smarttool.widght;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calvovo.library.util.DensityUtil;
import com.calvovo.smarttool.R;

public class CommonIosDialog extends Dialog {
    private TextView tv_title, tv_content, tv_cancel, tv_confirm;
    private Context context;
    private View line; //分隔线
    private ViewGroup container;

    private EditText et_input;

    /**
     * Flag 0 swaps the content text for the input field, fills it with info and puts the cursor at
     * its end. Any other flag shows the content text, hides the input and ignores info.
     */
    public void setInputMode(int flag, String info) {
        if (0 == flag) {
            tv_content.setVisibility(View.GONE);
            et_input.setVisibility(View.VISIBLE);

            et_input.setText(info);
            et_input.setSelection(et_input.getText().toString().length());
        }else{
            tv_content.setVisibility(View.VISIBLE);
            et_input.setVisibility(View.GONE);
        }
    }

    /**
     * A null watcher is ignored; a non-null one is kept so dismiss can detach it.
     */
    public void setTextWatcher(TextWatcher textWatcher) {
        if(null!=textWatcher) {
            this.textWatcher = textWatcher;
            et_input.addTextChangedListener(this.textWatcher);
        }
    }

    private TextWatcher textWatcher;

    public CommonIosDialog(Context context) {
        super(context, R.style.loadDialog);
        this.context = context;

        // Layout and views are set up here rather than in onCreate, so the setters work on a
        // dialog that has not been shown yet.
        setContentView(R.layout.dialog_common_ios);
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_content = (TextView) findViewById(R.id.tv_content);
        tv_cancel = (TextView) findViewById(R.id.tv_cancel);
        tv_confirm = (TextView) findViewById(R.id.tv_confirm);
        et_input = (EditText) findViewById(R.id.et_input);
        line = findViewById(R.id.line);
        tv_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CommonIosDialog.this.dismiss();
            }
        });
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CommonIosDialog.this.dismiss();
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs on first show: a listener from setCancelListener is applied again, otherwise cancel
        // just dismisses. A custom cancel listener does not dismiss the dialog by itself.
        if (cancelListener != null) {
            tv_cancel.setOnClickListener(cancelListener);
        } else {
            tv_cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CommonIosDialog.this.dismiss();
                }
            });
        }
    }

    @Override
    public void dismiss() {
        // The watcher from setTextWatcher is detached on each dismissal, so it only sees edits
        // made while the dialog is open.
        if(null!=textWatcher){
            et_input.removeTextChangedListener(textWatcher);
        }
        super.dismiss();
    }

    public EditText getInputView() {
        return et_input;
    }

    public CommonIosDialog setTitle(String title) {
        tv_title.setText(title);
        return this;
    }

    public CommonIosDialog setContentTopMargin() {
        // The cast requires tv_content to sit in a LinearLayout; 20 dp is converted to pixels with
        // DensityUtil.dip2px.
        LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) tv_content.getLayoutParams();
        linearParams.topMargin = DensityUtil.dip2px(context, 20.0F);
        tv_content.setLayoutParams(linearParams);
        return this;
    }

    public CommonIosDialog setContent(String content) {
        // Null or empty content hides the text view; setContentHtml, by contrast, leaves
        // visibility unchanged.
        if (TextUtils.isEmpty(content)) {
            tv_content.setVisibility(View.GONE);
        } else {
            tv_content.setVisibility(View.VISIBLE);
        }
        tv_content.setText(content);
        return this;
    }

    public CommonIosDialog setContentHtml(String contentHtml) {
        tv_content.setText(Html.fromHtml(contentHtml));
        return this;
    }

    public CommonIosDialog setTitleVisibility(int visibility) {
        tv_title.setVisibility(visibility);
        return this;
    }

    public CommonIosDialog setContentVisibility(int visibility) {
        tv_content.setVisibility(visibility);
        return this;
    }

    public CommonIosDialog setConfirmText(String text) {
        tv_confirm.setText(text);
        return this;
    }

    public CommonIosDialog setContentTextSize(float size) {
        tv_content.setTextSize(size);
        return this;
    }

    public CommonIosDialog setCancelText(String text) {
        tv_cancel.setText(text);
        return this;
    }

    private View.OnClickListener cancelListener;

    public CommonIosDialog setCancelListener(View.OnClickListener cancelListener) {
        this.cancelListener = cancelListener;
        tv_cancel.setOnClickListener(cancelListener);
        return this;
    }

    /**
     * Shows or hides the cancel button and the divider together, and also replaces the confirm
     * label with a fixed string whatever visibility is passed.
     */
    public CommonIosDialog setButtonsVisibility(int visibility) {
        tv_cancel.setVisibility(visibility);
        tv_confirm.setText("\u597d\u7684");
        line.setVisibility(visibility);
        return this;
    }

    /**
     * Replaces the default confirm handler set in the constructor. listener must not be null: it
     * is called on click, before the dialog dismisses itself.
     */
    public CommonIosDialog setConfirmListener(final View.OnClickListener listener) {
        tv_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onClick(v);
                CommonIosDialog.this.dismiss();
            }
        });

        return this;
    }
}
