package com.calvovo.library.net.cache;

import a.ad;
import a.v;

import java.io.IOException;

public class JsonHeaderInterceptor implements v {
    @Override
    public ad a(v.a_2 chain) throws IOException {
       // Runs for every request with no check of method or body, always with the same two JSON
       // header pairs.
       return  chain.a(chain.a()
                .f()
                .b("Content-Type", "application/json")
                .b("Accept", "application/json")
                .d());
    }


    public static JsonHeaderInterceptor create(){
        return new JsonHeaderInterceptor();
    }


}
