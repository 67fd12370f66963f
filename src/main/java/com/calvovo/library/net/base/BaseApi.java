package com.calvovo.library.net.base;

import a.ad;
import a.v;

import java.io.IOException;

/**
 * An API: the base url and the Retrofit service interface that RetrofitClient builds. It is added
 * to the client as an interceptor, and RetrofitClient takes its config from it there.
 */
public abstract class BaseApi<S> implements v {

    public abstract String getBaseUrl();

    public abstract Class<S> getServiceClass();

    @Override
    public ad a(v.a_2 chain) throws IOException {
        return chain.a(chain.a());
    }
}
