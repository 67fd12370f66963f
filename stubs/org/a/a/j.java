// Stand-in for Joda-Time's Days under its shrunk name org.a.a.j: daysBetween, handed on to the real
// org.joda.time.Days (whose getDays() the code then calls).
package org.a.a;

import org.joda.time.Days;
import org.joda.time.ReadableInstant;

public final class j {
    private j() {
    }

    /** daysBetween */
    public static Days a(ReadableInstant start, ReadableInstant end) {
        return Days.daysBetween(start, end);
    }
}
