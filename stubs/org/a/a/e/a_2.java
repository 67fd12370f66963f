// Stand-in for Joda-Time's DateTimeFormat under its shrunk name org.a.a.e.a_2: forPattern, handed on
// to the real org.joda.time.format.DateTimeFormat.
package org.a.a.e;

import org.joda.time.format.DateTimeFormat;

public final class a_2 {
    private a_2() {
    }

    /** forPattern */
    public static b_2 a(String pattern) {
        return new b_2(DateTimeFormat.forPattern(pattern));
    }
}
