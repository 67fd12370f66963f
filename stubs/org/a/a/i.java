// Stand-in for Joda-Time's DateTimeZone under its shrunk name org.a.a.i: the code only asks it for
// the default zone, which the real org.joda.time.DateTimeZone gives.
package org.a.a;

import org.joda.time.DateTimeZone;

public final class i {
    private i() {
    }

    public static DateTimeZone getDefault() {
        return DateTimeZone.getDefault();
    }
}
