// Stand-in for Joda-Time's DateTime under its other shrunk name org.a.a.c (the same class as
// org.a.a.c_2, which it extends): the members its two callers chain give back this name.
package org.a.a;

public class c extends c_2 {

    public c() {
        super();
    }

    public c(long millis) {
        super(millis);
    }

    public c(Object instant) {
        super(instant);
    }

    private static c wrap(c_2 d) {
        return new c((Object) d);
    }

    /** now() */
    public static c a() {
        return new c();
    }

    /** withTimeAtStartOfDay() */
    @Override
    public c f() {
        return wrap(super.f());
    }

    /** plusMonths */
    @Override
    public c b(int n) {
        return wrap(super.b(n));
    }

    /** withDate */
    @Override
    public c a(int year, int month, int day) {
        return wrap(super.a(year, month, day));
    }

    /** withYear */
    @Override
    public c u(int v) {
        return wrap(super.u(v));
    }

    /** withMonthOfYear */
    @Override
    public c w(int v) {
        return wrap(super.w(v));
    }

    /** withDayOfMonth */
    @Override
    public c z(int v) {
        return wrap(super.z(v));
    }

    /** withHourOfDay */
    @Override
    public c B(int v) {
        return wrap(super.B(v));
    }

    /** withMinuteOfHour */
    @Override
    public c C(int v) {
        return wrap(super.C(v));
    }
}
