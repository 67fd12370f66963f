/*
 * Adds a shared title bar to screens: each setContentView override sets the layout through the
 * superclass, then looks up the bar's views by id and wires the back button to finish the
 * activity. setWhiteTheme recolors the bar for a light background.
 */
package com.calvovo.library.base;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calvovo.library.R;

/**
 * 带actionbar的Activity基类
 */
public abstract class BaseTitleActivity extends BasePermissionsActivity {
    protected ViewGroup title;
    protected ImageView back;
    protected TextView mTitle;
    protected ImageView rightButton;
    protected ImageView rightRedButton;
    protected TextView rightText;
    protected TextView leftText;
    protected TextView rightTextOther;
    protected View line;
    protected View footerView;
    protected RelativeLayout rlRight;

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Binding after the layout is set is what lets findViewById find the bar; since
        // BaseActivity.onCreate sets the layout before setUpViews, subclasses can already use
        // these fields there.
        bindTitlebar();
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        bindTitlebar();
    }

    private void bindTitlebar() {
        // Any id missing from the layout leaves its field null; only back and line are
        // null-checked before use.
        title = (ViewGroup) findViewById(R.id.base_titleBar);
        back = (ImageView) findViewById(R.id.back_button);
        mTitle = (TextView) findViewById(R.id.title_text);
        rightText = (TextView) findViewById(R.id.right_text);
        leftText = (TextView) findViewById(R.id.left_text);
        rightTextOther = (TextView) findViewById(R.id.right_text_other);
        rightButton = (ImageView) findViewById(R.id.right_button);
        rightRedButton = (ImageView) findViewById(R.id.right_button2);
        line = findViewById(R.id.line);
        rlRight = (RelativeLayout) findViewById(R.id.rl_right);
        if (back != null)
            back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // context is BaseActivity's field, assigned in onCreate after the layout is
                    // set but before any click can be handled.
                    context.finish();
                }
            });
    }


    /**
     * 设置白色背景
     */
    protected void setWhiteTheme() {
        // Requires title, mTitle, rightText and back to have been found in the layout; line is
        // optional.
        title.setBackgroundColor(getResources().getColor(android.R.color.white));
        mTitle.setTextColor(getResources().getColor(R.color.one_text_color));
        rightText.setTextColor(getResources().getColor(R.color.one_text_color));
        back.setImageResource(R.drawable.btn_back__black_selector);
        if (line != null) {
            line.setVisibility(View.VISIBLE);
        }
    }
}
