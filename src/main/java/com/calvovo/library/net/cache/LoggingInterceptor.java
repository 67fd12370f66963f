/*
 * Logs each response body as UTF-8 text at info level under the tag MainActivity, then returns the
 * response unchanged.
 */
package com.calvovo.library.net.cache;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;
import okio.Buffer;
import okio.BufferedSource;

import android.util.Log;

import java.io.IOException;

public class LoggingInterceptor implements Interceptor {
    @Override public Response intercept(Interceptor.Chain chain) throws IOException {
        Request request = chain.request();
        Response response = chain.proceed(request);
        BufferedSource source = response.body().source();
        source.request(Long.MAX_VALUE); // Buffer the entire body.
        Buffer buffer = source.buffer();
        // Reading a clone copies the bytes and leaves the original buffer intact, so the caller
        // can still read the body; the whole body is held in memory, whatever its size.
        byte[] responseByte=buffer.clone().readByteArray();
        String responseBody = new String(responseByte, "UTF-8");
        Log.i("MainActivity",responseBody.toString());
        return response;
    }

    public static LoggingInterceptor create(){
        return new LoggingInterceptor();
    }


}
