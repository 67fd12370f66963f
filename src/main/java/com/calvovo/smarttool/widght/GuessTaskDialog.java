/*
 * Shows a two-button prompt dialog whose title, body and button labels come from a Builder. build
 * creates the dialog and hands it the builder, and only when the dialog is first shown does
 * onCreate inflate the layout and copy the builder's values into the views. Both button clicks go
 * to the builder's listener, if one is set, and the dialog never dismisses itself on either click.
 */
package com.calvovo.smarttool.widght;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.calvovo.smarttool.R;

public class GuessTaskDialog extends Dialog {
    private TextView titleView;
    private TextView contentView;
    private Button leftButton;
    private Button rightButton;

    /**
     * Source of every value the views are filled from; it must be set before the dialog is shown,
     * since initViews reads it without a null check.
     */
    private Builder builder;

    public GuessTaskDialog(Context context) {
        super(context, R.style.loadDialog);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_guess_task_dialog);
        initViews();
    }

    /**
     * Runs once from onCreate, so the views exist only after the first show; null or empty button
     * labels become an empty string.
     */
    private void initViews() {
        titleView = (TextView) findViewById(R.id.tv_title);
        contentView = (TextView) findViewById(R.id.tv_content);
        leftButton = (Button) findViewById(R.id.btn_left);
        rightButton = (Button) findViewById(R.id.btn_right);
        leftButton.setText(TextUtils.isEmpty(builder.leftText)?"":builder.leftText);
        rightButton.setText(TextUtils.isEmpty(builder.rightText)?"":builder.rightText);
        leftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (builder.listener != null){
                    builder.listener.onLeftClick();
                }
            }
        });
        rightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (builder.listener != null){
                    builder.listener.onRightClick();
                }
            }
        });
        // Goes through the setters, so an empty title or content leaves the layout's own text in
        // place.
        setTitleText(builder.title);
        setContentText(builder.content);
    }

    public interface ButtonClickListener {
        void onLeftClick();

        void onRightClick();
    }

    /**
     * Ignores null or empty text and keeps whatever the view shows; usable only after onCreate has
     * found the views.
     */
    public void setTitleText(String title){
        if (!TextUtils.isEmpty(title)){
            titleView.setText(title);
        }
    }

    public void setContentText(String content){
        if (!TextUtils.isEmpty(content)){
            contentView.setText(content);
        }
    }
    /**
     * Returns the body text with leading and trailing whitespace trimmed.
     */
    public String getContentText(){
        return contentView.getText().toString().trim();
    }

    public void setBuilder(Builder builder) {
        this.builder = builder;
    }

    public static class Builder {
        Context context;
        String title;
        String content;
        String leftText;
        String rightText;
        ButtonClickListener listener;

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setContent(String content) {
            this.content = content;
            return this;
        }

        public Builder setLeftText(String text) {
            this.leftText = text;
            return this;
        }

        public Builder setRightText(String text) {
            this.rightText = text;
            return this;
        }

        public Builder setListener(ButtonClickListener listener) {
            this.listener = listener;
            return this;
        }

        /**
         * The dialog is created with this argument, not with the Builder's own context field.
         */
        public GuessTaskDialog build(Context context) {
            GuessTaskDialog dialog = new GuessTaskDialog(context);
            dialog.setBuilder(this);
            return dialog;
        }
    }
}
