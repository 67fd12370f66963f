// Stand-in for the shrunk name of okhttp3.Response (a.ad) and Response.Builder (a.ad.a_2), OkHttp 3.2.0;
// holds the real response / builder.
package a;

public final class ad {
    final okhttp3.Response x;

    public ad(okhttp3.Response x) {
        this.x = x;
    }

    public t g() { // headers()
        return new t(x.headers());
    }

    public ae h() { // body()
        return ae.of(x.body());
    }

    public a_2 i() { // newBuilder()
        return new a_2(x.newBuilder());
    }

    public static final class a_2 {
        final okhttp3.Response.Builder x;

        public a_2() {
            this(new okhttp3.Response.Builder());
        }

        a_2(okhttp3.Response.Builder x) {
            this.x = x;
        }

        public a_2 a(ab request) { // request
            x.request(request.x);
            return this;
        }

        public a_2 a(z protocol) { // protocol
            x.protocol(protocol.x);
            return this;
        }

        public a_2 a(int code) { // code
            x.code(code);
            return this;
        }

        public a_2 a(ae body) { // body
            x.body(body == null ? null : body.x);
            return this;
        }

        public a_2 a(String name, String value) { // header
            x.header(name, value);
            return this;
        }

        public a_2 b(String name, String value) { // addHeader
            x.addHeader(name, value);
            return this;
        }

        public a_2 b(String name) { // removeHeader
            x.removeHeader(name);
            return this;
        }

        public ad a() { // build()
            return new ad(x.build());
        }
    }
}
