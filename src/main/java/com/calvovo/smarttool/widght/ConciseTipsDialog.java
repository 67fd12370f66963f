/*
 * Shows a non-cancelable tips dialog with a title, a message and up to two buttons. The left
 * button dismisses by default, and either button's handler can be replaced. The visibility setters
 * keep the divider and the button backgrounds matched to how many buttons remain. Views are bound
 * in onCreate, so every setter must run after show().
 */
package com.calvovo.smarttool.widght;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.calvovo.smarttool.R;

public class ConciseTipsDialog extends Dialog {
    private TextView tipsView, titleView;
    private Button leftButton;
    private Button rightButton;
    private View divider;

    public ConciseTipsDialog(Context context) {
        super(context, R.style.loadDialog);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_concise_tips);
        initViews();

        // Default left action. setLeftListener replaces it, so a custom left listener must dismiss
        // on its own; the right button has no default handler.
        leftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        setCancelable(false);
    }

    private void initViews() {
        tipsView = (TextView) findViewById(R.id.tvTips);
        titleView = (TextView) findViewById(R.id.tv_title);
        leftButton = (Button) findViewById(R.id.btn_left);
        rightButton = (Button) findViewById(R.id.btn_right);
        divider = findViewById(R.id.v_line);
    }

    public void setLeftListener(View.OnClickListener listener) {
        leftButton.setOnClickListener(listener);
    }

    public void setRightListener(View.OnClickListener listener) {
        rightButton.setOnClickListener(listener);
    }

    /**
     * After the change, divider and backgrounds are both recomputed from the current visibility of
     * both buttons.
     */
    public void setLeftVisibility(int visibility) {
        leftButton.setVisibility(visibility);
        updateDividerVisibility();
        updateButtonBackgrounds();
    }

    public void setRightVisibility(int visibility) {
        rightButton.setVisibility(visibility);
        updateDividerVisibility();
        updateButtonBackgrounds();
    }

    public void setLeftText(String text) {
        leftButton.setText(text);
    }

    public void setRightText(String text) {
        rightButton.setText(text);
    }

    public void updateDividerVisibility() {
        // The divider shows only when neither button is GONE; an INVISIBLE button still counts as
        // present.
        if (View.GONE == leftButton.getVisibility() || View.GONE == rightButton.getVisibility()) {
            divider.setVisibility(View.GONE);
        } else {
            divider.setVisibility(View.VISIBLE);
        }
    }

    private void updateButtonBackgrounds() {
        // A single visible button gets the background rounded at both bottom corners; for example,
        // left GONE and right VISIBLE gives the right button selector_white_fill_bot_6. Every
        // other combination, including INVISIBLE buttons or both GONE, restores the separate left-
        // and right-corner backgrounds.
        if (View.GONE == leftButton.getVisibility() && rightButton.getVisibility() == View.VISIBLE) {
            rightButton.setBackgroundDrawable(getContext().getResources().getDrawable(R.drawable.selector_white_fill_bot_6));
        } else if (View.GONE == rightButton.getVisibility() && leftButton.getVisibility() == View.VISIBLE) {
            leftButton.setBackgroundDrawable(getContext().getResources().getDrawable(R.drawable.selector_white_fill_bot_6));
        } else {
            leftButton.setBackgroundDrawable(getContext().getResources().getDrawable(R.drawable.selector_white_fill_lb_6));
            rightButton.setBackgroundDrawable(getContext().getResources().getDrawable(R.drawable.selector_white_fill_rb_6));
        }
    }

    public void setTips(String tips) {
        tipsView.setText(tips);
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }
}
