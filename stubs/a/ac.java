// Stand-in for the shrunk name of okhttp3.RequestBody (a.ac), OkHttp 3.2.0. It is a RequestBody that
// hands everything on to the real body it holds, so it goes wherever okhttp3/Retrofit take one.
package a;

import java.io.IOException;

import okio.BufferedSink;

public final class ac extends okhttp3.RequestBody {
    final okhttp3.RequestBody x;

    ac(okhttp3.RequestBody x) {
        this.x = x;
    }

    static ac of(okhttp3.RequestBody x) {
        return x == null ? null : x instanceof ac ? (ac) x : new ac(x);
    }

    public static ac a(w contentType, b.f content) { // create(MediaType, ByteString)
        return new ac(okhttp3.RequestBody.create(w.real(contentType), content.x));
    }

    @Override
    public okhttp3.MediaType contentType() {
        return x.contentType();
    }

    @Override
    public long contentLength() throws IOException {
        return x.contentLength();
    }

    @Override
    public void writeTo(BufferedSink sink) throws IOException {
        x.writeTo(sink);
    }
}
