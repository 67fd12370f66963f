// Stand-in for the shrunk name of okhttp3.HttpUrl (a.u), OkHttp 3.2.0; holds the real URL.
package a;

public final class u {
    final okhttp3.HttpUrl x;

    u(okhttp3.HttpUrl x) {
        this.x = x;
    }

    @Override
    public String toString() {
        return x.toString();
    }
}
