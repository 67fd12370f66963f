package com.calvovo.library.net.base;

import okhttp3.Response;
import okhttp3.Interceptor;

import java.io.IOException;

/**
 * An API: the base url and the Retrofit service interface that RetrofitClient builds. It is added
 * to the client as an interceptor, and RetrofitClient takes its config from it there.
 */
public abstract class BaseApi<S> implements Interceptor {

    public abstract String getBaseUrl();

    public abstract Class<S> getServiceClass();

    @Override
    public Response intercept(Interceptor.Chain chain) throws IOException {
        return chain.proceed(chain.request());
    }
}
