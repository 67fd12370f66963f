/*
 * OkHttp interceptor that lets each call proceed first. When the level is BODY, it logs the
 * request's method and url and then the whole response body. At NONE, the default, it only passes
 * the call on.
 */
package com.calvovo.library.net;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;
import okio.BufferedSource;

import com.calvovo.library.util.LogUtils;

import java.io.IOException;

/**
 * Logs each request's method and url and, at level BODY, the response body; the response goes on
 * unchanged.
 */
public class HttpLogInterceptor implements Interceptor {
    public enum Level {NONE, BODY}

    private Level level = Level.NONE;

    public void setLevel(Level level) {
        this.level = level;
    }

    @Override
    public Response intercept(Interceptor.Chain chain) throws IOException {
        Request request = chain.request();
        Response response = chain.proceed(request);
        if (level == Level.BODY) {
            LogUtils.log("HttpLog", request.method() + " " + request.url());
            BufferedSource source = response.body().source();
            // Pulls the entire body into the source's buffer; reading a clone of that buffer
            // leaves the bytes in place for whoever reads the response next.
            source.request(Long.MAX_VALUE);
            LogUtils.log("HttpLog", new String(source.buffer().clone().readByteArray(), "UTF-8"));
        }
        return response;
    }
}
