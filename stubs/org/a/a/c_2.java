// Stand-in for Joda-Time's DateTime under its shrunk name org.a.a.c_2 (joda-time 2.9.9 member order).
// It is a real Joda instant (BaseDateTime, so it passes to Joda as a ReadableDateTime); every
// operation hands on to a real org.joda.time.DateTime (toDateTime()); new c_2(dateTime) joins back.
package org.a.a;

import org.joda.time.Chronology;
import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.joda.time.LocalDate;
import org.joda.time.ReadableInstant;
import org.joda.time.base.BaseDateTime;

public class c_2 extends BaseDateTime {

    public c_2() {
        super();
    }

    public c_2(long millis) {
        super(millis);
    }

    public c_2(long millis, Chronology chronology) {
        super(millis, chronology);
    }

    /** Any instant Joda converts: String, Date, Calendar, Long, DateTime, c_2 ... */
    public c_2(Object instant) {
        super(instant, (Chronology) null);
    }

    public c_2(int year, int month, int day, int hour, int minute) {
        super(year, month, day, hour, minute, 0, 0);
    }

    public c_2(int year, int month, int day, int hour, int minute, int second) {
        super(year, month, day, hour, minute, second, 0);
    }

    /** Joins a real DateTime (or any Joda instant) to this name; null stays null. */
    public static c_2 of(ReadableInstant d) {
        return d == null ? null : new c_2(d.getMillis(), d.getChronology());
    }

    /** now() */
    public static c_2 a() {
        return of(DateTime.now());
    }

    /** withTimeAtStartOfDay() */
    public c_2 f() {
        return of(toDateTime().withTimeAtStartOfDay());
    }

    /** toString(pattern) */
    public String b(String pattern) {
        return toString(pattern);
    }

    /** plusYears */
    public c_2 a(int n) {
        return of(toDateTime().plusYears(n));
    }

    /** plusMonths */
    public c_2 b(int n) {
        return of(toDateTime().plusMonths(n));
    }

    /** plusWeeks */
    public c_2 c(int n) {
        return of(toDateTime().plusWeeks(n));
    }

    /** plusDays */
    public c_2 d(int n) {
        return of(toDateTime().plusDays(n));
    }

    /** plusMillis */
    public c_2 h(int n) {
        return of(toDateTime().plusMillis(n));
    }

    /** withYear */
    public c_2 u(int v) {
        return of(toDateTime().withYear(v));
    }

    /** withMonthOfYear */
    public c_2 w(int v) {
        return of(toDateTime().withMonthOfYear(v));
    }

    /** withDayOfMonth */
    public c_2 z(int v) {
        return of(toDateTime().withDayOfMonth(v));
    }

    /** withHourOfDay */
    public c_2 B(int v) {
        return of(toDateTime().withHourOfDay(v));
    }

    /** withMinuteOfHour */
    public c_2 C(int v) {
        return of(toDateTime().withMinuteOfHour(v));
    }

    /** withSecondOfMinute */
    public c_2 D(int v) {
        return of(toDateTime().withSecondOfMinute(v));
    }

    /** withMillisOfSecond */
    public c_2 E(int v) {
        return of(toDateTime().withMillisOfSecond(v));
    }

    /** withDate */
    public c_2 a(int year, int month, int day) {
        return of(toDateTime().withDate(year, month, day));
    }

    /** withTime */
    public c_2 a(int hour, int minute, int second, int millis) {
        return of(toDateTime().withTime(hour, minute, second, millis));
    }

    /** withMillis */
    public c_2 a(long millis) {
        return of(toDateTime().withMillis(millis));
    }

    /** plus(duration millis) */
    public c_2 b(long millis) {
        return of(toDateTime().plus(millis));
    }

    /** isAfter(millis) */
    public boolean d(long millis) {
        return isAfter(millis);
    }

    /** isBefore(millis) */
    public boolean e(long millis) {
        return isBefore(millis);
    }

    /** isEqual(millis) */
    public boolean f(long millis) {
        return isEqual(millis);
    }

    /** isEqual */
    public boolean a(ReadableInstant other) {
        return isEqual(other);
    }

    /** isAfter */
    public boolean b(ReadableInstant other) {
        return isAfter(other);
    }

    /** isBefore */
    public boolean c(ReadableInstant other) {
        return isBefore(other);
    }

    /** withZone */
    public c_2 c(DateTimeZone zone) {
        return of(toDateTime().withZone(zone));
    }

    /** toLocalDate */
    public LocalDate k() {
        return toDateTime().toLocalDate();
    }

    /** toDate */
    public java.util.Date F() {
        return toDate();
    }

    /** isAfterNow */
    public boolean G() {
        return isAfterNow();
    }

    /** isBeforeNow */
    public boolean H() {
        return isBeforeNow();
    }
}
