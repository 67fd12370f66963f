/*
 * Shows a web page inside a dialog together with a tips line, a confirm button and a close icon.
 * onCreate inflates the layout, finds the views, wires the close icon to dismiss and configures
 * the WebView, so loadUrl and the setters are usable only after the dialog is shown. loadUrl
 * starts loading and installs a progress handler that hides the progress bar on completion.
 */
package com.calvovo.smarttool.widght;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.calvovo.smarttool.R;

public class WebViewDialog extends Dialog {
    private TextView tipsView;
    private Button confirmButton;
    private ImageView closeButton;
    private WebView webView;
    private ProgressBar progressBar;

    public WebViewDialog(Context context) {
        super(context, R.style.loadDialog);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_image_text);
        tipsView = (TextView) findViewById(R.id.tv_tips);
        confirmButton = (Button) findViewById(R.id.btn_confirm_go);
        closeButton = (ImageView) findViewById(R.id.btn_confirm_close);
        webView = (WebView) findViewById(R.id.webview);
        progressBar = (ProgressBar) findViewById(R.id.myProgressBar);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WebViewDialog.this.dismiss();
            }
        });
        configureWebSettings();
        // Back press and taps outside the dialog both cancel it.
        setCancelable(true);
        setCanceledOnTouchOutside(true);
    }

    /**
     * The chrome client is installed right after loading starts, and each call replaces the
     * previous client.
     */
    public void loadUrl(String url) {
        webView.loadUrl(url);
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // Hides the bar at 100 and shows it again for any lower value, so a new load after
                // completion brings it back.
                if (newProgress == 100) {
                    progressBar.setVisibility(View.GONE);//加载完毕进度条消失
                } else {
                    if (View.GONE == progressBar.getVisibility()) {
                        progressBar.setVisibility(View.VISIBLE);
                    }
                }
            }
        });
    }


    /**
     * A null listener is ignored and leaves any earlier confirm listener in place.
     */
    public void setConfirmListener(View.OnClickListener listener) {
        if (listener != null) {
            confirmButton.setOnClickListener(listener);
        }
    }

    /**
     * Null or empty tips keep the layout's existing text.
     */
    public void setTipsText(String tips) {
        if (!TextUtils.isEmpty(tips)) {
            tipsView.setText(tips);
        }
    }

    @SuppressWarnings("deprecation")
    private void configureWebSettings() {
        // 获得设置
        WebSettings ws = webView.getSettings();
        // 启用数据库
        ws.setDatabaseEnabled(true);
        // 获取应用程序的数据库目录路径
        String dbPath = this.getContext().getApplicationContext().getDir("database", Context.MODE_PRIVATE).getPath();
        // 启用JavaScript
        ws.setJavaScriptEnabled(true);
        // 启用Dom存储
        ws.setDomStorageEnabled(true);
        // Every load goes to the network instead of the cache.
        ws.setCacheMode(WebSettings.LOAD_NO_CACHE);
        // 禁止访问本地文件
        ws.setAllowFileAccess(false);
        ws.setSupportZoom(true);
        ws.setBuiltInZoomControls(true);
        ws.setUseWideViewPort(true);
        ws.setUseWideViewPort(true);
        ws.setLoadWithOverviewMode(true);
        ws.setAllowContentAccess(true);
        // 启用定位
        ws.setGeolocationEnabled(true);
        // The geolocation database lives in the app's private directory that getDir returns for
        // the name database.
        ws.setGeolocationDatabasePath(dbPath);
    }
}
