/*
 * OkHttp interceptor that adds a referer header to each request and keeps its method and body. It
 * then parses the response through the base class into a BaseNewResult and returns the response
 * unchanged.
 */
package com.calvovo.smarttool.api2;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

import android.content.Context;

import com.calvovo.library.base.JsonInterceptor;
import com.calvovo.smarttool.model.BaseNewResult;

import java.io.IOException;

public class RefererInterceptor extends JsonInterceptor<BaseNewResult> {
    private Context context;
    public RefererInterceptor(Context context, Class<BaseNewResult> entityClass) {
        super(entityClass);
        this.context = context;
    }

    @Override
    public Response intercept(Interceptor.Chain chain) throws IOException {

        // server address check without effect; the referer header is always added
        if ("http://203.0.113.10:8088".contains("sampleapp")) {
        }

        Request request = chain.request();
        Request.Builder builder = request.newBuilder();
        // header() replaces any referer already present instead of adding a second one.
        builder.header("referer", "prod.sampleapp.example");
        builder.method(request.method(), request.body());

        Response proceed = chain.proceed(builder.build());
        BaseNewResult result = parseResponse(proceed);
        // onSuccess is an empty hook here, so the parsed result is discarded unless a subclass
        // overrides it.
        onSuccess(result);
        return proceed;
    }

    @Override
    public void onSuccess(BaseNewResult result) {
    }
}
