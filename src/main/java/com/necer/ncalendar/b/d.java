package com.necer.ncalendar.b;

import org.a.a.c_2;

/**
 * The selected day of a lunar month calendar changed; isClick tells a tap from a page turn.
 */
public interface d {
    void b(c_2 date, boolean isClick);
}
