/*
 * Marks every request as JSON by appending Content-Type and Accept headers.
 */
package com.calvovo.library.net.cache;

import okhttp3.Response;
import okhttp3.Interceptor;

import java.io.IOException;

public class JsonHeaderInterceptor implements Interceptor {
    @Override
    public Response intercept(Interceptor.Chain chain) throws IOException {
       // addHeader appends rather than replaces, so a request that already has either header ends
       // up with two values for it.
       return  chain.proceed(chain.request()
                .newBuilder()
                .addHeader("Content-Type", "application/json")
                .addHeader("Accept", "application/json")
                .build());
    }


    public static JsonHeaderInterceptor create(){
        return new JsonHeaderInterceptor();
    }


}
