// Stand-in for the shrunk name of okhttp3.MediaType (a.w), OkHttp 3.2.0; holds the real MediaType.
package a;

import java.nio.charset.Charset;

public final class w {
    final okhttp3.MediaType x;

    w(okhttp3.MediaType x) {
        this.x = x;
    }

    static w of(okhttp3.MediaType x) {
        return x == null ? null : new w(x);
    }

    static okhttp3.MediaType real(w type) {
        return type == null ? null : type.x;
    }

    public static w a(String string) { // parse(String)
        return of(okhttp3.MediaType.parse(string));
    }

    public Charset a(Charset defaultValue) { // charset(Charset)
        return x.charset(defaultValue);
    }

    @Override
    public String toString() {
        return x.toString();
    }
}
