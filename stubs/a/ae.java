// Stand-in for the shrunk name of okhttp3.ResponseBody (a.ae), OkHttp 3.2.0; holds the real body.
// c() is source(): its callers read it as a BufferedSource (b.e).
package a;

public final class ae {
    final okhttp3.ResponseBody x;

    ae(okhttp3.ResponseBody x) {
        this.x = x;
    }

    static ae of(okhttp3.ResponseBody x) {
        return x == null ? null : new ae(x);
    }

    public static ae a(w contentType, byte[] content) { // create(MediaType, byte[])
        return new ae(okhttp3.ResponseBody.create(w.real(contentType), content));
    }

    public w a() { // contentType()
        return w.of(x.contentType());
    }

    public long b() { // contentLength()
        return x.contentLength();
    }

    public b.e c() { // source()
        return new b.e(x.source());
    }
}
