/*
 * Welcome screen that shows the visitor count passed in the "count" extra. It leads on to
 * ContainerActivity only through its begin button, which also finishes this activity.
 */
package com.calvovo.smarttool.ui.login;

import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.calvovo.library.base.BaseTitleActivity;
import com.calvovo.smarttool.R;
import com.calvovo.smarttool.ui.main.ContainerActivity;

/**
 * 欢迎页
 */

public class WelcomeActivity extends BaseTitleActivity {
    private TextView welcomeText;
    private Button beginButton;

    @Override
    protected int generateLayout() {
        return R.layout.activity_welcome;
    }

    @Override
    protected void setUpDatas() {
        // Without a "count" extra the layout's own text stays as it is; with one, the count is
        // shown in yellow inside the sentence.
        Bundle bd = getIntent().getExtras();
        if (bd != null && bd.containsKey("count")) {
            String count = bd.getString("count");
            welcomeText.setText(Html.fromHtml("你是第<font color=\"#FFE100\">" + count + "</font>位朋友"));
        }
    }

    @Override
    protected void setListenner() {
        beginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivitywithnoBundle(ContainerActivity.class);
                context.finish();
            }
        });
    }

    /**
     * Back presses are swallowed, so the begin button is the only way to leave this screen.
     */
    @Override
    public void onBackPressed() {

    }

    @Override
    protected void setUpViews() {
        // setUpDatas writes to welcomeText, so the view must be bound before that runs.
        welcomeText = (TextView) findViewById(R.id.tv_2);
        beginButton = (Button) findViewById(R.id.begin_home);
    }
}
