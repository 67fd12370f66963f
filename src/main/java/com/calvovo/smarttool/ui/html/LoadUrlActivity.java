/*
 * Activity that shows a URL passed in its Intent, with an optional title text, title bar color and
 * "type" extra. setUpViews binds the web view and progress bar. setUpDatas reads the extras,
 * adjusts the layout for guide mode, loads the page and registers a JSGoBack bridge under
 * "dialog". The back button and back key walk web history before finishing. user_type is set only
 * when the type extra is present and is shared between setup and the JavaScript close callback.
 */
package com.calvovo.smarttool.ui.html;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.calvovo.library.base.BaseTitleActivity;
import com.calvovo.library.util.DensityUtil;
import com.calvovo.smarttool.R;
import com.calvovo.smarttool.prefs.UserPrefs;
import com.calvovo.smarttool.widght.CommonWebView;

public class LoadUrlActivity extends BaseTitleActivity implements View.OnClickListener {

    private CommonWebView web;
    private ProgressBar mProgressBar;
    public final int MSG_UI_LOAD_SUCCESS = 1;
    public final int MSG_UI_LOAD_FAILE = 2;
    private String user_type;

    @Override
    protected void handleUiMessage(Message msg) {
        hideLoadingDialog();
        super.handleUiMessage(msg);
    }

    @Override
    protected void setUpDatas() {
        // The title bar's right button is hidden for every page shown here.
        rightButton.setVisibility(View.GONE);
        // Wires the progress bar and title view into the web view before any page is loaded below.
        web.initWithActivityProgressBarAndTitle(this, mProgressBar, mTitle);
        String url = getIntent().getStringExtra("url");
        String titleStr = getIntent().getStringExtra("title");

        try {
            // -1 means no color extra was given; otherwise the value is a color resource id. An
            // unknown id throws NotFoundException, which is caught so setup continues with the
            // default background.
            int color = getIntent().getIntExtra("color", -1);
            if (color != -1) {
                title.setBackgroundColor(getResources().getColor(color));
            }
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }
        if (getIntent().hasExtra("type")) {
            // Kept for the close callback; if the extra is absent, user_type stays null and close
            // requests from the page are ignored.
            user_type = getIntent().getStringExtra("type");
            if (!TextUtils.isEmpty(user_type)) {
                // Guide mode hides the title bar, records the weekly guide flag in UserPrefs, and
                // gives the web view a negative 2dp bottom margin, e.g. about -4 px at density
                // 2.0.
                if ("user_guild".equals(user_type)) {
                    title.setVisibility(View.GONE);
                    UserPrefs.getDefaultInstance().setWeekGuide(true);
                    ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) web.getLayoutParams();
                    layoutParams.bottomMargin = -DensityUtil.dip2px(context, 2.0F);
                    web.setLayoutParams(layoutParams);
                }

            }
        }
        // An empty or missing title extra leaves the title view untouched.
        if (!TextUtils.isEmpty(titleStr)) {
            mTitle.setText(titleStr);
        }

        web.loadPage(url);
        web.addJavascriptInterface(new JSGoBack(context,
                new CommonWebView.OnWebViewCloseListener() {

                    @Override
                    public void onWebViewCloseCalllBack() {

                        // A close request from page script finishes the activity only in guide
                        // mode.
                        if (!TextUtils.isEmpty(user_type)) {
                            if ("user_guild".equals(user_type)) {
                                context.finish();
                            }
                        }
                    }
                }), "dialog");

    }

    @Override
    protected void setListenner() {
        back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The toolbar back button steps back through web history first and closes the
                // screen only when no history is left.
                if (web.canGoBack()) {
                    web.goBack();
                } else {
                    context.finish();
                }
            }
        });
    }

    @Override
    protected int generateLayout() {
        return R.layout.activity_load_url;
    }

    @Override
    protected void setUpViews() {
        web = (CommonWebView) findViewById(R.id.webview);
        mProgressBar = (ProgressBar) findViewById(R.id.myProgressBar);
    }

    @Override
    public void onClick(View v) {
        // dialog is inherited from the base class; it is dismissed before the activity finishes.
        if (dialog != null) {
            dialog.dismiss();
        }
        context.finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the back key navigates or closes the page
        if (event.getKeyCode() != KeyEvent.KEYCODE_BACK) {
            return super.onKeyDown(keyCode, event);
        }
        if (web.canGoBack() && event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            web.goBack();
        } else {
            context.finish();
        }

        // Returning true consumes the back key, so the default handling does not also act on it.
        return true;
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Results are handed to the web view, which handles any request it started itself.
        web.handleActivityResult(requestCode, resultCode, intent);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }
}
