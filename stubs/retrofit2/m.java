// Stand-in for the shrunk name of retrofit2.Retrofit (retrofit2.m) and Retrofit.Builder (m.a_2),
// Retrofit 2.0.2; holds the real Retrofit / builder.
package retrofit2;

import java.util.concurrent.Executor;

public final class m {
    final Retrofit x;

    m(Retrofit x) {
        this.x = x;
    }

    public <T> T a(Class<T> service) { // create(Class)
        return x.create(service);
    }

    public static final class a_2 {
        final Retrofit.Builder x = new Retrofit.Builder();

        public a_2 a(String baseUrl) { // baseUrl
            x.baseUrl(baseUrl);
            return this;
        }

        public a_2 a(Converter.Factory factory) { // addConverterFactory
            x.addConverterFactory(factory);
            return this;
        }

        public a_2 a(CallAdapter.Factory factory) { // addCallAdapterFactory
            x.addCallAdapterFactory(factory);
            return this;
        }

        public a_2 a(a.y client) { // client
            x.client(client.x);
            return this;
        }

        public a_2 a(Executor executor) { // callbackExecutor
            x.callbackExecutor(executor);
            return this;
        }

        public m a() { // build()
            return new m(x.build());
        }
    }
}
