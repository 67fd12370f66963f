/*
 * Appends Content-Type: multipart/form-data to every request before passing it on.
 */
package com.calvovo.library.net.cache;

import okhttp3.Response;
import okhttp3.Interceptor;

import java.io.IOException;

public class MultipartHeaderInterceptor implements Interceptor {
    @Override
    public Response intercept(Interceptor.Chain chain) throws IOException {
       // addHeader adds to any Content-Type already on the request instead of replacing it.
       return  chain.proceed(chain.request()
                .newBuilder()
               .addHeader("Content-Type", "multipart/form-data")
                .build());
    }

    public static MultipartHeaderInterceptor create(){
        return new MultipartHeaderInterceptor();
    }
}
