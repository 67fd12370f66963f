package com.calvovo.library.net.cache;

import a.ab;
import a.ad;
import a.v;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class HeaderInterceptor implements v {
    private Map<String, String> headers = new HashMap<>();

    /**
     * The map is stored by reference, so later changes reach later requests. A null map fails on
     * the first request.
     */
    public HeaderInterceptor(Map<String, String> headers) {
        this.headers = headers;
    }

    // 为每个请求添加自定义请求头
    @Override
    public ad a(v.a_2 chain) throws IOException {
        ab.a_2 builder = chain.a().f();
        for (String key : headers.keySet()) {
            builder.b(key, headers.get(key));
        }
        return chain.a(builder.d());
    }
}
