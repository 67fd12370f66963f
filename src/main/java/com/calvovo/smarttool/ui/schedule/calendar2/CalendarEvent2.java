/*
 * Holds one calendar event as a mutable bean: a numeric id plus seventeen text fields. The text
 * fields cover the owner calendar, organizer, title, location, description, start and end, time
 * zones, duration, all-day flag, recurrence rule and dates, availability and guest permissions.
 * Every value except the id is kept as a String, so callers parse or format times, flags and rules
 * themselves. Copies are made with clone, and toString dumps the whole state.
 */
package com.calvovo.smarttool.ui.schedule.calendar2;

/**
 * 日历事件
 */
public class CalendarEvent2 implements Cloneable {

    /**
     * Numeric event id. It is the only field that is not a String, and it stays 0 until setId is
     * called.
     */
    private long id;
    private String calendarId;
    private String organizer;
    private String title;
    private String eventLocation;
    private String description;
    /**
     * Start and end are stored as text. No format is checked on set, so any string a caller passes
     * is kept as given.
     */
    private String dtStart;
    private String dtEnd;
    private String eventTimezone;
    private String eventEndTimezone;
    private String duration;
    /**
     * Stored as text rather than boolean, so what counts as all-day depends on how callers write
     * and read the string.
     */
    private String allDay;
    /**
     * Recurrence rule and extra recurrence dates, both held as raw text with no parsing here.
     */
    private String rrule;
    private String rdate;
    private String availability;
    private String guestCanModify;
    private String guestCanInviteOthers;
    private String guestCanSeeGuest;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getCalendarId() {
        return calendarId;
    }

    public void setCalendarId(String calendarId) {
        this.calendarId = calendarId;
    }

    public String getOrganizer() {
        return organizer;
    }

    public void setOrganizer(String organizer) {
        this.organizer = organizer;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getEventLocation() {
        return eventLocation;
    }

    public void setEventLocation(String eventLocation) {
        this.eventLocation = eventLocation;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getDtStart() {
        return dtStart;
    }

    public void setDtStart(String dtStart) {
        this.dtStart = dtStart;
    }

    public String getDtEnd() {
        return dtEnd;
    }

    public void setDtEnd(String dtEnd) {
        this.dtEnd = dtEnd;
    }

    public String getEventTimezone() {
        return eventTimezone;
    }

    public void setEventTimezone(String eventTimezone) {
        this.eventTimezone = eventTimezone;
    }

    public String getEventEndTimezone() {
        return eventEndTimezone;
    }

    public void setEventEndTimezone(String eventEndTimezone) {
        this.eventEndTimezone = eventEndTimezone;
    }

    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public String getAllDay() {
        return allDay;
    }

    public void setAllDay(String allDay) {
        this.allDay = allDay;
    }

    public String getRrule() {
        return rrule;
    }

    public void setRrule(String rrule) {
        this.rrule = rrule;
    }

    public String getRdate() {
        return rdate;
    }

    public void setRdate(String rdate) {
        this.rdate = rdate;
    }

    public String getAvailability() {
        return availability;
    }

    public void setAvailability(String availability) {
        this.availability = availability;
    }

    public String getGuestCanModify() {
        return guestCanModify;
    }

    public void setGuestCanModify(String guestCanModify) {
        this.guestCanModify = guestCanModify;
    }

    public String getGuestCanInviteOthers() {
        return guestCanInviteOthers;
    }

    public void setGuestCanInviteOthers(String guestCanInviteOthers) {
        this.guestCanInviteOthers = guestCanInviteOthers;
    }

    public String getGuestCanSeeGuest() {
        return guestCanSeeGuest;
    }

    public void setGuestCanSeeGuest(String guestCanSeeGuest) {
        this.guestCanSeeGuest = guestCanSeeGuest;
    }

    @Override
    public Object clone() {
        // Object.clone copies every field value. The fields are a long and Strings, which cannot
        // be changed in place, so the copy shares no mutable state with the original. Because the
        // class implements Cloneable, the exception branch is not reached in practice and the
        // method returns the copy.
        CalendarEvent2 o = null;
        try {
            o = (CalendarEvent2) super.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return o;
    }

    @Override
    public String toString() {
        // Builds a one-line dump that labels most fields by snake_case names rather than the Java
        // field names. A null field prints as the text null inside quotes.
        return "CalendarEvent{" +
                "id=" + id +
                ", calendar_id='" + calendarId + '\'' +
                ", organizer='" + organizer + '\'' +
                ", title='" + title + '\'' +
                ", event_location='" + eventLocation + '\'' +
                ", descption='" + description + '\'' +
                ", dtStart='" + dtStart + '\'' +
                ", dtEnd='" + dtEnd + '\'' +
                ", event_timezone='" + eventTimezone + '\'' +
                ", event_end_timezone='" + eventEndTimezone + '\'' +
                ", duration='" + duration + '\'' +
                ", all_day='" + allDay + '\'' +
                ", rrule='" + rrule + '\'' +
                ", rdate='" + rdate + '\'' +
                ", availablity='" + availability + '\'' +
                ", guest_can_modify='" + guestCanModify + '\'' +
                ", guest_can_invite_others='" + guestCanInviteOthers + '\'' +
                ", guest_can_see_guest='" + guestCanSeeGuest + '\'' +
                '}';
    }
}
