package com.calvovo.smarttool.widght;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.webkit.ValueCallback;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.calvovo.smarttool.ui.html.ReWebChomeClient;

/**
 * The WebView of the app's H5 pages: JavaScript on, links opened in place, the load progress in
 * the given bar and the page title in the given text (ReWebChomeClient). A page's file chooser
 * opens the system picker, whose answer comes back through handleActivityResult.
 */
public class CommonWebView extends WebView implements ReWebChomeClient.OpenFileChooserCallBack {
    private static final int REQUEST_CHOOSE_FILE = 0x5157;

    /** Told when the page asks to close itself (JSGoBack.closeDialog). */
    public interface OnWebViewCloseListener {
        void onWebViewCloseCalllBack();
    }

    private Activity activity;
    private Fragment fragment;
    private ValueCallback uploadMessage;

    public CommonWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        getSettings().setJavaScriptEnabled(true);
        getSettings().setDomStorageEnabled(true);
        setWebViewClient(new WebViewClient());
    }

    public void initWithActivityProgressBarAndTitle(Activity activity, ProgressBar progressBar, TextView title) {
        this.activity = activity;
        setWebChromeClient(new ReWebChomeClient(this, progressBar, title, activity));
    }

    public void initWithFragmentAndProgressBar(Fragment fragment, ProgressBar progressBar) {
        this.fragment = fragment;
        setWebChromeClient(new ReWebChomeClient(this, progressBar, fragment.getContext()));
    }

    public void loadPage(String url) {
        loadUrl(url);
    }

    @Override
    public void openFileChooserCallBack(ValueCallback uploadMsg, String acceptType) {
        uploadMessage = uploadMsg;
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT).addCategory(Intent.CATEGORY_OPENABLE)
                .setType(TextUtils.isEmpty(acceptType) ? "*/*" : acceptType);
        if (fragment != null) {
            fragment.startActivityForResult(intent, REQUEST_CHOOSE_FILE);
        } else {
            activity.startActivityForResult(intent, REQUEST_CHOOSE_FILE);
        }
    }

    /**
     * Hands the picked file (or none, when cancelled) to the page that asked for it. Since
     * Android 5 the page's chooser takes an array of files, before it a single one.
     */
    @SuppressWarnings("unchecked")
    public void handleActivityResult(int requestCode, int resultCode, Intent intent) {
        if (requestCode != REQUEST_CHOOSE_FILE || uploadMessage == null) {
            return;
        }
        Uri picked = resultCode == Activity.RESULT_OK && intent != null ? intent.getData() : null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            uploadMessage.onReceiveValue(picked == null ? null : new Uri[]{picked});
        } else {
            uploadMessage.onReceiveValue(picked);
        }
        uploadMessage = null;
    }
}
