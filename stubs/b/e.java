// Stand-in for the shrunk name of okio.BufferedSource (b.e), Okio 1.6.0; holds the real source.
package b;

import java.io.IOException;

public final class e {
    final okio.BufferedSource x;

    public e(okio.BufferedSource x) {
        this.x = x;
    }

    public boolean b(long byteCount) throws IOException { // request(long)
        return x.request(byteCount);
    }

    public c c() { // buffer()
        return new c(x.buffer());
    }
}
