// Stand-in for the shrunk name of okhttp3.Protocol (a.z), OkHttp 3.2.0: the constants the code names.
package a;

public enum z {
    HTTP_1_0(okhttp3.Protocol.HTTP_1_0);

    final okhttp3.Protocol x;

    z(okhttp3.Protocol x) {
        this.x = x;
    }
}
