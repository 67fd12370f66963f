// Stand-in for the shrunk name of okio.Buffer (b.c), Okio 1.6.0; holds the real buffer.
package b;

import java.io.OutputStream;
import java.nio.charset.Charset;

public final class c {
    final okio.Buffer x;

    public c() { // new Buffer()
        this(new okio.Buffer());
    }

    c(okio.Buffer x) {
        this.x = x;
    }

    public c D() { // clone()
        return new c(x.clone());
    }

    public String a(Charset charset) { // readString(Charset)
        return x.readString(charset);
    }

    public byte[] x() { // readByteArray()
        return x.readByteArray();
    }

    public long b() { // size()
        return x.size();
    }

    public OutputStream d() { // outputStream()
        return x.outputStream();
    }

    public f s() { // readByteString()
        return new f(x.readByteString());
    }
}
