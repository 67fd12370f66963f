// Stand-in for the shrunk name of okhttp3.Headers (a.t), OkHttp 3.2.0; holds the real headers.
package a;

public final class t {
    final okhttp3.Headers x;

    t(okhttp3.Headers x) {
        this.x = x;
    }

    @Override
    public String toString() { // "name: value\n" per header
        return x.toString();
    }
}
