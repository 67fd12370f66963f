/*
 * OkHttp interceptor that adds a referer header to each request, lets the call proceed, decodes
 * the response body as JSON into modelClass with Gson, and passes the result to onSuccess before
 * returning the response unchanged. onSuccess runs on the thread executing the call, and a body
 * that cannot be read or parsed reaches it as null.
 */
package com.calvovo.library.base;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okio.Buffer;
import okio.BufferedSource;

import com.calvovo.library.util.JsonUtils;

import java.io.IOException;
import java.nio.charset.Charset;
import java.nio.charset.UnsupportedCharsetException;

public abstract class JsonInterceptor<T> implements Interceptor {

    private Class<T> modelClass;

    public JsonInterceptor(Class<T> modelClass) {
        this.modelClass = modelClass;
    }

    @Override
    public Response intercept(Interceptor.Chain chain) throws IOException {
        Request originalRequest = chain.request();
        // Rebuilds the request with the same method and body; header replaces any existing referer
        // value.
        Request request = originalRequest.newBuilder()
                .header("referer", "prod.example")
                .method(originalRequest.method(), originalRequest.body())
                .build();

        Response response = chain.proceed(request);

        T model = parseResponse(response);
        onSuccess(model);
        return response;
    }

    public T parseResponse(Response response) {
        try {
            String result = readBody(response.body());
            // Any failure in reading or parsing yields null instead of an exception.
            return JsonUtils.getInstance().getGson().fromJson(result, modelClass);
        } catch (Exception e) {
            return null;
        }
    }

    private String readBody(ResponseBody myResponseBody) {
        String s = "";
        Charset UTF8 = Charset.forName("UTF-8");
        long contentLength = myResponseBody.contentLength();
        BufferedSource source = myResponseBody.source();
        try {
            // Buffer the entire body.
            source.request(Long.MAX_VALUE);
        } catch (IOException e) {
            e.printStackTrace();
        }
        Buffer buffer = source.buffer();

        Charset charset = UTF8;
        MediaType contentType = myResponseBody.contentType();
        if (contentType != null) {
            try {
                // Falls back to UTF-8 when the content type names no charset; an unsupported
                // charset makes the method return the empty string.
                charset = contentType.charset(UTF8);
            } catch (UnsupportedCharsetException e) {
                return s;
            }
        }

        // An unknown length is -1, so only a body declared empty is skipped. Reading from a clone
        // leaves the buffered bytes in place for whoever reads the response next.
        if (contentLength != 0) {
            s = buffer.clone().readString(charset);
        }
        return s;
    }


    public abstract void onSuccess(T jsonData);
}
