/*
 * Adds every entry of a caller-supplied map as a request header before passing the request on.
 */
package com.calvovo.library.net.cache;

import okhttp3.Request;
import okhttp3.Response;
import okhttp3.Interceptor;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class HeaderInterceptor implements Interceptor {
    private Map<String, String> headers = new HashMap<>();

    public HeaderInterceptor(Map<String, String> headers) {
        // Keeps the caller's map itself, so entries added to it later apply to later requests; a
        // null map fails at the first intercept.
        this.headers = headers;
    }

    // 为每个请求添加自定义请求头
    @Override
    public Response intercept(Interceptor.Chain chain) throws IOException {
        Request.Builder builder = chain.request().newBuilder();
        for (String key : headers.keySet()) {
            // addHeader appends, so a header already on the request keeps its old value beside the
            // new one.
            builder.addHeader(key, headers.get(key));
        }
        return chain.proceed(builder.build());
    }
}
