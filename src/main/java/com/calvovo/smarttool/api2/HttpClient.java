/*
 * Wraps one shared OkHttpClient to send GET, form POST, JSON POST/PUT/DELETE and multipart
 * requests asynchronously, giving either the body text or a raw stream to a callback. Each public
 * request method builds a Request through a private builder, which adds the Cookie header stored
 * for the URL's host and, when a token is set, an Authorization header. The builder's result then
 * goes to enqueue or enqueueStream, which run on OkHttp worker threads, map failures to ErrorType
 * values and record any Set-Cookie reply in the static cookieStore keyed by host. getInstance must
 * run before setCertificates or any request, because it creates the client they all use.
 */
package com.calvovo.smarttool.api2;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.calvovo.library.util.LogUtils;
import com.calvovo.smarttool.utils.LogUtil;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.net.UnknownHostException;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.security.cert.CertificateFactory;
import java.util.HashMap;
import java.util.Map;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManagerFactory;

public class HttpClient {
    public static final String TAG = HttpClient.class.getSimpleName();
    public static final String HEADER_COOKIE = "Cookie";
    public static final String HEADER_SET_COOKIE = "Set-Cookie";
    public static final String HEADER_AUTHORIZATION = "Authorization";
    public static final MediaType FORM_MEDIA_TYPE = MediaType.parse("application/x-www-form-urlencoded; charset=UTF-8");
    public static final MediaType JSON_MEDIA_TYPE = MediaType.parse("application/json");
    public static final MediaType IMAGE_MEDIA_TYPE = MediaType.parse("image/*");
    /**
     * Set by setCertificates from the TLS context it builds; it stays null until that call gets
     * that far.
     */
    public static SSLSocketFactory sslSocketFactory;
    /**
     * Created lazily by getInstance and replaced by setCertificates with a rebuilt copy; each
     * request goes through whichever instance is current at that moment.
     */
    private static OkHttpClient client;
    private static Handler mainHandler;

    private static Context context = null;
    /**
     * Created eagerly; the token lives on this object, while the cookies and the OkHttp client are
     * static and shared.
     */
    private static HttpClient instance = new HttpClient();
    /**
     * Maps a host, including any port as extractHost returns it, to the last Set-Cookie value seen
     * from it; it is a plain HashMap written from OkHttp callback threads.
     */
    public static final HashMap<String, String> cookieStore = new HashMap<String, String>();
    public static HostnameVerifier hostnameVerifier = new HostnameVerifier() {
        @Override
        public boolean verify(String s, SSLSession sslSession) {
            return true;
        }
    };

    /**
     * When non-empty, sent as "Authorization: Token <token>" by every builder; postMultipart does
     * not add it.
     */
    public String token;

    //请求错误类型
    public enum ErrorType {
        /**
         * String requests report HOSTEXCEPTION for an unresolvable host and Exception for other
         * I/O failures, and both paths report UrlError for rejected status codes; nothing in this
         * class produces RqeustCancel.
         */
        HOSTEXCEPTION, Exception, UrlError, RqeustCancel
    }

    /**
     * onSuccess fires only for status 200, with the body still open as a stream; both methods run
     * on an OkHttp worker thread, not the main thread.
     */
    public interface StreamCallback {
        void onSuccess(InputStream inputStream, Response response);

        void onError(ErrorType type);
    }

    /**
     * onSuccess receives the whole body as text; both methods run on an OkHttp worker thread, so
     * UI work must be posted to the main thread.
     */
    public interface StringCallback {
        void onSuccess(String string);

        void onError(ErrorType type);
    }

    public static void init(Context context) {
        HttpClient.context = context;
        mainHandler = new Handler(Looper.getMainLooper());
    }

    private HttpClient() {
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getToken() {
        return token;
    }

    /**
     * Creates the shared OkHttpClient on the first call, so this must come before setCertificates
     * or any request, all of which dereference client.
     */
    public static HttpClient getInstance() {
        if (client == null) {
            client = new OkHttpClient();
        }
        return instance;
    }

    public static HostnameVerifier getHostnameVerifier() {
        return hostnameVerifier;
    }

    public static SSLSocketFactory getSSLSocketFactory() {
        return sslSocketFactory;
    }

    /**
     * 单向认证加载证书
     *
     * @param certs 证书路径输入流
     */
    public void setCertificates(InputStream... certs) {
        // Builds an in-memory keystore holding only the given certificates, then a TLS context
        // whose trust manager trusts exactly those, and rebuilds the client with it. If a step
        // throws before the rebuild, the stack trace is printed and the client stays as it was.
        try {
            CertificateFactory certificateFactory = CertificateFactory.getInstance("X.509");
            //Java KeyStore KeyStore用来存储自定义的密钥，在密钥协商过程中会用到
            KeyStore keyStore = KeyStore.getInstance(KeyStore.getDefaultType());//建立密钥库
            //通过load调用为null定义一个虚拟的密钥库，将密钥设置进去
            keyStore.load(null);

            int index = 0;
            //如果是通过输入流形式读取的证书，那么一般支持X509格式，就需要将CRT格式转成X509格式，所以使用CertificateFactory。
            for (InputStream certificate : certs) {
                // Aliases are "0", "1", "2" and so on in argument order, so each certificate gets
                // its own entry.
                String certificateAlias = Integer.toString(index++);
                //通过map方式设置密钥，key为key的别名，value为转成X509格式的inputstream
                keyStore.setCertificateEntry(certificateAlias, certificateFactory.generateCertificate(certificate));
                // Each stream is closed right after it is parsed, and a failure to close is
                // ignored.
                try {
                    if (certificate != null)
                        certificate.close();
                } catch (IOException e) {
                }
            }

            SSLContext sslContext = SSLContext.getInstance("TLS");

            TrustManagerFactory trustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            trustManagerFactory.init(keyStore);
            sslContext.init(null, trustManagerFactory.getTrustManagers(), new SecureRandom());

            // newBuilder keeps the current client's settings and shares its connection pool, so
            // only the socket factory and hostname verifier change.
            OkHttpClient.Builder builder = client.newBuilder();
            sslSocketFactory = sslContext.getSocketFactory();
            builder.sslSocketFactory(sslSocketFactory);
            builder.hostnameVerifier(getHostnameVerifier());
            client = builder.build();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * @return Call call.cancel()就可以取消
     */
    public Call get(String url, HashMap<String, String> formMap, StringCallback callback) {
        // formMap may be null, in which case the URL is used unchanged.
        Request request = buildGetRequest(url, formMap);
        return enqueue(callback, request);
    }

    public Call getStream(String url, HashMap<String, String> formMap, StreamCallback callback) {
        Request request = buildGetRequest(url, formMap);
        return enqueueStream(callback, request);
    }

    private Request buildGetRequest(String url, HashMap<String, String> formMap) {

        String requestUrl = url;
        if (formMap != null) {
            requestUrl = buildUrlWithParams(url, formMap);
        }
        String cookie = cookieStore.get(extractHost(url));
        if (TextUtils.isEmpty(cookie)) {
            cookie = "";
        }

        Request.Builder builder = new Request.Builder().url(requestUrl).header(HEADER_COOKIE, cookie);
        if (!TextUtils.isEmpty(token)) {
            builder.header(HEADER_AUTHORIZATION, "Token " + token);
        }

        Request request = builder.build();
        LogUtils.Logger.debug(TAG, "发送请求get :　url = " + requestUrl);
        return request;
    }


    /**
     * 普通表单请求
     */
    public Call post(String url, HashMap<String, String> formMap, final StringCallback callback) {
        Request request = buildPostRequest(url, formMap);
        return enqueue(callback, request);
    }

    public Call postStream(String url, HashMap<String, String> formMap, StreamCallback callback) {
        final Request request = buildPostRequest(url, formMap);
        return enqueueStream(callback, request);
    }

    private Request buildPostRequest(String url, HashMap<String, String> formMap) {
        // A null formMap gives an empty form body rather than no body.
        String params = buildQueryString(formMap);
        RequestBody body = RequestBody.create(FORM_MEDIA_TYPE, params);
        String cookie = cookieStore.get(extractHost(url));
        if (TextUtils.isEmpty(cookie)) {
            cookie = "";
        }
        Request.Builder builder = new Request.Builder().url(url).header("Cookie", cookie).post(body);

        if (!TextUtils.isEmpty(token)) {
            builder.header(HEADER_AUTHORIZATION, "Token " + token);
        }
        Request request = builder.build();
        try {
            // Params are URL-decoded only for this log line; the body itself stays encoded.
            LogUtil.debug(TAG, "发送请求Post :　url = " + url + "?" + URLDecoder.decode(params, "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return request;
    }


    /**
     * 带json串的post请求
     */
    private Request buildJsonPostRequest(String url, String content) {
        // content is sent as given with type application/json; it is not checked to be valid JSON
        // here.
        RequestBody body = RequestBody.create(JSON_MEDIA_TYPE, content);
        String cookie = cookieStore.get(extractHost(url));
        if (TextUtils.isEmpty(cookie)) {
            cookie = "";
        }
        Request.Builder builder = new Request.Builder().url(url).header("Cookie", cookie).post(body);
        if (!TextUtils.isEmpty(token)) {
            builder.header(HEADER_AUTHORIZATION, "Token " + token);
        }
        Request request = builder.build();
        LogUtil.debug(TAG, "发送请求Post :　url = " + url);
        return request;
    }

    private Request buildPutRequest(String url, String content) {
        RequestBody body = RequestBody.create(JSON_MEDIA_TYPE, content);
        String cookie = cookieStore.get(extractHost(url));
        if (TextUtils.isEmpty(cookie)) {
            cookie = "";
        }
        Request.Builder builder = new Request.Builder().url(url).header("Cookie", cookie).put(body);
        if (!TextUtils.isEmpty(token)) {
            builder.header(HEADER_AUTHORIZATION, "Token " + token);
        }
        Request request = builder.build();
        LogUtil.debug(TAG, "发送请求Put :　url = " + url);
        return request;
    }

    private Request buildDeleteRequest(String url, String content) {
        // This DELETE carries the JSON content as its request body.
        RequestBody body = RequestBody.create(JSON_MEDIA_TYPE, content);
        String cookie = cookieStore.get(extractHost(url));
        if (TextUtils.isEmpty(cookie)) {
            cookie = "";
        }
        Request.Builder builder = new Request.Builder().url(url).header("Cookie", cookie).delete(body);
        if (!TextUtils.isEmpty(token)) {
            builder.header(HEADER_AUTHORIZATION, "Token " + token);
        }
        Request request = builder.build();
        LogUtil.debug(TAG, "发送请求Delete :　url = " + url);
        return request;
    }

    public Call postJson(String url, String json, StringCallback callback) {
        return enqueue(callback, buildJsonPostRequest(url, json));
    }

    public Call putJson(String url, String json, StringCallback callback) {
        return enqueue(callback, buildPutRequest(url, json));
    }

    public Call deleteJson(String url, String json, StringCallback callback) {
        return enqueue(callback, buildDeleteRequest(url, json));
    }


    /**
     * Starts the call asynchronously and returns at once. If the returned Call is cancelled,
     * onFailure only logs and the callback is never invoked.
     */
    private Call enqueue(final StringCallback callback, Request request) {
        //返回一个Call任务,开始执行call.enqueue()
        Call call = client.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                if (call.isCanceled()) {
                    LogUtil.debug(TAG, "请求已取消 url =" + call.request().url());
                } else {
                    StringWriter errors = new StringWriter();
                    e.printStackTrace(new PrintWriter(errors));
                    LogUtil.debug(TAG, errors.toString());

                    // Only an unresolvable host is reported on its own; timeouts, refused
                    // connections and other I/O errors all become Exception.
                    if (e instanceof UnknownHostException) {
                        callback.onError(ErrorType.HOSTEXCEPTION);
                    } else {
                        callback.onError(ErrorType.Exception);
                    }

                }
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                LogUtil.debug(TAG, "状态码 : " + response.code());
                // Only 500 and 404 count as failures. Every other status, including 401 or 403,
                // reaches onSuccess with its body text, so callers must check the content.
                if (response.code() == 500 || response.code() == 404) {
                    callback.onError(ErrorType.UrlError);
                    try {
                        LogUtil.debug(TAG, response.body().string());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    //区分服务器出错与返回正确数据的情况
                    final String string = response.body().string();
                    callback.onSuccess(string);
                    LogUtil.debug(TAG, string);
                    // Cookies are saved after onSuccess returns, so a request started inside
                    // onSuccess still carries the previous cookie; error responses never update
                    // the store.
                    saveCookies(call, response);
                }
            }


        });
        return call;
    }


    private Call enqueueStream(final StreamCallback callback, Request request) {
        //返回一个Call任务,开始执行call.enqueue()
        Call call = client.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                if (call.isCanceled()) {
                    LogUtil.debug(TAG, "请求已取消 url =" + call.request().url());
                } else {
                    StringWriter errors = new StringWriter();
                    e.printStackTrace(new PrintWriter(errors));
                    LogUtil.debug(TAG, errors.toString());
                    // Unlike enqueue, an unknown host is not told apart here and is reported as
                    // Exception.
                    callback.onError(ErrorType.Exception);
                }
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {

                // Any status other than 200, including other 2xx codes, is treated as an error.
                if (response.code() != 200) {
                    LogUtil.debug(TAG, "状态码异常 : " + response.code());
                    callback.onError(ErrorType.UrlError);
                } else {
                    // The stream is handed over open and this class does not close it; cookies are
                    // saved only after onSuccess returns.
                    InputStream inputStream = response.body().byteStream();
                    callback.onSuccess(inputStream, response);
                    saveCookies(call, response);
                }
            }

        });
        return call;
    }


    /**
     * 带文件的多表单post请求
     */
    public Call postMultipart(String url, HashMap<String, String> formMap, HashMap<String, File> fileMap, StringCallback callback) {
        //formMap中的参数既拼接到url中，也作为表单字段
        url = buildUrlWithParams(url, formMap);
        MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
        for (Map.Entry<String, String> stringEntry : formMap.entrySet()) {
            builder.addFormDataPart(stringEntry.getKey(), stringEntry.getValue());
        }
        for (Map.Entry<String, File> fileEntry : fileMap.entrySet()) {
            builder.addFormDataPart(fileEntry.getKey(), fileEntry.getValue().getName()
                    , RequestBody.create(IMAGE_MEDIA_TYPE, fileEntry.getValue()));
        }
        String cookie = cookieStore.get(extractHost(url));
        if (TextUtils.isEmpty(cookie)) {
            cookie = "";
        }
        RequestBody body = builder.build();
        // Only the Cookie header is set here, so no Authorization header is sent even when a token
        // exists.
        Request request = new Request.Builder().url(url).header("Cookie", cookie).post(body).build();
        LogUtil.debug(TAG, "发送请求Post :　url = " + url);
        return enqueue(callback, request);
    }

    private void saveCookies(Call call, Response response) {
        //从服务端返回的数据中,保存cookie
        final String cookie = response.header(HEADER_SET_COOKIE);//cookie
        if (!TextUtils.isEmpty(cookie)) {
            // The host comes from the URL as OkHttp holds it for the request, so the key matches
            // what the builders look up.
            String host = extractHost(call.request().url().uri().toString());
            cookieStore.put(host, cookie);
        }
    }

    /**
     * map ——> url
     */
    private String buildUrlWithParams(String url, HashMap<String, String> formMap) {
        // A non-null but empty map still appends "?", giving "url?".
        if (formMap != null) {
            url = url + "?" + encodeParams(formMap);
        }
        return url;
    }

    /**
     * map ——> get http 请求的 Query String
     */
    private String buildQueryString(HashMap<String, String> formMap) {
        if (formMap != null) {
            return encodeParams(formMap);
        } else {
            return "";
        }
    }


    /**
     * Joins entries as key=value with "&", encoding only the values as UTF-8 form data, where a
     * space becomes "+" and {q: "a&b"} gives "q=a%26b". Keys are appended raw, and the order
     * follows HashMap iteration, so it is unspecified.
     */
    private String encodeParams(HashMap<String, String> formMap) {
        String result = "";
        if (formMap != null && !formMap.isEmpty()) {
            StringBuilder builder = new StringBuilder();
            for (Map.Entry<String, String> map : formMap.entrySet()) {
                try {
                    builder.append(map.getKey()).append("=").append(URLEncoder.encode(map.getValue(), "UTF-8")).append("&");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // Drops the trailing "&" left by the loop; the empty-map guard above keeps this from
            // running on an empty builder.
            builder.deleteCharAt(builder.length() - 1);
            result = builder.toString();
        }
        return result;
    }

    private String extractHost(String url) {
        String withoutHeader = url.substring(url.indexOf("//") + "//".length());
        return TextUtils.isEmpty(withoutHeader) ? "" : withoutHeader.substring(0, withoutHeader.indexOf("/"));
    }


}
