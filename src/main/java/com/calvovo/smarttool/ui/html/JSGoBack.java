/*
 * Exposes closeDialog() to page JavaScript and relays it to a CommonWebView close listener on the
 * thread that constructed the object. The screens in this package register it under the name
 * "dialog" and decide in the listener whether to finish.
 */
package com.calvovo.smarttool.ui.html;

import android.content.Context;
import android.os.Handler;
import android.webkit.JavascriptInterface;

import com.calvovo.smarttool.widght.CommonWebView;

public class JSGoBack {

    public JSGoBack() {
    }

    public JSGoBack(Context context, CommonWebView.OnWebViewCloseListener onWebViewCloseListenner) {
        this.context = context;
        this.onWebViewCloseListenner = onWebViewCloseListenner;
        // Bridge calls arrive on the WebView's own thread and are replayed on this handler's
        // looper, so the constructor needs a looper thread.
        handler = new Handler();
    }

    private Handler handler;
    private Context context;
    private CommonWebView.OnWebViewCloseListener onWebViewCloseListenner;

    @JavascriptInterface
    public void closeDialog() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                // A null listener turns the call into a no-op.
                if (onWebViewCloseListenner != null) {
                    onWebViewCloseListenner.onWebViewCloseCalllBack();
                }
            }
        });
    }

}
