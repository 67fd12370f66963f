// Stand-in for the shrunk name of okio.ByteString (b.f), Okio 1.6.0; holds the real byte string.
package b;

public final class f {
    public final okio.ByteString x;

    f(okio.ByteString x) {
        this.x = x;
    }
}
