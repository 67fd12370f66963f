package com.calvovo.library.net;

import a.ab;
import a.ad;
import a.v;

import com.calvovo.library.util.LogUtils;

import java.io.IOException;

/**
 * Logs each request's method and url and, at level BODY, the response body; the response goes on
 * unchanged.
 */
public class HttpLogInterceptor implements v {
    public enum Level {NONE, BODY}

    private Level level = Level.NONE;

    public void setLevel(Level level) {
        this.level = level;
    }

    @Override
    public ad a(v.a_2 chain) throws IOException {
        ab request = chain.a();
        ad response = chain.a(request);
        if (level == Level.BODY) {
            LogUtils.log("HttpLog", request.b() + " " + request.a());
            b.e source = response.h().c();
            source.b(Long.MAX_VALUE);
            LogUtils.log("HttpLog", new String(source.c().D().x(), "UTF-8"));
        }
        return response;
    }
}
