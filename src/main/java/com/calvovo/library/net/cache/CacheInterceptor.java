/*
 * Sits in an OkHttp chain and routes each request by method. intercept sends GET to
 * handleCachePolicy, which only rewrites Cache-Control on the response from the rest of the chain.
 * It sends POST to handlePost, which stores the full body and headers in the CacheStore and, when
 * offline or with forceCache, answers from it. Stored entries carry an extra header line,
 * leopard_type:1 when handlePost wrote them or leopard_type:0 when fetchAndCache did;
 * readOnlineCache refetches entries marked 1 and serves those marked 0. Connectivity is asked of
 * AppConfig.isNetworkAvailable on each call rather than kept as state.
 */
package com.calvovo.library.net.cache;

import okhttp3.CacheControl;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okio.Buffer;
import okio.BufferedSource;

import android.content.Context;
import android.util.Log;

import com.calvovo.library.net.models.CacheModel;
import com.calvovo.library.net.util.CacheStore;
import com.calvovo.library.util.AppConfig;

import java.io.File;
import java.io.IOException;

/**
 * Caches by HTTP method: GET only gets a Cache-Control value chosen here, while POST bodies and
 * headers are stored in CacheStore keyed by cacheKey (the url and the request body). Other methods
 * are passed on uncached.
 */
public class CacheInterceptor implements Interceptor {
    /**
     * Tag for the Log.d calls in readOnlineCache.
     */
    private final String TAG="CacheFactory";
    /**
     * When true, online GET responses get max-age=maxAge instead of 0, and online POSTs go through
     * readOnlineCache, which may answer from the store without calling the network.
     */
    private boolean forceCache=false;

    /**
     * Store shared by the GET-independent POST paths; each constructor builds a fresh one from the
     * context.
     */
    private CacheStore cache;
    private Context context;
    private final String METHOD_GET = "GET";
    private final String METHOD_POST = "POST";
    /**
     * Written in seconds into the max-age value for GET when forceCache is set, and also passed to
     * CacheStore.put by fetchAndCache.
     */
    private int maxAge = 60;

    /**
     * Every constructor creates its own CacheStore; the shorter ones leave forceCache false and
     * maxAge at 60.
     */
    public CacheInterceptor(Context context) {
        this.context = context;
        cache = new CacheStore(context);
    }

    public CacheInterceptor(Context context,boolean forceCache) {
        this.context = context;
        this.forceCache=forceCache;
        cache = new CacheStore(context);
    }

    public CacheInterceptor(Context context,boolean forceCache,int maxAge) {
        this.context = context;
        this.forceCache=forceCache;
        this.maxAge=maxAge;
        cache = new CacheStore(context);
    }

    /**
     * 获取缓存路径
     *
     * @return 返回缓存路径
     */
    public File getCacheDir() {
        return cache.getDir(1);
    }

    /**
     * 获取缓存大小
     *
     * @return 缓存大小
     */
    public long getCacheSize() {
        return cache.getSize();
    }

    // 按请求方法分别处理 GET 与 POST 的缓存
    @Override
    public Response intercept(Interceptor.Chain chain) throws IOException {
        // A method other than GET or POST is passed on as it is.
        Response originalResponse = null;
        Request request = chain.request();
        if (request.method().equals(METHOD_GET)) {
            originalResponse = handleCachePolicy(request, chain);
        } else if (request.method().equals(METHOD_POST)) {
            originalResponse = handlePost(request, chain);
        } else {
            originalResponse = chain.proceed(request);
        }
        return originalResponse;
    }

    /**
     * 返回拦截器实例
     */
    public static CacheInterceptor create(Context context) {
        // The static factories map one to one onto the three constructors.
        return new CacheInterceptor(context);
    }
    public static CacheInterceptor create(Context context,boolean forceCache) {
        return new CacheInterceptor(context,forceCache);
    }
    public static CacheInterceptor create(Context context,boolean forceCache,int maxAge) {
        return new CacheInterceptor(context,forceCache,maxAge);
    }

    /**
     * The cache key: the url followed by the request body, so that POSTs to one url with different
     * bodies keep entries of their own.
     */
    private String cacheKey(Request request) throws IOException {
        // Reached only from POST handling; the body is written in full into a temporary buffer and
        // decoded as UTF-8. Example: a url ending in /list with body page=2 gives the key
        // "<url>page=2".
        Buffer body = new Buffer();
        request.body().writeTo(body);
        return request.url().toString() + body.readUtf8();
    }

    /**
     * 进行POST请求，离线和在线的缓存处理
     */
    private Response readOnlineCache(Request request, Interceptor.Chain chain) throws IOException {
        Response result = null;
        String cacheKey = cacheKey(request);
        Log.d(TAG, "[ONLINE CACHE] 请求支持在线缓存");
        // An entry counts as present only when the model, its body bytes and its header bytes are
        // all non-null; otherwise the network answer is fetched and stored.
        CacheModel responseModel = cache.get(cacheKey);
        if (responseModel == null || responseModel.getResponseData() == null || responseModel.getHeaders() == null) {
            Log.d(TAG, "[ONLINE CACHE]暂时没有缓存，进行数据缓存中...");
            result = fetchAndCache(request, chain);
        } else {
            Log.d(TAG, "[ONLINE CACHE]缓存存在，进行读取中...");
            CacheModel cacheModel = cache.get(cacheKey);
            if (responseModel.getResponseData() != null) {
                // Builds a response without calling the chain: HTTP/1.0, status 200, a body with
                // no media type and the only-if-cached Cache-Control, before the stored headers
                // are appended.
                Response.Builder builder = new Response.Builder()
                        .request(request)
                        .protocol(Protocol.HTTP_1_0)
                        .header("Cache-Control", String.format("public, only-if-cached, max-stale=%s", CacheStore.MAX_STALE))
                        .removeHeader("Pragma")
                        .code(200)
                        .message("OK")
                        .body(ResponseBody.create(null, cacheModel.getResponseData()));
                // Stored headers are one name and value per line; split(":", 2) keeps colons
                // inside values. Lines from Headers.toString read "Name: value", so their value
                // keeps a leading space, while the appended marker line has none, which lets the
                // "1" comparison match exactly.
                String[] headersCache = new String(cacheModel.getHeaders(), "UTF-8").split("\n");
                for (String headerCache : headersCache) {
                    String[] headerCacheArray = headerCache.split(":", 2);
                    builder.addHeader(headerCacheArray[0], headerCacheArray[1]);
                    // An entry marked 1 came from handlePost's non-forceCache branch; it is
                    // replaced by a fresh network response, which fetchAndCache stores marked 0,
                    // so the next call serves it from the store.
                    if("leopard_type".equals(headerCacheArray[0])&&headerCacheArray[1].equals("1")) {
                        Log.d(TAG, "[ONLINE CACHE]缓存是离线缓存，重新获取中...");
                        return fetchAndCache(request,chain);
                    }
                }
                result = builder.build();
            }
        }
        Log.d(TAG, "[ONLINE CACHE]缓存是在线缓存，获取中...");
        return result;
    }

    /**
     * 请求网络并将结果写入缓存
     */
    private Response fetchAndCache(Request request, Interceptor.Chain chain) throws IOException {
        // This response is returned to the caller after storing, so its body must remain readable.
        Response response = chain.proceed(request);
        String cacheKey = cacheKey(request);
        // 读取完整响应体
        BufferedSource source = response.body().source();
        // request(Long.MAX_VALUE) loads the whole body into the source's buffer; reading a clone
        // copies the bytes and leaves the original buffer for the caller to consume.
        source.request(Long.MAX_VALUE);
        Buffer buffer = source.buffer();
        byte[] responseByte = buffer.clone().readByteArray();
        String headers = response.headers().toString();
        // Appends the marker after the serialized headers, e.g. "Content-Type:
        // application/json\nleopard_type:0\n".
        String cacheHeaders = String.format("%s%s:0\n", headers, "leopard_type");
        String responseStr = new String(responseByte, "UTF-8");
        CacheModel cacheModel = new CacheModel(cacheHeaders.getBytes(), responseStr.getBytes());
        cacheModel.setType(0);
        // Empty bodies are not stored. This put passes maxAge, while handlePost's put passes none.
        if (buffer.size() > 0) {
            cache.put(cacheKey, cacheModel,maxAge);
        }
        return response;
    }

    /**
     * 进行GET请求的缓存处理
     */
    private Response handleCachePolicy(Request request, Interceptor.Chain chain) throws IOException {
        // Connectivity is checked again after chain.proceed, and that second result picks the
        // Cache-Control value. A change in between mixes the two branches.
        if (!AppConfig.isNetworkAvailable(context)) {
            // FORCE_CACHE tells OkHttp's HTTP cache to answer without the network, so offline GETs
            // rely on entries kept under the Cache-Control values set below.
            request = request.newBuilder()
                    .cacheControl(CacheControl.FORCE_CACHE)
                    .build();
        }
        Response originalResponse = chain.proceed(request);
        if (AppConfig.isNetworkAvailable(context)) {
            if(forceCache){
                return originalResponse.newBuilder()
                        .header("Cache-Control", String.format("public, max-age=%s", maxAge))
                        .removeHeader("Pragma")
                        .build();
            }else {
                return originalResponse.newBuilder()
                        .header("Cache-Control", String.format("public, max-age=%s", 0))
                        .removeHeader("Pragma")
                        .build();
            }
        } else {
            // Offline, the response may be served stale for up to CacheStore.MAX_STALE.
            return originalResponse.newBuilder()
                    .header("Cache-Control", String.format("public, only-if-cached, max-stale=%s", CacheStore.MAX_STALE))
                    .removeHeader("Pragma")
                    .build();
        }
    }

    /**
     * POST 请求的缓存处理
     */
    private Response handlePost(Request request, Interceptor.Chain chain) throws IOException {
        Response result = null;
        if (!AppConfig.isNetworkAvailable(context)) {
            request = request.newBuilder()
                    .cacheControl(CacheControl.FORCE_CACHE)
                    .build();
        }
        Response response = null;
        // With forceCache, chain.proceed is not called here. When online, readOnlineCache decides
        // between the stored entry and fetchAndCache; offline, the branch below passes the request
        // on.
        if(!forceCache){
           response = chain.proceed(request);
        }
        String cacheKey = cacheKey(request);
        if (AppConfig.isNetworkAvailable(context)) {
            if(!forceCache) {
                // 读取完整响应体并写入缓存
                BufferedSource source = response.body().source();
                source.request(Long.MAX_VALUE);
                Buffer buffer = source.buffer();
                byte[] responseByte = buffer.clone().readByteArray();
                String headers = response.headers().toString();
                String cacheHeaders = String.format("%s%s:1\n", headers, "leopard_type");
                String responseStr = new String(responseByte, "UTF-8");
                CacheModel responseModel = new CacheModel(cacheHeaders.getBytes(), responseStr.getBytes());
                responseModel.setType(1);
                if (buffer.size() > 0) {
                    // Only non-empty bodies are stored; the live response is returned either way.
                    cache.put(cacheKey, responseModel);
                }
                result = response;
            }else {
                result = readOnlineCache(request,chain);
            }
        } else {
            // The cached body keeps the type read from the live response and is served with status
            // 200. With forceCache the request, marked FORCE_CACHE above, is passed on only here,
            // and is answered without the network.
            if (response == null) {
                response = chain.proceed(request);
            }
            // The content type comes from the chain's response, because CacheModel holds only
            // header and body bytes.
            MediaType type = response.body().contentType();
            CacheModel cacheModel = cache.get(cacheKey);
            result = response;
            // Without a stored entry, the chain's own response is returned unchanged.
            if (cacheModel != null && cacheModel.getResponseData() != null) {
                Response.Builder builder = response.newBuilder()
                        .header("Cache-Control", String.format("public, only-if-cached, max-stale=%s", CacheStore.MAX_STALE))
                        .removeHeader("Pragma")
                        .code(200)
                        .body(ResponseBody.create(type, cacheModel.getResponseData()));
                String headersCache = new String(cacheModel.getHeaders(), "UTF-8");
                // Each stored line is added with addHeader, so names already on the chain's
                // response gain a second value instead of being replaced.
                for (String header : headersCache.split("\n")) {
                    String[] split = header.split(":", 2);
                    builder.addHeader(split[0], split[1]);
                }
                result = builder.build();
            }
        }
        return result;
    }
}
