// Stand-in for the shrunk name of okhttp3.Interceptor (a.v) and Interceptor.Chain (a.v.a_2), OkHttp 3.2.0.
// An a.v is a real okhttp3.Interceptor: intercept() hands the real chain to the shrunk a(chain) and
// returns the real response, so the client (a.y.a_2) takes it as it is; a subclass may override
// intercept() under its real name.
package a;

import java.io.IOException;

public interface v extends okhttp3.Interceptor {
    ad a(a_2 chain) throws IOException; // intercept(Chain)

    @Override
    default okhttp3.Response intercept(okhttp3.Interceptor.Chain chain) throws IOException {
        ad response = a(new a_2(chain));
        return response == null ? null : response.x;
    }

    /** Interceptor.Chain, holding the real chain. */
    final class a_2 {
        final okhttp3.Interceptor.Chain x;

        a_2(okhttp3.Interceptor.Chain x) {
            this.x = x;
        }

        public ab a() { // request()
            return new ab(x.request());
        }

        public ad a(ab request) throws IOException { // proceed(Request)
            return new ad(x.proceed(request.x));
        }
    }
}
