// Stand-in for RxJava 1's Schedulers under its shrunk name rx.h.c: hands on to rx.schedulers.Schedulers.
package rx.h;

import java.util.concurrent.Executor;

import rx.g_2;
import rx.schedulers.Schedulers;

public final class c {
    private c() {
    }

    /** io() */
    public static g_2 e() {
        return g_2.wrap(Schedulers.io());
    }

    /** from(Executor) */
    public static g_2 a(Executor executor) {
        return g_2.wrap(Schedulers.from(executor));
    }
}
