/*
 * An OkHttp interceptor that adds a referer header to each outgoing request, parses the JSON reply
 * into a BaseNewResult through the inherited parseResponse, and passes it to onSuccess before
 * handing the response back to the chain. onSuccess moves onto the supplied Handler. When the
 * parsed code is "401" it clears stored user defaults, removes the push alias and tags, and opens
 * the login screen.
 */
package com.calvovo.smarttool.ui.login;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;

import cn.jpush.android.api.JPushInterface;

import com.calvovo.library.base.JsonInterceptor;
import com.calvovo.smarttool.model.BaseNewResult;
import com.calvovo.smarttool.prefs.UserPrefs;

import java.io.IOException;
import java.util.UUID;

public class LoginSessionCallback extends JsonInterceptor<BaseNewResult> {
    private Handler handler;
    private Context context;

    public LoginSessionCallback(Context context, Handler handler, Class<BaseNewResult> model) {
        super(model);
        this.handler = handler;
        this.context = context;
    }

    @Override
    public Response intercept(Interceptor.Chain chain) throws IOException {
        if ("http://203.0.113.10:8088".contains("dayplanner")) {
        }
        Request request = chain.request();
        // Rebuilds the request with its own method and body and only adds the referer header, so
        // the call otherwise goes out as the caller built it.
        Response response = chain.proceed(request.newBuilder().
                header("referer", "prod.dayplanner.example")
                .method(request.method(), request.body()).build());
        BaseNewResult baseEvent = parseResponse(response);
        onSuccess(baseEvent);
        return response;
    }

    @Override
    public void onSuccess(final BaseNewResult result) {
        // The work runs on the handler's thread, so the activity launch below happens there and
        // not on the network thread.
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (result != null && "401".equals(result.getCode())) {
                    UserPrefs.getDefaultInstance().initDefaults();
                    // Each JPush call gets an arbitrary sequence number taken from a random UUID's
                    // hash.
                    JPushInterface.deleteAlias(context, UUID.randomUUID().hashCode());
                    JPushInterface.cleanTags(context, UUID.randomUUID().hashCode());
                    Intent intent = new Intent(context, LoginOneActivity.class);
                    // NEW_TASK lets startActivity succeed when the stored context is not an
                    // Activity.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                }
            }
        });
    }
}
