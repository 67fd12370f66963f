// Stand-in for the shrunk name of android.support.multidex.MultiDex (multidex 1.0.3).
package android.support.g;

import android.content.Context;

public final class b_2 {
    private b_2() {
    }

    public static void a(Context context) { // install(Context)
        android.support.multidex.MultiDex.install(context);
    }
}
