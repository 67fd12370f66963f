// Stand-in for the shrunk name of okhttp3.OkHttpClient (a.y) and OkHttpClient.Builder (a.y.a_2),
// OkHttp 3.2.0; holds the real client / builder. Read and write timeouts: the callers pass the read
// timeout to c(long, TimeUnit) and the write timeout to b(long, TimeUnit).
package a;

import java.util.concurrent.TimeUnit;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLSocketFactory;

public final class y {
    public final okhttp3.OkHttpClient x;

    y(okhttp3.OkHttpClient x) {
        this.x = x;
    }

    public a_2 y() { // newBuilder()
        return new a_2(x.newBuilder());
    }

    public static final class a_2 {
        final okhttp3.OkHttpClient.Builder x;

        public a_2() {
            this(new okhttp3.OkHttpClient.Builder());
        }

        a_2(okhttp3.OkHttpClient.Builder x) {
            this.x = x;
        }

        public a_2 a(long timeout, TimeUnit unit) { // connectTimeout
            x.connectTimeout(timeout, unit);
            return this;
        }

        public a_2 c(long timeout, TimeUnit unit) { // readTimeout
            x.readTimeout(timeout, unit);
            return this;
        }

        public a_2 b(long timeout, TimeUnit unit) { // writeTimeout
            x.writeTimeout(timeout, unit);
            return this;
        }

        public a_2 c(boolean retry) { // retryOnConnectionFailure
            x.retryOnConnectionFailure(retry);
            return this;
        }

        public a_2 a(v interceptor) { // addInterceptor
            x.addInterceptor(interceptor);
            return this;
        }

        public a_2 b(v interceptor) { // addNetworkInterceptor
            x.addNetworkInterceptor(interceptor);
            return this;
        }

        public a_2 a(SSLSocketFactory factory) { // sslSocketFactory
            x.sslSocketFactory(factory);
            return this;
        }

        public a_2 a(HostnameVerifier verifier) { // hostnameVerifier
            x.hostnameVerifier(verifier);
            return this;
        }

        public y c() { // build()
            return new y(x.build());
        }
    }
}
