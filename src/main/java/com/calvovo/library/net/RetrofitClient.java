/*
 * Builds Retrofit service instances on a configurable OkHttp client. Chained setters record
 * timeouts, interceptors, logging and an optional certificate stream. Each create call then builds
 * a fresh OkHttpClient from that state and a Retrofit with the Gson converter, the custom call
 * adapter and the application's callback executor. The base URL and service interface come from a
 * BaseApi, set directly or taken from the first interceptor that is one.
 */
package com.calvovo.library.net;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;

import android.content.Context;

import com.calvovo.library.base.BaseApplication;
import com.calvovo.library.net.adapter.CallAdapterFactory;
import com.calvovo.library.net.base.BaseApi;
import com.calvovo.library.net.cache.GsonConverterFactory;
import com.calvovo.library.util.LogUtils;

import java.io.IOException;
import java.io.InputStream;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManagerFactory;

import retrofit2.Retrofit;

/**
 * 网络访问类
 */

public class RetrofitClient<S> {
    public static final MediaType FORM_MEDIA_TYPE = MediaType.parse("application/x-www-form-urlencoded; charset=UTF-8");


    private Context context;
    /**
     * applyCertificate closes this stream after reading it while the field still holds it. Only
     * the first client built can load the certificate from it.
     */
    private InputStream certificateStream;

    //本地证书
    private SSLSocketFactory sslSocketFactory;

    private BaseApi<S> apiConfig;

    /**
     * Each of the three timeouts defaults to 40 seconds.
     */
    private int connectTimeout = 40;
    private int readTimeout = 40;
    private int writeTimeout = 40;
    private TimeUnit timeUnit = TimeUnit.SECONDS;

    /**
     * Registered as application interceptors, in insertion order.
     */
    private ArrayList<Interceptor> interceptors = new ArrayList<>();

    /**
     * Starts from LogUtils.debug unless setLogEnabled overrides it.
     */
    private boolean logEnabled = LogUtils.debug;
    private HostnameVerifier hostnameVerifier = new HostnameVerifier() {
        @Override
        public boolean verify(String hostname, SSLSession session) {
            return true;
        }
    };

    public RetrofitClient(Context context) {
        this.context = context;
    }

    public RetrofitClient<S> setCertificateStream(InputStream certificateStream) {
        this.certificateStream = certificateStream;
        return this;
    }

    public RetrofitClient<S> setLogEnabled(boolean logEnabled) {
        this.logEnabled = logEnabled;
        return this;
    }

    public RetrofitClient<S> setTimeouts(int connectTimeout, int readTimeout, int writeTimeout, TimeUnit unit) {
        this.connectTimeout = connectTimeout;
        this.readTimeout = readTimeout;
        this.writeTimeout = writeTimeout;
        // A null unit falls back to seconds; the numbers are kept unchanged.
        this.timeUnit = unit == null ? TimeUnit.SECONDS : unit;
        return this;
    }

    public RetrofitClient<S> addInterceptor(Interceptor interceptor) {
        interceptors.add(interceptor);
        // An api added as interceptor also gives the base url and service createService builds.
        if (apiConfig == null && interceptor instanceof BaseApi) {
            // Only the first BaseApi is taken, and only when none is set yet. A later setApiConfig
            // still replaces it.
            apiConfig = (BaseApi<S>) interceptor;
        }
        return this;
    }

    public RetrofitClient<S> setApiConfig(BaseApi apiConfig) {
        this.apiConfig = apiConfig;
        return this;
    }

    private OkHttpClient buildOkHttpClient(Context context) {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        builder.connectTimeout(connectTimeout, timeUnit);
        builder.readTimeout(readTimeout, timeUnit);
        builder.writeTimeout(writeTimeout, timeUnit);
        builder.retryOnConnectionFailure(true);

        if (logEnabled) {
            // Added as a network interceptor, so it runs after every application interceptor added
            // below.
            HttpLogInterceptor interceptor = new HttpLogInterceptor();
            interceptor.setLevel(HttpLogInterceptor.Level.BODY);
            builder.addNetworkInterceptor(interceptor);
        }

        for (Interceptor interceptor : interceptors) {
            builder.addInterceptor(interceptor);
        }

        OkHttpClient client = builder.build();
        // The certificate is applied through newBuilder, so the timeouts and interceptors already
        // set are kept.
        if (certificateStream != null) {
            client = applyCertificate(certificateStream, client);
        }
        return client;
    }

    /**
     * 应用证书
     */
    private OkHttpClient applyCertificate(InputStream certificateStream, OkHttpClient client) {
        try {
            CertificateFactory cf = CertificateFactory.getInstance("X.509");
            KeyStore keyStore = KeyStore.getInstance(KeyStore.getDefaultType());
            // Loading null gives an empty in-memory keystore that holds just this one certificate.
            keyStore.load(null);
            Certificate ca = cf.generateCertificate(certificateStream);
            keyStore.setCertificateEntry(Integer.toString(0), ca);
            if (certificateStream != null) {
                try {
                    certificateStream.close();
                } catch (IOException e) {

                }
            }
            SSLContext sslContext = SSLContext.getInstance("TLS");
            String tmfAlgorithm = TrustManagerFactory.getDefaultAlgorithm();
            TrustManagerFactory tmf = TrustManagerFactory.getInstance(tmfAlgorithm);
            tmf.init(keyStore);
            // Null key managers mean the client presents no certificate of its own. Trust comes
            // only from the keystore built above.
            sslContext.init(null, tmf.getTrustManagers(), new SecureRandom());

            OkHttpClient.Builder builder = client.newBuilder();
            sslSocketFactory = sslContext.getSocketFactory();
            builder.sslSocketFactory(sslSocketFactory);
            builder.hostnameVerifier(hostnameVerifier);
            return builder.build();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return client;
    }

    /**
     * Uses the given config in place of the stored one, so a service type other than S can share
     * the same client setup.
     */
    public <T> T createServiceWith(BaseApi<T> apiConfig) {
        return new Retrofit.Builder()
                .baseUrl(apiConfig.getBaseUrl())
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(CallAdapterFactory.create())
                .client(buildOkHttpClient(context))
                .callbackExecutor(BaseApplication.getInstance().getCallbackExecutor()).build().create(apiConfig.getServiceClass());
    }

    /**
     * Needs apiConfig from setApiConfig or a BaseApi interceptor, or this call throws. Each call
     * builds a new OkHttpClient.
     */
    public S createService() {
        return new Retrofit.Builder()
                .baseUrl(apiConfig.getBaseUrl())
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(CallAdapterFactory.create())
                .client(buildOkHttpClient(context))
                .callbackExecutor(BaseApplication.getInstance().getCallbackExecutor()).build().create(apiConfig.getServiceClass());
    }

}
