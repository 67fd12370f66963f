// Stand-in for the shrunk name of okhttp3.CacheControl (a.d), OkHttp 3.2.0; holds the real value.
package a;

public final class d {
    public static final d b = new d(okhttp3.CacheControl.FORCE_CACHE); // FORCE_CACHE

    final okhttp3.CacheControl x;

    d(okhttp3.CacheControl x) {
        this.x = x;
    }

    @Override
    public String toString() {
        return x.toString();
    }
}
