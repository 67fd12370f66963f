// Stand-in for Joda-Time's DateTimeFormatter under its shrunk name org.a.a.e.b_2: holds the real
// org.joda.time.format.DateTimeFormatter and parses through it.
package org.a.a.e;

import org.a.a.c_2;
import org.joda.time.format.DateTimeFormatter;

public final class b_2 {
    private final DateTimeFormatter formatter;

    b_2(DateTimeFormatter formatter) {
        this.formatter = formatter;
    }

    /** parseDateTime */
    public c_2 e(String text) {
        return new c_2(formatter.parseDateTime(text));
    }
}
