/*
 * Fragment that shows the configured guide page in a CommonWebView with a progress bar. setUpView
 * binds the views. setUpData then loads the URL from AppConfig and registers a JSGoBack bridge as
 * "dialog" so page script can request a close. Activity results are forwarded to the web view, and
 * the view is torn down in onDestroyView.
 */
package com.calvovo.smarttool.ui.html;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ProgressBar;

import com.calvovo.library.base.BaseFragment;
import com.calvovo.smarttool.AppConfig;
import com.calvovo.smarttool.R;
import com.calvovo.smarttool.widght.CommonWebView;

public class LoadUrFragment extends BaseFragment implements View.OnClickListener {

    private CommonWebView web;
    private ProgressBar mProgressBar;
    public final int MSG_UI_LOAD_SUCCESS = 1;
    public final int MSG_UI_LOAD_FAILE = 2;
    private String user_type;

    @Override
    protected void handleUiMessage(Message msg) {
        // Every UI message hides the loading dialog before the base class handles it.
        hideLoadingDialog();
        super.handleUiMessage(msg);
    }

    @Override
    protected void setListenner() {

    }

    @Override
    protected int generateLayout() {
        return R.layout.fragment_load_url;
    }

    @Override
    protected void setUpView(View parentView) {
        web = (CommonWebView) parentView.findViewById(R.id.webview);
        mProgressBar = (ProgressBar) parentView.findViewById(R.id.myProgressBar);
    }

    @Override
    protected void setUpData(Bundle savedInstanceState) {
        // Relies on setUpView having already found web; a missing view id would fail here.
        web.initWithFragmentAndProgressBar(this, mProgressBar);
        web.loadPage(AppConfig.systemConfig.getCat_guide());
        // Page script reaches this bridge as dialog.closeDialog().
        web.addJavascriptInterface(new JSGoBack(context,
                new CommonWebView.OnWebViewCloseListener() {

                    @Override
                    public void onWebViewCloseCalllBack() {

                        if (!TextUtils.isEmpty(user_type)) {
                            if ("user_guild".equals(user_type)) {
                                context.finish();
                            }
                        }
                    }
                }), "dialog");

    }

    @Override
    public void onClick(View v) {
        if (dialog != null) {
            // dialog is inherited from the base class; it is dismissed before the host activity
            // finishes.
            dialog.dismiss();
        }
        context.finish();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Results are handed to the web view, which handles any request it started itself.
        web.handleActivityResult(requestCode, resultCode, intent);
    }


    @Override
    public void onDestroyView() {
        if (web != null) {
            // The null check plus nulling web afterwards makes this teardown run at most once.
            web.destroy();
            web.clearCache(true);
            web.loadUrl("about:blank");
            web = null;
        }
        super.onDestroyView();
    }
}
