/*
 * Gives page JavaScript a closeDialog() call that forwards to an OnDialogListener. WebView calls
 * bridge methods on its own background thread, so the call is reposted to the thread that built
 * the object.
 */
package com.calvovo.smarttool.ui.html;

import android.content.Context;
import android.os.Handler;
import android.webkit.JavascriptInterface;

public class JSDialog {

    public JSDialog() {
    }

    public JSDialog(Context context, OnDialogListener mOnDialogListener) {
        this.context = context;
        this.onDialogListener = mOnDialogListener;
        // Handler() binds to the looper of the constructing thread, so this constructor must run
        // on a looper thread, normally the main thread; posted runnables run there.
        handler = new Handler();
    }

    public interface OnDialogListener {
        void onClose();
    }


    private Handler handler;
    private Context context;
    private OnDialogListener onDialogListener;

    @JavascriptInterface
    public void closeDialog() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                // With no listener the call does nothing.
                if (onDialogListener != null) {
                    onDialogListener.onClose();
                }
            }
        });
    }

}
