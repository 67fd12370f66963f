package com.calvovo.library.base;

import a.ab;
import a.ad;
import a.ae;
import a.v;
import a.w;

import com.calvovo.library.util.JsonUtils;

import java.io.IOException;
import java.nio.charset.Charset;
import java.nio.charset.UnsupportedCharsetException;

/**
 * Every response passing through is parsed into modelClass and handed to onSuccess.
 */
public abstract class JsonInterceptor<T> implements v {

    private Class<T> modelClass;

    public JsonInterceptor(Class<T> modelClass) {
        this.modelClass = modelClass;
    }

    @Override
    public ad a(v.a_2 chain) throws IOException {
        ab originalRequest = chain.a();
        // The request is rebuilt from the original with a referer entry added before it is passed
        // on.
        ab request = originalRequest.f()
                .a("referer", "prod.example")
                .a(originalRequest.b(), originalRequest.d())
                .d();

        ad response = chain.a(request);

        // onSuccess runs for every response, whatever its status, and receives null when parsing
        // fails. The response itself is returned to the caller unchanged.
        T model = parseResponse(response);
        onSuccess(model);
        return response;
    }

    /**
     * Any exception, including malformed JSON or an unreadable body, gives null.
     */
    public T parseResponse(ad response) {
        try {
            String result = readBody(response.h());
            return JsonUtils.getInstance().getGson().fromJson(result, modelClass);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Returns "" when the declared charset is unsupported or contentLength is 0. Without a content
     * type, UTF-8 is used.
     */
    private String readBody(ae myResponseBody) {
        String s = "";
        Charset UTF8 = Charset.forName("UTF-8");
        long contentLength = myResponseBody.b();
        b.e source = myResponseBody.c();
        try {
            // Buffer the entire body.
            source.b(Long.MAX_VALUE);
        } catch (IOException e) {
            e.printStackTrace();
        }
        b.c buffer = source.c();

        Charset charset = UTF8;
        w contentType = myResponseBody.a();
        if (contentType != null) {
            try {
                charset = contentType.a(UTF8);
            } catch (UnsupportedCharsetException e) {
                return s;
            }
        }

        if (contentLength != 0) {
            s = buffer.D().a(charset);
        }
        return s;
    }


    public abstract void onSuccess(T jsonData);
}
