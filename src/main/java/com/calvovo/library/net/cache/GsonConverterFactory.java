/*
 * Retrofit converter factory backed by a single Gson: create() builds it with the lenient Integer,
 * Double and Long adapters, and each converter asks it for a TypeAdapter of the declared type.
 * Response bodies are read whole into a string, logged and parsed; request objects are written out
 * as UTF-8 JSON.
 */
package com.calvovo.library.net.cache;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import okio.Buffer;

import com.calvovo.library.util.LogUtils;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.TypeAdapter;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.lang.annotation.Annotation;
import java.lang.reflect.Type;
import java.nio.charset.Charset;

import retrofit2.Converter;
import retrofit2.Retrofit;

public class GsonConverterFactory extends Converter.Factory{
    private final Gson gson;

    public static GsonConverterFactory create() {
        return create(buildGson());
    }

    /**
     * Each adapter is registered for both the boxed and the primitive class because Gson looks the
     * two up separately; a field declared int would otherwise bypass the lenient parsing.
     */
    public static Gson buildGson(){
       return new GsonBuilder()
               .registerTypeAdapter(Integer.class, new IntegerTypeAdapter())
               .registerTypeAdapter(int.class, new IntegerTypeAdapter())
               .registerTypeAdapter(Double.class, new DoubleTypeAdapter())
               .registerTypeAdapter(double.class, new DoubleTypeAdapter())
               .registerTypeAdapter(Long.class, new LongTypeAdapter())
               .registerTypeAdapter(long.class, new LongTypeAdapter())
               .create();
    }

    public static GsonConverterFactory create(Gson gson) {
        return new GsonConverterFactory(gson);
    }

    private GsonConverterFactory(Gson gson) {
        // Null is rejected here so the converters never hold a null Gson.
        if (gson == null) throw new NullPointerException("gson == null");
        this.gson = gson;
    }
    @Override public Converter<ResponseBody, ?> responseBodyConverter(Type type,
                                                                      Annotation[] annotations, Retrofit retrofit) {
        // Gson supplies the adapter for the exact declared type, including generic types captured
        // by TypeToken.
        TypeAdapter<?> adapter = gson.getAdapter(TypeToken.get(type));
        return new GsonResponseBodyConverter<>(gson, adapter);
    }

    @Override public Converter<?, RequestBody> requestBodyConverter(Type type,
                                                                    Annotation[] parameterAnnotations, Annotation[] methodAnnotations, Retrofit retrofit) {
        TypeAdapter<?> adapter = gson.getAdapter(TypeToken.get(type));
        return new GsonRequestBodyConverter<>(gson, adapter);
    }
    class GsonResponseBodyConverter<T> implements Converter<ResponseBody, T> {
        private final Gson gson;
        private final TypeAdapter<T> adapter;

        GsonResponseBodyConverter(Gson gson, TypeAdapter<T> adapter) {
            this.gson = gson;
            this.adapter = adapter;
        }

        @Override public T convert(ResponseBody value) throws IOException {
            // string() reads the whole body, and the full text is logged through LogUtils before
            // parsing.
            String text =value.string();
            LogUtils.log("ResponseBody_value",text);
            T result=null;
            // Any parse failure is printed and swallowed, so the call yields null instead of an
            // error; a null result stands for unreadable or mismatched JSON.
            try{
                result= adapter.fromJson(text);
            }catch (Exception e){
                e.printStackTrace();
            }
            return result;
        }
    }

    class GsonRequestBodyConverter<T> implements Converter<T, RequestBody> {
        private final MediaType mediaType = MediaType.parse("application/json; charset=UTF-8");
        private final Charset charset = Charset.forName("UTF-8");
        private final Gson gson;
        private final TypeAdapter<T> adapter;

        GsonRequestBodyConverter(Gson gson, TypeAdapter<T> adapter) {
            this.gson = gson;
            this.adapter = adapter;
        }

        @Override public RequestBody convert(T value) throws IOException {
            Buffer buffer = new Buffer();
            // The JsonWriter writes through a UTF-8 OutputStreamWriter into an in-memory Buffer.
            Writer writer = new OutputStreamWriter(buffer.outputStream(), charset);
            JsonWriter jsonWriter = gson.newJsonWriter(writer);
            adapter.write(jsonWriter, value);
            // Closing flushes the OutputStreamWriter; without it, characters still held there
            // would be missing from readByteString.
            jsonWriter.close();
            // The body always carries the media type application/json; charset=UTF-8.
            return RequestBody.create(mediaType, buffer.readByteString());
        }
    }
}
