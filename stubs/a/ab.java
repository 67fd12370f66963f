// Stand-in for the shrunk name of okhttp3.Request (a.ab) and Request.Builder (a.ab.a_2), OkHttp 3.2.0;
// holds the real request / builder.
package a;

public final class ab {
    final okhttp3.Request x;

    ab(okhttp3.Request x) {
        this.x = x;
    }

    public u a() { // url()
        return new u(x.url());
    }

    public String b() { // method()
        return x.method();
    }

    public ac d() { // body()
        return ac.of(x.body());
    }

    public a_2 f() { // newBuilder()
        return new a_2(x.newBuilder());
    }

    public static final class a_2 {
        final okhttp3.Request.Builder x;

        a_2(okhttp3.Request.Builder x) {
            this.x = x;
        }

        public a_2 a(String name, String value) { // header
            x.header(name, value);
            return this;
        }

        public a_2 b(String name, String value) { // addHeader
            x.addHeader(name, value);
            return this;
        }

        public a_2 a(String method, ac body) { // method(String, RequestBody)
            x.method(method, body == null ? null : body.x);
            return this;
        }

        public a_2 a(d cacheControl) { // cacheControl
            x.cacheControl(cacheControl.x);
            return this;
        }

        public ab d() { // build()
            return new ab(x.build());
        }
    }
}
