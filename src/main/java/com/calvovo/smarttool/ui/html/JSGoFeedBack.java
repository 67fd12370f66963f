/*
 * Lets page JavaScript open the suggestion screen and close the current one. The work is moved
 * from the WebView's bridge thread to the constructing thread before it touches the Context.
 */
package com.calvovo.smarttool.ui.html;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.webkit.JavascriptInterface;

import com.calvovo.smarttool.ui.mine.SuggestionActivity;

public class JSGoFeedBack {

    public JSGoFeedBack() {
    }

    /**
     * The context must be an Activity, because run() casts it in order to finish it. The Handler
     * ties callbacks to the calling thread's looper.
     */
    public JSGoFeedBack(Context context) {
        this.context = context;
        this.context = context;
        handler = new Handler();
    }

    private Handler handler;
    private Context context;

    @JavascriptInterface
    public void gofeedback() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(context, SuggestionActivity.class);
                context.startActivity(intent);
                ((Activity) context).finish();
            }
        });
    }

}
