package com.calvovo.library.net.cache;

import a.ad;
import a.v;

import java.io.IOException;

public class MultipartHeaderInterceptor implements v {
    @Override
    public ad a(v.a_2 chain) throws IOException {
       // Runs for every request, with no check of its method or body.
       return  chain.a(chain.a()
                .f()
               .b("Content-Type", "multipart/form-data")
                .d());
    }

    public static MultipartHeaderInterceptor create(){
        return new MultipartHeaderInterceptor();
    }
}
