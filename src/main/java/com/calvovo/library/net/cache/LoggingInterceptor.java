package com.calvovo.library.net.cache;

import a.ab;
import a.ad;
import a.v;

import android.util.Log;

import java.io.IOException;

/**
 * Logs each response body under the tag "MainActivity" and returns the same response it received.
 */
public class LoggingInterceptor implements v {
    @Override public ad a(v.a_2 chain) throws IOException {
        ab request = chain.a();
        ad response = chain.a(request);
        b.e source = response.h().c();
        source.b(Long.MAX_VALUE); // Buffer the entire body.
        b.c buffer = source.c();
        byte[] responseByte=buffer.D().x();
        // Decoded as UTF-8 whatever charset the response declares.
        String responseBody = new String(responseByte, "UTF-8");
        Log.i("MainActivity",responseBody.toString());
        return response;
    }

    public static LoggingInterceptor create(){
        return new LoggingInterceptor();
    }


}
