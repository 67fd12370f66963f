package com.necer.ncalendar.b;

import org.a.a.c_2;

/**
 * The selected day of a month and week calendar changed: a on the month pages, b on the week
 * pages; isClick tells a tap from a page turn.
 */
public interface a_2 {
    void a(c_2 date, boolean isClick);

    void b(c_2 date, boolean isClick);
}
