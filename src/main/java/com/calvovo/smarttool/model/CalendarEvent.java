/*
 * Carries one calendar event as mutable fields, almost all of them Strings, which are set and read
 * through plain getters and setters. No setter checks or converts its value, so times, time zones,
 * flags and recurrence rules are stored exactly as the caller passes them, and whoever reads them
 * must parse them. clone gives a separate shallow copy that can be edited without touching the
 * source, and toString renders every field for logging.
 */
package com.calvovo.smarttool.model;

/**
 * Implements Cloneable so that Object.clone may copy it; without that interface the clone method
 * below would fall into its catch and return null.
 */
public class CalendarEvent implements Cloneable {
    /**
     * Numeric event key, 0 on a new instance until setId is called; unlike calendar_id it is a
     * long, so the two identifiers are held in different types.
     */
    private long id;
    /**
     * Identifier of the owning calendar, held as text rather than as a number.
     */
    private String calendar_id;
    private String organizer;
    private String title;
    private String event_location;

    // 事件描述
    private String descption;
    //开始时间
    private String dtStart;
    //结束时间
    private String dtEnd;
    //开始时区
    private String event_timezone;
    //结束时区
    private String event_end_timezone;
    //事件持续时间 单位秒 P3600S 小时 P60D 天
    private String duration;
    //是否是全天日程
    private String all_day;
    //重复规则
    private String rrule;
    //间隔日 20080420T134651Z
    private String rdate;
    //是否空闲
    private String availablity;
    //参与人是否可以修改日程信息、
    private String guest_can_modify;
    //参与人是否可以邀请新人参与
    private String guest_can_invite_others;
    //参与人是否可以看日程详情
    private String guest_can_see_guest;
    /**
     * Advance notice kept as a String; nothing here parses it or checks it against remindMethod,
     * so callers must agree on its form.
     */
    private String aheadMinute;
    // 提醒方式
    private long remindMethod;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getCalendar_id() {
        return calendar_id;
    }

    public void setCalendar_id(String calendar_id) {
        this.calendar_id = calendar_id;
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

    public String getEvent_location() {
        return event_location;
    }

    public void setEvent_location(String event_location) {
        this.event_location = event_location;
    }

    public String getDescption() {
        return descption;
    }

    public void setDescption(String descption) {
        this.descption = descption;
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

    public String getEvent_timezone() {
        return event_timezone;
    }

    public void setEvent_timezone(String event_timezone) {
        this.event_timezone = event_timezone;
    }

    public String getEvent_end_timezone() {
        return event_end_timezone;
    }

    public void setEvent_end_timezone(String event_end_timezone) {
        this.event_end_timezone = event_end_timezone;
    }

    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public String getAll_day() {
        return all_day;
    }

    public void setAll_day(String all_day) {
        this.all_day = all_day;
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

    public String getAvailablity() {
        return availablity;
    }

    public void setAvailablity(String availablity) {
        this.availablity = availablity;
    }

    public String getGuest_can_modify() {
        return guest_can_modify;
    }

    public void setGuest_can_modify(String guest_can_modify) {
        this.guest_can_modify = guest_can_modify;
    }

    public String getGuest_can_invite_others() {
        return guest_can_invite_others;
    }

    public void setGuest_can_invite_others(String guest_can_invite_others) {
        this.guest_can_invite_others = guest_can_invite_others;
    }

    public String getGuest_can_see_guest() {
        return guest_can_see_guest;
    }

    public void setGuest_can_see_guest(String guest_can_see_guest) {
        this.guest_can_see_guest = guest_can_see_guest;
    }

    public String getAheadMinute() {
        return aheadMinute;
    }

    public void setAheadMinute(String aheadMinute) {
        this.aheadMinute = aheadMinute;
    }

    public long getRemindMethod() {
        return remindMethod;
    }

    public void setRemindMethod(long remindMethod) {
        this.remindMethod = remindMethod;
    }

    @Override
    public Object clone() {
        // Starts as null so the method still returns something if Object.clone throws; because the
        // class implements Cloneable that throw does not happen, and the result is a
        // field-by-field copy.
        CalendarEvent stu = null;
        try{
            // The copy is shallow: both objects share the same String instances, which cannot
            // change, so a later setter call on either object never shows up in the other.
            stu = (CalendarEvent)super.clone();
        }catch(CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return stu;
    }

    @Override
    public String toString() {
        // Lists all twenty fields in declaration order; null Strings print as the word null, and
        // remindMethod is wrapped in quotes like the text fields even though it is a long.
        return "CalendarEvent{" +
                "id=" + id +
                ", calendar_id='" + calendar_id + '\'' +
                ", organizer='" + organizer + '\'' +
                ", title='" + title + '\'' +
                ", event_location='" + event_location + '\'' +
                ", descption='" + descption + '\'' +
                ", dtStart='" + dtStart + '\'' +
                ", dtEnd='" + dtEnd + '\'' +
                ", event_timezone='" + event_timezone + '\'' +
                ", event_end_timezone='" + event_end_timezone + '\'' +
                ", duration='" + duration + '\'' +
                ", all_day='" + all_day + '\'' +
                ", rrule='" + rrule + '\'' +
                ", rdate='" + rdate + '\'' +
                ", availablity='" + availablity + '\'' +
                ", guest_can_modify='" + guest_can_modify + '\'' +
                ", guest_can_invite_others='" + guest_can_invite_others + '\'' +
                ", guest_can_see_guest='" + guest_can_see_guest + '\'' +
                ", aheadMinute='" + aheadMinute + '\'' +
                ", remindMethod='" + remindMethod + '\'' +
                '}';
    }

}
