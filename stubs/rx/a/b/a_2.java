// Stand-in for RxAndroid 1's AndroidSchedulers under its shrunk name rx.a.b.a_2: hands on to
// rx.android.schedulers.AndroidSchedulers.
package rx.a.b;

import rx.android.schedulers.AndroidSchedulers;
import rx.g_2;

public final class a_2 {
    private a_2() {
    }

    /** mainThread() */
    public static g_2 a() {
        return g_2.wrap(AndroidSchedulers.mainThread());
    }
}
